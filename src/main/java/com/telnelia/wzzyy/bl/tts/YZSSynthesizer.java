/*
 * Drives the unisound SpeechSynthesizer to turn mText into a PCM file one chunk at a time.
 * startSynthesizer takes the next slice from mEndIndex, turns leading pause markers into delays
 * and calls playText. AudioSourceImpl receives the synthesized audio through writeData, appends it
 * to the file through the shared mOs stream and reports buffer progress. When the SDK sends event
 * 2107, onFinishPlayImp either starts the next chunk or stops, renames the temporary file and
 * ends. cancel, pause and the audio source all share mOs, and clearing it makes the next open
 * start a new, truncated file.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import app.util.DiscountUtils;
import app.util.NumberParser;
import com.telnelia.wzzyy.common.FileUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.unisound.client.IAudioSource;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

public class YZSSynthesizer extends BaseSynthesizer implements
		SpeechSynthesizerListener {
	
	/**
	 * Static defaults that initSynthesizer replaces with non-empty config values; because they are
	 * static, a replacement carries over to later instances.
	 */
	public static String appKey = "YOUR_YZS_APP_KEY";
	public static String secret = "YOUR_YZS_APP_SECRET";
	
	public YZSSynthesizer(Context appContext) {
		super(appContext);
		// ONE_COUNT is static on BaseSynthesizer, so this changes the chunk limit for every
		// synthesizer instance.
		BaseSynthesizer.ONE_COUNT = 200;
		initSynthesizer();
	}

	private SpeechSynthesizer mSpeechSynthesizer;

	// 初始化语音合成，配置中的 appKey/secret 优先
	private void initSynthesizer() {
		String cdnAppKey = ConfigManager.getInstance(mContext).getYZSAppKey();
		if(cdnAppKey != null && StringUtils.isNotEmpty(cdnAppKey)){
			appKey = cdnAppKey;
		}
		
		String cdnSecret = ConfigManager.getInstance(mContext).getYZSAppSecret();
		if(cdnSecret != null && StringUtils.isNotEmpty(cdnSecret)){
			secret = cdnSecret;
		}
		mSpeechSynthesizer = new SpeechSynthesizer(mContext, appKey, secret);
		mSpeechSynthesizer.setOption(2020, 2);
		mSpeechSynthesizer.setTTSListener(this);
		mSpeechSynthesizer.init(null);
		// Setting a custom audio source sends synthesized output to writeData instead of the SDK's
		// own output.
		mAudioSource = new AudioSourceImpl();
		mSpeechSynthesizer.setAudioSource(mAudioSource);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Closing and clearing the stream means the next open creates a new FileOutputStream,
		// which truncates the file.
		if(mOs!=null){
			try {
				mOs.flush();
				mOs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOs = null;
		}
	}
	@Override
	public void initSpeechParams() {
		String speed = AppSettings.getInstance(mContext).getVoiceSpeed();
		// Falls back to 50 when the stored speed is not an integer.
		int iSpeed = NumberParser.parseIntOrDefault(speed, 50);

		mSpeechSynthesizer.setOption(2001, iSpeed);
		mSpeechSynthesizer.setOption(2003, 100);
		String ps = AppSettings.getInstance(mContext).getVoicePersonId();
		// The person id must have at least 4 characters or substring throws; for example,
		// "abcdxyz" gives "xyz".
		String speaker = ps.substring(4);

		mSpeechSynthesizer.setOption(2005,
				speaker);
	}

	@Override
	public void onError(int errorType, String errorMessage) {
		mSynthesizerManageListener.onSynthesizeEnd(errorType, errorMessage);
		isWorking = false;
	}

	@Override
	public void onEvent(int event) {
		// 2107 时本段播放结束
		switch (event) {
		// Both 2102 and 2106 report the playing state to the listener.
		case 2102:
			mSynthesizerManageListener.onSynthesizePlaying();
			break;
		case 2106:
			mSynthesizerManageListener.onSynthesizePlaying();

			break;
		case 2107:

			onFinishPlayImp();

			break;
		default:
			break;
		}
	}

	/**
	 * 分句后的每句合成后，继续下一句合成
	 */
	public   void onFinishPlayImp() {
		// If progress reached 100 but no PCM file exists, error 10000 is reported with a message
		// for the anchor language. lg must be non-null, and any other language value stops the
		// work without a callback.
		if (mTotalBufferProgress == 100 && !FileUtils.isFileExists(getSynthesizerPcmFilePath())) {
			String lg = mAnchor.getDetail().getAnchor().getLg();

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
			isWorking = false;
			return;
		}

		if (isCanceled) {
			isWorking = false;
			return;
		}

		// True once mEndIndex has reached the text length. For example, with a length of 450 and
		// chunks ending at 200, 400 and 450, the third 2107 event finishes the run.
		if (mEndIndex + 1 > mText.length()) {
			isWorking = false;
			mSpeechSynthesizer.stop();
			mAudioSource.close();
			 //播放完成后，将临时文件修改为最终文件名
			changeFileToRawName();
			end();
		} else {

			continueSynthesizer();
			// Counts each chunk after the first.
			mSynthesizerCount++;
		}
	}
	
	/**
	 * 分句后的每句合成后，继续下一句合成
	 */
	public   void onFinishSynImp() {
		if (mTotalBufferProgress == 100 && !FileUtils.isFileExists(getSynthesizerPcmFilePath())) {
			String lg = mAnchor.getDetail().getAnchor().getLg();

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
			isWorking = false;
			return;
		}

		if (isCanceled) {
			isWorking = false;
			return;
		}

		if (mEndIndex + 1 > mText.length()) {
			isWorking = false;
			if(mOs!=null){
				try {
					mOs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// With more than one chunk, the renamed parts are combined with the PCM file; a single
			// chunk is only renamed.
			if (mSynthesizerCount > 0) {
				 //播放完成后，将临时文件修改为最终文件名
				changeFileName();
				combineWithPcmFile();
				end();
			}else{
				changeFileToRawName();
				end();
			}
			
		} else {
			changeFileName();
			continueSynthesizer();
			mSynthesizerCount++;
		}
	}

	private String mSyncText;
	private FileOutputStream mOs;
	private AudioSourceImpl mAudioSource;

	public class AudioSourceImpl implements IAudioSource {

		@Override
		public int openAudioIn() {

			return 0;
		}

		@Override
		public void closeAudioIn() {

		}

		@Override
		public int readData(byte[] buffer, int block) {
			return 0;
		}

		@Override
		public int openAudioOut() {
			// Returns -1 to the SDK when the file cannot be opened.
			if (mOs == null) {
				try {
					mOs = new FileOutputStream(getSynthesizerPcmFilePath());
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
			return 0;
		}

		@Override
		public void closeAudioOut() {

		}

		@Override
		public int writeData(byte[] buffer, int length) {
			try {
				if (mOs == null) {
					mOs = new FileOutputStream(getSynthesizerPcmFilePath());
				}
				// Only the first length bytes of the buffer are written.
				mOs.write(buffer, 0, length);
				mOs.flush();
				
			
			} catch (FileNotFoundException e) {

			} catch (IOException e) {
				return 0;
			}
			// Progress is cumulative over the whole text: every 64 bytes written adds 1, and the
			// total is divided by the text length. For example, 6400 bytes on a 50-character text
			// give 100/50 = 2; the result is capped at 100.
			mProgressIndex+=length/64;
			float proIndex = (float) mProgressIndex * 1.0f;
			float proText = (float) mText.length() * 1.0f;
			mTotalBufferProgress = (int) (proIndex / proText);
			if(mTotalBufferProgress>100){
				mTotalBufferProgress =100;
			}
			mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
			// Reports every byte as consumed; an IOException returns 0 instead.
			return length;
		}

		public void close() {
			if (mOs != null) {
				try {
					mOs.flush();
					mOs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void pauseSpeaking() {
		mSpeechSynthesizer.pause();
		// cancel closes the stream; after a resume, writeData reopens the file when mOs is null.
		cancel();
	}

	@Override
	public void resumeSpeaking() {
		mSpeechSynthesizer.resume();

	}

	@Override
	public void startSynthesizer() {
		// Speech parameters are reapplied for each chunk, so speed or speaker changes take effect
		// at the next chunk.
		initSpeechParams();
		int lenth = findSynthesizerLength(mText, mEndIndex, BaseSynthesizer.ONE_COUNT);

		String text = mText.substring(mEndIndex, mEndIndex + lenth);
		// The range is reported only when the text needs more than one chunk.
		if(mText.length()>BaseSynthesizer.ONE_COUNT){
			mSynthesizerManageListener.onSynthesizeRange(mEndIndex, lenth);
		}
		mStartIndex = mEndIndex;
		// Advances the window: with mEndIndex 200 and a length of 180, the chunk covers 200 to
		// 380.
		mEndIndex = mStartIndex + lenth;
		File mAudioPCMFile = new File(getSynthesizerPcmFilePath());
		// If the file is gone, for instance after a rename, the old stream reference is dropped so
		// a new file is created.
		if (!mAudioPCMFile.exists()) {
			mOs = null;
		}
		if (mOs == null) {
			try {
				mOs = new FileOutputStream(getSynthesizerPcmFilePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSyncText = text;

		// 文本开头的 [N秒] 标记转为静音延时
		Matcher m = DiscountUtils.getPauseMatcher(text);

		while (m.find()) {
			String lg = m.group(1);
			// Only markers at the very start of the chunk are removed; the 3 extra characters are
			// '[', '秒' and ']'. For example, "[1.5秒]你好" adds a delay of 15 and leaves "你好".
			if(text.startsWith("[" + lg + "秒]")){
				float f = Float.parseFloat(lg);
				if(f>100){
					f=100;
				}
				addDelay(mOs, (int)(f*10));
				text = text.substring(lg.length()+3);
			}
		}

		isWorking = true;
		String ttsText = getSynText(text, true);
		if(StringUtils.isEmpty(ttsText)){
			// A lone comma keeps playText from being called with empty text.
			ttsText = ",";
		}
		mSpeechSynthesizer.playText(ttsText);
	}
	
	@Override
	public void stopSpeaking() {
		mSpeechSynthesizer.stop();

	}
}
