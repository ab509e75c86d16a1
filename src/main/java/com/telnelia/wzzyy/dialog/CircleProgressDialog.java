/*
 * Modal dialog that shows a CircleProgress widget. The last progress value is cached, so it can be
 * set before or after the view exists and is applied in onCreate.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telnelia.wzzyy.R;
import com.my.widget.CircleProgress;

public class CircleProgressDialog extends Dialog {

    Context  context;
    CircleProgress  progressView;
    int  progress;

    public CircleProgressDialog(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Caching the value means a call made before show() is not lost; the widget itself is updated
     * at once only after onCreate has found it.
     */
    public void setProgress(int progress){
        this.progress = progress;
        if ( progressView != null ){
            progressView.setProgress(progress);
        }
    }

    /**
     * The synthesis screens report buffer progress through this name; it shows the value as
     * setProgress does.
     */
    public void setProgress2(int progress) {
        setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_circle_progress);
        progressView = findViewById(R.id.m_progress_tv);
        // Applies any value that was set before the dialog was created.
        progressView.setProgress(progress);

    }
}
