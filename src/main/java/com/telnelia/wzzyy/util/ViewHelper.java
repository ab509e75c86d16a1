/*
 * Static helpers that wrap ImmersionBar for status bar views and decide from a touch whether the
 * soft keyboard should be hidden. The keyboard is then hidden through the host's
 * InputMethodManager, using the view's window token.
 */
package com.telnelia.wzzyy.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The work behind ExtractCallback: status bar views through ImmersionBar, and hiding the soft
 * keyboard when a touch leaves the text field being edited.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void attachStatusBar(Activity activity, View view) {
        ImmersionBar.setStatusBarView(activity, view);
    }

    public static void attachView(Activity activity, View view) {
        ImmersionBar.setTitleBar(activity, view);
    }

    /**
     * Applies the immersive status bar to activity, on behalf of host.
     */
    public static void initImmersion(Activity host, Activity activity) {
        ImmersionBar.with(activity).init();
    }

    /**
     * True when view is a text field and the touch lies outside it (on its edge counts as
     * outside). Coordinates are compared in the window, where the event's x and y lie.
     */
    public static boolean shouldHide(Activity host, View view, MotionEvent event) {
        // Any other focused view, or null, never hides the keyboard.
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        // Example: a field at window position (100, 200) sized 300 by 80 spans x 100 to 400 and y
        // 200 to 280. A touch at (250, 240) keeps the keyboard, and one at (400, 240) hides it.
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    public static void hideKeyboard(Activity host, View view) {
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
