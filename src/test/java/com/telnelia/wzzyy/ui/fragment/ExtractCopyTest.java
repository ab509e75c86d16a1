/*
 * Drives the extraction screen the way a user reaches it: the editor home fragment sits in a bare
 * activity, and the intent its extract button starts is used to build ExtractCopyActivity. The
 * tests then work on the pages of that screen's ViewPager. Input files are written to device
 * storage, or produced by running espeak-ng and ffmpeg as external processes, before the screen
 * opens. Picks go through the picker activity each page starts, built from the intent it launched.
 * Results are read back from the page's result and name fields after waiting, because they arrive
 * after the tap returns. The ChargeRepository singleton is cleared before each test so free-use
 * counting starts from this test's application.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.dialog.VipDialog;
import com.telnelia.wzzyy.ui.bgmusic.MediaIndex;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.tools.AddMediaActivity;
import com.telnelia.wzzyy.ui.tools.ExtractCopyActivity;
import com.telnelia.wzzyy.ui.tools.TextWordActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.SharedDataPrefs;

/**
 * The text-extraction screen, opened from the editor home page (HomeFragment2, in a bare activity
 * since nothing opens it yet): its Txt/Word page puts the text of a file picked on the device in
 * the box, its link page turns a shared link to speech the backend serves into text, and its
 * audio and video page does the same with a file picked on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractCopyTest extends ScreenTestBase {

    /** A link to an English clip the backend stand-in serves, as a share text carries it. */
    private static final String SHARED = "听听这个 http://files.example/tts/sample/soft_en-US-JennyNeural.mp3 复制链接";

    /**
     * Set by openFromEditor; page, pickFile and the tests read their views and started intents
     * through it.
     */
    private ExtractCopyActivity screen;

    @Before
    public void newDevice() throws Exception {
        // The free uses are counted in the settings of the application the repository was made
        // with; each test runs in an application of its own.
        Field f = ChargeRepository.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static field drops the repository kept from an earlier test, so the next
        // one is made with this test's application.
        f.set(null, null);
    }

    /** Taps 提取文案 on the editor home page and opens the screen it starts. */
    private void openFromEditor() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment2 editor = new HomeFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        tap(editor.getView().findViewById(R.id.m_pick_up_tv));
        // The screen is built from the very intent the editor started, so whatever extras the
        // fragment put on it reach ExtractCopyActivity.
        Intent started = nextStarted(host);
        assertEquals(ExtractCopyActivity.class.getName(), screenOf(started));
        // setup runs the activity through create, start and resume, so its pager and page views
        // exist when page is called.
        screen = Robolectric.buildActivity(ExtractCopyActivity.class, started).setup().get();
    }

    private View page(int index) {
        ViewPager pager = screen.findViewById(R.id.vp);
        // The tests use index 0 for the link page, 1 for the audio and video page and 2 for the
        // Txt/Word page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Picks the file on the import screen the page opened, as the user does. */
    private void pickFile(View txtPage, String name) throws Exception {
        tap(txtPage.findViewById(R.id.m_add_ll));
        Intent started = nextStarted(screen);
        assertEquals(TextWordActivity.class.getName(), screenOf(started));
        TextWordActivity picker = Robolectric.buildActivity(TextWordActivity.class, started).setup().get();
        final ListView files = picker.findViewById(R.id.m_txt_lv);
        // The calling test writes exactly two files, so a count of two means the import screen has
        // listed both before any row is clicked.
        waitFor(() -> files.getAdapter().getCount() == 2);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Rows are matched by file name; with distinct names only one row is clicked.
            if (((Mp3Info) files.getAdapter().getItem(i)).getFileName().equals(name)) {
                files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
            }
        }
        tap(picker.findViewById(R.id.m_next_tv));
        // After the next tap the picker must finish, handing the chosen file back to the Txt/Word
        // page.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPickedTxtOrDocxFilePutsItsTextInTheBox() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // A UTF-8 text file whose whole content must appear unchanged in the result box.
        Files.write(new File(storage, "稿件.txt").toPath(), "春眠不觉晓，处处闻啼鸟。".getBytes(StandardCharsets.UTF_8));
        // A minimal docx: a zip with only word/document.xml holding two paragraphs of one run
        // each, which the page must join with a newline, giving 第一段\n第二段.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, "文案.docx")))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/"
                    + "wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>第一段</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t>第二段</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        newAccountLoggedIn("extract.txt@mail.example");
        openFromEditor();
        final View txtPage = page(2);

        tap(txtPage.findViewById(R.id.m_sure_tv));
        // Before any file is picked the box is empty, so 确定 is refused with a toast and nothing is
        // started.
        assertEquals("无效文案", ShadowToast.getTextOfLatestToast());

        pickFile(txtPage, "稿件.txt");
        // The file's text arrives after the pick returns, so the test waits for the box to fill
        // before comparing.
        waitFor(() -> !text(txtPage, R.id.m_result_et).isEmpty());
        assertEquals("春眠不觉晓，处处闻啼鸟。", text(txtPage, R.id.m_result_et));
        assertEquals("稿件.txt", text(txtPage, R.id.m_name_tv));

        pickFile(txtPage, "文案.docx");
        // Waits on the name field rather than the box, because the box still holds the first
        // file's text until the docx is read.
        waitFor(() -> !text(txtPage, R.id.m_name_tv).equals("稿件.txt"));
        assertEquals("第一段\n第二段", text(txtPage, R.id.m_result_et));

        // 确定 hands the text on to the home screen.
        tap(txtPage.findViewById(R.id.m_sure_tv));
        assertEquals(HomeActivity.class.getName(), screenOf(nextStarted(screen)));
        // The text handed to the home screen is kept under the cache key with an empty default, so
        // an unset key fails the comparison.
        assertEquals("第一段\n第二段", SharedDataPrefs.get(context, "cache", ""));
    }

    @Test
    public void aSharedLinkToServedSpeechTurnsIntoText() throws Exception {
        // One free use is set on the server, enough for the single extraction this test makes.
        freeToolUsesOnServer(1);
        newAccountLoggedIn("extract.link@mail.example");
        openFromEditor();
        final View linkPage = page(0);

        ((EditText) linkPage.findViewById(R.id.m_link_et)).setText(SHARED);
        tap(linkPage.findViewById(R.id.m_extract_tv));
        // pocketsphinx's hearing of the English clip; its exact words are not the point.
        waitFor(() -> !text(linkPage, R.id.m_result_et).trim().isEmpty());
        String heard = text(linkPage, R.id.m_result_et);
        // Only the shape of the recognised text is checked: lower-case words, apostrophes and
        // spaces.
        assertTrue(heard, heard.matches("[a-z' ]+"));
        // The heard text is also kept in the LINK_DATA history, whose default here is an empty
        // JSON array.
        assertTrue(((String) SharedDataPrefs.get(context, "LINK_DATA", "[]")).contains(heard));
    }

    @Test
    public void aFilePickedOnTheVideoPageTurnsIntoText() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The public music folder may not exist on a fresh device, so it is created before the
        // clip is written into it.
        music.mkdirs();
        String clip = new File(music, "采访.wav").getPath();
        // espeak-ng runs as an external process and writes spoken English to the WAV; exit code 0
        // means the file was produced.
        assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", clip,
                "good morning everyone and welcome to the show").inheritIO().start().waitFor());
        // Registering MediaIndex under the MediaStore authority gives the picker's local tab a
        // provider to query for the clip.
        Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY);
        freeToolUsesOnServer(1);
        newAccountLoggedIn("extract.video@mail.example");
        openFromEditor();
        final View videoPage = page(1);

        // The page opens the picker; on its local tab the user taps the file.
        tap(videoPage.findViewById(R.id.m_add_ll));
        Intent started = nextStarted(screen);
        assertEquals(AddMediaActivity.class.getName(), screenOf(started));
        AddMediaActivity picker = Robolectric.buildActivity(AddMediaActivity.class, started).setup().get();
        // The click target is the parent of tab 1's title view; tapping it switches the picker to
        // its local tab.
        tap((View) ((SlidingTabLayout) picker.findViewById(R.id.m_slide_tab)).getTitleView(1).getParent());
        ViewPager tabs = picker.findViewById(R.id.viewpager);
        ListView files = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.m_local_lv);
        // The first row of the local list is taken to be the WAV written above, the only file
        // placed in the music folder.
        tap(files.getAdapter().getView(0, null, files));
        assertTrue(picker.isFinishing());

        // pocketsphinx's hearing of the English clip; its exact words are not the point.
        waitFor(() -> !text(videoPage, R.id.m_result_et).trim().isEmpty());
        // The name shown is the clip's file name without its extension.
        assertEquals("采访", text(videoPage, R.id.m_name_tv));
        String heard = text(videoPage, R.id.m_result_et);
        assertTrue(heard, heard.matches("[a-z' ]+"));
    }

    @Test
    public void eachWorkPickedOnTheVideoPageTurnsIntoItsOwnText() throws Exception {
        // Two saved works, their voices kept as the synthesis keeps them, 16 kHz mono 16-bit PCM;
        // the works tab lists the newest first.
        String[][] saved = {{"w1", "早安", "good morning everyone and welcome to the show"},
                {"w2", "晚安", "one two three four five six seven eight nine ten"}};
        // One temporary WAV is reused: each pass overwrites it before converting it to that work's
        // PCM file.
        File speech = new File(StoragePaths.tmpDirPath(), "speech.wav");
        for (String[] w : saved) {
            File pcm = new File(StoragePaths.voiceDataDirPath(), w[0] + ".pcm");
            assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", speech.getPath(), w[2])
                    .inheritIO().start().waitFor());
            // ffmpeg resamples the WAV to raw 16 kHz mono signed 16-bit little-endian PCM,
            // overwriting any earlier output because of -y.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", speech.getPath(),
                    "-ar", "16000", "-ac", "1", "-f", "s16le", pcm.getPath()).inheritIO().start().waitFor());
            MusicInfo work = new MusicInfo();
            work.title = w[0];
            work.lyricName = w[1];
            work.artist = w[2];
            // title holds an id, lyricName the name the page must show, artist the spoken text and
            // genre the path of the PCM voice.
            work.genre = pcm.getPath();
            work.durationMs = 3000;
            TtsDataManager.getInstance(context).insert(work);
        }
        // Two free uses, one for each work extracted below.
        freeToolUsesOnServer(2);
        newAccountLoggedIn("extract.work@mail.example");
        openFromEditor();
        final View videoPage = page(1);

        // The picker opens on its works tab, where the user taps the first work, then the second.
        String[] heard = {""};
        for (int i = 0; i < saved.length; i++) {
            tap(videoPage.findViewById(R.id.m_add_ll));
            AddMediaActivity picker = Robolectric.buildActivity(AddMediaActivity.class, nextStarted(screen)).setup().get();
            ViewPager tabs = picker.findViewById(R.id.viewpager);
            ListView works = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.m_music_lv);
            // Newest first: with two works, i = 0 clicks row 1 (w1, saved first) and i = 1 clicks
            // row 0 (w2), so the works are extracted in saved order.
            works.performItemClick(null, saved.length - 1 - i, 0);

            String before = heard[0];
            // The wait stores the trimmed box text and also requires it to differ from the
            // previous result, so the second pass cannot succeed on the first work's text.
            waitFor(() -> !(heard[0] = text(videoPage, R.id.m_result_et).trim()).isEmpty() && !heard[0].equals(before));
            assertEquals(saved[i][1], text(videoPage, R.id.m_name_tv));
            assertTrue(heard[0], heard[0].matches("[a-z' ]+"));
        }
    }

    @Test
    public void aLinkIsRefusedToGuestsForOtherPlatformsAndPastTheFreeUse() throws Exception {
        freeToolUsesOnServer(1);
        logOutLocally();
        openFromEditor();
        final View linkPage = page(0);
        tap(linkPage.findViewById(R.id.m_extract_tv));
        // A guest's tap starts the login screen instead of extracting.
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(screen)));

        newAccountLoggedIn("extract.refused@mail.example");
        ((EditText) linkPage.findViewById(R.id.m_link_et)).setText("看视频 https://www.video-site.example/v/8812");
        tap(linkPage.findViewById(R.id.m_extract_tv));
        // The link's host is not a supported platform, so the attempt fails with this toast and
        // leaves the box empty.
        waitFor(() -> "解析失败:暂不支持此平台".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(linkPage, R.id.m_result_et));

        // The day's one free extraction the configuration gives is used: without a membership the next one is refused.
        ((EditText) linkPage.findViewById(R.id.m_link_et)).setText(SHARED);
        tap(linkPage.findViewById(R.id.m_extract_tv));
        Dialog shown = ShadowDialog.getLatestDialog();
        // No wait is needed: the VipDialog is already showing when the tap returns, and no text
        // reaches the box.
        assertTrue(shown instanceof VipDialog);
        assertTrue(shown.isShowing());
        assertEquals("", text(linkPage, R.id.m_result_et));
    }

    @Test
    public void aLinkThatFailedWhileTheServerWasUnreachableIsTriedAgainOnTheNextTap() throws Exception {
        // The user taps 提取 while the server cannot be reached, then taps it again on the same link: its text must come.
        freeToolUsesOnServer(2);
        newAccountLoggedIn("extract.retry@mail.example");
        openFromEditor();
        final View linkPage = page(0);
        ((EditText) linkPage.findViewById(R.id.m_link_et)).setText(SHARED);

        // Binding port 0 takes a free port and closing the socket leaves nothing listening there,
        // so requests sent through that proxy port cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        tap(linkPage.findViewById(R.id.m_extract_tv));
        // A server that cannot be reached produces the same failure toast as an unsupported
        // platform.
        waitFor(() -> "解析失败:暂不支持此平台".equals(ShadowToast.getTextOfLatestToast()));
        // The proxy port is pointed back at the backend so the next tap can reach it.
        System.setProperty("http.proxyPort", "" + backend.port());

        // Same page and same link: the second tap must make a new request rather than keep the
        // failed result.
        tap(linkPage.findViewById(R.id.m_extract_tv));
        waitFor(() -> !text(linkPage, R.id.m_result_et).trim().isEmpty());
        String heard = text(linkPage, R.id.m_result_et);
        assertTrue(heard, heard.matches("[a-z' ]+"));
    }
}
