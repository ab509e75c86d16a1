package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.CouponInfos;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * A VIP coupon: taking it keeps it, encrypted, in the coupon file (valid three days at most); the
 * coupon offer shows the plan's price less the coupon and keeps the coupon when closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static CouponInfos coupon(String price, long expiresInSeconds) {
        CouponInfos coupon = new CouponInfos();
        coupon.price = price;
        coupon.desc = "新人专享券";
        coupon.endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + expiresInSeconds * 1000));
        return coupon;
    }

    private static CouponInfos stored() throws Exception {
        String text = new String(Files.readAllBytes(new File(StoragePaths.couponFilePath()).toPath()),
                StandardCharsets.UTF_8);
        return new Gson().fromJson(DesCipher.decrypt(text, "wzzyy_coupon"), CouponInfos.class);
    }

    /** Shows the coupon and takes it; the dialog closes a second later. */
    private CouponInfos take(CouponInfos coupon) throws Exception {
        new File(StoragePaths.couponFilePath()).delete();
        CouponDialog dialog = new CouponDialog(activity);
        dialog.setCoupon(coupon);
        dialog.show();
        assertEquals("新人专享券", ((TextView) dialog.findViewById(R.id.m_tip_tv)).getText().toString());
        assertEquals(coupon.price, ((TextView) dialog.findViewById(R.id.m_discount_tv)).getText().toString());
        dialog.findViewById(R.id.m_coupon_fl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        return stored();
    }

    @Test
    public void aTakenCouponIsKeptForThreeDaysOrUntilItExpires() throws Exception {
        CouponInfos kept = take(coupon("20", 30 * 86400));
        long start = Long.parseLong(kept.start_time);
        assertEquals(System.currentTimeMillis() / 1000, start, 5);
        assertEquals(start + 3 * 86400, Long.parseLong(kept.end_time));
        assertEquals("20", kept.price);

        CouponInfos early = coupon("10", 86400);
        kept = take(early);
        assertEquals(System.currentTimeMillis() / 1000 + 86400, Long.parseLong(kept.end_time), 5);
    }

    @Test
    public void theOfferShowsTheDiscountedPriceAndClosingKeepsTheCoupon() throws Exception {
        new File(StoragePaths.couponFilePath()).delete();
        CouponInfos coupon = coupon("20", 30 * 86400);
        coupon.end_time = "" + (System.currentTimeMillis() / 1000 + 3600);
        ChargeInfo plan = new ChargeInfo();
        plan.promotionPrice = "98";
        plan.quantity = "12";
        final int[] paidWith = {0};
        UseCouponDialog dialog = new UseCouponDialog(activity);
        dialog.setCouponInfo(coupon);
        dialog.setChargeInfo(plan);
        dialog.setVipType(0);
        dialog.setPayCallback(payType -> paidWith[0] = payType);
        dialog.show();
        assertEquals("年VIP仅", ((TextView) dialog.findViewById(R.id.m_discount_tv)).getText().toString());
        assertEquals("78", ((TextView) dialog.findViewById(R.id.m_discount_price_tv)).getText().toString());
        TextView old = dialog.findViewById(R.id.m_old_price_tv);
        assertEquals("98", old.getText().toString());
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        dialog.findViewById(R.id.m_wechat_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.m_buy_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paidWith[0]);
        assertFalse(dialog.isShowing());
        assertFalse(new File(StoragePaths.couponFilePath()).exists());

        dialog.show();
        dialog.findViewById(R.id.m_close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("20", stored().price);
        assertEquals(coupon.end_time, stored().end_time);
    }
}
