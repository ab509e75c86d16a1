/*
 * Offers three ways out of a limit dialog: close, log in, or watch an ad. The dialog registers
 * itself as the ad's listener, so onReward and onDismiss arrive here; the rewarded flag carries
 * the outcome from the first call to the second, and only then is the ConfirmListener called.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.ad.AdManager;
import com.telnelia.wzzyy.ad.BaseAd;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * Shown to a guest whose free uses are spent: log in to go on, or watch a reward video. Only a
 * video watched to its reward lets the action go ahead (confirmListener.onConfirm(0)); the
 * context must be an Activity.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener, BaseAd.AdListener {

    Context context;
    ConfirmListener confirmListener;
    /**
     * Set by onReward and read by onDismiss; it holds only for the video now playing.
     */
    private boolean rewarded = false;

    public ConfirmDialog2(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                dismiss();
                // Closes first, then opens login; the cast throws if context is not an Activity.
                LoginHelper.showLogin((Activity) context);
                break;
            case R.id.m_video_tv:
                // Reset before each video so a reward from an earlier one cannot let a later
                // unrewarded one through.
                rewarded = false;
                AdManager.getInstance().showMusicAd((Activity) context, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_limit);
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.m_close_iv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
        findViewById(R.id.m_video_tv).setOnClickListener(this);
    }

    @Override
    public void onReward() {
        rewarded = true;
    }

    /**
     * The video has closed: the action goes ahead only if it paid its reward.
     */
    @Override
    public void onDismiss() {
        // A video closed without its reward leaves this dialog up, so the user can choose again;
        // errors, shows and ad clicks change nothing.
        if (rewarded) {
            dismiss();
            confirmListener.onConfirm(0);
        }
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
    }
}
