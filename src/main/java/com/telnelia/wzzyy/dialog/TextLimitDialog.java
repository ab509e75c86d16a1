/*
 * Tells the user a text is past the trial limit and offers three choices: close, try the trial
 * through the ActionCallback, or open ChargeActivity. onCreate works out the try button label from
 * the text passed to setContent and the limit from ConfigManager.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;

/**
 * * 试听字数提示弹窗
 * */
public class TextLimitDialog extends Dialog implements View.OnClickListener{

    ImageView closeButton;
    TextView tryButton,payButton;
    LinearLayout root;

    /**
     * Must be set through setContent before the dialog is first shown, because onCreate reads its
     * length without a null check.
     */
    String content;

    ActionCallback callback;

    Context context;

    public TextLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_try_tv:
                // callback must be set through setCallback before try can be tapped, since it is
                // used without a null check.
                callback.onAction();
                dismiss();
                break;
            case R.id.m_pay_tv:
                // Opens ChargeActivity with the extras index 0 and vip_index 1, then closes this
                // dialog.
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index",0);
                intent.putExtra("vip_index",1);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_limit);
        getWindow().setLayout(ScreenUtils.getScreenWidth(context)-DensityUtils.dp2px(context,80), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton = findViewById(R.id.m_close_iv);
        tryButton = findViewById(R.id.m_try_tv);
        payButton = findViewById(R.id.m_pay_tv);
        root =  findViewById(R.id.m_root_ll);

        // When the text is longer than the limit, the label names the limit: a limit of 300 and a
        // 500-character text give 试听300字. A text of 300 characters or fewer shows 去试听.
        int limit = ConfigManager.getInstance(context).getTrialTextLimit();
        if(content.length()>limit) tryButton.setText("试听"+limit+"字");
        else tryButton.setText("去试听");
        closeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        tryButton.setOnClickListener(this);
    }
}
