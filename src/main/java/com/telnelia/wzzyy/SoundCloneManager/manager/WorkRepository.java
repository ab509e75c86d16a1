/*
 * Sends a collection id and its cover address to the backend as request "1219" (SubmitCollection),
 * then reacts on the caller's Activity. On success it zeroes the stored "works_time" preference
 * and asks UserSessionManager to request the works again. On either failure form it shows the
 * server's message as a short toast. Both reactions run on the UI thread, so the callback's own
 * thread does not matter.
 */
package com.telnelia.wzzyy.SoundCloneManager.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;

import app.util.SharedDataPrefs;

/**
 * Sends a collection for review.
 */
public class WorkRepository extends BackendRequest {

    private WorkRepository(Context context) {
        // Keeps the application context, not the caller's, so no Activity is held past a call.
        this.context = context.getApplicationContext();
    }

    public static WorkRepository getInstance(Context context) {
        // Nothing is cached: each call builds a new repository.
        return new WorkRepository(context);
    }

    /** Submits collection id with its cover; the lists reload when the server took it. */
    public void submitWork(final Activity activity, Object id, String iconUrl) {
        post("1219", "SubmitCollection", params("id", id, "iconurl", iconUrl), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Both the preference write and the reload go through runOnUiThread of the
                // Activity given to submitWork.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharedDataPrefs.put(activity, "works_time", 0L);
                        UserSessionManager.getInstance(activity).requestWorks();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // Only the message is shown; nothing else reaches the user.
                toast(activity, msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                // The code is dropped: both failure forms end in the same toast.
                toast(activity, msg);
            }
        });
    }

    /**
     * Posts to the Activity's UI thread, since Toast must be shown from there while the failure
     * callbacks may arrive on any thread.
     */
    private static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
