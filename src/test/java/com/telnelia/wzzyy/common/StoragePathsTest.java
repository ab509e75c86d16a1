package com.telnelia.wzzyy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void directoriesLieUnderTheAppFilesDirAndExist() {
        Context context = RuntimeEnvironment.getApplication();
        String root = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
        assertEquals(root, StoragePaths.getRootDir());
        assertEquals(root + "conf" + File.separator, StoragePaths.confDirPath());
        assertTrue(new File(StoragePaths.musicDirPath()).isDirectory());
    }
}
