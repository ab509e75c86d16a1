/*
 * The setters store the type, work, price and callback that onCreate and onClick read later, so
 * set them before show(). onCreate picks the tip text from the type. onClick sends the confirm
 * button one of three ways: the charge screen for a non-pay type, buyWork for a logged-in user, or
 * the login screen otherwise. buyWork hands the work and its price to ExportManager, and only its
 * onSuccess marks, saves, reports and closes.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.export.ExportManager;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.my.widget.GradientView;

/**
 * Without a type, a members-only notice whose button opens the charge screen. With the type
 * "payCoin" or "payVip" it sells one work for its price in coins: a guest is sent to log in, and
 * only a paid work is marked bought, saved and handed to the callback.
 */
public class VipDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView closeIcon;
    TextView tipText;
    GradientView sureView;
    LinearLayout rootLayout;
    /**
     * Only "payCoin" and "payVip" are recognised; any other value, including null, gives the plain
     * members notice.
     */
    String type;
    AudioBean audio;
    /**
     * Formatted into the pay tip and passed to ExportManager; it is 0 unless set.
     */
    int price;
    Callback callback;

    public VipDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private boolean isPayType() {
        // The constants come first, so a null type counts as not a pay type.
        return "payCoin".equals(type) || "payVip".equals(type);
    }

    private void buyWork() {
        // Needs audio to be set. The dialog stays open until onSuccess arrives, since nothing else
        // on this path dismisses it.
        ExportManager.getInstance(context).exportAudio(audio, price, context.getString(R.string.dlg_mode_loop),
                ExportManager.TYPE_VIP, new com.telnelia.wzzyy.SoundCloneManager.export.ExportCallback() {
                    @Override
                    public void onSuccess() {
                        // Marked and saved before the callback, so the caller receives a work
                        // already stored as bought.
                        audio.isPurchased = true;
                        WorkDao.getInstance(context).save(audio);
                        if (callback != null) {
                            callback.onBought(audio);
                        }
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the root layout close the dialog just like the close icon.
            case R.id.m_root_ll:
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                if (!isPayType()) {
                    Intent intent = new Intent(context, ChargeActivity.class);
                    // Opens the charge screen with the extra "index" set to 0, then closes the
                    // dialog.
                    intent.putExtra("index", 0);
                    context.startActivity(intent);
                    dismiss();
                } else if (UserManager.getInstance().isLogin()) {
                    buyWork();
                } else {
                    dismiss();
                    // The context is cast to Activity here, so a pay-type dialog must be built
                    // with an Activity context. The dialog closes first, then the login is shown.
                    LoginHelper.showLogin((Activity) context);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        // Full screen width and content height.
        getWindow().setLayout(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        tipText = findViewById(R.id.m_tip_tv);
        closeIcon = findViewById(R.id.m_close_iv);
        sureView = findViewById(R.id.m_sure_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        if ("payCoin".equals(type)) {
            // For example, with price 50 the coin tip is formatted with 50.
            tipText.setText(context.getString(R.string.dlg_vip_pay_coin, price));
        } else if ("payVip".equals(type)) {
            tipText.setText(context.getString(R.string.dlg_vip_pay_vip, price));
        } else {
            tipText.setText(R.string.dlg_vip_only);
        }
        rootLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public interface Callback {
        void onBought(AudioBean audio);
    }
}
