/*
 * Fixes the content of VipPayDialog to the pay title and tip resources at construction, so callers
 * only need to show it.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

import com.telnelia.wzzyy.R;

/**
 * Shown when the free uses of a tool are spent: it offers the membership on the charge screen.
 */
public class PayDialog extends VipPayDialog {

    public PayDialog(Context context) {
        super(context);
        setContent(context.getString(R.string.dlg_pay_title), context.getString(R.string.dlg_pay_tip));
    }
}
