/*
 * Tests the works tab of AddMediaActivity, reached through the video page of ExtractCopyActivity
 * so the picker gets the same intent that page sends. Before each test the TtsDataManager and
 * ChargeRepository singletons are dropped so both are made with this test's application, and any
 * works left in the database are deleted. saveWork then writes a PCM file and a database row for
 * each work. The tests check the list order and row texts, the result handed back on a tap, the
 * empty state, and which row's play button shows pause after taps, read through each icon's
 * resource id.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.ui.tools.AddMediaActivity;
import com.telnelia.wzzyy.ui.tools.ExtractCopyActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * The "my works" tab of the media picker the video page of the extraction screen opens: it lists
 * the works saved on the device and hands back the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicFragmentTest extends ScreenTestBase {

    /**
     * Database handle for this test's application, taken only after the singleton is cleared.
     */
    private TtsDataManager works;

    @Before
    public void emptyWorks() throws Exception {
        // The works database of an earlier test's application is not this one's.
        Field f = TtsDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // With the static instance cleared, getInstance on the next line cannot hand back the
        // manager kept from a previous test.
        f.set(null, null);
        works = TtsDataManager.getInstance(context);
        // So are the free uses, counted in the settings the repository was made with.
        f = ChargeRepository.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Deleting every remaining work makes the empty-state test start from zero rows.
        for (MusicInfo old : works.queryAll()) {
            works.delete(old);
        }
    }

    /** A saved work; its time is what tells works apart in the database. */
    private void saveWork(String name, String time) throws Exception {
        MusicInfo work = new MusicInfo();
        // Its voice, two seconds of 16 kHz mono 16-bit PCM, as the synthesis keeps it.
        File voice = new File(StoragePaths.voiceDataDirPath(), name + ".pcm");
        // 64000 bytes is two seconds at 16000 samples per second, two bytes per sample, one
        // channel: 16000 × 2 × 2 = 64000.
        Files.write(voice.toPath(), new byte[64000]);
        work.genre = voice.getPath();
        // The time string goes in title, the field that tells two works apart.
        work.title = time;
        work.lyricName = name;
        work.artist = "正文";
        work.remotePath = "度小美";
        work.durationMs = 65000;
        works.insert(work);
    }

    /** The picker, as the video page of the extraction screen opens it. */
    private AddMediaActivity openPicker() throws Exception {
        // A free use on the server and a signed-in account are set up before the screen is built.
        freeToolUsesOnServer(1);
        newAccountLoggedIn("picker@mail.example");
        // The extraction screen is built directly, without going through the editor home page.
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp);
        View videoPage = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        tap(videoPage.findViewById(R.id.m_add_ll));
        Intent started = nextStarted(screen);
        assertEquals(AddMediaActivity.class.getName(), screenOf(started));
        return Robolectric.buildActivity(AddMediaActivity.class, started).setup().get();
    }

    private static View worksTab(AddMediaActivity picker) {
        ViewPager pager = picker.findViewById(R.id.viewpager);
        // The picker must open on tab 0, the works tab, without any tab being tapped.
        assertEquals(0, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /** The play button of a row, as the list shows it now. */
    private static ImageView playButton(ListView list, int row) {
        // Pending main-looper work runs first, so the play state set by the last tap is in place
        // before the row is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call builds the row afresh from the adapter, so the icon reflects the adapter's
        // current state and not a view built earlier.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.play_img);
    }

    private static int iconOf(ImageView view) {
        // Robolectric records the resource a drawable was created from, which the tests compare
        // with the play and pause drawables.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheSavedWorksAndHandsBackTheOneTapped() throws Exception {
        saveWork("早安问候", "2024-05-01 10:00:00");
        saveWork("产品介绍", "2024-05-02 10:00:00");
        AddMediaActivity picker = openPicker();
        ListView list = worksTab(picker).findViewById(R.id.m_music_lv);

        assertEquals(2, list.getAdapter().getCount());
        List<String> first = texts(list.getAdapter().getView(0, null, list));
        List<String> second = texts(list.getAdapter().getView(1, null, list));
        // Newest first.
        assertTrue(first.toString(), first.contains("产品介绍"));
        assertTrue(second.toString(), second.contains("早安问候"));
        assertTrue(first.toString(), first.contains("度小美"));

        // Row 1 is the older work; tapping it must finish the picker with the selected-audio
        // result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(MyMusicFragment.RESULT_AUDIO_SELECTED, shadowOf(picker).getResultCode());
        // The work is handed back by its audioId; the older work, saved first, must carry 1, and
        // -1 would mean the extra is missing.
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("audioId", -1));
    }

    @Test
    public void withoutWorksTheTabSaysSo() throws Exception {
        AddMediaActivity picker = openPicker();
        View tab = worksTab(picker);
        // With no works the empty layout is visible and the list is gone.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.m_empty_ll).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.m_music_lv).getVisibility());
    }

    @Test
    public void tappingPlayOnASecondWorkWhileTheFirstPlaysPlaysTheSecond() throws Exception {
        // The user plays one work, then taps play on the other: the other must play (its button shows pause).
        saveWork("早安问候", "2024-05-01 10:00:00");
        saveWork("产品介绍", "2024-05-02 10:00:00");
        ListView list = worksTab(openPicker()).findViewById(R.id.m_music_lv);

        // Each playButton call rebuilds the row, so the icon checked is the one the adapter gives
        // for the current state.
        tap(playButton(list, 0));
        assertEquals(R.drawable.anchor_pause, iconOf(playButton(list, 0)));
        tap(playButton(list, 1));
        // After the second tap row 0 must be back to play and row 1 on pause, so only one work
        // shows as playing.
        assertEquals(R.drawable.anchor_play, iconOf(playButton(list, 0)));
        assertEquals(R.drawable.anchor_pause, iconOf(playButton(list, 1)));
    }
}
