/*
 * Drives the user centre page and the screens it opens, each built directly with Robolectric.
 * Tests start either logged out through logOutLocally or logged in through newAccountLoggedIn.
 * Logged out, each entry must show a login prompt dialog and start nothing until its confirm
 * button is tapped, which then opens the login screen. Logged in, the same entries open their
 * screens directly. The checks read the texts shown, the intents started, the clipboard, the web
 * address loaded, and the orders held by the backend store.
 */
package com.welretix.texttospeech.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.RegisterActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;
import com.welretix.texttospeech.ui.main.fragment.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The old version's user centre and the screens it opens (coin market, recommend code, invite
 * binding), each driven directly since nothing in the app opens them, with the backend stand-in
 * behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUserCentreTest extends ScreenTestBase {

    /**
     * Looked up by the id UserProfile holds, so it is meaningful only after a login.
     */
    private Store.User account() {
        return backend.store().users.get(UserProfile.getInstance(context).userId);
    }

    /** The old user centre, in a bare activity as a page of the old home screen. */
    private static UserCenterFragment userCentre() {
        // commitNow attaches the fragment synchronously, so the caller can read getView at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment fragment = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last; its confirm button is then tapped when asked. */
    private static Dialog latestDialogSaying(String message) {
        // Fails unless the latest dialog is showing and contains the message, listing all its
        // texts on failure. The dialog is returned so the caller can tap its confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).toString(),
                texts(dialog.getWindow().getDecorView()).contains(message));
        return dialog;
    }

    @Test
    public void loggedOutUserCentreAsksForALogInBeforeItsScreens() throws Exception {
        logOutLocally();
        UserCenterFragment centre = userCentre();
        View page = centre.getView();
        // Logged out, the name field shows the login prompt text instead of an account name.
        assertEquals("点击登录，领取金币", text(page, R.id.username));

        tap(page.findViewById(R.id.buy_coin));
        Dialog dialog = latestDialogSaying("请登陆后购买金币");
        // The prompt alone must not navigate; only its confirm button leads to LoginActivity.
        assertNull(nextStarted(centre.getActivity()));
        tap(dialog.findViewById(R.id.dlg_ok));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(centre.getActivity())));

        // These two prompts are left unconfirmed, and the null check then shows that neither tap
        // started a screen.
        tap(page.findViewById(R.id.recommend_get_coin));
        latestDialogSaying("请登陆后推荐别人使用");
        tap(page.findViewById(R.id.inputrecommend));
        latestDialogSaying("请登陆后输入推荐码");
        assertNull(nextStarted(centre.getActivity()));

        // The avatar needs no prompt and opens the login screen directly.
        tap(page.findViewById(R.id.usericon));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(centre.getActivity())));
    }

    @Test
    public void loggedInUserCentreShowsTheAccountAndOpensItsScreens() throws Exception {
        newAccountLoggedIn("old.centre@mail.example");
        final ConfigManager config = ConfigManager.getInstance(context);
        // The config refreshes asynchronously. Waiting for a non-empty help URL makes sure the
        // help button has a URL to pass on.
        config.refreshConfig();
        waitFor(() -> !config.getHelpUrl().isEmpty());
        UserCenterFragment centre = userCentre();
        final View page = centre.getView();
        assertEquals("old.centre@mail.example", text(page, R.id.username));
        // The coin count fills in asynchronously; a new account shows 50 coins.
        waitFor(() -> text(page, R.id.coin_count).equals("我的金币：50"));

        tap(page.findViewById(R.id.buy_coin));
        assertEquals(CoinMarketActivity.class.getName(), screenOf(nextStarted(centre.getActivity())));
        tap(page.findViewById(R.id.recommend_get_coin));
        assertEquals(MyRecommendActivity.class.getName(), screenOf(nextStarted(centre.getActivity())));
        tap(page.findViewById(R.id.inputrecommend));
        assertEquals(InputRecommendActivity.class.getName(), screenOf(nextStarted(centre.getActivity())));
        tap(page.findViewById(R.id.help));
        Intent help = nextStarted(centre.getActivity());
        assertEquals(HelpActivity.class.getName(), screenOf(help));
        // The help screen receives the config's help URL under "key_url".
        assertEquals(config.getHelpUrl(), help.getStringExtra("key_url"));
    }

    @Test
    public void coinMarketOrdersTheChosenPack() throws Exception {
        newAccountLoggedIn("old.coins@mail.example");
        CoinMarketActivity market = Robolectric.buildActivity(CoinMarketActivity.class).setup().get();
        // The first pack starts out selected.
        assertEquals(View.VISIBLE, market.findViewById(R.id.coin1_selected_layout).getVisibility());

        // Selecting pack 2 shows its selected layout, hides its plain one and hides pack 1's
        // selected layout, so only one pack is ever shown as chosen.
        tap(market.findViewById(R.id.coin2_layout));
        assertEquals(View.VISIBLE, market.findViewById(R.id.coin2_selected_layout).getVisibility());
        assertEquals(View.GONE, market.findViewById(R.id.coin2_layout).getVisibility());
        assertEquals(View.GONE, market.findViewById(R.id.coin1_selected_layout).getVisibility());

        // The payment tap places an order on the backend asynchronously. The order must carry the
        // user's id and a fee of 18 for the second pack, parsed because the fee is stored as a
        // string.
        tap(market.findViewById(R.id.alipay));
        waitFor(() -> !backend.store().orders.isEmpty());
        Store.Order order = backend.store().orders.get(0);
        assertEquals(UserProfile.getInstance(context).userId, order.userid);
        assertEquals(18.0, Double.parseDouble(order.fee), 0.001);
    }

    @Test
    public void myRecommendShowsTheUserIdAndCopiesTheInvitation() throws Exception {
        newAccountLoggedIn("old.recommend@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        MyRecommendActivity screen = Robolectric.buildActivity(MyRecommendActivity.class).setup().get();
        // The recommend code shown is the user id itself.
        assertEquals(userId, text(screen.getWindow().getDecorView(), R.id.code));

        // Copying puts the invitation on the clipboard and shows a toast quoting it in full. Only
        // the code part of the invitation is checked.
        tap(screen.findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("我的推荐码：" + userId + "，"));
        assertEquals("已复制:“" + copied + "”", ShadowToast.getTextOfLatestToast());
        // and the same text goes to the share sheet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tap(screen.findViewById(R.id.myrecommendcout));
        assertEquals(RecommendWebActivity.class.getName(), screenOf(nextStarted(screen)));
    }

    @Test
    public void recommendRecordPageIsOpenedWithTheSession() throws Exception {
        newAccountLoggedIn("old.record@mail.example");
        final ConfigManager config = ConfigManager.getInstance(context);
        config.refreshConfig();
        waitFor(() -> !config.getRecommendUrl().isEmpty());
        RecommendWebActivity screen = Robolectric.buildActivity(RecommendWebActivity.class).setup().get();

        WebView page = screen.findViewById(R.id.webView1);
        UserProfile profile = UserProfile.getInstance(context);
        // The address is compared as an exact string, so the order of userid and sid in the query
        // matters. The session id is what lets the record page act for the user.
        assertEquals(config.getRecommendUrl() + "?userid=" + profile.userId + "&sid=" + profile.sid,
                shadowOf(page).getLastLoadedUrl());
        tap(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recommendScreenLeadsToTheCodeScreensOnlyWhenLoggedIn() throws Exception {
        logOutLocally();
        // The same screen instance is used before and after logging in, so the login check runs at
        // tap time, not when the screen is created.
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        tap(screen.findViewById(R.id.recommend_other));
        Dialog dialog = latestDialogSaying("请登陆后推荐别人使用");
        assertNull(nextStarted(screen));
        tap(dialog.findViewById(R.id.dlg_ok));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(screen)));

        // After a login, with no new screen built, both entries open their screens directly.
        newAccountLoggedIn("old.recommendscreen@mail.example");
        tap(screen.findViewById(R.id.recommend_other));
        assertEquals(MyRecommendActivity.class.getName(), screenOf(nextStarted(screen)));
        tap(screen.findViewById(R.id.input_recommend));
        assertEquals(InputRecommendActivity.class.getName(), screenOf(nextStarted(screen)));
    }

    @Test
    public void modifyAsksForTheChosenFieldAndSkipsToRegistration() throws Exception {
        Intent intent = new Intent(context, ModifyActivity.class).putExtra("key_type", 1);
        ModifyActivity screen = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
        // key_type 1 makes the input ask for a phone number.
        assertEquals("请输入您的手机号", ((EditText) screen.findViewById(R.id.input)).getHint().toString());

        // Skip opens registration but leaves this screen open; only back finishes it.
        tap(screen.findViewById(R.id.skip));
        assertEquals(RegisterActivity.class.getName(), screenOf(nextStarted(screen)));
        assertFalse(screen.isFinishing());
        tap(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }
}
