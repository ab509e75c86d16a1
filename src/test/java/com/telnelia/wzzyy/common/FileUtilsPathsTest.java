/*
 * Checks FileUtils' path helpers: the extension comes from the last name only, so the dot in
 * folder b.c does not count and a name with no dot gives an empty string; a path is local unless
 * it is a link; and extractUrl pulls the url value out of a JSON string.
 */
package com.telnelia.wzzyy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileUtilsPathsTest {

    @Test
    public void namesAndLinksAreTold() {
        assertEquals("mp4", FileUtils.getExtension("/a/b.c/v.mp4"));
        assertEquals("", FileUtils.getExtension("/a/b.c/v"));
        assertEquals("v", FileUtils.getBaseName("/a/v.mp4"));
        assertTrue(FileUtils.isLocal("/sdcard/a.mp3"));
        assertFalse(FileUtils.isLocal("https://host/a.mp3"));
        assertEquals("http://h/f.txt", FileUtils.extractUrl("{\"url\":\"http://h/f.txt\"}"));
    }
}
