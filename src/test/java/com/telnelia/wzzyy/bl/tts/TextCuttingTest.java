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
    public void aShortTextGoesWhole() {
        assertEquals(7, synthesizer.findSynthesizerLength("今天天气很好。", 0, 60));
    }

    @Test
    public void aLongTextIsCutAtTheLimit() {
        String text = "春天来了，公园里的花都开了。小朋友们在草地上放风筝，笑声传得很远。";
        assertEquals(10, synthesizer.findSynthesizerLength(text, 0, 10));
        assertEquals(10, synthesizer.findSynthesizerLength(text, 10, 10));
        assertEquals(text.length() - 30, synthesizer.findSynthesizerLength(text, 30, 10));
    }

    @Test
    public void aCutStopsBeforeThePauseTag() {
        assertEquals(3, synthesizer.findSynthesizerLength("第一句[2秒]第二句", 0, 60));
    }

    @Test
    public void aLeadingPauseTagGoesWithTheTextAfterIt() {
        String text = "第一句[2秒]第二句[1.5秒]第三句";
        synthesizer.findSynthesizerLength(text, 0, 60);
        // From the tag on: "[2秒]第二句" up to the next tag.
        assertEquals(7, synthesizer.findSynthesizerLength(text, 3, 60));
        assertEquals(9, synthesizer.findSynthesizerLength(text, 10, 60));
    }
}
