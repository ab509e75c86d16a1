package com.telnelia.wzzyy.bl.tts;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telnelia.wzzyy.common.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The engine SynthesizerManage picks for the chosen anchor, by the prefix of its id. */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerManageTest {

    private final Context context = RuntimeEnvironment.getApplication();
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

    private Class<?> engineFor(String anchorId) {
        AppSettings.getInstance(context).setVoicePersonId(anchorId);
        return SynthesizerManage.instance(context).getClass();
    }

    @Test
    public void anUnknownAnchorFallsBackToSijia() {
        assertEquals(AliSynthesizer.class, engineFor("unknown"));
        assertEquals("al_sijia", AppSettings.getInstance(context).getVoicePersonId());
    }
}
