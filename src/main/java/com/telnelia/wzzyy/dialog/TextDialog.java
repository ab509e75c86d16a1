/*
 * Holds the text given through setContent or setText. In onCreate it compares the text's length
 * with AppConfig's maximum to choose the try button's caption. onClick then routes the close, try
 * and pay buttons. The callback must be set before the try button is used, since it is called
 * directly.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

/**
 * Told to a non-member before a super-VIP voice reads a text: the try button grants a trial of the
 * first AppConfig.getMaxLength() characters (callback.onGranted), the pay button opens the
 * super-VIP tab of the charge screen. Set the text before show().
 */
public class TextDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView closeButton;
    TextView tryButton, payButton, tipText;
    /**
     * Only its length is used, to pick the try caption.
     */
    String content;
    PermissionCallback callback;

    public TextDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same as setContent.
     */
    public void setText(String text) {
        setContent(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                // Close grants nothing and opens nothing.
                dismiss();
                break;
            case R.id.m_try_tv:
                dismiss();
                callback.onGranted();
                break;
            case R.id.m_pay_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("vip_index", 1);
                context.startActivity(intent);
                // Dismissed after the charge screen is started; the callback is not called, so no
                // trial is granted.
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_limit);
        // The width is the screen width less 80 dp.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton = findViewById(R.id.m_close_iv);
        tryButton = findViewById(R.id.m_try_tv);
        payButton = findViewById(R.id.m_pay_tv);
        tipText = findViewById(R.id.m_tip_tv);

        // Read at each creation, so the tip and the caption follow the current config.
        int limit = AppConfig.getInstance().getMaxLength();
        tipText.setText(context.getString(R.string.dlg_svip_text_tip, limit));
        // For example, with a limit of 300, a 450-character text gets the caption that names 300
        // characters. A 200-character or null text gets the plain try caption.
        if (content != null && content.length() > limit) {
            tryButton.setText(context.getString(R.string.dlg_try_chars, limit));
        } else {
            tryButton.setText(R.string.dlg_try);
        }
        closeButton.setOnClickListener(this);
        tryButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }
}
