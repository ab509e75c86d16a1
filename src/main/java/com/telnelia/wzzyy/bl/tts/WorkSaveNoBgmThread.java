/*
 * Writes a raw PCM file that plays the TTS recording a set number of times at a scaled volume,
 * framed by silence: a leading delay, gaps between repeats and a trailing tail. run() does the
 * work, launched by startMix, which first sets the listener and clears the cancel flag. On
 * completion the listener gets onFinish; on an open or write error it gets onFailed. Silence is
 * written as 16000-byte blocks of zeros; at 32 bytes per millisecond each block is half a second,
 * so every duration given in seconds is doubled into a block count.
 */
package com.telnelia.wzzyy.bl.tts;

import app.util.PcmConverter;
import app.audio.MixThread;
import app.audio.PcmUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WorkSaveNoBgmThread extends MixThread {
    private boolean mCancel;
    private double mTtsDur;
    private String mTtsPath;
    private int mLoopTimes;
    private float mLoopIntvl;
    private float mPlayDelay;
    private float mBgmMoreDur;
    private float mTTSVolume;
    private double mTotalDur;
    private String mOutPath;
    private MixListener mListener;

    public WorkSaveNoBgmThread(String ttsPath, int loopTimes,
                               float loopIntvl, float playDelay, float bgmMoreDur,
                               String savePath, MixListener listener, double ttsDur, float ttsVolume) {
        mTtsPath = ttsPath;
        mLoopTimes = loopTimes;
        mLoopIntvl = loopIntvl;
        mPlayDelay = playDelay;
        mBgmMoreDur = bgmMoreDur;
        mOutPath = savePath;
        mListener = listener;
        mTtsDur = ttsDur;
        mTTSVolume = ttsVolume;
    }

    private void calcTotalTime() {
        // The delay, gap and tail are in seconds and are converted to ms, while mTtsDur is already
        // in ms. For example, a delay of 1, ttsDur 2000, 3 loops, a gap of 0.5 and a tail of 2
        // give 1000 + 6000 + 1000 + 2000 = 10000 ms.
        mTotalDur =  mPlayDelay * 1000 + mTtsDur * mLoopTimes + (mLoopTimes - 1) * mLoopIntvl * 1000 + mBgmMoreDur * 1000; //ms
    }

    @Override
    public void run() {
        FileInputStream ttsInputStream = null;
        FileOutputStream fos = null;
        try {
            try {
                ttsInputStream = new FileInputStream(mTtsPath);
                calcTotalTime();

                // 32 bytes of PCM per millisecond
                int totalSize = (int) (mTotalDur * 32.0);
                byte[] buffer = new byte[16000];
                byte[] internal = new byte[16000];
                short[] shorts = new short[8000];

                File oFile = new File(mOutPath);
                if (oFile.exists()) oFile.delete();
                fos = new FileOutputStream(mOutPath, false);

                for (int i = 0; i < 16000; i++) {
                    internal[i] = 0;
                }

                int writeByteNum = 0;

                // write the whole sequence once when any output is expected
                if (!mCancel && writeByteNum < totalSize) {
                    // 0. set play delay sil
                    if (mPlayDelay > 0) {
                        float internalNum = mPlayDelay * 2;
                        // The float bound rounds up: a 1.2 s delay gives 2.4, so i = 0, 1 and 2
                        // all pass and three half-second blocks (1.5 s) are written.
                        for (int i = 0; i < internalNum; i++) {
                            fos.write(internal);
                            writeByteNum += 16000;
                        }
                    }

                    // 1. set tts loop and interval
                    for (int i=0; i<mLoopTimes; i++) {
                        // Each pass reopens the file so it reads from the start; the first pass
                        // closes the stream opened above.
                        ttsInputStream.close();
                        ttsInputStream = new FileInputStream(mTtsPath);

                        int len;
                        while ((len = ttsInputStream.read(buffer)) > 0) {

                            shorts = PcmConverter.bytesToShorts(buffer, len, shorts);
                            // Only the len bytes just read, which are len / 2 samples, are scaled
                            // and written.
                            short[] copy = PcmUtils.scaleShorts(shorts, mTTSVolume, len / 2);
                            fos.write(PcmUtils.shortsToBytesLittleEndian(copy));

                            writeByteNum += len;
                        }

                        // silence between loops
                        if (i < (mLoopTimes -1) && mLoopIntvl > 0) {
                            float loopIntvlNum = mLoopIntvl * 2;
                            for (int j = 0; j < loopIntvlNum; j++) {
                                fos.write(internal);
                                writeByteNum += 16000;
                            }
                        }
                    }

                    // 2. set bgm more
                    if (mBgmMoreDur > 0) {
                        // Unlike the delay loop, the cast truncates: a 1.2 s tail gives 2 blocks,
                        // which is one second of silence.
                        int internalNum = (int) (mBgmMoreDur * 2);
                        for (int i = 0; i < internalNum; i++) {
                            fos.write(internal);
                            writeByteNum += 16000;
                        }
                    }
                }

                if (!mCancel) {
                    if (mListener != null) mListener.onFinish();
                } else {
                    //delete unfinished.
                    (new File(mOutPath)).deleteOnExit();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a failure to open or write, the listener receives onFailed.
                if (mListener != null) mListener.onFailed();
            } catch (IOException e) {
                e.printStackTrace();
                if (mListener != null) mListener.onFailed();
            }
        } finally {
            try {
                if (ttsInputStream != null) {
                    ttsInputStream.close();
                }

                // A failure to close is only printed; any listener call has already happened by
                // this point.
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startMix(MixListener listener) {
        mListener = listener;
        mCancel = false;
        start();

    }

    @Override
    public void cacel() {

    }
}
