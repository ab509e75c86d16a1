/*
 * Checks that ConfigManager reads its settings from the file at StoragePaths.configFilePath(),
 * where every value is stored as a string and converted by the getter's own type, and that update
 * keeps received values so a new instance sees them. Booleans come from "1" and "0", and each
 * getter has a default for a key that is absent or whose text does not parse.
 */
package com.telnelia.wzzyy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telnelia.wzzyy.common.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theKeptConfigurationIsParsedByType() throws Exception {
        // The file is written before the manager is built, since the test expects the constructor
        // to load it.
        try (FileOutputStream out = new FileOutputStream(StoragePaths.configFilePath())) {
            out.write(("{\"anchorDetailVersion\":\"7\",\"sbcEnable\":\"1\",\"showShare\":\"0\","
                    + "\"cdnUrl\":\"http://cdn.example/\",\"maxTextSize\":\"oops\"}").getBytes(StandardCharsets.UTF_8));
        }
        ConfigManager config = new ConfigManager(context);
        // The string "7" becomes the int 7.
        assertEquals(7, config.getAnchorDetailVersion());
        assertTrue(config.isSbcEnable());
        assertFalse(config.isShowShare());
        assertEquals("http://cdn.example/", config.getCdnUrl());
        // A value that does not parse reads as the default, as does a key never sent.
        assertEquals(5000, config.getMaxTextSize());
        // aliTokenInvalidTime is not in the file at all, so 600 comes from its default.
        assertEquals(600, config.getAliTokenInvalidTime());
    }

    @Test
    public void valuesFromTheServerAreKeptForTheNextStart() {
        Map<String, String> received = new HashMap<>();
        received.put("bannerVersion", "3");
        received.put("splashAdRefreshTime", "60000");
        // The first instance only stores the map; the second one below has to read the values back
        // from storage.
        new ConfigManager(context).update(received);

        ConfigManager next = new ConfigManager(context);
        assertEquals(3, next.getBannerVersion());
        // Stored as "60000", read back as a long.
        assertEquals(60000L, next.getSplashAdRefreshTime());
    }
}
