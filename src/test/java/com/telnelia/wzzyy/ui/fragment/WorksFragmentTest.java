/*
 * Drives the works fragment, hosted in a bare FragmentActivity, against the test backend. The
 * tests seed album records in the backend store, attach the fragment, then wait for its list
 * adapter to settle before reading rows built straight from the adapter. Taps on rows, the add
 * button and dialog buttons are checked through the intents the host records, and a started intent
 * is turned into a live activity only where the test must act on that screen. The before-hook
 * clears the session singleton so collections cached in one test cannot appear in the next.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;
import com.telnelia.wzzyy.ui.works.AddWorksActivity;
import com.telnelia.wzzyy.ui.works.WorksDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.Store;

/**
 * The collections page (in a bare activity, since nothing opens it yet): the logged-in user's
 * collections as the backend lists them, each opening its detail screen, and the button that
 * opens the screen creating one.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest extends ScreenTestBase {

    /**
     * Set by openWorksPage; the tests read the intents started from the page through this
     * activity.
     */
    private FragmentActivity host;

    @Before
    public void forgetTheCollectionsOfAnEarlierTest() throws Exception {
        // The app keeps the collections it listed for ten minutes, in a singleton that outlives a test.
        Field instance = UserSessionManager.class.getDeclaredField("instance");
        // The field is private, so access has to be forced before it can be written.
        instance.setAccessible(true);
        // A null receiver is allowed because the field is static; this drops the whole cached
        // instance rather than just its list.
        instance.set(null, null);
    }

    private View openWorksPage() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorksFragment fragment = new WorksFragment();
        // commitNow runs the transaction synchronously, so the fragment has created its view by
        // the time getView is called below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** A collection the backend keeps for the user, as it lists it. */
    private Store.Record collectionOnServer(String userId, String title) {
        Store.Record album = new Store.Record();
        album.id = backend.store().newId();
        album.userid = userId;
        album.fields.put("title", title);
        // worknum and checkstatus are the values the first test expects to see rendered in the
        // row, as a work count of 2 and as the reviewed label.
        album.fields.put("typename", "有声书");
        album.fields.put("worknum", "2");
        album.fields.put("checkstatus", "1");
        backend.store().albums.add(album);
        return album;
    }

    @Test
    public void listsTheUsersCollectionsAndOpensThem() throws Exception {
        newAccountLoggedIn("works.page@mail.example");
        collectionOnServer(UserProfile.getInstance(context).userId, "睡前故事集");
        // An album owned by another user; the list must still settle at one row, so it also checks
        // that only the logged-in user's albums are shown.
        collectionOnServer("someone-else", "别人的作品集");
        View page = openWorksPage();
        final ListView list = page.findViewById(R.id.m_works_lv);
        // Loading is asynchronous, so the count is polled rather than read once.
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The row is built directly from the adapter, so the check does not depend on the ListView
        // having laid out its children.
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains("睡前故事集"));
        assertTrue(shown.toString(), shown.contains("作品数量：2"));
        assertTrue(shown.toString(), shown.contains("已审核"));

        // Clicking position 0 should start the detail screen with that album passed in the works
        // extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = nextStarted(host);
        assertEquals(WorksDetailActivity.class.getName(), screenOf(detail));
        // The album travels as a serialized CloudDetails, so its title survives the trip through
        // the intent.
        assertEquals("睡前故事集", ((CloudDetails) detail.getSerializableExtra("works")).title);

        tap(page.findViewById(R.id.m_add_ll));
        Intent add = nextStarted(host);
        assertEquals(AddWorksActivity.class.getName(), screenOf(add));
        // The type extra set to add marks this as creating a collection; the edit path below opens
        // the same activity from the row's menu.
        assertEquals("add", add.getStringExtra("type"));
    }

    @Test
    public void aReviewedCollectionRenamedIsListedUnderItsNewName() throws Exception {
        newAccountLoggedIn("works.rename@mail.example");
        Store.Record album = collectionOnServer(UserProfile.getInstance(context).userId, "睡前故事集");
        // Marking the album as reviewed is what makes saving a new name bring up the
        // back-to-review warning tapped at the end.
        album.fields.put("ischeck", "1");
        album.fields.put("descinfo", "晚上读的故事");
        View page = openWorksPage();
        final ListView list = page.findViewById(R.id.m_works_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // 更多 → 编辑, a new name, then the warning that the collection goes back to review.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.m_set_iv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_edit_ll));
        // Robolectric records a started activity without launching it, so the recorded intent is
        // used to build the edit screen by hand.
        AddWorksActivity edit = Robolectric.buildActivity(AddWorksActivity.class, nextStarted(host)).setup().get();
        ((EditText) edit.findViewById(R.id.m_name_et)).setText("睡前故事集二");
        tap(edit.findViewById(R.id.m_add_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Both conditions are needed: the count alone is already 1 before the rename, so the wait
        // also requires the new title in the row.
        waitFor(() -> list.getAdapter().getCount() == 1
                && texts(list.getAdapter().getView(0, null, list)).contains("睡前故事集二"));
    }

    @Test
    public void aGuestSeesNoCollectionsAndIsSentToLogIn() throws Exception {
        logOutLocally();
        View page = openWorksPage();
        ListView list = page.findViewById(R.id.m_works_lv);
        // A guest gets an empty adapter straight away, so no wait is needed before counting.
        assertEquals(0, list.getAdapter().getCount());

        tap(page.findViewById(R.id.m_add_ll));
        // The add button still responds for a guest, but it sends them to the login screen instead
        // of the create screen.
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(host)));
    }
}
