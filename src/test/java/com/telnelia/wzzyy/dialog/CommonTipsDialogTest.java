/*
 * Checks that in CommonTipsDialog's two-button form the right button calls onConfirm and the left
 * button onCancel. The buttons are found through the window of the tip's dialog field, and a new
 * tip is built for each button.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTipsDialogTest {

    private final StringBuilder heard = new StringBuilder();

    /**
     * Each call builds and shows a new tip writing to the same heard buffer, so results add up
     * across calls.
     */
    private CommonTipsDialog twoButtonTip(Activity activity) {
        CommonTipsDialog tips = new CommonTipsDialog(activity, new CommonTipsDialog.TipsCallback() {
            @Override
            public void onConfirm() {
                heard.append("confirm");
            }

            @Override
            public void onCancel() {
                heard.append("cancel");
            }
        });
        tips.showWithButtons("m", "left", "right");
        return tips;
    }

    @Test
    public void rightButtonConfirmsAndLeftButtonCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTipsDialog tips = twoButtonTip(activity);
        // The right button's id is dialog_common_tv_rigth.
        tips.dialog.getWindow().findViewById(R.id.dialog_common_tv_rigth).performClick();
        assertEquals("confirm", heard.toString());

        tips = twoButtonTip(activity);
        tips.dialog.getWindow().findViewById(R.id.dialog_common_tv_left).performClick();
        // "confirmcancel" shows the second tip added only onCancel.
        assertEquals("confirmcancel", heard.toString());
    }
}
