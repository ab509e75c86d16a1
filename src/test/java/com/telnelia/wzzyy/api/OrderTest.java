package com.telnelia.wzzyy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends BackendTestBase {

    @Test
    public void anOrderIsCreatedAndStaysUnpaid() throws Exception {
        register("buyer@mail.example", "secret1");

        final Answer<String> order = new Answer<>();
        new PayApi(context).requestWxPay(new PayApi.PayCallback() {
            @Override
            public void onPayParams(String partnerId, String prepayId, String nonceStr, String timestamp,
                                    String packageValue, String outTradeNo, String sign) {
                order.ok(outTradeNo);
            }

            @Override
            public void onFailed(String errDesc) {
                order.failed(errDesc);
            }
        }, 6.0);
        assertNull(order.await().error);
        assertFalse(order.value.isEmpty());

        final Answer<String> status = new Answer<>();
        new OrderStatusQuery(context).queryOrderStatus(order.value, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                status.ok(data);
            }

            @Override
            public void onFailed(String msg) {
                status.failed(msg);
            }
        });
        assertNull(status.await().error);
        // "2" would be paid; nothing pays here.
        assertEquals("1", status.value);
    }
}
