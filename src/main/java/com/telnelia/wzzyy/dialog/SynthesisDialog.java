/*
 * State is kept in fields first and pushed to the views once they exist. show(message, caption)
 * and setProgress store their values and update the views only if onCreate has already run;
 * onCreate then applies whatever was stored. This lets callers set progress before the first show.
 * Only onCancel of DialogCallback is called by this class.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * Progress of a multi-voice synthesis: a message, a bar with its percentage and a cancel button
 * that tells the callback (which stops the synthesis) before the dialog closes. It cannot be
 * cancelled any other way.
 */
public class SynthesisDialog extends Dialog {

    Context context;
    DialogCallback callback;
    TextView messageText;
    TextView percentText;
    TextView cancelText;
    ProgressBar progressBar;
    String message;
    String cancelCaption;
    /**
     * Defaults to 100, so both the one-argument setProgress and a dialog that was never given a
     * max work in percent; before any call the bar shows 0%.
     */
    int max = 100;
    int progress;

    public SynthesisDialog(Context context, DialogCallback callback) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog with the message and the caption of its cancel button.
     */
    public void show(String message, String cancelCaption) {
        this.message = message;
        this.cancelCaption = cancelCaption;
        // messageText is null until onCreate runs; before that, the values are only stored and are
        // applied in onCreate.
        if (messageText != null) {
            messageText.setText(message);
            cancelText.setText(cancelCaption);
        }
        show();
    }

    /**
     * Progress in percent.
     */
    public void setProgress(int progress) {
        // Resets max to 100, so calling this after setProgress(max, progress) with another max
        // goes back to percent.
        setProgress(100, progress);
    }

    /**
     * Progress out of max; for example 30 of 120 shows 25%.
     */
    public void setProgress(int max, int progress) {
        this.max = max;
        this.progress = progress;
        if (progressBar != null) {
            updateProgress();
        }
    }

    private void updateProgress() {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        // Integer division rounds down: 30 of 120 gives 25, and 119 of 120 gives 99. A max of 0 or
        // less shows 0% instead of dividing by zero.
        int percent = max > 0 ? progress * 100 / max : 0;
        percentText.setText(percent + "%");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_synthesis);
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        messageText = findViewById(R.id.m_tip_tv);
        percentText = findViewById(R.id.m_progress_tv);
        progressBar = findViewById(R.id.m_progress_pb);
        cancelText = findViewById(R.id.m_cancle_tv);
        messageText.setText(message);
        cancelText.setText(cancelCaption);
        // Applies progress stored by setProgress calls made before the views existed.
        updateProgress();
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is told first and the dialog closes after; with a null callback the
                // button only closes it.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
