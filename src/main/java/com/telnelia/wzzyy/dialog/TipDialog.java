/*
 * Asks the user to spend coins on a MusicInfo item; confirm does something only when the action is
 * "payCoin". A logged-in user's confirm spends coinCost through CoinConsumer.consume. On success
 * the item is marked favorite, saved through TtsDataManager, passed to Callback.onPurchased and
 * logged to Analytics; on failure the dialog simply closes. A logged-out user gets an AskDialog
 * that leads to login, or to ChargeActivity if they have logged in by the time they confirm.
 * setAction and setCoinCost must be called before show(), and setItem and setCallback before
 * confirm.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import app.common.util.text.StringUtils;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.my.widget.GradientView;

public class TipDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView closeIcon;
    TextView tipText;
    TextView unusedText;
    GradientView sureView;
    LinearLayout rootLayout;
    String tipMessage;
    int coinCost;
    Callback callback;
    String action;
    MusicInfo  item;

    public TipDialog(@NonNull Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Picks the name recorded with the purchase: lyricName when it is a URL that is not a local
     * file, otherwise albumName. Example: a null lyricName falls through to albumName.
     */
    private void buyWithCoin() {
        final String itemName;
        if ( item.lyricName != null && StringUtils.isUrl( item.lyricName ) && !StringUtils.isLocalFile( item.lyricName) ){
            itemName = item.lyricName;
        } else {
            itemName = item.albumName;
        }
        CoinConsumer.getInstance(context).consume(item, coinCost, itemName, CoinConsumer.TYPE_EXPORT, new PayCallback() {
            @Override
            public void onSuccess() {
                // The item is changed and saved with updateFields before the callback receives it,
                // so the stored record and the caller see the same state.
                item.favorite = true;
                TtsDataManager.getInstance(context).updateFields( item );
                callback.onPurchased( item );
                // The event label is the item's file size written as a decimal number.
                Analytics.logEventWithLabel(context, "Export_MP3_File_Coin_Consume", String.format("%d", item.fileSize) );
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

    public void setCoinCost(int coinCost) {
        this.coinCost = coinCost;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A tap on the root layout dismisses the dialog.
            case R.id.m_root_ll:
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // Only the "payCoin" action does anything on confirm; with any other action the
                // dialog stays open.
                if ( action.equals("payCoin") ) {
                    if (UserProfile.getInstance(context).isLoggedIn()){
                        buyWithCoin();
                    } else {
                        // This dialog closes before the AskDialog is shown, so the two never
                        // stack.
                        dismiss();
                        final AskDialog askDialog = new AskDialog(context, context.getString( R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                        askDialog.setListener(new AskDialog.ClickListener() {
                            @Override
                            public void onConfirm() {
                                // Login is checked again at confirm time. A user who has logged in
                                // meanwhile goes to ChargeActivity at index 0. Otherwise the user
                                // goes to PreLoginActivity when WeChat is installed, or to
                                // LoginActivity if not. Both paths need an Activity context.
                                if ( UserProfile.getInstance(context).isLoggedIn() ) {
                                    Intent intent = new Intent(context, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                } else {
                                    if ( PreLoginActivity.isWeChatInstalled(context) ){
                                        PreLoginActivity.start((Activity)context);
                                    } else {
                                        LoginActivity.start((Activity) context);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        askDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        tipText = findViewById(R.id.m_tip_tv);
        closeIcon = findViewById(R.id.m_close_iv);
        sureView = findViewById(R.id.m_sure_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        // tipMessage is set only for "payCoin"; for any other action it stays null, and the tip
        // text shows empty.
        if ( action.equals("payCoin") ){
            tipMessage = "该作品未付费，支付" + coinCost + "金币后可用于当前作品的循环播放、顺序播放和导出使用。";
        }
        tipText.setText(tipMessage);
        rootLayout.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public interface Callback{
        void onPurchased(MusicInfo item);
    }
}
