package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The volume of the voice or of the music, in whole hundreds of percent, kept in the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class VolumeDialogTest {

    /** Drags the bar to the value and lets go, as the user does. */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void theMusicVolumeDraggedTo257IsShownAndStoredAs200Percent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VolumeDialog(activity, VolumeDialog.TYPE_MUSIC);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.dialog_progress_title);
        assertEquals("音乐音量 100%", title.getText().toString());

        drag(dialog.findViewById(R.id.tts_vol_seekabr), 257);
        assertEquals("音乐音量 200%", title.getText().toString());
        assertEquals(2.0f, AppSettings.getInstance(activity).getBackgroundMusicVolume(), 0.001f);

        // Opened again, it starts from the stored volume.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        new VolumeDialog(activity, VolumeDialog.TYPE_MUSIC);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(200, ((SeekBar) dialog.findViewById(R.id.tts_vol_seekabr)).getProgress());
        assertEquals("音乐音量 200%", ((TextView) dialog.findViewById(R.id.dialog_progress_title)).getText().toString());
    }

    @Test
    public void theVoiceVolumeBelow100IsKeptAt100Percent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(activity).setTextVolume(3f);
        new VolumeDialog(activity, VolumeDialog.TYPE_TEXT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.dialog_progress_title);
        assertEquals("人声音量 300%", title.getText().toString());

        drag(dialog.findViewById(R.id.tts_vol_seekabr), 42);
        assertEquals("人声音量 100%", title.getText().toString());
        assertEquals(1.0f, AppSettings.getInstance(activity).getTextVolume(), 0.001f);
    }
}
