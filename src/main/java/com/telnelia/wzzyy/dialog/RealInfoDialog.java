/*
 * Shows a two-button dialog for one RealInfo item and, on either button, opens RealPayActivity in
 * audition or pay mode. Callers must call setRealInfo and setListener before any click, because
 * onClick reads both with no null check. onCreate inflates the layout, sizes the window and wires
 * both buttons to onClick. Each click sets the item's isaudition flag, starts the activity with
 * the item as an extra, notifies the listener and then closes the dialog.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.ui.real.RealPayActivity;

/**
 * Dialog offering an audition or a direct purchase for a RealInfo item
 * 为RealInfo项目提供试听或直接购买的对话框
 */
public class RealInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both to launch RealPayActivity and to read the screen width when the window is sized.
     */
    Context context;

    // Dialog callback for action results
    // 操作结果的对话框回调
    ActionCallback resultListener;

    // UI Components
    // UI组件
    TextView sureView;              // Confirm audition button
    TextView cancelView;            // Cancel and proceed to purchase button
    TextView titleView;

    // Item to be purchased/auditioned
    // 要购买/试听的项目信息
    RealInfo realInfo;

    public RealInfoDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Set callback listener for action results
     * 设置操作结果的回调监听器
     */
    public void setListener(ActionCallback resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Set the item passed on to the payment screen
     * 设置传递给支付页面的项目信息
     */
    public void setRealInfo(RealInfo realInfo) {
        // Only the reference is kept, so the isaudition writes in onClick also change the caller's
        // own RealInfo object.
        this.realInfo = realInfo;
    }
    /**
     * Handle dialog button interactions
     * 处理对话框按钮交互
     * Navigates to RealPayActivity with different purchase types
     * 导航到带有不同购买类型的RealPayActivity
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Cancel button - proceed to full purchase
            case R.id.m_cancle_tv:
                // The flag is set before putExtra so the value sent with the intent already
                // carries it; "0" goes with the "pay" type and "1" below with "audition".
                realInfo.isaudition = "0";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "pay");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                // The listener is told after the launch request and before the dialog closes; if
                // no listener was set, this call throws and dismiss is never reached.
                resultListener.onAction();
                dismiss();
                break;
            // Sure button - proceed with audition
            case R.id.m_sure_tv:
                realInfo.isaudition = "1";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                resultListener.onAction();
                dismiss();
                break;
        }
    }

    /**
     * Initialize dialog layout and UI components
     * 初始化对话框布局和UI组件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized after setContentView: its width is the screen width less 80dp and
        // its height wraps the layout.
        this.setContentView(R.layout.dialog_audition);
        // Set dialog width with margins
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(80), LinearLayout.LayoutParams.WRAP_CONTENT);

        // Both views share this dialog as their listener, and onClick tells them apart by view id.
        sureView = (TextView) findViewById(R.id.m_sure_tv);
        cancelView = (TextView) findViewById(R.id.m_cancle_tv);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
