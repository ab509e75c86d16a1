/*
 * Final step of the recommend-code flow, called on the UI thread through
 * RecommendCodeRequestListener.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Ends a recommend-code check: closes the progress dialog, shows the message and closes the
 * screen when the code was accepted.
 */
class RecommendCodeResultCallback {
    private final Activity activity;
    private final ProgressDialog progressDialog;

    RecommendCodeResultCallback(Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    void onResult(boolean success, String message) {
        progressDialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        // A refused code leaves the screen open; only success finishes it.
        if (success) {
            activity.finish();
        }
    }
}
