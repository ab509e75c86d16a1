/*
 * Drives the AI writing activity through its two pages, kept in screen.fragments: page 0 creates
 * and page 1 rewrites. Views are found inside each page's fragment view and tapped. open() waits
 * until both fragments have built their views, because view(page, id) reads getView() and would
 * fail on null before that. Account state is set through the ScreenTestBase helpers before
 * opening. Limits and use counts are then read from AppConfig, which the screen fills as it opens,
 * and from SharedDataPrefs, which keeps the device's own counts.
 */
package com.telnelia.wzzyy.ui.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SharedDataPrefs;

/**
 * The AI writing screen: its create page (command 1005) and its rewrite page (1008). A prompt
 * is refused when empty, a logged-out user is sent to log in, a user whose free creations are
 * used up is sent to the membership page, and the text the server writes from the user's input
 * opens on the result screen, each use counted.
 */
@RunWith(RobolectricTestRunner.class)
public class AICreateTest extends ScreenTestBase {

    private AICreateActivity screen;

    private void open() throws Exception {
        screen = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        // Both pages are waited for, not just the visible one, because the tests type into page 1
        // straight after switching to it.
        waitFor(() -> page(0).getView() != null && page(1).getView() != null);
    }

    private Fragment page(int index) {
        return screen.fragments.get(index);
    }

    private View view(int page, int id) {
        return page(page).getView().findViewById(id);
    }

