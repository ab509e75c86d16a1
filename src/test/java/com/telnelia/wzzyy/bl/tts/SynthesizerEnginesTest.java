/*
 * speaks runs one fixed Chinese text through a given anchor. It checks that SynthesizerManage
 * chose the expected engine class and that the run ended with status 0. It then checks the raw PCM
 * file: its length per Han character is in range, the audio is not silent, and the engine's
 * recorded duration agrees. Each test names one anchor and the engine class it expects.
 */
package com.telnelia.wzzyy.bl.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.api.BackendTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A text of several sentences through each engine the app picks by anchor, from SynthesizerManage
 * as the speech screen calls it: the run ends well and leaves raw.pcm (16 kHz mono 16-bit) as
 * long as speaking the text takes. The engines speak through the SDK stand-ins and the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerEnginesTest extends BackendTestBase {

    static final String TEXT = "春天来了，公园里的花都开了。小朋友们在草地上放风筝，笑声传得很远。"
            + "老人们坐在长椅上聊天，晒着暖暖的太阳。湖面上有几只小船慢慢地划过，水面泛起一圈圈波纹。";

    @Before
    public void loadAnchors() throws Exception {
        SynthesisRun.loadAnchors("soft_zh-CN-XiaoxiaoNeural");
    }

    private void speaks(String anchorId, Class<?> engine) throws Exception {
        SynthesisRun run = SynthesisRun.start(context, anchorId, TEXT);
        assertEquals(engine, run.synthesizer.getClass());
        assertTrue("no end of synthesis", run.await());
        // The run's message is the assertion text, so a failing status shows the reason the engine
        // gave.
        assertEquals(run.message, 0, run.status);

        byte[] pcm = Files.readAllBytes(new File(run.synthesizer.getRawPcmFilePath()).toPath());
        // 16 kHz × 2 bytes gives 32 bytes per millisecond, so 32000 bytes make 1000 ms.
        long millis = pcm.length / 32;
        int chars = 0;
        for (int i = 0; i < TEXT.length(); i++) {
            // Only Han characters are counted; the full-width commas and full stops are not Han.
            if (Character.UnicodeScript.of(TEXT.charAt(i)) == Character.UnicodeScript.HAN) {
                chars++;
            }
        }
        // Each character must take between 150 and 1000 ms. For 60 characters, that means between
        // 9 s and 60 s of audio.
        assertTrue("audio of " + millis + " ms for " + chars + " characters",
                millis > chars * 150L && millis < chars * 1000L);
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Samples are little-endian: the low byte is masked, the high byte is shifted, and the
            // short cast keeps the sign. Bytes 0x18, 0xFC give -1000.
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        assertTrue("silent audio", peak > 1000);
        // The duration the engine recorded must equal the length worked out from the file.
        assertEquals(millis, (long) run.synthesizer.mTtsData.durationMs);
    }

    @Test
    public void baidu() throws Exception {
        speaks("bd_0", BdSynthesizer.class);
    }

    @Test
    public void unisound() throws Exception {
        speaks("xzs_xiaoming", YZSSynthesizer.class);
    }

    @Test
    public void alibaba() throws Exception {
        speaks("al_xiaoyun", AliSynthesizer.class);
    }

    @Test
    public void tencent() throws Exception {
        speaks("tx_101001", TxSynthesizer.class);
    }

    @Test
    public void sbc() throws Exception {
        speaks("sbc_xiaoxuan", SbcApiSynthesizer.class);
    }

    @Test
    public void microsoft() throws Exception {
        speaks("soft_zh-CN-XiaoxiaoNeural", MicrosoftSynthesizer.class);
    }
}
