/*
 * Keeps AskDialog's behaviour and only renames its ClickListener as ConfirmDialogListener, so
 * either type can be passed wherever AskDialog expects a ClickListener.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

/**
 * Two-button question (title, message, confirm and cancel captions) whose listener hears which
 * button was pressed; the dialog closes on either.
 */
public class ConfirmDialog3 extends AskDialog {

    public ConfirmDialog3(Context context, String title, String message, String okCaption, String cancelCaption) {
        super(context, title, message, okCaption, cancelCaption);
    }

    public interface ConfirmDialogListener extends ClickListener {
    }
}
