/*
 * Drives a speech engine one chunk of text at a time, playing each chunk and saving the raw PCM it
 * produces so the chunks can later be joined into one file. startSynthesizer cuts the next piece
 * of mText at mEndIndex, advances the indices and hands the piece to the engine. Engine events
 * arrive in onEvent, and a finish event renames the chunk file, then either starts the next chunk
 * or combines the files and ends. AudioSourceImpl receives the engine's audio, plays each buffer
 * on an AudioTrack and copies it to getSynthesizerPcmFilePath(). isPlaying and isWorking are
 * cleared on every terminal path.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.telnelia.wzzyy.R;
import com.welretix.common.NumberUtil;
import com.welretix.common.file.FileUtil;
import com.welretix.texttospeech.bl.config.AppConfig;
import com.unisound.client.IAudioSource;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YZSSynthesizer extends BaseSynthesizer implements
		SpeechSynthesizerListener {

	public static final String appKey = "YOUR_APP_KEY";
	public static final String secret = "YOUR_APP_SECRET";

	private SpeechSynthesizer mSpeechSynthesizer;

	public YZSSynthesizer(Context context) {
		super(context);
		// Caps each request at 200 characters. It is set after super, so it replaces any value the
		// base constructor left.
		ONE_COUNT = 200;
		// 初始化语音合成器
		initSynthesizer();
	}

	/**
	 * 初始化TTS合成器
	 */
	private void initSynthesizer() {
		// 初始化语音合成器
		mSpeechSynthesizer = new SpeechSynthesizer(mContext, appKey,
				secret);
		mSpeechSynthesizer.setOption(2020, 2);
		// 设置合成语音回调监听
		mSpeechSynthesizer.setTTSListener(this);

		// 初始化合成引擎
		mSpeechSynthesizer.init(null);
		// Routing engine audio through AudioSourceImpl is what lets each played buffer also reach
		// the PCM file.
		mSpeechSynthesizer.setAudioSource(new AudioSourceImpl());
	}

	/**
	 * Runs at the start of every chunk, so speed and volume changes in AppConfig take effect from
	 * the next chunk. The speed goes through NumberUtil.scale with 50; the volume is passed as
	 * stored.
	 */
	@Override
	public void initSpeechParams() {

		// 设置语速参数
		int bdSpeed = NumberUtil.scale(AppConfig.getInstance(mContext)
				.getSpeed(), 50);
		mSpeechSynthesizer.setOption(2001, bdSpeed);
		mSpeechSynthesizer.setOption(2003, 100);
		mSpeechSynthesizer.setOption(2005,
				AppConfig.getInstance(mContext).getVolume());
	}

	@Override
	public void startSynthesizer() {
		// 合成参数
		initSpeechParams();
		// Example: if findSynthesizerLength returns 200 while mEndIndex is 0, the text is
		// characters 0 to 199, mStartIndex becomes 0 and mEndIndex becomes 200. The finish
		// handlers compare mEndIndex with mText.length() to decide whether another chunk follows.
		int count = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
		String text = mText.substring(mEndIndex, mEndIndex + count);
		// Highlighting is reported only when the whole text needs more than one chunk.
		if (mText.length() > ONE_COUNT) {
			// 界面高亮当前合成的文字，每次合成时高亮的字数根据合成字数确定
			mSynthesizerManageListener.onSynthesizeRange(mEndIndex, count);
		}
		mStartIndex = mEndIndex;
		mEndIndex = count + mEndIndex;

		isWorking = true;
		// mOnlySyn is set to false here, so the playText branch is the one taken for chunks
		// started by this method.
		mOnlySyn = false;
		if (mOnlySyn) {
			mSpeechSynthesizer.synthesizeText(getSynText(text));
		} else {
			mSpeechSynthesizer.playText(getSynText(text));
		}
	}

	@Override
	public void stopSpeaking() {
		mSpeechSynthesizer.stop();
	}

	@Override
	public void pauseSpeaking() {
		// 中断播放
		isPlaying = false;
		// The flag is cleared before the engine pauses, and the base class cancel runs last.
		mSpeechSynthesizer.pause();
		super.cancel();
	}

	@Override
	public void resumeSpeaking() {
		isPlaying = true;
		mSpeechSynthesizer.resume();
	}

	@Override
	public void onError(int errType, String errMessage) {
		// Passes the engine's error type and message unchanged; both flags are cleared after the
		// listener returns.
		mSynthesizerManageListener.onSynthesizeEnd(errType, errMessage);
		isPlaying = false;
		isWorking = false;
	}

	@Override
	public void onEvent(int type) {
		switch (type) {
		case 2104:
			// 更新缓冲进度
			if (mBufferProgress != 0) {
				mTotalBufferProgress = getTotalProgress(0);
				mSynthesizerManageListener
						.onSynthesizeBufferProgress(mTotalBufferProgress);
				mBufferProgress = 0;
			}
			break;
		case 2102:
			mSynthesizerManageListener.onSynthesizePlaying();
			isPlaying = true;
			break;
		case 2106:
			mSynthesizerManageListener.onSynthesizePlaying();
			isPlaying = true;
			break;
		case 2105:
			// 完成一次语音合成
			onFinishSynImp();
			break;
		case 2107:
			// 语音播报完毕
			onFinishPlayImp();
			break;
		default:
			break;
		}
	}

	/**
	 * Follows the same decision chain as onFinishPlayImp, but only while mOnlySyn is set;
	 * otherwise the event is ignored.
	 */
	public void onFinishSynImp() {
		if (mOnlySyn) {
			if (mTotalBufferProgress == 100
					&& !FileUtil.exists(getSynthesizerPcmFilePath())) {
				String lg = getVoicePersionLg();
				if (lg.equals("ZH")) {
					mSynthesizerManageListener
							.onSynthesizeEnd(
									10000,
									mContext.getString(R.string.OnlyPlayChinese));
				} else if (lg.equals("ZH_EN")) {
					mSynthesizerManageListener
							.onSynthesizeEnd(
									10000,
									mContext.getString(R.string.OnlyPlayChineseAndEnglish));
				} else if (lg.equals("EN")) {
					mSynthesizerManageListener
							.onSynthesizeEnd(
									10000,
									mContext.getString(R.string.OnlyPlayEnglish));
				}
				isPlaying = false;
				isWorking = false;
			} else if (isCanceled) {
				isPlaying = false;
				isWorking = false;
			} else if (mEndIndex + 1 > mText.length()) {
				isPlaying = false;
				isWorking = false;
				if (mSynthesizerCount > 0) {// 会话多次合成
					changeFileName();
					combineWithPcmFile();
					end();
				} else {// 一次都还没合成
					changeFileToRawName();
					end();
				}
			} else {// 进行下次合成
				changeFileName();
				continueSynthesizer();
				mSynthesizerCount++;
			}
		}
	}

	public void onFinishPlayImp() {
		// When buffer progress reached 100 but no PCM file exists, the listener gets code 10000
		// and a message chosen by voice language. A language other than ZH, ZH_EN or EN sends
		// nothing, but the flags are still cleared.
		if (mTotalBufferProgress == 100
				&& !FileUtil.exists(getSynthesizerPcmFilePath())) {
			String lg = getVoicePersionLg();
			if (lg.equals("ZH")) {
				mSynthesizerManageListener.onSynthesizeEnd(10000,
						mContext.getString(R.string.OnlyPlayChinese));
			} else if (lg.equals("ZH_EN")) {
				mSynthesizerManageListener.onSynthesizeEnd(10000,
						mContext.getString(R.string.OnlyPlayChineseAndEnglish));
			} else if (lg.equals("EN")) {
				mSynthesizerManageListener.onSynthesizeEnd(10000,
						mContext.getString(R.string.OnlyPlayEnglish));
			}
			isPlaying = false;
			isWorking = false;
		} else if (isCanceled) {
			isPlaying = false;
			isWorking = false;
		} else if (mEndIndex + 1 > mText.length()) {
			isPlaying = false;
			isWorking = false;
			// mSynthesizerCount counts the chunks already renamed. When it is positive, the
			// current file is renamed too and all files are merged; otherwise the single file only
			// takes the raw name.
			if (mSynthesizerCount > 0) {// 会话多次合成
				changeFileName();
				combineWithPcmFile();
				end();
			} else {// 一次都还没合成
				changeFileToRawName();
				end();
			}
		} else {// 进行下次合成
			changeFileName();
			continueSynthesizer();
			mSynthesizerCount++;
		}
	}

	public class AudioSourceImpl implements IAudioSource {
		protected static final int MODE = AudioTrack.MODE_STREAM;
		protected static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
		private static final int FREQUENCY = 16000;
		public static final int FREQUENCY_16K = 16000;
		protected static final int SAMPLE_RATE = 16000;
		protected static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
		protected static final int CHANNEL_OUT = AudioFormat.CHANNEL_OUT_MONO;
		protected static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
		private AudioTrack mAudioTrack = null;
		/**
		 * Starts at 6400 bytes, which is 200 ms of 16 kHz mono 16-bit audio, and is raised to
		 * AudioRecord's minimum for that format when the minimum is larger.
		 */
		private int bufferSizeInBytes = 320 * 20;
		private FileOutputStream mOs;

		public AudioSourceImpl() {
			int minBufferSize = AudioRecord.getMinBufferSize(FREQUENCY,
					CHANNEL, ENCODING);
			if (bufferSizeInBytes < minBufferSize) {
				bufferSizeInBytes = minBufferSize;
			}
		}

		@Override
		public void closeAudioIn() {
		}

		@Override
		public void closeAudioOut() {
			if (mAudioTrack != null) {
				// The track is stopped only when initialized; flush and release run either way,
				// and the field is nulled so writeData drops later buffers. The file stream is
				// closed only inside this branch.
				if (mAudioTrack.getState() == AudioRecord.STATE_INITIALIZED) {
					mAudioTrack.stop();
				}
				mAudioTrack.flush();
				mAudioTrack.release();
				mAudioTrack = null;

				if (mOs != null) {
					try {
						mOs.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mOs = null;
				}
			}
		}

		@Override
		public int openAudioIn() {
			return 0;
		}

		@Override
		public int openAudioOut() {
			// Returns 0 when the track initialized and started playing, and -1 otherwise. A stream
			// is opened only if none is open. FileOutputStream with a path replaces any existing
			// file, so each open after closeAudioOut starts the file at the current path afresh.
			mAudioTrack = new AudioTrack(STREAM_TYPE, SAMPLE_RATE,
					CHANNEL_OUT, ENCODING, bufferSizeInBytes, MODE);
			if (mAudioTrack.getState() == AudioRecord.STATE_INITIALIZED) {
				mAudioTrack.play();
				// 创建文件
				if (mOs == null) {
					try {
						mOs = new FileOutputStream(getSynthesizerPcmFilePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return 0;
			} else {
				return -1;
			}
		}

		@Override
		public int readData(byte[] buffer, int size) {
			return 0;
		}

		@Override
		public int writeData(byte[] bytes, int size) {
			// Buffers are dropped with a return of 0 when no track is open. File write errors are
			// caught and ignored, so playback continues even if the PCM copy fails. The stream is
			// opened here if openAudioOut could not open it.
			if (mAudioTrack != null) {
				try {
					if (mOs == null) {
						mOs = new FileOutputStream(getSynthesizerPcmFilePath());
					}
					mOs.write(bytes, 0, size);
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}

				if (mOnlySyn) {
					// Example: mEndIndex 200 of 450 characters gives 44 after truncation. Progress
					// counts characters handed to the engine, not bytes written.
					float f = (float) mEndIndex * 1.0f / (float) mText.length()
							* 100;
					mTotalBufferProgress = (int) f;
					mSynthesizerManageListener
							.onSynthesizeBufferProgress(mTotalBufferProgress);
				}

				// Returns the AudioTrack write result, so the engine sees the bytes played rather
				// than the bytes saved.
				return mAudioTrack.write(bytes, 0, size);
			}
			return 0;
		}
	}
}
