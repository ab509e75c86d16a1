/*
 * Adapts PlayModeDialog: the constructor and select set the highlighted mode, and setListener
 * forwards the chosen mode to a ConfirmListener.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;

/**
 * The play-mode drop-down of the play screen (0 single, 1 sequential, 2 loop), opened on the row
 * given to the constructor.
 */
public class LoopMenu extends PlayModeDialog {

    public LoopMenu(Context context, int selected) {
        super(context);
        setMode(selected);
    }

    public void select(int index) {
        setMode(index);
    }

    public void setListener(final ConfirmListener listener) {
        // The mode index that PlayModeDialog reports is passed to onConfirm unchanged.
        setModeListener(listener::onConfirm);
    }
}
