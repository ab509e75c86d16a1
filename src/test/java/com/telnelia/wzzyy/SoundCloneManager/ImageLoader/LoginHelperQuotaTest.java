/*
 * Checks LoginHelper.checkQuota, which takes a membership flag, a feature key, a limit and a used
 * count, and returns 0 when the use may go ahead. For a member, the used count passed in decides
 * the result. For anyone else, the count stored on the device under the feature's key decides it.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.util.SharedDataPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperQuotaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aMemberIsStoppedOnceTheDaysUsesAreSpent() {
        assertEquals(0, LoginHelper.checkQuota(context, true, "create", 10, 9));
        // A used count equal to the limit gives 3: 9 of 10 still passes, but 10 of 10 is spent.
        assertEquals(3, LoginHelper.checkQuota(context, true, "create", 10, 10));
    }

    @Test
    public void othersAreCountedOnTheDeviceAndThenNeedAMembership() {
        SharedDataPrefs.put(context, "wyc_limit", 1);
        assertEquals(0, LoginHelper.checkQuota(context, false, "wyc", 2, 0));
        SharedDataPrefs.put(context, "wyc_limit", 2);
        // For others, the used count passed in stays 0 and only the stored value matters: a stored
        // 1 of 2 passes, and a stored 2 of 2 returns 5.
        assertEquals(5, LoginHelper.checkQuota(context, false, "wyc", 2, 0));
        // Creation is counted under "ai_limit".
        SharedDataPrefs.put(context, "ai_limit", 0);
        assertEquals(0, LoginHelper.checkQuota(context, false, "create", 1, 0));
        SharedDataPrefs.put(context, "ai_limit", 1);
        assertEquals(5, LoginHelper.checkQuota(context, false, "create", 1, 0));
    }
}
