/*
 * Shows a consent dialog made of a scrollable statement, two coloured tappable ranges and agree
 * and decline buttons. The statement is built from the app name and fixed text. Each tappable
 * range opens HelpActivity with a page title and a web page. Each button reports once to the
 * ResultCallback given in setCallback and then closes the dialog. The views and text are built in
 * onCreate, which the Dialog runs when it is first shown.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * 协议弹窗
 * */
public class AgreementDialog extends Dialog implements View.OnClickListener{

    ResultCallback callback;

    Context context;

    TextView contentView,sureButton,cancelButton;

    /**
     * Opens HelpActivity through context cast to Activity, so the dialog must be built with an
     * Activity context, or a tap throws ClassCastException.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            //隐私策略
            HelpActivity.startWithTitle((Activity) context,
                    context.getString(R.string.app_name)+"隐私政策",
                    "http://www.site.example/app/default/privacy/privacy.html");
        }
    };
    /**
     * Works the same way as privacySpan, with its own title and page.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            //用户服务条款
            HelpActivity.startWithTitle((Activity) context,
                    "用户服务条款",
                    "http://www.site.example/app/default/userstatement/user_statement.html");
        }
    };

    /**
     * DialogStyle sets the window theme. The context is kept for the spans, the strings and the
     * size calculation in onCreate.
     */
    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Decline reports onFailed and agree reports onSuccess, both with an empty string, and then
     * the dialog is dismissed. callback is used without a null check, so setCallback must run
     * before either button can be tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_cancle_tv:
                callback.onFailed("");
                dismiss();
                break;
            case R.id.m_sure_tv:
                callback.onSuccess("");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statement1);
        // Width is the screen width minus 60dp and height is three quarters of the screen, using
        // integer division; for example, a 1080x2340 screen at density 3 gives 900 by 1755 pixels.
        getWindow().setLayout(DensityUtils.getScreenWidth(context)-DensityUtils.dp2px(context,60)
                ,DensityUtils.getScreenHeight(context)*3/4);
        contentView = findViewById(R.id.m_content_tv);
        sureButton = findViewById(R.id.m_sure_tv);
        cancelButton = findViewById(R.id.m_cancle_tv);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setScrollbarFadingEnabled(true);
        String content = new String("感谢您使用"+context.getString(R.string.app_name)+"软件。"+
                "\n为了保证账号登录安全,我们会收集和使用下列相关信息:"+
                "\n 1.存储-用于缓存发音人、作品、示例等数据，获取本地音乐相关信息。"+
                " \n2.电话-用于获取IMEI、MAC地址等设备识别符以判断用户身份、用于帮助app统计用线上崩溃和机型信息。"+
                "\n3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。"+
                "\n4.其它权限请查看隐私政策详情。"+
                "\n权限都会经过授权才会在对应服务中使用。"+
                "\n 我们将持续采取互联网行业通行的技术措施和数据安全保护措施,保护您的隐私和个人信息安全,我们会遵循隐私协议政策收集,使用信息,保证信息安全。"+
                "\n\n  您可通过阅读完整的《隐私政策》及《用户协议》了解详情。"+
                "\n\n如您已经充分阅读、理解并接受以上两份协议的内容,请您点击“同意”开始接受我们的服务");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // The span ranges are fixed character offsets into content, and content begins with the
        // app_name string. Changing that resource, or any text before the offsets, changes which
        // characters get coloured and become tappable. An end past the text length makes setSpan
        // throw. Each range covers six characters, with one uncovered character between the two
        // ranges.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 279, 285, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 279, 285, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 286, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreementSpan, 286, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod replaces the ScrollingMovementMethod set above. It still scrolls the
        // text and also routes taps to the ClickableSpans, which would not fire without it.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableString);

    }
}
