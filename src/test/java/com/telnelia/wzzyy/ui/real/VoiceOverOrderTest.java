/*
 * Walks one voice-over order through every screen it passes, from the anchor detail page through
 * text entry, dubbing, the needs form and payment, building each next activity from the intent the
 * previous one started. The anchors must be loaded before the detail page opens, and the phone
 * code must be read back from the backend before the form is committed. The order is then checked
 * in the backend store field by field and read back through the home screen's order list and its
 * details page.
 */
package com.telnelia.wzzyy.ui.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * A voice-over order through its screens, from the anchor's page to the payment: the order is
 * placed on the backend and stays unpaid (the payment stand-in answers unpaid); the works tab
 * lists it and its details show it waiting for payment.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceOverOrderTest extends ScreenJobTest {

    /**
     * Casts without checking, so an id that points at a view other than a TextView fails with
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void anOrderIsPlacedUnpaidAndShownInItsDetails() throws Exception {
        register("client@mail.example");
        // The voice-over anchors, as the home screen loads them at start.
        RealAnchorManager.instance().loadData();
        // loadData is asynchronous; the detail page needs the anchor list filled in before it can
        // show anchor real_2001.
        waitUntil("the anchors", () -> RealAnchorManager.instance().getAnchors() != null);

        // The id extra selects the anchor; the name asserted on the needs page comes from this
        // anchor's record.
        RealAnchorDetailActivity anchor = Robolectric.buildActivity(RealAnchorDetailActivity.class,
                new Intent(app, RealAnchorDetailActivity.class).putExtra("id", "real_2001")).setup().get();
        anchor.findViewById(R.id.m_make_btn).performClick();
        MakeActivity make = next(anchor, MakeActivity.class);
        ((EditText) make.findViewById(R.id.m_input_et)).setText("欢迎光临本店，全场八折。");
        make.findViewById(R.id.m_next_tv).performClick();
        DubActivity dub = next(make, DubActivity.class);
        dub.findViewById(R.id.m_make_btn).performClick();
        RealNeedsAcitivity needs = next(dub, RealNeedsAcitivity.class);
        assertEquals("配音主播：林悦", text(needs.findViewById(R.id.m_name_tv)));

        ((EditText) needs.findViewById(R.id.m_speed_et)).setText("适中");
        ((EditText) needs.findViewById(R.id.m_mobile_et)).setText("13800000000");
        needs.findViewById(R.id.m_code_tv).performClick();
        // The backend keeps the last code sent to each number, so the test can type in the code
        // the app asked for.
        waitUntil("the code", () -> backend.lastAuthCode("13800000000") != null);
        ((EditText) needs.findViewById(R.id.m_code_et)).setText(backend.lastAuthCode("13800000000"));
        // The code button's text ending in s is taken as the sign that its countdown has started
        // after the request.
        waitUntil("the code to arrive", () -> text(needs.findViewById(R.id.m_code_tv)).endsWith("s"));
        needs.findViewById(R.id.m_commit_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Tapping this button on the confirmation dialog is what moves the flow on to the payment
        // screen.
        ask.findViewById(R.id.m_cancle_tv).performClick();
        RealPayActivity pay = next(needs, RealPayActivity.class);

        // Alipay is not installed here: tapping it leaves WeChat chosen, and the order goes that way.
        pay.findViewById(R.id.m_alipay_ll).performClick();
        assertEquals("支付宝未安装", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.m_pay_tv).performClick();
        waitUntil("the order", () -> !backend.store().orders.isEmpty());
        Store.Order order = backend.store().orders.get(0);
        assertEquals("real", order.kind);
        // payStatus is the store's raw value; the order's details screen later turns it into the
        // waiting-for-payment label.
        assertEquals("1", order.payStatus);
        assertEquals("real_2001", order.real.get("anchorid"));
        assertEquals("欢迎光临本店，全场八折。", order.real.get("text"));
        assertEquals("13800000000", order.real.get("telephone"));
        // Only the speed field was filled in, so the other labelled parts stay empty and
        // everything is joined with vertical bars, for example speed set to the medium value gives
        // the string asserted here.
        assertEquals("语速：适中|音量：|感情：|其他：", order.real.get("note"));
        // Runs any main-thread work posted after the payment attempt, so the next check sees the
        // screen's final state.
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid result leaves the payment screen open rather than finishing it.
        assertFalse(pay.isFinishing());

        // The works tab lists the order; its details show it waiting for payment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView orders = home.findViewById(R.id.m_real_lv);
        // The adapter may not be set until the order list arrives, so it is checked for null
        // before its count.
        waitUntil("the order list", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        OrderDetailsActivity details = next(home, OrderDetailsActivity.class);
        assertEquals("待支付", text(details.findViewById(R.id.m_status_tv)));
        assertEquals("配音人：林悦", text(details.findViewById(R.id.m_name_tv)));
        // The order number shown is the backend's out_trade_no, which ties the screen to the order
        // checked above.
        assertEquals(order.out_trade_no, text(details.findViewById(R.id.m_order_id_tv)));
        assertEquals("欢迎光临本店，全场八折。", text(details.findViewById(R.id.m_txt_tv)));
        assertEquals("13800000000", text(details.findViewById(R.id.m_mobile_tv)));
        assertEquals("适中", text(details.findViewById(R.id.m_speed_et)));
        // The pay section stays visible because the order is still unpaid.
        assertEquals(View.VISIBLE, details.findViewById(R.id.m_pay_ll).getVisibility());
    }
}
