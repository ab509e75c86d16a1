/*
 * Covers two dialog builders. CustomDialog inflates a layout and hands the view and the dialog to
 * a binder, which wires its own clicks and dismiss listener. CommonDialog.Builder takes a layout,
 * gravity and a click listener per view id, lets its views be reached before show, and passes the
 * shown dialog to each listener.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuiltDialogsTest {

    @Test
    public void customDialogHandsItsInflatedLayoutToTheBinder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the lambdas write results the test reads later, since captured
        // locals must be effectively final.
        final View[] bound = {null};
        final boolean[] dismissed = {false};
        CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_input, (view, d) -> {
            bound[0] = view;
            d.setOnDismissListener(di -> dismissed[0] = true);
            view.findViewById(R.id.m_sure_tv).setOnClickListener(v -> d.dismiss());
        }).create().setCancelable().show();
        // The binder has already run by the time show returns, as bound[0] is read right away.
        bound[0].findViewById(R.id.m_sure_tv).performClick();
        // The dismiss listener is called from a message on the main looper; idling runs that
        // message before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    @Test
    public void commonDialogClickListenersGetTheShownDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommonDialog[] clicked = {null};
        CommonDialog.Builder builder = new CommonDialog.Builder<>(activity).setLayout(R.layout.dialog_input)
                .setGravity(Gravity.BOTTOM)
                .setClickListener(R.id.m_sure_tv, (dialog, view) -> {
                    clicked[0] = dialog;
                    dialog.dismiss();
                });
        builder.setCancelable(false);
        // The view is taken from the builder before show, yet the click after show must still
        // reach the listener with the very dialog show returned.
        View sure = builder.findViewById(R.id.m_sure_tv);
        CommonDialog shown = builder.show();
        assertTrue(shown.isShowing());
        sure.performClick();
        assertSame(shown, clicked[0]);
        assertFalse(shown.isShowing());
    }
}
