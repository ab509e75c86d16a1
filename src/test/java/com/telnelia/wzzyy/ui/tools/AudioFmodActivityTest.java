/*
 * Exports a 300 Hz tone through the voice changer with two effects in turn. It measures the pitch
 * of each MP3 by decoding it back to samples. Both exports share the activity and the title, so
 * the second file must carry the new effect rather than the first one.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.telnelia.wzzyy.R;
import com.welretix.codec.Mp3Decoder;
import com.welretix.codec.Signals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice changer saves the picked audio, as an MP3, with the effect chosen in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFmodActivityTest extends ToolTestBase {

    @Test
    public void eachEffectIsSavedWithItsOwnPitch() throws Exception {
        logInWithSvip("fmod@mail.example");
        String source = wav("voice.wav", Signals.sine(300, RATE, 2 * RATE, 8000));

        AudioFmodActivity activity = open(AudioFmodActivity.class);
        pick(source, "voice", 2000);
        GridView effects = activity.findViewById(R.id.m_fmod_gv);
        effects.performItemClick(null, 2, 2);   // "萝莉"
        activity.findViewById(R.id.m_export_tv).performClick();
        File saved = saveExport(activity);

        // A real MP3 of the same length, its pitch raised 1.8 times.
        assertMp3(saved, RATE, 1, 2000);
        // 1.8 times 300 Hz is 540 Hz, with 15 Hz of slack for the MP3 round trip and the estimate.
        assertEquals(1.8 * 300, pitchOf(saved), 15);

        // The same clip exported again under the same title with "大叔": the file holds the new effect.
        effects.performItemClick(null, 1, 1);
        activity.findViewById(R.id.m_export_tv).performClick();
        // 0.8 times 300 Hz is 240 Hz.
        assertEquals(0.8 * 300, pitchOf(saveExport(activity)), 15);
    }

    /**
     * Decodes the whole file into memory and checks that the decoder returned 0. It then cuts 3200
     * samples (0.2 s at 16 kHz) from each end and estimates the main frequency of the rest. A file
     * shorter than 6400 samples makes the trim throw.
     */
    private static double pitchOf(File mp3) throws Exception {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        Mp3Decoder decoder = new Mp3Decoder();
        decoder.setInput(new FileInputStream(mp3));
        decoder.setOutput(pcm);
        assertEquals(0, decoder.decode());
        short[] changed = Signals.fromBytes(pcm.toByteArray());
        changed = Arrays.copyOfRange(changed, 3200, changed.length - 3200);   // the edges
        return Signals.frequency(changed, RATE);
    }
}
