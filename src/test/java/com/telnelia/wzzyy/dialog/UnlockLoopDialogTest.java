package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Unlocking a work for loop play and export: a logged-in user with enough coins is charged the
 * price on the backend; without enough coins the pay center opens; a user not logged in is sent
 * to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockLoopDialogTest extends ScreenJobTest {

    private final MusicInfo[] paid = {null};

    private UnlockLoopDialog shownDialog(Activity activity, MusicInfo work, int price) {
        UnlockLoopDialog dialog = new UnlockLoopDialog(activity);
        dialog.setItem(work);
        dialog.setCoinPrice(price);
        dialog.setPaidListener(item -> paid[0] = item);
        dialog.show();
        assertEquals("该作品未付费，支付" + price + "金币后可循环播放和导出使用。",
                ((TextView) dialog.findViewById(R.id.m_tip_tv)).getText().toString());
        return dialog;
    }

    /** Registers, earns coins and waits for the app to know the backend's balance, which it returns. */
    private int loggedInWithCoins(String email, int earned) throws Exception {
        register(email);
        earnCoins(earned);
        int balance = coinsOnBackend(email);
        PayInfoManager.getInstance(app).syncPayState("", null);
        waitUntil("the balance", () -> SettingsStore.getInstance(app).getLocalCoinCount() == balance);
        return balance;
    }

    @Test
    public void aUserWithEnoughCoinsIsChargedAndTheWorkUnlocked() throws Exception {
        int before = loggedInWithCoins("loop@mail.example", 20);
        MusicInfo work = saveWork("循环作品", "你好", "小云", 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockLoopDialog dialog = shownDialog(activity, work, 10);

        dialog.findViewById(R.id.m_pay_tv).performClick();
        waitUntil("the unlock", () -> paid[0] != null);
        assertFalse(dialog.isShowing());
        assertEquals(before - 10, coinsOnBackend("loop@mail.example"));
        assertTrue(paid[0].favorite);
        for (MusicInfo saved : TtsDataManager.getInstance(app).queryAll()) {
            if (saved.title.equals(work.title)) {
                assertTrue(saved.favorite);
            }
        }
    }

    @Test
    public void tooFewCoinsAreRefusedAndThePayCenterOpens() throws Exception {
        int balance = loggedInWithCoins("short@mail.example", 5);
        MusicInfo work = saveWork("贵的作品", "你好", "小云", 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockLoopDialog dialog = shownDialog(activity, work, balance + 10);

        dialog.findViewById(R.id.m_pay_tv).performClick();
        PayCenterActivity2 pay = next(activity, PayCenterActivity2.class);
        assertEquals(work.title, ((MusicInfo) pay.getIntent().getSerializableExtra("data")).title);
        assertFalse(dialog.isShowing());
        assertNull(paid[0]);
        assertEquals(balance, coinsOnBackend("short@mail.example"));
    }

    @Test
    public void aUserNotLoggedInIsAskedToLogIn() throws Exception {
        // The profile of an earlier test's account stays in memory: log it out.
        UserProfile profile = UserProfile.getInstance(app);
        profile.userId = "";
        profile.sid = "";
        profile.save();
        MusicInfo work = saveWork("作品", "你好", "小云", 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockLoopDialog dialog = shownDialog(activity, work, 10);

        dialog.findViewById(R.id.m_pay_tv).performClick();
        assertFalse(dialog.isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AskDialog);
        assertEquals("请登陆后购买金币", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.dlg_ok).performClick();
        next(activity, LoginActivity.class);
        assertNull(paid[0]);
    }
}
