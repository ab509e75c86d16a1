package com.telnelia.wzzyy.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telnelia.wzzyy.api.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AlipayPurchaseTest extends BackendTestBase {

    @Test
    public void aPurchaseStaysUnpaid() throws Exception {
        register("alipay@mail.example", "secret1");
        Store.User user = backend.store().userByAuth("email", "alipay@mail.example");
        int coins = user.coins;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlipayManager.getInstance(activity).payCoins("coin_60", 6.0, 0, 60, activity);

        // The order is placed and paid on worker threads; the outcome is told in a toast.
        long end = System.currentTimeMillis() + 30000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.store().orders.size());
        assertEquals("1", backend.store().orders.get(0).payStatus);
        assertEquals(coins, user.coins);
    }
}
