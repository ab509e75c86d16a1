/*
 * Keeps the pause choices as indexes into PAUSES. It also caches the last synthesis in syncedText
 * and syncedData, so listening again or confirming the same text reuses it. togglePlay starts
 * SynthesizerManage's shared synthesizer with this activity as listener and sets synthesizing.
 * onSynthesizeEnd clears the flag on the UI thread, stores the result and plays it through one
 * AudioTrackPlayer. stopAll cancels synthesis and playback and runs before leaving, confirming or
 * destroying.
 */
package com.telnelia.wzzyy.ui.tts;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import app.common.util.text.StringUtils;
import app.player.AudioTrackPlayer;
import app.util.ToastUtils;
import audio.source.RandomAccessAudioSource;

/**
 * Synthesizes one short text with the chosen anchor: the user types it (at most MAX_LENGTH
 * characters), sets the pause before and after it, listens to it, and confirms. The text comes in
 * and goes back as "text", the pauses as "start" and "end" (seconds), and the synthesized work, once
 * there is one, as "data".
 */
public class SingleSyncActivity extends BaseActivity implements BaseSynthesizer.SynthesizerManageListener {

    static final int MAX_LENGTH = 300;
    /** The pause lengths a tap on the start or end label steps through, in seconds. */
    static final float[] PAUSES = {0f, 0.5f, 1f, 2f, 3f};

    TextView mTitleTv;
    TextView mStartTv;
    TextView mEndTv;
    TextView mSizeTv;
    EditText mInputEt;
    TextView mPlayTv;

