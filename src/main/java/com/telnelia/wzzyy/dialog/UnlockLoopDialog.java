/*
 * Asks the user to pay a coin price to unlock looping and export of a MusicInfo item. The owner
 * sets the item, price and paid listener before show: onCreate builds the tip from coinPrice, and
 * payForItem reads item and paidListener. Tapping pay spends coins through CoinConsumer when the
 * user is logged in. Otherwise the dialog closes and an AskDialog offers login. On success the
 * item is marked favorite, saved, passed to the listener and logged for analytics, and on failure
 * the dialog just closes.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;

import app.common.util.text.StringUtils;

public class UnlockLoopDialog extends Dialog implements View.OnClickListener {
    Context context;
    LinearLayout rootLayout;
    TextView payText;
    TextView cancelText;
    TextView tipText;
    String tipMessage;
    int coinPrice;
    MusicInfo item;

    OnPaidListener paidListener;

    public UnlockLoopDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
            case R.id.m_close_iv:
            // The root layout also takes clicks, so tapping the background area closes the dialog
            // just as cancel does.
            case R.id.m_root_ll:
                dismiss();
                break;
            case R.id.m_pay_tv:
                if (UserProfile.getInstance(context).isLoggedIn()) {
                    payForItem();
                } else {
                    // The dialog closes before the AskDialog is shown, so only one of the two is
                    // on screen.
                    dismiss();
                    AskDialog askDialog = new AskDialog(context, context.getString(R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                    askDialog.setListener(new AskDialog.ClickListener() {
                                @Override
                                public void onConfirm() {
                                    // Login is checked again when confirm is tapped. If the user
                                    // has logged in since, the charge screen opens with index 0.
                                    // When PreLoginActivity.isWeixinInstalled is false, the plain
                                    // login screen is used instead.
                                    if (!UserProfile.getInstance(context).isLoggedIn()) {
                                        if (PreLoginActivity.isWeixinInstalled(context)) {
                                            PreLoginActivity.launch((Activity) context);
                                        } else {
                                            LoginActivity.start((Activity) context);
                                        }
                                    } else {
                                        Intent intent = new Intent(context, ChargeActivity.class);
                                        intent.putExtra("index", 0);
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    askDialog.show();
                }
                break;
        }
    }

    private void payForItem(){
        // 优先使用歌词名，不可用时退回专辑名
        String config = item.lyricName;
        // Falls back to albumName when lyricName is null or fails either StringUtils check. The
        // null test runs first, so the later checks never see null.
        if (config == null || !StringUtils.hasContent(config) || StringUtils.isBlank(item.lyricName)) {
            config = item.albumName;
        }
        // consume receives the item, the price, the label chosen above and TYPE_EXPORT, and
        // reports back through the callback.
        CoinConsumer.getInstance(context).consume(item, coinPrice, config, CoinConsumer.TYPE_EXPORT, new PayCallback() {
            @Override
            public void onSuccess() {
                // The item is marked and saved through TtsDataManager before the listener runs.
                // paidListener must be set, since it is called without a null check.
                item.favorite = true;
                TtsDataManager.getInstance(context).updateFields(item);
                paidListener.onPaid(item);
                // The label is the file size as a decimal string, so a size of 2048 becomes
                // "2048".
                Analytics.logEventWithLabel(context,"Export_MP3_File_Coin_Consume",String.format("%d", item.fileSize));
                dismiss();
            }

            @Override
            public void onFailed() {
                dismiss();
            }
        });
    }

    public void setItem(MusicInfo item) {
        this.item = item;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }

    public void setPaidListener(OnPaidListener paidListener) {
        this.paidListener = paidListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);
        tipText = findViewById(R.id.m_tip_tv);
        cancelText = findViewById(R.id.m_cancle_tv);
        payText = findViewById(R.id.m_pay_tv);
        rootLayout = findViewById(R.id.m_root_ll);


        // coinPrice is read only here, when the dialog is first created, so setCoinPrice must come
        // before the first show. A later change does not refresh the text.
        tipMessage = "该作品未付费，支付" + coinPrice + "金币后可循环播放和导出使用。";
        tipText.setText(tipMessage);
        rootLayout.setOnClickListener(this);
        payText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public interface OnPaidListener{
        void onPaid(MusicInfo item);
    }
}
