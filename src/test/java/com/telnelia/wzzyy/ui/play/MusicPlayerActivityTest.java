/*
 * Checks the synthesis preview screen: the work passed in "tts_data" shows its duration, toggles
 * play and stop through the play button's icon, and "完成" returns to the home screen's works tab.
 */
package com.telnelia.wzzyy.ui.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The preview after a synthesis: the work it is opened with plays and stops on the play button,
 * and "完成" goes to the works tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest extends ScreenJobTest {

    /**
     * Returns the resource id the view's background was created from, so icons can be compared by
     * resource.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theWorkOpenedPlaysStopsAndIsDoneOnTheWorksTab() throws Exception {
        // A second work is saved too, so the screen must play the one passed in and not some other
        // saved work.
        MusicInfo work = saveWork("试听", "早上好", "小云", 2);
        saveWork("另一个作品", "晚上好", "小云", 3);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtra("tts_data", work)).setup().get();
        assertEquals("00:02", ((TextView) player.findViewById(R.id.duration_tv)).getText().toString());

        tap(player.findViewById(R.id.play));
        View icon = player.findViewById(R.id.play_img);
        // While playing, the icon background is play_gray; the null check waits until a background
        // is set before reading its resource.
        waitUntil("the work to play", () -> icon.getBackground() != null && backgroundOf(icon) == R.drawable.play_gray);
        tap(player.findViewById(R.id.play));
        waitUntil("the work to stop", () -> backgroundOf(icon) == R.drawable.pause_gray);

        tap(player.findViewById(R.id.next));
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Index 1 of the home screen is the works tab.
        assertEquals(1, home.getIntExtra("index", -1));
    }
}
