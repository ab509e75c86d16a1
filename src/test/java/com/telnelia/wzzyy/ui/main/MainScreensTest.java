/*
 * Exercises four screens directly. The works manager deletes only chosen local works and refuses
 * when none are chosen. The statement screen posts "agree_xieyi" or "refuse_xieyi" on the RxBus
 * "refresh" tag and links the privacy policy. The text samples screen hands a sample's text and
 * voice on to TTSActivity, and the desktop page shows and copies the configured link. Local works
 * are inserted through TtsDataManager, and the bus is observed by a Listener registered for the
 * length of one test.
 */
package com.telnelia.wzzyy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.bl.tts.SamplesManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The works manager, the statement a user agrees to or refuses, the text samples handing a
 * sample on to the speech screen, and the page of the desktop version.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends ScreenTestBase {

    /**
     * Casts to TextView, so passing any other view fails the test with a ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private MusicInfo work(String title, String text) {
        // Saves a work in the local database the manager lists. The nanoTime title keeps each work
        // distinct, lyricName is the title the row shows, and the size follows the text length.
        MusicInfo work = new MusicInfo();
        work.title = "w" + System.nanoTime();
        work.lyricName = title;
        work.artist = text;
        work.fileSize = text.length();
        work.remotePath = "小云";
        work.durationMs = 3000;
        TtsDataManager.getInstance(context).insert(work);
        return work;
    }

    @Test
    public void chosenWorksAreDeletedAndNothingChosenIsRefused() throws Exception {
        work("早安", "早上好");
        work("晚安", "晚上好");
        RecordManagerActivity manager = Robolectric.buildActivity(RecordManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.m_manager_lv);
        assertEquals(2, list.getAdapter().getCount());

        // With nothing chosen, delete shows a toast and opens no confirm dialog.
        tap(manager.findViewById(R.id.m_delete_tv));
        assertEquals("请选择需要删除的文件", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        View row = list.getAdapter().getView(0, null, list);
        String chosen = text(row.findViewById(R.id.m_title_tv));
        // Clicking the row's root marks it as chosen; chosen keeps its title so the survivor can
        // be checked.
        row.findViewById(R.id.root).performClick();
        tap(manager.findViewById(R.id.m_delete_tv));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否要删除选择的作品？", text(ask.findViewById(R.id.message)));
        tap(ask.findViewById(R.id.positive));

        List<MusicInfo> left = TtsDataManager.getInstance(context).queryAll();
        assertEquals(1, left.size());
        // The work left is the one not chosen, and the screen finishes after deleting.
        assertFalse(chosen.equals(left.get(0).lyricName));
        assertTrue(manager.isFinishing());
    }

    /** Collects the "refresh" messages of the bus, as the screens listening to it do. */
    public static class Listener {
        final List<String> actions = new ArrayList<>();

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(BusMessage message) {
            actions.add(message.action);
        }
    }

    @Test
    public void theStatementIsAgreedToOrRefusedAndLinksItsPolicies() throws Exception {
        Listener listener = new Listener();
        // Registered before the screens start so no posted message is missed.
        RxBus.get().register(listener);
        try {
            StatementActivity agree = Robolectric.buildActivity(StatementActivity.class).setup().get();
            assertEquals("感谢您使用" + context.getString(R.string.app_name), text(agree.findViewById(R.id.m_name_tv)));
            // Reads the clickable spans in the first 30 characters of the statement text; there
            // must be exactly two links.
            ClickableSpan[] links = ((Spanned) ((TextView) agree.findViewById(R.id.m_xieyi_tv)).getText())
                    .getSpans(0, 30, ClickableSpan.class);
            assertEquals(2, links.length);
            // The first link opens HelpActivity titled with the app name followed by "隐私政策".
            links[0].onClick(agree.findViewById(R.id.m_xieyi_tv));
            Intent policy = nextStarted(agree);
            assertEquals(HelpActivity.class.getName(), screenOf(policy));
            assertEquals(context.getString(R.string.app_name) + "隐私政策", policy.getStringExtra("key_title"));

            tap(agree.findViewById(R.id.m_sure_tv));
            // Subscriptions run on the main thread, so the test waits for the message rather than
            // reading it at once.
            waitFor(() -> listener.actions.size() == 1);
            assertEquals("agree_xieyi", listener.actions.get(0));
            assertTrue(agree.isFinishing());

            StatementActivity refuse = Robolectric.buildActivity(StatementActivity.class).setup().get();
            tap(refuse.findViewById(R.id.m_cancle_tv));
            waitFor(() -> listener.actions.size() == 2);
            assertEquals("refuse_xieyi", listener.actions.get(1));
            assertTrue(refuse.isFinishing());
        } finally {
            // Unregistering in finally keeps this listener from receiving messages in later tests
            // even if an assertion fails.
            RxBus.get().unregister(listener);
        }
    }

    @Test
    public void aSamplesUseButtonPutsItsTextIntoTheSpeechScreen() throws Exception {
        // The samples the home screen loads at start.
        final TextSamples[] loaded = new TextSamples[1];
        // Loads the samples as the home screen does, then waits on the callback so the samples
        // screen finds them ready.
        SamplesManager.instance().loadTextSamples();
        SamplesManager.instance().getTextSamples(new SamplesManager.TextSamplesListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(TextSamples samples) {
                loaded[0] = samples;
            }
        });
        waitFor(() -> loaded[0] != null);

        // typeId "1" selects the 广告促销 samples, of which there are two.
        TextExampleActivity samples = Robolectric.buildActivity(TextExampleActivity.class,
                new Intent(context, TextExampleActivity.class).putExtra("title", "广告促销").putExtra("typeId", "1"))
                .setup().get();
        assertEquals("广告促销", text(samples.findViewById(R.id.m_title_tv)));
        ListView list = samples.findViewById(R.id.m_example_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("水果店促销", text(row.findViewById(R.id.m_name_tv)));

        // The row's export button starts TTSActivity with the sample text. It also stores the
        // sample's voice, al_xiaogang, as the chosen voice in AppSettings.
        row.findViewById(R.id.m_export_ll).performClick();
        Intent next = nextStarted(samples);
        assertEquals(TTSActivity.class.getName(), screenOf(next));
        assertEquals("al_xiaogang", AppSettings.getInstance(context).getVoicePersonId());
        TTSActivity tts = Robolectric.buildActivity(TTSActivity.class, next).setup().get();
        assertEquals("新鲜水果到店啦！本店今日特价，苹果每斤五元，香蕉每斤三元，买满五十元送货上门，欢迎新老顾客光临！",
                ((EditText) tts.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theDesktopPageCopiesItsLink() throws Exception {
        // The address is in the server's configuration, which the app fetches at its start.
        final ConfigManager config = ConfigManager.getInstance(context);
        // The link comes from the server configuration, so the test fetches it and waits until the
        // help URL is non-empty.
        config.refreshConfig();
        waitFor(() -> !config.getHelpUrl().isEmpty());
        PCActivity pc = Robolectric.buildActivity(PCActivity.class).setup().get();
        assertEquals("电脑版", text(pc.findViewById(R.id.m_title_tv)));
        assertEquals(context.getString(R.string.app_name) + "PC版", text(pc.findViewById(R.id.pc_name_tv)));
        assertEquals("http://www.app-host.example/app/default/pc/index.html", text(pc.findViewById(R.id.link_tv)));
        tap(pc.findViewById(R.id.copy_link_tv));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown link on the clipboard and confirms with a toast.
        assertEquals(text(pc.findViewById(R.id.link_tv)), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
