package com.telnelia.wzzyy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnelia.wzzyy.bl.bizinterface.model.Bills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinsAndBillsTest extends BackendTestBase {

    @Test
    public void coinsEarnedAreShownInTheBills() throws Exception {
        register("earner@mail.example", "secret1");

        final Answer<String> earned = new Answer<>();
        new EarnCoinsTask(context).earnCoins(new EarnCoinsTask.EarnCoinsCallback() {
            @Override
            public void onSuccess(String descInfo) {
                earned.ok(descInfo);
            }

            @Override
            public void onFailed(String errorText) {
                earned.failed(errorText);
            }
        }, 20, "观看视频奖励");
        assertNull(earned.await().error);

        final Answer<Bills> bills = new Answer<>();
        new BillApi(context).fetchBills(new BillApi.BillsCallback() {
            @Override
            public void onSuccess(Bills b) {
                bills.ok(b);
            }

            @Override
            public void onFailed(String errDesc) {
                bills.failed(errDesc);
            }
        });
        assertNull(bills.await().error);

        // Newest first: the reward comes before the coins given at registration.
        Bills.HistoryBean line = bills.value.getHistory().get(0);
        assertEquals("20", line.getFee());
        assertEquals("观看视频奖励", line.getDescription());
        assertTrue(line.getTime().length() > 0);
    }
}
