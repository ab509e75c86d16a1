/*
 * Shows a consent screen: a greeting with the app name, a sentence with two tappable links, and a
 * permissions text whose last line links to the privacy policy. The links open HelpActivity on a
 * fixed web page. Leaving the screen by the sure button, the cancel button or back posts a
 * BusMessage on the RxBus "refresh" tag, "agree_xieyi" or "refuse_xieyi", and then finishes, so
 * the result goes out as an event and not as an activity result.
 */
package com.telnelia.wzzyy.ui.main;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.hwangjr.rxbus.RxBus;

/**
 * Description: 声明
 */
public class StatementActivity extends BaseActivity implements View.OnClickListener {
    TextView nameTv;

    TextView xieyiTv;

    TextView cancelTv;

    TextView sureTv;

    TextView contentTv;

    /**
     * Opens the privacy policy page in HelpActivity with the app name in the title. The same span
     * object is attached in both builders, so both privacy links lead to this page.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {//定义点击事件
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(StatementActivity.this, getString(R.string.app_name)+"隐私政策", "http://www.voiceapp.example/app/default/privacy/app_privacy.html");
        }
    };

    /**
     * Opens the user terms page in HelpActivity under a fixed title.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {//定义点击事件
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(StatementActivity.this, "用户服务条款", "http://www.voiceapp.example/app/default/userstatement/app_user_statement.html");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    protected void initViews() {
        nameTv = (TextView) findViewById(R.id.m_name_tv);
        xieyiTv = (TextView) findViewById(R.id.m_xieyi_tv);
        cancelTv = (TextView) findViewById(R.id.m_cancle_tv);
        sureTv = (TextView) findViewById(R.id.m_sure_tv);
        contentTv = (TextView) findViewById(R.id.m_content_tv);
        nameTv.setText("感谢您使用" + getString(R.string.app_name));

        String content = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The offsets are fixed character positions in content. Index 9 is 《 and index 14 is 》, so
        // [9, 15) covers 《隐私政策》 and [16, 22) covers 《用户协议》. Any edit to the sentence must move
        // these numbers with it.
        spannableString.setSpan(privacyPolicySpan, 9, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 9, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        spannableString.setSpan(userAgreementSpan, 16, 22, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, 16, 22, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans get no touch events and tapping the links
        // does nothing.
        xieyiTv.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiTv.setText(spannableString);


        String statement2 = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID）、设备序列号（MEID）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");

        SpannableStringBuilder spannableString2 = new SpannableStringBuilder(statement2);
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The range is counted back from the end. The text ends in 隐私政策详情。, so length-7 lands on 隐
        // and the exclusive end length-3 lands on 详, which marks exactly 隐私政策 as the link. This
        // holds only while the text keeps that ending.
        spannableString2.setSpan(privacyPolicySpan, statement2.length() - 7, statement2.length() - 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(colorSpan3, statement2.length() - 7, statement2.length() - 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(spannableString2);
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new BusMessage("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh", new BusMessage("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh", new BusMessage("agree_xieyi"));
                finish();
                break;

        }
    }
}
