/*
 * Hides the tagged floating view in whichever activity ActivityStack reports as current, and does
 * nothing when there is no activity or no such view.
 */
package com.telnelia.wzzyy.common.floatview;

import android.app.Activity;
import android.view.View;

import com.telnelia.wzzyy.ActivityStack;

/**
 * The floating view laid over a screen (the view tagged "float_view" in its window): hide()
 * takes it off the screen on top, for instance while a list is in delete mode.
 */
public class FloatViewManager {

    private static final FloatViewManager INSTANCE = new FloatViewManager();

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public void hide() {
        Activity activity = ActivityStack.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView().findViewWithTag("float_view");
        if (view != null) {
            // GONE also frees the view's layout space, and nothing here shows it again.
            view.setVisibility(View.GONE);
        }
    }
}
