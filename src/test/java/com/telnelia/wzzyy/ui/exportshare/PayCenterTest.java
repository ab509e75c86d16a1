/*
 * Exercises the pay centers against the backend's store of users and orders. ordersOf maps an
 * account name to its users and collects every order that carries one of their ids. The first test
 * buys coins twice, once per payment channel, and checks that both orders exist with kind coins
 * and pay status 1 while the balance stays the same. The second starts from a signed-out device,
 * asks CoinConsumer for 10 coins, and follows the pay center into LoginActivity, where signing in
 * with enough coins closes the pay center.
 */
package com.telnelia.wzzyy.ui.exportshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * The pay center opened for a work the coins do not cover: buying coins places an order on the
 * backend, through WeChat and through Alipay, and each stays unpaid (the payment stand-ins answer
 * unpaid), so no coins arrive and the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest extends ScreenJobTest {

    private List<Store.Order> ordersOf(String email) {
        List<Store.Order> list = new ArrayList<>();
        // Every user is scanned, so orders of several users sharing one authname are all
        // collected. An empty list means either no such user or no orders.
        for (Store.User u : backend.store().users.values()) {
            if (email.equals(u.authname)) {
                for (Store.Order o : backend.store().orders) {
                    if (o.userid.equals(u.userid)) {
                        list.add(o);
                    }
                }
            }
        }
        return list;
    }

    @Test
    public void boughtCoinsStayUnpaid() throws Exception {
        register("buyer@mail.example");
        int coins = coinsOnBackend("buyer@mail.example");
        // The charge packages, as the home screen loads them at start.
        ChargeManager.getInstance(app).onRefresh("");
        waitUntil("the packages", () -> ChargeManager.getInstance(app).getCharges() != null
                && !ChargeManager.getInstance(app).getCharges().isEmpty());
        MusicInfo work = saveWork("长录音", "很长的录音", "我的录音", 20);

        PayCenterActivity2 pay = Robolectric.buildActivity(PayCenterActivity2.class,
                new Intent(app, PayCenterActivity2.class).putExtra("data", work)).setup().get();
        assertEquals("支付中心", ((TextView) pay.findViewById(R.id.m_title_tv)).getText().toString());
        tap(pay.findViewById(R.id.m_buy_coin_ll));

        // The first pay tap comes with no channel chosen and is expected to place the WeChat
        // order.
        tap(pay.findViewById(R.id.m_pay_tv));
        waitUntil("the WeChat order", () -> ordersOf("buyer@mail.example").size() == 1);

        tap(pay.findViewById(R.id.m_alipay_ll));
        // Toasts are reset just before the Alipay tap, so only a toast from that payment can match
        // the awaited text.
        ShadowToast.reset();
        tap(pay.findViewById(R.id.m_pay_tv));
        waitUntil("the Alipay answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        List<Store.Order> orders = ordersOf("buyer@mail.example");
        assertEquals(2, orders.size());
        for (Store.Order order : orders) {
            assertEquals("coins", order.kind);
            // Both orders keep pay status 1 and the balance does not change, so neither order
            // credited any coins.
            assertEquals("1", order.payStatus);
        }
        assertEquals(coins, coinsOnBackend("buyer@mail.example"));
        assertFalse(pay.isFinishing());
        assertTrue(((TextView) pay.findViewById(R.id.m_tip_tv)).getText().toString().startsWith("本次操作需要10金币"));
    }

    @Test
    public void aGuestUnlockingMusicPaysByLoggingInWithEnoughCoins() throws Exception {
        register("unlocker@mail.example");
        UserProfile profile = UserProfile.getInstance(app);
        // A display name is set on the backend user so the pay center can show it after sign-in.
        // The local profile is then cleared and saved as signed out.
        backend.store().users.get(profile.userId).name = "林伟";
        profile.userId = "";
        profile.sid = "";
        profile.save();

        // 解锁(10金币) of the unlock dialog, with no coins on this device.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback does nothing; the test follows the screens that get started, not the
        // callback.
        CoinConsumer.getInstance(settings).consume(null, 10, "解锁音乐", CoinConsumer.TYPE_MUSIC_UNLOCK, new PayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });
        PayCenterActivity pay = next(settings, PayCenterActivity.class);
        TextView tip = pay.findViewById(R.id.m_tip_tv);
        // The tip's text is passed as the failure message, so a mismatch shows what was displayed.
        assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("本次操作需要10金币，当前账户余额0金币"));

        // With no signed-in user, the pay button leads to LoginActivity instead of paying.
        tap(pay.findViewById(R.id.m_pay_tv));
        LoginActivity login = next(pay, LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_email)).setText("unlocker@mail.example");
        ((EditText) login.findViewById(R.id.input_pd)).setText("secret1");
        tap(login.findViewById(R.id.confirm));
        waitUntil("the pay center to close", pay::isFinishing);
        // The tip view captured before sign-in is still read after the pay center finishes. It now
        // shows a balance of 50, which covers the 10 required.
        assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("本次操作需要10金币，当前账户余额50金币"));
        assertEquals("当前账户：林伟", ((TextView) pay.findViewById(R.id.m_account_tv)).getText().toString());
    }
}
