package com.telnelia.wzzyy.SoundCloneManager.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telnelia.wzzyy.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutAMembershipEachToolHasItsFreeUsesADay() {
        AppSettings.getInstance(context).setVipStatus("-1");
        AppSettings.getInstance(context).setSVipStatus("-1");
        ChargeRepository charges = new ChargeRepository(context);

        for (int i = 0; i < ChargeRepository.FREE_TIMES_PER_DAY; i++) {
            assertTrue(charges.hasFreeTimes());
        }
        assertFalse(charges.hasFreeTimes());
        // Another tool counts its own uses.
        assertTrue(charges.hasQuota());
        // The count is kept, so a restart gives no new uses.
        assertFalse(new ChargeRepository(context).hasFreeTimes());
    }

    @Test
    public void aMemberIsNotCounted() {
        AppSettings.getInstance(context).setVipStatus("1");
        ChargeRepository charges = new ChargeRepository(context);

        for (int i = 0; i <= ChargeRepository.FREE_TIMES_PER_DAY; i++) {
            assertTrue(charges.hasRemainingCount());
        }
        assertTrue(charges.isVip());
        assertEquals(1, charges.getVipType());
    }

    @Test
    public void anExpiredMembershipIsNoMembership() {
        AppSettings.getInstance(context).setVipStatus("0");
        AppSettings.getInstance(context).setSVipStatus("0");
        ChargeRepository charges = new ChargeRepository(context);

        assertFalse(charges.isVip());
        assertEquals(-1, charges.getLimit());
    }
}
