/*
 * Walks the user-centre screens and checks the backend's store directly after each action. A test
 * usually starts with newAccountLoggedIn or a local logout, builds the screen, and waits with
 * waitFor for its asynchronous data. It then compares what the screen shows with what the store
 * kept. account, page and recyclerUnder look up the current user's record, a pager's fragment and
 * the first list in a view tree.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.AppBuildConfig;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.EarnCoinsTask;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/**
 * The screens the user centre opens, each with the backend stand-in behind it: bills, feedback,
 * the task centre's sign-in, about, settings and charging.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest extends ScreenTestBase {

    /**
     * Reads the store's record for the user logged in locally, keyed by the profile's userId.
     */
    private Store.User account() {
        return backend.store().users.get(UserProfile.getInstance(context).userId);
    }

    private static Fragment page(ViewPager pager, int index) {
        // Relies on the pager's adapter being a FragmentPagerAdapter; the cast fails for any other
        // adapter.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void billsListTheLinesTheBackendKeeps() throws Exception {
        newAccountLoggedIn("bills.screen@mail.example");
        final Answer<String> earned = new Answer<>();
        // The coins are earned through the app's own EarnCoinsTask, 20 of them with a description,
        // before the bills screen opens, so the backend holds a second bill line.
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
        // A null error means the earn call reported success rather than failure.
        assertNull(earned.await().error);

        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class).setup().get();
        final ViewPager pager = bills.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);

        ListView all = page(pager, 0).getView().findViewById(R.id.m_bills_lv);
        List<String> shown = texts(all);
        // Two lines: the 20 coins just earned and the 50 given at registration, shown as +20 and
        // +50.
        assertEquals(2, all.getAdapter().getCount());
        assertTrue(shown.toString(), shown.contains("观看视频奖励"));
        assertTrue(shown.toString(), shown.contains("+20金币"));
        assertTrue(shown.toString(), shown.contains("注册赠送"));
        assertTrue(shown.toString(), shown.contains("+50金币"));
        // Both are income; nothing was spent.
        assertEquals(2, ((ListView) page(pager, 1).getView().findViewById(R.id.m_bills_lv)).getAdapter().getCount());
        // The third page only gets a view once the pager moves to it, so the test switches and
        // waits.
        pager.setCurrentItem(2);
        waitFor(() -> page(pager, 2).getView() != null);
        // The spending page is empty because no coins were spent.
        assertEquals(0, ((ListView) page(pager, 2).getView().findViewById(R.id.m_bills_lv)).getAdapter().getCount());
    }

    /**
     * Depth first, the view itself before its children, returning the first RecyclerView found or
     * null when the tree has none.
     */
    private static RecyclerView recyclerUnder(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerUnder(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackOfAChosenTypeFromAGuestReachesTheBackend() throws Exception {
        logOutLocally();
        FeedBackTypeActivity types = Robolectric.buildActivity(FeedBackTypeActivity.class).setup().get();
        RecyclerView list = recyclerUnder(types.getWindow().getDecorView());
        // Rows exist only after the adapter binds them, so the wait is for the holder at position
        // 1, the second type.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent next = nextStarted(types);
        assertEquals(FeedBackActivity.class.getName(), screenOf(next));

        // The intent the type screen started is reused to build FeedBackActivity, so the new
        // screen receives whatever that screen put in it, including the chosen type stored below.
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.m_feedback_et)).setText("希望增加更多方言主播");
        ((EditText) screen.findViewById(R.id.m_mobile_et)).setText("13912345602");
        tap(screen.findViewById(R.id.m_commit_tv));
        waitFor(screen::isFinishing);

        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
        Store.Feedback kept = backend.store().feedback.get(0);
        // Feedback sent while logged out is stored with an empty user id.
        assertEquals("", kept.userid);
        assertEquals("支付成功会员未到账", kept.type);
        // with the address of the app's files, uploaded first
        assertTrue(kept.advice, kept.advice.startsWith("希望增加更多方言主播 | http://files.example/upload/"));
    }

    @Test
    public void feedbackWithoutAContactIsNotSent() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_feedback_et)).setText("建议增加更多主播");
        // The contact field is left empty, so submitting stops at the contact check and nothing is
        // sent.
        tap(screen.findViewById(R.id.m_commit_tv));

        assertEquals("请留下您的联系方式!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(backend.store().feedback.isEmpty());
    }

    @Test
    public void taskCentreSignsInTodayAndEarnsTheSignCoins() throws Exception {
        newAccountLoggedIn("sign.screen@mail.example");
        // The day's coins come from the server's configuration, which the app fetches at its start.
        final ConfigManager config = ConfigManager.getInstance(context);
        // refreshConfig is asynchronous; the wait holds until the sign-in coin maximum has arrived
        // from the server.
        config.refreshConfig();
        waitFor(() -> config.getSignMaxCoins() > 0);
        final TaskCenterActivity screen = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        final TextView coins = screen.findViewById(R.id.m_coins_num_tv);
        // The balance reads 50, the coins a new account starts with, once the screen has loaded
        // the user.
        waitFor(() -> coins.getText().toString().equals("50"));

        // The sign-in dialog comes up by itself on a day not yet signed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming the dialog signs in for today, after which the days counter reads 1.
        tap(dialog.findViewById(R.id.m_sure_tv));
        waitFor(() -> ((TextView) screen.findViewById(R.id.m_days_tv)).getText().toString().equals("1"));

        Store.User user = account();
        assertTrue(user.signDays.contains(Store.today()));
        // The amount earned comes from the configuration, so the check uses the last bill line:
        // its fee equals the coins gained, e.g. a balance of 55 means a fee of 5.
        waitFor(() -> user.coins > 50);
        Store.Bill line = backend.store().bills.get(backend.store().bills.size() - 1);
        assertEquals("每日签到", line.description);
        assertEquals(user.coins - 50, Integer.parseInt(line.fee));
        waitFor(() -> coins.getText().toString().equals(String.valueOf(user.coins)));
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToFeedback() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is a fixed prefix plus AppBuildConfig.VERSION_NAME.
        assertEquals("版本 " + AppBuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.m_version_num_tv)).getText().toString());

        tap(about.findViewById(R.id.m_feedback_ll));
        assertEquals(FeedBackActivity.class.getName(), screenOf(nextStarted(about)));
    }

    @Test
    public void settingsOffersDeletingTheAccountOnlyWhenLoggedIn() throws Exception {
        logOutLocally();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logged out, the delete-account row shows a toast and starts nothing.
        tap(settings.findViewById(R.id.m_unregister_ll));
        assertEquals("您还未登录，请先去登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(settings));

        // The same settings screen is reused after logging in elsewhere, so it must read the
        // session on each tap.
        newAccountLoggedIn("settings.screen@mail.example");
        tap(settings.findViewById(R.id.m_unregister_ll));
        // Each tap starts one screen and nextStarted removes it, so each check sees only the
        // screen that tap opened.
        assertEquals(UnregisterActivity.class.getName(), screenOf(nextStarted(settings)));
        tap(settings.findViewById(R.id.m_publicity_ll));
        assertEquals(PublicityActivity.class.getName(), screenOf(nextStarted(settings)));
        tap(settings.findViewById(R.id.m_log_ll));
        assertEquals(LogActivity.class.getName(), screenOf(nextStarted(settings)));
    }

    @Test
    public void chargeShowsTheProductsAndAPurchaseStaysUnpaid() throws Exception {
        newAccountLoggedIn("charge.screen@mail.example");
        // The index extra chooses the pager page shown first; 2 is the coin page, as the assertion
        // on getCurrentItem confirms.
        Intent intent = new Intent(context, ChargeActivity.class).putExtra("index", 2);
        ChargeActivity screen = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        final ViewPager pager = screen.findViewById(R.id.viewpager);
        // Waits for both the adapter and page 2's view, since the pages are created after setup.
        waitFor(() -> pager.getAdapter() != null && page(pager, 2).getView() != null);
        assertEquals(2, pager.getCurrentItem());

        // The coin packages of products.json, by quantity and price.
        View coinPage = page(pager, 2).getView();
        GridView packages = coinPage.findViewById(R.id.m_coin_gv);
        assertEquals(3, packages.getAdapter().getCount());
        List<String> shown = texts(packages);
        // Quantity and price are separate texts, so one package shows 500 and the 28 yuan price
        // apart.
        assertTrue(shown.toString(), shown.contains("500") && shown.contains("￥28.00"));
        // and the two VIP cards.
        GridView cards = page(pager, 0).getView().findViewById(R.id.m_vip_gv);
        assertEquals(2, cards.getAdapter().getCount());

        // Paying for the package chosen (the second, 28 yuan) places an order that stays unpaid.
        tap(coinPage.findViewById(R.id.m_pay_tv));
        // The payment never completes here, so the screen reports it unfinished while the order
        // stays in the store.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = backend.store().orders.get(backend.store().orders.size() - 1);
        assertEquals(UserProfile.getInstance(context).userId, order.userid);
        assertEquals("1", order.payStatus);
        assertEquals(28.0, Double.parseDouble(order.fee), 0.001);
        // The balance stays at the 50 registration coins because no payment arrived.
        assertEquals(50, account().coins);
    }
}
