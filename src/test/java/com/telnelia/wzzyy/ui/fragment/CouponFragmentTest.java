/*
 * Drives the coupon page hosted directly in a bare FragmentActivity: each test opens the page,
 * types a code into its input and taps the redeem button, then reads what the page shows back.
 * That answer is an alert once the backend answers, a toast, or a login prompt. A signed-in user
 * redeems a card the backend holds and sees the coins; the same card and an expired one are then
 * refused, and the balance is unchanged. An empty code and a guest are stopped before any card is
 * used. The page view is kept in a field the helpers share, so openCouponPage must run before
 * redeem.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The coupon page (nothing in the app opens it yet, so it sits in a bare activity): a gift-card
 * code the backend holds turns into coins once, and the page refuses an empty code and a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponFragmentTest extends ScreenTestBase {

    /**
     * Root view of the fragment opened last; it stays null until openCouponPage runs, and redeem
     * depends on it.
     */
    private View page;

    private void openCouponPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CouponFragment fragment = new CouponFragment();
        // commitNow attaches the fragment at once rather than scheduling it, so getView on the
        // next line already returns the inflated page.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = fragment.getView();
    }

    /**
     * The text is set before the tap so the click handler sees this code; an empty string
     * exercises the page's empty-code check.
     */
    private void redeem(String code) {
        ((EditText) page.findViewById(R.id.m_input_et)).setText(code);
        tap(page.findViewById(R.id.m_change_tv));
    }

    /** The message of the alert the page shows once the backend answered. */
    private static String answerShown() throws Exception {
        // The progress dialog the page shows meanwhile is an AlertDialog too.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        // The condition above skips the progress dialog, so the dialog taken here is the answer
        // alert.
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = texts(alert.getWindow().getDecorView()).toString();
        // Dismissing the alert makes the next answerShown wait for a new dialog, since a dismissed
        // one no longer passes the isShowing check.
        alert.dismiss();
        return message;
    }

    @Test
    public void aGiftCardCodeTurnsIntoCoinsOnce() throws Exception {
        newAccountLoggedIn("coupon.user@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        giftCardOnServer("TEST-GIFT-0500", 500);
        openCouponPage();

        redeem("TEST-GIFT-0500");
        String answer = answerShown();
        // The full message is passed as the assertion text so a failure shows what the page said.
        assertTrue(answer, answer.contains("金币：500"));
        // 50 coins of the registration gift and the card's 500.
        assertEquals(550, backend.store().users.get(userId).coins);

        // A second redemption of the same card, then an expired card: both answers are refusals,
        // and the balance must stay at 550.
        redeem("TEST-GIFT-0500");
        assertTrue(answerShown().contains("礼品卡已被使用"));
        redeem("WZ2019-OLD-0200");
        assertTrue(answerShown().contains("礼品卡已过期"));
        assertEquals(550, backend.store().users.get(userId).coins);
    }

    @Test
    public void anEmptyCodeIsRefusedAndAGuestIsAskedToLogIn() throws Exception {
        logOutLocally();
        openCouponPage();

        redeem("");
        assertEquals("请输入代金券号", ShadowToast.getTextOfLatestToast());
        // No dialog at all means neither a progress dialog nor an alert appeared, so the empty
        // code never got past the page.
        assertNull(ShadowDialog.getLatestDialog());

        redeem("TEST-GIFT-0100");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AskDialog);
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您尚未登录，请先登录!"));
        // No card is recorded as used, so the guest's tap redeemed nothing on the backend.
        assertTrue(backend.store().usedGiftCards.isEmpty());
    }
}
