package com.telnelia.wzzyy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNewInstanceReadsWhatTheOldOneWrote() {
        AppSettings before = new AppSettings(context);
        before.setVoicePersonId("tx_101");
        before.setVoiceSpeed(70);
        before.setBackgroundMusicName("晨光");
        before.setBackgroundMusicVolume(0.4f);
        before.setSVipStatus("1");
        before.setTextSamplesVersion(12);

        AppSettings after = new AppSettings(context);
        assertEquals("tx_101", after.getVoicePersonId());
        assertEquals("70", after.getVoiceSpeed());
        assertEquals("晨光", after.getBackgroundMusicName());
        assertEquals(0.4f, after.getMusicVolume(), 0.0001f);
        assertEquals("1", after.getVipType());
        assertEquals(12, after.getTextSamplesVersion());
    }

    @Test
    public void anAnchorChosenIsTheVoiceTheEnginesRead() {
        AppSettings settings = new AppSettings(context);
        settings.setAnchorId("al_xiaoyun");
        settings.setAnchorSvip("1");
        settings.setSpeed(30);
        assertEquals("al_xiaoyun", settings.getVoicePersionId());
        assertTrue(settings.isSVipVoicePerson());
        assertEquals("30", settings.getVoiceSpeed());
    }

    @Test
    public void aFreshInstallHasTheDefaultVoiceAndNoMembership() {
        AppSettings settings = new AppSettings(context);
        assertEquals("al_sijia", settings.getVoicePersonId());
        assertEquals("50", settings.getSpeed());
        assertEquals("-1", settings.getVipStatus());
        assertEquals("", settings.getBackgroundMusicName());
        assertFalse(settings.isBackgroundMusic());
    }
}
