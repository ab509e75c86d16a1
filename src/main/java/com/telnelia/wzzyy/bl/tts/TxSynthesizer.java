/*
 * Speaks text through a TTS client in chunks of about 110 characters. Each reply is decoded from
 * Base64 into PCM, appended to one file, and played from that file while later chunks are fetched.
 * startSynthesizer cuts the next chunk, turns leading pause tags into silence and calls
 * requestSysc; each reply updates buffer progress and calls onSynthesisCompleted, which ends the
 * job or requests the next chunk. cancel marks the job with isCanceled and a progress value of
 * 200, which replies check, and stopSpeaking discards the player so that playPcm builds a new one.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import android.text.TextUtils;
import app.util.DiscountUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.TtsSynthesizer;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.player.PcmPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

import org.apache.commons.codec.binary.Base64;

public class TxSynthesizer extends BaseSynthesizer implements PcmPlayer.PcmPlayerListener {

    PcmPlayer mPcmPlayer;
    private FileOutputStream mOs;
    /**
     * voiceId is the number after "tx_". lg is 1 for Chinese settings and 2 otherwise, and it also
     * chooses how getSynText cleans each chunk.
     */
    private int voiceId, lg;
    float speechRate;
    /**
     * True between the player's onStart and its onStop or onError; playPcm skips playback while it
     * is set.
     */
    boolean isPlaying = false;

    public TxSynthesizer(Context mContext) {
        super(mContext);
    }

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

    private void requestSysc(String text) {
        TtsSynthesizer client = new TtsSynthesizer(mContext);
        client.synthesize(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if(isCanceled){
                    return;
                }
                // The reply is Base64 text, and the decoded bytes are raw PCM that get appended to
                // the file.
                byte[] audio = Base64.decodeBase64(response.getBytes());

                try {
                    if (mOs == null) {
                        mOs = new FileOutputStream(getSynthesizerPcmFilePath());
                    }
                    mOs.write(audio);
                    mOs.flush();
                } catch (IOException e) {

                }
                // 200 is the marker value cancel sets. With it, the file is deleted instead of
                // played and progress is left unchanged.
                if(mTotalBufferProgress != 200) {
                    playPcm();
                    // Each 64 bytes add one step, the step count is divided by the text length and
                    // truncated to int, and the result is capped at 100.
                    mProgressIndex += audio.length / 64;
                    mTotalBufferProgress = (int) ((mProgressIndex * 1.0f / mText.length()) * 1.0f);
                    if(mTotalBufferProgress > 100){
                        mTotalBufferProgress = 100;
                    }
                    mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
                    onSynthesisCompleted();
                }else {
                    File  pcmFile = new File(getSynthesizerPcmFilePath());
                    pcmFile.delete();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Reports code 500 with an empty message. Unlike onSuccess, this path does not
                // check isCanceled and leaves isWorking unchanged.
                mSynthesizerManageListener.onSynthesizeEnd(500,"");
            }

        }, text, speechRate, voiceId, lg);
    }


    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        // A marker outside the 0 to 100 range; it is passed to onSynthesizeBufferProgress before
        // the pause event.
        mTotalBufferProgress = 200;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
            mSynthesizerManageListener.onSynthesizePause();
        }
        stopSpeaking();
        isWorking = false;
    }

    @Override
    public void initSpeechParams() {
        // Parses the digits after a leading "tx_"; a non-numeric suffix makes Integer.parseInt
        // throw NumberFormatException.
        voiceId = Integer.parseInt(AppSettings.getInstance(mContext).getVoicePersonId().substring("tx_".length()));
        String voiceSpeed = AppSettings.getInstance(mContext).getVoiceSpeed();
        // The setting is multiplied by 4, reduced by 200 and divided by 100 at scale 1, so 50
        // gives 0.0, 100 gives 2.0 and 0 gives -2.0.
        String speed = "" + (Integer.parseInt(voiceSpeed) * 4 - 200);
        speechRate = AppUtils.divideDecimal(speed, "100", 1);
        String language = AppSettings.getInstance(mContext).getVoiceLanguage();
        // Any language code containing "zh" counts as Chinese (lg 1).
        if (language.contains("zh")) {
            lg = 1;
        } else {
            lg = 2;
        }

        if (mPcmPlayer == null) {
            mPcmPlayer = new PcmPlayer();
            mPcmPlayer.setListener(this);
        }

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

    @Override
    public void onError(String error) {
        isPlaying = false;
    }

    public void onSynthesisCompleted() {
        // Stops the chunk chain once cancel has run, before any check or further request.
        if(isCanceled){
            return;
        }
        // Full progress while the file is reported empty ends the job with a language message.
        // Other languages only clear isWorking.
        if (mTotalBufferProgress == 100 && !FileUtils.hasContent(getSynthesizerPcmFilePath())) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals(VoicePersion.ZH)) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
            } else if (lg.equals(VoicePersion.EN)) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
            }
            isWorking = false;
            return;
        }
        // True once every character has been taken, for example when mEndIndex equals the text
        // length; the file is then renamed and the job ended.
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
        // Target chunk size in characters; findSynthesizerLength may cut shorter.
        ONE_COUNT = 110;
        isWorking = true;
        File pcmFile = new File(getSynthesizerPcmFilePath());
        // If the file is gone, the old stream is dropped so that a new file is opened.
        if (!pcmFile.exists()) {
            mOs = null;
        }
        if (mOs == null) {
            try {
                mOs = new FileOutputStream(getSynthesizerPcmFilePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Shadows the field and holds this chunk's actual length.
        int ONE_COUNT = findSynthesizerLength(mText, mEndIndex, this.ONE_COUNT);
        String synText = mText.substring(mEndIndex, mEndIndex + ONE_COUNT);
        if (mText.length() > this.ONE_COUNT) {
            if (mSynthesizerManageListener != null) {
                mSynthesizerManageListener.onSynthesizeRange(mEndIndex, ONE_COUNT);
            }
        }

        // The indices advance before the request, so the next pass starts right after this chunk.
        mStartIndex = mEndIndex;
        mEndIndex += ONE_COUNT;
        // Leading "[s秒]" tags become silence of s × 10 units, with s capped at 100, and are cut
        // off; "[2秒]hi" writes 20 and leaves "hi".
        Matcher matcher = DiscountUtils.getPauseMatcher(synText);
        while (matcher.find()) {
            String s = matcher.group(1);
            if (synText.startsWith("[" + s + "秒]")) {
                float second = Float.parseFloat(s);
                if (second > 100) {
                    second = 100.0f;
                }
                addDelay(mOs, (int) (second * 10));
                synText = synText.substring(s.length() + 3);
            }
        }
        // The lg value chooses the flag passed to getSynText: false for lg 2, true for Chinese.
        if (lg == 2) {
            synText = getSynText(synText, false);
        } else {
            synText = getSynText(synText, true);
        }
        if (!AppUtils.containsTextChars(synText)) {
            synText = AppUtils.replaceControlChars(synText);
        }
        if (!TextUtils.isEmpty(synText)) {
            requestSysc(synText);
        } else {
            // An empty chunk skips the request and moves straight on through the completion check.
            onSynthesisCompleted();
        }

    }

    @Override
    public void stopSpeaking() {
        if (mPcmPlayer != null) {
            mPcmPlayer.stop();
            // Once the player is null, the next playPcm or initSpeechParams creates and registers
            // a new one.
            mPcmPlayer = null;
        }
    }
}
