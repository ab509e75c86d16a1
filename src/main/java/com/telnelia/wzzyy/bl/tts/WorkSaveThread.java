/*
 * Mixes a voice recording with a background track into one 16 kHz, 16-bit output file on its own
 * thread, then reports finish or failure to a MixListener. run first computes the target length
 * with calcTotalTime. It then calls checkBgmDuration, which may concatenate copies of the
 * background into a temporary file and point mBgmPath at it, so the order of these calls matters.
 * The output is then written in half-second blocks: background alone for the delay, the voice
 * repeated mLoopTimes with background gaps between repeats, and a background tail. Under the voice
 * the background uses mTxtBgmVolRatio, and fadeInData and fadeOutData ramp between that level and
 * full level.
 */
package com.telnelia.wzzyy.bl.tts;

import app.util.PcmConverter;
import app.audio.MixThread;
import app.audio.PcmUtils;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.common.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * 保存作品的线程
 */
public class WorkSaveThread extends MixThread {

	public static final float BGM_BASERATIO = (float) 1.5;
	/**
	 * Endpoints of the fade ramps: the background gain moves between FADE_BASE (1.0) and
	 * FADE_REDUCE (0.2), both multiplied by mBgmVolRatio.
	 */
	private static final float FADE_BASE = 1.0f;
	private static final float FADE_REDUCE = 0.2f;

	/**
	 * Target output length in milliseconds, set by calcTotalTime and read by checkBgmDuration and
	 * run.
	 */
	private double mTotalDur; // 总时长
	private double mTtsDur; // 每段语音的时长,以毫秒为单位

	private int mLoopTimes; // 循环次数
	private int mLoopIntvl; // 循环之间的间隔 ，以秒为单位
	private int mPlayDelay; // 语音播放的延迟 ，以秒为单位
	private int mBgmMoreDur; // 伴奏继续延长的时间，以秒为单位

	private float mTTsVolRatio; // 语音的振幅的基准，也即系数，相对于原始的倍数为基准的参数
	private float mBgmVolRatio; // 伴奏的振幅的基准 ，也即系数，相对于原始的倍数为基准的参数
	private float mTxtBgmVolRatio; // 有语音时的伴奏的振幅系数，调低背景音量时为 mBgmVolRatio * 0.2

	// 转化路径
	private String mTtsPath; // 输入路径1
	private String mBgmPath; // 输入路径2
	private int mRawId; // 资源id
	private String mOutPath; // 输出路径
	// 标志位
	private boolean mCancel;
	private MixListener mListener;
	private boolean mBgmVolDecrease; // 是否调低背景音量
	private boolean mPlayBgToEnd;

	public WorkSaveThread(String strInPath1, String strInPath2, int aWavRawId,
			int aLoopTimes, int aLoopItvalSec, int aPlayDelaySec,
			int aBgmMoreSec, String strOutPath, float fBgmVolRatio,
			float fTTsVolRatio, MixListener listener, double dTtsDuration,
			boolean bgmVolDecrease, boolean playBgToEnd) {

		mTtsPath = strInPath1;
		mLoopTimes = aLoopTimes;
		mLoopIntvl = aLoopItvalSec;
		mPlayDelay = aPlayDelaySec;
		mBgmMoreDur = aBgmMoreSec;

		mRawId = aWavRawId;
		mOutPath = strOutPath;
		mBgmVolRatio = fBgmVolRatio;
		mTTsVolRatio = fTTsVolRatio;

		mBgmPath = strInPath2;
		mListener = listener;
		mTtsDur = dTtsDuration;

		mBgmVolDecrease = bgmVolDecrease;
		mPlayBgToEnd = playBgToEnd;

		if (mBgmVolDecrease) {
			mTxtBgmVolRatio = fBgmVolRatio * 0.2f;
		} else {
			mTxtBgmVolRatio = fBgmVolRatio;
		}

	}

