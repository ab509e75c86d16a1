/*
 * Abstract dialog in the app's DialogStyle that keeps one retry Listener for subclasses to call;
 * setting a new listener replaces the old one, and it stays null until set.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;

import com.telnelia.wzzyy.R;

/**
 * Base of the dialogs that report a failed load: the screen that shows one listens for the user's
 * retry.
 */
public abstract class BaseDialog extends Dialog {

    protected Listener listener;

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onRetry();
    }
}
