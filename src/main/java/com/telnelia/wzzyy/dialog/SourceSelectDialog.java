/*
 * A bottom sheet whose rows map to fixed indexes passed to a ConfirmListener. setType and
 * setListener must come before show(): onCreate reads the type once to choose the share caption,
 * and the rows call the listener directly.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;

/**
 * Bottom sheet asking what to do with a work: export it (0) or share it (1). For the type "cloud"
 * the share row offers the work's cloud link. The sheet closes before the listener is told.
 */
public class SourceSelectDialog extends Dialog implements View.OnClickListener {

    Context context;
    /**
     * Read only in onCreate.
     */
    String type;
    ConfirmListener listener;

    public SourceSelectDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_export_ll:
                dismiss();
                listener.onConfirm(0);
                break;
            case R.id.m_share_ll:
                dismiss();
                listener.onConfirm(1);
                break;
            // Cancel closes the sheet and reports nothing to the listener.
            case R.id.m_cancle_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_source_select);
        // Full width and content height, anchored to the bottom edge together with the next line.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        TextView shareText = findViewById(R.id.m_share_tv);
        // The constant comes first, so a null type is accepted and keeps the layout's own caption.
        if ("cloud".equals(type)) {
            shareText.setText(R.string.dlg_share_cloud);
        }
        findViewById(R.id.m_export_ll).setOnClickListener(this);
        findViewById(R.id.m_share_ll).setOnClickListener(this);
        findViewById(R.id.m_cancle_tv).setOnClickListener(this);
    }
}