	/**
	 * Example: a 2 s delay, 5000 ms of voice, 3 loops, a 1 s interval and 3 s more gives 2000 +
	 * 15000 + 2000 + 3000 = 22000 ms.
	 */
	private void calcTotalTime() {
		// 语音时长+延迟+间隔+继续
		mTotalDur = mPlayDelay * 1000 + mTtsDur * mLoopTimes
				+ (mLoopTimes - 1) * mLoopIntvl * 1000 + mBgmMoreDur * 1000;

	}

	/**
	 * 如果伴奏不够长,复制几次内容
	 * */
	private void checkBgmDuration() throws IOException {
		InputStream is = AppUtils.openAudioStream(mBgmPath, mRawId);
		// The byte count from available() is taken as the whole background length.
		int bgmSize = is.available();
		is.close();
		// Converted with 16-bit, 16000 Hz parameters and compared directly against mTotalDur.
		double dur = WaveUtils.samplesFromBits(bgmSize, 16, 16000);
		int duplicateTime = 1;

		if (dur < mTotalDur) {
			// Example: a length of 8000 against a target of 22000 gives ceil(2.75) = 3 whole
			// copies.
			duplicateTime = (int) Math.ceil(mTotalDur / dur);

			if (duplicateTime > 1) {
				// The temporary copy is named after the voice path plus ".bgmtmp"; the finally
				// block in run recognises this suffix when deleting it.
				String duplicateBgm = mTtsPath + ".bgmtmp";
				File dup = new File(duplicateBgm);
				dup.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(dup);
				int reads = 0;
				byte[] bts = new byte[16000];
				for (int i = 0; i < duplicateTime; i++) {
					InputStream fis = AppUtils
							.openAudioStream(mBgmPath, mRawId);

					while ((reads = fis.read(bts)) > 0) {
						fos.write(bts, 0, reads);
					}
					fis.close();
				}
				fos.close();
				// From here on, run reads the background from the concatenated copy instead of the
				// source.
				mBgmPath = duplicateBgm;

			}
		}
	}

	/**
	 * Despite its name, the gain falls across the block from nearly 1.0 to 0.2. With length 8000,
	 * i = 0 gives about 0.9999 and i = 7999 gives exactly 0.2. The block therefore ends at 0.2 ×
	 * mBgmVolRatio, which matches mTxtBgmVolRatio when the background is turned down.
	 */
	private void fadeInData(short[] srs) {
		int length = srs.length;
		for (int i = 0; i < length; i++) {
			float rate = FADE_BASE - (FADE_BASE - FADE_REDUCE) * (i + 1) / length;

			int temp = (int) (srs[i] * rate * mBgmVolRatio);

			// Clamping is needed when mBgmVolRatio is above 1. For example, 30000 × 1.5 = 45000
			// becomes 32767 instead of wrapping when cast to short.
			if (temp > Short.MAX_VALUE) {
				temp = Short.MAX_VALUE;
			}
			if (temp < Short.MIN_VALUE) {
				temp = Short.MIN_VALUE;
			}
			srs[i] = (short) temp;

		}

	}

	/**
	 * This is the mirror ramp: the gain rises from about 0.2 at the first sample to 1.0 at the
	 * last, bringing the background back to full level after the voice.
	 */
	private void fadeOutData(short[] srs) {
		int length = srs.length;
		for (int i = 0; i < length; i++) {
			float rate = FADE_BASE - (FADE_BASE - FADE_REDUCE) * (length - i - 1) / length;
			int temp = (int) (srs[i] * rate * mBgmVolRatio);

			if (temp > Short.MAX_VALUE) {
				temp = Short.MAX_VALUE;
			}
			if (temp < Short.MIN_VALUE) {
				temp = Short.MIN_VALUE;
			}
			srs[i] = (short) temp;

		}
	}
	
	/**
	 * Bytes of PCM in the gap between loops: seconds × 16000 samples × 2 bytes. For example, 2 s
	 * gives 64000.
	 */
	private float getIntvlLen() {
		return mLoopIntvl * 16000 * 2;

	}

	/**
	 * The stream is closed here, so the caller gives up the stream it passes in.
	 */
	private float getPower(InputStream is) throws IOException {
		float power = WaveUtils.averageLoudness(is);
		is.close();
		return power;
	}

