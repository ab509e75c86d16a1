/*
 * Exports a 440 Hz tone through the volume grid and compares the RMS level of the result with the
 * source's. The tone is at amplitude 4000, so doubling gives 8000, well inside 16-bit range, and
 * no clipping skews the level. The second test checks that a level picked after one export
 * replaces the earlier choice.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.welretix.codec.Signals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The volume screen exports the picked audio at the level chosen in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVolumeActivityTest extends ToolTestBase {

    @Test
    public void twiceTheVolumeDoublesTheLevel() throws Exception {
        logInWithSvip("volume@mail.example");
        short[] tone = Signals.sine(440, RATE, 2 * RATE, 4000);
        String source = wav("tone.wav", tone);

        AudioVolumeActivity activity = open(AudioVolumeActivity.class);
        pick(source, "tone", 2000);
        ((GridView) activity.findViewById(R.id.m_volume_gv)).performItemClick(null, 2, 2);   // "2.0倍"
        activity.findViewById(R.id.m_export_tv).performClick();
        MusicInfo work = confirmExport(activity);

        // The work's genre file is read as raw samples. 1600 samples are 0.1 s at 16 kHz.
        short[] louder = Signals.fromBytes(Files.readAllBytes(new File(work.genre).toPath()));
        // The tone's RMS is about 2828, so about 5657 is expected, within about 566.
        louder = Arrays.copyOfRange(louder, 1600, louder.length - 1600);   // the mp3 step's edges
        // The 24 kbit/s mp3 step on the way loses some 5 % of the level; 1.5 or 2.5 times is far off.
        assertEquals(2 * Signals.rms(tone), Signals.rms(louder), 0.2 * Signals.rms(tone));
    }

    @Test
    public void aLevelChosenAfterAnExportIsTheOneExportedNext() throws Exception {
        // The user exports at 2.0倍, then picks 系统默认 and exports again: that export has the tone's own level.
        logInWithSvip("again@mail.example");
        short[] tone = Signals.sine(440, RATE, 2 * RATE, 4000);
        AudioVolumeActivity activity = open(AudioVolumeActivity.class);
        pick(wav("tone.wav", tone), "tone", 2000);
        GridView levels = activity.findViewById(R.id.m_volume_gv);
        levels.performItemClick(null, 2, 2);   // "2.0倍"
        activity.findViewById(R.id.m_export_tv).performClick();
        // The first export's result is ignored; only the choice made after it matters.
        confirmExport(activity);
        levels.performItemClick(null, 0, 0);   // "系统默认"
        activity.findViewById(R.id.m_export_tv).performClick();
        MusicInfo work = confirmExport(activity);

        short[] level = Signals.fromBytes(Files.readAllBytes(new File(work.genre).toPath()));
        level = Arrays.copyOfRange(level, 1600, level.length - 1600);   // the mp3 step's edges
        // The level must be back at the tone's own RMS, about 2828, within the same 20 %.
        assertEquals(Signals.rms(tone), Signals.rms(level), 0.2 * Signals.rms(tone));
    }
}
