/*
 * Builds a 6 s test clip with FFmpeg and loads it into the extract screen. It marks 2 s to 5 s by
 * calling the cut view's callback directly instead of dragging, then uses FFprobe to check that
 * the export is audio only and about 3 s long.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.telnelia.wzzyy.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The extract screen takes the audio of the range marked on its cut view out of a video picked
 * from the device's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioExtractActivityTest extends ToolTestBase {

    @Test
    public void exportTakesTheMarkedAudioOutOfTheVideo() throws Exception {
        logInWithSvip("extract@mail.example");
        String video = new File(dir.getRoot(), "clip.mp4").getPath();
        // execute returns 0 on success. The sine and test-pattern sources both last 6 s, and
        // -shortest stops at the shorter one, so the clip is 6 s long.
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=frequency=440:sample_rate=16000:duration=6"
                + " -f lavfi -i testsrc=size=64x64:rate=10:duration=6 -shortest " + video));

        AudioExtractActivity activity = open(AudioExtractActivity.class);
        pickVideo(activity, video);
        activity.onCutChanged(2, 5);   // what the cut view tells when the user drags its marks
        activity.findViewById(R.id.export).performClick();
        confirmExport(activity);

        // audioPath is read straight off the activity once confirmExport has returned.
        MediaInformation extracted = FFprobe.getMediaInformation(activity.audioPath);
        assertNotNull(extracted);
        assertEquals(1, extracted.getStreams().size());
        assertEquals("audio", extracted.getStreams().get(0).getType());
        // Marks at 2 s and 5 s give 3000 ms, with 150 ms of slack.
        assertEquals(3000, extracted.getDuration(), 150);
    }
}
