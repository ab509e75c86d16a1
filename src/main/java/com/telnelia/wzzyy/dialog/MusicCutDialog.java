/*
 * Lets the user choose a time range in a music track, preview it, and then keep either the whole
 * track or a trimmed copy. setTrack must be called before the first show, because onCreate
 * resolves the source file and total length from the DownloadTask. Dragging in WaveCutView calls
 * onCutChanged, which stores the range in seconds and restarts the preview. One Handler drives a
 * 200 ms position poll and a once-per-second counter that releases the player at the range end. On
 * confirm, FfmpegUtils trims the range, and the result is written to AppSettings and reported to
 * the CutListener before the dialog closes.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.my.widget.WaveCutView;

import app.util.DiscountUtils;
import app.util.ToastUtils;
import app.audio.WaveUtils;

import java.io.IOException;

public class MusicCutDialog extends Dialog
    implements DialogInterface.OnDismissListener, View.OnClickListener,
    WaveCutView.CutListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, ResultCallback {

  Context context;
  WaveCutView waveCutView;
  RelativeLayout rootLayout;
  ImageView playIv;
  TextView okTv;
  SeekBar durBar;
  TextView playDurTv;
  TextView totalDurTv;
  TextView infoTv;
  RelativeLayout loadLayout;
  ImageView loadingIcon;
  /**
   * Range bounds in whole seconds; player and label calls multiply them by 1000.
   */
  int startSec;
  int endSec;
  /**
   * Seconds counted by the once-per-second tick since playback was prepared, or set from the seek
   * bar.
   */
  int currentSec;
  com.telnelia.wzzyy.core.playback.CutListener listener;
  /**
   * Becomes true on the first drag of the cut handles; while false, confirming keeps the whole
   * track instead of trimming.
   */
  private boolean hasRange =false;

  boolean playing = false;
  /**
   * startText is the range start formatted for the trim call; durationText is the range length as
   * a count of seconds that the tick and the seek handler parse back to int. For example, start 10
   * and end 25 give durationText "15".
   */
  String startText;
  String durationText;

  private static final int MESSAGE_PROGRESS = 2;
  /**
   * Both loops run on this handler, so removeCallbacksAndMessages(null) stops the poll and the
   * tick together.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_PROGRESS:
          updateProgress();
          break;
        // once-per-second tick that stops playback at the end of the cut range
        case MESSAGE_PROGRESS * 1000:
          tickProgress();
          break;
      }
      return false;
    }
  });

  public MusicCutDialog(Context context) {
    super(context, R.style.DialogStyle);
    this.context = context;
  }

  private void startLoadingAnim() {
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
    animation.start();
    loadingIcon.startAnimation(animation);
  }

  private void startPlayback() {
    // Once the file is prepared, pending messages are cleared so only one poll chain and one tick
    // chain run. The seek bar max becomes the range length in ms, for example 15000 for a range
    // from 10 s to 25 s.
    AudioPlayer.play(filePath, new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(final MediaPlayer mp) {
        playing = true;
        handler.removeCallbacksAndMessages(null);
        currentSec = 0;
        playIv.setImageResource(R.mipmap.icon_music_pause);
        AudioPlayer.startLooping(startSec * 1000);
        Message message = handler.obtainMessage(MESSAGE_PROGRESS);
        handler.sendMessageDelayed(message, 200);
        durBar.setMax((endSec - startSec) * 1000);
        handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS * 1000, 1000);
        totalDurTv.setText(DiscountUtils.formatTime(endSec * 1000));
      }
    }, new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(final MediaPlayer mp) {
        playing = false;
        playIv.setImageResource(R.mipmap.icon_music_play);
        AudioPlayer.release();
        durBar.setProgress(0);
        playDurTv.setText(DiscountUtils.formatTime(startSec * 1000));
        // After completion the labels go back to the range start and the player's reported
        // duration.
        totalDurTv.setText(DiscountUtils.formatTime(AudioPlayer.getDuration()));
      }
    });
  }

  /**
   * Shows the absolute position and sets the seek bar relative to the range start: at 12500 ms
   * with a start of 10 s, the progress is 2500. The poll stops rescheduling once the player is
   * released.
   */
  private void updateProgress() {
    if (!AudioPlayer.isReleased()) {
      playDurTv.setText(DiscountUtils.formatTime(AudioPlayer.getPosition()));
      durBar.setProgress(AudioPlayer.getPosition() - startSec * 1000);
      Message message = handler.obtainMessage(MESSAGE_PROGRESS);
      handler.sendMessageDelayed(message, 200);
    }
  }

  /**
   * With durationText "15", the 15th tick releases the player and resets the position label, which
   * also ends the 200 ms poll.
   */
  private void tickProgress() {
    currentSec++;
    if (currentSec < Integer.parseInt(durationText)) {
      handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS * 1000, 1000);
    } else {
      currentSec = 0;
      AudioPlayer.release();
      playDurTv.setText(DiscountUtils.formatTime(startSec * 1000));
    }
  }

  /**
   * Receives new bounds in seconds from WaveCutView. The current playback is released before a
   * fresh preview starts at the new start.
   */
  @Override public void onCutChanged(final int start, final int end) {
    startSec = start;
    endSec = end;
    startText = DiscountUtils.formatTime(startSec * 1000);
    durationText = endSec - startSec + "";
    hasRange =true;
    playing = false;
    playIv.setImageResource(R.mipmap.icon_music_play);
    waveCutView.setRange(startSec, endSec);
    AudioPlayer.release();
    startPlayback();
  }

  /**
   * Shows the loading overlay while FfmpegUtils trims the file from startText for durationText
   * seconds. On success the background-music settings are replaced, the listener and the callback
   * are notified, the temp music folder is deleted and the dialog closes. On failure the callback
   * gets a fixed message and the overlay hides, but the dialog stays open.
   */
  public void cutAndSave(String filePath, String startText, String durationText, final ResultCallback callback) {
    loadLayout.setVisibility(View.VISIBLE);

    startLoadingAnim();
    FfmpegUtils.trimAudioTo(filePath, startText, durationText, new ResultCallback() {
      @Override public void onSuccess(String cutMp3Path) {
        AppSettings.getInstance(context).setBackgroundMusicUrl("");
        AppSettings.getInstance(context).setBackgroundMusicName(track.name);
        AppSettings.getInstance(context)
            .setBackgroundMusicPath(track.name + ";" + StoragePaths.tmpMp3Path());

        listener.onCutFinished(hasRange);
        loadLayout.setVisibility(View.GONE);
        callback.onSuccess(cutMp3Path);
        FileUtils.deleteDir(StoragePaths.musicDirPath() + "temp/");
        handler.removeCallbacksAndMessages(null);
        AudioPlayer.release();
        dismiss();
      }

      @Override public void onFailed(String errorMsg) {
        callback.onFailed("裁剪失败");
        loadLayout.setVisibility(View.GONE);
      }
    });
  }

  String filePath;

  public void setListener(com.telnelia.wzzyy.core.playback.CutListener listener) {
    this.listener = listener;
  }

  DownloadTask track;

  public void setTrack(DownloadTask track) {
    this.track = track;
  }

  /**
   * super dismisses the dialog; releasing the player afterwards stops the audio along with it.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    AudioPlayer.release();
  }

  @Override public void onClick(final View v) {
    switch (v.getId()) {
      // Tapping the background keeps the whole track: the name;localPath pair is stored and the
      // listener receives false.
      case R.id.m_root_rl:
        AppSettings.getInstance(context).setBackgroundMusicPath(track.name + ";" + track.localPath);
        listener.onCutFinished(false);
        handler.removeCallbacksAndMessages(null);
        AudioPlayer.release();
        dismiss();
        break;
      case R.id.m_play_iv:
        // Pausing clears both handler loops, so the position and the second counter freeze.
        // Resuming calls startPlayback, which prepares the file again from the range start.
        if (playing) {
          playing = false;
          playIv.setImageResource(R.mipmap.icon_music_play);
          handler.removeCallbacksAndMessages(null);
          AudioPlayer.pause();
        } else {
          playing = true;
          playIv.setImageResource(R.mipmap.icon_music_pause);
          startPlayback();
        }
        break;
      case R.id.ok:
        // The trim source is chosen by taskFrom in the same way onCreate chose filePath. This
        // dialog is the callback, so a success plays filePath again and a failure shows a toast.
        if(hasRange){
          switch (track.taskFrom) {
            case Local:
              cutAndSave(track.localPath, startText, durationText, this);
              break;
            case Store:
              cutAndSave(track.localPath + ".mp3", startText, durationText, this);
              break;
            case Raw:
              cutAndSave(StoragePaths.musicDirPath() + "diamond.wav", startText, durationText, this);
              break;
          }
        }else{
          AppSettings.getInstance(context).setBackgroundMusicPath(track.name + ";" + track.localPath);
          listener.onCutFinished(hasRange);
          handler.removeCallbacksAndMessages(null);
          AudioPlayer.release();
          dismiss();
        }
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_music_cut);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    rootLayout = findViewById(R.id.m_root_rl);
    waveCutView = findViewById(R.id.m_cut_view);
    playIv = findViewById(R.id.m_play_iv);
    okTv = findViewById(R.id.ok);
    durBar = findViewById(R.id.dur_bar);
    playDurTv = findViewById(R.id.play_dur);
    totalDurTv = findViewById(R.id.total_dur);
    infoTv = findViewById(R.id.txt_info);
    loadingIcon = findViewById(R.id.imageView);
    loadLayout = findViewById(R.id.load);
    durBar.setOnSeekBarChangeListener(this);

    // Without a track a toast is shown and the dialog closes at once.
    if (track == null) {
      ToastUtils.show(context, "音乐异常，请退出重试!");
      dismiss();
      return;
    }

    switch (track.taskFrom) {
      case Local:
        filePath = track.localPath;
        break;
      case Store:
        filePath = track.localPath + ".mp3";
        break;
      case Raw:
        filePath = StoragePaths.musicDirPath() + "diamond.wav";
        break;
    }

    // The full length in ms; it stays 0 if reading the raw resource throws, which gives a range of
    // 0 s.
    int mills = 0;
    startSec = 0;
    // With flags 0 the length is read from the file, with ".mp3" appended when localPath lacks
    // that ending. Otherwise it comes from the byte count of the raw diamond resource, with 16 and
    // 16000 passed to WaveUtils.
    if (track.flags == 0) {
      if (track.localPath.endsWith("mp3")) {
        mills = (int) AudioPlayer.getFileDuration(track.localPath).longValue();
      } else {
        mills = (int) AudioPlayer.getFileDuration(track.localPath + ".mp3").longValue();
      }
      waveCutView.setTotalDur(mills / 1000);
    } else {
      try {
        mills = WaveUtils.samplesFromBits(context.getResources().openRawResource(R.raw.diamond).available(), 16, 16000);
        waveCutView.setTotalDur(mills / 1000);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Until the user drags, the range is the whole track: 95400 ms gives endSec 95 and
    // durationText "95".
    endSec = mills / 1000;
    durationText = (endSec - startSec) + "";
    AppSettings.getInstance(context).setBackgroundMusicName(track.name);
    totalDurTv.setText(DiscountUtils.formatTime(mills));
    waveCutView.setDragListener(this);
    okTv.setOnClickListener(this);
    rootLayout.setOnClickListener(this);
    playIv.setOnClickListener(this);
    // Setting a listener makes the bottom bar clickable, so taps on it are consumed there and
    // never reach the root layout's keep-whole-track branch. onClick has no case for it.
    findViewById(R.id.m_bottom_ll).setOnClickListener(this);
  }

  @Override public void onDismiss(final DialogInterface dialog) {
    handler.removeCallbacksAndMessages(null);
    loadLayout.setVisibility(View.GONE);
    AudioPlayer.release();
  }

  @Override public void onCompletion(final MediaPlayer mp) {

  }

  @Override public void onPrepared(final MediaPlayer mp) {

  }

  @Override public void onProgressChanged(final SeekBar seekBar, final int progress,
      final boolean fromUser) {

  }

  @Override public void onStartTrackingTouch(final SeekBar seekBar) {

  }

  /**
   * Dropping the thumb pauses the player and seeks to the range start plus the progress. A thumb
   * at the very end, for example progress 15000 in a 15 s range, rewinds to the range start and
   * shows the play icon instead.
   */
  @Override public void onStopTrackingTouch(final SeekBar seekBar) {

    if (!AudioPlayer.isReleased()) {
      AudioPlayer.pause();
      int position = durBar.getProgress() + startSec * 1000;
      currentSec = durBar.getProgress() / 1000;
      if (currentSec == Integer.parseInt(durationText)) {
        playing = false;
        playIv.setImageResource(R.mipmap.icon_music_play);
        AudioPlayer.seekTo(startSec * 1000);
      } else {
        AudioPlayer.seekTo(position);
      }
    }
  }

  /**
   * Runs as the trim callback and restarts playback of filePath, passing this dialog's own empty
   * prepared and completion listeners.
   */
  @Override public void onSuccess(final String cutMp3Path) {
    playing = true;
    playIv.setImageResource(R.mipmap.icon_music_pause);
    AudioPlayer.play(filePath, this, this);
  }

  @Override public void onFailed(final String errorMsg) {
    ToastUtils.show(context, errorMsg);
  }
}
