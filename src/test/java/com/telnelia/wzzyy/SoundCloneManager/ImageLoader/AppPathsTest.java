package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.common.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPathsTest {

    @Test
    public void pathsAreBuiltUnderTheStorageDirectories() {
        assertEquals(StoragePaths.getRootDir() + "crop.jpg", AppPaths.getCropPath());
        // Not the tmp directory, which every synthesis empties as it starts.
        assertEquals(StoragePaths.getRootDir() + "audio/", AppPaths.getSegmentDir());
        // What the recorder and the synthesiser write, the players read back from one directory.
        assertEquals(AppPaths.getAudioDir(), AppPaths.getMp3Dir());
        assertEquals(AppPaths.getAudioDir(), AppPaths.getVoicePrefix());
        assertEquals(AppPaths.getCachePath() + "a.mp3", AppPaths.getAudioFilePath("http://host/x/a.mp3?sign=1"));
        assertTrue(AppPaths.getVideoDir().startsWith(StoragePaths.getRootDir()));
        assertTrue(AppPaths.getVideoDir().endsWith("video/"));
    }
}
