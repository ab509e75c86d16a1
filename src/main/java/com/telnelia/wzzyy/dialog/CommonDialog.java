/*
 * Builds a styled Dialog from settings gathered on a Builder, with the layout inflated up front so
 * callers can fill its views. show applies position, animation, width and cancel rules to a new
 * CommonDialog, then wires each recorded view id to its listener and hands that listener the
 * dialog.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * A dialog put together by its Builder from any layout: where it sits, how it enters, whether it
 * can be cancelled, and which of its views answer a tap.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public interface OnClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    /**
     * The layout is inflated by setLayout, so its views can be filled in through findViewById
     * before show().
     */
    public static class Builder<B extends Builder<?>> {

        private final Context context;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean cancelable = true;
        private final SparseArray<OnClickListener> clickListeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must come before findViewById or show, both of which use contentView; inflating with no
         * parent means the layout's own root layout_ attributes are dropped.
         */
        @SuppressWarnings("unchecked")
        public B setLayout(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            // The unchecked cast gives back the subclass type, so chained calls keep subclass
            // methods; it holds as long as a subclass names itself as B.
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setClickListener(int viewId, OnClickListener listener) {
            // Putting a second listener for the same id replaces the first.
            clickListeners.put(viewId, listener);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public View findViewById(int viewId) {
            return contentView.findViewById(viewId);
        }

        /**
         * Builds and shows the dialog. At the bottom it spans the screen; elsewhere it leaves a
         * 40 dp margin on each side.
         */
        public CommonDialog show() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            // 0 means no animation was set, so the window keeps the one from the dialog style.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            int width = gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT
                    : DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(cancelable);
            // One flag drives both the back key and a touch outside.
            dialog.setCanceledOnTouchOutside(cancelable);
            for (int i = 0; i < clickListeners.size(); i++) {
                final OnClickListener listener = clickListeners.valueAt(i);
                // Each id must exist in the layout; findViewById returns null for an unknown id
                // and setOnClickListener then throws NullPointerException.
                contentView.findViewById(clickListeners.keyAt(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the built dialog so the listener can dismiss it or read its
                        // views.
                        listener.onClick(dialog, view);
                    }
                });
            }
            dialog.show();
            return dialog;
        }
    }
}
