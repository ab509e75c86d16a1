package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.exportshare.ExportLrcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The share sheets: a work's sheet offers its exports when its audio is on the device; the invite sheet shares a link. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Dialog sheetOf(MusicInfo work) {
        new ShareDialog3(activity, work).showDialog();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWorkOnTheDeviceCanBeExportedAsMp3OrLyrics() throws Exception {
        MusicInfo work = new MusicInfo();
        work.title = "w1";
        work.genre = File.createTempFile("voice", ".pcm").getPath();
        Dialog sheet = sheetOf(work);
        sheet.findViewById(R.id.exportmp3).performClick();
        assertFalse(sheet.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tts", started.getStringExtra("from"));
        assertEquals("w1", ((MusicInfo) started.getSerializableExtra("key_tts_data")).title);

        sheetOf(work).findViewById(R.id.exportlrc).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportLrcActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("w1", ((MusicInfo) started.getSerializableExtra("key_tts_data")).title);

        // Without its audio on the device, a work offers no export.
        work.genre = "/nowhere/voice.pcm";
        sheet = sheetOf(work);
        assertEquals(View.GONE, sheet.findViewById(R.id.exportmp3).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.exportlrc).getVisibility());
    }

    @Test
    public void theInviteLinkGoesToWeChatWhichIsNotInstalledHere() {
        ShareDialog2 dialog = new ShareDialog2(activity);
        dialog.setShareData("邀请", "一起来配音", "http://www.app-host.example/invite", "icon");
        dialog.show();
        dialog.findViewById(R.id.m_wechat_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
