/*
 * Checks PlayActivity2, the cloud works player. open writes a two-second PCM file and its lyrics,
 * starts the activity with a one-item list, and then creates PlayerService from the intent the
 * activity started, since the service is not run automatically in these tests. close tears both
 * down at the end of each test. Comments are put straight into the backend store before opening,
 * so the first load lists them. A reply sent from the screen is then read back from the store.
 */
package com.telnelia.wzzyy.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.welretix.codec.Signals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Store;

/**
 * The cloud works player: a work plays and pauses, its comments are listed with long ones
 * folded, and a reply typed under a comment lands on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivity2Test extends ScreenJobTest {

    /**
     * Kept so close can run the activity's pause, stop and destroy steps after each test.
     */
    private ActivityController<PlayActivity2> screen;
    /**
     * The service built from the activity's start intent; it does the playback the screen shows.
     */
    private ServiceController<PlayerService> service;

    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A saved work: two seconds of 16 kHz PCM and its lyrics; workId 0 when not in the cloud. */
    private AudioBean work(int workId) throws Exception {
        String key = "p" + System.nanoTime();
        File pcm = new File(StoragePaths.voiceDataDirPath(), key + ".pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // 2 * 16000 samples at a 16000 Hz rate give the two seconds the work's duration of
            // 2000 ms states.
            out.write(Signals.toBytes(Signals.sine(440, 16000, 2 * 16000, 8000)));
        }
        File lrc = new File(StoragePaths.voiceDataDirPath(), key + ".lrc");
        // Two lyric lines, at 0 s and 1 s, both within the two-second audio.
        Files.write(lrc.toPath(), "[00:00.00]早上好\n[00:01.00]晚上好\n".getBytes(StandardCharsets.UTF_8));
        AudioBean work = new AudioBean();
        work.workId = workId;
        work.authorId = "1";
        work.name = "晨读";
        work.text = "早上好晚上好";
        work.anchorName = "小云";
        work.filePath = pcm.getPath();
        work.audioInfo = pcm.getPath();
        work.lrcPath = lrc.getPath();
        work.duration = 2000;
        return work;
    }

    private PlayActivity2 open(AudioBean work) {
        ArrayList<AudioBean> list = new ArrayList<>();
        list.add(work);
        screen = Robolectric.buildActivity(PlayActivity2.class,
                new Intent(app, PlayActivity2.class).putExtra("data", list).putExtra("pos", 0)).setup();
        // Asserts that the activity started PlayerService, then creates it and delivers one start
        // command (flags 0, start id 1).
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        return screen.get();
    }

    private void close() {
        screen.pause().stop().destroy();
        // Destroying the service stops its playback so it does not carry into the next test.
        service.destroy();
    }

    /** A comment another user left under the cloud work. */
    private Store.Record comment(String workId, String text) {
        Store.Record r = new Store.Record();
        r.id = backend.store().newId();
        r.userid = "99";
        r.fields.put("workid", workId);
        // An empty belongid makes this a top-level comment; replies carry the id of the comment
        // they answer.
        r.fields.put("belongid", "");
        r.fields.put("info", text);
        r.fields.put("username", "听众");
        r.fields.put("time", "2024-05-01 08:00:00");
        r.fields.put("replaynum", "0");
        backend.store().comments.add(r);
        return r;
    }

    /** The first row of the comment list, bound as the list binds it. */
    private static View firstComment(PlayActivity2 play) throws Exception {
        ListView list = play.findViewById(R.id.m_comment_lv);
        // The list fills after the backend answers, so this waits for an adapter with at least one
        // row.
        waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aWorkPlaysAndPauses() throws Exception {
        PlayActivity2 play = open(work(0));
        assertEquals("晨读", ((TextView) play.findViewById(R.id.m_title_tv)).getText().toString());
        // 2000 ms shows as 00:00:02. While playing, the button shows the pause icon.
        waitUntil("the work to play", () -> "00:00:02".equals(((TextView) play.findViewById(R.id.total_dur)).getText().toString())
                && iconOf(play.findViewById(R.id.m_play_iv)) == R.mipmap.icon_pause2);

        tap(play.findViewById(R.id.m_play_iv));
        // Pausing switches the icon at once, so this is checked without waiting.
        assertEquals(R.mipmap.icon_play2, iconOf(play.findViewById(R.id.m_play_iv)));
        tap(play.findViewById(R.id.m_play_iv));
        waitUntil("playing again", () -> iconOf(play.findViewById(R.id.m_play_iv)) == R.mipmap.icon_pause2);
        close();
    }

    @Test
    public void aReplyTypedUnderACommentLandsOnTheBackend() throws Exception {
        // A logged-in account is needed to send a reply.
        register("listener@example.com");
        Store.Record first = comment("900", "很好听");
        PlayActivity2 play = open(work(900));
        View row = firstComment(play);
        assertEquals("很好听", ((TextView) row.findViewById(R.id.m_comment_tv)).getText().toString());

        row.findViewById(R.id.m_reply_ll).performClick();
        // Tapping reply on a row shows the screen's reply box.
        assertEquals(View.VISIBLE, play.findViewById(R.id.m_reply_ll).getVisibility());
        ((EditText) play.findViewById(R.id.m_reply_et)).setText("谢谢收听");
        tap(play.findViewById(R.id.m_send_btn));
        waitUntil("the answer", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The newest comment in the store is the reply just sent.
        Store.Record reply = backend.store().comments.get(backend.store().comments.size() - 1);
        assertEquals("谢谢收听", reply.fields.get("info"));
        assertEquals(first.id, reply.fields.get("belongid"));
        assertEquals("900", reply.fields.get("workid"));
        // Sending the reply also raises the answered comment's reply count from "0" to "1".
        assertEquals("1", first.fields.get("replaynum"));
        close();
    }

    @Test
    public void aLongCommentIsFoldedUntilTheUserUnfoldsIt() throws Exception {
        // Twelve copies of an 11-character sentence make 132 characters, more than the 90 the row
        // shows before folding.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            text.append("这段配音真的非常好听。");
        }
        comment("901", text.toString());
        PlayActivity2 play = open(work(901));
        View row = firstComment(play);
        TextView shown = row.findViewById(R.id.m_comment_tv);
        // Folded, the row shows the first 90 characters followed by "...", and the unfold control
        // is visible.
        assertEquals(text.substring(0, 90) + "...", shown.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.m_show_ll).getVisibility());

        row.findViewById(R.id.m_show_ll).performClick();
        assertEquals(text.toString(), shown.getText().toString());
        // Unfolded, the control reads 收起, and clicking it again folds the text back to 90
        // characters.
        assertEquals("收起", ((TextView) row.findViewById(R.id.m_show_tv)).getText().toString());
        row.findViewById(R.id.m_show_ll).performClick();
        assertEquals(text.substring(0, 90) + "...", shown.getText().toString());
        close();
    }
}
