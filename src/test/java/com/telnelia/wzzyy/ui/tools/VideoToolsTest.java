/*
 * Runs the MD5 and watermark video tools end to end: a logged-in member picks or links a video,
 * and saveAs names the result, then checks the toast and the file in Movies. The members-only test
 * runs both flows again for a plain user and expects a message dialog and no file in Movies. Taps
 * go through tap, which idles the main loop first, because ButterKnife lets through one click per
 * turn of the loop.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.dmcbig.mediapicker.entity.Media;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.dialog.MessageDialog2;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The video tools save their result in the device's Movies folder under the name the user
 * gives: the MD5 tool a copy of the picked video whose MD5 differs, the watermark tool the video
 * a shared link leads to. Both are for members only.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest extends ToolTestBase {

    /**
     * The public Movies folder: saveAs expects every result here, and the members-only test
     * expects it to stay empty.
     */
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    @Test
    public void md5ToolSavesACopyWithANewMd5() throws Exception {
        // The tool needs a membership; without one, the confirm tap ends in a message dialog, as
        // the last test checks.
        logInWithSvip("md5@mail.example");
        String video = video();
        AudioMd5Activity activity = open(AudioMd5Activity.class);
        pickFromPicker(activity, video);
        // The MD5 of the picked file, computed before the tool runs, must already be shown behind
        // its label.
        String oldMd5 = FileUtils.getMd5(new File(video));
        assertEquals("视频旧MD5:" + oldMd5, text(activity, R.id.tv_old_md5));

        tap(activity.findViewById(R.id.confirm));
        // saveAs waits for the dialog that opens once the job is done, so the new MD5 below is
        // taken from the finished copy.
        File saved = saveAs(activity, "md5copy");

        String newMd5 = FileUtils.getMd5(saved);
        assertNotEquals(oldMd5, newMd5);
        assertEquals("视频新MD5:" + newMd5, text(activity, R.id.tv_new_md5));
    }

    @Test
    public void watermarkToolSavesTheLinkedVideo() throws Exception {
        logInWithSvip("mark@mail.example");
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("link", "看这个视频 http://v.example/video/sample.mp4 复制打开"));
        RemoveWatermarkActivity activity = open(RemoveWatermarkActivity.class);
        tap(activity.findViewById(R.id.tv_copy_url));
        tap(activity.findViewById(R.id.play_layout));

        File saved = saveAs(activity, "nomark");
        assertEquals(5000, FFprobe.getMediaInformation(saved.getPath()).getDuration(), 200);   // the served video
    }

    @Test
    public void theToolsAreForMembersOnly() throws Exception {
        logIn("plainvideo@mail.example");
        AudioMd5Activity md5 = open(AudioMd5Activity.class);
        pickFromPicker(md5, video());
        tap(md5.findViewById(R.id.confirm));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog2);

        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("link", "http://v.example/video/sample.mp4"));
        RemoveWatermarkActivity mark = open(RemoveWatermarkActivity.class);
        tap(mark.findViewById(R.id.tv_copy_url));
        tap(mark.findViewById(R.id.play_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog2);
        // list returns null when the folder does not exist, and that counts as empty too.
        String[] left = movies.list();
        assertTrue(left == null || left.length == 0);
    }

    private String video() throws Exception {
        String video = new File(dir.getRoot(), "clip.mp4").getPath();
        // Writes a one-second 64x64 clip with a sine track into the test folder; exit code 0 means
        // it was written.
        assertEquals(0, FFmpeg.execute("-y -f lavfi -i sine=duration=1 -f lavfi -i testsrc=size=64x64:rate=10:duration=1"
                + " -shortest " + video));
        return video;
    }

    /** The user picks the video in the media picker the screen opened. */
    private static void pickFromPicker(Activity activity, String path) {
        tap(activity.findViewById(R.id.add_video));
        // The picker was started for a result, and its answer is the media list under
        // "select_result".
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(path, new File(path).getName(), 0, 3, new File(path).length(), 1, ""));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
    }

    /** Names the video in the save dialog the tool opened and confirms; returns the saved file. */
    private File saveAs(Activity activity, String name) throws Exception {
        // Waits for a showing dialog that has a title field, which is the save dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.titleId) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("保存视频", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.titleId)).setText(name);
        dialog.findViewById(R.id.m_sure_tv).performClick();
        File saved = new File(movies, name + ".mp4");
        // The toast names the full path: the name "md5copy" becomes md5copy.mp4 inside Movies.
        assertEquals("已保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isFile());
        // Confirming must also close the dialog.
        assertFalse(dialog.isShowing());
        return saved;
    }

    /** Taps the view once the main thread has had its turn, as between two taps of a user. */
    private static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
