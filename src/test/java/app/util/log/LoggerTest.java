/*
 * Runs under Robolectric and checks that Logger writes debug lines and info lines to two separate
 * files, each line marked with its level letter and tag.
 */
package app.util.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void debugLinesAndOtherLinesGoToTheirOwnFiles() throws Exception {
        Logger.debug("tag", "first debug line");
        Logger.log("tag", "first info line");

        // debugDir and logDir are read as files, not as directories.
        String debug = new String(Files.readAllBytes(new File(Logger.debugDir).toPath()), StandardCharsets.UTF_8);
        String log = new String(Files.readAllBytes(new File(Logger.logDir).toPath()), StandardCharsets.UTF_8);
        // Debug lines carry D/ and info lines I/, and neither file holds the other's line.
        assertTrue(debug.contains("D/tag: first debug line"));
        assertFalse(debug.contains("first info line"));
        assertTrue(log.contains("I/tag: first info line"));
        assertFalse(log.contains("first debug line"));
    }
}
