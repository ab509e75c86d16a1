/*
 * Keeps at most one LoadingDialog per fragment view. showLoading creates it on first use on the UI
 * thread and then reuses it, and the hide methods dismiss it. onDestroyView dismisses and drops
 * it, so the next view starts with a fresh dialog. dismissLoading, showProgress and hideProgress
 * only forward to the same show and hide pair.
 */
package com.telnelia.wzzyy.ui.tools;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.dialog.LoadingDialog;

/**
 * Base of the tool and work-list fragments: a busy dialog the fragment can show while it waits.
 * Fragments build their views themselves in onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog busyDialog;

    /**
     * Shows the busy dialog with the message; safe to call from any thread while attached. The
     * dialog is made once, so a later message replaces the text of the one showing.
     */
    public void showLoading(String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable, because the fragment may detach or the
                // activity may start finishing between posting and running.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (busyDialog == null) {
                    busyDialog = new LoadingDialog(getActivity(), message);
                }
                busyDialog.showMessage(message);
            }
        });
    }

    public void hideLoading() {
        // With no dialog yet there is nothing to hide, so no Runnable is posted.
        if (busyDialog == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (busyDialog != null) {
                    busyDialog.dismissIfShowing();
                }
            }
        });
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        if (busyDialog != null) {
            busyDialog.dismissIfShowing();
            // Dropping the reference ties the dialog to this view; a later showLoading builds a
            // new one for the current activity.
            busyDialog = null;
        }
        super.onDestroyView();
    }
}
