/*
 * Opens the picker from the format tool, picks a WAV in the all-files tab, and checks that the
 * tool receives it. A second test checks that pressing next with nothing picked is stopped by a
 * dialog. The picker and the tool are both live activities, so the hand-back is only seen after
 * the main looper runs.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.fileselect.FileSelectView;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.fragment.AllFolderFragment;
import com.welretix.codec.Signals;
import com.welretix.codec.WavHeader;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The audio picker a tool opens hands the file the user picks back to that tool on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSelectActivityTest extends ToolTestBase {

    @Test
    public void theFilePickedInAllFilesReachesTheTool() throws Exception {
        // The shadow player reports 1000 ms and no delay for any source, so the picked file can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File song = new File(Environment.getExternalStorageDirectory(), "song.wav");
        short[] samples = Signals.sine(440, RATE, RATE, 8000);
        // The WAV header takes the data size in bytes (two per 16-bit sample), then mono, the rate
        // and 16 bits; the samples follow it.
        try (RandomAccessFile rf = new RandomAccessFile(song, "rw")) {
            WavHeader.write(rf, samples.length * 2, 1, RATE, 16);
            rf.write(Signals.toBytes(samples));
        }

        AudioFormatActivity tool = open(AudioFormatActivity.class);
        tool.findViewById(R.id.m_add_rl).performClick();
        // The add button must start AudioSelectActivity, and that same intent is reused to open
        // it.
        Intent started = shadowOf(tool).getNextStartedActivity();
        assertEquals(AudioSelectActivity.class.getName(), started.getComponent().getClassName());
        AudioSelectActivity picker = open(AudioSelectActivity.class, started);

        View allFiles = allFilesTab(picker);
        FileSelectView files = allFiles.findViewById(R.id.m_folder_lv);
        // The row is looked up by its file rather than assumed, since the storage root may list
        // other entries.
        files.performItemClick(null, indexOf(files, song), 0);
        allFiles.findViewById(R.id.m_next_tv).performClick();
        // Running the main looper delivers the pick to the tool.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        // The tool must show the file name, reveal its media row, and keep the full path as its
        // source.
        assertEquals("song.wav", ((TextView) tool.findViewById(R.id.m_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, tool.findViewById(R.id.m_media_rl).getVisibility());
        assertEquals(song.getPath(), tool.sourcePath);
    }

    @Test
    public void goingOnWithoutAFileIsRefused() throws Exception {
        // The picker opens with no intent, no login and no selection, so next must be refused.
        AudioSelectActivity picker = open(AudioSelectActivity.class);
        allFilesTab(picker).findViewById(R.id.m_next_tv).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(picker.isFinishing());
    }

    /**
     * Returns the root view of the picker's AllFolderFragment, and fails the test if none is
     * attached.
     */
    private static View allFilesTab(AudioSelectActivity picker) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllFolderFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no all-files tab");
    }

    /**
     * Finds the row whose adapter item equals the file, so the items must be File objects. Fails
     * with the file's name if it is not listed.
     */
    private static int indexOf(FileSelectView files, File file) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (file.equals(files.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(file + " is not listed");
    }
}
