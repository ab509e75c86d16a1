/*
 * Plays a list of songs passed in by intent, using a PCM player when a song has a pcm path and a
 * MediaPlayer when it only has an mp3 URL. A PlayHandler runs three self-reposting message loops
 * that move the lyrics view, seek bar and elapsed-time label from the players' positions, and
 * removeCallbacksAndMessages(null) ends all of them at once. When either player finishes, the next
 * index is chosen by play mode and playCurrent runs again; the stop and release steps before it
 * mean a fresh player drives the UI. Remote mp3s stream while a copy downloads to the cache path,
 * and lyrics come from the song, a cache entry or a download.
 */
package com.welretix.texttospeech.ui.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.welretix.audio.PcmPlayer;
import com.welretix.audio.PlaybackListener;
import app.player.PlayerState;
import com.welretix.audio.source.PcmSource;
import com.welretix.common.CacheManager;
import com.welretix.common.util.StringUtils;
import com.welretix.lrcview.LrcView;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.path.PathUtils;
import com.welretix.texttospeech.bl.model.Song;
import com.welretix.texttospeech.bl.config.AppConfig;
import com.welretix.texttospeech.controller.DownloadController;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayActivity extends Activity implements OnCompletionListener,
		OnErrorListener, OnPreparedListener, OnClickListener,
		OnSeekBarChangeListener, PlaybackListener {

	/**
	 * Dispatches by msg.what to the activity's refresh methods on the thread that created it,
	 * which is the UI thread in onCreate. It holds the activity through a WeakReference so that
	 * delayed messages still queued do not keep the activity reachable.
	 */
	static class PlayHandler extends Handler {

		private WeakReference<PlayActivity> activityRef;

		public PlayHandler(PlayActivity activity) {
			activityRef = new WeakReference<PlayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayActivity activity = activityRef.get();
			switch (msg.what) {
			case HANDLER_WHAT_LRC:
				activity.updateLrcProgress();
				break;
			case HANDLER_WHAT_SEEK_BAR:
				activity.updateSeekBar();
				break;
			case HANDLER_WHAT_DURATION:
				activity.updateDurationText();
				break;
			// Reloads the lyric path before updating the time, so a lyric file that became
			// available after playback began is picked up.
			case HANDLER_WHAT_LRC2:
				activity.refreshLrcPath();
				activity.updateLrcProgress();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Message codes. Each refresh method reposts its own code, so each code forms its own periodic
	 * loop until the queue is cleared.
	 */
	private static final int HANDLER_WHAT_LRC = 0;
	private static final int HANDLER_WHAT_SEEK_BAR = 1;
	private static final int HANDLER_WHAT_DURATION = 2;
	private static final int HANDLER_WHAT_LRC2 = 3;

	PlayHandler handler;

	private ArrayList<Song> playList;
	private PcmPlayer pcmPlayer;
	private MediaPlayer mediaPlayer;

	// 0 单曲循环，1 播放一次，2 顺序播放，3 随机播放
	private int playMode = 2;

	private ImageView playButton;
	private ImageView orderButton;
	private View prevButton, nextButton, downloadButton;

	private SeekBar durationBar;
	private TextView playedDurView;
	private TextView totalDurView;
	private TextView titleView;

	private LrcView lrcView;

	/**
	 * Position in playList of the current song. Only playNext and playPrevious change it;
	 * playCurrent and the refresh paths read it.
	 */
	private int currentIndex;

	private HttpUtils httpUtils;

	/**
	 * The most recent mp3 cache download. Streaming a new song cancels it before starting its own.
	 */
	private HttpHandler downloadHandler;

	/**
	 * onCreate reads these extras back under the same "data" and "pos" keys; the list travels as a
	 * Serializable extra.
	 */
	public static final void start(ArrayList<Song> playList, int pos,
			Context context) {
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("data", playList);
		intent.putExtra("pos", pos);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		Intent intent = getIntent();
		if (intent == null)
			finish();
		// currentIndex falls back to 0 when "pos" is absent.
		playList = (ArrayList<Song>) intent.getSerializableExtra("data");
		currentIndex = intent.getIntExtra("pos", 0);
		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);

		orderButton = (ImageView) findViewById(R.id.play_order);
		prevButton = (ImageView) findViewById(R.id.play_pre);
		nextButton = (ImageView) findViewById(R.id.play_next);
		downloadButton = (ImageView) findViewById(R.id.download);
		playButton = (ImageView) findViewById(R.id.play_btn);
		orderButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		playedDurView = (TextView) findViewById(R.id.played_dur);
		totalDurView = (TextView) findViewById(R.id.total_dur);
		durationBar = (SeekBar) findViewById(R.id.dur_bar);
		durationBar.setOnSeekBarChangeListener(this);
		lrcView = (LrcView) findViewById(R.id.lrcview);
		handler = new PlayHandler(this);
		// Restores the saved mode so the order icon matches it. A value outside 0..3 keeps the
		// layout's default icon.
		playMode = AppConfig.get(this).getPlayMode();
		switch (playMode) {
		case 0:
			orderButton.setImageResource(R.drawable.single);
			break;
		case 1:
			orderButton.setImageResource(R.drawable.once);
			break;
		case 2:
			orderButton.setImageResource(R.drawable.order);
			break;
		case 3:
			orderButton.setImageResource(R.drawable.random);
			break;
		}
		bindLrcClick();
		// playPcm reads the seek bar progress as its start position, and that progress is 0 on a
		// freshly inflated layout, so the first song starts from the beginning.
		playCurrent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pcmPlayer != null) {
			pcmPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clears all pending refresh messages so no loop touches the views after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 播放当前音乐
	 */
	private void playCurrent() {
		// When both paths are set, the pcm path wins; a song with neither does nothing.
		Song song = playList.get(currentIndex);
		if (StringUtils.isNotEmpty(song.pcmPath)) { // 优先采用pcm播放器播放
			playPcm();
		} else if (StringUtils.isNotEmpty(song.mp3Url)) {
			playWithMediaPlayer();
		}
	}

	/**
	 * 播放器播放mp3
	 */
	private void playWithMediaPlayer() {
		// Acts as a toggle. With no player it builds and prepares one; with an existing one it
		// stops and releases it only if it is playing, then shows the play icon. A later press
		// therefore prepares the song again from the start rather than resuming.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			Song song = playList.get(currentIndex);
			String title = song.title;
			titleView.setText(title);
			final File file = new File(PathUtils.getCacheFilePath(song.mp3Url));
			try {
				// A provisional maximum; onPrepared replaces it with the duration the MediaPlayer
				// reports.
				durationBar.setMax((int) song.duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 使用MediaPlayer播放MP3
				mediaPlayer.reset();
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);

				// The cache file counts only when it is non-empty, so a zero-length file falls
				// back to streaming.
				if (file.exists() && file.length() > 0) { // 如果本地MP3存在则直接播放
					// 设置播放本地存储的音频文件
					mediaPlayer.setDataSource(file.getAbsolutePath());
				} else { // 否则播放网络MP3地址
					// 设置音频文件的URL地址
					mediaPlayer.setDataSource(song.mp3Url);

					// The HttpUtils instance is reused across songs, and any earlier download is
					// cancelled so only one download is in flight.
					if (httpUtils == null) {
						httpUtils = new HttpUtils();
					} else {
						if (downloadHandler != null) {
							downloadHandler.cancel();
						}
					}
					// The stream plays from the URL while the same URL downloads beside the cache
					// path and is moved there once complete, so a later play of this song can read
					// the local file.
					final File tmpFile = new File(file.getAbsolutePath() + ".tmp");
					downloadHandler = httpUtils.download(song.mp3Url,
							tmpFile.getAbsolutePath(), null, true, true,
							new RequestCallBack<File>() {
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									// Uses the callback's file when given, otherwise the .tmp
									// path. The rename result is ignored, so a failed move leaves
									// the .tmp file and the next play streams again.
									File done = responseInfo.result != null ? responseInfo.result
											: tmpFile;
									done.renameTo(file);
								}

								@Override
								public void onFailure(HttpException error, String msg) {
								}
							});
				}
				// Returns at once. onPrepared starts playback and arms the refresh loops, and
				// onError handles a failed prepare.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Cache key per song id. The lookup order is the song's own lrcContent, then this
			// cache entry, then a download.
			String lrcKey = "cache_lrc_key_" + song.id;
			String lrcFrmKey = CacheManager.get(this).getString(lrcKey);

			if (StringUtils.isNotEmpty(song.lrcContent)) { // 如果mp3有完整的歌词参数则优先使用
				refreshLrcPath();
			} else if (StringUtils.isNotEmpty(lrcFrmKey)) { // 如果缓存的歌词不为空，那么采用缓存的
				// Copies the cached text onto the song; lrcLength becomes its character count.
				song.lrcContent = lrcFrmKey;
				song.lrcLength = lrcFrmKey.length();
				refreshLrcPath();
			} else {
				downloadLrc(song);
			}
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playButton.setImageResource(R.drawable.btn_play);
		}
	}

	/**
	 * 下载歌词
	 */
	private void downloadLrc(Song song) {
		// Does nothing without an lrcUrl. The target path is built the same way as
		// refreshLrcPath's fallback, lrc dir + id + "lrc.lrc", so id 42 gives "<dir>42lrc.lrc".
		if (!StringUtils.isEmpty(song.lrcUrl)) {
			String lrcLocalPath = String.format("%s%slrc.lrc",
					PathUtils.getLrcDir(), song.id);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.download(song.lrcUrl, lrcLocalPath,
					new LrcDownloadCallback(this, lrcLocalPath, song));
		}
	}

	/**
	 * Reads line by line with the platform default charset and hands each line to parseLrcLine.
	 * The result has no separators between lines.
	 */
	public String readLrc(InputStream inputStream) throws IOException {
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		StringBuilder strBuilder = new StringBuilder();
		String line = null;
		while (true) {
			line = buffreader.readLine();
			if (line == null) {
				break;
			}
			parseLrcLine(line, strBuilder);
		}
		return strBuilder.toString();
	}

	/**
	 * 解析歌词中的每一行
	 */
	public void parseLrcLine(String line, StringBuilder strBuilder) {
		// Matches [mm:ss.xx] tags. While a tag is found, the whole line with every tag turned into
		// a space is appended: "[00:12.34]Hello" contributes " Hello". A line without a tag
		// contributes nothing.
		final String TIME_TAG_PATTERN = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]";
		Pattern p = Pattern.compile(TIME_TAG_PATTERN);
		Matcher m = p.matcher(line);
		while (m.find())
			strBuilder.append(m.replaceAll(" "));
	}

	/**
	 * 播放.pcm音频
	 */
	private void playPcm() {
		// One PcmPlayer is built and reused for every PCM song. This activity receives its start,
		// end and stop callbacks.
		if (pcmPlayer == null) {
			pcmPlayer = new PcmPlayer();
			pcmPlayer.setPlaybackListener(this);
		}
		Song song = playList.get(currentIndex);
		if (StringUtils.isNotEmpty(song.title)) {
			titleView.setText(song.title);
		}
		String pcmPath = null;
		// localPcmPath takes precedence only if its file exists. When it is set but the file is
		// gone, the path passed on is null, not song.pcmPath.
		if (StringUtils.isNotEmpty(song.localPcmPath)) {
			File file = new File(song.localPcmPath);
			pcmPath = file.exists() ? song.localPcmPath : null;
		} else {
			pcmPath = song.pcmPath;
		}
		try {
			// The seek bar progress becomes the start position, so a resume continues where the
			// bar stands. Any exception is swallowed, and playback then does not start.
			PcmSource source = new PcmSource(pcmPath, 16000, 1, 16);
			int progress = durationBar.getProgress();
			source.setStartPosition(progress);
			pcmPlayer.play(source);
			if (progress == 0) { // 进度为0说明从头开始播放，因此需要更新LRC歌词播放进度
				refreshLrcPath();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * MediaPlayer is checked first and ticks every 100 ms. Its loop stops once it is not playing,
	 * while the PCM loop keeps posting as long as position ≤ duration.
	 */
	private void updateLrcProgress() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				lrcView.updateTime(mediaPlayer.getCurrentPosition());
				if (mediaPlayer.getCurrentPosition() <= mediaPlayer
						.getDuration()) {
					handler.sendEmptyMessageDelayed(HANDLER_WHAT_LRC, 100);
				}
			}
		} else if (pcmPlayer != null) {
			lrcView.updateTime(pcmPlayer.getCurrentPosition());
			if (pcmPlayer.getCurrentPosition() <= pcmPlayer.getDuration()) {
				handler.sendEmptyMessageDelayed(HANDLER_WHAT_LRC, 100);
			}
		}
	}

	/**
	 * 更新进度条
	 */
	private void updateSeekBar() {
		// Ticks every 200 ms. The MediaPlayer loop ends when playback pauses or stops, and the PCM
		// loop runs until the queue is cleared.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				durationBar.setProgress(mediaPlayer.getCurrentPosition());
				Message msg = handler.obtainMessage(HANDLER_WHAT_SEEK_BAR);
				handler.sendMessageDelayed(msg, 200);
			}
		} else if (pcmPlayer != null) {
			durationBar.setProgress(pcmPlayer.getCurrentPosition());
			Message msg = handler.obtainMessage(HANDLER_WHAT_SEEK_BAR);
			handler.sendMessageDelayed(msg, 200);
		}
	}

	/**
	 * 更新播放进度时间文字
	 */
	private void updateDurationText() {
		// Unlike the other two loops, this one checks the PCM player first. It ticks every 500 ms
		// and converts milliseconds to whole seconds: 75300 ms gives 75, then "00:01:15" through
		// du_format.
		if (pcmPlayer != null) {
			playedDurView.setText(formatSeconds(pcmPlayer.getCurrentPosition() / 1000));
			Message msg = handler.obtainMessage(HANDLER_WHAT_DURATION);
			handler.sendMessageDelayed(msg, 500);
		} else if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playedDurView.setText(formatSeconds(mediaPlayer
						.getCurrentPosition() / 1000));
				Message msg = handler.obtainMessage(HANDLER_WHAT_DURATION);
				handler.sendMessageDelayed(msg, 500);
			}
		}
	}

	/**
	 * 绑定歌词View的点击事件
	 */
	private void bindLrcClick() {
		lrcView.setOnClickListener(this);
	}

	/**
	 * 刷新lrc
	 */
	private void refreshLrcPath() {
		// When the song has no lrcPath, this falls back to the path downloadLrc saves to. Errors
		// from setLrcPath are only logged.
		if (lrcView != null) {
			Song song = playList.get(currentIndex);
			try {
				if (StringUtils.isEmpty(song.lrcPath)) { // 本地的lrc歌词文件路径为空时，使用下载歌词的保存路径
					String lrcLocalPath = String.format("%s%slrc.lrc",
							PathUtils.getLrcDir(), song.id);
					lrcView.setLrcPath(lrcLocalPath);
				} else {
					lrcView.setLrcPath(song.lrcPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Pause applies only to a PCM player that is playing, and clearing messages halts the
		// loops until onPlaybackStart arms them again. Every other case goes through playCurrent,
		// which toggles an MP3 song.
		case R.id.play_btn:
			if (pcmPlayer != null) {
				PlayerState s = pcmPlayer.getState();
				if (s == PlayerState.PLAYING) {
					pcmPlayer.pause();
					handler.removeCallbacksAndMessages(null);
				} else {
					playCurrent();
				}
			} else {
				playCurrent();
			}
			break;
		case R.id.play_order:
			switchPlayMode();
			break;
		case R.id.play_pre:
			// The index is chosen first. Both players are then stopped and the bar reset to 0, so
			// a PCM song starts from the beginning and a null MediaPlayer makes
			// playWithMediaPlayer build a new one. Modes 0 and 1 leave the index as it is and
			// replay the current song.
			playPrevious();
			if (pcmPlayer != null) {
				pcmPlayer.stop();
			}
			durationBar.setProgress(0);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playCurrent();
			break;
		case R.id.play_next:
			// Same sequence as previous, moving forward instead.
			playNext();
			if (pcmPlayer != null) {
				pcmPlayer.stop();
			}
			durationBar.setProgress(0);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playCurrent();
			break;
		case R.id.download:
			// Hands the current song to DownloadController; an empty list does nothing.
			if (playList.size() > 0) {
				new DownloadController(this, playList.get(currentIndex)).start();
			}
			break;
		}
	}

	/**
	 * 切换循环模式
	 */
	private void switchPlayMode() {
		// Cycles 0→1→2→3→0, updates the icon and toast, and persists the new mode.
		if (playMode < 3)
			playMode++;
		else
			playMode = 0;
		switch (playMode) {
		case 0:
			orderButton.setImageResource(R.drawable.single);
			Toast.makeText(PlayActivity.this, "单曲循环", Toast.LENGTH_LONG).show();
			break;
		case 1:
			orderButton.setImageResource(R.drawable.once);
			Toast.makeText(PlayActivity.this, "播放一次", Toast.LENGTH_LONG).show();
			break;
		case 2:
			orderButton.setImageResource(R.drawable.order);
			Toast.makeText(PlayActivity.this, "顺序播放", Toast.LENGTH_LONG).show();
			break;
		case 3:
			orderButton.setImageResource(R.drawable.random);
			Toast.makeText(PlayActivity.this, "随机播放", Toast.LENGTH_LONG).show();
			break;
		}
		// 更新当前循环模式
		AppConfig.get(this).setPlayMode(playMode);
	}

	/**
	 * 将秒数转换为时分秒字符串
	 */
	private String formatSeconds(int duration) {
		// Splits whole seconds into h:m:s with zero-padding below 10: 3725 becomes "01","02","05".
		// Hours of 10 or more are printed as they are.
		int second = duration % 60;
		int minute = (duration / 60) % 60;
		int hour = (duration / 60) / 60;
		String secondStr = second < 10 ? "0" + second : String.valueOf(second);
		String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
		String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
		String durationText = String.format(MyApplication.getInstance()
				.getString(R.string.du_format), hourStr, minuteStr, secondStr);
		return durationText;
	}

	/**
	 * Arms the three loops at offsets of 100, 200 and 500 ms. The seek bar maximum becomes the PCM
	 * duration, which uses the same units as the position fed into progress.
	 */
	@Override
	public void onPlaybackStart() {
		if (lrcView != null) {
			lrcView.updateTime(pcmPlayer.getCurrentPosition());
			handler.sendEmptyMessageDelayed(HANDLER_WHAT_LRC, 100);
		}
		Message msgSeek = handler.obtainMessage(HANDLER_WHAT_SEEK_BAR);
		handler.sendMessageDelayed(msgSeek, 200);

		Message msgText = handler.obtainMessage(HANDLER_WHAT_DURATION);
		handler.sendMessageDelayed(msgText, 500);

		durationBar.setMax(pcmPlayer.getDuration());
		totalDurView.setText(formatMillis(pcmPlayer.getDuration()));
		playButton.setImageResource(R.drawable.btn_pause);
	}

	@Override
	public void onPlaybackPause() {
	}

	/**
	 * Stops the loops and moves the lyrics to the end. Unless the mode is 1 (play once), it
	 * advances and plays again; mode 0 keeps the index, so the song repeats.
	 */
	@Override
	public void onPlaybackEnd() {
		playButton.setImageResource(R.drawable.btn_play);
		handler.removeCallbacksAndMessages(null);
		lrcView.updateTime(pcmPlayer.getDuration());

		if (playMode != 1) {
			playNext();
			if (pcmPlayer != null) {
				pcmPlayer.stop();
			}
			durationBar.setProgress(0);
			playCurrent();
		}
	}

	@Override
	public void onPlaybackStop() {
		playButton.setImageResource(R.drawable.btn_play);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 进度改变是的回调，可能是人为拖拽，也可能是SeekBar自动更新
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 当有人为拖动SeekBar时的回调
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// For PCM, the player pauses and then plays a new source starting at the bar's progress.
		// This branch runs only when no MediaPlayer exists, so an MP3 song uses seekTo in
		// milliseconds instead.
		if (mediaPlayer == null && pcmPlayer != null) {
			pcmPlayer.pause();
			Song song = playList.get(currentIndex);
			int progress = durationBar.getProgress();
			String pcmPath = null;
			if (StringUtils.isNotEmpty(song.localPcmPath)) {
				File file = new File(song.localPcmPath);
				pcmPath = file.exists() ? song.localPcmPath : null;
			} else {
				pcmPath = song.pcmPath;
			}
			PcmSource source = new PcmSource(pcmPath, 16000, 1, 16);
			source.setStartPosition(progress);
			pcmPlayer.play(source);
		} else if (mediaPlayer != null) {
			int progress = durationBar.getProgress();
			mediaPlayer.seekTo(progress);
		}
		// Makes the lyrics view redraw after either kind of seek.
		lrcView.refresh();
	}

	/**
	 * 选出下一个音乐的位置（顺序、随机，其他模式不变）
	 */
	private void playNext() {
		// Mode 3 picks any index, possibly the current one. Mode 2 wraps from the last index to 0.
		// Modes 0 and 1 keep the index.
		switch (playMode) {
		case 3:
			int len = playList.size();
			currentIndex = new Random().nextInt(len); // 生成随机数
			break;
		case 2:
			if (currentIndex < playList.size() - 1) {
				currentIndex++;
			} else {
				currentIndex = 0;
			}
			break;
		}
	}

	/**
	 * 选出上一个音乐的位置
	 */
	private void playPrevious() {
		// Mirrors playNext, except that mode 2 wraps from index 0 to the last song.
		switch (playMode) {
		case 3:
			int len = playList.size();
			currentIndex = new Random().nextInt(len);
			break;
		case 2:
			if (currentIndex > 0) {
				currentIndex = currentIndex - 1;
			} else {
				currentIndex = playList.size() - 1;
			}
			break;
		}
	}

	/**
	 * Releasing and nulling the player makes playCurrent build a fresh MediaPlayer for the next
	 * song. Exceptions are only logged.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playButton.setImageResource(R.drawable.btn_play);
			if (playMode != 1) { // 如果不是单次播放，那么播放下一首
				playNext();
				if (pcmPlayer != null) {
					pcmPlayer.stop();
				}
				durationBar.setProgress(0);
				playCurrent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (isNetworkConnected()) {
				Toast.makeText(this, "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "网络异常，请稍候重试", Toast.LENGTH_LONG).show();
			}
			playButton.setImageResource(R.drawable.btn_play);
			durationBar.setProgress(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否有已连接的网络
	 * 
	 * @return true 已连接 false 未连接
	 */
	public boolean isNetworkConnected() {
		// Returns true if any network reports CONNECTED. A missing service or a null array gives
		// false.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] infoArr = mConnectivityManager
					.getAllNetworkInfo();
			if (infoArr != null) {
				for (int i = 0; i < infoArr.length; i++) {
					if (infoArr[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Starts playback and arms the loops the same way onPlaybackStart does. The provisional seek
	 * bar maximum is replaced by the real duration in milliseconds.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (lrcView != null) {
			lrcView.updateTime(mediaPlayer.getCurrentPosition());
			handler.sendEmptyMessageDelayed(HANDLER_WHAT_LRC, 100);
		}
		Message msgSeek = handler.obtainMessage(HANDLER_WHAT_SEEK_BAR);
		handler.sendMessageDelayed(msgSeek, 200);

		Message msgText = handler.obtainMessage(HANDLER_WHAT_DURATION);
		handler.sendMessageDelayed(msgText, 500);

		durationBar.setMax(mediaPlayer.getDuration());
		totalDurView.setText(formatMillis(mediaPlayer.getDuration()));
		playButton.setImageResource(R.drawable.btn_pause);
	}

	/**
	 * 将毫秒数转换为时分秒字符串
	 */
	private String formatMillis(int d) {
		// Converts milliseconds to seconds; a result ≤ 0 returns a fixed string and bypasses
		// du_format. For example, 125000 gives 125, then "00","02","05".
		d = d / 1000;
		if (d <= 0) {
			return "00:00:00";
		}
		int second = d % 60;
		int minute = (d / 60) % 60;
		int hour = (d / 60) / 60;
		String secondStr = second < 10 ? "0" + second : String.valueOf(second);
		String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
		String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
		String durationText = String.format(MyApplication.getInstance()
				.getString(R.string.du_format), hourStr, minuteStr, secondStr);
		return durationText;
	}
}
