/*
 * Mixes a 1 s 300 Hz music loop with a 2 s 1000 Hz voice, with one second of music alone before
 * and after. It then measures each tone's level in time windows of the raw result. A second test
 * mixes over a raw recording first and then over a WAV, and checks that the WAV still exists.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.welretix.codec.Signals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The background music screen lays the voice over the music, the music playing alone for the
 * chosen seconds before and after it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMusicActivityTest extends ToolTestBase {

    @Test
    public void theVoiceIsMixedIntoTheMusicAfterTheIntro() throws Exception {
        logInWithSvip("music@mail.example");
        String music = wav("music.wav", Signals.sine(300, RATE, RATE, 8000));   // looped as needed
        String voice = wav("voice.wav", Signals.sine(1000, RATE, 2 * RATE, 8000));

        AudioMusicActivity activity = open(AudioMusicActivity.class);
        // The music slot is filled first, then the voice slot, each through its own button and
        // pick.
        activity.findViewById(R.id.m_add_music_rl).performClick();
        pick(music, "music", 1000);
        activity.findViewById(R.id.add_ft_audio).performClick();
        pick(voice, "voice", 2000);
        ((SeekBar) activity.findViewById(R.id.bg_delay_seekbar)).setProgress(1);
        ((SeekBar) activity.findViewById(R.id.ft_delay_seekbar)).setProgress(1);
        // Both bars at 1 give one second of music alone before the voice and one after it.
        activity.findViewById(R.id.m_export_tv).performClick();
        MusicInfo work = confirmExport(activity);

        // The file at the work's genre path is read as raw 16-bit samples, with no header skipped.
        short[] mix = Signals.fromBytes(Files.readAllBytes(new File(work.genre).toPath()));
        // 1 s of music, the 2 s voice over the music, 1 s of music.
        assertEquals(4 * RATE, mix.length, RATE / 10);
        // The windows stay 0.2 s clear of the joins at 1 s and 3 s, so a ramp at either edge does
        // not blur the measure.
        double voiceBefore = amplitude(mix, 1000, 0, 0.8);
        double voiceDuring = amplitude(mix, 1000, 1.2, 2.8);
        double voiceAfter = amplitude(mix, 1000, 3.2, 3.9);
        assertTrue(voiceDuring > 1000);
        // Outside the voice, the 1000 Hz level must be under a twentieth of its level inside.
        assertTrue(voiceBefore < voiceDuring / 20 && voiceAfter < voiceDuring / 20);
        // The music must sound in all three windows, including under the voice.
        assertTrue(amplitude(mix, 300, 0, 0.8) > 1000);
        assertTrue(amplitude(mix, 300, 1.2, 2.8) > 1000);
        assertTrue(amplitude(mix, 300, 3.2, 3.9) > 1000);
    }

    @Test
    public void musicPickedAfterARecordingIsKept() throws Exception {
        // The user mixes over a raw recording, then over a WAV file of theirs: that WAV must still exist.
        logInWithSvip("musickeep@mail.example");
        File pcm = dir.newFile("rec.pcm");
        Files.write(pcm.toPath(), Signals.toBytes(Signals.sine(300, RATE, RATE, 8000)));
        String music = wav("music.wav", Signals.sine(300, RATE, RATE, 8000));
        String voice = wav("voice.wav", Signals.sine(1000, RATE, RATE, 8000));

        AudioMusicActivity activity = open(AudioMusicActivity.class);
        activity.findViewById(R.id.m_add_music_rl).performClick();
        pick(pcm.getPath(), "rec", 1000);
        activity.findViewById(R.id.add_ft_audio).performClick();
        pick(voice, "voice", 1000);
        activity.findViewById(R.id.m_export_tv).performClick();
        confirmExport(activity);
        // The second pick replaces the recorded music with the WAV before the second export.
        activity.findViewById(R.id.m_change_music_tv).performClick();
        pick(music, "music", 1000);
        activity.findViewById(R.id.m_export_tv).performClick();
        confirmExport(activity);

        assertTrue("the picked music was deleted", new File(music).exists());
    }

    /** Amplitude of the frequency in the samples between the two times (seconds). */
    private static double amplitude(short[] s, double frequency, double from, double to) {
        int start = (int) (from * RATE);
        // end is clamped to the array, so a window that runs past the end just shrinks.
        int end = Math.min(s.length, (int) (to * RATE));
        double re = 0;
        double im = 0;
        for (int i = start; i < end; i++) {
            double phase = 2 * Math.PI * frequency * i / RATE;
            re += s[i] * Math.cos(phase);
            im += s[i] * Math.sin(phase);
        }
        return 2 * Math.hypot(re, im) / (end - start);
    }
}
