/*
 * Opens the invite share sheet with a link, taps its WeChat row and expects the failure toast,
 * because the test environment has no WeChat app to take the share.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invite share sheet shares a link. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    /**
     * Built per test instance, since JUnit creates a new object for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theInviteLinkGoesToWeChatWhichIsNotInstalledHere() {
        ShareDialog2 dialog = new ShareDialog2(activity);
        dialog.setShareData("邀请", "一起来配音", "http://www.app-host.example/invite", "icon");
        dialog.show();
        dialog.findViewById(R.id.m_wechat_ll).performClick();
        // Runs queued main-looper work so a toast posted asynchronously is in place before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
