/*
 * Defers building the Dialog until create, so every other method needs create or build called
 * first or it dereferences a null dialog. create inflates the layout, sizes the window to the
 * screen width less 80 dp and blocks both back and outside cancels, and only then passes the view
 * and this wrapper to the binder, which may call dismiss or setCancelable.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * A dialog around any layout: create (or build) inflates it and hands the views to the binder,
 * which wires them up; setCancelable (or configure) lets the back key close it; show puts it up.
 */
public class CustomDialog {

    private final Context context;
    private final int layoutId;
    private final ViewBinder binder;
    private Dialog dialog;

    public CustomDialog(Context context, int layoutId, ViewBinder binder) {
        this.context = context;
        this.layoutId = layoutId;
        this.binder = binder;
    }

    public CustomDialog create() {
        // Each call makes a new Dialog and drops the reference to any earlier one.
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closed by default: neither back key nor outside touch dismisses until setCancelable is
        // called.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The binder runs last, so the dialog is already sized and set, and anything it changes
        // wins.
        binder.onBind(view, this);
        return this;
    }

    public CustomDialog build() {
        return create();
    }

    /**
     * The back key closes the dialog; a touch outside still does not.
     */
    public CustomDialog setCancelable() {
        dialog.setCancelable(true);
        return this;
    }

    public CustomDialog configure() {
        return setCancelable();
    }

    public CustomDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public interface ViewBinder {
        void onBind(View view, CustomDialog dialog);
    }
}
