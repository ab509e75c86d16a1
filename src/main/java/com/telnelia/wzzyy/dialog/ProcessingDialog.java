package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.c_2;
import com.zyao89.view.zloading.e_2;

/**
 * Wraps a loading dialog whose text shows progress. context must be an Activity, because updates
 * are posted with runOnUiThread through a cast.
 */
public class ProcessingDialog {
    private Context context;
    private Dialog dialog;
    private c_2 loadingView;
    private ProcessListener listener;

    public ProcessingDialog(Context context, ProcessListener listener) {
        this.context = context;
        this.listener = listener;

        loadingView = new c_2(context);
        loadingView.m(e_2.CIRCLE_CLOCK).n(Color.parseColor("#3A9FFB")).j("处理中...")
                .l(16.0F).i(0.5).f(false)
                .h(Color.parseColor("#cc111111"))
                .o(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancel();
                    }
                });
        // The loading view is configured so it cannot be cancelled by the user; closing goes
        // through onCancel or dismiss.
        loadingView.g(false);
        loadingView.f(false);
        loadingView.k(Color.parseColor("#ffffff"));

    }
/**
 * Simulated progress: a 1.5 s wait, then 101 steps of 65 ms, about 6.6 s in total.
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
    public void updateProgress(final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At 99 and 100 the percentage is replaced by a finishing message.
                if (progress<99) {
                    loadingView.j("处理中" + progress+ "%");
                } else {
                    loadingView.j("即将完成。。。");
                }
            }
        });
    }

    public void onCancel() {
        loadingView.d();
    }

    public void hide() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void dismiss() {
        loadingView.p();
    }

    public interface ProcessListener {
        void onComplete();
        void onCancelled();
    }
}
