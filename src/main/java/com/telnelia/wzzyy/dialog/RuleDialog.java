/*
 * Shows a dialog holding the invitation reward rules as styled HTML text, with a close icon that
 * dismisses it. onCreate sets the content, sizes the window and fills the text. The width is the
 * screen width minus the pixel value DensityUtils gives for 80 dp, and the height wraps the
 * content.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;

public class RuleDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView tipText;
    ImageView closeIcon;

    public RuleDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);
        // If DensityUtils returns 240 for 80 dp on a 1080 px wide screen, the dialog is 840 px
        // wide.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80.0F, context),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tipText = findViewById(R.id.m_tip_tv);
        closeIcon = findViewById(R.id.m_close_iv);
        closeIcon.setOnClickListener(this);

        // A scrolling movement method lets the text view scroll by itself when the rules are
        // taller than the view.
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The font tags colour the reward figures and each <br/> starts a new line. The worked
        // example in the text applies the 30% rate as 45 × 0.3 = 13.5.
        CharSequence text = Html.fromHtml("1、分享培音软件给好友，好友在当日注册登陆后，可在用户中心-填写邀请码绑定您的邀请码，绑定成功后，好友在完成充值，你将获得充值金额的<font color='#F5455F'>30%</font>现金奖励。" +
                "<br/>2、您邀请的好友将作为您的一级代理，一级代理推广注册的新用户作为您的二级代理，二级代理完成充值，你将获得充值金额的<font color='#F5455F'>10%</font>现金奖励。" +
                "<br/>举例说明：" +
                "<br/>  （1）水果店老板王先生通过二维码邀请了孙女士注册使用培音软件.<br/>  " +
                "（2）孙女士注册登陆后填选邀请码绑定王先生作为推荐人，双方均获得<font color='#F5455F'>20金币</font>奖励。" +
                "<br/>  （3）孙女士使用培音软件进行配音，开通了一个月VIP会员消费45元，作为邀请人王先生因此获得奖励45*0.3=13.5元" +
                "<br/>  （4）孙女士通过分享培音网页至朋友圈，邀请到了好友张女士注册使用培音，双方获得20金币奖励" +
                "<br/>  （5）张女士使用培音软件充值了10元的金币用于配音制作，作为直接邀请人的孙女士获得现金奖励3元，作为间接邀请人的水果店老板王先生获得现金奖励1元。" +
                "<br/> 3、您可以邀请好友数上不封顶，邀请好友充值越多，您获得奖励越多，奖励金额不封顶。" +
                "<br/> 4、一个用户对应唯一一个邀请码，同一台设备的邀请码不能相互关联。一旦发现虚假操作，将收回奖励。" +
                "<br/> 5、若对此活动有任何疑问，可联系官方客服。本活动的最终解释权归本软件官方所有。");
        tipText.setText(text);
    }
}
