/*
 * Base for text-to-speech engines that synthesize text in segments and gather the output into
 * cache files. start resets state and files, trims the text for voices that are not purchased,
 * then calls the subclass's startSynthesizer. continueSynthesizer queues the next segment on the
 * handler. finishWhenBufferSuccess builds raw.pcm from the segments, measures its duration and
 * writes a lyric file. savePcmFileAndDeleteSrcFile then copies the raw, mix and lyric files to
 * names prefixed with the song id.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welretix.b.FileCopyUtil;
import com.welretix.b.TimeUtils;
import com.welretix.b.b.AudioUtils;
import com.welretix.b.d.StringUtils;
import com.welretix.b.e.FileUtil;
import com.welretix.texttospeech.bl.e.PathUtils;
import com.welretix.texttospeech.bl.f.Song;
import com.welretix.texttospeech.bl.i.LrcGenerator;
import com.welretix.texttospeech.bl.k.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 分段合成音频，每段保存为临时pcm文件；缓冲结束后只有一段时复制为raw.pcm，
 * 否则把各段合成文件依次读取追加到raw.pcm后面
 */
public abstract class BaseSynthesizer {
	public static final int VoicePersionChoiceError = 10000;
	protected Context mContext;

	public Song mTtsData;
	public boolean isWorking;
	public boolean isPlaying;
	public boolean isCanceled;

	protected String mText;
	public int mStartIndex;
	public int mEndIndex;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the synthesizer;
	 * message 0 reruns startSynthesizer on that thread.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startSynthesizer();
				break;

