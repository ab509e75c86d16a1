/*
 * Drives PolyphonicActivity under Robolectric with the input "行长你好". It waits for the screen to
 * mark polyphonic characters with PolyphonicSpan, opens the reading dialog from the first mark and
 * picks the second reading in the list. It then checks that the text is rewritten around that
 * character and is marked again. Confirming must close the screen and leave the corrected text in
 * SharedDataPrefs under "cache".
 */
package com.telnelia.wzzyy.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.SharedDataPrefs;

/**
 * Correcting the pronunciation: the polyphonic characters of the text are marked, a reading
 * chosen for one is written into the text as [字=pinyin], and confirming hands the text back
 * to the input.
 */
@RunWith(RobolectricTestRunner.class)
public class PolyphonicActivityTest extends ScreenTestBase {

    /**
     * Returns every PolyphonicSpan on the view's text, or an empty array while the text is still
     * plain rather than Spanned, so callers can poll it before marking has happened.
     */
    private static PolyphonicActivity.PolyphonicSpan[] marks(TextView view) {
        if (!(view.getText() instanceof Spanned)) {
            return new PolyphonicActivity.PolyphonicSpan[0];
        }
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), PolyphonicActivity.PolyphonicSpan.class);
    }

    @Test
    public void aChosenReadingIsWrittenIntoTheTextAndHandedBack() throws Exception {
        // Empties the shared value first, so the last assertion passes only if confirming wrote
        // the corrected text.
        SharedDataPrefs.put(context, "cache", "");
        PolyphonicActivity screen = Robolectric.buildActivity(PolyphonicActivity.class,
                new Intent(context, PolyphonicActivity.class).putExtra("input", "行长你好")).setup().get();
        TextView input = screen.findViewById(R.id.m_input_tv);
        waitFor(() -> marks(input).length > 0);
        PolyphonicActivity.PolyphonicSpan first = marks(input)[0];
        assertEquals("行", first.characters);

        first.onClick(input);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView readings = choice.findViewById(R.id.m_pinyin_lv);
        assertTrue(readings.getAdapter().getCount() > 1);
        // Index 1 is the second reading, which exists because of the count check above; its text
        // builds the expected bracketed form below.
        String reading = (String) readings.getAdapter().getItem(1);
        readings.performItemClick(readings.getAdapter().getView(1, null, readings), 1, 1);
        String corrected = "[行=" + reading + "]长你好";
        // Waits for both the rewritten text and renewed marks, so the confirm tap acts on text
        // that is already finished and marked again.
        waitFor(() -> corrected.equals(input.getText().toString()) && marks(input).length > 0);

        tap(screen.findViewById(R.id.m_confirm_tv));
        assertTrue(screen.isFinishing());
        assertEquals(corrected, SharedDataPrefs.get(context, "cache", ""));
    }
}
