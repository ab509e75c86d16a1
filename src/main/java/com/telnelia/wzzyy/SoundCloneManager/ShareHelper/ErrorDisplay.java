/*
 * Shows a short toast with the given text, moving to the UI thread when an Activity is at hand.
 */
package com.telnelia.wzzyy.SoundCloneManager.ShareHelper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows an error text as a toast, on the main thread.
 */
public class ErrorDisplay {

    public static void show(final Context context, final String error) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Runs on the calling thread, so a caller with a plain Context must already be on the
            // main thread.
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }
}
