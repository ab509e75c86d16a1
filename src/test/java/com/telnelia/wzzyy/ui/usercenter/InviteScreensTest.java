/*
 * Covers the invitation flow across the recommender web page, the home screen's inviter dialog,
 * the earn-cash and invited screens, the share link, two web pages and the QR poster with its
 * scanner. Several tests start with friendBindsTheInviter, which registers the inviter, records
 * the inviter's id, logs in a new friend and binds the two through the page's script bridge;
 * inviterLogsIn then switches back to the inviter. Script calls are made by reflection on the
 * object the WebView registered, and asynchronous results are awaited by polling toasts, dialogs,
 * adapters or backend counters. The scanner test reaches into the barcode library by reflection to
 * feed a synthetic camera frame holding the poster's code.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.hardware.Camera;
import android.view.TextureView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.InviteDialog;
import com.telnelia.wzzyy.dialog.RuleDialog;
import com.telnelia.wzzyy.dialog.ShareDialog2;
import com.telnelia.wzzyy.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/**
 * Inviting friends: the recommender page binds an inviter, the earn-cash screen shows the
 * inviter's figures and hands out the share link, the invited list names the friend and the
 * poster carries the invitation QR code, which the scanner reads.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest extends ScreenTestBase {

    /**
     * Used both as the inviter's login and as the name the inviter dialog is expected to list.
     */
    private static final String INVITER = "inviter@mail.example";

    /**
     * Filled in by friendBindsTheInviter; tests that do not call it leave it null.
     */
    private String inviterId;

    /** What the recommender page's script calls on the app (the "shareObj" bridge). */
    private static void pageCalls(RecommentActivity page, String method, String... args) throws Exception {
        // The bridge object is the one the page registered under shareObj, looked up through
        // Robolectric's WebView shadow.
        WebView web = page.findViewById(R.id.webView1);
        Object bridge = shadowOf(web).getJavascriptInterface("shareObj");
        // Every bridge method takes only strings, so the parameter types are all String and their
        // count is the number of arguments; a wrong name or count throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // getMethod only finds public methods, but the bridge's class itself may not be public,
        // and invoking through such a class from another package needs access forced.
        m.setAccessible(true);
        // An exception thrown inside the bridge comes back wrapped in InvocationTargetException.
        m.invoke(bridge, (Object[]) args);
    }

    /** A new friend, logged in, enters the inviter's code on the recommender page. */
    private RecommentActivity friendBindsTheInviter() throws Exception {
        register(INVITER, "secret1");
        // Captured before logging out, since UserProfile afterwards describes the friend.
        inviterId = UserProfile.getInstance(context).userId;
        logOutLocally();
        newAccountLoggedIn("friend@mail.example");
        RecommentActivity page = Robolectric.buildActivity(RecommentActivity.class).setup().get();
        // Cleared so the wait below only passes on the toast this binding produces.
        ShadowToast.reset();
        pageCalls(page, "inviteCode", inviterId);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return page;
    }

    private void inviterLogsIn() throws Exception {
        logOutLocally();
        logInOnScreen(INVITER, "secret1");
    }

    @Test
    public void theRecommenderPageBindsTheInviterOnce() throws Exception {
        RecommentActivity page = friendBindsTheInviter();

        assertEquals("绑定邀请人成功!", ShadowToast.getTextOfLatestToast());
        Store.User friend = backend.store().users.get(UserProfile.getInstance(context).userId);
        assertEquals(inviterId, friend.inviterId);
        // The test expects the inviter's coin balance to be 150 after this single binding.
        assertEquals(150, backend.store().users.get(inviterId).coins);

        // Reset again, otherwise the wait would pass at once on the earlier success toast.
        ShadowToast.reset();
        pageCalls(page, "inviteCode", inviterId);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已绑定过邀请人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRulesAndTheShareSheetThatThePageAsksForOpenFromItsScriptThread() throws Exception {
        RecommentActivity page = Robolectric.buildActivity(RecommentActivity.class).setup().get();
        // The page's script calls the bridge on the WebView's own thread, not on the main one.
        Throwable[] failed = new Throwable[1];
        // A separate thread stands for the WebView's script thread; a lambda cannot assign a
        // local, so any failure is passed out through the array.
        Thread script = new Thread(() -> {
            try {
                pageCalls(page, "activeRules");
                pageCalls(page, "share", "产品推荐官", "邀请好友", "", "http://www.app-host.example/invite/wzzyy/index.html");
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        script.start();
        script.join();
        // After the thread ends, the main looper is drained so dialogs the bridge posted to the
        // main thread are actually shown.
        shadowOf(Looper.getMainLooper()).idle();

        // Rethrown on the test thread, since a failure left on the script thread would not fail
        // the test.
        if (failed[0] != null) {
            throw new AssertionError("the page's call failed", failed[0]);
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RuleDialog && d.isShowing()));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareDialog2 && d.isShowing()));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndTheInviteSitesOwnPagesStay() throws Exception {
        RecommentActivity page = Robolectric.buildActivity(RecommentActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // The page loaded on start, used to prove that an outside link does not replace it.
        String invitePage = shadowOf(web).getLastLoadedUrl();

        // Called directly, as the WebView would on a link tap; a link to another host is not
        // loaded in the view but handed to an ACTION_VIEW intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/today.html");
        assertEquals(invitePage, shadowOf(web).getLastLoadedUrl());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://news.example/today.html", opened.getDataString());

        // A page on the invite site's own host does load in the view, so it becomes the last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app-host.example/invite/wzzyy/rules.html");
        assertEquals("http://www.app-host.example/invite/wzzyy/rules.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loggingInOnTheHomeScreenOffersInviters() throws Exception {
        register(INVITER, "secret1");
        logOutLocally();
        // The home screen is built while logged out, so the login that follows is what triggers
        // the inviter offer.
        Robolectric.buildActivity(HomeActivity.class).setup();
        newAccountLoggedIn("newcomer@mail.example");

        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof InviteDialog && d.isShowing()));
        Dialog offered = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof InviteDialog).findFirst().get();
        List<String> shown = texts(offered.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(INVITER));
        ListView inviters = offered.findViewById(R.id.m_invite_lv);
        // Selecting the first row before confirming decides which inviter gets bound.
        tap(inviters.getChildAt(0).findViewById(R.id.layout));
        tap(offered.findViewById(R.id.m_sure_tv));
        waitFor(() -> "绑定邀请人成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Once bound, nobody is offered: the next log-in asks, and no dialog opens.
        ShadowDialog.reset();
        logOutLocally();
        logInOnScreen("newcomer@mail.example", "secret1");
        // The backend counts each inviter-list request, so reaching 2 shows the second login did
        // ask.
        waitFor(() -> backend.store().stats.get("cmd:GetInviterList") == 2);
        // The wait and the looper drain give the answer time to be handled, so a dialog that was
        // going to open would already be shown.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof InviteDialog));
    }

    @Test
    public void earnCashShowsTheInviteFigures() throws Exception {
        friendBindsTheInviter();
        inviterLogsIn();

        InviteToEarnCashActivity screen = Robolectric.buildActivity(InviteToEarnCashActivity.class).setup().get();
        final TextView invites = screen.findViewById(R.id.m_invites_tv);
        // One invited friend is shown as 1 person once the figures load; the income and withdrawn
        // amounts are read only after this.
        waitFor(() -> invites.getText().toString().equals("1人"));
        assertEquals("1.00元", ((TextView) screen.findViewById(R.id.m_income_tv)).getText().toString());
        assertEquals("0元", ((TextView) screen.findViewById(R.id.m_extracted_tv)).getText().toString());

        // 1 yuan earned is below the 200 needed to withdraw.
        tap(screen.findViewById(R.id.m_cash_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("满200才能提现，继续分享赚佣金吧",
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        // Dismiss the notice before moving on to the invited list button.
        tap(dialog.findViewById(R.id.ok_tv));

        tap(screen.findViewById(R.id.m_invite_tv));
        assertEquals(InvitedActivity.class.getName(), screenOf(nextStarted(screen)));
    }

    @Test
    public void theInvitedListNamesTheFriend() throws Exception {
        friendBindsTheInviter();
        inviterLogsIn();

        InvitedActivity screen = Robolectric.buildActivity(InvitedActivity.class).setup().get();
        final ViewPager pager = screen.findViewById(R.id.vp);
        // The pager may create its pages late, so the list is checked to exist before its adapter
        // is read.
        waitFor(() -> pager.findViewById(R.id.m_bills_lv) != null
                && ((ListView) pager.findViewById(R.id.m_bills_lv)).getAdapter().getCount() == 1);
        List<String> shown = texts(pager.findViewById(R.id.m_bills_lv));
        assertTrue(shown.toString(), shown.contains("friend@mail.example"));
    }

    @Test
    public void theShareLinkIsFetchedAndCopied() throws Exception {
        newAccountLoggedIn("sharer@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        InviteToEarnCashActivity screen = Robolectric.buildActivity(InviteToEarnCashActivity.class).setup().get();

        tap(screen.findViewById(R.id.m_share_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_line));
        // The link is fetched from the server first, so this waits for a showing dialog that has
        // the copy button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        assertEquals("复制", ((TextView) linkDialog.findViewById(R.id.ok_tv)).getText().toString());
        tap(linkDialog.findViewById(R.id.ok_tv));

        // The short link the server made for the user's invite page is on the clipboard.
        Store.Share share = backend.store().shares.get(backend.store().shares.size() - 1);
        assertEquals(userId, share.userid);
        assertTrue(share.fields.get("url"), share.fields.get("url").contains("inviter=" + userId));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the short link built from the share record's id, not the long invite
        // URL stored in its fields.
        assertEquals("http://share.example/share/s/" + share.id,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTaskCentreInvitePageAndTheGiftCardPageLoadTheUsersAddresses() throws Exception {
        newAccountLoggedIn("pages@mail.example");
        UserProfile user = UserProfile.getInstance(context);
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        tap(tasks.findViewById(R.id.m_invite_rl));
        // The task centre starts HelpActivity; building it from that intent shows which address
        // the page loads for this user.
        HelpActivity invite = Robolectric.buildActivity(HelpActivity.class, nextStarted(tasks)).setup().get();
        assertEquals("http://www.invite.example/invite/app/index.html?osid=android&userid=" + user.userId,
                shadowOf((WebView) invite.findViewById(R.id.webView1)).getLastLoadedUrl());

        // The gift-card page's address is in the server's configuration.
        final ConfigManager config = ConfigManager.getInstance(context);
        // refreshConfig is asynchronous, so the gift-card address is polled until it is no longer
        // empty.
        config.refreshConfig();
        waitFor(() -> !config.getGiftCardUrl().isEmpty());
        GiftcardWebActivity giftCard = Robolectric.buildActivity(GiftcardWebActivity.class).setup().get();
        // The gift-card page adds both the user id and the session id to the configured address.
        assertEquals("http://www.app-host.example/app/default/giftcard/index.html?userid=" + user.userId + "&sid=" + user.sid,
                shadowOf((WebView) giftCard.findViewById(R.id.giftcard_webview)).getLastLoadedUrl());
    }

    @Test
    public void thePosterSharesTheInvitationQrCodeAndTheScannerReadsIt() throws Exception {
        newAccountLoggedIn("poster@mail.example");
        QrCodeActivity2 poster = Robolectric.buildActivity(QrCodeActivity2.class).setup().get();
        final ImageView qr = poster.findViewById(R.id.m_qr_iv);
        // The code is drawn asynchronously, so the test waits until the image view holds a bitmap.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals(600, code.getWidth());
        // By the time the code shows, the poster has started a share chooser wrapping a PNG send
        // intent.
        Intent chooser = nextStarted(poster);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());

        // The scanner, on a device with a back camera the user lets the app use, reads the code
        // off the poster; the preview shows on screen.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Gives the beep played on a successful scan a duration of 200 ms and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));   // its beep
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        CameraPreview preview = ((DecoratedBarcodeView) scan.findViewById(R.id.decoratedBarcodeView)).getBarcodeView();
        // The barcode library keeps its camera manager and the open Camera in private fields,
        // reached here by reflection.
        Field managerOf = CameraInstance.class.getDeclaredField("cameraManager");
        managerOf.setAccessible(true);
        CameraManager manager = (CameraManager) managerOf.get(preview.getCameraInstance());
        // A preview size appears only once the camera has been opened and configured.
        waitFor(() -> manager.getPreviewSize() != null);
        Field cameraOf = CameraManager.class.getDeclaredField("camera");
        cameraOf.setAccessible(true);
        Camera camera = (Camera) cameraOf.get(manager);
        TextureView view = (TextureView) preview.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // Robolectric gives the TextureView no surface of its own, so one is set and its listener
        // told, which lets the preview start.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        // What the camera sees (NV21, only its brightness matters): the code in the middle of a
        // white page.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at half the shorter side; for a 640 by 480 preview that is 240 pixels,
        // placed from column 200 and row 120.
        int side = Math.min(size.width, size.height) / 2;
        Bitmap seen = Bitmap.createScaledBitmap(code, side, side, false);
        // An NV21 frame holds a full-size luminance plane followed by a half-size chroma plane,
        // hence width times height times 3/2 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int row = (size.height - side) / 2 + y;
                // The code is black and white, so its red channel stands for its brightness in the
                // luminance plane.
                frame[row * size.width + (size.width - side) / 2 + x] = (byte) Color.red(seen.getPixel(x, y));
            }
        }
        // Each poll feeds the frame again, since decoding may take more than one frame before the
        // scanner finishes.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scan.isFinishing();
        });

        // The scanner returns the decoded text as its result, which must be the bind page for the
        // user who made the poster.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("http://www.app-host.example/invite/app/bind.html?inviter=" + UserProfile.getInstance(context).userId,
                shadowOf(scan).getResultIntent().getStringExtra(Intents.Scan.RESULT));
    }
}
