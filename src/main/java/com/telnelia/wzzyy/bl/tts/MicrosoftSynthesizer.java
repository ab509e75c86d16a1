/*
 * Turns text into speech through AzureTtsApi in chunks, appending each returned PCM buffer to one
 * file and playing that file through PcmPlayer as it grows. startSynthesizer() first checks that
 * the cached token is not close to expiry, and otherwise fetches one and retries through the
 * handler. It then cuts the next chunk of mText at mEndIndex, writes silence for leading pause
 * tags, and sends the chunk wrapped in SSML from getXmlInfo(). Each successful response updates
 * buffer progress and calls onSynthesisCompleted(), which ends the run, reports an empty result,
 * or starts the next chunk. initSpeechParams() must run first because it sets voiceId, emotion and
 * rate, and cancel() makes later callbacks return early.
 */
package com.telnelia.wzzyy.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.DiscountUtils;
import app.util.SharedDataPrefs;
import com.telnelia.wzzyy.common.FileUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.player.PcmPlayer;
import com.telnelia.wzzyy.api.AzureTtsApi;
import com.telnelia.wzzyy.core.playback.AudioCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.common.AppConstants;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

public class MicrosoftSynthesizer extends BaseSynthesizer implements PcmPlayer.PcmPlayerListener {

    private static final int MSG_GET_TOKEN = 1;
    /**
     * One stream for the whole PCM file. startSynthesizer() opens it, or reopens it when the file
     * has disappeared, and each success callback appends to it.
     */
    private FileOutputStream mOs;
    Context context;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_TOKEN) {
                if (!isWorking) {
                    startSynthesizer();
                }
            }
        }
    };
    private String voiceId;
    PcmPlayer mPcmPlayer;
    boolean isEmotion;
    int speechRate;
    /**
     * Follows PcmPlayer callbacks so that playPcm() starts playback only once while chunks keep
     * arriving.
     */
    boolean isPlaying = false;

    public MicrosoftSynthesizer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The first five characters of voiceId become xml:lang. The gender comes from the anchor
     * looked up as "soft_" + voiceId, where "1" means male and anything else female. The text is
     * wrapped in express-as when emotion is on and in prosody when the rate is nonzero.
     */
    private String getXmlInfo(String text) {
        String zh = voiceId.substring(0, 5);
        String voiceId = this.voiceId;
        String gender = "soft_"+this.voiceId;
        gender = AnchorManager.instance().getAnchorById(gender).getDetail().getAnchor().getGender();
        String gengerValue = "female";
        if (gender.equals("1")){
            gengerValue = "male";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\"\n" +
                "       xmlns:mstts=\"https://www.w3.org/2001/mstts\" xml:lang=\"" + zh + "\">");
        builder.append("    <voice xml:lang='" + zh + "' xml:gender='" + gengerValue + "' name='" + voiceId + "'>");
        if (isEmotion) {
            String value = AppSettings.getInstance(mContext).getVoiceEmotion();
            String degree = AppSettings.getInstance(mContext).getVoiceDegree();
            // An empty degree leaves out the styledegree attribute entirely.
            String degreeValue = StringUtils.isEmpty(degree) ? "" : "styledegree=\"" + degree + "\"";
            builder.append(" <mstts:express-as style=\"" + value + "\" " + degreeValue + ">");
        }
        // For example, speechRate 20 gives rate="20%". Closing tags are appended in the reverse
        // order of the opening ones, so the markup stays nested.
        if (speechRate != 0) {
            builder.append(" <prosody rate=\"" + speechRate + "%\">");
        }
        builder.append("         " + text);
        if (speechRate != 0) {
            builder.append("    </prosody>");
        }
        if (isEmotion) {
            builder.append("     </mstts:express-as>");
        }
        builder.append("    </voice>");
        builder.append("</speak>");
        return builder.toString();
    }

    /**
     * Playback reads the whole PCM file. While isPlaying is true, new data is only appended and no
     * second play is started.
     */
    private void playPcm() {
        if (mPcmPlayer == null) {
            mPcmPlayer = new PcmPlayer();
            mPcmPlayer.setListener(this);
        }
        if (isPlaying) {
            return;
        }
        mPcmPlayer.play(getSynthesizerPcmFilePath());
    }


    /**
     * 合成
     */
    private void requestSysc(String text) {
        AzureTtsApi api = new AzureTtsApi(mContext);
        api.synthesize(new AudioCallback() {
            @Override
            public void onSuccess(byte[] pcmData) {
                if (isCanceled) {
                    return;
                }
                try {
                    // Covers the case where startSynthesizer() could not open the stream, so the
                    // first response opens it here.
                    if (mOs == null) {
                        mOs = new FileOutputStream(getSynthesizerPcmFilePath());
                    }
                    mOs.write(pcmData);
                    mOs.flush();
                } catch (IOException e) {
                }
                playPcm();

                // Progress treats every 64 PCM bytes as one unit and divides the running total by
                // the text length. For example, 64,000 bytes for a 200-character text adds 1000
                // units, and 1000 / 200 gives 5. Values above 100 are clamped.
                int length = pcmData.length / 64;

                //计算合成进度
                mProgressIndex += length;

                float allProgress = mProgressIndex * 1.0f / mText.length() * 1.0f;
                mTotalBufferProgress = (int) allProgress;
                if (mTotalBufferProgress > 100) {
                    mTotalBufferProgress = 100;
                }
                mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);

                //开始合成下一条
                onSynthesisCompleted();
            }

            @Override
            public void onFailed(String msg) {
                if (isCanceled) {
                    return;
                }
                // A failed request clears isWorking, so a later token retry may start again, and
                // reports 10001 with the network error text.
                isWorking = false;
                if (mSynthesizerManageListener != null) {
                    mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                }
            }
        }, getXmlInfo(text));
    }

    private void requestToken() {
        AzureTtsApi api = new AzureTtsApi(mContext);
        api.fetchToken(new ResultCallback() {
            @Override
            public void onSuccess(String token) {
                // Expiry is stored in seconds as now + AppConstants.lastUpdateTime + 600, the same
                // offset that startSynthesizer() adds before comparing. A failure stores nothing,
                // so the next check requests a token again.
                long expireTime = System.currentTimeMillis() / 1000 + AppConstants.lastUpdateTime + 10 * 60;
                SharedDataPrefs.put(mContext, "microsoft_expiretime", expireTime);
                SharedDataPrefs.put(mContext, "microsoft_token", token);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * Removes pending token retries and stops playback before reporting a pause. isCanceled makes
     * API callbacks still in flight return without writing or continuing.
     */
    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        mHandler.removeMessages(MSG_GET_TOKEN);
        stopSpeaking();
        isWorking = false;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();
        }
    }

    @Override
    public void initSpeechParams() {
        voiceId = AppSettings.getInstance(mContext).getVoicePersonId();
        voiceId = voiceId.substring(5);
        isEmotion = AppSettings.getInstance(mContext).isVoiceEmotionEnabled();
        int speed = Integer.parseInt(AppSettings.getInstance(mContext).getVoiceSpeed());
        speechRate = (speed - 50) * 2;

        if (mPcmPlayer == null) {
            mPcmPlayer = new PcmPlayer();
            mPcmPlayer.setListener(this);
        }
    }

    @Override
    public void onError(String msg) {
        isPlaying = false;
    }

    @Override
    public void onStart() {
        isPlaying = true;
        mPcmPlayer.setStatus(PcmPlayer.PcmPlayStatus.STATUS_START);
    }

    @Override
    public void onStop() {
        isPlaying = false;
    }

    /**
     * If buffer progress reached 100 but the PCM file has no content, the anchor's language picks
     * an error message sent with code 10000; other languages send nothing but still clear
     * isWorking. Otherwise the run ends at the end of mText, or the next chunk starts unless the
     * run was cancelled.
     */
    public void onSynthesisCompleted() {
        SynthesizerManageListener listener = mSynthesizerManageListener;
        if (mTotalBufferProgress == 100 && !FileUtils.hasContent(getSynthesizerPcmFilePath())) {
            String language = mAnchor.getDetail().getAnchor().getLg();
            if (language.equals("ZH")) {
                listener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                Analytics.logEventWithLabel(mContext, "Synthesize_ErrorCode", "tx===当前发音人只能播放中文");
            } else if (language.equals("EN")) {
                listener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                Analytics.logEventWithLabel(mContext, "Synthesize_ErrorCode", "tx===当前发音人只能播放英文");
            }
            isWorking = false;
        } else {
            // (mEndIndex + 1) > length means mEndIndex >= mText.length(). For example, when the
            // last chunk of a 350-character text ends at 350, the file is renamed through
            // changeFileToRawName() and end() is called.
            if ((mEndIndex + 1) > mText.length()) {
                isWorking = false;
                changeFileToRawName();
                end();
            } else if (!isCanceled) {
                continueSynthesizer();
                mSynthesizerCount++;
            }
        }

    }

    @Override
    public void pauseSpeaking() {
        if (mPcmPlayer != null) {
            mPcmPlayer.pause();
        }
    }

    @Override
    public void resumeSpeaking() {
        if (mPcmPlayer != null) {
            mPcmPlayer.resume();
        }
    }

    @Override
    public void startSynthesizer() {
        // ONE_COUNT is the chunk limit passed to findSynthesizerLength(), and it also decides
        // whether range callbacks are sent.
        ONE_COUNT = 200;
        long token_expiretime = (long) SharedDataPrefs.get(mContext, "microsoft_expiretime", 0L);
        long expireTime = System.currentTimeMillis() / 1000 + AppConstants.lastUpdateTime;
        // A token expiring within 2 minutes is refreshed first and synthesis is retried 5 seconds
        // later through MSG_GET_TOKEN. After more than 5 attempts error 10001 is reported and no
        // further retry is scheduled.
        if (token_expiretime - expireTime <= 2*60) {
            requestToken();
            mTokenRetryTime++;
            if (mTokenRetryTime > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                Analytics.logEventWithLabel(mContext, "Synthesize_ErrorCode", "sbc==11 网络异常，请切换到其他网络重试");
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
            }
            return;
        }
        String filePath = getSynthesizerPcmFilePath();
        isWorking = true;
        // If the PCM file was deleted since the last chunk, the old stream is dropped and a new
        // file is created.
        if (!new File(filePath).exists()) {
            mOs = null;
        }
        if (mOs == null) {
            try {
                mOs = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        int length = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
        String text = mText.substring(mEndIndex, mEndIndex + length);

        // Range callbacks are sent only for texts longer than one chunk.
        if (mText.length() > ONE_COUNT &&  mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizeRange(mEndIndex, length);
        }

        // The bounds move forward before the request is sent, so onSynthesisCompleted() sees the
        // new mEndIndex.
        mStartIndex = mEndIndex;
        mEndIndex = mStartIndex + length;
        Matcher matcher = DiscountUtils.matchPauseTags(text);
        while (matcher.find()) {
            String inside = matcher.group(1);
            // Only a tag at the very start of the chunk is consumed: "[", a number, a unit
            // character, then "]". The time is capped at 100 seconds and passed to addDelay() in
            // tenths. For example, "1.5" gives 15, and the chunk loses 6 characters (the
            // 3-character number plus 3 for the brackets and the unit).
            if (text.startsWith("[" + inside + "\u79d2]")) {
                float time = Float.parseFloat(inside);
                if (time > 100) {
                    time = 100f;
                }
                int position = (int) (time * 10);
                addDelay(mOs, position);
                int textLength = inside.length();
                text = text.substring(textLength + 3);
            }
        }

        // Voice ids containing "zh" pass true to getSynText(); all others pass false.
        if (voiceId.contains("zh")) {
            text = getSynText(text, true);
        } else {
            text = getSynText(text, false);
        }
        // A chunk left empty, for example one that held only a pause tag, skips the request and
        // moves straight on to the next.
        if (!StringUtils.isEmpty(text)) {
            requestSysc(text);
        } else {
            //开始合成下一条
            onSynthesisCompleted();
        }
    }

    @Override
    public void stopSpeaking() {
        if (mPcmPlayer != null) {
            mPcmPlayer.stop();
        }
    }

}
