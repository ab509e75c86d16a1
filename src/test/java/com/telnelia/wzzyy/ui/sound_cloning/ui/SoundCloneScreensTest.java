/*
 * The tests put clone records straight into the backend's store, some owned by the registered
 * account and one by another. They then open MySoundCloneActivity, act on row buttons and check
 * toasts, started screens, AppConfig and the records' fields. The tall h1000dp screen lets every
 * row be laid out at once, which openList and row rely on since they read the RecyclerView's
 * children. Each clone's state label follows from timbreState and status, and retry and edit write
 * back to the same record the test holds.
 */
package com.telnelia.wzzyy.ui.sound_cloning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The user's cloned voices (nothing in the app opens the list, so it is opened directly): the list
 * the backend holds with each clone's state, using a ready clone, retrying a failed one with the
 * training times it has, and editing a clone's head picture, name and description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SoundCloneScreensTest extends ScreenTestBase {

    /** A clone of the account on the backend. */
    private Store.Record clone(String email, String name, String state, int status, int times) {
        // The owner stays "another account" unless a registered user has that e-mail as authname,
        // so clones of unregistered e-mails never appear in a user's list.
        Store.Record r = new Store.Record();
        r.id = backend.store().newId();
        r.userid = "another account";
        for (Store.User u : backend.store().users.values()) {
            if (email.equals(u.authname)) {
                r.userid = u.userid;
            }
        }
        // Built from the e-mail's hash and the new record id, so each clone gets its own
        // speakerId.
        r.fields.put("speakerId", "clone_" + email.hashCode() + "_" + r.id);
        r.fields.put("name", name);
        r.fields.put("introduction", name + "的声音");
        r.fields.put("timbreState", state);
        // status and the training times are stored as strings in the record's fields.
        r.fields.put("status", "" + status);
        r.fields.put("availableTrainingTimes", "" + times);
        // Added directly, without any request, so it is present when the list screen asks.
        backend.store().clones.add(r);
        return r;
    }

    /** The list screen, once it shows the given number of clones. */
    private MySoundCloneActivity openList(int count) throws Exception {
        MySoundCloneActivity list = Robolectric.buildActivity(MySoundCloneActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits until the adapter holds count items and as many rows are laid out, since row()
        // only searches laid-out children.
        waitFor(() -> rows.getAdapter().getItemCount() == count && rows.getChildCount() == count);
        return list;
    }

    /** The row showing the clone of that name. */
    private static View row(MySoundCloneActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Matches on the name TextView; a name not on screen fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String state(MySoundCloneActivity list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.tvState)).getText().toString();
    }

    private static void toastIs(String text) throws Exception {
        // Polls the latest toast, so an earlier toast with the same text would pass at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theListShowsTheClonesAndAReadyOneBecomesTheVoice() throws Exception {
        register("cloner@mail.example", "secret1");
        // Four clones belong to this account and one to another, so the list should show four.
        Store.Record ready = clone("cloner@mail.example", "小明", "success", 0, 1);
        clone("cloner@mail.example", "小红", "training", 0, 1);
        clone("cloner@mail.example", "小刚", "failed", 0, 1);
        clone("cloner@mail.example", "小美", "success", 1, 1);
        clone("other@mail.example", "别人", "success", 0, 1);

        MySoundCloneActivity list = openList(4);
        // success with status 0 shows 可使用, while training and failed show their own labels.
        // success with status 1 shows 已失效, so status 1 overrides a success state.
        assertEquals("可使用", state(list, "小明"));
        assertEquals("克隆中", state(list, "小红"));
        assertEquals("克隆失败", state(list, "小刚"));
        assertEquals("已失效", state(list, "小美"));
        assertTrue(texts(row(list, "小明")).contains("小明的声音"));

        // Tapping use on a clone that is not usable only toasts, so nextStarted stays null
        // afterwards.
        tap(row(list, "小红").findViewById(R.id.tvUse));
        toastIs("正在克隆中...");
        tap(row(list, "小刚").findViewById(R.id.tvUse));
        toastIs("克隆失败,无法使用...");
        tap(row(list, "小美").findViewById(R.id.tvUse));
        toastIs("已失效...");
        assertEquals(null, nextStarted(list));

        // A usable clone starts HomeActivity and becomes AppConfig's voice, with its speakerId and
        // name.
        tap(row(list, "小明").findViewById(R.id.tvUse));
        assertEquals(HomeActivity.class.getName(), screenOf(nextStarted(list)));
        assertEquals(ready.fields.get("speakerId"), AppConfig.getInstance().getSpeakerId());
        assertEquals("小明", AppConfig.getInstance().getName());
    }

    @Test
    public void aRetryUsesOneTrainingTimeAndIsRefusedWithNoneLeft() throws Exception {
        register("retry@mail.example", "secret1");
        Store.Record once = clone("retry@mail.example", "一次", "failed", 0, 1);
        Store.Record none = clone("retry@mail.example", "没了", "failed", 0, 0);
        MySoundCloneActivity list = openList(2);

        // With zero training times left, the retry is refused and the record keeps its failed
        // state.
        tap(row(list, "没了").findViewById(R.id.btnRetry));
        toastIs("无可用次数~");
        assertEquals("failed", none.fields.get("timbreState"));

        // With one time left, the retry sets the record to training and lowers the count to 0, and
        // the row then refreshes.
        tap(row(list, "一次").findViewById(R.id.btnRetry));
        toastIs("已重新提交克隆~");
        assertEquals("training", once.fields.get("timbreState"));
        assertEquals("0", once.fields.get("availableTrainingTimes"));
        waitFor(() -> "克隆中".equals(state(list, "一次")));
    }

    @Test
    public void theEditScreenRefusesMissingEntriesAndSavesTheNewName() throws Exception {
        register("editor@mail.example", "secret1");
        Store.Record voice = clone("editor@mail.example", "旧名", "success", 0, 1);
        MySoundCloneActivity list = openList(1);
        // Edit starts SoundCloneEditInfoActivity, built from the recorded intent so it receives
        // the clone.
        tap(row(list, "旧名").findViewById(R.id.tvEditInfo));
        Intent started = nextStarted(list);
        assertEquals(SoundCloneEditInfoActivity.class.getName(), screenOf(started));
        SoundCloneEditInfoActivity edit = Robolectric.buildActivity(SoundCloneEditInfoActivity.class, started)
                .setup().get();

        View save = edit.findViewById(R.id.btnSave);
        // Save checks the picture, then the name, then the description, stopping with a toast at
        // the first one missing.
        tap(save);
        toastIs("请选择头像！");
        RecyclerView pictures = edit.findViewById(R.id.stepList);
        // Six pictures are offered; the wait lets the list lay them out before the first one is
        // tapped.
        waitFor(() -> pictures.getChildCount() == 6);
        tap(pictures.getChildAt(0));
        tap(save);
        toastIs("请输入语音名称！");
        ((EditText) edit.findViewById(R.id.etName)).setText("新名");
        tap(save);
        toastIs("请输入语音描述！");
        ((EditText) edit.findViewById(R.id.etIntroduction)).setText("温柔的声音");
        // With all three entries set, the save goes to the backend, toasts and finishes the
        // screen. The record then holds the new name, the new description and a picture path
        // containing /upload/.
        tap(save);

        toastIs("修改完成~");
        assertTrue(edit.isFinishing());
        assertEquals("新名", voice.fields.get("name"));
        assertEquals("温柔的声音", voice.fields.get("introduction"));
        assertTrue(voice.fields.get("headShot").contains("/upload/"));
    }
}
