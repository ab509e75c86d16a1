/*
 * Checks an MP3 file against an expected MD5 hash, decodes it to raw PCM at the output path and,
 * when the source is not 16 kHz mono, converts that PCM to 16 kHz before reporting. run() verifies
 * the hash and then calls decodeMp3(). decodeMp3() reads the stream info, decodes, and calls
 * resample(), which wraps the PCM in a WAV header through addWavHeader() (splitting stereo into
 * left and right files first) and puts the resampled file in place of the output. The mCancel
 * flag, set by cancel(), is checked between steps and stops every listener callback once set.
 * Results reach the OnAudioRunListener as progress, as completion with the output path, or as one
 * of the negative ERR_ codes.
 */
package com.telnelia.wzzyy.bl.tts;

import android.os.Environment;
import android.os.Handler;

import app.util.Md5Util;
import app.util.SdCardHelper;

import com.telnelia.wzzyy.common.FileUtils;
import com.welretix.codec.AudioResample;
import com.welretix.codec.Mp3Decoder;
import com.welretix.codec.Mp3Info;
import com.welretix.codec.Mp3InfoReader;
import com.welretix.codec.WavHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public  class DecodeRunnable implements Runnable {
    private boolean mNotifyProgress = false;

    private OnAudioRunListener mListener;
    private String mInPath;
    private String mOutPath;
    /**
     * Passed unchanged to every listener callback; nothing here assigns it, so it keeps its
     * default of 0.
     */
    private int mType;
    private Handler mHandler = null;
    /**
     * Once true, the notify methods send no more callbacks, and the copy loops stop at their next
     * check.
     */
    private boolean mCancel = false;
    /**
     * Expected hash of the input; null skips the comparison in run().
     */
    private String md5;

    /**
     * Negative codes sent to onRunError: ERR_NORMAL for general failures, ERR_NO_SPACE when
     * storage runs out, ERR_INVALID for a hash mismatch or unreadable MP3 info, and ERR_DECODE
     * when resampling returns nonzero.
     */
    public static final int ERR_NORMAL = -1;
    public static final int ERR_NO_SPACE = -2;
    public static final int ERR_INVALID = -3;
    public static final int ERR_DECODE = -4;


    /**
     * Filled by decodeMp3(); resample() and addWavHeader() read its sample rate and channel count,
     * so they only work after it is set.
     */
    private Mp3Info mp3Infos;
    private Mp3Decoder mWrapper;

    public DecodeRunnable(String inPath, String outPath, OnAudioRunListener listener, String md5) {
        this.mInPath = inPath;
        this.mOutPath = outPath;
        this.mListener = listener;
        this.md5 = md5;
    }

    public interface OnAudioRunListener {
        void onRunError(int errorCode, int type);

        void onRunComplete(String outputFilePath, int type);

        void onRunProgress(int p, int max, int type);
    }

    /**
     * 给PCM文件加上WAV头
     */
    private void addWavHeader(final String inPath) throws Exception {
        int frameSize = 40 * 1024;// 每次写入字节数
        byte[] realBuf = new byte[frameSize];
        // 判断sd卡存储空间是否足够
        long available = SdCardHelper.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
        File mp3File = new File(inPath);
        // The copy needs the PCM length plus 44 header bytes; for example, a 1,000,000-byte PCM
        // file needs more than 1,000,044 bytes free. Too little space reports ERR_NO_SPACE and
        // sets mCancel, so later steps stop.
        if (available <= mp3File.length() + 44) {
            notifyError(ERR_NO_SPACE);
            mCancel = true;
            return;
        }

        int fSize;
        RandomAccessFile rf = null;

        FileInputStream in = new FileInputStream(inPath);
        rf = new RandomAccessFile(inPath + ".wav", "rw");
        rf.setLength(0);

        // The ".wav" file is opened in "rw" mode and may already hold bytes from an earlier run,
        // so it is emptied first; its length, 0, is passed as the size ("to the end").
        fSize = (int) rf.length();
        WavHeader.write(rf, fSize, 1, mp3Infos.getSampleRate(), 16);

        int len = in.read(realBuf);
        while (len > 0) {
            if (mCancel) {
                break;
            }

            // Each chunk is appended after the header and the earlier chunks by seeking to the
            // current end.
            rf.seek(rf.length());
            rf.write(realBuf, 0, len);
            if (mCancel) {
                break;
            }

            len = in.read(realBuf);
        }

        in.close();
        rf.close();

        // This swap also runs after a cancel break, so a partial WAV then replaces the original.
        File inputFile = new File(inPath);
        File newFile = new File(inPath + ".wav");
        inputFile.delete();
        newFile.renameTo(inputFile);
    }

    /**
     * Completion is reported only when decode() returns 0 and any resampling also returns 0;
     * progress 5 is reported once the stream info has been read.
     */
    private void decodeMp3() {
        try {
            FileInputStream fis;
            FileOutputStream fos;
            File inputFile = new File(mInPath);
            mp3Infos = new Mp3InfoReader().read(inputFile);
            if (mp3Infos == null) {
                notifyError(ERR_INVALID);
                return;
            }

            if (mCancel) {
                return;
            }

            notifyProgress(5);

            mWrapper = new Mp3Decoder();

            int ok = 0;

            fos = new FileOutputStream(mOutPath);
            fis = new FileInputStream(inputFile);

            mWrapper.setInput(fis);
            mWrapper.setOutput(fos);

            // mNotifyProgress starts false, so no delayed message is posted unless it is changed.
            if (mNotifyProgress) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

            ok = mWrapper.decode();

            if (mCancel) {
                return;
            }

            if (ok == 0) {
                // For example, a 44100 Hz stereo source takes the resample branch, while a 16000
                // Hz mono source is reported as complete directly.
                if (mp3Infos.getSampleRate() != 16000 || mp3Infos.getChannels() != 1) {
                    ok = resample();
                }

                // A failed resample deletes the output, so no unconverted PCM is left at mOutPath.
                if (ok != 0) {
                    FileUtils.deleteFile(mOutPath);
                    notifyError(ERR_DECODE);
                    return;
                }

                notifyComplete();
            } else {
                if (!mCancel) {
                    notifyError(ERR_NORMAL);
                }
            }

            if (!mCancel) {
                mWrapper.close();
            }

        } catch (IOException e) {
            // Storage exhaustion is recognised only by the exception message text, compared
            // ignoring case.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(ERR_NO_SPACE);
            } else {
                notifyError(ERR_NORMAL);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(ERR_NORMAL);
        } finally {
            // The decoder is stopped and released on every exit path, including the early returns
            // after a cancel.
            try {
                if (mWrapper != null) {
                    mWrapper.stop();
                    mWrapper.close();
                    mWrapper = null;
                }
            } catch (Exception e) {
                //exception maybe thrown when release
            }
        }
    }

    /**
     * Writes 16 kHz audio to resampleName and, if it succeeds without a cancel, moves it over
     * mOutPath. Returns 0 on success, the resampler's nonzero code on failure, or ERR_NORMAL on
     * any exception.
     */
    private int resample() {
        String resampleName = mOutPath + ".resample";
        int ret = 0;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // Mono PCM is given its WAV header in place, so the resampler reads mOutPath directly.
            if (mp3Infos.getChannels() == 1) {
                addWavHeader(mOutPath);
                ret = AudioResample.resampleMono(mOutPath, 16000, resampleName);
            } else {
                String leftName = mOutPath + ".left";
                String rightName = mOutPath + ".right";
                int bufSize = 40 * 1024;
                byte[] tmpBuffer = new byte[bufSize];
                byte[] leftBytes = new byte[bufSize / 2];
                byte[] rightBytes = new byte[bufSize / 2];

                in = new FileInputStream(mOutPath);
                out = new FileOutputStream(leftName);
                FileOutputStream rightOut = new FileOutputStream(rightName);

                int len = in.read(tmpBuffer);
                while (len > 0) {
                    // The input is interleaved 16-bit stereo at 4 bytes per frame, left then
                    // right. A full 40960-byte read gives count = 10240 frames, and each channel
                    // file gets writeCount = 20480 bytes.
                    int count = len / 4;
                    int writeCount = len / 2;
                    for (int i = 0; i < count; ++i) {
                        leftBytes[2 * i] = tmpBuffer[4 * i];
                        leftBytes[2 * i + 1] = tmpBuffer[4 * i + 1];
                        rightBytes[2 * i] = tmpBuffer[4 * i + 2];
                        rightBytes[2 * i + 1] = tmpBuffer[4 * i + 3];
                    }
                    out.write(leftBytes, 0, writeCount);
                    rightOut.write(rightBytes, 0, writeCount);

                    len = in.read(tmpBuffer);
                    if (len <= 0 || mCancel) {
                        break;
                    }
                }

                // Each channel file becomes a mono WAV, which matches the one-channel header that
                // addWavHeader writes.
                addWavHeader(leftName);
                addWavHeader(rightName);
                if (!mCancel) {
                    ret = AudioResample.resampleStereo(leftName, rightName, 16000, resampleName);
                }

                out.close();
                rightOut.close();
                in.close();

                File leftFile = new File(leftName);
                if (leftFile.exists()) {
                    leftFile.delete();
                }

                File rightFile = new File(rightName);
                if (rightFile.exists()) {
                    rightFile.delete();
                }
            }

            // Only a successful run that was not cancelled moves the resampled file to mOutPath.
            if (ret == 0 && !mCancel) {
                File src = new File(mOutPath);
                File dest = new File(resampleName);
                src.delete();
                dest.renameTo(src);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = ERR_NORMAL;
        } catch (IOException e) {
            e.printStackTrace();
            ret = ERR_NORMAL;
        } catch (Exception e) {
            e.printStackTrace();
            ret = ERR_NORMAL;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }

                // On cancel, both the decoded output and any resampled file are removed, so no
                // partial result remains.
                if (mCancel) {
                    File src = new File(mOutPath);
                    if (src.exists()) {
                        src.delete();
                    }
                    File dest = new File(resampleName);
                    if (dest.exists()) {
                        dest.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public void cancel() {
        mCancel = true;
    }

    /**
     * The three notify methods follow one rule: nothing reaches the listener after cancel() or
     * when no listener is set.
     */
    protected void notifyComplete() {
        if (!mCancel && (mListener != null)) {
            mListener.onRunComplete(mOutPath, mType);
        }
    }

    protected void notifyError(int err) {
        if (mListener != null && !mCancel) {
            mListener.onRunError(err, mType);
        }
    }

    protected void notifyProgress(int p) {
        if (mListener != null && !mCancel) {
            // Progress is always reported against a maximum of 100.
            mListener.onRunProgress(p, 100, mType);
        }
    }

    @Override
    public void run() {
        // A null hash fails. An expected md5 of null accepts any file whose hash can be computed.
        // The comparison ignores case.
        String fileMd5 = Md5Util.fileMd5(mInPath);

        if (fileMd5 == null || (md5 != null && !fileMd5.equalsIgnoreCase(md5))) {
            notifyError(ERR_INVALID);
            return;
        }

        decodeMp3();
    }
}
