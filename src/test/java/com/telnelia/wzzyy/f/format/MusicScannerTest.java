/*
 * Checks the local music scanner against a temporary folder of zero-filled files. Only files with
 * audio extensions, in either case, are returned, sorted by name, with size and path set and the
 * extension removed from the title. A missing folder must yield an empty list. Duration formatting
 * from milliseconds is checked separately.
 */
package com.telnelia.wzzyy.f.format;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void file(String name, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void audioFilesOfAFolderAreFoundByNameAndOthersSkipped() throws Exception {
        // Written out of order and with an upper-case extension, so the expected a-then-b result
        // shows both sorting and case-insensitive matching.
        file("b.WAV", 20);
        file("a.mp3", 10);
        file("notes.txt", 5);
        // A directory with an audio-like name must be skipped, so only regular files count.
        folder.newFolder("sub.mp3");

        List<LocalMusic> found = MusicScanner.scanFolder(folder.getRoot());

        assertEquals(2, found.size());
        assertEquals("a", found.get(0).title);
        assertEquals(10, found.get(0).size);
        assertEquals(new File(folder.getRoot(), "a.mp3").getPath(), found.get(0).path);
        assertEquals("b", found.get(1).title);
        // A folder that does not exist must give an empty list rather than throw.
        assertEquals(0, MusicScanner.scanFolder(new File(folder.getRoot(), "missing")).size());
    }

    @Test
    public void durationsAreShownAsMinutesAndSeconds() {
        // 125000 ms is 125 s, that is 2 min 5 s, shown as "02:05" with both fields padded.
        assertEquals("02:05", MusicScanner.formatDuration(125000));
        // 3661000 ms is 1 h 1 min 1 s; once an hour is reached an hours field is added in front,
        // itself unpadded.
        assertEquals("1:01:01", MusicScanner.formatDuration(3661000));
    }
}
