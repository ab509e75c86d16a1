/*
 * Checks that SynthesizerManage, given an anchor id it does not recognise, returns the Ali engine
 * and rewrites the stored anchor to al_sijia.
 */
package com.telnelia.wzzyy.bl.tts;

import static org.junit.Assert.assertEquals;

import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine SynthesizerManage picks for the chosen anchor, by the prefix of its id. */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerManageTest extends BackendTestBase {

    private Class<?> engineFor(String anchorId) {
        AppSettings.getInstance(context).setVoicePersonId(anchorId);
        // The engine is picked from the anchor stored just before instance is called.
        return SynthesizerManage.instance(context).getClass();
    }

    @Test
    public void anUnknownAnchorFallsBackToSijia() {
        assertEquals(AliSynthesizer.class, engineFor("unknown"));
        assertEquals("al_sijia", AppSettings.getInstance(context).getVoicePersonId());
    }
}
