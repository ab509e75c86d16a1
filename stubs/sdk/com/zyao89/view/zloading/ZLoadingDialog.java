// Stand-in for ZLoading's ZLoadingDialog (com.zyao89.view.zloading, not served): a small dialog with a
// turning ring in the loading colour and a hint text under it, built with chained setters and shown
// with show(), as the library does.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {

    private final Context context;
    private int loadingColor = Color.WHITE;
    private String hintText;
    private float hintTextSize = -1;
    private int hintTextColor = -1;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private int dialogBackgroundColor = -1;
    private View.OnClickListener clickListener;
    private Dialog dialog;
    private TextView hintView;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /** The animation's kind; the stand-in always shows a turning ring, so it is not kept. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    /** Sets the hint; on a dialog already shown the text changes at once. */
    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        if (hintView != null) {
            hintView.setText(text);
            hintView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /** In sp. */
    public ZLoadingDialog setHintTextSize(float textSize) {
        hintTextSize = textSize;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        hintTextColor = color;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /** Speed of the animation relative to the normal one (1.0); the ring turns at its own pace. */
    public ZLoadingDialog setDurationTime(double percent) {
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        dialogBackgroundColor = color;
        return this;
    }

    /** Called when the user taps the loading box. */
    public ZLoadingDialog setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public Dialog show() {
        if (dialog == null) {
            dialog = create();
        }
        dialog.show();
        return dialog;
    }

    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
        hintView = null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        hintView = null;
    }

    private Dialog create() {
        float density = context.getResources().getDisplayMetrics().density;
        Dialog created = new Dialog(context);
        created.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(dialogBackgroundColor == -1 ? 0xCC111111 : dialogBackgroundColor);
        box.setBackground(background);
        ProgressBar ring = new ProgressBar(context);
        ring.setIndeterminate(true);
        ring.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        int size = (int) (48 * density);
        box.addView(ring, new LinearLayout.LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(hintTextColor == -1 ? loadingColor : hintTextColor);
        if (hintTextSize > 0) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
        }
        hintView.setText(hintText);
        hintView.setVisibility(hintText == null ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = (int) (12 * density);
        box.addView(hintView, hintParams);
        if (clickListener != null) {
            box.setOnClickListener(clickListener);
        }
        created.setContentView(box);
        created.setCancelable(cancelable);
        created.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (created.getWindow() != null) {
            created.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return created;
    }
}
