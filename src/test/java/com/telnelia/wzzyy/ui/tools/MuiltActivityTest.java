/*
 * Runs the multi-voice screen against real speech engines with two anchors and checks the joined
 * work and the order of play. Each test grants storage access, mounts a card with space, waits for
 * anchor bd_0 to load, and stores the lines in AppConfig before the screen opens. The engines run
 * on timers tied to the main looper. Both tests therefore advance that clock in 200 ms steps,
 * sleep briefly so real threads can run, and give up after two minutes. Segment files are named
 * from the MP3 directory path with .0.mp3, .1.mp3 and so on appended.
 */
package com.telnelia.wzzyy.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The multi-voice screen speaks each line of the dialogue with the line's own anchor, plays the
 * lines in turn, and joins them into one work, which it hands to the dubbing settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MuiltActivityTest extends ToolTestBase {

    @Test
    public void composeJoinsEveryLineIntoOneWork() throws Exception {
        logInWithSvip("multi@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a storage card with space
        // Block counts are registered for the storage root, so the card reports free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Composing waits until bd_0 can be found among the anchors.
        waitUntil(() -> AnchorManager.instance().getAnchorById("bd_0") != null);
        List<VoicePerson> lines = new ArrayList<>();
        lines.add(line("al_xiaoyun", "小云", "今天的天气真好，我们去公园走走吧。"));
        lines.add(line("bd_0", "度小美", "好啊，顺便带上风筝，湖边的风正合适。"));
        AppConfig.getInstance().setVoicePersons(lines);

        MuiltActivity activity = open(MuiltActivity.class);
        activity.findViewById(R.id.m_compose_tv).performClick();
        // The engines step on the main thread's clock (token and frame timers), so it is let run.
        Intent next = null;
        // The deadline is wall-clock time, two minutes from now.
        for (long end = System.currentTimeMillis() + 120000; next == null; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Any toast during composing fails the test at once instead of waiting out the
            // deadline.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The short real sleep gives the engine threads time to run between looper steps.
            Thread.sleep(20);
            // The first activity started is taken as the hand-off.
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(TTsSettingsActivity2.class.getName(), next.getComponent().getClassName());
        // The work arrives as a Serializable extra. Its artist field must carry the text of both
        // lines, and genre names the joined file.
        MusicInfo work = (MusicInfo) next.getSerializableExtra("key_tts_data");
        assertTrue(work.artist, work.artist.contains("今天的天气真好") && work.artist.contains("顺便带上风筝"));
        MediaInformation joined = FFprobe.getMediaInformation(work.genre);
        assertNotNull(work.genre, joined);
        // Each line's voice went to its own file, and the work is the two end to end.
        Long first = FFprobe.getMediaInformation(AppPaths.getMp3Dir() + ".0.mp3").getDuration();
        Long second = FFprobe.getMediaInformation(AppPaths.getMp3Dir() + ".1.mp3").getDuration();
        // Each segment must last more than 1.5 s, so neither line was skipped or cut short.
        assertTrue(first + " / " + second, first > 1500 && second > 1500);
        // The joined length must equal the sum of the two segments within 300 ms.
        assertEquals(first + second, joined.getDuration(), 300.0);
    }

    @Test
    public void playAllSpeaksEveryLineInTurn() throws Exception {
        logInWithSvip("multi.play@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        waitUntil(() -> AnchorManager.instance().getAnchorById("bd_0") != null);
        List<VoicePerson> lines = new ArrayList<>();
        lines.add(line("al_xiaoyun", "小云", "今天的天气真好，我们去公园走走吧。"));
        // A long second line: play-all makes every line's voice before the first one plays.
        lines.add(line("bd_0", "度小美", "好啊，顺便带上风筝，湖边的风正合适。我们再带些水果和面包，中午就在草地上野餐，下午去划船，傍晚看着夕阳慢慢走回家。".repeat(3)));
        AppConfig.getInstance().setVoicePersons(lines);
        // The player plays what is in each file for as long as ffprobe says it lasts; a file
        // that is not there fails to open, as on a device. Each play: segment, length, start.
        List<long[]> played = new ArrayList<>();
        // Metadata is registered for segment paths 0 to 2, one more than there are lines, so a
        // spare segment would also be found.
        for (int i = 0; i < 3; i++) {
            ShadowMediaMetadataRetriever.addMetadata(AppPaths.getMp3Dir() + "." + i + ".mp3",
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1");
        }
        // The provider runs when the player opens a source. For a segment file that exists, it
        // records the index, the length FFprobe reports, and the looper clock at that moment. It
        // returns that length so the shadow player finishes after it. A third segment would add a
        // third entry and fail the size check.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int i = 0; i < 3; i++) {
                String path = AppPaths.getMp3Dir() + "." + i + ".mp3";
                if (source.equals(DataSource.toDataSource(path)) && new File(path).exists()) {
                    long length = FFprobe.getMediaInformation(path).getDuration();
                    // uptimeMillis only advances as the test idles the looper, so the recorded
                    // starts are in looper time.
                    played.add(new long[]{i, length, SystemClock.uptimeMillis()});
                    return new ShadowMediaPlayer.MediaInfo((int) length, 0);
                }
            }
            return null;
        });

        MuiltActivity activity = open(MuiltActivity.class);
        activity.findViewById(R.id.play_btn).performClick();
        // Loops until a dialog with the common content view appears; that dialog reports the end
        // of play.
        for (long end = System.currentTimeMillis() + 120000; ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_content) == null; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }

        // Each line's voice played once and to its end, in the order of the dialogue, and then
        // the end of the preview is told.
        String plays = played.stream().map(Arrays::toString).collect(Collectors.joining());
        assertEquals(plays, 2, played.size());
        // Index 0 must play before index 1, the order of the dialogue.
        assertTrue(plays, played.get(0)[0] == 0 && played.get(1)[0] == 1);
        assertTrue(plays, played.get(0)[1] > 1500 && played.get(1)[1] > 1500);
        // The second start must come at least the first segment's length after the first start, so
        // the first segment was played to its end.
        assertTrue(plays, played.get(1)[2] - played.get(0)[2] >= played.get(0)[1]);
        TextView told = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_content);
        assertEquals("试听完成，请点击'保存作品'。", told.getText().toString());
    }

    /**
     * Builds one dialogue line for the given anchor, with its text in intput and emotion and
     * degree set to empty strings.
     */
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
