/*
 * Shared fixture for the tool tests, built on BackendTestBase. Before each test it resets state
 * that outlives a test: ButterKnife's click gate, the app's last-tap time, FileProvider's cached
 * roots, and the session with its rights. After each test it drains the main loop and tears down
 * every screen that open started. In between, its helpers write 16 kHz WAV input, imitate the
 * audio and video pickers, log users in with or without a membership, and drive the export dialog
 * and export screen, idling or polling the main loop so that results are in place before they
 * return.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.welretix.codec.Mp3InfoReader;
import com.welretix.codec.Signals;
import com.welretix.codec.WavHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The audio tools' screens with the backend stand-in running: audio the test makes, a user who
 * logs in (with a super-VIP membership where the tool needs one), the picker's hand-over on the
 * bus, and the export dialog a finished job opens.
 */
public abstract class ToolTestBase extends BackendTestBase {

    /**
     * Sample rate for every generated file: one second is 16000 samples, or 32000 bytes of 16-bit
     * mono.
     */
    static final int RATE = 16000;

    /**
     * A new folder per test for the audio and video the helpers write.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Holds the controller of every screen opened through open, so closeScreens can take each
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void openClicksAndFolders() throws Exception {
        // ButterKnife takes one click per turn of the main loop and opens again on the next turn;
        // a test that ended before that turn leaves it shut for the next one.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // The field is static, so the target passed is null; true lets the next click through.
        clicks.setBoolean(null, true);
        // The app's double-tap guard keeps the time of the last tap, also one of the test before.
        AppUtils.lastCallTime = 0;
        // Every test gets new folders, while FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        logOut();
    }

    @After
    public void closeScreens() {
        // Runs pending main-thread work before the screens are torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // Closed screens leave the bus, so no later test's hand-over reaches them.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        logOut();
    }

    /**
     * Forgets the session on this device, and with it the rights the app keeps for it (the
     * app's settings outlive a test), as after a log-out.
     */
    private void logOut() {
        logOutLocally();
        PayInfoManager.getInstance(context).syncPayState("", null);
    }

    /** Opens the screen as the app does. */
    <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Opens the screen with the intent another screen started it with. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, as a
        // normal launch does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A 16 kHz mono 16-bit WAV file of the samples. */
    String wav(String name, short[] samples) throws Exception {
        String path = new File(dir.getRoot(), name).getPath();
        try (RandomAccessFile rf = new RandomAccessFile(path, "rw")) {
            // The data size is two bytes per sample, so 16000 samples give 32000, followed by 1
            // channel, RATE and 16 bits per sample.
            WavHeader.write(rf, samples.length * 2, 1, RATE, 16);
            rf.write(Signals.toBytes(samples));
        }
        return path;
    }

    /** What the picker's tabs post when the user goes on with a file. */
    static void pick(String path, String title, long durationMs) {
        Mp3Info info = new Mp3Info();
        info.setTitle(title);
        info.setUrl(path);
        info.setFileName(new File(path).getName());
        info.setDuration(durationMs);
        // The message carries the "update_audio" tag and goes out on the bus tag "refresh", the
        // same tag the text import test subscribes to.
        BusMessage message = new BusMessage("update_audio");
        message.setMp3Info(info);
        RxBus.get().post("refresh", message);
        // Idling delivers the post to main-thread subscribers before returning, so the screen
        // already has the file when the caller taps next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's media store as far as the video picker needs it: every video it is asked for
     * is the one file the test made.
     */
    public static class VideoStore extends ContentProvider {
        /**
         * pickVideo sets this before it registers the provider; the field is static because
         * Robolectric creates the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The user picks the video in the video picker the activity opened. */
    static void pickVideo(Activity activity, String path) {
        VideoStore.path = path;
        // Registered under the media store's authority, so the content URI handed back below
        // resolves through VideoStore.
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        // Takes the picker the activity started for a result; it must be an ACTION_PICK.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(picker.getAction()));
        // Item id 1 is arbitrary, because VideoStore answers every query with the same file.
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"));
        // Delivers the pick as the activity's result, then idles so the activity finishes handling
        // it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers and logs in a new e-mail account through the app's client. */
    Store.User logIn(String email) throws Exception {
        register(email, "secret1");
        // Returns the stored user so callers can change its record on the backend.
        return backend.store().userByAuth("email", email);
    }

    /**
     * Logs in a user whose super-VIP membership was paid for (the stand-in sells none, so the
     * test sets it there), and lets the app learn it from the backend as it does at start.
     */
    void logInWithSvip(String email) throws Exception {
        Store.User user = logIn(email);
        // The membership is set on the stored record, the app syncs its pay state, and the wait
        // ends once ChargeManager reports it enabled.
        user.svipEndTime = "2099-01-01 00:00:00";
        PayInfoManager.getInstance(context).syncPayState("", null);
        waitUntil(() -> ChargeManager.getInstance(context).isNormalEnabled());
    }

    /**
     * Confirms the export dialog the finished job opened and returns the work it hands to the
     * export screen.
     */
    static MusicInfo confirmExport(Activity activity) throws Exception {
        // The work travels to the export screen under the key_tts_data extra.
        MusicInfo work = (MusicInfo) openExport(activity).getSerializableExtra("key_tts_data");
        assertNotNull(work);
        return work;
    }

    /**
     * Confirms the export dialog, then taps 发送文件 on the export screen it opens; returns the file
     * saved and offered to other apps.
     */
    File saveExport(Activity activity) throws Exception {
        // The export screen is opened with the same intent the dialog started, so it gets the same
        // work.
        ExportActivity export = open(ExportActivity.class, openExport(activity));
        export.findViewById(R.id.sendfile_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can take it and check
        // that it is a chooser.
        waitUntil(() -> shadowOf(export).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(export).getNextStartedActivity().getAction());
        // The file path comes from the MusicInfo the export screen set as its result under "data".
        return new File(((MusicInfo) shadowOf(export).getResultIntent().getSerializableExtra("data")).getFilePath());
    }

    /** ffprobe reads the file as an MP3 of the rate, channels and length (within 0.2 s). */
    static void assertMp3(File file, int rate, int channels, long durationMs) throws Exception {
        MediaInformation info = FFprobe.getMediaInformation(file.getPath());
        assertNotNull("ffprobe cannot read " + file, info);
        assertEquals("mp3", info.getFormat());
        // Allows 200 ms either way on the duration; the sample rate and channel count are read
        // from the MP3 header itself.
        assertEquals(durationMs, info.getDuration(), 200);
        com.welretix.codec.Mp3Info header = new Mp3InfoReader().read(file);
        assertEquals(rate, header.getSampleRate());
        assertEquals(channels, header.getChannels());
    }

    /** The export screen the confirmed export dialog opened. */
    private static Intent openExport(Activity activity) throws Exception {
        // Waits for a showing dialog that has m_sure_tv, which marks it as the export dialog and
        // not some other dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.m_sure_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the export screen did not open", next);
        assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The export dialog did not open. */
    static void assertNoExportDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever shown, or when the latest dialog lacks the export
        // dialog's confirm button.
        assertNull(dialog == null ? null : dialog.findViewById(R.id.m_sure_tv));
    }
}
