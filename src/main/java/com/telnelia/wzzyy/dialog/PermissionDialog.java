/*
 * One-button dialog that shows the permission layout; tapping the confirm view runs the callback
 * and then dismisses. The callback must be set before that tap, because onViewClicked calls it
 * without a null check.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.core.playback.ActionCallback;

public class PermissionDialog extends Dialog {
    ActionCallback callback;
    Context context;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.m_sure_tv)
    public void onViewClicked() {
        // Runs before dismiss, so the callback executes while the dialog is still showing.
        callback.onAction();
        dismiss();
    }
}
