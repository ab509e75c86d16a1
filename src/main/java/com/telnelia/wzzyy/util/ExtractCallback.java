/*
 * Declares a screen's hooks for an immersive status bar and for dismissing the soft keyboard on
 * touch. shouldHideKeyboard only decides; the hiding itself is left to hideKeyboard.
 */
package com.telnelia.wzzyy.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Status bar and soft keyboard actions of an activity.
 */
public interface ExtractCallback {

    /**
     * Sizes the view to the status bar's height, so it can stand in for the status bar.
     */
    void applyStatusBarView(View view);

    /**
     * Pads the view (a title bar) below the status bar.
     */
    void setStatusBarView(View view);

    /**
     * Applies the immersive status bar to the activity.
     */
    void setupImmersion(Activity activity);

    /**
     * Tells whether a touch should hide the keyboard: true when the focused view is a text field
     * and the touch falls outside it.
     */
    boolean shouldHideKeyboard(View view, MotionEvent motionEvent);

    /**
     * Hides the soft keyboard of the window the view belongs to.
     */
    void hideKeyboard(View view);

    /**
     * Called when the screen is ready for use.
     */
    void onReady();
}
