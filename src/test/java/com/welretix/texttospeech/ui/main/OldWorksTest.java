/*
 * Drives WorkFragment in a bare FragmentActivity, and also the samples screen, against a works
 * database emptied before each test. Works are saved straight into TtsDataManager. The page is
 * then built and waited on until its first group holds five samples, and both groups are expanded.
 * Rows are found by their visible text, because ExpandableListView has child views only for rows
 * that are laid out. Taps are then checked against the database, the group labels and the intent
 * the host starts next.
 */
package com.welretix.texttospeech.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.ui.play.PlayActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;
import com.welretix.texttospeech.ui.main.fragment.WorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.base.util.PreferenceStore;

/**
 * The old version's works page (bundled samples and the user's own works) and its samples
 * screen, driven directly since nothing in the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldWorksTest extends ScreenTestBase {

    /**
     * A fresh instance per test, set in emptyWorks.
     */
    private TtsDataManager works;
    /**
     * Set only in worksPage; nextStarted reads the intents this activity starts.
     */
    private FragmentActivity host;

    @Before
    public void emptyWorks() throws Exception {
        // The works database of an earlier test's application is not this one's.
        Field f = TtsDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        works = TtsDataManager.getInstance(context);
        for (MusicInfo old : works.queryAll()) {
            works.delete(old);
        }
    }

    /** Saves a work as the synthesis screen does; its time (unique per work) tells it apart. */
    private void saveWork(String name, String text) {
        MusicInfo work = new MusicInfo();
        // The title ends with the number of works already stored, so each work gets a different
        // title.
        work.title = "2024-05-01 10:00:0" + works.queryAll().size();
        // lyricName is the name the list shows. artist holds the text, which the edit test expects
        // to reach the synthesis screen.
        work.lyricName = name;
        work.artist = text;
        work.remotePath = "度小美";
        works.insert(work);
    }

    /** The works page in a bare activity, once the bundled samples are in; both groups open. */
    private ExpandableListView worksPage() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkFragment page = new WorkFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final ExpandableListView list = page.getView().findViewById(R.id.exp_list);
        // Group 0 holds the samples, and its five children match the "(5)" the first test reads in
        // the label.
        waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getChildrenCount(0) == 5);
        list.expandGroup(1);
        list.expandGroup(0);
        // Expanding only changes the adapter state. settle lets the list lay out the new rows,
        // without which getChildCount would not see them.
        settle();
        return list;
    }

    /** Lets the main thread run a while, as the list lays out its rows again. */
    private static void settle() {
        // idleFor advances the paused main looper by 100 ms and runs the layout and adapter work
        // posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of the list that shows the text. */
    private static View row(ExpandableListView list, String shown) {
        // Only children currently laid out are searched. The error message lists every text shown,
        // to help find a row that is missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(shown + " not in " + texts(list));
    }

    @Test
    public void worksPageListsTheSamplesAndTheUsersWorks() throws Exception {
        saveWork("开业广告", "本店今日开业，全场八折。");
        saveWork("生日祝福", "祝你生日快乐。");
        ExpandableListView list = worksPage();

        // Both group labels carry counts: five samples and two user works here.
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("示例作品(5)"));
        assertTrue(shown.toString(), shown.contains("水果店促销"));
        assertTrue(shown.toString(), shown.contains("更多示例"));
        assertTrue(shown.toString(), shown.contains("我的作品(2)"));
        assertTrue(shown.toString(), shown.contains("开业广告"));
        assertTrue(shown.toString(), shown.contains("生日祝福"));
    }

    @Test
    public void deletingAWorkTakesItOutOfTheListAndTheDatabase() throws Exception {
        saveWork("开业广告", "本店今日开业，全场八折。");
        saveWork("生日祝福", "祝你生日快乐。");
        ExpandableListView list = worksPage();

        // The arr tap reveals the row's edit and delete buttons. After settle the row is looked up
        // again, because the list may have rebuilt its views.
        tap(row(list, "生日祝福").findViewById(R.id.arr));
        settle();
        tap(row(list, "生日祝福").findViewById(R.id.del));
        settle();

        // The delete must take the work out of the database and the list, and the user group's
        // label must drop to 1.
        assertEquals(1, works.queryAll().size());
        assertEquals("开业广告", works.queryAll().get(0).lyricName);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("我的作品(1)"));
        assertTrue(shown.toString(), !shown.contains("生日祝福"));
    }

    @Test
    public void editingAWorkOpensItsTextForSynthesis() throws Exception {
        saveWork("开业广告", "本店今日开业，全场八折。");
        ExpandableListView list = worksPage();

        tap(row(list, "开业广告").findViewById(R.id.arr));
        settle();
        tap(row(list, "开业广告").findViewById(R.id.edit));

        // The edit hands the text over through the preference under TTSActivity.KEY_TTS_TEXT, not
        // through an intent extra.
        assertEquals(TTSActivity.class.getName(), screenOf(nextStarted(host)));
        assertEquals("本店今日开业，全场八折。", PreferenceStore.getInstance(context).getString(TTSActivity.KEY_TTS_TEXT));
    }

    @Test
    public void aWorkPlaysAndMoreSamplesOpensTheSamplesScreen() throws Exception {
        saveWork("开业广告", "本店今日开业，全场八折。");
        ExpandableListView list = worksPage();

        View work = row(list, "开业广告");
        // The click uses the row's flat position in the expanded list. The play intent carries
        // "pos" and the list of works under "data".
        list.performItemClick(work, list.getPositionForView(work), 0);
        Intent play = nextStarted(host);
        assertEquals(PlayActivity.class.getName(), screenOf(play));
        // With only one user work, its index in the list is 0.
        assertEquals(0, play.getIntExtra("pos", -1));
        assertEquals("开业广告", ((ArrayList<MusicInfo>) play.getSerializableExtra("data")).get(0).lyricName);

        // The more-samples entry is a button inside its own row.
        tap(row(list, "更多示例").findViewById(R.id.more_samples));
        Intent more = nextStarted(host);
        assertEquals(SamplesActivity.class.getName(), screenOf(more));

        // The samples screen lists all five; a tap plays the one tapped, in the list's order.
        SamplesActivity samples = Robolectric.buildActivity(SamplesActivity.class, more).setup().get();
        ListView all = samples.findViewById(R.id.work_list);
        assertEquals(5, all.getAdapter().getCount());
        assertTrue(texts(all).toString(), texts(all).contains("服装店清仓"));
        // Position 4 is the fifth sample. The intent must carry pos 4 and a list whose item 4 is
        // that sample, so pos indexes the list in the order the screen shows.
        shadowOf(all).performItemClick(4);
        play = nextStarted(samples);
        assertEquals(PlayActivity.class.getName(), screenOf(play));
        assertEquals(4, play.getIntExtra("pos", -1));
        assertEquals("美食探店", ((ArrayList<MusicInfo>) play.getSerializableExtra("data")).get(4).lyricName);

        tap(samples.findViewById(R.id.back));
        // Back finishes the screen.
        assertTrue(samples.isFinishing());
    }
}
