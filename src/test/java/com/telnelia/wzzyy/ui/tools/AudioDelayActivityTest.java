package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.welretix.codec.Signals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The pause tool cuts every pause longer than the one set on its bar (120 ms at first) down to
 * that length, and exports the shorter audio.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDelayActivityTest extends ToolTestBase {

    @Test
    public void aLongPauseIsCutShort() throws Exception {
        logInWithSvip("delay@mail.example");
        short[] tone = Signals.sine(440, RATE, RATE, 8000);
        short[] speech = new short[4 * RATE];   // a second of tone, two of silence, a second of tone
        System.arraycopy(tone, 0, speech, 0, RATE);
        System.arraycopy(tone, 0, speech, 3 * RATE, RATE);
        String source = wav("pause.wav", speech);

        AudioDelayActivity activity = open(AudioDelayActivity.class);
        pick(source, "pause", 4000);
        activity.findViewById(R.id.m_sure_tv).performClick();
        waitUntil(() -> "缩短音频成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.m_share_ll).performClick();
        MusicInfo work = confirmExport(activity);

        long millis = new File(work.genre).length() / 32;   // 16 kHz mono 16-bit
        assertTrue(millis + " ms", millis > 1900 && millis < 2600);
    }
}