	@Override
	public void run() {

		InputStream fisTts = null;
		InputStream fisBgm = null;
		FileOutputStream fos = null;
		try {
			fisTts = new FileInputStream(mTtsPath);
			calcTotalTime();
			checkBgmDuration();// 看Bgm是否足够长，如果不够则复制
			// 16k 采样的 16 位数据，每毫秒 32 字节
			int buffer_sizeTotal = (int) (mTotalDur * 32);

			File fOut = new File(mOutPath);
			if (fOut.exists()) {
				fOut.delete();
			}

			// Opened only after checkBgmDuration, so it reads the concatenated copy when one was
			// made.
			fisBgm = AppUtils.openAudioStream(mBgmPath, mRawId);
			fos = new FileOutputStream(mOutPath, false);

			int length = 0;
			int totalWtBytes = 0;

			// 缓冲区
			byte[] bufferTts = new byte[16000]; // 配音缓冲区
			// Each 16000-byte block holds 8000 samples, which is half a second at 16 kHz.
			byte[] bufferBgm = new byte[16000]; // 伴音缓冲区

			short[] tts_shorts = new short[8000];
			short[] bgm_shorts = new short[8000];
			// An all-zero block stands in for the voice wherever the background plays alone.
			byte[] mute_byte = new byte[16000];
			for (int i = 0; i < 16000; i++) {
				mute_byte[i] = 0;
			}

			// Each pass writes the full delay, loops and tail sequence. A new pass starts only if
			// the byte count is still below mTotalDur × 32, which is 704000 bytes for 22000 ms.
			// Cancellation is checked only here.
			while (!mCancel && totalWtBytes < buffer_sizeTotal) {

				// 延时时候
				if (mPlayDelay > 0) {
					// The loop writes 2 × delay − 1 plain blocks, and the ramp block below
					// completes the delay. For example, a 2 s delay gives 3 blocks plus 1 ramp
					// block, or 2 s in all.
					for (int i = 0; i < mPlayDelay * 2 - 1; i++) {
						if (i != 0) {
							fisBgm.read(bufferBgm);
							bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
									bufferBgm.length, bgm_shorts);
						} else {
							// 去掉 wav 头部（44 字节）
							byte[] trimedbgm = new byte[bufferBgm.length
									- 44];
							// The first delay block skips the 44-byte WAV header of the
							// background, yet the counter still adds the full 16000.
							fisBgm.read(bufferBgm);
							for (int part = 0; part < trimedbgm.length; part++) {
								trimedbgm[part] = bufferBgm[part
										+ 44];
							}
							bgm_shorts = PcmConverter.bytesToShorts(trimedbgm, trimedbgm.length,
									bgm_shorts);
						}
						tts_shorts = PcmConverter.bytesToShorts(mute_byte,
								mute_byte.length, tts_shorts);
						// 写出这两段混音后的数据
						fos.write(PcmUtils.shortsToBytesLittleEndian(PcmUtils
								.blendShorts(bgm_shorts, mBgmVolRatio, tts_shorts,
										mTTsVolRatio, tts_shorts.length)));
						totalWtBytes += bufferBgm.length;
					}
					// 延时末尾的渐起伴音
					fisBgm.read(bufferBgm);
					// This ramp block is written without blending, so the background is already at
					// its lowered level when the voice starts.
					bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
							bufferBgm.length, bgm_shorts);

					// 渐起
					fadeInData(bgm_shorts);
					fos.write(PcmUtils.shortsToBytesLittleEndian(bgm_shorts));
					totalWtBytes += bufferBgm.length;
				}

				// 有语音的时候
				for (int loop = 0; loop < mLoopTimes; loop++) {
					// The voice file is reopened on every loop so each repeat starts from its
					// beginning.
					fisTts.close();
					fisTts = null;
					fisTts = new FileInputStream(mTtsPath);
					length = fisTts.read(bufferTts);
					while (length > 0) {
						// Only the final read of the voice file can be shorter than the buffer, so
						// only that many bytes are mixed.
						if (length < 16000) {
							// 当最后一次读取到数据小于buff时，new 对应大小的byte，再进行转换
							if (mPlayDelay == 0 && loop == 0 && totalWtBytes == 0) {
								// When nothing has been written yet, this block is also the first
								// output, so the background's 44-byte header is skipped here
								// instead of in the delay.
								int noHeadLen = length - 44;
								byte[] noHead;
								if (noHeadLen < 0) {
									noHead = new byte[length];
									fisBgm.read(bufferBgm);
									for (int part = 0; part < noHead.length; part++) {
										noHead[part] = bufferBgm[part];
									}
									bgm_shorts = PcmConverter.bytesToShorts(noHead,
											noHeadLen, bgm_shorts);
								} else {
									noHead = new byte[noHeadLen];
									fisBgm.read(bufferBgm);
									for (int part = 0; part < noHead.length; part++) {
										noHead[part] = bufferBgm[part
												+ 44];
									}
									bgm_shorts = PcmConverter.bytesToShorts(noHead,
											noHeadLen, bgm_shorts);
								}

							} else {
								// temp only supplies the length; the background samples still come
								// from bufferBgm.
								byte[] temp = new byte[length];
								fisBgm.read(bufferBgm);
								bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
										temp.length, bgm_shorts);

							}
							tts_shorts = PcmConverter.bytesToShorts(bufferTts,
									length, tts_shorts);

							// length / 2 converts the byte count of the short block into the
							// number of samples to blend.
							fos.write(PcmUtils.shortsToBytesLittleEndian(PcmUtils
									.blendShorts(bgm_shorts, mTxtBgmVolRatio,
											tts_shorts, mTTsVolRatio,
											length / 2)));
							totalWtBytes += length;
						} else {
							// The first full voice block with no delay drops the 44-byte
							// header from the accompaniment block.
							if (mPlayDelay == 0 && loop == 0 && totalWtBytes == 0) {
								// 去头部
								fisBgm.read(bufferBgm);
								// The first full voice block written with no delay also drops the
								// background's 44-byte header.
								byte[] noHead = new byte[bufferBgm.length
										- 44];
								for (int part = 0; part < noHead.length; part++) {
									noHead[part] = bufferBgm[part
											+ 44];
								}

								bgm_shorts = PcmConverter.bytesToShorts(noHead,
										noHead.length, bgm_shorts);

							} else {

								fisBgm.read(bufferBgm);
								bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
										bufferBgm.length, bgm_shorts);

							}

							tts_shorts = PcmConverter.bytesToShorts(bufferTts,
									bufferTts.length, tts_shorts);

							// 将混音后的数据短整数形式的临时数据转换成二字节型数据
							fos.write(PcmUtils.shortsToBytesLittleEndian(PcmUtils
									.blendShorts(bgm_shorts, mTxtBgmVolRatio,
											tts_shorts, mTTsVolRatio,
											tts_shorts.length)));
							totalWtBytes += length;
						}
						length = fisTts.read(bufferTts);

					}

