/*
 * Plays a work saved by saveWork on the works player and on the preview shown after synthesis.
 * Each test checks the title, the shown length, the play button's icon and the seek bar's range
 * against the length the work was saved with.
 */
package com.telnelia.wzzyy.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

/**
 * A saved work opened on the two play screens plays (its button turns to pause).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScreensTest extends ScreenJobTest {

    /**
     * Robolectric's shadow reports the resource id the drawable was created from, so the icon can
     * be compared with an R.mipmap id.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theWorksPlayerPlaysASavedWork() throws Exception {
        // Three seconds saved here yield the shown length 00:00:03 and a seek bar maximum of 3000
        // below.
        MusicInfo work = saveWork("晨读", "早上好", "小云", 3);
        ArrayList<MusicInfo> list = new ArrayList<>();
        list.add(work);
        // The screen receives the list of works, and position 0 picks its only entry.
        Intent intent = new Intent(app, PlayActivity.class).putExtra("data", list).putExtra("pos", 0)
                .putExtra("show_ad", false);
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity play = screen.get();
        // The screen starts the player service, as Android then creates it.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // Robolectric records startService without creating the service, so the test builds it
        // from the recorded intent and runs onCreate and onStartCommand itself. The screen cannot
        // play before this.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);

        assertEquals("晨读", ((TextView) play.findViewById(R.id.m_title_tv)).getText().toString());
        // Polls because the length appears only once playback has started through the service.
        waitUntil("the work to play", () -> "00:00:03".equals(((TextView) play.findViewById(R.id.total_dur)).getText().toString()));
        assertEquals(R.mipmap.icon_red_pause, iconOf(play.findViewById(R.id.play_btn)));
        assertEquals(3000, ((SeekBar) play.findViewById(R.id.dur_bar)).getMax());

        // Ends the screen first, then the service it started.
        screen.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void thePreviewAfterSynthesisPlaysTheWork() throws Exception {
        MusicInfo work = saveWork("晚安", "晚安世界", "小云", 2);
        ActivityController<MusicPlayerActivity2> screen = Robolectric.buildActivity(MusicPlayerActivity2.class,
                new Intent(app, MusicPlayerActivity2.class).putExtra("tts_data", work)).setup();
        MusicPlayerActivity2 player = screen.get();
        // Before any tap, the preview already shows the two-second length in its shorter mm:ss
        // form, with the play icon.
        assertEquals("00:02", ((TextView) player.findViewById(R.id.total_dur)).getText().toString());
        assertEquals(R.mipmap.icon_music_play, iconOf(player.findViewById(R.id.m_play_btn)));

        // Playback starts only on the tap, so the wait ends when the icon turns to pause.
        player.findViewById(R.id.m_play_btn).performClick();
        waitUntil("the work to play", () -> iconOf(player.findViewById(R.id.m_play_btn)) == R.mipmap.icon_music_pause);
        assertEquals(2000, ((SeekBar) player.findViewById(R.id.seekbar)).getMax());

        screen.pause().stop().destroy();
    }
}