    /** The message of the next prompt shown after the given dialog (null: after none). */
    private static String nextPromptMessage(Dialog before) throws Exception {
        // The wait skips the dialog passed in and any dialog without a message view. A dialog
        // already on screen or an unrelated one is therefore not taken for the new prompt.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && d.findViewById(R.id.message) != null;
        });
        return texts(ShadowDialog.getLatestDialog().findViewById(R.id.message)).get(0);
    }

    @Test
    public void anEmptyPromptIsRefusedAndALoggedOutUserIsSentToLogIn() throws Exception {
        // With no user logged in, a prompt that passes the empty check ends at the log-in screen.
        logOutLocally();
        open();
        tap(view(0, R.id.m_create_tv));
        assertEquals("请输入文案!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));

        ((EditText) view(0, R.id.m_input_et)).setText("写一篇关于春天的作文");
        // The ten characters of 写一篇关于春天的作文 against the create page's limit of 500 give 10/500.
        assertEquals("10/500", texts(view(0, R.id.m_size_tv)).get(0));
        tap(view(0, R.id.m_create_tv));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(screen)));

        // The rewrite page: the same refusal of a blank text, the same log-in.
        tap(screen.findViewById(R.id.m_original_tv));
        ((EditText) view(1, R.id.m_input_et)).setText("   ");
        // Spaces alone are refused like an empty field.
        tap(view(1, R.id.m_create_tv));
        assertEquals("请输入文案!", ShadowToast.getTextOfLatestToast());
        ((EditText) view(1, R.id.m_input_et)).setText(longText());
        tap(view(1, R.id.m_create_tv));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(screen)));
    }

    /**
     * Repeats a 20-character sentence until the length reaches 60, so three copies give exactly 60
     * characters. This is long enough that the short-text prompt does not come up.
     */
    private static String longText() {
        StringBuilder text = new StringBuilder();
        while (text.length() < 60) {
            text.append("春天来了，万物复苏，小草从地里探出头来。");
        }
        return text.toString();
    }

    /** The result screen the page opened once the server answered. */
    private Intent resultOpened() throws Exception {
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(screen)) != null);
        assertEquals(ResultActivity.class.getName(), screenOf(next[0]));
        return next[0];
    }

    @Test
    public void aWritingAndARewriteShowTextMadeFromTheUsersInputAndAreCounted() throws Exception {
        newAccountLoggedIn("writer@mail.example");
        open();
        // The day's limits and uses, which the screen loads from the server as it opens.
        waitFor(() -> AppConfig.getInstance().getAiLimit() == 5 && AppConfig.getInstance().getOriginalLimit() == 3);
        assertEquals(0, AppConfig.getInstance().getAiNum());

        ((ListView) view(0, R.id.m_example_lv)).performItemClick(null, 2, 2);
        assertEquals("写一篇关于春天的作文", ((EditText) view(0, R.id.m_input_et)).getText().toString());
        tap(view(0, R.id.m_create_tv));
        Intent written = resultOpened();
        assertEquals("create", written.getStringExtra("type"));
        assertEquals("写一篇关于春天的作文", written.getStringExtra("txt"));
        // The result is passed as the failure message, so a failing run shows what the server
        // wrote.
        assertTrue(written.getStringExtra("result"), written.getStringExtra("result").contains("写一篇关于春天的作文"));

        tap(screen.findViewById(R.id.m_original_tv));
        ((EditText) view(1, R.id.m_input_et)).setText(longText());
        tap(view(1, R.id.m_create_tv));
        Intent rewritten = resultOpened();
        // Results carry type "create" from page 0 and "wyc" from page 1. The rewrite must be
        // non-empty and differ from its input.
        assertEquals("wyc", rewritten.getStringExtra("type"));
        assertEquals(longText(), rewritten.getStringExtra("txt"));
        String result = rewritten.getStringExtra("result");
        assertTrue(result, !result.isEmpty() && !result.equals(longText()));
        // Each counted against the day's free uses, on the device and on the server.
        assertEquals(1, (int) (Integer) SharedDataPrefs.get(context, "ai_limit", 0));
        assertEquals(1, (int) (Integer) SharedDataPrefs.get(context, "wyc_limit", 0));
        // Reopening the screen makes it load the counts again, so reading 1 and 1 shows both uses
        // reached the server.
        open();
        waitFor(() -> AppConfig.getInstance().getAiNum() == 1 && AppConfig.getInstance().getOriginalNum() == 1);
    }

    @Test
    public void aShortRewriteTextCanBeTakenToTheCreatePage() throws Exception {
        newAccountLoggedIn("short@mail.example");
        open();
        tap(screen.findViewById(R.id.m_original_tv));
        ((EditText) view(1, R.id.m_input_et)).setText("春天的早晨");
        // Five characters is short enough that the screen asks whether to rewrite or create
        // instead of sending the text.
        tap(view(1, R.id.m_create_tv));
        assertEquals("文案过少，请确定改写还是创作文案!", nextPromptMessage(null));

        // The positive button chooses creating. The pager moves to page 0 and the text is carried
        // over into its input.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(() -> screen.mViewPager.getCurrentItem() == 0);
        assertEquals("春天的早晨", ((EditText) view(0, R.id.m_input_et)).getText().toString());
    }

    @Test
    public void aUserWithoutMembershipWhoseFreeCreationsAreUsedUpIsSentToTheMembershipPage() throws Exception {
        newAccountLoggedIn("free@mail.example");
        // Five creations made on this device today, the free limit the server gives.
        SharedDataPrefs.put(context, "ai_limit", 5);
        open();
        waitFor(() -> AppConfig.getInstance().getAiLimit() == 5);

        ((EditText) view(0, R.id.m_input_et)).setText("番茄炒蛋怎么做？");
        // The device count of 5 equals getAiLimit, so without membership this creation is refused.
        tap(view(0, R.id.m_create_tv));
        assertEquals("请开通会员后使用!", ShadowToast.getTextOfLatestToast());
        Intent next = nextStarted(screen);
        assertEquals(ChargeActivity.class.getName(), screenOf(next));
        assertEquals(0, next.getIntExtra("index", -1));
    }

    @Test
    public void aResultIsTakenOnToTheRewritePage() throws Exception {
        logOutLocally();
        // The create screen is opened first, so its pager and rewrite input can be read after the
        // result screen finishes.
        open();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent(context, ResultActivity.class)
                .putExtra("txt", "春天").putExtra("result", "春风拂面，万物生长。").putExtra("type", "create")).setup().get();
        tap(result.findViewById(R.id.m_create_ll));
        assertTrue(result.isFinishing());
        waitFor(() -> screen.mViewPager.getCurrentItem() == 1);
        assertEquals("春风拂面，万物生长。", ((EditText) view(1, R.id.m_input_et)).getText().toString());
        // The ten characters of the result against the rewrite page's limit of 5000 give 10/5000.
        assertEquals("10/5000", texts(view(1, R.id.m_size_tv)).get(0));
    }
}
