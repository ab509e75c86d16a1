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
 * The voice changer exports the picked audio with the effect chosen in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFmodActivityTest extends ToolTestBase {

    @Test
    public void theLolitaVoiceRaisesThePitch() throws Exception {
        logInWithSvip("fmod@mail.example");
        String source = wav("voice.wav", Signals.sine(300, RATE, 2 * RATE, 8000));

        AudioFmodActivity activity = open(AudioFmodActivity.class);
        pick(source, "voice", 2000);
        ((GridView) activity.findViewById(R.id.m_fmod_gv)).performItemClick(null, 2, 2);   // "萝莉"
        activity.findViewById(R.id.m_export_tv).performClick();
        MusicInfo work = confirmExport(activity);

        // The effect raises the pitch 1.8 times and keeps the length.
        short[] changed = Signals.fromBytes(Files.readAllBytes(new File(work.localPath).toPath()));
        assertEquals(2 * RATE, changed.length, RATE / 10);
        changed = Arrays.copyOfRange(changed, 1600, changed.length - 1600);   // the edges
        assertEquals(1.8 * 300, Signals.frequency(changed, RATE), 15);
    }
}
