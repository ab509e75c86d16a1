/*
 * Checks how BindMobileActivity tests the code. openAndSendCode registers a fresh account, opens
 * the screen, asks for a code for a phone number and waits until the activity's sentCode field is
 * set. One test types that code and expects the profile's telephone to be bound; the other types a
 * different six-digit code and expects a refusal toast, the screen left open and the telephone
 * still empty.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class BindMobileActivityTest extends BackendTestBase {

    /** Opens the screen for a new account and has the server send a code to the phone. */
    private BindMobileActivity openAndSendCode(String email, String phone) throws Exception {
        // The log-out comes before register, so the new account's session is the one the screen
        // uses.
        logOutLocally();
        register(email, "secret1");
        final BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.m_phone_et)).setText(phone);
        activity.findViewById(R.id.m_code_tv).performClick();
        // sentCode is set from the server's answer, so its being non-null means the request
        // completed.
        waitUntil(() -> activity.sentCode != null);
        return activity;
    }

    @Test
    public void theCodeSentToThePhoneBindsIt() throws Exception {
        final BindMobileActivity activity = openAndSendCode("bind.ok@mail.example", "13912345672");

        ((EditText) activity.findViewById(R.id.m_code_et)).setText(activity.sentCode);
        activity.findViewById(R.id.m_confirm_btn).performClick();
        // A matching code finishes the screen once the bind succeeds.
        waitUntil(activity::isFinishing);

        assertEquals("13912345672", UserProfile.getInstance(context).telephone);
    }

    @Test
    public void anotherCodeIsRefused() throws Exception {
        BindMobileActivity activity = openAndSendCode("bind.wrong@mail.example", "13912345673");
        // Picks whichever of two fixed codes differs from the one sent, so the typed code is wrong
        // whatever the server chose.
        String wrong = activity.sentCode.equals("111111") ? "222222" : "111111";

        ((EditText) activity.findViewById(R.id.m_code_et)).setText(wrong);
        activity.findViewById(R.id.m_confirm_btn).performClick();

        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The telephone stays empty because the refused code bound no phone.
        assertEquals("", UserProfile.getInstance(context).telephone);
    }
}
