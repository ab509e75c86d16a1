/*
 * Checks the user-centre tab of the home screen against the backend. It covers the guest name and
 * the log-in link, the logged-in user's id and coins, the screens each entry opens, a renamed
 * profile, and logging out and back in. openUserCentre builds HomeActivity, switches to the tab
 * and keeps its page view in fields. shownName, shownInfo and opens read from that view, so each
 * test calls openUserCentre before using them. Account setup and waiting come from ScreenTestBase.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.usercenter.AboutActivity;
import com.telnelia.wzzyy.ui.usercenter.AddGroupActivity;
import com.telnelia.wzzyy.ui.usercenter.BillsActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;
import com.telnelia.wzzyy.ui.usercenter.SettingsActivity;
import com.telnelia.wzzyy.ui.usercenter.TaskCenterActivity;
import com.telnelia.wzzyy.ui.usercenter.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The user-centre tab of the home screen: who is logged in, with the coins the backend keeps, the
 * screens it opens, and logging out and in again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends ScreenTestBase {

    /**
     * Set by openUserCentre; opens uses it to read the activity started from the tab.
     */
    private HomeActivity home;
    /**
     * The user-centre fragment's root view; null until openUserCentre runs.
     */
    private View page;

    /** The home screen on its user-centre tab. */
    private void openUserCentre() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.m_mine_ll));
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Index 4 of the home pager is the user-centre fragment, reached after tapping its tab.
        page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
    }

    private String shownName() {
        return ((TextView) page.findViewById(R.id.m_name_tv)).getText().toString();
    }

    private String shownInfo() {
        TextView info = page.findViewById(R.id.m_userinfo_tv);
        // For a guest the info line is hidden, so this returns "" rather than whatever stale text
        // the view holds.
        return info.getVisibility() == View.VISIBLE ? info.getText().toString() : "";
    }

    /**
     * Taps an entry and returns the class name of the screen it started, so each check is a single
     * assertEquals.
     */
    private String opens(int entry) throws Exception {
        tap(page.findViewById(entry));
        return screenOf(nextStarted(home));
    }

    @Test
    public void showsTheLoggedInUserWithTheirCoinsAndOpensItsScreens() throws Exception {
        // Starts as a guest, so the tab shows the log-in prompt and its entry leads to
        // LoginActivity.
        logOutLocally();
        openUserCentre();
        assertEquals("点击登录", shownName());
        assertEquals(LoginActivity.class.getName(), opens(R.id.m_userinfo_ll));

        newAccountLoggedIn("centre.user@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        // The server's registration gift (config.json registerCoins) shows once the log-in synced it.
        waitFor(() -> shownInfo().equals("用户ID：" + userId + "   金币数：50"));
        assertEquals("centre.user@mail.example", shownName());

        assertEquals(UserInfoActivity.class.getName(), opens(R.id.m_userinfo_ll));
        assertEquals(BillsActivity.class.getName(), opens(R.id.m_bills_ll));
        assertEquals(TaskCenterActivity.class.getName(), opens(R.id.m_coin_ll));
        assertEquals(ChargeActivity.class.getName(), opens(R.id.m_charge_ll));
        assertEquals(AddGroupActivity.class.getName(), opens(R.id.m_kefu_ll));
        assertEquals(SettingsActivity.class.getName(), opens(R.id.m_set_ll));
        assertEquals(AboutActivity.class.getName(), opens(R.id.m_about_ll));
    }

    @Test
    public void aNameSavedOnTheProfileShowsInTheUserCentre() throws Exception {
        newAccountLoggedIn("centre.name@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        // A bound phone, as the binding screen leaves it: saving needs one.
        UserProfile.getInstance(context).telephone = "13912345690";
        UserProfile.getInstance(context).save();
        openUserCentre();
        waitFor(() -> shownName().equals("centre.name@mail.example"));

        tap(page.findViewById(R.id.m_userinfo_ll));
        // Builds the info screen from the intent the tap produced, so it runs with the same extras
        // the app passed.
        UserInfoActivity infoScreen = Robolectric.buildActivity(UserInfoActivity.class, nextStarted(home)).setup().get();
        ((EditText) infoScreen.findViewById(R.id.username)).setText("林大伟");
        tap(infoScreen.findViewById(R.id.confirm));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's stored user carries the new name, not only the local profile.
        assertEquals("林大伟", backend.store().users.get(userId).name);
        waitFor(() -> shownName().equals("林大伟"));
    }

    @Test
    public void loggingOutAndInAgainShowsOnTheScreens() throws Exception {
        newAccountLoggedIn("centre.out@mail.example");
        String userId = UserProfile.getInstance(context).userId;
        openUserCentre();
        waitFor(() -> shownInfo().startsWith("用户ID：" + userId));

        // 退出登录 on the user-info screen.
        tap(page.findViewById(R.id.m_userinfo_ll));
        Intent info = nextStarted(home);
        UserInfoActivity infoScreen = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get();
        // The skip button on the info screen is the log-out action.
        tap(infoScreen.findViewById(R.id.skip));
        waitFor(infoScreen::isFinishing);
        waitFor(() -> shownName().equals("点击登录"));
        assertEquals("", shownInfo());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Logging out clears the manager's user id to an empty string rather than leaving the old
        // one.
        assertEquals("", UserManager.getInstance().userId);

        // Logs the same account in again through the log-in screen. The user id and the 50 coins
        // come back unchanged, showing the backend kept them.
        logInOnScreen("centre.out@mail.example", "secret1");
        waitFor(() -> shownName().equals("centre.out@mail.example"));
        waitFor(() -> shownInfo().equals("用户ID：" + userId + "   金币数：50"));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(userId, UserManager.getInstance().userId);
        assertEquals("centre.out@mail.example", UserManager.getInstance().userName);
    }
}
