/*
 * Base screen for audio tools. It owns one MediaPlayer, a lazily built ProcessingDialog and a
 * reusable warning toast, and deletes the temporary directory when destroyed. playAudio resets the
 * player and prepares it asynchronously, and onPrepared starts it. onError releases the player,
 * and the next playAudio builds a fresh one. showLoading and dismissLoading post their work to the
 * UI thread, so worker threads may call them; the SeekBar and completion callbacks are empty
 * hooks.
 */
package com.telnelia.wzzyy.ui.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.common.DensityUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.ProcessingDialog;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.io.IOException;

public class AudioBaseActivity extends BaseActivity implements SeekBar
        .OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final int MSG_TOAST = 1;
    protected ProcessingDialog loadingDialog;
    /**
     * Created with the activity, so it runs on the looper of the thread that built the activity.
     * Returning false lets Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TOAST) {
                String text = (String) msg.obj;
                Toast.makeText(AudioBaseActivity.this, text, Toast.LENGTH_LONG)
                        .show();

            }
            return false;
        }
    });
    /**
     * Can be null after stopPlayer or onError. playAudio recreates it on demand.
     */
    MediaPlayer mediaPlayer;

    protected boolean isPrepared = false;

    protected boolean isSeeking = false;

    protected boolean isPaused = false;

    protected String audioPath;
    protected String sourcePath;
    protected String audioUrl;
    /**
     * File a tool writes its result to before the export dialog opens.
     */
    protected String outputPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_base;
    }

    @Override
    protected void initViews() {
        mediaPlayer = new MediaPlayer();
    }

    public void dismissLoading() {
        // Does nothing if showLoading has never run, since the dialog is created there.
        if (null != loadingDialog) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.onCancel();
                }
            });

        }
    }

    protected void setTranslucentStatus() {
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    protected void playAudio(String path) {
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            }

            // reset returns the player to the idle state, so setDataSource is legal whatever state
            // the previous track left it in.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // Returns at once. Playback begins in onPrepared, and failures arrive through onError.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
        }
    }

    public void showLoading(final String title) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Built once and reused on later calls. Its listener callbacks are empty, so
                // completing or cancelling has no effect here.
                if (loadingDialog == null) {
                    loadingDialog = new ProcessingDialog(AudioBaseActivity.this,
                            new ProcessingDialog.ProcessListener() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onCancelled() {

                                }
                            });
                }


                loadingDialog.showProcessing();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false means MediaPlayer also calls the completion listener after this error.
        return false;
    }

    protected void onPlayerReset() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean
            fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    private Toast toast;
    private TextView toastText;
    private ImageView toastIcon;

    /**
     * 显示带警告图标的提示
     */
    protected void showWarningToast(String text) {
        // The toast and its inflated view are built once. Later calls reuse them and only change
        // the icon and text.
        if (toast == null) {
            toast = new Toast(this);
            View mView = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = mView.findViewById(R.id.tvToast);
            toast.setView(mView);
            toastIcon = mView.findViewById(R.id.img_toast);
            // Centered and offset by -100 dp, which DensityUtils converts to pixels for this
            // display.
            toast.setGravity(Gravity.CENTER, 0, DensityUtils.dpToPx(this, -100f));
        }
        toastIcon.setBackgroundResource(R.mipmap.warning);
        toastText.setText(text);
        toast.show();
    }

    /**
     * Clears the same translucent-status flag that setTranslucentStatus adds.
     */
    protected void allowScreenOff() {
        getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 停止播放器
     */
    public void stopPlayer() {
        // Acts only while playing. A paused or merely prepared player is left for onDestroy to
        // release.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayer handles a playing player, and the check after it releases any player still
        // held. The files under StoragePaths.tmpDirPath are then deleted.
        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        FileUtils.deleteDir(StoragePaths.tmpDirPath());
    }


}
