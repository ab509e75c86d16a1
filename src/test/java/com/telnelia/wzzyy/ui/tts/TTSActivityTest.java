/*
 * Runs the text-to-speech path end to end on BackendTestBase, building each activity itself and
 * driving the main looper by hand between taps. A tap is followed by next, which waits for the
 * intent the current screen started and builds that activity from it, so extras pass along as on a
 * device. prepareTheDevice resets static state that outlives a test: the ButterKnife tap gate, the
 * cached SynthesizerManage engines and the TtsDataManager singleton. Results are read from the
 * MusicInfo in the settings screen's intent, the works database, the home screen's list and, for
 * the music test, the saved sample data.
 */
package com.telnelia.wzzyy.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.play.MusicPlayerActivity2;
import com.welretix.codec.Signals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The text-to-speech job through the app's own screens: the home screen opens the speech screen,
 * the text is spoken by the chosen anchor's engine (the espeak-ng stand-ins), the result opens in
 * the music settings screen, whose save stores the work that the works tab then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest extends BackendTestBase {

    /**
     * The Robolectric application, used for permission grants, AppSettings and the works database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void prepareTheDevice() throws Exception {
        // Both storage permissions are granted to the application before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A device with its storage card mounted and room on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are block count, free blocks and available blocks: 1,048,576 blocks in
        // all, with 524,288 of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // ButterKnife takes taps again only once the main thread has run what the last tap posted;
        // a test before this one may have ended before that.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the target is null, and setting it to true reopens the gate for
        // the whole process.
        enabled.setBoolean(null, true);
        // Engines are cached across tests with the application of the test that made them.
        SynthesizerManage.clearSynthesizer();
        // So is the works database.
        Field works = TtsDataManager.class.getDeclaredField("instance");
        works.setAccessible(true);
        // Nulling the singleton makes the next TtsDataManager.getInstance build it again against
        // this test's application.
        works.set(null, null);
    }

    /** Runs the main thread's messages, its clock going on, until the condition holds (60 s at most). */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The 60 s limit is wall-clock time, while each pass moves the looper's own clock on by
        // 100 ms. The 20 ms sleep gives work on other threads real time between passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted as the condition became true, before the caller
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and runs what the tap posted (ButterKnife takes taps again only after that). */
    private static void tap(Activity on, int id) {
        tap(on.findViewById(id));
    }

    private static void tap(View parent, int id) {
        tap(parent.findViewById(id));
    }

    private static void tap(Dialog on, int id) {
        tap(on.findViewById(id));
    }

    /**
     * performClick returns false when the view has no click listener, so the assert catches a tap
     * on a view that does nothing.
     */
    private static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started next, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // The lambda stores the found intent in a one-element array because captured locals must
        // be effectively final.
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the screen started something other than the expected activity, instead of
        // building the wrong class from the intent.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume, so the returned activity is already showing.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Kept so the first test can check the works list on the same home screen after the save.
     */
    private HomeActivity home;

    /** Opens the speech screen from the home screen's "文字转语音". */
    private TTSActivity openSpeechScreen() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's start-up posts run before its view is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.m_tts_rl);
        return next(home, TTSActivity.class);
    }

    /** Picks the anchor of that name on the anchor screen opened from the speech screen. */
    private void chooseAnchor(TTSActivity tts, String name) throws Exception {
        tap(tts, R.id.m_anchor_ll);
        AnchorActivity anchors = next(tts, AnchorActivity.class);
        ListView right = anchors.findViewById(R.id.m_right_lv);
        waitUntil("anchors", () -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        ListAdapter adapter = right.getAdapter();
        View row = null;
        // Each row is inflated from the adapter and matched on its name text; the loop stops at
        // the first match, so a repeated name picks the earlier row.
        for (int i = 0; i < adapter.getCount() && row == null; i++) {
            View v = adapter.getView(i, null, right);
            if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
                row = v;
            }
        }
        assertNotNull("no anchor " + name, row);
        tap(row, R.id.m_root_ll);
        // Picking an anchor must close the anchor screen; the idle then runs what the speech
        // screen has posted before the caller reads its anchor label.
        assertTrue(anchors.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text, taps "合成" and returns the settings screen the finished synthesis opens. */
    private TTsSettingsActivity compose(TTSActivity tts, String text) throws Exception {
        ((EditText) tts.findViewById(R.id.content)).setText(text);
        // Synthesis can take a while, so next polls for the settings screen for up to 60 s.
        tap(tts, R.id.m_compose_tv);
        return next(tts, TTsSettingsActivity.class);
    }

    private static MusicInfo dataOf(Activity settings) {
        // The settings screen receives the synthesis result as a serializable MusicInfo in its
        // intent.
        return (MusicInfo) settings.getIntent().getSerializableExtra("key_tts_data");
    }

    @Test
    public void typedTextIsSpokenByTheChosenAnchorAndSavedAsAWork() throws Exception {
        TTSActivity tts = openSpeechScreen();
        chooseAnchor(tts, "小云");
        assertEquals("小云", ((TextView) tts.findViewById(R.id.m_anchor_name_tv)).getText().toString());
        assertEquals("al_xiaoyun", AppSettings.getInstance(app).getVoicePersonId());

        TTsSettingsActivity settings = compose(tts, "今天天气很好。");
        MusicInfo spoken = dataOf(settings);
        // On this MusicInfo the spoken text is in artist and the voice file path in genre. The
        // 16000-byte and 500 ms floors show that real audio was produced.
        assertEquals("今天天气很好。", spoken.artist);
        assertTrue("no voice file", new File(spoken.genre).length() > 16000);
        assertTrue(spoken.durationMs > 500);

        // The play button starts the mix, and the save dialog follows it.
        tap(settings, R.id.play_btn);
        // The mix's progress dialog shows first; the save dialog is the one with the title box.
        waitUntil("save dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.titleId) != null);
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("今天天气很好。", ((EditText) save.findViewById(R.id.titleId)).getText().toString());
        tap(save, R.id.m_sure_tv);
        // Saving finishes the settings screen, and that is the sign that the work was stored.
        waitUntil("the save", settings::isFinishing);
        // The saved work opens in the player and the speech screen closes.
        assertEquals(MusicPlayerActivity2.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tts.isFinishing());

        List<MusicInfo> works = TtsDataManager.getInstance(app).queryAll();
        assertEquals(1, works.size());
        // The stored record keeps the title in lyricName and the anchor's display name in
        // remotePath.
        assertEquals("今天天气很好。", works.get(0).lyricName);
        assertEquals("小云", works.get(0).remotePath);
        assertTrue(new File(works.get(0).genre).length() > 16000);
        assertTrue(works.get(0).durationMs > 500);
        // The works tab of the home screen lists it.
        ListView list = home.findViewById(R.id.m_record_lv);
        // The same home instance built in openSpeechScreen must already list the new work without
        // being rebuilt.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("今天天气很好。", ((MusicInfo) list.getAdapter().getItem(0)).lyricName);
    }

    @Test
    public void theFreeMusicSavedWithNoTextDelayIsTheSteadyToneFromTheStart() throws Exception {
        // The user turns on the free music (a steady 440 Hz tone), sets the text delay to 0 and saves: under the speech the saved mix holds the tone, unbroken, from the start.
        FileUtils.copyRawResource(app, R.raw.diamond, "diamond.wav", StoragePaths.musicDirPath()); // as the home screen does once storage access is granted
        TTSActivity tts = openSpeechScreen();
        TTsSettingsActivity settings = compose(tts, "今天天气很好，我们去公园散步吧。");
        // Turns the free music on before the delay and save taps.
        tap(settings, R.id.m_music_status_rl);
        tap(settings, R.id.text_offset_time_minus);
        // The second minus tap must reach "0". A different default or step fails at the label
        // check below rather than in the audio checks.
        tap(settings, R.id.text_offset_time_minus);
        assertEquals("0", ((TextView) settings.findViewById(R.id.text_offset_dur)).getText().toString());
        tap(settings, R.id.play_btn);
        waitUntil("save dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.titleId) != null);
        tap(ShadowDialog.getLatestDialog(), R.id.m_sure_tv);
        waitUntil("the save", settings::isFinishing);

        MusicInfo work = TtsDataManager.getInstance(app).queryAll().get(0);
        // For a saved work, shareUrl holds the music's name, coverUrl the mix file and genre the
        // voice file.
        assertEquals("免费音乐", work.shareUrl);
        // Both files are read whole and turned into sample arrays, so sample n of the mix lines up
        // with sample n of the voice.
        short[] mix = Signals.fromBytes(Files.readAllBytes(new File(work.coverUrl).toPath()));
        short[] voice = Signals.fromBytes(Files.readAllBytes(new File(work.genre).toPath()));
        // The second span reads up to index 23999 of both arrays, so a voice shorter than 24000
        // samples would index out of range.
        assertTrue("speech of " + voice.length + " samples", voice.length >= 24000);
        // The music (the mix less the voice) sounds and repeats every 400 samples (11 periods of
        // the tone) in the first half second, and from 0.5 s on across the 1 s block boundary.
        for (int[] span : new int[][]{{0, 7900}, {8000, 24000}}) {
            // At 16000 samples per second, which 11 periods of 440 Hz in 400 samples implies, the
            // second span covers 0.5 s to 1.5 s and crosses 1 s at sample 16000. Its comparisons
            // start at 8400, which is checked against 8000.
            int peak = 0;
            for (int n = span[0]; n < span[1]; n++) {
                // The voice is subtracted sample by sample, so what remains is the music alone.
                int music = mix[n] - voice[n];
                peak = Math.max(peak, Math.abs(music));
                // The periodicity check starts 400 samples into each span so that it never reaches
                // back before the span's start; samples 7900 to 7999 are not checked at all.
                if (n >= span[0] + 400) {
                    int before = mix[n - 400] - voice[n - 400];
                    assertTrue("music " + music + " at sample " + n + ", " + before + " a period before",
                            Math.abs(music - before) <= 3);
                }
            }
            // Silence would pass the periodicity check trivially, so the peak must also exceed 400
            // for the music to count as sounding.
            assertTrue("music peak " + peak + " in samples " + span[0] + "-" + span[1], peak > 400);
        }
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        // The text is only spaces, so it must be treated as empty.
        TTSActivity tts = openSpeechScreen();
        ((EditText) tts.findViewById(R.id.content)).setText("   ");

        tap(tts, R.id.m_play_tv);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees the compose tap's toast and not the one left by the
        // play tap.
        ShadowToast.reset();
        tap(tts, R.id.m_compose_tv);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Two seconds of looper time give any delayed start a chance to appear before the checks
        // that nothing started and the synthesizer is idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(tts).getNextStartedActivity());
        assertFalse(SynthesizerManage.instance(tts).isWorking);
    }

    @Test
    public void theSpeedChosenOnTheSpeedScreenIsTheSpeedSpoken() throws Exception {
        String text = "今天天气很好，我们去公园散步吧。";
        TTSActivity tts = openSpeechScreen();
        // The anchor the settings hold.
        assertEquals("思佳", ((TextView) tts.findViewById(R.id.m_anchor_name_tv)).getText().toString());
        // The first synthesis uses the stored speed and gives the baseline duration.
        double normal = dataOf(compose(tts, text)).durationMs;

        tap(tts, R.id.m_speed_ll);
        SpeedActivity speed = next(tts, SpeedActivity.class);
        ((SeekBar) speed.findViewById(R.id.m_speed_bar)).setProgress(100);
        tap(speed, R.id.ok);
        assertTrue(speed.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.40X", ((TextView) tts.findViewById(R.id.m_speed_tv)).getText().toString());

        double fast = dataOf(compose(tts, text)).durationMs;
        // The faster speech must be at least 20% shorter. For example, a 3000 ms baseline allows
        // at most 2399 ms.
        assertTrue("normal " + normal + " ms, fast " + fast + " ms", fast < normal * 0.8);
    }
}
