package com.telnelia.wzzyy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest extends BackendTestBase {

    private Answer<String> login(String email, String password) throws Exception {
        final Answer<String> answer = new Answer<>();
        new UserLogin(context).login(new UserLogin.UserLoginCallback() {
            @Override
            public void onSuccess(String descInfo) {
                answer.ok(descInfo);
            }

            @Override
            public void onFailed(String reason) {
                answer.failed(reason);
            }
        }, "email", email, password);
        return answer.await();
    }

    @Test
    public void aRegisteredAccountLogsInAndGetsANewSession() throws Exception {
        register("reader@mail.example", "secret1");
        UserProfile profile = UserProfile.getInstance(context);
        String userId = profile.userId;
        String firstSession = profile.sid;
        profile.sid = "";

        Answer<String> answer = login("reader@mail.example", "secret1");

        assertNull(answer.error);
        assertEquals(userId, profile.userId);
        assertFalse(profile.sid.isEmpty());
        assertFalse(firstSession.equals(profile.sid));
        assertEquals("email", profile.authType);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        register("writer@mail.example", "secret1");
        UserProfile profile = UserProfile.getInstance(context);
        profile.sid = "";

        Answer<String> answer = login("writer@mail.example", "secret2");

        assertNotNull(answer.error);
        assertEquals("账号或密码错误", answer.error);
        assertEquals("", profile.sid);
    }
}
