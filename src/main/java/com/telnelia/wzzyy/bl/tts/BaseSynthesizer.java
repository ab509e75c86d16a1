/*
 * Base class for text-to-speech engines that turns a text into 16-bit PCM files and a lyric file,
 * while subclasses supply the engine calls (startSynthesizer, stopSpeaking, pauseSpeaking,
 * resumeSpeaking, initSpeechParams). start resets all per-run state, wipes the working files and
 * normalizes the text before handing control to the subclass. Each segment is written to
 * synthesizer.pcm in the tmp directory and renamed to its segment number; finishWhenBufferSuccess
 * joins the numbered files into raw.pcm and writes the lyrics. findSynthesizerLength sizes
 * segments so they end at pause markers queued in controlQueue. Frame-based engines instead write
 * one mp3 per frame and finish through end(HashMap, int).
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import app.lyric.LyricWriter;
import app.util.AppInfo;
import app.util.DiscountUtils;
import app.util.PcmConverter;
import app.audio.PcmUtils;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;

public abstract class BaseSynthesizer {

    public static final int NetWorkError = 10001;
    public static final int VoicePersionChoiceError = 10000;
    /**
     * Mutable static shared by every instance, so changing it affects all synthesizers.
     */
    public static int ONE_COUNT = 300;
    protected Context mContext;
    /**
     * Block of silence built by initByte; stays null until start has run, so addDelay needs start
     * first.
     */
    byte[] tmp;
    ThreadPoolExecutor pool;
    /**
     * Start and end offsets in mText of the segment being synthesized; getTotalProgress scales
     * segment progress by them.
     */
    public int mStartIndex;
    public int mEndIndex;
    public boolean isCanceled;
    /**
     * Pause values found in the text, in text order; created anew by start, so
     * findSynthesizerLength needs start to have run.
     */
    ControlQueue controlQueue;
    protected AnchorManager mAnchorManager;
    protected Anchor mAnchor;
    //生成一段静音数据
    private void initByte() {
        short[] shorts = new short[1600];
        byte[] sByte = new byte[1600];
        for (int i = 0; i < sByte.length; i++) {
            sByte[i] = 0;
        }
        // The 1600 zero bytes go through a short array and back in little-endian order, so tmp
        // holds only zero samples.
        tmp = PcmUtils.shortsToBytesLittleEndian(PcmConverter.bytesToShorts(sByte, shorts.length, shorts));
    }
    /**
     * Appends the silent block ms times; on IOException the failed write is printed and the loop
     * goes on with the next write.
     */
    protected void addDelay(FileOutputStream fos, int ms) {
        for (int i = 0; i < ms; i++) {
            try {
                if (fos == null) {
                    // A new stream opened here truncates synthesizer.pcm and stays local, so the
                    // caller's reference is still null afterwards.
                    fos = new FileOutputStream(getSynthesizerPcmFilePath());
                }
                fos.write(tmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    public interface SynthesizerManageListener {
        void onSynthesizeRange(int start, int length);

        void onSynthesizePlayProgress(int playProgress);

        void onSynthesizeBufferProgress(int percent);

        void onSynthesizePause();

        void onSynthesizePlaying();

        void onSynthesizeEnd(int status, String msg);

        /** A frame-based (web) synthesis failed with this code; other engines never call it. */
        default void onSynthesizeFailed(String error) {
        }

        /** Frame frameIndex of a frame-based synthesis is in its file. */
        default void onSynthesizeFrameEnd(int frameIndex, String filePath) {
        }

        /** A frame-based synthesis starts that counts amount synthesis against the user. */
        default void onSynthesizeCombine(int amount) {
        }
    }
    protected SynthesizerManageListener mSynthesizerManageListener;
    public int mProgressIndex;
    protected String mText;
    /**
     * Number of the segment being synthesized; segment files are named 0.pcm up to this number,
     * and combineWithPcmFile reads that whole range inclusive.
     */
    protected int mSynthesizerCount;
    public int mBufferProgress;
    public int mTotalBufferProgress;
    public boolean isWorking;
    protected int mTokenRetryTime = 0;

    // Frame-based (web) synthesis: the text goes in frames, each frame's audio to its own file.
    public int mFrame;
    public int mTotalFrames;
    public String mTaskId = "";
    /** Several texts (a dialogue) are synthesized in turn, a batch of frames at a time. */
    public boolean isMulti;
    /** The whole text goes in one frame, with no split request. */
    public boolean isOnlySync;
    /** A synthesis goes on from where it stopped, so it is not counted again. */
    public boolean isContinue;
    protected boolean isComplete;
    /** Set when a batch of frames is done and the synthesis waits for continueSync. */
    protected boolean isOver;
    protected boolean isReset;
    protected int continueNum;
    protected int continueSize = 3;
    public BaseSynthesizer(Context context) {
        this.mContext = context;
        mAnchorManager = AnchorManager.instance();
        mAnchor = mAnchorManager.getAnchorById(AppSettings.getInstance(mContext).getVoicePersionId());
    }

    public void cancel(){
        // The flag is set before stopping, so a continueSynthesizer thread that has not yet run
        // will not restart synthesis.
        isCanceled = true;
        stopSpeaking();
        isWorking = false;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();
        }
    }

    public abstract void stopSpeaking();



    public void changeFileName(){
        String path = StoragePaths.tmpDirPath();
        String sourceFilePath = getSynthesizerPcmFilePath();
        // Example: with mSynthesizerCount 2 the current segment becomes "<tmpDir>2.pcm", ready for
        // combineWithPcmFile.
        String targetPath = String.format("%s%d.pcm", path, mSynthesizerCount);
        FileUtils.renameFile(sourceFilePath, targetPath);
    }


    public void changeFileToRawName(){

        final String sourceFile = getSynthesizerPcmFilePath();
        final String targetFile = getRawPcmFilePath();
        File s = new File(sourceFile);
        File t = new File(targetFile);
        try {
            // A copy rather than a move, used when the whole text fits in one segment; a failed
            // copy is only printed.
            FileUtils.copyFile(s, t);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void clearPcmFile() {
        // The tmp directory is deleted and then recreated, so later segment writes have a
        // directory to go to.
        FileUtils.deleteFile(StoragePaths.tmpDirPath());
        File file = new File(StoragePaths.tmpDirPath());
        if(!file.exists()) file.mkdirs();
        FileUtils.deleteFile(getRawPcmFilePath());
        FileUtils.deleteFile(getMixPcmFilePath());
        FileUtils.deleteFile(getLrcFilePath());
    }

    public void combineWithPcmFile(){
        //把分段文件按顺序拼接到raw.pcm
        String path = StoragePaths.tmpDirPath();
        final String rawFile = getRawPcmFilePath();
        try {
            RandomAccessFile raf = new RandomAccessFile(rawFile, "rw");
            byte[] b = new byte[1024 * 5];
            // The bound is inclusive: with mSynthesizerCount 2 the files 0.pcm, 1.pcm and 2.pcm
            // are appended in that order.
            for (int i = 0; i <= mSynthesizerCount; i++) {
                String filePath = String.format("%s%d.pcm", path, i);
                // If a segment file is missing, this throws, the outer catch prints the error, and
                // the remaining segments are not appended.
                RandomAccessFile itemRaf = new RandomAccessFile(filePath, "r");
                int len;
                while ((len = itemRaf.read(b)) != -1) {
                    raf.write(b, 0, len);
                }
                itemRaf.close();
                // Each segment is deleted once its bytes are in raw.pcm.
                FileUtils.deleteFile(filePath);
            }
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the subclass's next synthesis step on a new thread, skipping it when cancel has been
     * called.
     */
    public void continueSynthesizer(){
        new Thread(){
            @Override
            public void run() {
                if (!isCanceled) {
                    startSynthesizer();
                }
            }
        }.start();
    }

    public abstract void startSynthesizer();

    public void end(){
        // Duration is derived from raw.pcm's size at 16 bits and 16000; unlike
        // finishWhenBufferSuccess, this does not join any segments first.
        mTtsData.durationMs = WaveUtils.samplesFromBits(FileUtils.getFileSize(getRawPcmFilePath()), 16, 16000);
        String lrcFilePath = getLrcFilePath();
        LyricWriter.writeLyrics(lrcFilePath, mText, mTtsData.durationMs);
        mSynthesizerManageListener.onSynthesizeEnd(0, "");
    }

    /**
     * Returns how many characters from startIndex go into the next request. It starts from the
     * lesser of the remaining length and limitLength, then cuts at the next pause marker
     * "[value秒]". Example: text "你好[2秒]世界" at start 0 with head value "2" returns 2 ("你好"). The
     * next call at start 2 strips the leading marker, empties the queue and returns the full
     * remaining 7.
     */
    public int findSynthesizerLength(String text, int startIndex, int limitLength) {
        long syntLength = 0;
        // When more than limitLength characters remain, the length is the byte length StringUtils
        // reports for the first limitLength characters; the cap below keeps it at most
        // limitLength.
        if (text.length() - startIndex > limitLength) {

            syntLength = StringUtils.byteLength(text.substring(startIndex, startIndex + limitLength));


        } else {
            syntLength = text.length() - startIndex;

        }

        if (syntLength > limitLength) {
            syntLength = limitLength;
        }

        int intSynLength = (int) syntLength;
        String key = text.substring(startIndex, startIndex + intSynLength);
        int base = 0;
        int temp = 0;
        // The queue is refilled from the whole text, not from startIndex, whenever it is empty.
        if (controlQueue.QueueEmpty()) {
            Matcher matcher = DiscountUtils.findSegmentMatcher(text);
            while (matcher.find()) {
                controlQueue.enQueue(matcher.group(1));
            }
        }
        while (controlQueue.QueueLength() > 0) {
            if (!controlQueue.QueueEmpty()) {
                String length = (String) controlQueue.QueuePeek();
                // Markers at the very start of the window are consumed; 3 counts the bracket, the
                // "秒" and the closing bracket around the value.
                if (key.startsWith("[" + length + "秒]")) {
                    key = key.substring(length.length() + 3);

                    base += length.length() + 3;
                    controlQueue.deQueue();

                } else {
                    break;
                }
            }
        }
        if (!controlQueue.QueueEmpty()) {

            String sStr = (String) controlQueue.QueuePeek();
            String pauseKey = "[" + sStr + "秒]";
            if (key.contains(pauseKey)) {
                // base adds back the stripped leading markers, so the cut is measured from
                // startIndex.
                temp = key.indexOf("[" + sStr + "秒]") + base;
            } else {
                temp = key.length();
            }

        }

        //没有停顿标记限制时使用默认长度
        if (temp == 0) {
            // Zero means no later marker limits the window.
            return intSynLength;
        }

        return temp;
    }

    /**
     * With several segments the last one still sits in synthesizer.pcm, so it is renamed before
     * joining; with one segment it is just copied to raw.pcm.
     */
    public void finishWhenBufferSuccess() {
        if (mSynthesizerCount > 0) {
            changeFileName();
            combineWithPcmFile();
        } else {
            changeFileToRawName();
        }
        mTtsData.durationMs = WaveUtils.samplesFromBits(FileUtils.getFileSize(getRawPcmFilePath()), 16, 16000);
        LyricWriter.writeLyrics(getLrcFilePath(), mText, mTtsData.durationMs);
    }

    /**
     * Goes on with a frame-based synthesis that waits after a batch of frames; engines without
     * frames have nothing to do.
     */
    public void continueSync() {
    }

    /** The file of one frame's audio (mp3) of a frame-based synthesis. */
    public String getFileName(int frame) {
        // Example: frame 2 gives the audio directory path followed by ".2.mp3".
        return AppPaths.getAudioDir() + "." + frame + ".mp3";
    }

    /** The file the current frame's audio goes to. */
    public String getSynthesizerFilePath() {
        return getFileName(mFrame);
    }

    /**
     * Ends a frame-based synthesis once its last frame is in its file: every frame's audio is on
     * disk (getFileName), the listener hears of the end. lastParam holds what the last frame's
     * request carried (task id, frame count), null when the text went in one frame.
     */
    public void end(HashMap<String, Object> lastParam, int totalFrames) {
        // This base version does not use lastParam or totalFrames; it only marks the work as
        // finished, sets buffering to 100 and tells any listener.
        isWorking = false;
        mTotalBufferProgress = 100;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizeEnd(0, "");
        }
    }

    /**
     * The lyric, mix and raw files sit in the voice data directory, outside the tmp directory that
     * clearPcmFile wipes whole.
     */
    public String getLrcFilePath() {
        return String.format("%slrc.lrc", StoragePaths.voiceDataDirPath());
    }
    public String getMixPcmFilePath() {
        return String.format("%smix.pcm", StoragePaths.voiceDataDirPath());
    }

    public String getRawPcmFilePath() {
        return String.format("%sraw.pcm", StoragePaths.voiceDataDirPath());
    }

    /**
     * Maps punctuation to commas before synthesis; start uses the static one-argument version
     * instead.
     */
    public String getSynText(String text,  boolean removeSpaces) {
        String Content = text;
        try {
            Content = Content.replaceAll("\n", ","); //替换换行为逗号
            // The replacement "\\$" inserts a literal dollar sign, since a bare $ in a replacement
            // string refers to a group.
            Content = Content.replaceAll("＄","\\$"); //替换全角美元符号
            Content = Content.replaceAll("｀",","); //替换重音、音调移位，等同于逗号
            Content = Content.replaceAll("～",","); //替换全角波浪线，等同于逗号
            Content = Content.replaceAll("！",","); //替换标点
            Content = Content.replaceAll("@",","); //替换标点
            Content = Content.replaceAll("＃",","); //替换标点
            // The two-character ellipsis becomes a single comma.
            Content = Content.replaceAll("……",","); //替换省略号
            Content = Content.replaceAll("&",","); //替换&符号
            Content = Content.replaceAll("＊",","); //替换星号
            Content = Content.replaceAll("（",","); //替换左括号
            Content = Content.replaceAll("）",","); //替换右括号
            Content = Content.replaceAll("＋",","); //加号
            Content = Content.replaceAll("—",","); //减号长的那种
            // Bracketed patterns make regex metacharacters such as ?, *, (, +, | and - match
            // literally.
            Content = Content.replaceAll("[：]",","); //冒号
            Content = Content.replaceAll("？",","); //问号
            Content = Content.replaceAll("／",","); //除号
            Content = Content.replaceAll("｜",",");
            Content = Content.replaceAll("[《]",",");
            Content = Content.replaceAll("[》]",",");
            Content = Content.replaceAll("[；]",","); //分号
            Content = Content.replaceAll("[。]",","); //句号
            Content = Content.replaceAll("~",","); //半角波浪线
            Content = Content.replaceAll("!",","); //半角感叹号
            Content = Content.replaceAll("@",","); //半角@
            Content = Content.replaceAll("#",","); //半角#井号
            Content = Content.replaceAll("&",","); //半角&符号
            Content = Content.replaceAll("/^",",");
            Content = Content.replaceAll("[:]",","); //半角:冒号
            Content = Content.replaceAll("[?]",","); //半角?问号
            Content = Content.replaceAll("[*]",","); //半角*乘号
            Content = Content.replaceAll("[(]",","); //半角(左括号
            Content = Content.replaceAll("[)]",","); //半角)右括号
            Content = Content.replaceAll("[-]",","); //半角-减号
            Content = Content.replaceAll("[+]",","); //半角+加号
            Content = Content.replaceAll("[|]",","); //半角|竖线
            Content = Content.replaceAll("[<]",","); //半角<小于号
            Content = Content.replaceAll("[>]",","); //半角>大于号
            Content = Content.replaceAll("[;]",","); //分号
            Content = Content.replaceAll("：",","); //冒号
            Content = Content.replaceAll("\\：",",");
            Content = Content.replaceAll("\\”", ",");
            Content = Content.replaceAll("\\“", ",");

            // Runs after the punctuation mapping, so spaces next to a replaced mark are removed
            // too.
            if (removeSpaces)
                Content = Content.replaceAll(" ","");

            Content = AppUtils.replaceControlChars(Content);

        } catch (Exception e) {
        }
        // Any exception is swallowed, returning the text as far as it was processed.
        return Content;
    }
    public final void setSynthesizerManageListener(SynthesizerManageListener synthesizerManageListener){
        mSynthesizerManageListener = synthesizerManageListener;

    }
    public String getSynthesizerPcmFilePath() {
        return String.format("%ssynthesizer.pcm", StoragePaths.tmpDirPath());
    }
    public abstract void pauseSpeaking();

    public abstract void resumeSpeaking();

    public int getTotalProgress(int synthesizerProgress) {
        int totalLength = mText.length();
        // Example: a 1000-character text, segment 200 to 500 and segment progress 50 gives 50 ×
        // 0.3 + 20 = 35 percent overall.
        totalLength = (int) (synthesizerProgress * ((mEndIndex - mStartIndex) * 1.0 / totalLength) + mStartIndex * 1.0 / mText.length() * 100.0);
        return totalLength;
    }

    public abstract void initSpeechParams();

    public void initText(String text) {
        // Uses the static getSynText, which only removes line breaks and spaces of several kinds;
        // punctuation is kept, so the pause markers stay for findSynthesizerLength.
        mText = getSynText(text);
    }

    public void initTTSData(MusicInfo mtest) {
        mTtsData = mtest;
        mTtsData.downloadState = 1;
        mTtsData.remotePath = AppSettings.getInstance(mContext).getAnchorName();

        // title and author are overwritten with the app name and version; author then prefixes the
        // files saved by savePcmFileAndDeleteSrcFile.
        mTtsData.title = AppInfo.getAppName();
        mTtsData.author = AppInfo.getAppVersion();
    }

    /**
     * Saved copies are prefixed with mTtsData.author. raw and lrc sources are deleted after a
     * successful copy, while mix.pcm is kept. Nothing happens without session data.
     */
    public void savePcmFileAndDeleteSrcFile() {
        if (mTtsData == null) return;
        String path = StoragePaths.voiceDataDirPath();
        String targetFileName = String.format("%sraw.pcm", mTtsData.author);
        String targetFile = path + targetFileName;
        String sourceFile = getRawPcmFilePath();

        if (FileUtils.fileExists(sourceFile)) {

            File s = new File(sourceFile);
            File t = new File(targetFile);
            try {
                FileUtils.copyFile(s, t);
                // The saved paths go into session fields: the raw copy into genre, the mix copy
                // into coverUrl and the lyric copy into localPath.
                mTtsData.genre = targetFile;
                s.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // mix.pcm is copied only while background music is enabled in settings.
        boolean isBackgroundMusic = AppSettings.getInstance(mContext).isBackgroundMusic();
        if(isBackgroundMusic){
            targetFileName = String.format("%smix.pcm", mTtsData.author);
            targetFile = path + targetFileName;
            sourceFile = getMixPcmFilePath();
            if (FileUtils.fileExists(sourceFile)) {

                File s = new File(sourceFile);
                File t = new File(targetFile);
                try {
                    FileUtils.copyFile(s, t);
                    mTtsData.coverUrl = targetFile;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        targetFileName = String.format("%slrc.lrc", mTtsData.author);
        targetFile = path + targetFileName;
        sourceFile = getLrcFilePath();
        if (FileUtils.fileExists(sourceFile)) {

            File s = new File(sourceFile);
            File t = new File(targetFile);
            try {
                FileUtils.copyFile(s, t);
                mTtsData.localPath = targetFile;
                s.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    public MusicInfo mTtsData;

    /**
     * Order matters: session data and a clean file set come first, then the text from
     * mtest.artist, the pause queue, the silent block and reset counters. Only then do the engine
     * parameters load and synthesis start, on the caller's thread.
     */
    public void start(MusicInfo mtest){
        initTTSData(mtest);
        clearPcmFile();
        initText(mtest.artist);
        controlQueue = new ControlQueue();
        initByte();
        mStartIndex = 0;
        mEndIndex = 0;
        mProgressIndex = 0;
        mSynthesizerCount = 0;
        mTotalBufferProgress = 0;
        mTokenRetryTime = 0;
        mBufferProgress = 0;
        isWorking = false;
        isRefreshToken = false;
        isCanceled = false;

        initSpeechParams();

        startSynthesizer();
    }
    protected boolean isFirstFrame = true;
    boolean isRefreshToken  = false;
    /**
     * Removes line breaks, ordinary spaces, no-break spaces and ideographic spaces without
     * inserting anything.
     */
    public static String getSynText(String text) {
        try {
            String Content = text;
            Content = Content.replaceAll("\n", "");
            Content = Content.replaceAll(" ", "");
            Content = Content.replaceAll("\u00a0", "");
            Content = Content.replaceAll("\u3000", "");
            return Content;
        } catch (Exception e) {
            // On failure, including a null text, the input is returned unchanged.
            return text;
        }
    }
}
