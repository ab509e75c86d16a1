/*
 * Extends VipPayDialog: setTitleAndMessage fills its content and setStyle picks how the pay button
 * behaves. onClick overrides only that one button, and only for style 1.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

/**
 * Members-only notice: a title and message set by the caller and the button to the charge screen.
 * Style 1 is the super-VIP offer, which opens the charge screen on its super-VIP tab.
 */
public class MessageDialog2 extends VipPayDialog {

    /**
     * This is 0 unless set, and only the value 1 changes behaviour.
     */
    int style;

    public MessageDialog2(Context context) {
        super(context);
    }

    /**
     * Same as setContent; must be called before show().
     */
    public void setTitleAndMessage(String title, String message) {
        setContent(title, message);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void onClick(View view) {
        if (style == 1 && view.getId() == R.id.m_pay_tv) {
            Intent intent = new Intent(context, ChargeActivity.class);
            // The tab is chosen by the "vip_index" extra; the dialog closes after the charge
            // screen is launched.
            intent.putExtra("vip_index", 1);
            context.startActivity(intent);
            dismiss();
            return;
        }
        // Any other style or view keeps VipPayDialog's own handling.
        super.onClick(view);
    }
}
