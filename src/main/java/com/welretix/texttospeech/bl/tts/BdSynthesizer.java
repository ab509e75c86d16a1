/*
 * Drives the Baidu speech SDK to turn long text into speech one chunk at a time, either playing it
 * or only synthesizing it, and writes each returned audio buffer into one output file. The
 * constructor copies the voice and text model files from the app assets into a directory on
 * external storage, and initSpeechParams points the engine at them. startSynthesizer sends one
 * slice of mText starting at mEndIndex. The SDK's finish callbacks then start the next slice, stop
 * on cancel, or rename the file and call end once the text is used up.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Environment;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.telnelia.wzzyy.R;
import com.welretix.utils.NumberUtil;
import com.welretix.utils.file.FileUtil;
import com.welretix.texttospeech.bl.settings.AppConfig;
import com.welretix.texttospeech.bl.help.HelpConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BdSynthesizer extends BaseSynthesizer implements SpeechSynthesizerListener
{
	/**
	 * Name of the directory under the external storage root where the model and license files are
	 * copied.
	 */
	private static final String SAMPLE_DIR_NAME = "baiduTTS";
	private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
	private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
	private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
	// ================英文模型=================
	private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
	private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
	private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";

	private static final String LICENSE_FILE_NAME = "temp_license";

	/**
	 * Shared SDK instance from getInstance, with this object registered as its listener, so the
	 * callbacks below drive the chunk loop.
	 */
	private SpeechSynthesizer mSpeechSynthesizer;
	private String mSampleDirPath;
	/**
	 * Stream to the file at getSynthesizerPcmFilePath; it is opened lazily and cancel closes and
	 * nulls it, so a later open recreates and truncates the file.
	 */
	private FileOutputStream mOs;

	public boolean isStartBackupAppid = false;

	public BdSynthesizer(Context context)
	{
		super(context);
		// Chunk size limit passed to findSynthesizerLength; text longer than this also makes
		// startSynthesizer report ranges.
		ONE_COUNT = 300;
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setContext(mContext);
		mSpeechSynthesizer.setSpeechSynthesizerListener(this);
		// The copies run here, before any initSpeechParams call, so the model paths it sets
		// already exist on disk.
		initialEnv();
	}

	private void makeDir(String dirPath)
	{
		File file = new File(dirPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
	}

	/**
	 * With isCover false an existing dest is left as it is, so a model is copied only when its
	 * file is absent.
	 */
	private void copyFromAssetsToSdcard(boolean isCover, String source, String dest)
	{
		File file = new File(dest);
		if (isCover || (!isCover && !file.exists()))
		{
			InputStream is = null;
			FileOutputStream fos = null;
			try
			{
				is = mContext.getResources().getAssets().open(source);
				fos = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int size = 0;
				// read returns -1 at the end of the stream, which ends the loop; if a read fails,
				// the partial file is deleted so the next run copies it again.
				while ((size = is.read(buffer, 0, 1024)) >= 0)
				{
					fos.write(buffer, 0, size);
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				file.delete();
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void initialEnv()
	{
		// The path is built once, and repeated calls reuse it.
		if (mSampleDirPath == null)
		{
			String sdcardPath = Environment.getExternalStorageDirectory().toString();
			mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
		}
		makeDir(mSampleDirPath);
		copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
		copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_MALE_MODEL_NAME);
		copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
		copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/" + LICENSE_FILE_NAME);
		// ==========英文语音模型==========
		copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
		copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/" + ENGLISH_SPEECH_MALE_MODEL_NAME);
		copyFromAssetsToSdcard(false, "english/" + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + "/" + ENGLISH_TEXT_MODEL_NAME);
	}

	@Override
	public void initSpeechParams()
	{
		// 1.设置初始化SDK的参数,包括appId、授权码、合成引擎的模式（在线、本地、混合）和合成引擎的文本分析和语音合成的离线文件
		mSpeechSynthesizer.setAppId(HelpConfig.getInstance(mContext).getAppId());
		mSpeechSynthesizer.setApiKey(HelpConfig.getInstance(mContext).getApiKey(), HelpConfig.getInstance(mContext).getSecretKey());
		String strVoice = AppConfig.getInstance(mContext).getSpeaker();
		// 发音人 0:女声, 其他:男声
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, AppConfig.getInstance(mContext).getSpeaker());
		// 音频编码格式 amr
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_AMR);
		// 对应的码率
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25);
		// 音调
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
		// 音频音量
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
		// 音频语速，上限为 9
		int int_speed = NumberUtil.toInt(AppConfig.getInstance(mContext).getSpeed(), 50) / 10;
		int_speed = int_speed <= 9 ? int_speed : 9;
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(int_speed));
		// ==================加载模型======================
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/" + TEXT_MODEL_NAME);
		// The female speech model is the default at init; the check below loads the male model
		// instead for any speaker value other than "0".
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
		mSpeechSynthesizer.initTts(TtsMode.MIX);

		if (strVoice.equalsIgnoreCase("0"))
			mSpeechSynthesizer.loadModel(mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
		else
			mSpeechSynthesizer.loadModel(mSampleDirPath + "/" + SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
	}

	/**
	 * 功能 : 语音合成开始
	 */
	@Override
	public void startSynthesizer()
	{
		// The stream is kept across chunks, so the audio of all chunks appends into one file; it
		// is reopened only after cancel has nulled it.
		if (mOs == null)
		{
			try
			{
				mOs = new FileOutputStream(getSynthesizerPcmFilePath());
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		initSpeechParams();
		// The slice starts at mEndIndex: with mEndIndex 300 and a returned length of 280, it
		// covers characters 300 to 579, mStartIndex becomes 300 and mEndIndex becomes 580.
		int int_synLength = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
		String newString = mText.substring(mEndIndex, mEndIndex + int_synLength);
		// Ranges are reported only when the whole text is longer than one chunk.
		if (mText.length() > ONE_COUNT)
		{
			mSynthesizerManageListener.onSynthesizeRange(mEndIndex, int_synLength);
		}
		mStartIndex = mEndIndex;
		mEndIndex += int_synLength;
		isWorking = true;
		// With mOnlySyn set, the onSynthesize callbacks drive the loop; otherwise speak is used
		// and onSpeechFinish drives it.
		if (mOnlySyn)
		{
			mSpeechSynthesizer.synthesize(getSynText(newString));
		}
		else
		{
			mSpeechSynthesizer.speak(getSynText(newString));
		}

	}

	/**
	 * 功能 : 语音合成结束
	 */
	@Override
	public void stopSpeaking()
	{
		try
		{
			// Errors from the SDK stop call are printed and not rethrown.
			if (mSpeechSynthesizer != null)
				mSpeechSynthesizer.stop();
		}
		catch (Exception ne)
		{
			ne.printStackTrace();
		}
	}

	@Override
	public void pauseSpeaking()
	{
		// Pausing is a cancel with the playing flag cleared; resumeSpeaking restarts through start
		// with the same text and mode.
		isPlaying = false;
		cancel();
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// Closing here flushes the chunk audio written so far, and nulling the stream lets the
		// next write reopen the file.
		if (mOs != null)
		{
			try
			{
				mOs.close();
			}
			catch (IOException e2)
			{
				e2.printStackTrace();
			}
			mOs = null;
		}
	}

	@Override
	public void resumeSpeaking()
	{
		isPlaying = true;
		this.start(mText, mOnlySyn);
	}

	/*************************************** 以下为监听方法 **************************************/

	@Override
	public void onError(String s, SpeechError speechError)
	{
		// Any SDK error ends the whole job and passes the SDK code and description to the
		// listener.
		mSynthesizerManageListener.onSynthesizeEnd(speechError.code, speechError.description);
		isPlaying = false;
		isWorking = false;
	}

	@Override
	public void onSpeechFinish(String s)
	{
		//检查无音量
		if (mTotalBufferProgress == 100)
		{
			if (!FileUtil.hasContent(getSynthesizerPcmFilePath()))
			{
				String persion_Lg = getVoicePersionLg();
				if (persion_Lg.equals(VoicePersion.ZH))
					mSynthesizerManageListener.onSynthesizeEnd(10000,
							mContext.getString(R.string.OnlyPlayChinese));
				else if (persion_Lg.equals(VoicePersion.ZH_EN))
					mSynthesizerManageListener.onSynthesizeEnd(10000,
							mContext.getString(R.string.OnlyPlayChineseAndEnglish));
				else if (persion_Lg.equals(VoicePersion.EN))
					mSynthesizerManageListener.onSynthesizeEnd(10000,
							mContext.getString(R.string.OnlyPlayEnglish));
				isPlaying = false;
				isWorking = false;
				return;
			}
		}

		if (isCanceled)
		{
			isPlaying = false;
			isWorking = false;
			return;
		}
		// True once mEndIndex reaches the text length: for a 600-character text, mEndIndex 600
		// ends the job and 599 continues.
		if (mEndIndex + 1 > mText.length())
		{
			isPlaying = false;
			isWorking = false;
			// On the last chunk the flags are cleared first, then the output file is renamed and
			// end is called.
			changeFileToRawName();
			end();
		}
		else
		{
			// More text remains, so the next slice is requested; mSynthesizerCount counts each
			// chunk after the first.
			continueSynthesizer();
			mSynthesizerCount++;
		}
	}

	@Override
	public void onSpeechProgressChanged(String s, int steps)
	{
		// Only a changed step is forwarded, so repeated callbacks with the same step make no
		// listener call.
		if (mBufferProgress != steps)
		{
			mTotalBufferProgress = getTotalProgress(steps);
			mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
			mBufferProgress = steps;
		}
	}

	@Override
	public void onSpeechStart(String s)
	{
		mSynthesizerManageListener.onSynthesizePlaying();
		isPlaying = true;
	}

	@Override
	public void onSynthesizeDataArrived(String s, byte[] bytes, int i)
	{
		try
		{
			if (mOs == null)
			{
				mOs = new FileOutputStream(getSynthesizerPcmFilePath());
			}
			// Each SDK buffer is appended unchanged to the shared stream; write errors are ignored
			// and do not stop the job.
			mOs.write(bytes);
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		if (mOnlySyn)
		{
			// In synthesize-only mode, progress is the share of text already sent: mEndIndex 150
			// of 600 characters gives 25, and it reaches 100 once the last chunk has been sent.
			mTotalBufferProgress = (int) ((mEndIndex * 1.0f) / mText.length() * 100);
			mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
		}
	}

	@Override
	public void onSynthesizeFinish(String s)
	{
		// The same end-of-chunk handling as onSpeechFinish, applied only in synthesize-only mode,
		// since in play mode onSpeechFinish does it.
		if (mOnlySyn)
		{
			//检查无音量
			if (mTotalBufferProgress == 100)
			{
				if (!FileUtil.hasContent(getSynthesizerPcmFilePath()))
				{
					String persion_Lg = getVoicePersionLg();
					if (persion_Lg.equals(VoicePersion.ZH))
						mSynthesizerManageListener.onSynthesizeEnd(10000,
								mContext.getString(R.string.OnlyPlayChinese));
					else if (persion_Lg.equals(VoicePersion.ZH_EN))
						mSynthesizerManageListener.onSynthesizeEnd(10000,
								mContext.getString(R.string.OnlyPlayChineseAndEnglish));
					else if (persion_Lg.equals(VoicePersion.EN))
						mSynthesizerManageListener.onSynthesizeEnd(10000,
								mContext.getString(R.string.OnlyPlayEnglish));
					isPlaying = false;
					isWorking = false;
					return;
				}
			}

			if (isCanceled)
			{
				isPlaying = false;
				isWorking = false;
				return;
			}
			if (mEndIndex + 1 > mText.length())
			{
				isPlaying = false;
				isWorking = false;
				changeFileToRawName();
				end();
			}
			else
			{
				continueSynthesizer();
				mSynthesizerCount++;
			}
		}
	}

	@Override
	public void onSynthesizeStart(String s)
	{
		// The playing state is reported at the start of each chunk's synthesis, in both modes.
		mSynthesizerManageListener.onSynthesizePlaying();
		isPlaying = true;
	}
}
