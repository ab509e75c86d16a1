/*
 * Checks that a saved profile with a user id but an empty sid does not count as logged in, after
 * the profile held in memory has been dropped.
 */
package com.telnelia.wzzyy.SoundCloneManager.user;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Drops the profile held in memory, as a restart of the app does. */
    private static void forgetProfile() throws Exception {
        // Clears UserProfile's static instance field by reflection, so that the next getInstance
        // cannot return the object set up in the test.
        Field field = UserProfile.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void withoutASessionNobodyIsLoggedIn() throws Exception {
        UserProfile profile = UserProfile.getInstance(context);
        profile.userId = "1001";
        profile.sid = "";
        profile.save();

        forgetProfile();

        assertFalse(UserManager.getInstance().isLogin());
    }
}
