/*
 * Fills AskDialog with the notice title, the login tip and the login and cancel captions from
 * resources. setListener adapts the app's DialogListener to AskDialog's own ClickListener.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.DialogListener;

/**
 * Asks a guest to log in: confirm and cancel both close it and are reported to the listener.
 */
public class LoginDialog extends AskDialog {

    public LoginDialog(Context context) {
        super(context, context.getString(R.string.dlg_notice_title), context.getString(R.string.dlg_login_tip),
                context.getString(R.string.login_btn), context.getString(R.string.cancel));
    }

    public void setListener(final DialogListener listener) {
        // Each AskDialog event is forwarded one to one; the listener must not be null, since both
        // methods call it directly.
        setListener(new ClickListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
