/*
 * Routes Dialog.setTitle to ConfirmDialog's title text instead of the window title.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

/**
 * ConfirmDialog whose title can also be given through setTitle, as the permission prompts do.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }
}