					// Every repeat but the last is followed by a gap, and only when the interval
					// is positive. With an interval of 0, the next repeat follows immediately.
					if (loop < mLoopTimes - 1) {
						// 上一轮末尾的渐低

						if (mLoopIntvl > 0) {

							// The gap is built from a ramp-up block, then 2 × interval − 2 plain
							// blocks, then a ramp-down block. For example, 1 s gives 1 + 0 + 1
							// blocks.
							fisBgm.read(bufferBgm);
							bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
									bufferBgm.length, bgm_shorts);

							fadeOutData(bgm_shorts);
							fos.write(PcmUtils.shortsToBytesLittleEndian(bgm_shorts));
							totalWtBytes += bufferBgm.length;

							// 贯穿整个空格
							for (int i = 0; i < mLoopIntvl * 2 - 2; i++) {
								fisBgm.read(bufferBgm);
								bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
										bufferBgm.length, bgm_shorts);
								tts_shorts = PcmConverter.bytesToShorts(mute_byte,
										mute_byte.length, tts_shorts);
								fos.write(PcmUtils
										.shortsToBytesLittleEndian(PcmUtils
												.blendShorts(bgm_shorts,
														mBgmVolRatio,
														tts_shorts,
														mTTsVolRatio,
														tts_shorts.length)));
								totalWtBytes += bufferBgm.length;
							}

