/*
 * Each test writes a two-second tone as WAV, opens AudioChangeActivity, picks the file and selects
 * grid items by position. It then checks the produced file's sample rate, channels, duration and
 * bit rate. The first test reads the file the play button makes; the second logs in an svip
 * account and reads the exported file.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.arthenica.mobileffmpeg.FFprobe;
import com.telnelia.wzzyy.R;
import com.welretix.codec.Mp3Info;
import com.welretix.codec.Mp3InfoReader;
import com.welretix.codec.Signals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The audio change screen makes, through its play button, a file of the sample rate, bit rate
 * and channels chosen in its grids, and saves such a file through its export.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioChangeActivityTest extends ToolTestBase {

    @Test
    public void playMakesAFileOfTheChosenRateAndChannels() throws Exception {
        // The emulated player needs to know a file before it plays it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 2 * RATE samples at RATE make two seconds, matching the 2000 ms passed to pick.
        String source = wav("speech.wav", Signals.sine(440, RATE, 2 * RATE, 8000));

        AudioChangeActivity activity = open(AudioChangeActivity.class);
        pick(source, "speech", 2000);
        // The sample rates sit in the grid m_bit_gv, the bit rates in m_sampler_gv.
        ((GridView) activity.findViewById(R.id.m_bit_gv)).performItemClick(null, 6, 6);       // "44100HZ"
        ((GridView) activity.findViewById(R.id.m_sampler_gv)).performItemClick(null, 8, 8);   // "128K"
        ((GridView) activity.findViewById(R.id.m_sound_gv)).performItemClick(null, 4, 4);     // "单声道"
        activity.findViewById(R.id.m_play_tv).performClick();
        // Conversion runs off the main thread, so the test waits until audioPath names an existing
        // .mykj file.
        waitUntil(() -> activity.audioPath != null && activity.audioPath.endsWith(".mykj")
                && new File(activity.audioPath).isFile());

        Mp3Info changed = new Mp3InfoReader().read(new File(activity.audioPath));
        assertEquals(44100, changed.getSampleRate());
        assertEquals(1, changed.getChannels());
        long durationMs = FFprobe.getMediaInformation(activity.audioPath).getDuration();
        assertEquals(2000, durationMs, 100);
        // The average bit rate is bytes * 8 * 1000 / duration in ms; 32000 bytes over 2000 ms give
        // 128000 bit/s, and the check allows 8000 bit/s either way.
        assertEquals(128000, new File(activity.audioPath).length() * 8 * 1000 / durationMs, 8000);
    }

    @Test
    public void theSavedExportKeepsTheChosenRateBitRateAndChannels() throws Exception {
        // The export is done as a logged-in svip account.
        logInWithSvip("change@mail.example");
        String source = wav("speech.wav", Signals.sine(440, RATE, 2 * RATE, 8000));

        AudioChangeActivity activity = open(AudioChangeActivity.class);
        pick(source, "speech", 2000);
        ((GridView) activity.findViewById(R.id.m_bit_gv)).performItemClick(null, 4, 4);       // "22050HZ"
        ((GridView) activity.findViewById(R.id.m_sampler_gv)).performItemClick(null, 6, 6);   // "96K"
        ((GridView) activity.findViewById(R.id.m_sound_gv)).performItemClick(null, 4, 4);     // "单声道"
        activity.findViewById(R.id.m_export_tv).performClick();
        // saveExport completes the export and returns the saved file.
        File saved = saveExport(activity);

        assertMp3(saved, 22050, 1, 2000);
        // 96000 bit/s over two seconds is about 24000 bytes; the computed rate must land within
        // 8000 bit/s of it.
        assertEquals(96000, saved.length() * 8 * 1000 / FFprobe.getMediaInformation(saved.getPath()).getDuration(), 8000);
    }
}
