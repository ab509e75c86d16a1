/*
 * Seeds external storage with four files, opens the text import screen, and checks its list, name
 * filter, refusal and hand-over. The test registers itself on the bus under the "refresh" tag, so
 * onRefresh collects what the screen posts when the user goes on. It unregisters before asserting,
 * so later posts do not reach this list.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The text import screen lists the device's non-empty text and Word files, filters them by the
 * name typed, and hands the chosen one to the screen that opened it; going on with none chosen
 * is refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class TextWordActivityTest extends ToolTestBase {

    /**
     * onRefresh fills this on the main thread, and the test reads it only after idling the main
     * loop.
     */
    private final List<RxEvent> handed = new ArrayList<>();

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        handed.add(event);
    }

    @Test
    public void theChosenTextFileIsHandedOn() throws Exception {
        // Only story.txt and notes.doc should be listed, because empty.txt has no content and
        // song.mp3 is neither text nor Word.
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        Files.write(new File(docs, "story.txt").toPath(), "从前有座山".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "notes.doc").toPath(), new byte[2048]);
        Files.write(new File(docs, "empty.txt").toPath(), new byte[0]);
        Files.write(new File(docs, "song.mp3").toPath(), new byte[100]);
        RxBus.get().register(this);

        TextWordActivity activity = open(TextWordActivity.class);
        ListView list = activity.findViewById(R.id.m_txt_lv);
        // The scan fills the list asynchronously; a count of 2 confirms that both exclusions held.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        activity.findViewById(R.id.m_next_tv).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("请先选择音频，然后才可以进入下一步！", ((TextView) refused.findViewById(R.id.message)).getText().toString());
        refused.dismiss();

        ((EditText) activity.findViewById(R.id.m_input_et)).setText("notes");
        // Typing "notes" narrows the list at once to the one Word file, which moves to position 0.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one tap per turn of the main loop
        activity.findViewById(R.id.m_next_tv).performClick();

        shadowOf(Looper.getMainLooper()).idle();   // the bus hands it on through the main thread
        RxBus.get().unregister(this);
        assertEquals(1, handed.size());
        assertEquals("update_audio", handed.get(0).tag);
        assertEquals("txt", handed.get(0).getType());
        Mp3Info file = handed.get(0).getData();
        assertEquals("notes.doc", file.getFileName());
        // The 2048 bytes written above are shown as 2KB.
        assertEquals("2KB", file.getFileSize());
        assertTrue(activity.isFinishing());
        // The refusal was dismissed earlier and must not come back after the successful hand-over.
        assertFalse(refused.isShowing());
    }
}
