package com.telnelia.wzzyy.ui.exportshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.CloudShareDialog;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.fragment.MyRecordFragment;
import com.telnelia.wzzyy.ui.fragment.MyRecordFragment2;
import com.telnelia.wzzyy.ui.play.MusicPlayerActivity2;
import com.telnelia.wzzyy.ui.play.PlayActivity;
import com.telnelia.wzzyy.ui.play.ScreenJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Export of a saved work as an MP3 file from the play screens: free for a short work; a longer
 * one costs coins, which a user without coins lacks (the pay center opens, nothing is written)
 * and a user who earned coins pays, the backend's balance dropping by the price. A long work
 * shared from the works list is charged as well, and so is a recording shared from the play screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest extends ScreenJobTest {

    private static void assertMp3(File file, long durationMs) {
        assertTrue("no file " + file, file.isFile());
        MediaInformation info = FFprobe.getMediaInformation(file.getPath());
        assertEquals("mp3", info.getFormat());
        assertEquals(durationMs, info.getDuration(), 300);
    }

    /** The export the share sheet was offered, the file it saved, once it is done. */
    private static Intent sharedFile(Activity export) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("the share sheet", () -> (next[0] = shadowOf(export).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aShortWorkExportsFreeAsAnMp3File() throws Exception {
        MusicInfo work = saveWork("短句", "你好", "小云", 3);
        ArrayList<MusicInfo> list = new ArrayList<>();
        list.add(work);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent(app, PlayActivity.class)
                .putExtra("data", list).putExtra("show_ad", false)).setup().get();
        assertEquals("导出Mp3", ((TextView) play.findViewById(R.id.m_export_tv)).getText().toString());

        play.findViewById(R.id.download).performClick();
        ExportActivity export = next(play, ExportActivity.class);
        export.findViewById(R.id.sendfile_btn).performClick();
        assertEquals(Intent.ACTION_SEND, sharedFile(export).getAction());

        assertMp3(new File(StoragePaths.worksDirPath(), "短句.mp3"), 3000);
        MusicInfo result = (MusicInfo) shadowOf(export).getResultIntent().getSerializableExtra("data");
        assertEquals("短句.mp3", result.fileName);
    }

    @Test
    public void aLongWorkCostsCoinsThatAreChargedOnTheBackend() throws Exception {
        UserProfile profile = UserProfile.getInstance(app);
        profile.userId = "";
        profile.sid = "";
        profile.save();
        SettingsStore.getInstance(app).setLocalCoinCount(0);
        // A recording: its voice is no anchor of the catalogue, its export costs the record price.
        MusicInfo work = saveWork("长录音", "很长的录音", "我的录音", 20);

        MusicPlayerActivity2 player = Robolectric.buildActivity(MusicPlayerActivity2.class,
                new Intent(app, MusicPlayerActivity2.class).putExtra("tts_data", work)).setup().get();
        assertEquals("导出文件（10金币）", ((TextView) player.findViewById(R.id.m_export_tv)).getText().toString());
        File file = new File(StoragePaths.worksDirPath(), "长录音.mp3");

        // Without coins: refused, the pay center opens instead.
        player.findViewById(R.id.m_export_tv).performClick();
        ExportActivity export = next(player, ExportActivity.class);
        export.findViewById(R.id.sendfile_btn).performClick();
        PayCenterActivity2 pay = next(export, PayCenterActivity2.class);
        assertTrue(((TextView) pay.findViewById(R.id.m_tip_tv)).getText().toString().startsWith("本次操作需要10金币，当前账户余额0金币"));
        assertFalse(file.exists());
        assertNull(shadowOf(export).getResultIntent());

        // With coins earned: charged 10 on the backend, then exported.
        register("exporter@mail.example");
        earnCoins(20);
        int before = coinsOnBackend("exporter@mail.example");
        PayInfoManager.getInstance(app).syncPayState("", null);
        waitUntil("the balance", () -> SettingsStore.getInstance(app).getLocalCoinCount() == before);

        export.findViewById(R.id.sendfile_btn).performClick();
        assertEquals(Intent.ACTION_SEND, sharedFile(export).getAction());
        assertEquals(before - 10, coinsOnBackend("exporter@mail.example"));
        assertMp3(file, 20000);
        assertTrue(((MusicInfo) shadowOf(export).getResultIntent().getSerializableExtra("data")).favorite);
        // The work counts as paid from now on, on the player and in the works table.
        assertEquals("导出文件", ((TextView) player.findViewById(R.id.m_export_tv)).getText().toString());
        for (MusicInfo saved : TtsDataManager.getInstance(app).queryAll()) {
            if (saved.title.equals(work.title)) {
                assertTrue(saved.favorite);
            }
        }
    }

    @Test
    public void aDefaultVoiceWorkSharedFromTheHomeWorksListTakesItsTierPrice() throws Exception {
        // The server's configuration as shipped, which the app fetches at its start: its shareFree switch keeps charging on.
        ConfigManager config = ConfigManager.getInstance(app);
        config.refreshConfig();
        waitUntil("the configuration", () -> !config.getHelpUrl().isEmpty());
        // The voices the app loads at its start.
        waitUntil("the voices", () -> AnchorManager.instance().getAnchorByName("思佳") != null);
        register("home.works@mail.example");
        earnCoins(40);
        int before = coinsOnBackend("home.works@mail.example");
        PayInfoManager.getInstance(app).syncPayState("", null);
        waitUntil("the balance", () -> SettingsStore.getInstance(app).getLocalCoinCount() == before);
        UserProfile.getInstance(app).telephone = "13800000000";
        // A work of 24 characters by the app's default voice 思佳: its share costs the voice's tier up to 50 characters.
        saveWork("散步", "今天天气很好，我们一起去公园散步，然后回家吃饭。", "思佳", 20);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyRecordFragment works = new MyRecordFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        ListView list = works.getView().findViewById(R.id.m_record_lv);
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.m_more_ll));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_share_ll));
        waitUntil("the share charged", () -> coinsOnBackend("home.works@mail.example") == before - 80);
    }

    @Test
    public void aRecordingSharedFromThePlayScreenAsksForItsPrice() throws Exception {
        register("recording.share@mail.example");
        UserProfile.getInstance(app).telephone = "13800000000";
        // A recording long enough for the text check; its voice is no anchor of the catalogue.
        MusicInfo work = saveWork("录音分享", "今天天气很好，我们一起去公园散步，然后回家吃饭。", "我的录音", 20);
        work.downloadState = 3;
        TtsDataManager.getInstance(app).updateFields(work);
        SettingsStore.getInstance(app).setLocalCoinCount(0);
        // The works as the home list hands them to the play screen, this one first as the newest.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent(app, PlayActivity.class)
                .putExtra("data", TtsDataManager.getInstance(app).queryAll()).putExtra("show_ad", false)).setup().get();

        tap(play.findViewById(R.id.m_right_tv));
        PayCenterActivity2 pay = next(play, PayCenterActivity2.class);
        assertTrue(((TextView) pay.findViewById(R.id.m_tip_tv)).getText().toString().startsWith("本次操作需要10金币"));
    }

    @Test
    public void leavingTheHomeWorksListWhileAShareIsCheckedEndsQuietly() throws Exception {
        // A title with a word of the sensitivity list: the check flags it at once.
        saveWork("远离毒品", "你好", "小云", 3);
        UserProfile.getInstance(app).telephone = "13800000000";
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyRecordFragment works = new MyRecordFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        ListView list = works.getView().findViewById(R.id.m_record_lv);
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.m_more_ll));
        ShadowDialog.getLatestDialog().findViewById(R.id.m_share_ll).performClick();
        // The user leaves before the check's answer reaches the list.
        host.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitUntil("the check's answer", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void aLongWorkSharedFromTheWorksListIsChargedWhenCoinsAreCharged() throws Exception {
        // The works list charges the work's fee unless it is free or paid, or AppConfig's allFree is on.
        register("works.list@mail.example");
        earnCoins(20);
        int before = coinsOnBackend("works.list@mail.example");
        PayInfoManager.getInstance(app).syncPayState("", null);
        waitUntil("the balance", () -> SettingsStore.getInstance(app).getLocalCoinCount() == before);

        // A long work of the user, costing 10 coins, listed once it is saved.
        AudioBean work = new AudioBean();
        work.userId = UserProfile.getInstance(app).userId;
        work.title = "长作品";
        work.anchorName = "小云";
        work.fee = 10;
        WorkDao.getWorkDao(app).insert(work);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyRecordFragment2 works = new MyRecordFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        RxBus.get().post("refresh", new RxEvent("save_file"));
        ListView list = works.getView().findViewById(R.id.m_record_lv);
        waitUntil("the work listed", () -> list.getAdapter().getCount() == 1);

        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.m_share_ll));
        waitUntil("the export offered", () -> ShadowDialog.getLatestDialog() instanceof CloudShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before - 10, coinsOnBackend("works.list@mail.example"));
        assertTrue(WorkDao.getWorkDao(app).getAll(work.userId).get(0).paid);

        // The paid work, deleted, leaves the list.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.m_more_ll));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_delete_ll));
        assertEquals(0, list.getAdapter().getCount());
    }
}
