/*
 * Feeds the recorder a made-up microphone, starts its recording service by hand, and checks the
 * saved work and the leave dialog. recordTwoSeconds is the shared setup: it logs in and grants the
 * microphone, then installs an AudioRecord source that delivers a looping tone at a microphone's
 * pace. It taps record and runs the service that Robolectric only recorded, waits until the first
 * segment file holds two seconds, and pauses. Both tests go on from that paused screen through the
 * dialogs the app opens.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.bl.rxbus.RecordService;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.play.MusicPlayerActivity2;
import com.welretix.codec.Signals;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recorder records from the microphone (here a 440 Hz tone, at the pace a microphone gives
 * it) through its recording service while the record button runs; "yes" and saving under a
 * name keep the recording as a work and open it in the player.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends ToolTestBase {

    /** Logs in, records two seconds of the tone with the record button, and pauses. */
    private RecordActivity recordTwoSeconds() throws Exception {
        logIn("record@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        short[] tone = Signals.sine(440, RATE, RATE, 8000);
        // A one-element array serves as a sample counter the anonymous source can change; it
        // counts across reads, so the tone stays continuous from one buffer to the next.
        final long[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the samples would take to arrive: 1600 samples at 16000 Hz
                    // take 100 ms. On interrupt it returns 0 instead of throwing.
                    Thread.sleep(size * 1000L / RATE);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // The counter modulo RATE loops over the one-second tone, so sample 16000
                    // repeats sample 0.
                    data[offset + i] = tone[(int) (at[0]++ % RATE)];
                }
                return size;
            }
        });

        RecordActivity activity = open(RecordActivity.class);
        activity.findViewById(R.id.record_btn).performClick();
        // Robolectric only records a started service, so the intent is taken here and the service
        // is created and started by hand with start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RecordService.class, service).create().startCommand(0, 1);
        File segment = new File(AppPaths.getSegmentDir() + "0.pcm");
        // At 16 kHz mono 16-bit, one second is 32000 bytes, so more than 64000 bytes means over
        // two seconds have reached segment 0.
        waitUntil(() -> segment.length() > 2 * 32000);   // two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // on the device's clock too
        activity.findViewById(R.id.record_btn).performClick();   // pause
        return activity;
    }

    @Test
    public void aRecordingIsSavedAsAWork() throws Exception {
        RecordActivity activity = recordTwoSeconds();
        activity.findViewById(R.id.yes).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.dialog_three_secondBtn).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.titleId)).setText("晨读");
        naming.findViewById(R.id.m_sure_tv).performClick();

        // The AtomicReference lets the lambda keep the intent; getNextStartedActivity removes it,
        // so a later poll would return null even though the player had opened.
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            if (next.get() == null) {
                next.set(shadowOf(activity).getNextStartedActivity());
            }
            return next.get() != null && activity.isFinishing();
        });
        assertEquals(MusicPlayerActivity2.class.getName(), next.get().getComponent().getClassName());
        MusicInfo work = (MusicInfo) next.get().getSerializableExtra("tts_data");
        assertNotNull(work);
        assertEquals("晨读", work.lyricName);
        // The work's genre field holds the path of the recording, which is read back as 16-bit
        // samples.
        short[] recorded = Signals.fromBytes(Files.readAllBytes(new File(work.genre).toPath()));
        // The recording must hold between 32000 and 160000 samples, that is, at least the two
        // seconds recorded and under ten.
        assertTrue(recorded.length + " samples", recorded.length >= 2 * RATE && recorded.length < 10 * RATE);
        // The dominant frequency must be within 10 Hz of the 440 Hz tone fed in.
        assertEquals(440, Signals.frequency(recorded, RATE), 10);
    }

    @Test
    public void yesOnLeavingOpensTheSaveDialog() throws Exception {
        // The user records, pauses, records on, taps back and answers "是" (save): the screen stays and the save dialog opens.
        RecordActivity activity = recordTwoSeconds();
        activity.findViewById(R.id.record_btn).performClick();   // records on; the timer shows 00:00:02
        activity.findViewById(R.id.back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是", ((TextView) ask.findViewById(R.id.dlg_ok)).getText().toString());
        // Confirming must keep the screen open and replace the ask dialog with the save choices.
        ask.findViewById(R.id.dlg_ok).performClick();

        assertFalse("the screen closed without saving", activity.isFinishing());
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        assertNotNull(choices.findViewById(R.id.dialog_three_secondBtn));
    }
}
