package com.telnelia.wzzyy.bl.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** An error of the engine ends the synthesis and reaches the listener with its code and message. */
@RunWith(RobolectricTestRunner.class)
public class EngineErrorTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theEnginesErrorReachesTheListener() throws Exception {
        // Only a pause: after the silence nothing is left to speak, which the engine refuses.
        SynthesisRun run = SynthesisRun.start(RuntimeEnvironment.getApplication(), "bd_0", "[1秒]");
        assertTrue("no end of synthesis", run.await());
        assertEquals(SpeechSynthesizer.ERROR_TEXT_EMPTY, run.status);
        assertEquals("text is empty", run.message);
    }
}
