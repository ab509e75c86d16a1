/*
 * Drives SelectMusicActivity and LocalMusicActivity under Robolectric, using app, waitUntil and
 * tap from ScreenJobTest. Online tests wait for the catalogue, then tap a track twice: first to
 * download it, then to open the cut dialog, whose OK stores the choice. A local test writes WAV
 * tones into the public music folder, registers MediaIndex as the MediaStore provider, imports one
 * file through LocalMusicActivity and hands its result back by hand. Each test ends by reading
 * AppSettings, whose music path holds "name;path".
 */
package com.telnelia.wzzyy.ui.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ui.fragment.LocalMusicFragment;
import com.telnelia.wzzyy.ui.fragment.OnlineFragment;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;
import com.welretix.codec.Signals;
import com.welretix.codec.WavHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

/**
 * Choosing the background music: from the backend's catalogue (online page) as the speech screen
 * opens the picker, and from audio files on the device (LocalMusicActivity, then the local page)
 * as the voice-over order screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest extends ScreenJobTest {

    /** The row of the list whose name view shows that text, bound as the list binds it. */
    private static View row(ListView list, int nameId, String name) {
        // getView with no view to reuse binds a fresh row each time, so the text read matches the
        // adapter's current data. The scan is linear, and the first match wins.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (name.equals(((TextView) v.findViewById(nameId)).getText().toString())) {
                return v;
            }
        }
        // A missing row fails the test with its name instead of returning null.
        throw new AssertionError("no row " + name);
    }

    /** The online page's list of the picker, once the catalogue has come. */
    private ListView catalogue(SelectMusicActivity picker) throws Exception {
        // Page 0 of the picker is the online page. Its list appears only once the catalogue has
        // loaded, so the view is polled for it.
        View online = picker.fragments.get(0).getView();
        waitUntil("the catalogue", () -> {
            ListView l = online.findViewById(R.id.m_music_lv);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        // Looked up again because the lambda above does not return the list.
        return online.findViewById(R.id.m_music_lv);
    }

    /** Waits until the track at the address is downloaded. */
    private void downloaded(String url) throws Exception {
        waitUntil("the download", () -> {
            // The task is null until the download starts, so both the null check and the Finished
            // status are needed.
            DownloadTask t = DownloadManager.getInstance(app).findTaskByUrl(url);
            return t != null && t.status == DownloadTask.Status.Finished;
        });
    }

    @Test
    public void aCatalogueTrackIsDownloadedAndChosen() throws Exception {
        // An empty stored name means the later assertions can pass only through the choice this
        // test makes.
        AppSettings.getInstance(app).setBackgroundMusicName("");
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ListView list = catalogue(picker);
        // The first type of the catalogue, with the free track put first.
        assertEquals(3, list.getAdapter().getCount());
        // The first row is the free-music entry, placed ahead of the paid tracks.
        assertEquals("免费音乐", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.m_name_tv)).getText());

        // Before the download the status view shows the download label.
        View track = row(list, R.id.m_name_tv, "清晨阳光");
        assertEquals("下载", ((TextView) track.findViewById(R.id.m_status_tv)).getText().toString());
        // A tap on a track not yet downloaded starts its download.
        track.findViewById(R.id.root).performClick();
        downloaded("http://files.example/music/101.mp3");
        // The row is rebound after the download, because the old view still shows the earlier
        // status.
        track = row(list, R.id.m_name_tv, "清晨阳光");
        assertEquals("使用", ((TextView) track.findViewById(R.id.m_status_tv)).getText().toString());

        // The second tap, on a downloaded track, opens the cut dialog.
        track.findViewById(R.id.root).performClick();
        // The dialog appears later. Checking for m_cut_view tells it apart from any other dialog.
        waitUntil("the cut dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.m_cut_view) != null);
        Dialog cut = ShadowDialog.getLatestDialog();
        cut.findViewById(R.id.ok).performClick();
        // OK finishes the picker once the choice is stored.
        waitUntil("the picker to close", picker::isFinishing);

        AppSettings settings = AppSettings.getInstance(app);
        assertTrue(settings.isBackgroundMusic());
        assertEquals("清晨阳光", settings.getBackgroundMusicName());
        // The stored path has no extension; the file on disk is that path plus ".mp3".
        String[] namePath = settings.getBackgroundMusicPath().split(";");
        assertEquals("清晨阳光", namePath[0]);
        assertTrue(new File(namePath[1] + ".mp3").length() > 0);
    }

    /** Draws the view as the screen's next frame does (the emulated window draws nothing). */
    private static void frame(View view) {
        // The bitmap takes the view's size, so the view must already be laid out with a non-zero
        // width and height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aCutRangeOfATrackIsSavedAndTheDialogCloses() throws Exception {
        // The user drags the cut's end handle to the middle and presses OK: the cut is made and the dialog closes.
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ListView list = catalogue(picker);
        row(list, R.id.m_name_tv, "午后咖啡").findViewById(R.id.root).performClick();
        downloaded("http://files.example/music/102.mp3");
        row(list, R.id.m_name_tv, "午后咖啡").findViewById(R.id.root).performClick();
        waitUntil("the cut dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.m_cut_view) != null);
        Dialog cut = ShadowDialog.getLatestDialog();
        View range = cut.findViewById(R.id.m_cut_view);
        // Pressing at w - 5 catches the end handle at the right edge, and the move drags it to the
        // middle.
        int w = range.getWidth();
        long now = SystemClock.uptimeMillis();
        // Drawn before the touch and again after the move, as the screen would between events.
        frame(range);
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w - 5, 50, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, w / 2f, 50, 0));
        frame(range);
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, w / 2f, 50, 0));
        tap(cut.findViewById(R.id.ok));

        waitUntil("the cut dialog to close", () -> !cut.isShowing());
        // The progress view is hidden again once the cut is done.
        assertEquals(View.GONE, cut.findViewById(R.id.load).getVisibility());
        String chosen = AppSettings.getInstance(app).getBackgroundMusicPath().split(";")[1];
        // The cut result is saved to tmpMp3Path, not to the downloaded file.
        assertEquals(StoragePaths.tmpMp3Path(), chosen);
        assertTrue(new File(chosen).length() > 0);
    }

    /** Writes a second of tone as a WAV file. */
    private static void tone(File file) throws Exception {
        // One second of 440 Hz at 16 kHz, amplitude 8000.
        short[] samples = Signals.sine(440, 16000, 16000, 8000);
        try (RandomAccessFile rf = new RandomAccessFile(file, "rw")) {
            // A mono 16-bit header; its data size is two bytes a sample.
            WavHeader.write(rf, samples.length * 2, 1, 16000, 16);
            rf.write(Signals.toBytes(samples));
        }
    }

    @Test
    public void thePickerComesBackWithItsPagesWhenItsScreenIsRecreated() throws Exception {
        // Type 1 opens the picker as the order screen does.
        ActivityController<SelectMusicActivity> controller = Robolectric.buildActivity(SelectMusicActivity.class,
                new Intent(app, SelectMusicActivity.class).putExtra("type", 1)).setup();
        // recreate destroys the activity and builds it again, so the pages must come back from the
        // fragment manager, each with a view.
        controller.recreate();

        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        assertTrue(pages.stream().anyMatch(p -> p instanceof OnlineFragment && p.getView() != null));
        assertTrue(pages.stream().anyMatch(p -> p instanceof LocalMusicFragment && p.getView() != null));
    }

    @Test
    public void aLocalFileIsImportedThenChosen() throws Exception {
        // Two WAV tones and one text file; only the audio should be offered.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        tone(new File(music, "海边.wav"));
        tone(new File(music, "雨夜.wav"));
        Files.write(new File(music, "说明.txt").toPath(), new byte[]{'x'});
        // Registers MediaIndex under the MediaStore authority, so the activity's media queries
        // reach it.
        Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY);

        // The order screen opens the picker with type 1; its local page leads to the device's files.
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class,
                new Intent(app, SelectMusicActivity.class).putExtra("type", 1)).setup().get();
        // This tab switches to the local page, which is fragments index 1.
        tap(picker.findViewById(R.id.m_native_tv));
        ListView local = picker.fragments.get(1).getView().findViewById(R.id.m_music_lv);
        // Row count before the import, so the import must add exactly one.
        int before = local.getAdapter().getCount();
        tap(picker.fragments.get(1).getView().findViewById(R.id.m_right_tv));
        // The button starts LocalMusicActivity for a result. Its intent is captured and used to
        // build that activity.
        Intent opened = shadowOf(picker).getNextStartedActivityForResult().intent;
        LocalMusicActivity files = Robolectric.buildActivity(LocalMusicActivity.class, opened).setup().get();
        ListView list = files.findViewById(R.id.localbgmusic_listview);
        // Two rows: the WAV files, without the text file.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, files.findViewById(R.id.noItemRemind).getVisibility());

        // Imported, the track is listed on the local page; a tap makes it the background music.
        row(list, R.id.m_name_tv, "雨夜").performClick();
        // Tapping a file asks for confirmation first, and the dialog's right button accepts.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.findViewById(R.id.dialog_common_tv_rigth).performClick();
        assertTrue(files.isFinishing());
        // Nothing carries the result from one built activity to the other, so it is delivered here
        // with the same request intent.
        shadowOf(picker).receiveResult(opened, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals(before + 1, local.getAdapter().getCount());
        // The imported track is now a row of the local page, and a tap chooses it.
        row(local, R.id.m_name_tv, "雨夜").performClick();
        waitUntil("the picker to close", picker::isFinishing);

        AppSettings settings = AppSettings.getInstance(app);
        assertTrue(settings.isBackgroundMusic());
        assertEquals("雨夜", settings.getBackgroundMusicName());
        String[] namePath = settings.getBackgroundMusicPath().split(";");
        assertEquals("雨夜", namePath[0]);
        // The local path is used as stored, with no extension added.
        assertTrue(new File(namePath[1]).length() > 0);
    }
}
