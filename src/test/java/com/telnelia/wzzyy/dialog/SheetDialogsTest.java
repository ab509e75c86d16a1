package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Small dialogs with one job each: a work's action sheet, a permission notice, a limit offer, a loading notice. */
@RunWith(RobolectricTestRunner.class)
public class SheetDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theActionSheetReportsTheRowAndPositionAndCloses() {
        final StringBuilder heard = new StringBuilder();
        MoreDialog2 dialog = new MoreDialog2(activity);
        dialog.setPosition(3);
        dialog.setListener(new MoreDialog2.OnActionListener() {
            @Override
            public void onShare(int position) {
                heard.append("share").append(position);
            }

            @Override
            public void onNote(int position) {
                heard.append("note").append(position);
            }

            @Override
            public void onEdit(int position) {
                heard.append("edit").append(position);
            }

            @Override
            public void onDelete(int position) {
                heard.append("delete").append(position);
            }
        });
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.m_share_ll).getVisibility());
        dialog.findViewById(R.id.m_edit_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.m_cancle_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("edit3", heard.toString());
    }

    @Test
    public void thePermissionNoticeRunsItsActionOnSure() {
        final int[] actions = {0};
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setCallback(() -> actions[0]++);
        dialog.show();
        dialog.findViewById(R.id.m_sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLimitOfferOpensTheChargeScreenAndHidesTheVideoWhenUnlockIsOff() {
        CameraLimitDialog dialog = new CameraLimitDialog(activity);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.m_video_tv).getVisibility());
        dialog.findViewById(R.id.m_sure_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("index", -1));
    }

    @Test
    public void theLoadingNoticeShowsItsMessageAndBackDoesNotCloseIt() {
        Dialog dialog = LoadingDialogs.create(activity, "正在合成...");
        dialog.show();
        assertEquals("正在合成...", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
