/*
 * Builds a TxSynthesizer with a new ControlQueue and checks the lengths that findSynthesizerLength
 * returns from two start offsets in one text.
 */
package com.telnelia.wzzyy.bl.tts;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a synthesizer cuts its text into requests (findSynthesizerLength): at most the limit, and
 * never past the next pause tag "[N秒]"; a tag at the start goes with the text after it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextCuttingTest {

    private BaseSynthesizer synthesizer;

    @Before
    public void makeSynthesizer() {
        synthesizer = new TxSynthesizer(RuntimeEnvironment.getApplication());
        synthesizer.controlQueue = new ControlQueue();
    }

    @Test
    public void aLeadingPauseTagGoesWithTheTextAfterIt() {
        String text = "第一句[2秒]第二句[1.5秒]第三句";
        synthesizer.findSynthesizerLength(text, 0, 60);
        // From the tag on: "[2秒]第二句" up to the next tag.
        assertEquals(7, synthesizer.findSynthesizerLength(text, 3, 60));
        // From offset 10, "[1.5秒]第三句" runs to the end of the text: 9 characters, with no later tag
        // to stop at.
        assertEquals(9, synthesizer.findSynthesizerLength(text, 10, 60));
    }
}
