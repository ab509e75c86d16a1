/*
 * Writes a four-second 16 kHz mono tone as WAV and hands it to AudioCutActivity through the bus
 * message the screen listens for. It then marks a range, presses play and measures the resulting
 * file with FFprobe. It has no base class and waits with its own loop.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.welretix.codec.Signals;
import com.welretix.codec.WavHeader;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The cut screen cuts the range marked on its wave view out of an audio the test made, through
 * its own play button, the ffmpeg task and Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCutActivityTest {

    /**
     * Sample rate of the tone in hertz; four seconds are 4 * RATE = 64000 samples.
     */
    private static final int RATE = 16000;

    /**
     * A new folder for each test, deleted by JUnit afterwards, holding the tone.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void playCutsTheMarkedRange() throws Exception {
        String tone = new File(dir.getRoot(), "tone.wav").getPath();
        short[] samples = Signals.sine(440, RATE, 4 * RATE, 8000);
        try (RandomAccessFile rf = new RandomAccessFile(tone, "rw")) {
            // The header's data size is 128000 bytes, two bytes per 16-bit mono sample.
            WavHeader.write(rf, samples.length * 2, 1, RATE, 16);
            rf.write(Signals.toBytes(samples));
        }
        // The emulated player needs to know a file before it plays it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        AudioCutActivity activity = Robolectric.buildActivity(AudioCutActivity.class).setup().get();
        Mp3Info picked = new Mp3Info();
        picked.setTitle("tone");
        picked.setUrl(tone);
        picked.setDuration(4000);
        BusMessage message = new BusMessage("update_audio");
        message.setMp3Info(picked);
        // Posted on the refresh tag as update_audio, with the file's path and its 4000 ms
        // duration; the idle then delivers it to the screen on the main thread.
        RxBus.get().post("refresh", message);
        shadowOf(Looper.getMainLooper()).idle();

        // Marks 1 to 3, so the cut should last 2000 ms, the value checked below within 100 ms.
        activity.onCutChanged(1, 3);
        activity.findViewById(R.id.m_play_tv).performClick();

        long end = System.currentTimeMillis() + 60000;
        // Runs due main looper messages until the screen reports isPrepared, giving up after 60
        // seconds of real time; it does not move the looper's clock.
        while (!activity.isPrepared && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the cut did not finish in time", activity.isPrepared);
        // Once isPrepared is set, audioPath names the cut file.
        MediaInformation cut = FFprobe.getMediaInformation(activity.audioPath);
        assertNotNull(cut);
        assertEquals(2000, cut.getDuration(), 100);
    }
}
