/*
 * Wraps a ZLoadingDialog as a spinner that the user cannot dismiss and whose hint text counts a
 * simulated percentage. showProcessing shows it and starts a background thread that sends 0 to 100
 * to updateProgress. updateProgress posts each value to the UI thread through the Activity, so the
 * Context must be an Activity. Tapping the loading view goes to onCancel, which closes it and
 * notifies the optional ProcessListener.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class ProcessingDialog {
    private Context context;
    private Dialog dialog;
    private ZLoadingDialog loadingView;
    private ProcessListener listener;

    public ProcessingDialog(Context context, ProcessListener listener) {
        this.context = context;
        this.listener = listener;

        loadingView = new ZLoadingDialog(context);
        loadingView.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK).setLoadingColor(Color.parseColor("#3A9FFB")).setHintText("处理中...")
                .setHintTextSize(16.0F).setDurationTime(0.5).setCancelable(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancel();
                    }
                });
        // Outside touches and the back key are both blocked, so from the user's side only a tap on
        // the view, routed to onCancel, closes it.
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setCancelable(false);
        loadingView.setHintTextColor(Color.parseColor("#ffffff"));

    }
/**
 * The count is timed, not tied to any work: 1500 ms plus 101 steps of 65 ms, about 8.1 s in all.
 */
private void startProgress(){
        Runnable runnable =new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(65);
                        updateProgress(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
}
    /**
     * Shows the loading view and starts the simulated progress in its text.
     */
    public void showProcessing() {
        loadingView.show();
        startProgress();
    }

    public void updateProgress(final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values 0 to 98 show as a percentage, while 99 and 100 switch to a fixed
                // almost-done message, so 100% is never shown.
                if (progress<99) {
                    loadingView.setHintText("处理中" + progress+ "%");
                } else {
                    loadingView.setHintText("即将完成。。。");
                }
            }
        });
    }

    /**
     * The view is cancelled before the listener runs, and a null listener is skipped. onComplete
     * is never called from this class.
     */
    public void onCancel() {
        loadingView.cancel();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public void hide() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void dismiss() {
        loadingView.dismiss();
    }

    public interface ProcessListener {
        void onComplete();
        void onCancelled();
    }
}
