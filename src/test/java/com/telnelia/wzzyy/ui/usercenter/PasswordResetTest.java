package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.api.PasswordApi;
import com.telnelia.wzzyy.api.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A forgotten password: the app asks the server to mail a reset link (PasswordApi, as the find
 * password screen does); the user opens the link and sets a new password, which then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends UserCenterTestBase {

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
    public void theMailedLinkSetsANewPassword() throws Exception {
        register("forgot@mail.example", "secret1");

        final Answer<String> asked = new Answer<>();
        new PasswordApi(context).forgetPassword(new PasswordApi.ForgetPasswordCallback() {
            @Override
            public void onSuccess(String descInfo) {
                asked.ok(descInfo);
            }

            @Override
            public void onFailed(String errDesc) {
                asked.failed(errDesc);
            }
        }, "forgot@mail.example");
        assertNull(asked.await().error);

        // The link the server mailed, opened by the user with the new password filled in.
        String token = backend.store().passwordResets.keySet().iterator().next();
        HttpURLConnection link = (HttpURLConnection) new URL("http://api.voice-service.example/tts/resetpassword.php?token="
                + token + "&password=secret9").openConnection();
        String page;
        try (InputStream in = link.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("密码已重置"));

        assertEquals("账号或密码错误", login("forgot@mail.example", "secret1").error);
        assertNull(login("forgot@mail.example", "secret9").error);
    }
}
