/*
 * Fills an AskDialog with fixed notice and share-done strings and no cancel caption, then calls
 * hideButtons; the caller supplies what the confirm button does afterwards.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;
import android.view.View;

import com.telnelia.wzzyy.R;

/**
 * One-button notice shown once a share has gone out; the confirm button closes it and then runs
 * the caller's click listener.
 */
public class ConfirmDialog4 extends AskDialog {

    public ConfirmDialog4(Context context) {
        super(context, context.getString(R.string.dlg_notice_title), context.getString(R.string.dlg_share_done),
                context.getString(R.string.dialog_common_i_know), null);
        hideButtons();
    }

    public void setOnConfirmClick(final View.OnClickListener listener) {
        // Replaces whatever handler AskDialog set on dlg_ok, so the dialog always closes first and
        // the caller's listener then runs with the tapped view.
        findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
    }
}
