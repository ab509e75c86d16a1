/*
 * uploadWork fills in the work's category and status and sends it through WorkApi.add. On success
 * it copies the server's workid and shareurl into the bean, marks the work as from the cloud and
 * saves it through WorkDao. Then, on the activity's UI thread, it posts two refresh events on the
 * bus and runs the optional follow-up. Failures only show a toast. Each getInstance call makes a
 * new object that holds the application context.
 */
package com.telnelia.wzzyy.SoundCloneManager.cloud;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApi;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.common.data.WorkDao;

import org.json.JSONObject;

/**
 * Publishes local works to the cloud. A published work gets its cloud id, is saved again, and
 * the lists are told to reload ("init_work" and "loadworks").
 */
public class CloudSyncManager {

    private final Context context;

    private CloudSyncManager(Context context) {
        // Keeps the application context for the WorkDao save; the activity passed to uploadWork is
        // used for the request and all UI work.
        this.context = context.getApplicationContext();
    }

    public static CloudSyncManager getInstance(Context context) {
        return new CloudSyncManager(context);
    }

    /**
     * Publishes the work; type names where it goes ("works", "cloud"...) and is sent as the work's
     * category when it has none; status is the review state to start from.
     */
    public void uploadWork(final AudioBean work, String type, int status, final Activity activity) {
        uploadWork(work, type, status, activity, null);
    }

    /** As above, then runs then on the main thread once the work is published. */
    public void uploadWork(final AudioBean work, String type, int status, final Activity activity, final Runnable then) {
        // An existing category wins and type is only a fallback. For example, category "" with
        // type "cloud" becomes "cloud".
        if (work.category == null || work.category.isEmpty()) {
            work.category = type;
        }
        // status is always overwritten, so the caller decides the starting review state.
        work.status = status;
        new WorkApi(activity).add(work, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject reply = new JSONObject(data);
                    // optInt and optString keep the old values when the reply lacks a key. A reply
                    // that is not JSON leaves both values unchanged, and the work is still marked
                    // and saved below.
                    work.workId = reply.optInt("workid", work.workId);
                    work.shareUrl = reply.optString("shareurl", work.shareUrl);
                } catch (Exception ignored) {
                }
                work.fromCloud = 1;
                WorkDao.getInstance(context).save(work);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These events are posted after the save, so listeners that read WorkDao
                        // find the new cloud id.
                        RxBus.get().post("refresh", new RxEvent("init_work"));
                        RxBus.get().post("refresh", new RxEvent("loadworks"));
                        if (then != null) {
                            then.run();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                toast(activity, msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                // When a code is given, the toast shows the code rather than the message.
                toast(activity, code);
            }
        });
    }

    private static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
