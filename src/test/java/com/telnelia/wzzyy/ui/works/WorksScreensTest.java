/*
 * Drives the works screens under Robolectric and checks both what each screen shows and what the
 * backend store and the device database hold afterwards. The helpers build each screen with the
 * extras it reads, fill its fields and tap. They then wait for the activity to finish, because a
 * screen's work is done only by then. Records are looked up by title, since the tests choose
 * titles and never know ids in advance. publishWork and createCollection supply the published work
 * and the existing collection that the chooser, add-to and detail tests need before their screens
 * have anything to list.
 */
package com.telnelia.wzzyy.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.my.widget.GradientView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import backend.Store;

/**
 * The works screens: naming a new work publishes it and keeps it on the device, a collection is
 * created, a work is put into it, the collection lists it, and a pending review is withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksScreensTest extends ScreenTestBase {

    /** Lets the app's double-tap guard (800 ms) pass, as between two taps of a user. */
    private static void pauseBetweenTaps() throws Exception {
        // Timing starts at this call, not at the previous tap. Waiting past 900 ms leaves a 100 ms
        // margin over the 800 ms guard, so the next tap is not swallowed as a double tap.
        long from = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - from > 900);
    }

    /**
     * Linear search of the backend works by audioName. It returns the first match or null, so each
     * test gives every work its own title.
     */
    private Store.Record cloudWork(String title) {
        for (Store.Record r : backend.store().works) {
            if (title.equals(r.fields.get("audioName"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Same search over the albums, matched on title. It returns null when no album has that name.
     */
    private Store.Record album(String name) {
        for (Store.Record r : backend.store().albums) {
            if (name.equals(r.fields.get("title"))) {
                return r;
            }
        }
        return null;
    }

    /** A work just synthesised (no cloud id yet), named on the naming screen; returns that screen. */
    private RemarkActivity nameNewWork(String title) throws Exception {
        // The work carries no cloud id, so confirming its name is what publishes it. The lrc path
        // includes System.nanoTime(), so each call points at a file no earlier call used.
        AudioBean work = new AudioBean();
        work.text = "今天天气很好，我们一起去公园散步吧";
        work.anchorName = "小云";
        work.userId = UserManager.getInstance().userId;
        work.description = new File(StoragePaths.voiceDataDirPath(), "w" + System.nanoTime() + ".lrc").getPath();
        work.duration = 2000;
        // setup() brings the activity up to resumed, so its views exist before the title is typed
        // into them.
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class,
                new Intent(context, RemarkActivity.class).putExtra("data", work)).setup().get();
        ((EditText) remark.findViewById(R.id.m_title_et)).setText(title);
        // The tap only starts the publish. With an empty title the screen refuses and stays open
        // instead, which the first test checks.
        tap(remark.findViewById(R.id.m_sure_tv));
        return remark;
    }

    private AudioBean publishWork(String title) throws Exception {
        RemarkActivity remark = nameNewWork(title);
        // Finishing marks the publish as done, and the stores are read only after it.
        waitFor(remark::isFinishing);
        Store.Record cloud = cloudWork(title);
        assertNotNull("not on the backend", cloud);
        // The device copy is found by the cloud record's id, which checks that the local save
        // carries the id the backend gave the work.
        AudioBean saved = WorkDao.getInstance(context).findByCloudId(cloud.id);
        assertNotNull("not kept on the device", saved);
        return saved;
    }

    /** Creates a collection on its screen: name, introduction, the first category. */
    private AddWorksActivity fillCollection(String name) throws Exception {
        // Opened with type "add". The name and introduction are typed before any tap, and the
        // category is chosen last.
        AddWorksActivity add = Robolectric.buildActivity(AddWorksActivity.class,
                new Intent(context, AddWorksActivity.class).putExtra("type", "add")).setup().get();
        ((EditText) add.findViewById(R.id.m_name_et)).setText(name);
        ((EditText) add.findViewById(R.id.m_intro_et)).setText("早晨读的小故事");
        // Tapping the category row shows a dialog, which getLatestDialog returns because it is the
        // last one shown. Clicking position 0 picks the first category, which the collection test
        // later sees as a non-empty typename.
        tap(add.findViewById(R.id.m_cate_ll));
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView list = categories.findViewById(R.id.m_category_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return add;
    }

    private Store.Record createCollection(String name) throws Exception {
        // This usually follows publishWork's tap on another screen, so it pauses first to keep the
        // add tap outside the double-tap guard.
        pauseBetweenTaps();
        AddWorksActivity add = fillCollection(name);
        tap(add.findViewById(R.id.m_add_tv));
        waitFor(add::isFinishing);
        // Returns null if no album with this name was stored. Only the collection test asserts on
        // it; the other callers use it directly.
        return album(name);
    }

    /**
     * Builds the object the detail screen reads from its "works" extra, copying the id, title and
     * both review fields from the stored album.
     */
    private CloudDetails details(Store.Record album) {
        CloudDetails works = new CloudDetails();
        works.id = album.id;
        works.title = album.fields.get("title");
        works.ischeck = album.fields.get("ischeck");
        works.checkstatus = album.fields.get("checkstatus");
        return works;
    }

    @Test
    public void aNamedWorkIsPublishedAndKeptOnTheDeviceAndAnEmptyNameIsRefused() throws Exception {
        newAccountLoggedIn("remark@example.com");
        // An empty title must be refused before anything is uploaded: the toast shows, the screen
        // stays open and the backend has no work.
        RemarkActivity refused = nameNewWork("");
        assertEquals("请添加名称!", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertTrue(backend.store().works.isEmpty());

        // workId is numeric while the record id is a string, hence the "" + concatenation. The
        // cloud record also carries the logged-in user's id.
        AudioBean saved = publishWork("公园散步");
        assertEquals(cloudWork("公园散步").id, "" + saved.workId);
        assertEquals("公园散步", saved.audioName);
        assertEquals(UserManager.getInstance().userId, cloudWork("公园散步").userid);
    }

    @Test
    public void aCollectionIsCreatedOnTheBackendAndAnEmptyNameIsRefused() throws Exception {
        newAccountLoggedIn("album@example.com");
        // A category is still chosen here, so the only thing missing is the name. The add tap must
        // then toast and store no album.
        AddWorksActivity add = fillCollection("");
        tap(add.findViewById(R.id.m_add_tv));
        assertEquals("请输入作品集名称!", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().albums.isEmpty());

        // The description comes from the intro field. typename is only checked to be non-empty,
        // because its value comes from the first entry of the category list.
        Store.Record album = createCollection("晨读");
        assertNotNull("not on the backend", album);
        assertEquals("早晨读的小故事", album.fields.get("descinfo"));
        assertFalse(album.fields.get("typename").isEmpty());
    }

    @Test
    public void aChosenWorkJoinsTheCollectionWhichThenListsIt() throws Exception {
        newAccountLoggedIn("choice@example.com");
        AudioBean work = publishWork("晚安故事");
        Store.Record album = createCollection("睡前");

        // The chooser is opened for the album just created, with both review extras "0" and an
        // empty map. Its list loads asynchronously, so the test waits for a non-empty adapter.
        ChoiceWorkActivity choice = Robolectric.buildActivity(ChoiceWorkActivity.class,
                new Intent(context, ChoiceWorkActivity.class).putExtra("type", "details")
                        .putExtra("worksId", album.id).putExtra("ischeck", "0").putExtra("checkstatus", "0")
                        .putExtra("map", new HashMap<Integer, Boolean>())).setup().get();
        ListView list = choice.findViewById(R.id.m_work_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Confirming with nothing selected must only toast.
        tap(choice.findViewById(R.id.m_sure_tv));
        assertEquals("请选择要添加到作品集的作品", ShadowToast.getTextOfLatestToast());

        // The works of this account kept on the device, newest first.
        assertEquals("晚安故事", ((AudioBean) list.getAdapter().getItem(0)).audioName);
        // The work is selected through the head image of its row, not through an item click on the
        // list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.m_head_iv).performClick();
        tap(choice.findViewById(R.id.m_sure_tv));
        waitFor(choice::isFinishing);
        // The choice reaches the backend as the album id in the work's albumid field.
        assertEquals(album.id, cloudWork("晚安故事").fields.get("albumid"));

        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                new Intent(context, WorksDetailActivity.class).putExtra("works", details(album))).setup().get();
        TextView count = detail.findViewById(R.id.m_work_num_tv);
        // The count loads asynchronously; "共1个作品" means exactly one work is in the album.
        waitFor(() -> "共1个作品".equals(count.getText().toString()));
        assertTrue(texts(detail.findViewById(R.id.m_work_lv)).contains("晚安故事"));
        assertEquals("" + work.workId, cloudWork("晚安故事").id);
    }

    @Test
    public void aWorkIsAddedToACollectionChosenFromTheList() throws Exception {
        newAccountLoggedIn("addto@example.com");
        AudioBean work = publishWork("周末故事");
        Store.Record album = createCollection("周末");

        // The work id is passed as a string under "workId".
        AddToWorksActivity addTo = Robolectric.buildActivity(AddToWorksActivity.class,
                new Intent(context, AddToWorksActivity.class).putExtra("workId", "" + work.workId)).setup().get();
        ListView list = addTo.findViewById(R.id.m_works_lv);
        // Exactly one row is expected, because this account created exactly one collection.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("周末"));
        // An item click asks for confirmation first; the add happens only on the positive button.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定是否添加到该作品集"));
        tap(confirm.findViewById(R.id.positive));
        waitFor(addTo::isFinishing);
        assertEquals(album.id, cloudWork("周末故事").fields.get("albumid"));
        // album is the record fetched before the add, so reading worknum "1" from it relies on the
        // store updating that same record.
        assertEquals("1", album.fields.get("worknum"));
        // After finishing, the screen starts another one with index 1.
        Intent home = nextStarted(addTo);
        assertEquals(1, home.getIntExtra("index", -1));
    }

    @Test
    public void aPendingReviewIsWithdrawn() throws Exception {
        newAccountLoggedIn("verify@example.com");
        AudioBean work = publishWork("审核中的作品");
        // Status 0 with the work's title and id opens the review status screen. The review id text
        // fills in asynchronously.
        VerifyStatusActivity verify = Robolectric.buildActivity(VerifyStatusActivity.class,
                new Intent(context, VerifyStatusActivity.class).putExtra("type", "作品").putExtra("status", 0)
                        .putExtra("title", "审核中的作品").putExtra("id", work.workId)).setup().get();
        TextView checkId = verify.findViewById(R.id.m_check_id_tv);
        waitFor(() -> checkId.getText().toString().equals("审核ID:" + work.workId));
        // For this status the contact button offers to withdraw the review.
        assertEquals("撤销审核", ((GradientView) verify.findViewById(R.id.m_contact_tv)).getText());

        tap(verify.findViewById(R.id.m_contact_tv));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您是否要撤销审核?"));
        // Confirming finishes the screen, and the backend record's checkstatus then reads "3".
        tap(confirm.findViewById(R.id.positive));
        waitFor(verify::isFinishing);
        assertEquals("3", cloudWork("审核中的作品").fields.get("checkstatus"));
    }
}
