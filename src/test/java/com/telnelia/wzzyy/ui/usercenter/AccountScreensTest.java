/*
 * Drives the account activities against the test backend through the ScreenTestBase helpers
 * register, logOutLocally, newAccountLoggedIn, tap, waitFor and nextStarted. Each screen is judged
 * by its toasts, whether it finishes, the UserProfile singleton and the records in
 * backend.store(). Each test first sets the log-in state it needs. On the log-in screens the
 * agreement box (m_choice_iv) must be tapped first, or confirm only shows a refusal toast.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ErrorHandler;
import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The account screens beside the main log-in: e-mail log-in, registering and completing the
 * profile, finding a password, the SMS log-in and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ScreenTestBase {

    /**
     * Fills the screen's text box with the given id; the cast fails if the id is not an EditText.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void emailLogInNeedsTheAgreementAndThenLogsIn() throws Exception {
        register("email.screen@mail.example", "secret1");
        // register leaves a session behind, so the local log-out makes the e-mail screen log in by
        // itself.
        logOutLocally();
        EmailLoginActivity screen = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        type(screen, R.id.input_email, "email.screen@mail.example");
        type(screen, R.id.input_pd, "secret1");

        tap(screen.findViewById(R.id.confirm));
        assertEquals("请先阅读并同意相关协议!", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any log-in, so the profile is still logged out.
        assertFalse(UserProfile.getInstance(context).isLoggedIn());

        // Ticks the agreement; the second confirm then goes through.
        tap(screen.findViewById(R.id.m_choice_iv));
        tap(screen.findViewById(R.id.confirm));
        waitFor(screen::isFinishing);
        UserProfile profile = UserProfile.getInstance(context);
        assertTrue(profile.isLoggedIn());
        assertEquals("email.screen@mail.example", profile.authName);
        // An account without a phone is asked to bind one.
        assertEquals(BindMobileActivity.class.getName(), screenOf(nextStarted(screen)));
    }

    @Test
    public void registeringLeadsToCompletingTheProfile() throws Exception {
        logOutLocally();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.input_mail, "new.screen@mail.example");
        type(screen, R.id.input_pd, "secret1");
        // "secret2" differs from "secret1", so confirm is refused on the device and the backend's
        // users stay empty.
        type(screen, R.id.confirm_pd, "secret2");
        tap(screen.findViewById(R.id.m_choice_iv));
        tap(screen.findViewById(R.id.confirm));
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().users.isEmpty());

        type(screen, R.id.confirm_pd, "secret1");
        tap(screen.findViewById(R.id.confirm));
        waitFor(screen::isFinishing);
        // The account is looked up by its auth type "email" and address, and its id must equal the
        // one the profile now holds.
        Store.User user = backend.store().userByAuth("email", "new.screen@mail.example");
        assertEquals(UserProfile.getInstance(context).userId, user.userid);
        assertEquals(UserInoComppleteActivity.class.getName(), screenOf(nextStarted(screen)));

        // Built directly rather than from the started intent; it reads the logged-in profile.
        UserInoComppleteActivity complete = Robolectric.buildActivity(UserInoComppleteActivity.class).setup().get();
        type(complete, R.id.input_username, "小明");
        type(complete, R.id.input_phonenm, "13912345680");
        type(complete, R.id.input_wx, "xiaoming_wx");
        tap(complete.findViewById(R.id.confirm));
        waitFor(complete::isFinishing);
        // user was fetched before the profile was completed, so these checks pass only if the
        // server updates that same record.
        assertEquals("小明", user.name);
        assertEquals("13912345680", user.telephone);
        assertEquals("xiaoming_wx", user.weixin);
    }

    @Test
    public void findPasswordHasTheServerMailAResetLink() throws Exception {
        register("lost.screen@mail.example", "secret1");
        logOutLocally();
        FindpasswordActivity screen = Robolectric.buildActivity(FindpasswordActivity.class).setup().get();
        tap(screen.findViewById(R.id.confirm));
        // An empty address is refused before any request.
        assertEquals("请输入您的邮箱", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.input_mail, "lost.screen@mail.example");
        // Cleared so the wait below sees the toast that answers the request.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.confirm));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, backend.store().passwordResets.size());
        // A reset mail leaves the screen open, unlike the other flows here.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void smsLogInWithTheCodeSentToThePhone() throws Exception {
        logOutLocally();
        OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        type(screen, R.id.m_phone_et, "13800000000");
        // Asks the backend for a code for the typed number.
        tap(screen.findViewById(R.id.m_code_tv));
        waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS and the server's answer to the app carry the same code.
        waitFor(() -> backend.lastAuthCode("13800000000") != null
                && backend.lastAuthCode("13800000000").equals(ErrorHandler.sentCode));

        // Types the code the backend recorded for the number, as the user would type it from the
        // SMS.
        type(screen, R.id.m_code_et, backend.lastAuthCode("13800000000"));
        tap(screen.findViewById(R.id.m_confirm_btn));
        // With the right code but no agreement ticked, the log-in is still refused.
        assertEquals("请先阅读并同意相关协议!", ShadowToast.getTextOfLatestToast());

        tap(screen.findViewById(R.id.m_choice_iv));
        tap(screen.findViewById(R.id.m_confirm_btn));
        waitFor(screen::isFinishing);
        UserProfile profile = UserProfile.getInstance(context);
        assertTrue(profile.isLoggedIn());
        // An SMS log-in records "SMS" as its auth type and the number as the profile's telephone.
        assertEquals("SMS", profile.authType);
        assertEquals("13800000000", profile.telephone);
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndHere() throws Exception {
        // Leaves a fresh account logged in, whose id is checked on the server afterwards.
        newAccountLoggedIn("leaving.screen@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        UnregisterActivity screen = Robolectric.buildActivity(UnregisterActivity.class).setup().get();

        tap(screen.findViewById(R.id.confirm));
        waitFor(screen::isFinishing);

        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        // The backend's record is gone and the local profile is logged out after the screen
        // closes.
        assertNull(backend.store().users.get(userId));
        assertFalse(UserProfile.getInstance(context).isLoggedIn());
    }
}