    /**
     * Both stay within 0..PAUSES.length-1, kept there by indexOf and by the modulo step in
     * onClick.
     */
    int startIndex;
    int endIndex;
    /**
     * True from the start of a synthesis until onSynthesizeEnd or stopAll. onSynthesizeEnd ignores
     * a result that arrives after the flag was cleared.
     */
    boolean synthesizing;
    /** The text the last synthesis was made of; a changed text is synthesized again. */
    String syncedText;
    MusicInfo syncedData;
    AudioTrackPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_sync;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("单句合成");
        // A pause that is not in PAUSES, such as 1.5, maps to index 0, so it comes back as 0
        // seconds.
        startIndex = indexOf(getIntent().getFloatExtra("start", 0f));
        endIndex = indexOf(getIntent().getFloatExtra("end", 0f));
        String text = getIntent().getStringExtra("text");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text pasted or restored beyond MAX_LENGTH is cut back. The delete fires
                // afterTextChanged again, which then finds the text within the limit and only
                // updates the counter.
                if (s.length() > MAX_LENGTH) {
                    s.delete(MAX_LENGTH, s.length());
                }
                mSizeTv.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        // The watcher is added before setText, so the length limit and the counter also apply to
        // the incoming text.
        mInputEt.setText(text == null ? "" : text);
        updatePauses();
    }

    private static int indexOf(float pause) {
        for (int i = 0; i < PAUSES.length; i++) {
            if (PAUSES[i] == pause) return i;
        }
        return 0;
    }

    private void updatePauses() {
        mStartTv.setText(String.format("开头停顿%s秒", formatPause(PAUSES[startIndex])));
        mEndTv.setText(String.format("结尾停顿%s秒", formatPause(PAUSES[endIndex])));
    }

    private static String formatPause(float pause) {
        // Whole values drop the decimal: 1.0 shows "1", while 0.5 stays "0.5".
        return pause == (int) pause ? String.valueOf((int) pause) : String.valueOf(pause);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                stopAll();
                finish();
                break;
            case R.id.m_start_tv:
                // Each tap advances one step and wraps around: from 3 seconds (index 4), the next
                // tap gives 0.
                startIndex = (startIndex + 1) % PAUSES.length;
                updatePauses();
                break;
            case R.id.m_end_tv:
                endIndex = (endIndex + 1) % PAUSES.length;
                updatePauses();
                break;
            case R.id.m_play_tv:
                togglePlay();
                break;
            case R.id.m_sure_tv:
                // The text is trimmed before the empty check and before it is compared with
                // syncedText.
                String text = mInputEt.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    ToastUtils.show(this, "请输入文本");
                    return;
                }
                stopAll();
                Intent data = new Intent();
                data.putExtra("text", text);
                data.putExtra("start", PAUSES[startIndex]);
                data.putExtra("end", PAUSES[endIndex]);
                // The synthesis goes back only if it was made from exactly this trimmed text.
                // Otherwise the caller gets the text and pauses without "data".
                if (text.equals(syncedText)) {
                    data.putExtra("data", syncedData);
                }
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Stops what plays or synthesizes (a second tap); otherwise plays the last synthesis of the same text, or
     * synthesizes the text first.
     */
    private void togglePlay() {
        if (synthesizing || (player != null && player.isPlaying())) {
            stopAll();
            return;
        }
        String text = mInputEt.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            ToastUtils.show(this, "请输入文本");
            return;
        }
        // The cache is reused only when the text matches and the synthesis left a PCM path in
        // genre.
        if (text.equals(syncedText) && syncedData != null && syncedData.genre != null) {
            play(syncedData.genre);
            return;
        }
        MusicInfo info = new MusicInfo();
        info.artist = text;
        // The cache is cleared first, so a failed or cancelled synthesis leaves no old result
        // matched to the new text.
        syncedText = null;
        syncedData = null;
        synthesizing = true;
        mPlayTv.setText("合成中…");
        BaseSynthesizer synthesizer = SynthesizerManage.instance(this);
        synthesizer.setSynthesizerManageListener(this);
        // Sets isOnlySync, isMulti and mTaskId on the shared instance before start; nothing here
        // restores them afterwards.
        synthesizer.isOnlySync = true;
        synthesizer.isMulti = false;
        synthesizer.mTaskId = "";
        synthesizer.start(info);
    }

    /**
     * Plays the synthesized voice, 16000 Hz mono 16-bit PCM.
     */
    private void play(String pcmPath) {
        // One player is created on first use and reused; open hands it each new source.
        if (player == null) {
            player = new AudioTrackPlayer();
        }
        mPlayTv.setText("试听");
        player.open(new RandomAccessAudioSource(pcmPath, 16000, 1, 16));
    }

    private void stopAll() {
        if (synthesizing) {
            synthesizing = false;
            SynthesizerManage.instance(this).cancel();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        mPlayTv.setText("试听");
    }

    @Override
    public void onSynthesizeRange(int start, int length) {
    }

    @Override
    public void onSynthesizePlayProgress(int playProgress) {
    }

    @Override
    public void onSynthesizeBufferProgress(int percent) {
    }

    @Override
    public void onSynthesizePause() {
    }

    @Override
    public void onSynthesizePlaying() {
    }

    /**
     * Runs on the synthesizer's thread; a finished synthesis is kept and played on the UI thread.
     */
    @Override
    public void onSynthesizeEnd(final int status, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stopAll clears synthesizing before cancelling, so a late end is dropped here
                // instead of playing.
                if (!synthesizing) return;
                synthesizing = false;
                BaseSynthesizer synthesizer = SynthesizerManage.instance(SingleSyncActivity.this);
                if (status != 0) {
                    mPlayTv.setText("试听");
                    ToastUtils.show(SingleSyncActivity.this, "合成异常，请检查网络后或者切换其他发言人后重试！");
                    return;
                }
                // The result is read from mTtsData after savePcmFileAndDeleteSrcFile. syncedText
                // comes from its artist field, which togglePlay set to the trimmed text.
                synthesizer.savePcmFileAndDeleteSrcFile();
                syncedData = synthesizer.mTtsData;
                syncedText = syncedData.artist;
                // Without a PCM path nothing plays, and only the button label resets.
                if (syncedData.genre != null) {
                    play(syncedData.genre);
                } else {
                    mPlayTv.setText("试听");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops before terminate releases the player.
        stopAll();
        if (player != null) {
            player.terminate();
        }
    }
}
