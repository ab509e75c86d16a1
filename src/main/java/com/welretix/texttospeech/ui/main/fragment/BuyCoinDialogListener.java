/*
 * Listener for the dialog shown to a user who is not logged in; only confirm acts, handing the
 * fragment's activity to LoginHelper.
 */
package com.welretix.texttospeech.ui.main.fragment;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;

/**
 * UserCenterFragment's "log in first" dialog before 购买金币: confirm opens the log-in screen,
 * cancel just closes the dialog.
 */
class BuyCoinDialogListener implements ConfirmDialog3.ConfirmDialogListener {
    private final Fragment fragment;

    BuyCoinDialogListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // getActivity() is null once the fragment is detached, and it is passed on as it is.
        LoginHelper.goLogin(fragment.getActivity());
    }

    @Override
    public void onCancel() {
    }
}
