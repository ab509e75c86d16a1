package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The character packages screen (opened from the multi-voice screen when the month's quota is
 * used up) offers the character packages; paying places an order that stays unpaid and grants
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterActivityTest extends ScreenTestBase {

    @Test
    public void payingForAPackageLeavesAnUnpaidOrder() throws Exception {
        newAccountLoggedIn("chars@mail.example");
        CharacterActivity screen = Robolectric.buildActivity(CharacterActivity.class).setup().get();
        // The one character package of products.json, "1万字符包" at 12 yuan, chosen at once.
        waitFor(() -> screen.mPriceTv.getText().toString().equals("总计：￥12")
                && texts(screen.mCharGv).contains("1万字符包"));
        assertEquals(1, screen.mCharGv.getAdapter().getItemCount());

        int orders = backend.store().orders.size();
        tap(screen.findViewById(R.id.m_pay_tv));
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders + 1, backend.store().orders.size());
        Store.Order order = backend.store().orders.get(orders);
        assertEquals(UserProfile.getInstance(context).userId, order.userid);
        assertEquals("char_10000", order.productName);
        assertEquals("1", order.payStatus);
        assertEquals(12.0, Double.parseDouble(order.fee), 0.001);
    }
}
