/*
 * Offers two actions: opening ChargeActivity, or, when ConfigManager's isUnlockImageToText flag is
 * on, watching a music ad through AdManager. The dialog registers itself as the ad listener. When
 * the ad reports onDismiss, the dialog passes 0 to the AnchorClickListener given to setCallback
 * and closes itself, so setCallback must be called before an ad can finish. A Handler can also
 * start the ad or show a toast from posted messages.
 */
package com.telnelia.wzzyy.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ad.AdManager;
import com.telnelia.wzzyy.ad.BaseAd;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.common.DensityUtils;
import app.util.ToastUtils;

public class CameraLimitDialog extends Dialog implements View.OnClickListener, BaseAd.AdListener {

    Context context;
    AnchorClickListener callback;

    View closeIcon;
    TextView sureText;
    TextView videoText;
    View  line1;
    View  line2;

    private static int sCounter;
    private boolean pending = false;

    private static final int MSG_PLAY_VIDEO = 2;
    private static final int MSG_SHOW_TOAST = 4;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog.
     * MSG_PLAY_VIDEO starts the ad and MSG_SHOW_TOAST shows String.valueOf(msg.obj), so a null obj
     * is shown as "null".
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAY_VIDEO: {
                    showRewardVideo();
                    break;
                }
                case MSG_SHOW_TOAST: {
                    ToastUtils.showToast(context, String.valueOf(msg.obj));
                    break;
                }
                default:
                    break;
            }
        }
    };


    public CameraLimitDialog(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * The ad runs only if storage permission is already granted; otherwise the tap has no visible
     * effect. The context is cast to Activity, so the dialog must be built with an Activity
     * context.
     */
    private void showRewardVideo() {
        if ( AppUtils.hasStoragePermission(context)){
            AdManager.getInstance().showMusicAd((Activity)context, this);
        }
    }

    public void setCallback(AnchorClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            // Opens the charge screen at index 0 and leaves this dialog showing, unlike the close
            // button.
            case R.id.m_sure_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
                break;
            case R.id.m_video_tv:
                showRewardVideo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_limit);
        Window window = getWindow();
        // The width is the screen width less 80dp, converted with the context-aware dp2px, and the
        // height wraps the content.
        window.setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIcon = findViewById(R.id.m_close_iv);
        sureText = findViewById(R.id.m_sure_tv);
        videoText = findViewById(R.id.m_video_tv);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // The video entry and the two divider lines exclude each other: with the flag on, the
        // video entry shows and both lines hide; with it off, the reverse.
        if ( ConfigManager.getInstance(context).isUnlockImageToText() ){
            videoText.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            videoText.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }

        closeIcon.setOnClickListener(this);
        sureText.setOnClickListener(this);
        videoText.setOnClickListener(this);
    }

    /**
     * This is the ad's dismiss callback from BaseAd.AdListener, not a dialog listener; it notifies
     * the callback with 0 first and then closes the dialog.
     */
    @Override
    public void onDismiss() {
        callback.onAnchorClick(0);
        dismiss();
    }

    /**
     * Ad errors, shows, clicks and rewards are ignored, so a failed ad leaves the dialog open and
     * the callback is not called.
     */
    @Override
    public void onError(String message, int id) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onReward() {
    }
}
