/*
 * Synthesizes mText chunk by chunk through a cloud speech request, appends the returned PCM audio
 * to one file, and reports progress and results to mSynthesizerManageListener. The constructor
 * loads a cached token map from a serialized file. startSynthesizer checks that token and, while
 * it is unusable, requests a new one through TtsTokenApi; onSuccess stores and saves the new
 * token, and a Handler message re-enters startSynthesizer. Once the token is usable, it cuts the
 * next slice from mEndIndex, turns leading delay markers into SSML break tags and starts a
 * request. onBinaryReceived writes the audio, and onSynthesisCompleted either finishes the file or
 * starts the next chunk.
 */
package com.telnelia.wzzyy.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.DiscountUtils;
import com.telnelia.wzzyy.common.FileUtils;
import app.common.util.text.StringUtils;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.api.TtsTokenApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

public class AliSynthesizer extends BaseSynthesizer implements SpeechSynthesizerCallback, TtsTokenApi.AliTokenCallback {
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * This is a number of seconds before expiry at which a token refresh is forced; because it is
     * static, the value the constructor reads from config applies to every instance.
     */
    private static int mInvalidTime = 600;//最长10分钟
    NlsClient client;
    /**
     * The token and app key are static, so all instances share them; they are filled from the
     * saved file or by onSuccess and are set on every request.
     */
    private static String mAppId = "";
    private static String mToken = "";
    /**
     * Names the serialized map file in the config directory, keyed by token, appId and expireTime.
     */
    static final String FileName = "aliyun.data";
    private static final String TAG = "AliSynthesizer";
    private HashMap<String, String> mParamsMap;
    private FileOutputStream mOs;
    /**
     * delay sums the seconds taken from delay markers in the current slice; sjDelay holds a delay
     * whose slice did not fit, so it can be written as silence before the next request.
     */
    float delay = 0, sjDelay = 0;
    //合成音色
    private String chosenVoice;
    //合成语速
    private int speechRate;
    private ReentrantLock lock;
    private static final int MSG_GET_TOKEN = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TOKEN:
                    if (!isWorking) {
                        startSynthesizer();
                    }
                    break;
            }
        }
    };

    public AliSynthesizer(Context context) {
        super(context);
        // Caps the characters gathered for a single request at 300.
        ONE_COUNT = 300;
        mInvalidTime = ConfigManager.getInstance(context).getAliTokenInvalidTime();
        client = new NlsClient();
        // The map is loaded before any call to startSynthesizer, so a saved token can be reused
        // without a network call.
        readData();
        lock = new ReentrantLock();
    }

    /**
     * Loads the map only once per instance; if the file is missing or unreadable, the map stays
     * empty, and startSynthesizer then requests a token.
     */
    private void readData() {
        if (null != mParamsMap)
            return;
        mParamsMap = new HashMap<String, String>();
        File file = new File(StoragePaths.confDirPath() + FileName);
        if (file.exists()) {
            ObjectInputStream ois = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                mParamsMap = (HashMap<String, String>) ois.readObject();
                mToken = mParamsMap.get("token");
                mAppId = mParamsMap.get("appId");
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The whole map replaces the file; IO errors are only printed, so the in-memory token still
     * serves this run.
     */
    private void saveData(HashMap<String, String> obj) {
        try {
            File file = new File(StoragePaths.confDirPath() + FileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(StoragePaths.confDirPath() + FileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initSpeechParams() {

    }

    @Override
    public void stopSpeaking() {
        try {
            if (null != mSpeechSynthesizer) {
                mSpeechSynthesizer.cancel();
            }
            mHandler.removeMessages(MSG_GET_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseSpeaking() {
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.cancel();
        }
        cancel();
    }


    @Override
    public void resumeSpeaking() {
        start(mTtsData);
    }

    @Override
    public void startSynthesizer() {
        // If the token or expiry is missing, empty or the text "null", the map is dropped, a token
        // is requested and a retry is scheduled in 5 s; on the sixth attempt, error 10001 is
        // reported instead.
        if (mParamsMap == null || mParamsMap.get("expireTime") == null ||
                "null".equals(mParamsMap.get("expireTime").toLowerCase())
                || "null".equals(mParamsMap.get("token").toLowerCase()) ||
                StringUtils.isEmpty(mParamsMap.get("token")) ||
                StringUtils.isEmpty(mParamsMap.get("expireTime"))) {
            mParamsMap = null;
            new TtsTokenApi(mContext).requestAliTtsToken(this);
            mTokenRetryTime++;
            if (mTokenRetryTime > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
            }
            return;
        }
        if (null != mParamsMap.get("expireTime") && StringUtils.isNumeric(mParamsMap.get("expireTime"))) {
            // invalidTime is the number of seconds left before expiry; with mInvalidTime 600, a
            // value of 300 takes the refresh branch, and a value of -20 takes the second branch,
            // which requests a token and returns; isRefreshToken skips both branches.
            long invalidTime = Long.parseLong(mParamsMap.get("expireTime")) - (System.currentTimeMillis() / 1000);
            if (mTokenRetryTime > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                return;
            }
            if (!isRefreshToken && invalidTime < mInvalidTime && invalidTime > 0) {
                mParamsMap = null;
                mTokenRetryTime++;
                new TtsTokenApi(mContext).requestAliTtsToken(this);
                // This branch does not return, so the current call still synthesizes with mToken
                // while the fresh token is fetched.
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 10 * 1000);
            } else if (!isRefreshToken && invalidTime < 5) {
                new TtsTokenApi(mContext).requestAliTtsToken(this);
                mTokenRetryTime++;
                if (mTokenRetryTime > 5) {
                    mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5 * 1000);
                }
                return;
            }
        }

        isWorking = true;
        // If the PCM file is gone, for example deleted after a cancel, the stale stream is dropped
        // and a new file is opened; otherwise chunks keep appending to the same stream.
        if (!new File(getSynthesizerPcmFilePath()).exists()) {
            mOs = null;
        }
        if (mOs == null) {
            try {
                mOs = new FileOutputStream(getSynthesizerPcmFilePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        chosenVoice = AppSettings.getInstance(mContext).getVoicePersonId();
        // The first three characters of the stored voice id are removed, and the rest is passed to
        // setVoice.
        chosenVoice = chosenVoice.substring(3);
        // The speed setting is scaled around zero: 50 becomes 0, 80 becomes 300 and 20 becomes
        // -300.
        speechRate = Integer.parseInt(AppSettings.getInstance(mContext).getVoiceSpeed()) * 10 - 500;
        mSpeechSynthesizer = client.createSynthesizerRequest(this);
        mSpeechSynthesizer.setToken(mToken); // 设置token。
        mSpeechSynthesizer.setAppkey(mAppId); // 设置app_key。
        mSpeechSynthesizer.setVoice(chosenVoice); // 设置合成音色。
        mSpeechSynthesizer.setSpeechRate(speechRate); // 设置合成语速。
        mSpeechSynthesizer.setSampleRate("16000"); // 设置采样率。
        mSpeechSynthesizer.setFormat("pcm");
        String result = "<speak>";
        // 已累计的待合成文本，用于判断是否超出单次长度
        String allText = "";
        String text = "";
        // Gathers successive slices into one SSML document until the gathered text goes over
        // ONE_COUNT or no text remains.
        boolean b = true;
        while (b) {
            // A delay carried over from the previous request is written into the PCM file ahead of
            // the new audio.
            if (sjDelay > 0) {
                addDelay(mOs, (int) (sjDelay * 10));
                sjDelay = 0;
            }
            int length = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
            String synTxt = mText.substring(mEndIndex, mEndIndex + length);
            //设置区间
            if (mText.length() > ONE_COUNT) {
                mSynthesizerManageListener.onSynthesizeRange(mEndIndex, length);
            }
            mStartIndex = mEndIndex;
            mEndIndex = mStartIndex + length;

            // Each delay marker at the start of the slice adds its value, capped at 100, to delay;
            // the marker is cut off together with its bracket and two more characters, so a value
            // "2.5" removes six characters.
            Matcher matcher = DiscountUtils.delayMatcher(synTxt);
            while (matcher.find()) {
                String each = matcher.group(1);
                if (synTxt.startsWith("[" + each + "")) {
                    if (Float.parseFloat(each) > 100) {
                        delay = delay + 100;
                    } else {
                        delay = delay + Float.parseFloat(each);
                    }
                    synTxt = synTxt.substring(each.length() + 3);
                }
            }

            String char_lan = "";
            // On the first pass the anchor is only looked up, so char_lan is read from it only on
            // later passes.
            if (mAnchor == null) {
                mAnchorManager = AnchorManager.instance();
                mAnchor = mAnchorManager.getAnchorById(
                        AppSettings.getInstance(mContext).getVoicePersonId());
            } else {
                char_lan = mAnchor.getDetail().getAnchor().getLg();
            }

            if (char_lan.equals(Anchor.ZH_CHAR)) {
                text = getSynText(synTxt, false);
            } else {
                text = getSynText(synTxt, true);
            }

            // A lone comma from getSynText ends the loop and adds no text.
            if (text.equals(",")) {
                b = false;
                text = "";
            }
            allText = allText + text;

            // On overflow this slice is not sent: mEndIndex rolls back by its length so the next
            // request begins with it; if a marker was stripped, the index moves forward past it
            // and the delay is kept in sjDelay.
            if (allText.length() > ONE_COUNT) {
                b = false;
                sjDelay = delay;
                if (sjDelay == 0) {
                    mEndIndex = mEndIndex - length;
                } else {
                    mEndIndex = mEndIndex - length + 3 + ("" + delay).length();
                }
                mStartIndex = mEndIndex;
                result = result + "</speak>";
                delay = 0;
            } else {
                if (!StringUtils.isEmpty(allText) && delay > 0) {
                    // The delay in seconds becomes milliseconds, so 1.5 gives a 1500ms break; it
                    // is added only after some text has been gathered.
                    result = result + "<break time=\"" + (int) (delay * 1000) + "ms\"/>";
                    delay = 0;
                }
                result = result + text;
            }
            if (StringUtils.isEmpty(text)) {
                result = result + "</speak>";
                b = false;
            }
        }

        // An empty document is replaced by a single comma, so the request still carries text.
        if (result.equals("<speak></speak>")) {
            result = ",";
        }
        mSpeechSynthesizer.setText(result);
        int code = mSpeechSynthesizer.start();// 开始合成。
        // The isWorking guard ensures that failure code 110 is reported only once per run.
        if (code < 0) {// 返回值小于0表示启动失败
            mSpeechSynthesizer.cancel();
            if (isWorking) {
                isWorking = false;
                mSynthesizerManageListener.onSynthesizeEnd(110, "启动语音合成失败");
                Analytics.logEventWithLabel(mContext, "", "");
            }
        }
    }

    @Override
    public void onTaskFailed(String taskId, int errorCode) {
        Analytics.logEventWithLabel(mContext, "", taskId);
        // The isWorking guard stops a late failure callback from ending the task twice.
        if (isWorking) {
            isWorking = false;
            mSynthesizerManageListener.onSynthesizeEnd(errorCode, taskId);
        }
    }

    @Override
    public void onSynthesisCompleted(String taskId, int i) {
        // If progress reached 100 but no PCM file exists, the anchor's language selects which
        // message is reported with code 10000.
        if (mTotalBufferProgress == 100 && !FileUtils.isFileExist(getSynthesizerPcmFilePath())) {
            String char_lan = mAnchor.getDetail().getAnchor().getLg();
            if (char_lan.equals(Anchor.ZH_CHAR)) {
                mSynthesizerManageListener.onSynthesizeEnd(10000,
                        mContext.getString(R.string.OnlyPlayChinese));
            } else if (char_lan.equals(Anchor.EN_CHAR)) {
                mSynthesizerManageListener.onSynthesizeEnd(10000,
                        mContext.getString(R.string.OnlyPlayChineseAndEnglish));
            } else if (char_lan.equals(Anchor.ZH_XG_CHAR)) {
                mSynthesizerManageListener.onSynthesizeEnd(10000,
                        mContext.getString(R.string.OnlyPlayEnglish));
            }
            isWorking = false;
            return;
        }
        // When mEndIndex has passed the end of the text, the file is renamed and the task ends;
        // otherwise the next chunk starts, unless the task was canceled.
        if (mEndIndex + 1 > mText.length()) {
            isWorking = false;
            changeFileToRawName();
            mHandler.removeMessages(MSG_GET_TOKEN);
            end();
        } else {
            if (!isCanceled) {
                continueSynthesizer();
                mSynthesizerCount++;
            }
        }
    }

    @Override
    public void onChannelClosed(String s, int i) {
        // After a cancel, the partial PCM file is deleted once the channel closes.
        if (isCanceled) {
            clearPcmFile();
        }
    }

    @Override
    public void onBinaryReceived(byte[] bytes, int i) {
        if (!isCanceled) {
            try {
                if (mOs == null)
                    return;
                if (mOs != null) {
                    mOs.write(bytes);
                    mOs.flush();
                }
            } catch (IOException e) {
            }
            // Every 64 bytes count as one unit, divided by the text length: 64000 bytes for a
            // 20-character text gives 1000 / 20 = 50, and the result is capped at 100.
            mProgressIndex += bytes.length / 64;
            mTotalBufferProgress = (int) ((1.0f * (mProgressIndex)) / mText.length() * 1.0f);
            if (mTotalBufferProgress > 100) {
                mTotalBufferProgress = 100;
            }
            mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        }
    }

    @Override
    public void onSynthesisStarted(String s, int i) {
        mSynthesizerManageListener.onSynthesizePlaying();
    }

    @Override
    public void onFailed(String errorMsg) {
        Analytics.logEventWithLabel(mContext, "", errorMsg);
    }

    @Override
    public void onSuccess(String token, String expireTime, String appId) {
        // An empty token is ignored, so the scheduled retry will request again.
        if (StringUtils.isEmpty(token)) {
            return;
        }
        if (mParamsMap == null) {
            mParamsMap = new HashMap<String, String>();
        }
        // The same token as the cached one only marks the refresh as done and skips saving it
        // again.
        if (!StringUtils.isEmpty(mParamsMap.get("token")) && mParamsMap.get("token").equals(token)) {
            isRefreshToken = true;
            return;
        }
        // The lock guards the map and static fields while they are updated together; the file is
        // written after the lock is released.
        lock.lock();
        try {
            isRefreshToken = true;
            mToken = token;
            mAppId = appId;
            mParamsMap.put("token", token);
            mParamsMap.put("appId", appId);
            mParamsMap.put("expireTime", expireTime);
        } finally {
            lock.unlock();
        }
        saveData(mParamsMap);
    }

    @Override
    public void cancel() {
        super.cancel();
        mHandler.removeMessages(MSG_GET_TOKEN);
        isCanceled = true;
        if (mOs != null) {
            try {
                if (null != mSpeechSynthesizer) {
                    mSpeechSynthesizer.cancel();
                }
                mOs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
    }
}