							// 下一轮开头的渐起
							fisBgm.read(bufferBgm);
							bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
									bufferBgm.length, bgm_shorts);

							fadeInData(bgm_shorts);
							fos.write(PcmUtils.shortsToBytesLittleEndian(bgm_shorts));
							totalWtBytes += bufferBgm.length;

						}
					} else {
						// After the last repeat, a single ramp-up block returns the background to
						// full level before the tail.
						fisBgm.read(bufferBgm);
						bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
								bufferBgm.length, bgm_shorts);
						fadeOutData(bgm_shorts);
						fos.write(PcmUtils.shortsToBytesLittleEndian(bgm_shorts));
						totalWtBytes += bufferBgm.length;

					}
				}

				// 伴奏继续延长的时候
				if (mBgmMoreDur > 0) {

					// Together with the ramp-up block after the last loop, these 2 × more − 1
					// blocks make up the extra seconds.
					int temp = mBgmMoreDur * 2 - 1;
					for (int i = 0; i < temp; i++) {

						// The tail stops early if the background runs out.
						if (fisBgm.read(bufferBgm) <= 0) {
							break;
						}
						bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
								bufferBgm.length, bgm_shorts);

						tts_shorts = PcmConverter.bytesToShorts(mute_byte,
								mute_byte.length, tts_shorts);
						fos.write(PcmUtils.shortsToBytesLittleEndian(PcmUtils
								.blendShorts(bgm_shorts, mBgmVolRatio,
										tts_shorts, mTTsVolRatio,
										tts_shorts.length)));
						totalWtBytes += bufferBgm.length;
					}
				} else if (mPlayBgToEnd) {
					// With no extra duration requested, the background can instead play until its
					// stream ends.
					int remindLen = fisBgm.read(bufferBgm);
					while (remindLen > 0) {
						bgm_shorts = PcmConverter.bytesToShorts(bufferBgm,
								bufferBgm.length, bgm_shorts);

						tts_shorts = PcmConverter.bytesToShorts(mute_byte,
								mute_byte.length, tts_shorts);
						fos.write(PcmUtils.shortsToBytesLittleEndian(PcmUtils
								.blendShorts(bgm_shorts, mBgmVolRatio,
										tts_shorts, mTTsVolRatio,
										tts_shorts.length)));
						remindLen = fisBgm.read(bufferBgm);
						// The counter adds the size of the next read, not of the block just
						// written.
						totalWtBytes += remindLen;

					}

				}
			}

			// If the mix was cancelled, the partial output is only marked for deletion when the
			// JVM exits.
			if (mCancel) {
				// 如果没有保存完，删除该文件
				File fTemp = new File(mOutPath);
				fTemp.deleteOnExit();
			} else if (null != mListener) {
				mListener.onFinish();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// FileNotFoundException must be caught before IOException because it is a subclass;
			// both cases report onFailed.
			if (null != mListener) {
				mListener.onFailed();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (null != mListener) {
				mListener.onFailed();
			}
		} finally {
			try {
				if (null != fisTts) {
					fisTts.close();
				}
				if (null != fisBgm) {
					fisBgm.close();
				}
				if (null != fos) {
					fos.close();
				}
				// Only a background path that checkBgmDuration replaced ends in ".bgmtmp", so the
				// source track is never marked for deletion.
				if (StringUtils.isNotEmpty(mBgmPath) && mBgmPath.endsWith(".bgmtmp")) {
					File dup = new File(mBgmPath);
					dup.deleteOnExit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startMix(MixListener listener) {
		// The listener given here replaces the one passed to the constructor, and the cancel flag
		// is reset before the thread starts.
		mListener = listener;
		mCancel = false;
		this.start();

	}

	@Override
	public void cacel() {
		
	}

}
