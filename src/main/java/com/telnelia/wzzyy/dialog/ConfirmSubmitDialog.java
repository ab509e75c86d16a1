/*
 * Reuses AskDialog with fixed notice, tip, submit and cancel strings, and turns its two-way
 * ClickListener into a one-way PermissionCallback.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;

/**
 * Asks a user who is not logged in to confirm the submission of a work; confirming grants it
 * (callback.onGranted), cancelling only closes the dialog.
 */
public class ConfirmSubmitDialog extends AskDialog {

    public ConfirmSubmitDialog(Context context) {
        super(context, context.getString(R.string.dlg_notice_title), context.getString(R.string.dlg_submit_tip),
                context.getString(R.string.dlg_submit), context.getString(R.string.cancel));
    }

    public void setCallback(final PermissionCallback callback) {
        setListener(new ClickListener() {
            @Override
            public void onConfirm() {
                callback.onGranted();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
