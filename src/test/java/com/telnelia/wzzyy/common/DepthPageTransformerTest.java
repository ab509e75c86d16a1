package com.telnelia.wzzyy.common;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice-over anchors' pager: a page swiped part way and back stands at full size. */
@RunWith(RobolectricTestRunner.class)
public class DepthPageTransformerTest {

    @Test
    public void aPageSwipedHalfWayAndBackIsFullSizeAgain() {
        View page = new View(RuntimeEnvironment.getApplication());
        DepthPageTransformer transformer = new DepthPageTransformer();
        transformer.transformPage(page, -0.5f);
        transformer.transformPage(page, 0f);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(1f, page.getScaleY(), 0f);
    }
}
