/*
 * Volume picker for background music (TYPE_MUSIC) or spoken text (any other type value). It wraps
 * an AlertDialog that the constructor creates and shows at once, but only when the context is an
 * Activity that is neither destroyed nor finishing. After that, the SeekBar updates the title
 * label on every change and writes the setting to AppSettings when the touch ends.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;

public class VolumeDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_TEXT = 2;

    private Context context;
    private AlertDialog dialog;
    private Button confirmButton;
    private SeekBar seekBar;
    private TextView titleText;
    private String volumeText;
    private int type;

    public VolumeDialog(@NonNull Context context, int type) {
        this.context = context;
        this.type = type;
        // The context must be an Activity because of the cast. If that activity is finishing or
        // destroyed, no dialog is built and every view field stays null.
        if (context != null && !((Activity)context).isDestroyed() && !((Activity)context).isFinishing()) {
            dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
            // show() runs first so AlertDialog installs its own content before
            // window.setContentView replaces it with the custom layout; the views are looked up
            // only after that.
            dialog.show();
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.dialog_volume_setup);
            seekBar = dialog.findViewById(R.id.tts_vol_seekabr);
            titleText = dialog.findViewById(R.id.dialog_progress_title);
            // The listener is attached before setProgress, so those calls may already run
            // onProgressChanged; the label is set again below in any case.
            seekBar.setOnSeekBarChangeListener(this);
            int value = 0;
            if (TYPE_MUSIC == this.type) {
                // The stored volume is a float scaled by 100. Example: a stored 1.0 gives 100,
                // which is below 101, so the bar starts at 0 and the label reads 100; a stored 2.0
                // gives 200, which places the bar at 200 and the label at 200.
                value = (int) (AppSettings.getInstance(context).getBackgroundMusicVolume() * 100);
                if (value < 101) {
                    seekBar.setProgress(0);
                    volumeText = String.format(context.getString(R.string.music_volume_size), 100);
                } else {
                    seekBar.setProgress(value);
                    volumeText = String.format(context.getString(R.string.music_volume_size), value);
                }
            } else {
                value = (int) (AppSettings.getInstance(context).getTextVolume()*100);
                if (value < 101) {
                    seekBar.setProgress(0);
                    volumeText = String.format(context.getString(R.string.text_volume_size), 100);
                } else {
                    seekBar.setProgress(value);
                    volumeText = String.format(context.getString(R.string.text_volume_size), value);
                }
            }
            titleText.setText(volumeText);
            confirmButton = dialog.findViewById(R.id.dialog_confirm);
            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.dialog_confirm == view.getId()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer division floors progress to a multiple of 100, and anything below 100 is raised
        // to 100. Example: 250 becomes 2, then 200; 73 becomes 0, then 100.
        int number = progress / 100 * 100;
        if (number < 100) {
            number = 100;
        }
        if (TYPE_MUSIC == this.type) {
            volumeText = String.format(context.getString(R.string.music_volume_size), number);
        } else {
            volumeText = String.format(context.getString(R.string.text_volume_size), number);
        }
        titleText.setText(volumeText);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value saved is progress / 100, divided as integers before it widens to float, so
        // progress 250 saves 2.0. Any progress of 100 or less saves 1.0, which matches the floored
        // label.
        if (TYPE_MUSIC == this.type) {
            if (seekBar.getProgress() > 100) {
                AppSettings.getInstance(context).setBackgroundMusicVolume( seekBar.getProgress() / 100 );
            } else {
                AppSettings.getInstance(context).setBackgroundMusicVolume((float) 1);
            }
        } else {
            if (seekBar.getProgress() > 100) {
                AppSettings.getInstance(context).setTextVolume( seekBar.getProgress() / 100 );
            } else {
                AppSettings.getInstance(context).setTextVolume((float) 1);
            }
        }
    }
}