			default:
				break;
			}
		}
	};

	protected boolean mOnlySyn;
	public static int ONE_COUNT = 300;
	/**
	 * combineWithPcmFile reads 0.pcm through mSynthesizerCount.pcm, so a value of 2 means three
	 * segment files.
	 */
	protected int mSynthesizerCount;
	public int mTotalBufferProgress;
	public int mBufferProgress;

	protected SynthesizerManageListener mSynthesizerManageListener;

	public BaseSynthesizer() {
	}

	public BaseSynthesizer(Context context) {
		this.mContext = context;
	}

	public abstract void initSpeechParams();

	public final void setSynthesizerManageListener(
			SynthesizerManageListener synthesizerManageListener) {
		this.mSynthesizerManageListener = synthesizerManageListener;
	}

	abstract public void startSynthesizer();

	abstract public void stopSpeaking();

	abstract public void pauseSpeaking();

	abstract public void resumeSpeaking();

	/**
	 * Posts a message instead of calling directly, so the next segment starts after the current
	 * callback returns.
	 */
	public void continueSynthesizer() {
		handler.sendEmptyMessage(0);
	}

	public String getSynthesizerPcmFilePath() {
		return PathUtils.getTempDir() + "synthesizer.pcm";
	}

	public String getRawPcmFilePath() {
		return PathUtils.getCacheDir() + "raw.pcm";
	}

	public String getMixPcmFilePath() {
		return PathUtils.getCacheDir() + "mix.pcm";
	}

	public String getLrcFilePath() {
		return PathUtils.getCacheDir() + "lrc.lrc";
	}

	/**
	 * The temp dir is deleted and recreated because segment files are written there next; the old
	 * raw, mix and lyric files go too, so a new run never reuses them.
	 */
	public void clearPcmFile() {
		FileUtil.deleteFile(PathUtils.getTempDir());
		File file = new File(PathUtils.getTempDir());
		if (!file.exists()) {
			file.mkdirs();
		}
		FileUtil.deleteFile(getRawPcmFilePath());
		FileUtil.deleteFile(getMixPcmFilePath());
		FileUtil.deleteFile(getLrcFilePath());
	}

	/**
	 * Adds the share of text before mStartIndex to the current segment's share scaled by
	 * swathProgress. Example: length 1000, start 300, end 600, swath 50 gives 15 + 30 = 45. mText
	 * must already be set.
	 */
	public int getTotalProgress(int swathProgress) {
		int progress;
		int ts = mText.length();
		int te = mStartIndex;
		int pt = mEndIndex - mStartIndex;
		progress = (int) ((double) pt / (double) ts * swathProgress + (double) te
				/ (double) mText.length() * 100);
		return progress;
	}

	/**
	 * 取得当前发音人的语言，找不到时返回EN
	 * */
	public String getVoicePersionLg() {
		// Basic voices are searched before purchased ones, so a name in both lists returns the
		// basic voice's language.
		String voicePersionName = AppConfig.getInstance(mContext)
				.getVoiceName();
		for (int t = 0; t < VoicePersionManage.instance(mContext).mBasicArray
				.size(); t++) {
			VoicePersion voicePersion = VoicePersionManage.instance(mContext).mBasicArray
					.get(t);
			if (voicePersionName.equals(voicePersion.mName)) {
				return voicePersion.mLanguage;
			}
		}

		for (int t = 0; t < VoicePersionManage.instance(mContext).mPurchaseArray
				.size(); t++) {
			VoicePersion voicePersion = VoicePersionManage.instance(mContext).mPurchaseArray
					.get(t);
			if (voicePersionName.equals(voicePersion.mName)) {
				return voicePersion.mLanguage;
			}
		}
		return "EN";
	}

	/**
	 * Example: with mSynthesizerCount 2, synthesizer.pcm becomes 2.pcm in the temp dir.
	 */
	public void changeFileName() {
		String dir = PathUtils.getTempDir();
		String src = getSynthesizerPcmFilePath();
		String dest = String.format("%s%d.pcm", dir, mSynthesizerCount);
		FileCopyUtil.rename(src, dest);
	}

	/**
	 * 追加file
	 * **/
	public void combineWithPcmFile() {
		String dir = PathUtils.getTempDir();
		String destFile = getRawPcmFilePath();

		try {
			RandomAccessFile randomAccessFileDest = new RandomAccessFile(destFile, "rw");
			byte tmpBuf[] = new byte[1024 * 5];// 缓冲大小

			// 遍历合成的文件
			for (int i = 0; i <= mSynthesizerCount; i++) {
				String sourceFile = String.format("%s%d.pcm", dir, i);
				RandomAccessFile randomAccessFile = new RandomAccessFile(
						sourceFile, "r");
				int len = -1;
				while ((len = randomAccessFile.read(tmpBuf)) != -1) {
					randomAccessFileDest.write(tmpBuf, 0, len);
				}
				randomAccessFile.close();
				FileUtil.deleteFile(sourceFile);
			}
			randomAccessFileDest.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消合成
	 * **/
	public void cancel() {
		isCanceled = true;

		stopSpeaking();

		isPlaying = false;
		isWorking = false;
		if (mSynthesizerManageListener != null) {
			mSynthesizerManageListener.onSynthesizePause();
		}
	}

	/**
	 * Repeats the duration and lyric steps of finishWhenBufferSuccess without assembling segments.
	 * It needs a listener, because the listener is called without a null check.
	 */
	public void end() {
		byte[] bytes = FileUtil.readBytes(getRawPcmFilePath());
		mTtsData.duration = AudioUtils.calcDuration(bytes, 16, 16000);
		LrcGenerator.generate(getLrcFilePath(), mText, mTtsData.duration);

		mSynthesizerManageListener.onSynthesizeEnd(0, "");
	}

	/**
	 * Copies rather than renames, so synthesizer.pcm remains in the temp dir.
	 */
	public void changeFileToRawName() {
		String src = getSynthesizerPcmFilePath();
		String dest = getRawPcmFilePath();

		File srcFile = new File(src);
		File destFile = new File(dest);
		try {
			FileCopyUtil.copy(srcFile, destFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Count 0 means a single segment, which is copied straight to raw.pcm. Otherwise the last
	 * segment is first renamed to its numbered file so the merge includes it. The duration of
	 * raw.pcm then times the lyric file.
	 */
	public void finishWhenBufferSuccess() {

		if (mSynthesizerCount > 0) {
			changeFileName();
			combineWithPcmFile();
		} else {
			changeFileToRawName();
		}

		byte[] bytes = FileUtil.readBytes(getRawPcmFilePath());
		mTtsData.duration = AudioUtils.calcDuration(bytes, 16, 16000);
		LrcGenerator.generate(getLrcFilePath(), mText, mTtsData.duration);

	}

	/**
	 * 保存数据和删除源文件
	 * **/
	public void savePcmFileAndDeleteSrcFile() {
		if (mTtsData == null) {
			return;
		}

		// 保存合成文件
		String cacheDir = PathUtils.getCacheDir();
		// Saved names join the cache dir, the song id and a fixed suffix, so each song keeps its
		// own copies beside the working files.
		String destFileName = String.format("%s%sraw.pcm", cacheDir,
				mTtsData.id);

		String synthesizerFile = getRawPcmFilePath();
		if (FileUtil.exists(synthesizerFile)) {

			// 源文件
			File srcFile = new File(synthesizerFile);
			// 保存文件
			File destFile = new File(destFileName);
			try {
				FileCopyUtil.copy(srcFile, destFile);
				mTtsData.pcmPath = destFileName;
				// 删除源文件
				srcFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 叠加音乐，保存叠加后pcm
		boolean mixEnabled = AppConfig.getInstance(mContext).isMixEnabled();
		// The mix file is copied only when mixing is enabled, and unlike the raw and lyric files
		// its working copy is kept.
		if (mixEnabled) {
			destFileName = String.format("%s%smix.pcm", cacheDir, mTtsData.id);
			synthesizerFile = getMixPcmFilePath();
			if (FileUtil.exists(synthesizerFile)) {
				// 源文件
				File srcFile = new File(synthesizerFile);
				// 保存文件
				File destFile = new File(destFileName);
				try {
					FileCopyUtil.copy(srcFile, destFile);
					mTtsData.mixPath = destFileName;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		destFileName = String.format("%s%slrc.lrc", cacheDir, mTtsData.id);
		synthesizerFile = getLrcFilePath();
		if (FileUtil.exists(synthesizerFile)) {

			// 源文件
			File srcFile = new File(synthesizerFile);
			// 保存文件
			File destFile = new File(destFileName);
			try {
				FileCopyUtil.copy(srcFile, destFile);
				mTtsData.lrcPath = destFileName;
				// 删除源文件
				srcFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * textLength counts the full text, because start calls this before initText trims it.
	 */
	public void initTTSData(String text) {
		mTtsData = new Song();
		mTtsData.text = text;
		mTtsData.textLength = text.length();
		mTtsData.voicePersion = AppConfig.getInstance(mContext).getVoiceName();
		mTtsData.timestamp = TimeUtils.getNowTime();
		mTtsData.id = TimeUtils.getNowDateString();
	}

	public void initText(String text) {
		boolean b = VoicePersionManage.instance(mContext)
				.isPurchaseVoicePersion(
						AppConfig.getInstance(mContext).getVoiceName());

		// For voices that are not purchased, text over 10 characters is cut to its first 9 (12
		// characters become 9), and text of 10 or fewer passes unchanged.
		if (!b) {
			if (text.length() > 10) {
				if (text.length() > 10) {
					mText = (String) text.substring(0, 9);
				} else {
					mText = text;
				}
			} else {
				mText = text;
			}
		} else {
			mText = text;
		}
	}

	/**
	 * Order matters: song data uses the untrimmed text, old files are cleared before new ones are
	 * written, and indexes, counters and flags are reset before startSynthesizer reads them.
	 */
	public void start(String text, boolean onlySyn) {

		mOnlySyn = onlySyn;
		initTTSData(text);
		clearPcmFile();
		initText(text);
		mStartIndex = 0;
		mEndIndex = 0;
		mSynthesizerCount = 0;
		
		mTotalBufferProgress = 0;
		mBufferProgress = 0;
		
		isWorking = true;
		isCanceled = false;
		startSynthesizer();

	}

	/**
	 * If the rest of the text after skipCount fits in maxLength, its length is returned, e.g. 250
	 * left gives 250. Otherwise StringUtils picks a break index within the next maxLength
	 * characters, capped at maxLength.
	 */
	public int findSynthesizerLength(String text, int skipCount, int maxLength) {
		int maxIndex = maxLength;
		long textCount = text.length() - skipCount;
		if (textCount > maxIndex) {
			String sub = text.substring(skipCount, skipCount + maxIndex);
			textCount = StringUtils.findBreakIndex(sub);
		}

		int length = (int) textCount;
		if (textCount > maxIndex) {
			length = maxIndex;
		}
		return length;
	}

	/**
	 * Replaces many full-width and half-width punctuation marks with commas. Several patterns are
	 * written as classes such as [?] so metacharacters match literally. On an exception, the text
	 * converted so far is returned.
	 */
	public String getSynText(String text) {
		String newText = text;
		try {
			newText = text = text.replaceAll("\n", ",");
			newText = newText.replaceAll("｀", ",");
			newText = newText.replaceAll("～", ",");
			newText = newText.replaceAll("！", ",");
			newText = newText.replaceAll("@", ",");
			newText = newText.replaceAll("＃", ",");
			newText = newText.replaceAll("¥", ",");
			newText = newText.replaceAll("％", ",");
			newText = newText.replaceAll("……", ",");
			newText = newText.replaceAll("&", ",");
			newText = newText.replaceAll("＊", ",");
			newText = newText.replaceAll("（", ",");
			newText = newText.replaceAll("）", ",");
			newText = newText.replaceAll("＋", ",");
			newText = newText.replaceAll("—", ",");
			newText = newText.replaceAll("[：]", ",");
			newText = newText.replaceAll("？", ",");
			newText = newText.replaceAll("／", ",");
			newText = newText.replaceAll("｜", ",");
			newText = newText.replaceAll("[《]", ",");
			newText = newText.replaceAll("[》]", ",");
			newText = newText.replaceAll("[；]", ",");
			newText = newText.replaceAll("[。]", ",");
			newText = newText.replaceAll("~", ",");
			newText = newText.replaceAll("!", ",");
			newText = newText.replaceAll("@", ",");
			newText = newText.replaceAll("#", ",");
			newText = newText.replaceAll("$", ",");
			newText = newText.replaceAll("%", ",");
			newText = newText.replaceAll("&", ",");
			newText = newText.replaceAll("/^", ",");
			newText = newText.replaceAll("[:]", ",");
			newText = newText.replaceAll("[?]", ",");
			newText = newText.replaceAll("[*]", ",");
			newText = newText.replaceAll("[(]", ",");
			newText = newText.replaceAll("[)]", ",");
			newText = newText.replaceAll("[-]", ",");
			newText = newText.replaceAll("[+]", ",");
			newText = newText.replaceAll("[|]", ",");
			newText = newText.replaceAll("[<]", ",");
			newText = newText.replaceAll("[>]", ",");
			newText = newText.replaceAll("[;]", ",");
		} catch (Exception e) {

		}
		return newText;
	}

	/**
	 * In the code shown, cancel sends onSynthesizePause and end sends onSynthesizeEnd with code 0
	 * and an empty message.
	 */
	public interface SynthesizerManageListener {

		void onSynthesizePause();

		void onSynthesizePlaying();

		void onSynthesizePlayProgress(int progress);

		void onSynthesizeRange(int start, int end);

		void onSynthesizeBufferProgress(int progress);

		void onSynthesizeEnd(int code, String msg);
	}

}
