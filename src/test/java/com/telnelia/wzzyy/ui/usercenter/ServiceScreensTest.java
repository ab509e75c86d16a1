/*
 * Covers three service screens: the satisfaction survey, the customer-service QR code and the coin
 * top-up. The tests use ScreenTestBase's helpers to fill inputs, tap, and wait on the main looper.
 * They then read toasts, dialogs, started intents and the backend's store. The survey test shows
 * the order the screen enforces: a rating is checked first, then the session, and only then is
 * feedback sent.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SharedDataPrefs;
import backend.Store;

/**
 * The service screens of the user centre: the satisfaction survey, the customer-service QR code
 * and the coin top-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest extends ScreenTestBase {

    @Test
    public void theSurveyNeedsARatingAndAnAccountThenReachesTheBackend() throws Exception {
        logOutLocally();
        EvaActivity screen = Robolectric.buildActivity(EvaActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("很好用");
        // The counter shows typed characters over the limit, so the three characters typed read as
        // 3 of 200.
        assertEquals("3/200", ((TextView) screen.findViewById(R.id.m_limit_tv)).getText().toString());

        tap(screen.findViewById(R.id.m_eva_tv));
        // With no rating the screen refuses before it checks whether anyone is logged in.
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());

        // Four of the five stars touched.
        SimpleRatingBar stars = screen.findViewById(R.id.m_eva_star);
        long now = SystemClock.uptimeMillis();
        // A touch at 70% of the width falls inside the fourth of five equal stars (60% to 80%),
        // giving the rating 4.0 seen in the stored advice.
        float x = stars.getWidth() * 0.7f;
        float y = stars.getHeight() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        tap(screen.findViewById(R.id.m_eva_tv));
        // Rated but logged out, the screen opens the log-in screen and sends nothing.
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(screen)));
        assertTrue(backend.store().feedback.isEmpty());

        // The session is created while the survey screen stays open, so its next tap must read the
        // new login.
        newAccountLoggedIn("survey.screen@mail.example");
        tap(screen.findViewById(R.id.m_eva_tv));
        waitFor(screen::isFinishing);
        assertEquals("满意度测评已提交!", ShadowToast.getTextOfLatestToast());
        Store.Feedback kept = backend.store().feedback.get(0);
        assertEquals(UserProfile.getInstance(context).userId, kept.userid);
        assertEquals("满意度测评", kept.type);
        // The stored advice joins the rating and the typed text with a pipe: 4.0, then the text.
        assertEquals("4.0|很好用", kept.advice);
    }

    @Test
    public void theServiceQrCodeIsFetchedAndKept() throws Exception {
        final WeChatServiceActivity screen = Robolectric.buildActivity(WeChatServiceActivity.class).setup().get();
        // The code arrives asynchronously, so the wait is on the screen's qrCodeBean field being
        // set.
        waitFor(() -> screen.qrCodeBean != null);

        assertEquals("http://files.example/wechat/service_qr.png", screen.qrCodeBean.getQr_code());
        assertTrue(screen.qrCodeBean.getExpire_time() > System.currentTimeMillis());
        // The fetched code is also kept in shared preferences, under a key that joins a fixed
        // prefix with UserManager's channelName.
        String kept = (String) SharedDataPrefs.get(context, "CreateQyQrCode"
                + com.telnelia.wzzyy.SoundCloneManager.user.UserManager.getInstance().channelName, "");
        assertTrue(kept, kept.contains("service_qr.png"));
    }

    @Test
    public void aCoinTopUpIsRefusedLoggedOut() throws Exception {
        logOutLocally();
        CoinsActivity screen = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        final GridView packages = screen.findViewById(R.id.m_coin_gv);
        // The package grid fills only after the list loads; three packages are expected before
        // paying.
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);

        tap(screen.findViewById(R.id.m_pay_tv));
        // Logged out, paying opens a dialog with a log-in prompt and no order reaches the store.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        assertTrue(texts(refused.getWindow().getDecorView()).contains("您尚未登录，请先登录!"));
        assertTrue(backend.store().orders.isEmpty());
    }
}
