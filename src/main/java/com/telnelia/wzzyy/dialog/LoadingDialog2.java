/*
 * Wraps CircleProgressDialog so that show and dismiss can be called repeatedly without the caller
 * checking isShowing first.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;

/**
 * Circular progress shown while a text is being written; showDialog and dismissDialog do nothing
 * when it is already in that state.
 */
public class LoadingDialog2 extends CircleProgressDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
