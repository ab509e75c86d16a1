package com.telnelia.wzzyy.ui.exportshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;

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

        tap(pay.findViewById(R.id.m_pay_tv));
        waitUntil("the WeChat order", () -> ordersOf("buyer@mail.example").size() == 1);

        tap(pay.findViewById(R.id.m_alipay_ll));
        ShadowToast.reset();
        tap(pay.findViewById(R.id.m_pay_tv));
        waitUntil("the Alipay answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        List<Store.Order> orders = ordersOf("buyer@mail.example");
        assertEquals(2, orders.size());
        for (Store.Order order : orders) {
            assertEquals("coins", order.kind);
            assertEquals("1", order.payStatus);
        }
        assertEquals(coins, coinsOnBackend("buyer@mail.example"));
        assertFalse(pay.isFinishing());
        assertTrue(((TextView) pay.findViewById(R.id.m_tip_tv)).getText().toString().startsWith("本次操作需要10金币"));
    }
}
