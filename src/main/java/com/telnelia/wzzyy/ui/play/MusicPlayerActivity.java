/*
 * Plays back one synthesized audio item passed in through the launch intent, and offers export,
 * share and a finish action that returns to the home screen. initView reads the MusicInfo extra,
 * repairs its file name, stores it and sets up the labels, an optional ad container and the seek
 * bar. An AudioTrackPlayer reports state through the listener callbacks, which post messages to
 * progressHandler; the handler swaps the play button image and copies the player position into the
 * seek bar every 100 ms. A drag that starts during playback stops the player, and releasing it
 * reopens a new source at the dragged offset. audioPath is set only by the play click, so a seek
 * reopen uses whatever path the last play click chose.
 */
package com.telnelia.wzzyy.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.player.AudioTrackPlayer;
import app.player.PlayerListener;
import audio.source.RandomAccessAudioSource;
import app.util.AppInfo;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ad.AdManager;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;

import com.hwangjr.rxbus.RxBus;

import java.io.File;

/**
 * 音乐播放页面
 *
 */
public class MusicPlayerActivity extends BaseActivity implements
		View.OnClickListener, PlayerListener {
	@Override
	public void onOpening() {
	}

	/**
	 * Any pending progress poll is cancelled before a fresh one is scheduled, so repeated opens
	 * never stack several 100 ms polling loops.
	 */
	@Override
	public void onOpened() {
		progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
		progressHandler.sendEmptyMessage(MSG_SHOW_PLAY);
		progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
	}

	@Override
	public void onProgress(int percent) {

	}

	/**
	 * Queued button-image messages are removed first so that a stale MSG_SHOW_PLAY cannot replace
	 * the paused image; the progress polling loop also ends here.
	 */
	@Override
	public void onStopped() {
		progressHandler.removeMessages(MSG_SHOW_PLAY);
		progressHandler.removeMessages(MSG_SHOW_PAUSE);
		progressHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
		progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void onPaused() {
	}

	/**
	 * Resetting the seek bar to zero makes the next play click, which opens from
	 * seekBar.getProgress(), start at the beginning.
	 */
	@Override
	public void onFinished() {
		progressHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
		progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
		seekBar.setProgress(0);
	}

	@Override
	public void onErrorDetail(int errCode, String msg) {

	}

	@Override
	public void onBufferUpdate() {

	}

	@Override
	public void onSeeked() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_music_player;
	}

	/**
	 * Item being played: it is read from the "tts_data" extra and replaced by the item that
	 * ExportActivity returns.
	 */
	private MusicInfo ttsAudio;
	private AudioTrackPlayer player;

	/**
	 * Message codes for progressHandler: the first two set the play button background, and
	 * MSG_UPDATE_PROGRESS drives the polling loop.
	 */
	private final static int MSG_SHOW_PLAY = 0X001;
	private final static int MSG_SHOW_PAUSE = 0X002;
	private final static int MSG_UPDATE_PROGRESS = 0X0003;
	private final static int MSG_RESERVED = 0X0004;
	private boolean isPaused = false;
	/**
	 * True only while a drag that began during playback is in progress; it tells
	 * onStopTrackingTouch to resume.
	 */
	private boolean isTracking = false;

	private String audioPath = null;
	private int duration;

	ImageView playImage;
	TextView exportText;
	TextView durationText;
	SeekBar seekBar;
	boolean isPending;
	FrameLayout container;
	View placeholderView;
	int savedPosition = 0;

	/**
	 * On show, the new view is swapped in when the animation starts, so it is visible while
	 * sliding in. On hide, the container is cleared only when the animation ends, so its content
	 * stays visible while sliding out. With show true and a null view, the animation runs and the
	 * content is left as it was.
	 */
	private void toggleContainerView(final boolean show,
			final FrameLayout container, final View view) {
		Animation anim;
		if (show)
			anim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		else
			anim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		container.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (show && view != null) {
					container.removeAllViews();
					container.addView(view);
					container.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!show) {
					container.removeAllViews();
					container.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Any failure to start the activity is caught and only printed, so the caller gets no signal.
	 * The "tts_data" key must match the one initView reads.
	 */
	public static void launch(Activity ctx, MusicInfo ttsAudio) {
		try {
			Intent i = new Intent(ctx, MusicPlayerActivity.class);
			i.putExtra("tts_data", ttsAudio);
			ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as launch, but the result comes back to ctx under requestCode.
	 */
	public static void launchForResult(Activity ctx, MusicInfo ttsAudio,
   int requestCode) {
		try {
			Intent i = new Intent(ctx, MusicPlayerActivity.class);
			i.putExtra("tts_data", ttsAudio);
			ctx.startActivityForResult(i, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity.
	 * MSG_UPDATE_PROGRESS re-posts itself every 100 ms until another method removes it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PLAY:
				playImage.setBackgroundResource(R.drawable.play_gray);
				break;
			case MSG_SHOW_PAUSE:
				playImage.setBackgroundResource(R.drawable.pause_gray);
				break;
			case MSG_UPDATE_PROGRESS:
				seekBar.setProgress(player.getPosition());
				progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On resume the button shows the paused image and any polling loop is dropped.
	 */
	@Override
	public void onResume2() {
		progressHandler.removeMessages(MSG_SHOW_PLAY);
		progressHandler.removeMessages(MSG_SHOW_PAUSE);
		progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
		progressHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
	}

	@Override
	protected void initView() {
		ttsAudio = (MusicInfo) getIntent().getSerializableExtra("tts_data");
		player = new AudioTrackPlayer();
		player.setListener(this);

		playImage = findViewById(R.id.play_img);
		findViewById(R.id.play).setOnClickListener(this);

		durationText = findViewById(R.id.duration_tv);
		seekBar = findViewById(R.id.seekbar);
		container = findViewById(R.id.container);

		// Without the extra, the screen shows a toast and finishes before any further setup;
		// player has already been created above.
		if (ttsAudio == null) {
			ToastUtils.show(this, "合成异常，请重新合成");
			finish();
			return;
		}
		// A name that ends in "mp3" without the dot is repaired, e.g. "voicemp3" becomes
		// "voice.mp3". Names already ending in ".mp3", or not ending in "mp3", are left unchanged.
		// updateFields then stores the corrected record.
		if (!StringUtils.isEmpty(ttsAudio.fileName) && !ttsAudio.fileName.endsWith(".mp3") && ttsAudio.fileName.endsWith("mp3"))
			ttsAudio.fileName = ttsAudio.fileName.substring(0, ttsAudio.fileName.length() - 3) + ".mp3";
		TtsDataManager.getInstance(this).updateFields(ttsAudio);

		// Hidden items never show the splash ad and their container collapses. Other items show
		// the ad only when refreshStoragePermission returns true.
		if (!ttsAudio.hidden) {
			if (AppUtils.refreshStoragePermission(this)) {
				AdManager.getInstance().showSplashAd(this, container, null);
			}
		} else {
			container.setVisibility(View.GONE);
		}

		duration = (int) ttsAudio.durationMs;
		exportText = findViewById(R.id.export);
		// The first element of the price array is the coin cost. The cost is shown only for a
		// non-hidden item with a positive cost, e.g. 20 gives "导出MP3文件（20金币）".
		int costs = AnchorManager.instance().getAnchorPriceById(
    ttsAudio.remotePath, ttsAudio.fileSize)[0];
		ChargeManager.getInstance(this).applyChargeState(ttsAudio);
		if (ttsAudio.hidden || costs <= 0) {
			exportText.setText("导出MP3文件");
		} else {
			exportText.setText(String.format("导出MP3文件（%d金币）", costs));
		}
		exportText.setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("作品试听");
		((TextView) findViewById(R.id.next)).setText("完成");
		findViewById(R.id.back).setVisibility(View.GONE);
		findViewById(R.id.next).setVisibility(View.VISIBLE);
		findViewById(R.id.next).setOnClickListener(this);

		durationText.setText(AppInfo.formatDuration(duration));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is on the scale of the seek bar's max, which the play click sets to
				// durationMs.
				if (isTracking) {
					// Reopen from the dragged position: 16 kHz, mono, 16 bit
					RandomAccessAudioSource source = new RandomAccessAudioSource(
							audioPath, 16000, 1, 16);
					source.setStartOffset(MusicPlayerActivity.this.seekBar
							.getProgress());
					player.open(source);
				}
				isTracking = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Only a drag that starts during playback stops the player and resumes it later. A
				// drag while idle just moves the thumb, and the next play click starts from there.
				if (player.isPlaying()) {
					isTracking = true;
					player.stop();
				} else {
					isTracking = false;
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
     boolean fromUser) {
			}
		});

	}

	int exportRequestCode = 1000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored. The export result replaces ttsAudio, and the label
		// drops the price when the returned item is hidden or marked favorite.
		if (data != null) {
			if (requestCode == exportRequestCode) {
				MusicInfo ttsInfo = (MusicInfo) data.getSerializableExtra("data");
				ttsAudio = ttsInfo;
				if (ttsAudio.hidden || ttsAudio.favorite) {
					exportText.setText("导出MP3文件");
				}
				return;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.export:
			Intent intent = new Intent();
			intent.setClass(this, ExportActivity.class);
			intent.putExtra("key_tts_data", this.ttsAudio);
			intent.putExtra("from", "tts");
			startActivityForResult(intent, exportRequestCode);
			break;
		case R.id.share:
			ShareHelper.getInstance(this).share(ttsAudio, this);
			break;
		case R.id.play:
			if (player == null) {
				player = new AudioTrackPlayer();
				player.setListener(this);
			}
			// The play button toggles: a click during playback only stops the player.
			if (player.isPlaying()) {
				player.stop();
				return;
			}
			// coverUrl becomes the source path when it is a non-empty file path that exists. When
			// coverUrl is empty or not a file path, genre is used instead. A file path that does
			// not exist leaves audioPath at its previous value.
			if (StringUtils.isNotEmpty(ttsAudio.coverUrl) && FileUtils.isFilePath(ttsAudio.coverUrl)) {
				File imageFile = new File(ttsAudio.coverUrl);
				if (imageFile.exists()) {
					audioPath = ttsAudio.coverUrl;
				}
			} else {
				audioPath = ttsAudio.genre;
			}
			try {
				// The source is opened as 16 kHz, mono, 16 bit, starting at the seek bar's
				// progress, so playing after a stop continues from the last polled position. Any
				// exception while building or opening it shows a toast.
				RandomAccessAudioSource source = new RandomAccessAudioSource(
						audioPath, 16000, 1, 16);
				source.setStartOffset(seekBar.getProgress());
				player.open(source);
				seekBar.setMax((int) ttsAudio.durationMs);
			} catch (Exception exception) {
				Toast.makeText(this, "播放错误", Toast.LENGTH_LONG).show();
			}
			break;
		// Stops playback, then posts a "work_index" message with flags 0 under the "refresh" tag.
		// It then opens HomeActivity with index 1 and closes this screen.
		case R.id.next: {
			if (player != null && player.isPlaying())
				player.stop();
			setResult(RESULT_OK);
			BusMessage busMessage = new BusMessage("work_index");
			busMessage.flags = 0;
			RxBus.get().post("refresh", busMessage);
			Intent intent1 = new Intent(this, HomeActivity.class);
			intent1.putExtra("index", 1);
			startActivity(intent1);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Playback stops when the screen leaves the foreground. player is created in initView before
	 * the null-data check, so it is non-null here even after an early finish.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		progressHandler.removeMessages(MSG_SHOW_PLAY);
		if (player.isPlaying())
			player.stop();
	}

}
