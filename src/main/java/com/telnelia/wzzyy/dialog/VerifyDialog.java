package com.telnelia.wzzyy.dialog;

import android.content.Context;

import com.telnelia.wzzyy.R;

/**
 * Explains how a submitted work is reviewed; one button closes it.
 */
public class VerifyDialog extends AskDialog {

    public VerifyDialog(Context context) {
        super(context, context.getString(R.string.dlg_verify_title), context.getString(R.string.dlg_verify_tip),
                context.getString(R.string.dialog_common_i_know), null);
        hideButtons();
    }
}
