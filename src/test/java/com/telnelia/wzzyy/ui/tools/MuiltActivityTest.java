package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity2;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The multi-voice screen speaks each line of the dialogue with the line's own anchor and joins
 * the lines into one work, which it hands to the dubbing settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MuiltActivityTest extends ToolTestBase {

    @Test
    public void composeJoinsEveryLineIntoOneWork() throws Exception {
        logInWithSvip("multi@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a storage card with space
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        waitUntil(() -> AnchorManager.instance().getAnchorById("bd_0") != null);
        List<VoicePerson> lines = new ArrayList<>();
        lines.add(line("al_xiaoyun", "小云", "今天的天气真好，我们去公园走走吧。"));
        lines.add(line("bd_0", "度小美", "好啊，顺便带上风筝，湖边的风正合适。"));
        AppConfig.getInstance().setVoicePersons(lines);

        MuiltActivity activity = open(MuiltActivity.class);
        activity.findViewById(R.id.m_compose_tv).performClick();
        // The engines step on the main thread's clock (token and frame timers), so it is let run.
        Intent next = null;
        for (long end = System.currentTimeMillis() + 120000; next == null; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(TTsSettingsActivity2.class.getName(), next.getComponent().getClassName());
        MusicInfo work = (MusicInfo) next.getSerializableExtra("key_tts_data");
        assertTrue(work.artist, work.artist.contains("今天的天气真好") && work.artist.contains("顺便带上风筝"));
        MediaInformation joined = FFprobe.getMediaInformation(work.genre);
        assertNotNull(work.genre, joined);
        // Each line's voice went to its own file, and the work is the two end to end.
        Long first = FFprobe.getMediaInformation(AppPaths.getMp3Dir() + ".0.mp3").getDuration();
        Long second = FFprobe.getMediaInformation(AppPaths.getMp3Dir() + ".1.mp3").getDuration();
        assertTrue(first + " / " + second, first > 1500 && second > 1500);
        assertEquals(first + second, joined.getDuration(), 300.0);
    }

    private static VoicePerson line(String anchorId, String name, String text) {
        VoicePerson person = new VoicePerson();
        person.id = anchorId;
        person.name = name;
        person.intput = text;
        person.emotion = "";
        person.degree = "";
        return person;
    }
}
