package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.api.AuthCodeApi;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.thirdpartlogin.ThirdPartLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A phone number gets an account by the code the server sends to it: the code log-in screen asks
 * for the code (AuthCodeApi) and then logs in by phone (ThirdPartLoginManager.loginByPhone), which
 * creates the account the first time.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest extends UserCenterTestBase {

    private Answer<String> sendCode(String phone) throws Exception {
        final Answer<String> answer = new Answer<>();
        new AuthCodeApi(context).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String code) {
                answer.ok(code);
            }

            @Override
            public void onFailed(String reason) {
                answer.failed(reason);
            }
        }, phone);
        return answer.await();
    }

    private Answer<String> loginByPhone(String phone) throws Exception {
        final Answer<String> answer = new Answer<>();
        ThirdPartLoginManager.getInstance(context).loginByPhone(phone, new ThirdPartLoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                answer.ok("");
            }

            @Override
            public void onFailed(String reason) {
                answer.failed(reason);
            }
        });
        return answer.await();
    }

    @Test
    public void aPhoneWithTheCodeSentToItGetsAnAccount() throws Exception {
        logOutLocally();

        Answer<String> code = sendCode("13912345670");
        assertNull(code.error);
        assertEquals(6, code.value.length());

        assertNull(loginByPhone("13912345670").error);
        UserProfile profile = UserProfile.getInstance(context);
        assertTrue(profile.isLoggedIn());
        assertEquals("SMS", profile.authType);
        assertEquals("13912345670", profile.telephone);
    }

    @Test
    public void aPhoneWithoutACodeIsRefused() throws Exception {
        logOutLocally();

        Answer<String> answer = loginByPhone("13912345671");

        assertEquals("验证码已失效，请重新获取", answer.error);
        assertFalse(UserProfile.getInstance(context).isLoggedIn());
    }
}
