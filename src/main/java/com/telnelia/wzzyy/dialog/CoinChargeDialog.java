/*
 * Asks for coins in one of two modes chosen by setType: TYPE_NORMAL shows the cost and the current
 * balance from CoinConsumer, and any other type shows an ad-removal message. setType and
 * setCoinCost must be called before show(), because onCreate reads them once to build the text.
 * Each button first notifies the optional Listener. It then closes the dialog, opens
 * TaskCenterActivity, or opens ChargeActivity at index 0, and dismisses in every case.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.TaskCenterActivity;

public class CoinChargeDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView payText;
    TextView tipText;
    TextView coinText;
    ImageView closeIcon;
    MusicInfo payCallback;
    int coinCost;
    Listener listener;
    int type;

    public static int TYPE_NORMAL = 0;
    public static int TYPE_AD_FREE = 1;

    public CoinChargeDialog(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setPayCallback(MusicInfo payCallback) {
        this.payCallback = payCallback;
    }

    public void setCoinCost(int coinCost) {
        this.coinCost = coinCost;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // One Intent is built up front and given its target in each branch; the close branch never
        // launches it.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.m_close_iv:
                // The listener is optional. onAction fires before any screen change or dismissal
                // and does not say which button was tapped.
                if (listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;
            case R.id.m_coin_tv:
                if (listener != null) {
                    listener.onAction();
                }
                intent.setClass(context, TaskCenterActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.m_pay_tv:
                if (listener != null) {
                    listener.onAction();
                }
                intent.setClass(context, ChargeActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_coin);
        Window window = getWindow();
        window.setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIcon = findViewById(R.id.m_close_iv);
        tipText = findViewById(R.id.m_tip_tv);
        payText = findViewById(R.id.m_pay_tv);
        coinText = findViewById(R.id.m_coin_tv);
        if ( type == TYPE_NORMAL ){
            // Html.fromHtml shows the cost in a larger red font and puts the balance on a second
            // line through <br>. The balance is read at creation and is not refreshed while the
            // dialog stays open. Example: coinCost 30 and balance 12 give "本次操作需要30金币", then
            // "当前账户余额12金币" followed by the rest of the text.
            tipText.setText(Html.fromHtml("本次操作需要" + "<font color='#F5455F'><big>" + coinCost + "</big></font>金币" +
                    "<br>当前账户余额" + CoinConsumer.getInstance(context).getCoinBalance() + "金币，可购买金币或开通VIP会员，享VIP会员特权，不限次免费合成"));
        } else {
            // The ad-free mode uses plain text with no HTML, and only the cost is filled in.
            tipText.setText( "去除广告需要" + coinCost + "金币，付费后可删除所有广告");
        }
        closeIcon.setOnClickListener(this);
        payText.setOnClickListener(this);
        coinText.setOnClickListener(this);
    }

    public interface Listener{
        void onAction();
    }
}
