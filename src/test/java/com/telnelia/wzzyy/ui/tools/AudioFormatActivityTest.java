/*
 * Converts a 2 s 440 Hz WAV to FLAC through the format grid and checks the saved work. Its
 * fileName must end in .flac, and its localPath must hold a file that FFprobe reads as flac of the
 * same length.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.welretix.codec.Signals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The format screen converts the picked audio to the format chosen in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFormatActivityTest extends ToolTestBase {

    @Test
    public void flacIsExportedAsAReadableFlacFile() throws Exception {
        logInWithSvip("format@mail.example");
        String source = wav("speech.wav", Signals.sine(440, RATE, 2 * RATE, 8000));

        AudioFormatActivity activity = open(AudioFormatActivity.class);
        pick(source, "speech", 2000);
        ((GridView) activity.findViewById(R.id.m_format_gv)).performItemClick(null, 5, 5);   // "flac"
        activity.findViewById(R.id.m_export_tv).performClick();
        MusicInfo work = confirmExport(activity);

        assertTrue(work.fileName, work.fileName.endsWith(".flac"));
        MediaInformation converted = FFprobe.getMediaInformation(work.localPath);
        assertNotNull(converted);
        assertEquals("flac", converted.getFormat());
        // 2 s goes in, so 2000 ms must come out, within 50 ms.
        assertEquals(2000, converted.getDuration(), 50);
    }
}
