/*
 * Drives the log-in screen against the backend that BackendTestBase sets up. Each test registers
 * an account or clears the local session, fills the e-mail and password inputs, then clicks
 * confirm or the wx button. It then waits for the asynchronous outcome: the screen finishing, or a
 * toast. Finally it checks the stored UserProfile, the toast text and the next activity the screen
 * started.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {

    /**
     * Builds and fully sets up a new LoginActivity, types both credentials and clicks confirm,
     * then returns at once; callers must wait for the asynchronous log-in result themselves.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_pd)).setText(password);
        activity.findViewById(R.id.confirm).performClick();
        return activity;
    }

    @Test
    public void anEmailAccountLogsInAndIsAskedToBindAPhone() throws Exception {
        // The account is created first and the local session dropped after, so the screen starts
        // logged out and has to log in through the backend.
        register("screen.login@mail.example", "secret1");
        logOutLocally();

        final LoginActivity activity = logIn("screen.login@mail.example", "secret1");
        // A successful log-in closes the screen, so finishing is the signal to wait on.
        waitUntil(activity::isFinishing);

        UserProfile profile = UserProfile.getInstance(context);
        assertTrue(profile.isLoggedIn());
        assertEquals("email", profile.authType);
        assertEquals("screen.login@mail.example", profile.authName);
        assertEquals("secret1", profile.authPassword);
        // An e-mail account is sent on to bind a phone, so the first activity the screen started
        // must be BindMobileActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordKeepsTheScreenOpen() throws Exception {
        register("screen.wrong@mail.example", "secret1");
        logOutLocally();

        final LoginActivity activity = logIn("screen.wrong@mail.example", "secret2");
        // A failed log-in shows a toast instead of finishing, so the wait is on the toast
        // appearing.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserProfile.getInstance(context).isLoggedIn());
    }

    @Test
    public void aWeChatLogInIsRefusedHereAndTheScreenStaysOpen() throws Exception {
        logOutLocally();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Here the wx button ends in the toast the app shows when WeChat is missing, and no
        // session is stored.
        activity.findViewById(R.id.wx).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserProfile.getInstance(context).isLoggedIn());
    }
}
