/*
 * Receives the result of a gift-card request, which may arrive off the UI thread. Every UI change
 * is posted through runOnUiThread. The pay-state sync and the bus post run on the calling thread.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.net.api.GiftCardRequest;
import com.telnelia.wzzyy.pay.PayInfoManager;

/**
 * Ends an activation on the UI thread: closes the progress dialog and shows the coins the code
 * gave, or why it was refused. After a success the pay state is synced and a "coin" refresh is
 * posted, so that the screens show the new balance.
 */
class ActivationResultCallback implements GiftCardRequest.GiftCardCallback {
    private final Activity activity;
    private final ProgressDialog progressDialog;

    ActivationResultCallback(Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onActivated(final int value) {
        // Starts the pay-state sync on the callback's thread, before any UI work is queued.
        PayInfoManager.getInstance(activity).syncPayState("", null);
        // Posted on the callback's thread; RxBus hands it to subscribers registered for the
        // "refresh" tag.
        RxBus.get().post("refresh", new BusMessage("coin"));
        // The dialog and the toast touch views, which Android allows only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // %d prints the coins as a decimal integer, e.g. 100 shows 激活成功，金币：100.
                Toast.makeText(activity, String.format("激活成功，金币：%d", value), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFailed(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // The server's message is shown unchanged; on failure nothing is synced or posted.
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
