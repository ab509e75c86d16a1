/*
 * Takes a store track through download to choice: the expandable list fills from the catalogue,
 * the row's button starts a download whose DownloadManager task is awaited, and the same button
 * then picks the downloaded track. The track helper searches every child of every group, and
 * action reads the label on the row's button. The label moves from 下载 to 已下载, and the last tap
 * finishes the screen with result code 1001 and writes the name into AppSettings.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The music store: a track of the backend's catalogue is downloaded into the music folder, and
 * once there it is chosen as the background music, the screen closing with result 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMusicActivityTest extends ScreenJobTest {

    /** The row of the track with that name, bound as the list binds it. */
    private static View track(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child is bound anew with no view to convert, so its label shows the current
                // state. That is why track is called again after each step instead of reusing an
                // earlier view.
                View v = adapter.getChildView(g, c, false, null, list);
                if (name.equals(((TextView) v.findViewById(R.id.music_title)).getText().toString())) {
                    return v;
                }
            }
        }
        // A missing name fails the test with that name rather than returning null.
        throw new AssertionError("no track " + name);
    }

    private static String action(View row) {
        return ((TextView) row.findViewById(R.id.storemusic_rightbtn_title)).getText().toString();
    }

    @Test
    public void aStoreTrackIsDownloadedAndChosen() throws Exception {
        // The saved name is cleared first, so the final check can pass only through this choice.
        AppSettings.getInstance(app).setBackgroundMusicName("");
        StoreMusicActivity store = Robolectric.buildActivity(StoreMusicActivity.class).setup().get();
        ExpandableListView list = store.findViewById(R.id.exp_list);
        // The adapter may be null or have no groups until the catalogue answers; both cases keep
        // the wait going.
        waitUntil("the catalogue", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("下载", action(track(list, "清晨阳光")));

        tap(track(list, "清晨阳光").findViewById(R.id.buy_coin));
        waitUntil("the download", () -> {
            DownloadTask t = DownloadManager.getInstance(app).findTaskByUrl("http://files.example/music/101.mp3");
            return t != null && t.status == DownloadTask.Status.Finished;
        });
        // The file is named by the track's title with no extension and joined directly onto
        // musicDirPath.
        assertTrue(new File(StoragePaths.musicDirPath() + "清晨阳光").length() > 0);
        assertEquals("已下载", action(track(list, "清晨阳光")));

        tap(track(list, "清晨阳光").findViewById(R.id.buy_coin));
        // No dialog comes in between here: the tap on a downloaded track finishes the store at
        // once.
        assertTrue(store.isFinishing());
        assertEquals(1001, shadowOf(store).getResultCode());
        assertEquals("清晨阳光", AppSettings.getInstance(app).getBackgroundMusicName());
    }
}
