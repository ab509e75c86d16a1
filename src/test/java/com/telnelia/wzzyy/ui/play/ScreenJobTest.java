/*
 * Base class for screen tests. Before each test it grants the storage permissions, lets the
 * emulated MediaPlayer accept any source and empties FileProvider's cached roots. Its helpers
 * drive asynchronous app code by running the main looper in a loop until a condition holds; on
 * that they build following launched screens, earning coins, reading an account's coins from the
 * backend's store and writing a saved work's files and table row. waitUntil underlies next and
 * earnCoins, so all of them share its 60 second limit.
 */
package com.telnelia.wzzyy.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.api.EarnCoinsTask;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.welretix.codec.Signals;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the tests of the play, export, music and voice-over screens: starts the backend
 * stand-in behind the JVM's proxy settings, grants the storage permission, and drives the app's
 * clients and screens, running the main thread (its clock going on) while a test waits.
 */
public abstract class ScreenJobTest extends BackendTestBase {

    /**
     * The Robolectric application of the running test; permissions, started screens and started
     * services are read through its shadow.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorageAndMedia() throws Exception {
        // Granted on the shadow application so the screens' permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The emulated MediaPlayer needs to know a file before it plays it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every test gets new folders, while FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field reached by reflection; clearing it makes the next
        // FileProvider lookup read the roots again.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main thread's messages, its clock going on, until the condition holds (60 s at most). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, while the looper's own clock moves 100 ms per round, so
        // anything waiting on posted delays advances faster than real time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            // Checked only while the condition is false, so a condition true on the first call
            // returns without moving the clock.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives threads off the main looper real time to progress between
            // rounds.
            Thread.sleep(20);
        }
        // Runs whatever is already due, so views updated alongside the condition are current when
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, then runs the main thread (ButterKnife takes one click per frame). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one starts next, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array because the lambda cannot assign a local variable; it keeps the
        // intent that made the condition true.
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup takes the new activity through create, start, resume and becoming visible, using
        // the captured intent so its extras arrive.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Registers an e-mail account through the app's RegisterUserTask; its session is kept. */
    protected void register(String email) throws Exception {
        // Every account made through this overload gets the same password.
        register(email, "secret1");
    }

    /** Earns coins through the app's EarnCoinsTask (as a watched reward video does). */
    protected void earnCoins(int coins) throws Exception {
        // The callbacks write into arrays because the anonymous class can only read effectively
        // final locals; done turns true on either outcome.
        final String[] error = {null};
        final boolean[] done = {false};
        new EarnCoinsTask(app).earnCoins(new EarnCoinsTask.EarnCoinsCallback() {
            @Override
            public void onSuccess(String descInfo) {
                done[0] = true;
            }

            @Override
            public void onFailed(String errorText) {
                error[0] = errorText;
                done[0] = true;
            }
        }, coins, "观看视频奖励");
        // Waits for either callback, then fails with the error text if onFailed was the one
        // called.
        waitUntil("the reward", () -> done[0]);
        assertNull(error[0]);
    }

    /** The coins the backend holds for the account of that e-mail. */
    protected int coinsOnBackend(String email) {
        // Linear search by authname over the backend's users; if several match, the first in
        // iteration order wins.
        for (backend.Store.User u : backend.store().users.values()) {
            if (email.equals(u.authname)) {
                return u.coins;
            }
        }
        // A missing account fails the test instead of reading as zero coins.
        throw new AssertionError("no account " + email);
    }

    /**
     * Saves a work as the synthesis does: its voice as 16 kHz mono 16-bit PCM (a tone of the given
     * length) and its lyrics, one line a second, under the app's folders, then the row of the
     * works table.
     */
    protected MusicInfo saveWork(String title, String text, String anchor, int seconds) throws Exception {
        // The nanosecond key keeps file names and titles apart between works saved in one run.
        String key = "w" + System.nanoTime();
        File pcm = new File(StoragePaths.voiceDataDirPath(), key + ".pcm");
        // seconds * 16000 samples at 16000 Hz last the given seconds; for example, 3 seconds give
        // 48000 samples.
        short[] samples = Signals.sine(440, 16000, seconds * 16000, 8000);
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(Signals.toBytes(samples));
        }
        File lrc = new File(StoragePaths.voiceDataDirPath(), key + "lrc.lrc");
        StringBuilder lines = new StringBuilder();
        // Writes one lyric line per second with the minute field fixed at 00. For seconds 2 and
        // text 晚安世界, the file holds [00:00.00]晚安世界 1 and [00:01.00]晚安世界 2.
        for (int i = 0; i < seconds; i++) {
            lines.append(String.format("[00:%02d.00]%s %d\n", i, text, i + 1));
        }
        Files.write(lrc.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));

        // The key goes into title and the caller's title into lyricName, which the play screen
        // shows as its title. genre and localPath carry the two files' paths, fileSize the text's
        // length in characters, and durationMs the length in milliseconds.
        MusicInfo work = new MusicInfo();
        work.title = key;
        work.lyricName = title;
        work.artist = text;
        work.fileSize = text.length();
        work.remotePath = anchor;
        work.genre = pcm.getPath();
        work.localPath = lrc.getPath();
        work.durationMs = seconds * 1000;
        // The row is inserted only after both files are written, so a screen reading it finds them
        // present.
        TtsDataManager.getInstance(app).insert(work);
        return work;
    }
}
