/*
 * Turns a text into one audio file by driving the Baidu SpeechSynthesizer singleton, with this
 * class registered as its listener. The constructor copies the model and license assets to
 * external storage, and initSpeechParams then sets the credentials, voice, encoding, speed and
 * model paths. startSynthesizer takes the next slice of mText beginning at mEndIndex, writes any
 * leading pause markers as delays, and submits the rest. The data callbacks append audio to mOs
 * and report progress. The finish callbacks either start the next slice or rename the file and
 * end, sharing isWorking, isCanceled and the index and progress fields with the base class.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;
import android.os.Environment;

import app.util.DiscountUtils;
import app.util.NumberParser;
import com.telnelia.wzzyy.common.FileUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.ConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

public class BdSynthesizer extends BaseSynthesizer implements SpeechSynthesizerListener {
    public static final String VOICE_FEMALE = "F";
    public static final String VOICE_MALE = "M";
    public static final String VOICE_DUXY = "X";
    public static final String VOICE_DUYY = "Y";

    private SpeechSynthesizer mSpeechSynthesizer;
    private static final String LICENSE_FILE_NAME = "temp_license";
    private static final String SAMPLE_DIR_NAME = "baiduTTS";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";                           //文本模型

    private static final String XIAOYU_MALE_MODEL_NAME = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
    private static final String XIAOMEI_FEMALE_MODEL_NAME = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";

    private static final String DUXY_MALE_MODEL_NAME = "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat";
    private static final String DYY_FEMALE_MODEL_NAME = "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat";


    /**
     * Folder under external storage that holds the copied model files; every model path passed to
     * the engine is built from it.
     */
    private String mSampleDirPath;
    /**
     * Output stream shared by the delay writes in startSynthesizer and the data callback; cancel
     * closes it and sets it to null so that the next start opens a new one.
     */
    private FileOutputStream mOs = null;
    public boolean isStartBackupAppid = false;//是否启动备用Appid

    public BdSynthesizer(Context context) {
        super(context);
        // Upper bound on characters per synthesize request, passed to findSynthesizerLength; it
        // also decides whether ranges are reported.
        ONE_COUNT = 60;
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        // Runs after the listener is set; the asset copies must exist before initSpeechParams
        // points the engine at them.
        initialEnv();

    }


    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        // Closing and clearing the stream here makes any callback that arrives later open the file
        // anew instead of writing to a closed stream.
        if (mOs != null) {
            try {
                mOs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
    }

    @Override
    public void initSpeechParams() {
        mSpeechSynthesizer.setAppId(ConfigManager.getInstance(mContext).getBaiduVoiceAppId());
        mSpeechSynthesizer.setApiKey(ConfigManager.getInstance(mContext).getBaiduVoiceKey(), ConfigManager.getInstance(mContext).getBaiduVoiceSecretKey());

        String personName = AppSettings.getInstance(mContext).getVoicePersonId();
        // Drops the first three characters of the stored voice id and passes the rest as the
        // speaker; an id shorter than three characters throws.
        String baiduPersonId = personName.substring(3);

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, baiduPersonId);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_AMR);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25);
        //设置音调和音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        //设置声音速度
        int speedId = NumberParser.parseIntOrDefault(AppSettings.getInstance(mContext).getVoiceSpeed(), 50);
        // The setting is scaled down by ten and capped: 55 gives 5, 100 gives 10 and is clamped to
        // 9, and an unparsable value falls back to 50, which gives 5.
        speedId = speedId / 10;
        if (speedId > 9) speedId = 9;
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speedId));
        // 文本模型文件路径
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/" + TEXT_MODEL_NAME);
        // 声学模型文件路径
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/" + XIAOMEI_FEMALE_MODEL_NAME);

        // Even in online mode the local text and acoustic model files are loaded from
        // mSampleDirPath.
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        mSpeechSynthesizer.loadModel(mSampleDirPath + "/" + XIAOMEI_FEMALE_MODEL_NAME,mSampleDirPath + "/" + TEXT_MODEL_NAME);

    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // Reports the error only while a request is in progress, so repeated errors produce a
        // single onSynthesizeEnd.
        if (isWorking) {
            isWorking = false;
            mSynthesizerManageListener.onSynthesizeEnd(speechError.code, speechError.description);
        }
    }

    @Override
    public void onSpeechFinish(String arg0) {

        // After cancel, the chunk is dropped without reporting or advancing.
        if (isCanceled) {
            isWorking = false;
            return;
        }
        //当进度为100且pcm文件无效时给出错误提示
        if (mTotalBufferProgress == 100 && !FileUtils.hasContent(getSynthesizerPcmFilePath())) {
            if (!isCanceled) {
                String lg = mAnchor.getDetail().getAnchor().getLg();
                if (lg.equals("ZH"))
                    mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                else if (lg.equals("ZH_EN"))
                    mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChineseAndEnglish));
                else if (lg.equals("EN"))
                    mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
            }
            isWorking = false;
            return;
        }
        // mEndIndex past the last character means every slice has been sent; for a 100-character
        // text that is when mEndIndex reaches 100.
        if (mEndIndex + 1 > mText.length()) {
            isWorking = false;
            //更改文件名字
            mSpeechSynthesizer.release();
            changeFileToRawName();
            end();
        } else {
            // Sends the next slice from the updated mEndIndex and counts the request.
            continueSynthesizer();
            mSynthesizerCount++;
        }
    }

    @Override
    public void onSpeechProgressChanged(String arg0, int arg1) {
        // Only a changed per-request percentage is converted to overall progress and forwarded, so
        // repeated values are not reported twice.
        if (mBufferProgress != arg1) {
            mTotalBufferProgress = getTotalProgress(arg1);
            mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
            mBufferProgress = arg1;
        }
    }

    @Override
    public void onSpeechStart(String arg0) {
        mSynthesizerManageListener.onSynthesizePlaying();
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {
        if (isCanceled) {
            return;
        }

        try {
            if (mOs == null) {
                // Opened lazily in case cancel cleared the stream, which starts the file again
                // from empty.
                mOs = new FileOutputStream(getSynthesizerPcmFilePath());
            }
            mOs.write(bytes);
        } catch (IOException e) {
        }
        // One step for each 64 bytes of audio, divided by the text length and capped at 100.
        mProgressIndex += bytes.length / 64;

        mTotalBufferProgress = (int) (mProgressIndex * 1.0f / mText.length() * 1.0f);
        if (mTotalBufferProgress > 100)
            mTotalBufferProgress = 100;
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
    }

    @Override
    public void onSynthesizeFinish(String arg0) {

        //当进度为100且pcm文件无效时给出错误提示
        if (mTotalBufferProgress == 100 && !FileUtils.hasContent(getSynthesizerPcmFilePath())) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals("ZH"))
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
            else if (lg.equals("ZH_EN"))
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChineseAndEnglish));
            else if (lg.equals("EN"))
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
            isWorking = false;
            return;
        }

        if (isCanceled) {
            isWorking = false;
            return;
        }
        if (mEndIndex + 1 > mText.length()) {
            isWorking = false;
            //更改文件名字
            changeFileToRawName();
            end();
        } else {
            continueSynthesizer();
            mSynthesizerCount++;
        }
    }

    @Override
    public void onSynthesizeStart(String arg0) {
        mSynthesizerManageListener.onSynthesizePlaying();
    }


    @Override
    public void pauseSpeaking() {
        // cancel closes the stream and sets isCanceled, so resumeSpeaking restarts through
        // start(mTtsData) instead of resuming the engine.
        mSpeechSynthesizer.pause();
        cancel();
    }

    @Override
    public void resumeSpeaking() {
        start(mTtsData);
    }

    @Override
    public void startSynthesizer() {
        isCanceled = false;
        File file = new File(getSynthesizerPcmFilePath());//获取存储合成数据的文件
        // If the file was deleted, the old stream is dropped so that a new file gets created.
        if (!file.exists()) {
            mOs = null;
        }
        if (mOs == null)
            try {
                mOs = new FileOutputStream(getSynthesizerPcmFilePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        //计算本次合成的长度
        int count = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
        String str = mText.substring(mEndIndex, mEndIndex + count);
        // Ranges are reported only when the text needs more than one slice.
        if (mText.length() > ONE_COUNT)
            mSynthesizerManageListener.onSynthesizeRange(mEndIndex, count);
        // The indices move before the callbacks fire, because the finish handlers compare
        // mEndIndex with the text length.
        mStartIndex = mEndIndex;
        mEndIndex = mStartIndex + count;
        //从本段的开头检测，如果是延时，延时写入，并截取延时之后的文本
        Matcher m_pause = DiscountUtils.getDelayMatcher(str);
        // Only a marker at the very start of the remaining text is consumed. For "[2.5秒]hello",
        // pause is "2.5", addDelay gets 25, and substring(6) removes the six-character marker;
        // values above 100 are clamped to 100 and give 1000.
        while (m_pause.find()) {
            String pause = m_pause.group(1);
            if (str.startsWith("[" + pause + "秒]")) {

                float delay = Float.parseFloat(pause);
                if (delay > 100f)
                    delay = 100f;

                addDelay(mOs, (int) (delay * 10));
                str = str.substring(pause.length() + 3);
            }
        }
        isWorking = true;
        // isWorking is set just before submitting, so onError reports failures of this request.
        mSpeechSynthesizer.synthesize(getSynText(str, true));
    }

    @Override
    public void stopSpeaking() {
        try {
            if (mSpeechSynthesizer != null)
                mSpeechSynthesizer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialEnv() {
        // The folder is fixed on first call and reused afterwards.
        if (mSampleDirPath == null) {
            mSampleDirPath = Environment.getExternalStorageDirectory().toString() + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/" + LICENSE_FILE_NAME);
        copyFromAssetsToSdcard(false, XIAOYU_MALE_MODEL_NAME, mSampleDirPath + "/" + XIAOYU_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, XIAOMEI_FEMALE_MODEL_NAME, mSampleDirPath + "/" + XIAOMEI_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, DUXY_MALE_MODEL_NAME, mSampleDirPath + "/" + DUXY_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, DYY_FEMALE_MODEL_NAME, mSampleDirPath + "/" + DYY_FEMALE_MODEL_NAME);
    }

    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        // isCover is false at every call site, so an asset is copied only when its destination is
        // missing and existing files are kept.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = mContext.getResources().getAssets().open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at the end of the asset, so the loop stops there; a zero-length
                // read writes nothing and continues.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

}
