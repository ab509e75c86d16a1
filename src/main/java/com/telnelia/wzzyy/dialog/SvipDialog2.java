/*
 * Shows a promotion dialog from a fixed layout. Tapping the VIP image opens ChargeActivity with
 * vip_index 1 and then closes the dialog, while the close and cancel views only close it.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

public class SvipDialog2 extends Dialog implements View.OnClickListener {
    Context context;
    ImageView vipIcon;
    View closeIcon;
    View cancelIcon;

    public SvipDialog2(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Both close ids share one branch, and an id not listed does nothing.
        switch (v.getId()) {
            case R.id.m_cancle_iv:
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_vip_iv:
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, which is not set here, so the dialog is expected to be
                // built with an Activity.
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("vip_index", 1);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_svip);
        vipIcon = findViewById(R.id.m_vip_iv);
        closeIcon = findViewById(R.id.m_close_iv);
        cancelIcon = findViewById(R.id.m_cancle_iv);

        vipIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }
}
