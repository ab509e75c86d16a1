/*
 * Turns text into speech through a remote TTS service in chunks, appending each returned PCM block
 * to one file and playing that file while later chunks are still being fetched. startSynthesizer
 * first checks a cached auth token and its expiry in SharedDataPrefs. With a fresh token it cuts
 * the next chunk from mText, turns leading pause tags into silence and calls requestSysc. Each
 * reply appends audio, starts the PcmPlayer, updates buffer progress and calls
 * onSynthesisCompleted, which either finishes the job or asks for the next chunk. Without a fresh
 * token it requests one and retries through mHandler, and isCanceled, set by cancel, makes late
 * replies return without effect.
 */
package com.telnelia.wzzyy.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import android.text.TextUtils;

import com.google.gson.Gson;
import app.util.SharedDataPrefs;
import app.util.DiscountUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.SbcInfo;
import com.telnelia.wzzyy.api.TtsApiClient;
import com.telnelia.wzzyy.common.AppConstants;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.core.playback.AudioCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.player.PcmPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

/**
 *  超能说 Api  TTS接口合成器
 */
public class SbcApiSynthesizer extends BaseSynthesizer implements PcmPlayer.PcmPlayerListener{

    /**
     * Message code for the delayed token retry; startSynthesizer posts it and cancel removes it.
     */
    private static final int MSG_GET_TOKEN = 0x01;
    PcmPlayer mPcmPlayer;
    /**
     * Stream onto the PCM file at getSynthesizerPcmFilePath(), shared by the pause-delay writer
     * and every chunk's audio, and reopened when the file no longer exists.
     */
    private FileOutputStream mOs;
    private String token, voiceId;
    float speechRate;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object; a retry
     * restarts synthesis only while isWorking is false, so a retry that arrives once work has
     * begun is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage( msg);
            switch (msg.what) {
                case MSG_GET_TOKEN:
                    if(!isWorking){
                        startSynthesizer();
                    }
                    break;
            }
        }
    };

    public SbcApiSynthesizer(Context mContext) {
        super(mContext);
    }

    /**
     * Creates and registers the player on first use; while isPlaying is true, later chunks do not
     * start playback again.
     */
    private void playPcm(){
        if(mPcmPlayer == null){
            mPcmPlayer = new PcmPlayer();
            mPcmPlayer.setListener(this);
        }
        if(isPlaying){
            return;
        }

        mPcmPlayer.play(getSynthesizerPcmFilePath());
    }
    /**
     * On success the expiry from the response is divided by 1000 and stored in seconds, together
     * with the token; startSynthesizer reads both from SharedDataPrefs on its next pass, and
     * nothing is stored on failure.
     */
    private void requestSbcToken() {
        TtsApiClient client = new TtsApiClient(mContext);
        client.fetchAuthToken(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Gson parser = new Gson();
                SbcInfo sbcInfo = parser.fromJson(response,SbcInfo.class);
                //存储过期时间戳（精确到秒）
                SharedDataPrefs.put(mContext,"sbc_expiretime", Long.parseLong(sbcInfo.result.expireTime)/1000);
                //存储所得 token
                SharedDataPrefs.put(mContext,"sbc_token",sbcInfo.result.token);
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }
    /**
     * Sends one chunk with the rate, voice id and token set by initSpeechParams and
     * startSynthesizer; the callback drives the next step.
     */
    private void requestSysc(String text) {
        TtsApiClient client = new TtsApiClient(mContext);
        client.synthesize(
                new AudioCallback() {
                    //返回合成的音频数据
                    @Override
                    public void onSuccess(byte[] audio) {
                        // A chunk answered after cancel is neither written nor played.
                        if(isCanceled){
                            return;
                        }
                        try {
                            if(mOs == null){
                                // Opens the stream here as well, for the case where
                                // startSynthesizer could not open it.
                                mOs = new FileOutputStream(getSynthesizerPcmFilePath());
                            }
                            mOs.write(audio);
                            mOs.flush();
                        } catch (IOException e) {

                        }
                        playPcm();
                        // Each 64 bytes of audio add one to mProgressIndex, so a 6400-byte block
                        // adds 100; that count is divided by the text length, truncated to int and
                        // capped at 100, and the completion check treats exactly 100 together with
                        // an empty file as a failed voice.
                        mProgressIndex += audio.length / 64;
                        mTotalBufferProgress = (int)((mProgressIndex * 1.0f / mText.length()) * 1.0f);
                        if(mTotalBufferProgress > 100){
                            mTotalBufferProgress = 100;
                        }
                        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
                        onSynthesisCompleted();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if(isCanceled){
                            return;
                        }
                        // Clears isWorking so a later start is allowed, then reports error 10001
                        // with the network message.
                        isWorking = false;
                        mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                    }

                },
                text,
                speechRate+"",
                voiceId,
                token
        );
    }
    @Override
    public void cancel() {
        super.cancel();
        // Set after super.cancel() so that replies still in flight see it and return early.
        isCanceled = true;
        // Removes a queued token retry so it cannot restart synthesis after cancel.
        mHandler.removeMessages(MSG_GET_TOKEN);
        stopSpeaking();
        isWorking = false;
        if(mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();
        }
    }

    @Override
    public void initSpeechParams() {
        String voicePersonId = AppSettings.getInstance(mContext).getVoicePersonId();
        // Keeps the part of the voice id after a leading "sbc_", so "sbc_abc" gives "abc"; the id
        // is expected to start with that prefix.
        voiceId = voicePersonId.substring("sbc_".length());
        String voiceSpeed = AppSettings.getInstance(mContext).getVoiceSpeed();
        //将语速设置换算为接口所需的语速值
        String speed = "" + Integer.parseInt(voiceSpeed) * 4;
        // The speed setting is multiplied by 4, divided by 500 at scale 2, then fed into (25 -
        // (rate + 0.6) * 15) / 8. A setting of 50 gives 200, then 0.40, then 10 / 8 = 1.25, and a
        // setting of 100 gives 0.8, then 0.5, so a higher setting yields a smaller value.
        float rate = DiscountUtils.divide(speed,"500",2);
        speechRate = DiscountUtils.divide("" + (25.0f - (rate + 0.6f) * 15.0f),"8",2);
        if(mPcmPlayer == null){
            mPcmPlayer = new PcmPlayer();
            mPcmPlayer.setListener(this);
        }
    }

    /**
     * True between the player's onStart and its onStop or onError; playPcm reads it.
     */
    boolean isPlaying = false;
    @Override
    public void onStart() {
        isPlaying = true;
        mPcmPlayer.setStatus(PcmPlayer.PcmPlayStatus.STATUS_START);
    }

    @Override
    public void onStop() {
        isPlaying = false;
    }

    @Override
    public void onError(String error) {
        isPlaying = false;
    }

    /**
     * Runs after each chunk, including empty ones. It either reports a failed voice, finishes the
     * job, or requests the next chunk.
     */
    public void onSynthesisCompleted() {
        // Full progress while FileUtils.hasContent reports the file empty ends the job: the
        // anchor's language picks the message and the analytics label. For any other language,
        // isWorking is only cleared and the method returns without a report.
        if(mTotalBufferProgress == 100 && !FileUtils.hasContent(getSynthesizerPcmFilePath())) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if(lg.equals(VoicePersion.ZH)){
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                Analytics.logEventWithLabel(mContext,"Synthesize_ErrorCode","tx===当前发音人只能播放中文");
            } else if(lg.equals(VoicePersion.EN)){
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                Analytics.logEventWithLabel(mContext,"Synthesize_ErrorCode","tx===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }
        // The condition holds once every character has gone into a chunk, as with a length of 250
        // and mEndIndex at 250; the file is then renamed and the job ended.
        if (mEndIndex + 1 > mText.length()) {
            isWorking = false;
            changeFileToRawName();
            end();
        } else {
            if (!isCanceled) {
                continueSynthesizer();
                mSynthesizerCount++;
            }
        }
    }

    @Override
    public void pauseSpeaking() {
        if(mPcmPlayer != null){
            mPcmPlayer.pause();
        }
    }

    @Override
    public void resumeSpeaking() {
        if(mPcmPlayer != null){
            mPcmPlayer.resume();
        }
    }

    @Override
    public void startSynthesizer() {
        // Target chunk size in characters; findSynthesizerLength may choose a shorter cut.
        ONE_COUNT = 100;
        long expiretime = (Long) SharedDataPrefs.get(mContext, "sbc_expiretime", 0L);
        // Both values are in seconds. The token is used only while more than 600 seconds remain
        // before it expires; otherwise a new one is requested.
        long currentTime = System.currentTimeMillis()/1000 + AppConstants.lastUpdateTime;
        if(expiretime - currentTime > 600){
            isWorking = true;
            token = (String) SharedDataPrefs.get(mContext, "sbc_token", "");
            File pcmFile = new File(getSynthesizerPcmFilePath());
            // If the file has been removed, the old stream is dropped so that a new file is
            // created below.
            if(!pcmFile.exists()){
                mOs = null;
            }
            if(mOs == null){
                try {
                    mOs = new FileOutputStream(getSynthesizerPcmFilePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // This local shadows the field and holds the actual cut length for this chunk.
            int ONE_COUNT = findSynthesizerLength(mText,mEndIndex, this.ONE_COUNT);
            String synText = mText.substring(mEndIndex,mEndIndex + ONE_COUNT);
            // The range event is sent only for texts longer than one chunk.
            if(mText.length() > this.ONE_COUNT) {
                if(mSynthesizerManageListener != null) {
                    mSynthesizerManageListener.onSynthesizeRange(mEndIndex,ONE_COUNT);
                }
            }

            // The indices advance before the request, so the next chunk begins where this one ends
            // even when this one produces no audio.
            mStartIndex = mEndIndex;
            mEndIndex += ONE_COUNT;
            // Only pause tags at the very start of the chunk are removed. For "[1.5秒]hello", s is
            // "1.5", a delay of 15 is written and substring(6) leaves "hello"; the 3 covers the
            // brackets and 秒.
            Matcher matcher = DiscountUtils.getPauseMatcher(synText);
            while (matcher.find()) {
                String s =matcher.group(1);
                if(synText.startsWith("["+s+"秒]")) {
                    float second = Float.parseFloat(s);
                    if(second > 100){
                        second = 100.0f;
                    }
                    // Each second becomes 10 delay units written into the file, with seconds
                    // capped at 100, so "[150秒]" writes 1000.
                    addDelay(mOs, (int)(second * 10));
                    synText = synText.substring(s.length() + 3);
                }
            }

            synText = getSynText(synText,true);
            // A chunk without speakable characters has its control characters replaced before the
            // empty check.
            if(!AppUtils.containsTextChars(synText)){
                synText = AppUtils.replaceControlChars(synText);
            }
            if(!TextUtils.isEmpty(synText)) {
                requestSysc(synText);
            }else {
                // An empty chunk skips the network and goes straight to the completion check,
                // which moves on to the next chunk.
                onSynthesisCompleted();
            }
        }else {
            // A retry is posted for 5 s later on each pass. After more than 5 tries error 10001
            // is reported and no further retry is posted.
            requestSbcToken();
            // The fetched token is not used in this pass; a later pass reads it from
            // SharedDataPrefs.
            mTokenRetryTime ++;
            if(mTokenRetryTime > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(10001,mContext.getString(R.string.network_change_error));
                Analytics.logEventWithLabel(mContext,"Synthesize_ErrorCode","sbc==11 网络异常，请切换到其他网络重试");
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN,5000);
            }
        }
    }

    @Override
    public void stopSpeaking() {
        if(mPcmPlayer != null){
            mPcmPlayer.stop();
        }
    }
}
