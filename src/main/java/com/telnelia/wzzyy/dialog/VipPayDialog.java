/*
 * Shows a title and tip supplied by the caller; the pay button opens ChargeActivity at index 0 and
 * the close icon dismisses the dialog. setContent must be called before show(), because onCreate
 * copies title and tip into the views once. Later calls do not update a dialog that is already
 * showing.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

public class VipPayDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView titleText;
    TextView payText;
    TextView tipText;
    TextView extraText;
    ImageView closeIcon;
    LinearLayout rootLayout;
    String tip;
    String title;

    public VipPayDialog(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Only stores the two strings; they take effect when onCreate runs.
     */
    public void setContent(String title, String tip){
        this.title = title;
        this.tip = tip;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
                // Unlike the close-only path, this branch launches the charge screen and then
                // closes the dialog, so returning from that screen does not bring the dialog back.
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip);
        Window window = getWindow();
        // The width is the screen width less 80dp, and the height wraps the content.
        window.setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText = findViewById(R.id.m_title_tv);
        closeIcon = findViewById(R.id.m_close_iv);
        tipText = findViewById(R.id.m_tip_tv);
        payText = findViewById(R.id.m_pay_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        // Null title or tip values give empty text views.
        titleText.setText( title );
        tipText.setText(tip);
        closeIcon.setOnClickListener(this);
        payText.setOnClickListener(this);
    }
}
