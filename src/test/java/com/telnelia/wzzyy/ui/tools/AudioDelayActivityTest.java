/*
 * Drives the pause-shortening screen through its picker, bar and confirm button, then checks the
 * length of the MP3 it exports. Each source comes from speech(), which lays tone and silence end
 * to end so every pause length is known to the sample. The expected length is the tone total plus
 * each pause capped at the bar's length. Sources reach the screen three ways: a WAV through pick,
 * a saved work through the works tab of AudioSelectActivity, and a raw PCM recording. Each
 * shortening ends in a success toast, and the tests wait for it before they export or pick again.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.ui.fragment.WorkSelectFragment;
import com.welretix.codec.Signals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The pause tool shortens every pause longer than the one set on its bar (120 ms at first) to
 * that length, and saves the shorter audio as an MP3.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDelayActivityTest extends ToolTestBase {

    /** Tone and silence in turn, of these lengths in seconds; 16 kHz mono. */
    private static short[] speech(double... seconds) {
        // The buffer is always 4 s, which is 64000 samples at 16 kHz. The lengths given must add
        // up to no more than that, or the copy below runs past the end of the buffer. Any
        // shortfall is left as trailing silence.
        short[] out = new short[4 * RATE];
        // One full-length tone is made once, and every tone segment copies from its start, so each
        // segment begins at the same phase.
        short[] tone = Signals.sine(440, RATE, out.length, 8000);
        int at = 0;
        for (int i = 0; i < seconds.length; i++) {
            // Each length is rounded to whole samples: 2.35 s gives 37600 and 0.6 s gives 9600.
            int n = (int) Math.round(seconds[i] * RATE);
            // Even positions are tone and odd ones are pause. A pause is just the zeros already in
            // the buffer, so for a pause only the cursor moves.
            if (i % 2 == 0) {
                System.arraycopy(tone, 0, out, at, n);
            }
            at += n;
        }
        return out;
    }

    @Test
    public void pausesAreShortenedToTheChosenLength() throws Exception {
        logInWithSvip("delay@mail.example");
        // 4.0 s with pauses of 2.35 s and 0.45 s.
        String source = wav("pause.wav", speech(0.6, 2.35, 0.3, 0.45, 0.3));

        AudioDelayActivity activity = open(AudioDelayActivity.class);
        pick(source, "pause", 4000);
        ((SeekBar) activity.findViewById(R.id.bg_seekbar)).setProgress(80);
        // The tip is read right after the bar moves, so the 200 ms it names is the length the
        // export below is held to.
        assertEquals("注：将时长大于200毫秒的停顿缩短到200毫秒", ((TextView) activity.findViewById(R.id.m_tip_tv)).getText().toString());
        activity.findViewById(R.id.m_sure_tv).performClick();
        // The success toast marks the end of shortening, and the share click comes only after it.
        waitUntil(() -> "缩短音频成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.m_share_ll).performClick();

        // Each pause is left 200 ms long: 1.2 s of tone and 0.4 s of pause.
        assertMp3(saveExport(activity), RATE, 1, 1600);
    }

    @Test
    public void aWorkPickedInTheWorksTabIsShortened() throws Exception {
        logInWithSvip("delaywork@mail.example");
        // The recording is written as raw samples with no header into the directory for saved
        // voice data. The MusicInfo below points at it through genre.
        File pcm = new File(StoragePaths.voiceDataDirPath(), "pause.pcm");
        Files.write(pcm.toPath(), Signals.toBytes(speech(1, 2, 1)));
        MusicInfo saved = new MusicInfo();
        saved.title = "w1";
        saved.lyricName = "我的作品";
        saved.artist = "你好";
        saved.remotePath = "小云";
        saved.genre = pcm.getPath();
        // 4000 ms matches speech(1, 2, 1): 1 s of tone, a 2 s pause, then 1 s of tone.
        saved.durationMs = 4000;
        TtsDataManager.getInstance(context).insert(saved);

        AudioDelayActivity activity = open(AudioDelayActivity.class);
        activity.findViewById(R.id.m_add_music_rl).performClick();
        // The add button starts the picker, and the intent it started is replayed into a real
        // AudioSelectActivity so that its tabs exist.
        Intent started = shadowOf(activity).getNextStartedActivity();
        AudioSelectActivity picker = open(AudioSelectActivity.class, started);
        View works = worksTab(picker);
        ListView list = works.findViewById(R.id.m_audio_lv);
        // Row 0 is the work inserted above. Its view is built straight from the adapter because
        // the list is never laid out, and the click goes to that row's root layout.
        list.getAdapter().getView(0, null, list).findViewById(R.id.m_root_ll).performClick();
        works.findViewById(R.id.m_next_tv).performClick();
        // The picker hands its result back through the main looper, so idling the looper lets the
        // tool show the work before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        // The title shown is the saved lyricName, not its title field.
        assertEquals("我的作品", ((TextView) activity.findViewById(R.id.bg_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_music_rl).getVisibility());
        activity.findViewById(R.id.m_sure_tv).performClick();
        waitUntil(() -> "缩短音频成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.m_share_ll).performClick();

        // The 2 s pause is left 120 ms long.
        assertMp3(saveExport(activity), RATE, 1, 2120);
    }

    @Test
    public void aPickedFileShortenedAfterARecordingIsKept() throws Exception {
        // The user shortens a raw recording, then a WAV file of theirs: that WAV must still exist.
        File pcm = dir.newFile("rec.pcm");
        Files.write(pcm.toPath(), Signals.toBytes(speech(1, 2, 1)));
        String source = wav("pause.wav", speech(1, 2, 1));

        AudioDelayActivity activity = open(AudioDelayActivity.class);
        pick(pcm.getPath(), "rec", 4000);
        activity.findViewById(R.id.m_sure_tv).performClick();
        waitUntil(() -> "缩短音频成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast stops the second wait from passing at once on the first success
        // message.
        ShadowToast.reset();
        activity.findViewById(R.id.m_music_rl).performClick();
        pick(source, "pause", 4000);
        activity.findViewById(R.id.m_sure_tv).performClick();
        waitUntil(() -> "缩短音频成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue("the picked file was deleted", new File(source).exists());
    }

    /**
     * Returns the root view of the picker's WorkSelectFragment, and fails the test if no such
     * fragment is attached.
     */
    private static View worksTab(AudioSelectActivity picker) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkSelectFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no works tab");
    }
}
