/*
 * Checks ChargeRepository's quotas. Without a membership, each tool gets the server's configured
 * number of free uses a day, counted per tool. A VIP status of "1" makes every check pass and
 * gives VIP type 1. Statuses of "0" count as no membership.
 */
package com.telnelia.wzzyy.SoundCloneManager.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeRepositoryTest extends BackendTestBase {

    @Test
    public void withoutAMembershipEachToolHasTheConfiguredFreeUsesADay() throws Exception {
        // Both statuses are set to "-1", so neither kind of membership applies.
        AppSettings.getInstance(context).setVipStatus("-1");
        AppSettings.getInstance(context).setSVipStatus("-1");
        // The server's configuration gives one free use a day.
        freeToolUsesOnServer(1);
        ChargeRepository charges = new ChargeRepository(context);

        // With one free use configured, the first check uses it up and the second finds none left.
        assertTrue(charges.hasFreeTimes());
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

        // Repeated checks stay true for a member, so nothing is used up.
        assertTrue(charges.hasRemainingCount());
        assertTrue(charges.hasRemainingCount());
        assertTrue(charges.isVip());
        assertEquals(1, charges.getVipType());
    }

    @Test
    public void anExpiredMembershipIsNoMembership() {
        AppSettings.getInstance(context).setVipStatus("0");
        AppSettings.getInstance(context).setSVipStatus("0");
        ChargeRepository charges = new ChargeRepository(context);

        assertFalse(charges.isVip());
        // With no membership in force, getLimit returns -1.
        assertEquals(-1, charges.getLimit());
    }
}
