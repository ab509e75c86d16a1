/*
 * Listener for the dialog shown before entering a code without being logged in; only confirm acts,
 * sending the activity to LoginHelper.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;

import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;

/**
 * RecommendActivity's "log in first" dialog before 输入推荐码: confirm opens the log-in screen,
 * cancel just closes the dialog.
 */
class InputRecommendConfirmListener implements ConfirmDialog3.ConfirmDialogListener {
    private final Activity activity;

    InputRecommendConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The activity passed at construction is handed over as it is.
        LoginHelper.goLogin(activity);
    }

    @Override
    public void onCancel() {
    }
}
