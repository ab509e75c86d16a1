/*
 * Checks the order list in two cases. A logged-out user gets an empty screen and, from the works
 * page, a login prompt. A logged-in user's single order, placed through PayApi, fills one row that
 * opens the details screen carrying the order. A second test opens the sample screen at tab index
 * 1 and waits for the tabs the backend sends. Asynchronous steps are awaited with waitFor, and
 * started screens are read with nextStarted.
 */
package com.telnelia.wzzyy.ui.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.PayApi;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.ui.fragment.WorkFragment;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's voice-over orders, listed from the backend (a logged-out user is asked to log in),
 * and the voice-over samples, a tab for each type the backend names.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends ScreenTestBase {

    /**
     * Reads a view's text; a view that is not a TextView fails with a cast error.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Places an unpaid voice-over order through the app's PayApi, as the payment screen does. */
    private void placeOrder(String text) throws Exception {
        // Fee and paid amount are the same string, and anchorname is what the list row later shows
        // after 主播：.
        RealInfo info = new RealInfo();
        info.fee = "30";
        info.paid = "30";
        info.anchorid = "real_2001";
        info.anchorname = "林悦";
        info.text = text;
        // The length is sent as a string of the character count; the sample text counts 12
        // characters.
        info.textlength = "" + text.length();
        info.telephone = "13800000000";
        final String[] error = {null};
        // onPayParams is left empty because the test only waits for the order to reach the
        // backend, not for payment parameters.
        new PayApi(context).requestRealVoiceOrder(new PayApi.PayCallback() {
            @Override
            public void onPayParams(String partnerId, String prepayId, String nonceStr, String timestamp,
                                    String packageValue, String out_tradeNo, String sign) {
            }

            @Override
            public void onFailed(String errDesc) {
                error[0] = errDesc;
            }
        }, info);
        // Waits for exactly one order, so the store must hold none beforehand.
        waitFor(() -> backend.store().orders.size() == 1);
        assertNull(error[0]);
    }

    @Test
    public void theUsersOrdersAreListedAndALoggedOutUserIsAskedToLogIn() throws Exception {
        // With the session cleared on the device, the order screen shows its empty layout.
        logOutLocally();
        OrderActivity empty = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals("真人订单", text(empty.findViewById(R.id.m_title_tv)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.m_empty_ll).getVisibility());
        // The works page (the home screen's second tab), turned to its 真人配音 tab, sends the prompt.
        WorkFragment works = new WorkFragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, works).commitNow();
        // Tab 1 is the second tab; the tap goes to the title's parent, the tab view, rather than
        // to the title TextView.
        tap((View) ((SlidingTabLayout) works.getView().findViewById(R.id.m_slide_tab)).getTitleView(1).getParent());
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ConfirmDialog3));
        // Other dialogs may be showing, so the first ConfirmDialog3 is picked.
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog3).findFirst().get();
        assertEquals("请在登录后查看真人配音订单", text(ask.findViewById(R.id.content)));
        tap(ask.findViewById(R.id.dlg_ok));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(empty)));
        // Closes the logged-out screen before the account logs in.
        empty.finish();

        newAccountLoggedIn("client@mail.example");
        placeOrder("欢迎光临本店，全场八折。");
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.m_real_lv);
        // Rows arrive asynchronously from the backend, so the adapter count is polled.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Builds row 0 from the adapter with no view to recycle, the way the list itself would.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(true, texts(row).contains("欢迎光临本店，全场八折。"));
        assertEquals(true, texts(row).contains("主播：林悦"));
        assertEquals(View.GONE, orders.findViewById(R.id.m_empty_ll).getVisibility());

        // Position 0 and id 0 select the single order, which starts its details screen.
        list.performItemClick(row, 0, 0);
        Intent details = nextStarted(orders);
        assertEquals(OrderDetailsActivity.class.getName(), screenOf(details));
        RealInfo shown = (RealInfo) details.getSerializableExtra("realInfo");
        // The serialized RealInfo under realInfo carries the backend's trade number, tying the row
        // to the stored order.
        assertEquals(backend.store().orders.get(0).out_trade_no, shown.out_trade_no);
    }

    @Test
    public void theSamplesShowATabForEachTypeOfTheBackend() throws Exception {
        RealSampleActivity samples = Robolectric.buildActivity(RealSampleActivity.class,
                new Intent(context, RealSampleActivity.class).putExtra("index", 1)).setup().get();
        assertEquals("真人样例", text(samples.findViewById(R.id.m_title_tv)));
        SlidingTabLayout tabs = samples.findViewById(R.id.m_slide_tab);
        // The tabs appear only after the backend answers, in the order it lists the types.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("广告促销", tabs.getTitleView(0).getText().toString());
        assertEquals("企业宣传", tabs.getTitleView(1).getText().toString());
        assertEquals("有声读物", tabs.getTitleView(2).getText().toString());
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(1, ((ViewPager) samples.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
