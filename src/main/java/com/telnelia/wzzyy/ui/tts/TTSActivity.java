/*
 * Lets the user edit text, preview it as synthesized speech over optional background music, and
 * send it on to a details screen once synthesis is complete. The play button goes through
 * checkPaymentAndSynthesize and parsePauseTags to startSynthesis, which runs a content check on a
 * worker thread and then starts the shared SynthesizerManage singleton; the first buffer callback
 * posts MSG_START_PLAY, and mHandler plays the PCM file and the music on the main thread. The
 * compose button goes through startPlayback instead, which either reuses audio already produced or
 * synthesizes with a progress dialog, and onSynthesizeEnd then calls openSettings. The two paths
 * share mIsSynthesizing, mNavigatingAway, and the manager's mTotalBufferProgress and isWorking,
 * and each text, speed or voice change resets those so stale audio is not reused.
 */
package com.telnelia.wzzyy.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DiscountUtils;
import lib.base.util.PreferenceStore;
import com.telnelia.wzzyy.common.ScreenUtils;
import app.util.SdCardHelper;
import app.util.SharedDataPrefs;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.CircleProgressDialog;
import com.telnelia.wzzyy.dialog.CoinChargeDialog;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.dialog.SvipDialog2;
import com.telnelia.wzzyy.dialog.TextLimitDialog;
import com.telnelia.wzzyy.update.UpdateManager;
import com.telnelia.wzzyy.player.AudioPlayer;
import com.telnelia.wzzyy.player.PcmPlayer2;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.DelayTimeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;

//TTS主体类
public class TTSActivity extends BaseActivity implements BaseSynthesizer.SynthesizerManageListener, PcmPlayer2.PcmListener, DelayTimeView.ProgressListener {

    /**
     * onActivityResult compares this value with the result code, not the request code, so a
     * returning screen must set it as its result.
     */
    public static final int REQUEST_INPUT_TEXT = 101;
    /**
     * Message codes for mHandler; MSG_START_PLAY leads to MSG_SYNTHESIZE after the leading pause,
     * and MSG_STOP_PLAY or a finished synthesis leads to MSG_PLAY_FINISHED after the trailing
     * pause.
     */
    public static final int MSG_START_PLAY = 102;
    public static final int MSG_STOP_PLAY = 103;
    public static final int MSG_SYNTHESIZE = 104;
    public static final int MSG_PLAY_FINISHED = 105;
    /**
     * Preference keys: onPause writes the trimmed text and cursor position under them, and
     * initInputText reads both back.
     */
    public static final String KEY_TTS_TEXT = "tts_text";
    public static final String KEY_TTS_POSITION = "tts_position";
    @BindView(R.id.m_anchor_iv)
    ImageView mAnchorIv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.m_speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.content)
    EditText mInputEt;
    @BindView(R.id.text_size)
    TextView mTextSizeTv;
    @BindView(R.id.m_music_name_tv)
    TextView mMusicNameTv;
    @BindView(R.id.m_play_tv)
    TextView mPlayBtn;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_tag_iv)
    ImageView mTagIv;
    @BindView(R.id.tts_panel)
    RelativeLayout mTTSPanel;
    @BindView(R.id.delay_panel)
    LinearLayout mDelayPanel;
    @BindView(R.id.pause)
    DelayTimeView delayView;
    @BindView(R.id.m_progress_tv)
    TextView mProgressTv;
    @BindView(R.id.ttsline)
    View ttsLine;

    /**
     * Created on first use by showSynthesizingDialog and reused after that;
     * onSynthesizeBufferProgress updates it and onSynthesizeEnd dismisses it.
     */
    CircleProgressDialog mProgressDialog;
    /**
     * Seconds of pause tags that parsePauseTags strips from the start and end of the text; the
     * leading value delays MSG_SYNTHESIZE, the trailing value delays MSG_PLAY_FINISHED, and both
     * go to the details screen as "start" and "end".
     */
    float mLeadingPauseSec;
    float mTrailingPauseSec;
    /**
     * Read from "isShowYZS"; while it is false, refreshAnchor replaces any voice id containing
     * "xzs" or "yzs" with "al_sijia".
     */
    boolean mIsYzsShown;
    /**
     * The "type" extra from the launching intent; when it is non-empty, openSettings sets
     * downloadState to 6 on the data it passes on.
     */
    String mPageType;
    /**
     * Set by the layout listener once the keyboard is detected, so panels are restored only when
     * the keyboard really goes from shown to hidden.
     */
    private boolean mKeyboardShown = false;
    private View mRootView;
    private AudioPlayer mAudioPlayer;// 本地音频播放器
    /**
     * One task object reused for every run: artist holds the text to speak, fileSize its length,
     * and remotePath the voice name used for pricing.
     */
    private MusicInfo mTtsData = null;
    private Boolean mSwitchFlag = false;
    /**
     * True while the compose flow or a screen change is under way; it stops a preview from
     * starting on the first buffer, suppresses the check-next dialog, and makes onSynthesizeEnd
     * open the details screen.
     */
    private boolean mNavigatingAway = false;
    /**
     * Set to true only in onSynthesizeBufferProgress when the preview starts, and cleared by stop,
     * finish, error and compose paths; the play button uses it to decide between starting and
     * stopping.
     */
    private boolean mIsSynthesizing = false;
    /**
     * Set by MSG_STOP_PLAY during synthesis so that a later onFinished does not schedule the
     * end-of-play dialog, and cleared again when MSG_SYNTHESIZE starts playback.
     */
    private boolean mIsCanceled = false;
    private int mIndex;
    /**
     * Resolved by loadSelectedMusic from the stored background music name; MSG_START_PLAY plays
     * its localPath when the file exists.
     */
    private DownloadTask mSelectedMusic;
    /**
     * The full text of the last request the scan blocked; later text that contains it is rejected
     * at once without a network call.
     */
    private String mLastCheckedText;
    /**
     * Plays the raw PCM file written by the synthesizer and reports back through the PcmListener
     * interface.
     */
    private PcmPlayer2 mSynthesizer;//PCM播放
    private CommonTipsDialog mTipDialog;
    /**
     * The priced confirmation dialog appears only on the first over-limit request in this
     * activity; after that, both flows check the balance directly and skip the dialog.
     */
    private boolean mPriceDialogShown = false;
    private boolean mIsRetrying = false;
    /**
     * Default limits, replaced from ConfigManager in initViews before any text watcher reads them.
     */
    private int mMaxTextLength = 20000;// 默认最大可输入字符数
    private int mFreeLength = 5000;// 默认免费字数
    /**
     * Set by the back icon and cleared by openSettings; onDestroy deletes the synthesized files
     * only when it is still true.
     */
    private boolean mShouldCleanup;
    /**
     * Created as the activity is constructed, so messages run on the main thread; worker threads
     * and callbacks post here to change views and players.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_PLAY:
                    mIsRetrying = false;
                    mNavigatingAway = false;
                    // Speech starts only after the leading pause; for example, a text that begins
                    // with "[1秒]" gives mLeadingPauseSec 1.0, so MSG_SYNTHESIZE arrives 1000 ms
                    // after this message.
                    mHandler.sendEmptyMessageDelayed(MSG_SYNTHESIZE, (long) (mLeadingPauseSec * 1000));
                    mPlayBtn.setText(R.string.click_pause);
                    //关闭合成中提示
                    mLoadingDialog.dismissIfShowing();
                    // 有背景音乐
                    if (mSelectedMusic != null && mSelectedMusic.localPath != null) {
                        if (mAudioPlayer == null) {
                            mAudioPlayer = new AudioPlayer();
                        }
                        // 预置音乐检查
                        if (mSelectedMusic.localPath.contains("免费音乐")) {
                            mSelectedMusic.localPath = StoragePaths.musicDirPath() + "diamond.wav";
                        }
                        // When the music file is missing, the speech plays without background
                        // music and no error is shown.
                        if (FileUtils.isFileExist(mSelectedMusic.localPath)) {
                            mAudioPlayer.play(mSelectedMusic.localPath);
                        }
                    }
                    break;
                case MSG_STOP_PLAY:
                    // The players are stopped and the shared task cancelled only while a preview
                    // is running; otherwise this message only clears pending work and resets the
                    // button through finishPlayback.
                    if (mIsSynthesizing) {
                        mIsCanceled = true;
                        if (mSynthesizer != null) {
                            mSynthesizer.stop();
                        }
                        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                            mAudioPlayer.stop();
                        }
                        //关闭之后删除合成任务
                        SynthesizerManage.instance(TTSActivity.this).cancel();
                    }
                    // All pending messages are removed before finishPlayback, so the
                    // MSG_PLAY_FINISHED it posts is kept while any earlier start or synthesize
                    // message is dropped.
                    mHandler.removeCallbacksAndMessages(null);
                    finishPlayback(false);
                    mIsSynthesizing = false;
                    break;
                case MSG_SYNTHESIZE:
                    mIsCanceled = false;
                    //播放合成的PCM数据
                    if (mSynthesizer == null) {
                        mSynthesizer = new PcmPlayer2(TTSActivity.this);
                    }
                    // Plays the PCM file under the temp directory; startPlayback also checks for
                    // this file to decide whether synthesized audio still exists.
                    mSynthesizer.play(StoragePaths.tmpDirPath() + "synthesizer.pcm");
                    break;
                case MSG_PLAY_FINISHED:
                    // The music player is dropped after it stops, so finishPlayback posts nothing
                    // more until MSG_START_PLAY creates a new player.
                    if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                        //最后停止播放
                        mAudioPlayer.stop();
                        mAudioPlayer = null;
                    }
                    // finishPlayback always stores a Boolean here; it is true only when onFinished
                    // reports a natural end, which triggers the check-next dialog unless the user
                    // is leaving for another screen.
                    boolean shouldRetry = (Boolean) msg.obj;
                    if (!mNavigatingAway && shouldRetry) {
                        com.telnelia.wzzyy.dialog.DialogUtils.showCheckNextDialog(TTSActivity.this);
                    }
                    if (mPlayBtn != null) {
                        mPlayBtn.setText(R.string.click_play);
                        mPlayBtn.invalidate();
                    }
                    break;
                // Posted from the worker thread in startSynthesis once the content check passes,
                // so the loading dialog is created and shown on the main thread.
                case 2000:
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(TTSActivity.this, "正在合成...");
                    }
                    mLoadingDialog.showDialog();
                    break;
            }
        }
    };

    /**
     * Cancels the shared synthesis task when the tip dialog is confirmed; cancelling the dialog
     * does nothing.
     */
    CommonTipsDialog.TipsCallback mTipListener = new CommonTipsDialog.TipsCallback() {
        @Override
        public void onConfirm() {
            SynthesizerManage.instance(TTSActivity.this).cancel();
        }

        @Override
        public void onCancel() {

        }
    };
    LoadingDialog mLoadingDialog;
    /**
     * The tag that the insert button puts at the cursor; onProgress rewrites it from the pause
     * slider, and it goes back to half a second when the keyboard closes.
     */
    String mPauseTag = "[0.5秒]";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts;
    }


    /**
     * Attaches the main text watcher and restores the text and cursor; it runs from initViews and
     * again on the "txtInput" bus event, and each call adds another watcher.
     */
    private void initInputText() {
        //文本框变化
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 每次输入新内容之后，停止合成并重置
                if (mIsSynthesizing) {
                    mHandler.sendEmptyMessage(MSG_STOP_PLAY);
                    SynthesizerManage.instance(TTSActivity.this).pauseSpeaking();
                }
                SynthesizerManage.instance(TTSActivity.this).mTotalBufferProgress = 0;
                SynthesizerManage.instance(TTSActivity.this).isWorking = false;
                //删除合成过的音频文件
                File deleteFile = new File(SynthesizerManage.instance(TTSActivity.this).getRawPcmFilePath());
                if (deleteFile.exists()) deleteFile.delete();
                String str = mInputEt.getText().toString();
                // Over-long text is cut to the limit; for example, with a limit of 20000, pasting
                // up to 20050 characters keeps the first 20000, and the setText call runs this
                // watcher again, which then passes the check.
                if (str.length() > mMaxTextLength) {
                    str = str.substring(0, mMaxTextLength);
                    mInputEt.setText(str);
                    DialogUtils.showSingleButtonDialog(TTSActivity.this, null,
                            "最多支持" + mMaxTextLength + "字，" + "您输入的字数超过最大字数，已经为您截断");
                }
                mTextSizeTv.setText(str.length() + "/" + mMaxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Text handed on by another screen (recognised, AI-written, a work's text) waits under "cache".
        String handed = (String) SharedDataPrefs.get(this, "cache", "");
        if (StringUtils.isNotEmpty(handed)) {
            PreferenceStore.getInstance(this).putString(KEY_TTS_TEXT, handed);
            SharedDataPrefs.put(this, "cache", "");
        }
        // 是否保存过输入文字内容
        String preText = PreferenceStore.getInstance(this).getString(KEY_TTS_TEXT);
        if (StringUtils.isNotEmpty(preText)) {
            mInputEt.setText(preText);
        }
        String preIndex = PreferenceStore.getInstance(this).getString(KEY_TTS_POSITION);
        // The cursor goes to the end of the text by default.
        int lastIndex = mInputEt.getText().toString().length();
        if (lastIndex < 0) {
            lastIndex = 0;
        }
        // The saved position is used only when it is strictly less than the text length; a saved
        // 12 with a 10-character text leaves the cursor at 10. onPause writes it from an int, so
        // it parses.
        if (StringUtils.isNotEmpty(preIndex) && !"".equals(preIndex.trim())) {
            int pos = Integer.parseInt(preIndex);
            if (pos < mInputEt.getText().length()) {
                lastIndex = Integer.parseInt(preIndex);
            }
        }
        // 显示上次保存的光标位置
        mInputEt.setSelection(lastIndex);
    }

    /**
     * Detects the soft keyboard from how much the root view shrinks, and while the keyboard is up
     * swaps the synthesis panel for the pause-insertion panel.
     */
    private void setupKeyboardListener() {
        // 监听根布局高度变化，判断软键盘是否弹出
        final View root = findViewById(R.id.root_view);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: with a 1920-pixel screen the threshold is 640, so a 1920-pixel window
                // whose root view has shrunk to 1000 pixels (difference 920) counts as the
                // keyboard being shown.
                int heightDiff = root.getRootView().getHeight() - root.getHeight();
                int keyboardThreshold = ScreenUtils.getScreenHeight(TTSActivity.this) / 3;

                if (heightDiff > keyboardThreshold) {
                    mKeyboardShown = true;
                    if (mTTSPanel != null) {
                        mTTSPanel.setVisibility(View.GONE);
                        ttsLine.setVisibility(View.GONE);
                        mDelayPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The panels are restored and the pause tag reset only on the change from
                    // shown to hidden, not on every layout pass without a keyboard.
                    if (mKeyboardShown) {
                        mPauseTag = "[0.5秒]";
                        mKeyboardShown = false;
                        if (mTTSPanel != null) {
                            mTTSPanel.setVisibility(View.VISIBLE);
                            ttsLine.setVisibility(View.VISIBLE);
                            mDelayPanel.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * The text limits must be set before any watcher is attached, because the watchers truncate
     * against mMaxTextLength; members who pass isNormalEnabled get the SVIP maximum instead.
     */
    @Override
    protected void initViews() {
        //设置就屏模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFreeLength = ConfigManager.getInstance(this).getFreeSaveTextSize();
        if (ChargeManager.getInstance(this).isNormalEnabled()) {
            mMaxTextLength = ConfigManager.getInstance(this).getSvipMaxTextSize();
        } else {
            mMaxTextLength = ConfigManager.getInstance(this).getMaxTextSize();
        }
        RxBus.get().register(this);
        mIsYzsShown = (Boolean) SharedDataPrefs.get(this, "isShowYZS", false);
        mTitleTv.setText("编辑内容");
        mPlayBtn.setText(R.string.click_play);
        // 剪贴板
        if (Build.VERSION.SDK_INT < 29) {
            if (AppSettings.getInstance(this).isClipboardEnable()) {
                //自动粘贴的开关打开的时候
                if (Build.VERSION.SDK_INT > 13) {
                    try {
                        String str = getClipboardText();
                        if (StringUtils.isNotEmpty(str)) {
                            mInputEt.append(str);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mInputEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Unlike the watcher in initInputText, this one posts MSG_STOP_PLAY on
                        // every edit, even when nothing is playing, and does not delete the raw
                        // PCM file.
                        mHandler.sendEmptyMessage(MSG_STOP_PLAY);
                        SynthesizerManage.instance(TTSActivity.this).mTotalBufferProgress = 0;
                        SynthesizerManage.instance(TTSActivity.this).isWorking = false;
                        SynthesizerManage.instance(TTSActivity.this).pauseSpeaking();
                        String str = mInputEt.getText().toString();
                        if (str.length() > mMaxTextLength) {
                            str = str.substring(0, mMaxTextLength);
                            mInputEt.setText(str);
                            com.telnelia.wzzyy.dialog.DialogUtils.showSingleButtonDialog(TTSActivity.this, null,
                                    "您输入的字数超过最大支持字数" + mMaxTextLength + "字，已经为您截短！");
                        }
                        mTextSizeTv.setText(str.length() + "/" + mMaxTextLength);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                initInputText();
            }
        } else {
            initInputText();
        }
        delayView.setProgressListener(this);
        // The counter is set after any restore or paste, because those ran before the counter view
        // existed in its final state.
        mTextSizeTv.setText(mInputEt.getText().length() + "/" + mMaxTextLength);
        mProgressTv = (TextView) findViewById(R.id.m_progress_tv);
        mPageType = getIntent().getStringExtra("type");
        // initSynthesizer resolves the voice, music and speed labels, and the keyboard listener is
        // attached last, once the views are ready.
        initSynthesizer();
        setupKeyboardListener();
    }

    @Override
    public void onTouchEnd() {
        mProgressTv.setVisibility(View.GONE);
    }

    @Override
    public void onStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    //初始化合成器
    void initSynthesizer() {
        // Resolves the voice first, because refreshAnchor may rewrite the voice id, then clears
        // old PCM output and creates the players; the music plays at 0.3 volume so it stays under
        // the speech.
        refreshAnchor();
        SynthesizerManage.instance(this).clearPcmFile();
        mSynthesizer = new PcmPlayer2(this);

        // 背景音乐播放器
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setVolume(0.3f);
        mTtsData = new MusicInfo();
        // The task object is created once here and reused; both pricing checks read its hidden and
        // favorite flags later.
        ChargeManager.getInstance(this).applyChargeState(mTtsData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The position is clamped to the new text; a returned position of 50 with 30 characters of
        // text puts the cursor at 30.
        if (resultCode == REQUEST_INPUT_TEXT) {
            mInputEt.setText(StringUtils.getCachedText());
            int middlePosition = data.getIntExtra("position", 0);
            if (middlePosition > mInputEt.getText().length()) {
                middlePosition = mInputEt.getText().length();
            }
            mInputEt.setSelection(middlePosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAll();
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        SynthesizerManage.instance(this).cancel();
        if (mSynthesizer != null) mSynthesizer.stop();
        if (mAudioPlayer != null) mAudioPlayer.stop();
        finishPlayback(false);
        mHandler.removeCallbacksAndMessages(null);
        // 合成文件清理，取消的就加删除
        if (mShouldCleanup) {
            // The manager's task fields localPath, genre and coverUrl are treated as file paths
            // here, and each file is deleted if present.
            MusicInfo cloudTask = SynthesizerManage.instance(this).mTtsData;
            if (cloudTask != null) {
                if (StringUtils.isNotEmpty(cloudTask.localPath)) {
                    File f = new File(cloudTask.localPath);
                    if (f.exists()) f.delete();
                }
                if (StringUtils.isNotEmpty(cloudTask.genre)) {
                    File f = new File(cloudTask.genre);
                    if (f.exists()) f.delete();
                }
                if (StringUtils.isNotEmpty(cloudTask.coverUrl)) {
                    File f = new File(cloudTask.coverUrl);
                    if (f.exists()) f.delete();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PreferenceStore.getInstance(this).putString(KEY_TTS_TEXT, mInputEt.getText().toString().trim());
        PreferenceStore.getInstance(this).putString(KEY_TTS_POSITION, String.valueOf(mInputEt.getSelectionStart()));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 版本失效则提示并退出
        if (!new UpdateManager(this).canUpdate()) {
            DialogUtils.showSingleButtonDialog(this, new CommonTipsDialog.TipsCallback() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.invalid_version));
        }
    }

    /**
     * Bus events on the "refresh" tag, delivered on the main thread; the action chooses what to
     * reload, and unknown actions are ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusMessage msg) {
        String action = msg.action;
        if (action.equals("finish")) {
            finish();
        } else if (action.equals("anchor")) {// 发音人
            refreshAnchor();
        } else if (action.equals("txtInput")) {
            initInputText();

        } else if (action.equals("speed")) {// 语速
            // A new speed makes earlier audio stale, so progress is reset and the raw PCM file
            // deleted, and the next compose synthesizes again.
            mSpeedTv.setText(getSpeedText());
            // 清除合成语音
            SynthesizerManage.instance(TTSActivity.this).mTotalBufferProgress = 0;
            File deleteFile = new File(SynthesizerManage.instance(TTSActivity.this).getRawPcmFilePath());
            if (deleteFile.exists()) deleteFile.delete();

        } else if (action.equals("music")) {// 音乐
            showMusicName(AppSettings.getInstance(this).getBackgroundMusicName());
            loadSelectedMusic();
        }
    }

    /**
     * An empty name shows the "empty" string and turns background music off; any other name is
     * shown and turns it on.
     */
    private void showMusicName(String musicName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(musicName) || "".equals(musicName)) {
                    mMusicNameTv.setText(getString(R.string.empty));
                    AppSettings.getInstance(TTSActivity.this).setBackgroundMusic(false);
                    return;
                }
                AppSettings.getInstance(TTSActivity.this).setBackgroundMusic(true);
                mMusicNameTv.setText(musicName);
            }
        });

    }

    //没有金币提示充值
    private void showInsufficientCoins(int coins) {
        // Does nothing when the local balance covers the cost; otherwise a logged-in user gets the
        // charge dialog, and anyone else gets a prompt to log in.
        if (SettingsStore.getInstance(this).getLocalCoinCount() < coins) {
            if (UserProfile.getInstance(this).isLoggedIn()) {
                CoinChargeDialog dialog = new CoinChargeDialog(this);
                dialog.setType(CoinChargeDialog.TYPE_NORMAL);
                dialog.setCoinCost(coins);
                dialog.show();
            } else {
                AskDialog dialog = new AskDialog(TTSActivity.this, getString(R.string.coin_not_enough), "请登陆后购买金币",
                        "登陆", "取消");
                dialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again on confirm because it may have changed while the
                        // dialog was open; the pre-login screen is used when available, otherwise
                        // the normal login screen.
                        if (UserProfile.getInstance(TTSActivity.this).isLoggedIn()) {
                            startActivity(new Intent(TTSActivity.this, ChargeActivity.class).putExtra("index", 0));
                            //去登陆
                        } else if (PreLoginActivity.isPreLoginAvailable(TTSActivity.this)) {
                            PreLoginActivity.start(TTSActivity.this);
                        } else {
                            LoginActivity.start(TTSActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * One handler for all buttons; the single Intent is filled in only by the cases that start
     * another screen.
     */
    @OnClick({R.id.m_back_iv, R.id.m_compose_tv, R.id.m_play_tv, R.id.m_insert_tv, R.id.m_try_tv,
            R.id.m_anchor_ll, R.id.m_speed_ll, R.id.m_delete_iv, R.id.m_music_ll, R.id.m_title_tv,
            R.id.m_example_ll})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                // The back icon sets mShouldCleanup before finishing, so onDestroy deletes the
                // files this session synthesized.
                SynthesizerManage.instance(this).cancel();
                if (mSynthesizer != null) mSynthesizer.stop();
                if (mAudioPlayer != null) mAudioPlayer.stop();
                mShouldCleanup = true;
                stopAll();
                finish();
                break;
            case R.id.m_play_tv:
            case R.id.m_try_tv:
                // Stops any other playback in the app before previewing, by posting "stop_play",
                // stopping PlayerService and resetting "loop_index" to -1.
                RxBus.get().post("refresh", new BusMessage("stop_play"));
                stopService(new Intent(this, PlayerService.class));
                SharedDataPrefs.put(this, "loop_index", -1);
                if (!StringUtils.isNotEmpty(mInputEt.getText().toString().trim())) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                    return;
                }
                hideKeyboard(this);
                // The button toggles: with no preview running and the manager idle it starts one,
                // otherwise it stops the preview and cancels the shared task.
                if (!mIsSynthesizing && !SynthesizerManage.instance(this).isWorking) {
                    mIsRetrying = false;
                    mHandler.removeMessages(MSG_START_PLAY);
                    mHandler.removeMessages(MSG_STOP_PLAY);
                    mTtsData.artist = mInputEt.getText().toString().trim(); //合成从此传入
                    mTtsData.fileSize = mTtsData.artist.length();
                    // An SVIP voice without isNormalEnabled goes through TextLimitDialog, and only
                    // its action callback continues, with the text cut to getSvipTextLimit; with a
                    // limit of 300, a 1000-character text sends its first 300 characters and
                    // fileSize 300.
                    if (AppSettings.getInstance(this).isSVipVoicePerson()) {
                        if (!ChargeManager.getInstance(this).isNormalEnabled()) {
                            TextLimitDialog limitDialog = new TextLimitDialog(this);
                            //直接试听，需要走SVIP截断计费逻辑
                            limitDialog.setContent(mInputEt.getText().toString().trim());
                            limitDialog.setCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    int limit = ConfigManager.getInstance(TTSActivity.this).getSvipTextLimit();
                                    String text = mInputEt.getText().toString().trim();
                                    if (text.length() > limit) {
                                        text = text.substring(0, limit);
                                        mTtsData.artist = text;
                                    } else {
                                        mTtsData.artist = text;
                                    }
                                    mTtsData.fileSize = mTtsData.artist.length();
                                    checkPaymentAndSynthesize();
                                }
                            });
                            limitDialog.show();
                            return;
                        } else {
                            mTtsData.artist = mInputEt.getText().toString().trim();
                            mTtsData.fileSize = mTtsData.artist.length(); //合成从此传入
                        }
                    } else {
                        mTtsData.artist = mInputEt.getText().toString().trim();
                        mTtsData.fileSize = mTtsData.artist.length();
                    }
                    //合成之前检查余额
                    checkPaymentAndSynthesize();
                } else {
                    // Stop branch: it cancels the task and stops both players without posting
                    // MSG_PLAY_FINISHED, so the button label is reset here directly.
                    mIsSynthesizing = false;
                    SynthesizerManage.instance(this).cancel();
                    if (mSynthesizer != null) {
                        mSynthesizer.stop();
                    }
                    if (mAudioPlayer != null) {
                        mAudioPlayer.stop();
                    }
                    mPlayBtn.setText(R.string.click_play);
                }
                break;
            case R.id.m_delete_iv:
                // Clearing goes through setText, which runs the text watcher and so also stops
                // synthesis and resets the counter.
                if (!StringUtils.isEmpty(mInputEt.getText().toString())) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("是否要清除文本？");
                    dialog.setPositiveButton("清除", 0, R.color.theme_color, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mInputEt.setText("");
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }

                break;

            // 音乐
            case R.id.m_music_ll:
                // The flag is set before the stop message so that the finish handling does not
                // show the check-next dialog while the music screen opens.
                mNavigatingAway = true;
                mHandler.sendEmptyMessage(MSG_STOP_PLAY);
                intent.setClass(this, SelectMusicActivity.class);
                startActivity(intent);

                break;
            // 插入等待时间
            case R.id.m_insert_tv:
                // The tag is inserted at the cursor, so the text watcher runs and clears any audio
                // already synthesized.
                int index = mInputEt.getSelectionStart();
                mInputEt.getText().insert(index, mPauseTag);

                break;

            // 发音人
            case R.id.m_anchor_ll:
                mHandler.sendEmptyMessage(MSG_STOP_PLAY);
                intent.setClass(this, AnchorActivity.class);
                startActivity(intent);

                break;
            // 语速
            case R.id.m_speed_ll:
                mHandler.sendEmptyMessage(MSG_STOP_PLAY);
                SpeedActivity.startForResult(this);

                break;
            // 合成
            case R.id.m_compose_tv:
                // For an SVIP voice, users who are not isNormalEnabled only see the SVIP dialog;
                // the others are logged to analytics with their user, voice and text length before
                // composing.
                if (AppSettings.getInstance(this).isSVipVoicePerson()) {
                    if (!ChargeManager.getInstance(this).isNormalEnabled()) {
                        SvipDialog2 dialog = new SvipDialog2(this);
                        dialog.show();
                        return;
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("appid", "peiyinapp");
                        map.put("userId", UserProfile.getInstance(this).userId);
                        map.put("voiceName", mAnchorNameTv.getText().toString());
                        map.put("isSvip", "1");
                        map.put("textSize", "" + mInputEt.getText().toString().length());
                        Analytics.logEventWithMap(this, "PLAY_SVIP", map);
                    }
                }
                RxBus.get().post("refresh", new BusMessage("stop_play"));
                stopService(new Intent(this, PlayerService.class));
                SharedDataPrefs.put(this, "loop_index", -1);
                // Fills the task from the current text and voice name; the voice name is what
                // AnchorManager prices by below.
                mTtsData.artist = mInputEt.getText().toString().trim();
                mTtsData.fileSize = mTtsData.artist.length();
                mTtsData.remotePath = mAnchorNameTv.getText().toString().trim();
                // Composing needs external storage mounted with some free space; zero or negative
                // free space stops here.
                if (!SdCardHelper.isExternalStorageMounted()) {
                    Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                long free = SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath());
                if (free <= 0) {
                    Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtils.isNotEmpty(mInputEt.getText().toString().trim())) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                    return;
                }
                // The text is free when the task is hidden or favorite, or when its length is at
                // most mFreeLength; with the default 5000, a 4800-character text composes at once,
                // while a 6000-character text is priced by voice and length, and price[0] is the
                // coin cost.
                if (mTtsData.hidden || mTtsData.fileSize <= mFreeLength || mTtsData.favorite) {
                    //检测充值
                    parsePauseTags();
                    startPlayback();
                } else {
                    AnchorManager manager = AnchorManager.instance();
                    int[] price = manager.getAnchorPriceById(mTtsData.remotePath, mTtsData.fileSize);
                    // Only the first over-limit compose shows the price dialog; price[0] fills the
                    // hint and mFreeLength fills both slots of the reminder.
                    if (!mPriceDialogShown) {
                        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.DialogStyle).create();
                        dlg.show();
                        mPriceDialogShown = true;
                        Window window = dlg.getWindow();
                        int windowSize[] = DensityUtils.getDialogSize(this);
                        final WindowManager.LayoutParams layParams = dlg.getWindow().getAttributes();
                        layParams.gravity = Gravity.CENTER;
                        layParams.width = windowSize[0];
                        layParams.height = windowSize[1];
                        window.setAttributes(layParams);
                        window.setContentView(R.layout.dialog_pay);//自定义的xml文件名
                        ((TextView) window.findViewById(R.id.hint)).setText(String.format(getString(R.string.pay_coins_total), price[0]));
                        ((TextView) window.findViewById(R.id.content)).setText(String.format(getString(R.string.payment_remind), mFreeLength, mFreeLength));
                        window.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消支付，则直接退出
                                dlg.dismiss();
                            }
                        });
                        window.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                                // On confirm, the balance is compared with price[0]; a shortfall
                                // opens the charge prompt, and otherwise the tags are stripped and
                                // compose continues. No coins are taken in this method.
                                if (price != null) {
                                    int price_coins = price[0];
                                    if (SettingsStore.getInstance(TTSActivity.this).getLocalCoinCount() < price_coins) {
                                        showInsufficientCoins(price_coins);
                                        return;
                                    }

                                    //扣除金币，开始合成
                                    parsePauseTags();
                                    startPlayback();
                                }
                            }
                        });
                    } else {
                        if (price != null) {
                            int price_coins = price[0];
                            if (SettingsStore.getInstance(TTSActivity.this).getLocalCoinCount() < price_coins) {
                                showInsufficientCoins(price_coins);
                                return;
                            }
                            //扣除金币，开始合成
                            parsePauseTags();
                            startPlayback();
                        }
                    }
                }

                break;
            case R.id.m_title_tv:
                // Any open tip dialog is dismissed first so that repeated taps do not stack
                // dialogs.
                if (mTipDialog != null) {
                    mTipDialog.dismissDialog();
                }
                showEditTips();
                break;
            case R.id.m_example_ll:
                intent.setClass(this, ExampleTxtActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void showEditTips() {
        // The dialog is built with a null first argument, and setEditTipShown records that the
        // tips have been seen.
        mTipDialog = new CommonTipsDialog(null, R.style.edittip_dlgalpha_anim);
        mTipDialog.setCancelable(true);
        mTipDialog.setTitle("编辑技巧");
        String msg = getString(R.string.tts_edit_tps);
        mTipDialog.showMessageWithRightButton(msg, getString(R.string.dialog_common_i_know));
        AppSettings.getInstance(this).setEditTipShown();
    }

    /**
     * Stops everything without posting MSG_PLAY_FINISHED, unlike MSG_STOP_PLAY, so the button
     * label is reset here; it is used when leaving the screen or after opening the details screen.
     */
    private void stopAll() {
        SynthesizerManage.instance(TTSActivity.this).cancel();
        mHandler.removeCallbacksAndMessages(null);
        mIsSynthesizing = false;
        if (mSynthesizer != null) {
            mSynthesizer.stop();
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
        mPlayBtn.setText(R.string.click_play);
    }

    //剪切板
    private String getClipboardText() {
        // Tries the first clip item as plain text, then as intent, HTML and URI-list types in that
        // order, and keeps the first non-empty text; it returns null when there is no clip or no
        // usable text.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        String text = null;
        if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            CharSequence getText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (getText != null) {
                text = getText.toString();
            }
        }
        if (StringUtils.isEmpty(text)) {
            if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)) {
                CharSequence getText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (getText != null) {
                    text = getText.toString();
                }
            }
        }
        if (StringUtils.isEmpty(text)) {
            if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                CharSequence getText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (getText != null) {
                    text = getText.toString();
                }
            }
        }
        if (StringUtils.isEmpty(text)) {
            if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                CharSequence getText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (getText != null) {
                    text = getText.toString();
                }
            }
        }
        return text;
    }

    // 去掉文本开头和结尾的停顿标签，并累计对应的等待时间
    private void parsePauseTags() {
        // Moves pause tags at the very start and end of mTtsData.artist into mLeadingPauseSec and
        // mTrailingPauseSec; tags in the middle stay in the text. Each match's group(1) must parse
        // as a float.
        List<String> matchedList = new ArrayList<>();
        Matcher sentenceMatcher = DiscountUtils.matchPauseTags(mTtsData.artist);
        while (sentenceMatcher.find()) {
            matchedList.add(sentenceMatcher.group(1));
        }
        String original = mTtsData.artist;
        mLeadingPauseSec = 0f;
        mTrailingPauseSec = 0f;
        // Leading tags are removed in match order while the text starts with "[" + number + "秒]";
        // the 3 extra characters are the bracket, 秒 and the closing bracket. If the matches are 1,
        // 0.5 and 2 in "[1秒][0.5秒]你好[2秒]", the leading pause becomes 1.5 and the text becomes
        // "你好[2秒]".
        for (int idx = 0; idx < matchedList.size() && original.startsWith("[" + matchedList.get(idx) + "秒]"); idx++) {
            original = original.substring(matchedList.get(idx).length() + 3);
            mLeadingPauseSec += Float.parseFloat(matchedList.get(idx));
        }
        // Trailing tags are removed from the last match backwards; continuing the example, "[2秒]"
        // is removed for a trailing pause of 2.0, then "0.5" is not at the end, so the loop stops
        // with "你好". A text that is only "[1秒]" becomes empty, with a leading pause of 1.0.
        for (int idx = matchedList.size() - 1; idx > -1 && original.endsWith("[" + matchedList.get(idx) + "秒]"); idx--) {
            original = original.substring(0, original.length() - matchedList.get(idx).length() - 3);
            mTrailingPauseSec += Float.parseFloat(matchedList.get(idx));
        }
        mTtsData.artist = original;
    }

    private String getSpeedText() {
        // The stored speed must be a number; 50 shows the default label, and any other value s is
        // shown as s/125 + 0.6, so 100 gives "1.40X" and 0 gives "0.60X".
        int speed = Integer.parseInt(AppSettings.getInstance(this).getVoiceSpeed());
        if (50 == speed) {
            return getString(R.string.read_speed);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(speed / 125f + 0.6f) + "X";
    }

    //第一步检查支付
    private void checkPaymentAndSynthesize() {
        // The preview counterpart of the compose pricing: it uses the same free rule, price dialog
        // and balance check, and shares mPriceDialogShown with it, but then calls startSynthesis
        // instead of startPlayback.
        mTtsData.remotePath = mAnchorNameTv.getText().toString().trim();
        if (mTtsData.hidden || mTtsData.fileSize <= mFreeLength || mTtsData.favorite) {
            //扣除金币，开始合成
            parsePauseTags();
            startSynthesis();
        } else {
            AnchorManager manager = AnchorManager.instance();
            int[] price = manager.getAnchorPriceById(mTtsData.remotePath, mTtsData.fileSize);
            if (!mPriceDialogShown) {
                final AlertDialog dlg = new AlertDialog.Builder(this, R.style.DialogStyle).create();
                dlg.show();
                mPriceDialogShown = true;
                Window window = dlg.getWindow();
                int windowSize[] = DensityUtils.getDialogSize(this);
                final WindowManager.LayoutParams layParams = dlg.getWindow().getAttributes();
                layParams.gravity = Gravity.CENTER;
                layParams.width = windowSize[0];
                layParams.height = windowSize[1];
                window.setAttributes(layParams);
                window.setContentView(R.layout.dialog_pay);
                ((TextView) window.findViewById(R.id.hint)).setText(String.format(getString(R.string.pay_coins_total), price[0]));
                ((TextView) window.findViewById(R.id.content)).setText(String.format(getString(R.string.payment_remind), mFreeLength, mFreeLength));
                window.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消支付，则直接退出
                        dlg.dismiss();
                    }
                });
                window.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        if (price != null) {
                            int price_coins = price[0];
                            if (SettingsStore.getInstance(TTSActivity.this).getLocalCoinCount() < price_coins) {
                                showInsufficientCoins(price_coins);
                                return;
                            }
                            //扣除金币，开始合成
                            parsePauseTags();
                            startSynthesis();
                        }
                    }
                });
            } else {
                if (price != null) {
                    int price_coins = price[0];
                    if (SettingsStore.getInstance(TTSActivity.this).getLocalCoinCount() < price_coins) {
                        showInsufficientCoins(price_coins);
                        return;
                    }
                    //扣除金币，开始合成
                    parsePauseTags();
                    startSynthesis();
                }
            }
        }
    }

    /*本地播放合成数据完毕*/
    private void finishPlayback(boolean withRetryDialog) {
        // Ends a preview; the end message is posted only while a music player exists, delayed by
        // the trailing pause, so a trailing pause of 2.0 gives 2000 ms of silence before the
        // button resets.
        SynthesizerManage.instance(TTSActivity.this).pauseSpeaking();
        mIsSynthesizing = false;
        if (mAudioPlayer != null) {
            Message msg = new Message();
            msg.obj = withRetryDialog;
            msg.what = MSG_PLAY_FINISHED;
            mHandler.sendMessageDelayed(msg, (long) (mTrailingPauseSec * 1000));
        }
    }

    /*开始本地合成*/
    private void startSynthesis() {
        // The content check makes a blocking network call, so it runs on a new thread, and only a
        // result of 0 starts the manager; a blocked text shows the sensitivity dialog on the UI
        // thread. The check reads the editor text, not the possibly truncated or stripped
        // mTtsData.artist.
        mNavigatingAway = false;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int checkRet = checkContentSafety(mInputEt.getText().toString());
                        if (checkRet == 0) {
                            mHandler.sendEmptyMessage(2000);
                            // The listener is attached before start so the first buffer callback
                            // reaches onSynthesizeBufferProgress and starts the preview.
                            SynthesizerManage.instance(TTSActivity.this).setSynthesizerManageListener(TTSActivity.this);
                            SynthesizerManage.instance(TTSActivity.this).start(mTtsData);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showSingleButtonDialog(TTSActivity.this, new CommonTipsDialog.TipsCallback() {
                                        @Override
                                        public void onConfirm() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, getString(R.string.sensitivity_remind));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }//end of run
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文本内容安全检测，返回0表示通过，1表示包含违规内容
    private int checkContentSafety(String content) throws Exception {
        // Returns 0 when the text may be synthesized and 1 when it is blocked; texts shorter than
        // the configured check size pass without a network call.
        int textCheckSize = ConfigManager.getInstance(this).getTextCheckSize();//获取要校验长度
        if (content.length() < textCheckSize) {
            Logger.info(TAG, "Words to short, pass directly.");
            return 0;
        }
        // Any text that contains the last blocked text is rejected at once, so small edits around
        // blocked text do not trigger a new scan.
        if (!StringUtils.isEmpty(mLastCheckedText) && content.contains(mLastCheckedText)) {//原始文本
            Logger.info(TAG, "The same words, return illegal direct.");
            return 1;
        }
        int textCheckFlag = ConfigManager.getInstance(this).getTextCheckFlag();
        String personID = AppSettings.getInstance(this).getVoicePersonId();
        // Each voice id prefix has its own bit in the configured flag, and a clear bit skips the
        // scan: 0x1 for "bd_", 0x4 for "xzs_", 0x8 for "al_", 0x2 for "tx_", 0x10 for "soft_",
        // 0x20 for "sbc_". The prefixes are matched with contains, in this order, and ids that
        // match none are always scanned.
        if (personID.contains("bd_")) {
            if ((textCheckFlag & 0x1) == 0) {
                return 0;
            }
        } else if (personID.contains("xzs_")) {
            if ((textCheckFlag & 0x4) == 0) {
                return 0;
            }
        } else if (personID.contains("al_")) {
            if ((textCheckFlag & 0x8) == 0) {
                return 0;
            }
        } else if (personID.contains("tx_")) {
            if ((textCheckFlag & 0x2) == 0) {
                return 0;
            }
        } else if (personID.contains("soft_")) {
            if ((textCheckFlag & 0x10) == 0) {
                return 0;
            }
        } else if (personID.contains("sbc_")) {
            if ((textCheckFlag & 0x20) == 0) {
                return 0;
            }
        }
        String content2 = content;

        // Text longer than the check size is halved at random before sending, and the half is
        // capped at 5000 characters; a 9000-character text sends either its first or its last
        // 4500. Text exactly at the check size is sent whole.
        if (content.length() > textCheckSize) {
            int cnt = new Random().nextInt(2) + 0;
            int half = content.length() / 2;
            if (cnt == 0) {
                content2 = content.substring(0, half);
            } else {
                content2 = content.substring(half, content.length());
            }
        }
        if (content2.length() > 5000) {
            content2 = content2.substring(0, 5000);
        }
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");
        // A new client is built for every check, which runs on the calling worker thread.
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        // 指定api返回格式
        textScanRequest.setAcceptFormat(FormatType.JSON);
        textScanRequest.setHttpContentType(FormatType.JSON);
        // 指定请求方法
        textScanRequest.setMethod(MethodType.POST);
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-shanghai");
        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        // A random id tags the single task in this request.
        task1.put("dataId", UUID.randomUUID().toString());
        // Pause tags, leftover brackets and line breaks are removed so the scan sees only the
        // spoken words.
        content2 = content2.replaceAll("\\[0.5秒]", "");
        content2 = content2.replaceAll("\\[1秒]", "");
        content2 = content2.replaceAll("\\[", "");
        content2 = content2.replaceAll("]", "");
        content2 = content2.replaceAll("\n", "");
        content2 = content2.replaceAll("\r", "");
        content2 = content2.trim();
        task1.put("content", content2);
        tasks.add(task1);
        JSONObject data = new JSONObject();
        // The request body has the form
        // {"scenes":["antispam"],"tasks":[{"dataId":…,"content":…}]}, sent as UTF-8 JSON.
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        // 连接与读取超时
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);
        try {
            // Any HTTP failure, non-200 code or exception ends at the final return 0, so synthesis
            // goes ahead.
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        JSONObject res = (JSONObject) taskResult;
                        if (200 == res.getInteger("code")) {
                            JSONArray sceneResults = res.getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                                String label = ((JSONObject) sceneResult).getString("label");
                                String textCheck = ConfigManager.getInstance(this).getTextCheck();
                                // An empty configured word list passes every text; otherwise the
                                // list is split on "|".
                                if (StringUtils.isEmpty(textCheck))//敏感词检测为空
                                {
                                    return 0;
                                }
                                String[] words = textCheck.split("\\|");
                                Logger.warn(TAG, "String check result: " + sceneResults);
                                // A text is blocked only when the suggestion is "block" and the
                                // label contains a configured word; with the list "x|y" and label
                                // "y" the whole original text is cached in mLastCheckedText and 1
                                // returned. A "block" with no matching word returns 0 at once,
                                // without looking at later results.
                                if ("block".equals(suggestion)) {
                                    for (String word : words) {
                                        if (label.contains(word)) {
                                            Logger.warn(TAG, "Block content.");
                                            mLastCheckedText = content;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //删除合成的音频文件，刷新发音人
    private void refreshAnchor() {
        // Makes the stored voice id usable before showing it: hidden voice families and disabled
        // "sbc" voices fall back to "al_sijia", then the name, icon, tags, music and speed labels
        // are refreshed from settings.
        if (!mIsYzsShown) {
            String personID = AppSettings.getInstance(this).getVoicePersonId();
            if (personID.contains("xzs") || personID.contains("yzs")) {
                AppSettings.getInstance(this).setVoicePersonId("al_sijia");
            }
        }

        if (!ConfigManager.getInstance(this).isSbcEnable() && AppSettings.getInstance(this).getVoicePersonId().contains("sbc")) {
            AppSettings.getInstance(this).setVoicePersonId("al_sijia");

        }
        String name = AnchorManager.instance().getAnchorNameById(AppSettings.getInstance(this).getVoicePersonId());
        AppSettings.getInstance(this).setVoicePersonName(name);
        // 图标
        if (AnchorManager.instance().getAnchorByName(name) != null) {
            int id = AnchorManager.instance().getAnchorByName(name).getIcon();
            if (-1 != id) {
                mAnchorIv.setImageResource(id);
            } else {
                mAnchorIv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            mAnchorIv.setImageResource(R.drawable.avatar_default);
        }
        // When the label differs from both "主播" and the new name, the voice is treated as changed:
        // progress is reset, the speed goes back to 50 and the raw PCM file is deleted so old
        // audio is not reused.
        if (!"主播".equals(mAnchorNameTv.getText()) && !name.equals(mAnchorNameTv.getText())) {
            //重新选择了发音人
            //清除合成语音
            SynthesizerManage.instance(TTSActivity.this).mTotalBufferProgress = 0;
            //恢复默认语速
            AppSettings.getInstance(this).setVoiceSpeed(50);
            File deleteFile = new File(SynthesizerManage.instance(TTSActivity.this).getRawPcmFilePath());
            if (deleteFile.exists()) deleteFile.delete();
        }
        mAnchorNameTv.setText(name);
        // 清除合成语音
        if (AppSettings.getInstance(TTSActivity.this).isVoiceEmotionEnabled()) {
            SynthesizerManage.instance(TTSActivity.this).mTotalBufferProgress = 0;
            // 恢复默认语速
            AppSettings.getInstance(TTSActivity.this).setVoiceSpeed(50);
        }
        if (AppSettings.getInstance(this).isSVipVoicePerson()) {
            mTagIv.setImageResource(R.mipmap.icon_anchor_svip);
        } else {
            mTagIv.setImageResource(R.mipmap.icon_anchor_tag);
        }
        // 音乐
        showMusicName(AppSettings.getInstance(this).getBackgroundMusicName());
        loadSelectedMusic();
        mSpeedTv.setText(getSpeedText());
    }

    //合成的时候的dialog
    private void showSynthesizingDialog() {
        // Runs on the UI thread because startPlayback calls it from its worker thread; each show
        // resets the progress to 0, and touches outside the dialog do not close it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new com.telnelia.wzzyy.dialog.CircleProgressDialog(TTSActivity.this);
                }
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setProgress(0);
                mProgressDialog.show();
            }
        });

    }

    /**
     * Called when the preview finishes playing; a cancelled preview skips finishPlayback, and a
     * natural end passes true so the check-next dialog appears.
     */
    @Override
    public void onFinished() {
        mIsSynthesizing = false;
        if (!mIsCanceled) {
            finishPlayback(true);

        }

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(String error) {

    }

    /**
     * Handles the pause slider, not synthesis: progress / 10 gives seconds, so 25 gives the tag
     * "[2.5秒]" and the label "停顿2.5秒". Values above 97 jump to 100, giving "[10秒]" and the fixed
     * label "停顿10秒".
     */
    @Override
    public void onProgress(int progress) {
        if (progress > 97) {
            progress = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        String value1 = "" + progress;
        float value = AppUtils.divideDecimal(value1, "10", 2);
        String part = AppUtils.formatNumber("#.##", "" + value);
        mPauseTag = "[" + part + "秒]";
        if (value < 10.0f) {
            mProgressTv.setText("停顿" + AppUtils.formatNumber("0.0", "" + value) + "秒");
        } else {
            mProgressTv.setText("停顿10秒");
        }
    }

    /**
     * Updates the progress dialog on the UI thread; the first buffer while idle, not leaving and
     * not finishing starts the preview. A value of 200 never starts it, and in the compose flow
     * mNavigatingAway keeps the preview off.
     */
    @Override
    public void onSynthesizeBufferProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
            }
        });
        // 从未合成状态到开始本地合成，开始播放
        if (!mIsSynthesizing && !mNavigatingAway && !isFinishing() && progress != 200) {
            mIsSynthesizing = true;
            // Voice ids starting with "tx" wait 2000 ms before playback starts, the others 200 ms.
            if (AppSettings.getInstance(this).getVoicePersonId().startsWith("tx")) {
                mHandler.sendEmptyMessageDelayed(MSG_START_PLAY, 2000);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
            }
        }

    }

    @Override
    public void onSynthesizePlaying() {

    }

    @Override
    public void onSynthesizePlayProgress(final int progress) {

    }

    @Override
    public void onSynthesizePause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("TTSActivity", "onSynthesizePause");
                if (mNavigatingAway) {
                }
            }
        });
    }

    @Override
    public void onSynthesizeRange(int s, int e) {

    }

    // 合成完毕
    @Override
    public void onSynthesizeEnd(final int status, final String result) {
        // Runs on the UI thread; a nonzero status clears the synthesizing flag and shows a retry
        // message whose OK cancels the task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (status != 0) {
                        mIsSynthesizing = false;
                        new AlertDialog.Builder(TTSActivity.this, R.style.DialogStyle).setTitle(null)
                                .setMessage("合成异常，请检查网络后或者切换其他发言人后重试！")
                                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        onSynthesizePause();
                                        SynthesizerManage.instance(TTSActivity.this).cancel();
                                    }
                                }).show();
                        return;
                    }
                    if (status == 0) {
                        // 合成成功
                        SynthesizerManage.instance(TTSActivity.this).mTotalBufferProgress = 100;
                        SynthesizerManage.instance(TTSActivity.this).savePcmFileAndDeleteSrcFile();
                        // In the compose flow the user is waiting on the progress dialog, so a
                        // successful end goes straight to the details screen.
                        if (mNavigatingAway) {
                            openSettings();
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static final String TAG = TTSActivity.class.getSimpleName();

    /**
     * 跳合成详细页
     */
    private void openSettings() {
        // Clears the cleanup flag so onDestroy keeps the files the details screen needs, then
        // passes the manager's task and both pauses and stops all playback here.
        mShouldCleanup = false;
        MusicInfo data = SynthesizerManage.instance(this).mTtsData;
        if (!StringUtils.isEmpty(mPageType)) {
            data.downloadState = 6;
        }
        Intent intent = new Intent();
        intent.setClass(this, TTsSettingsActivity.class);
        intent.putExtra("key_tts_data", data);
        intent.putExtra("start", mLeadingPauseSec);//返回等待时间
        intent.putExtra("end", mTrailingPauseSec);
        startActivity(intent);
        stopAll();
    }

    /*进入合成：已合成完毕则跳转详情页，否则开始合成*/
    private void startPlayback() {
        // Setting mNavigatingAway first keeps buffer callbacks from starting a preview; any
        // preview already running is stopped.
        mNavigatingAway = true;
        if (mIsSynthesizing) {
            mIsSynthesizing = false;
            if (mSynthesizer != null) {
                mSynthesizer.stop();
            }
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
            }
        }
        // Without the temp PCM file, the manager's progress and working flag are reset so no
        // branch below treats missing audio as finished.
        boolean hasRawPcm = FileUtils.isFileExist(StoragePaths.tmpDirPath() + "synthesizer.pcm");
        if (!hasRawPcm) {
            SynthesizerManage.instance(this).mTotalBufferProgress = 0;
            SynthesizerManage.instance(this).isWorking = false;
        }
        // Three cases by progress: 100 or more saves the audio and opens details; 1 to 94 while
        // working shows the progress dialog and lets onSynthesizeEnd open details; when not
        // working it either synthesizes or reuses a finished raw file. Progress 95 to 99 while
        // working matches no branch and does nothing.
        if (SynthesizerManage.instance(this).mTotalBufferProgress >= 100) {
            SynthesizerManage.instance(this).pauseSpeaking();
            //合成内容已经录制完毕
            SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
            SynthesizerManage.instance(this).finishWhenBufferSuccess();
            SynthesizerManage.instance(this).cancel();

            openSettings();

        } else if (SynthesizerManage.instance(this).mTotalBufferProgress >= 1 && SynthesizerManage.instance(this).mTotalBufferProgress < 95
                && SynthesizerManage.instance(this).isWorking) {
            //合成中
            showSynthesizingDialog();

        } else if (!SynthesizerManage.instance(this).isWorking) {
            //未开始合成，点“进入合成”按钮的时候
            boolean isFinished = FileUtils.exists(SynthesizerManage.instance(this).getRawPcmFilePath());
            // No raw file yet, so synthesis runs after the same content check as a preview, but
            // with the progress dialog instead of the loading dialog.
            if (!isFinished) {
                /*开始合成*/
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int checkRet = checkContentSafety(mInputEt.getText().toString());
                                if (checkRet == 0) {
                                    showSynthesizingDialog();
                                    SynthesizerManage.instance(TTSActivity.this).setSynthesizerManageListener(TTSActivity.this);
                                    SynthesizerManage.instance(TTSActivity.this).start(mTtsData);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showSingleButtonDialog(TTSActivity.this, new CommonTipsDialog.TipsCallback() {
                                                @Override
                                                public void onConfirm() {

                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            }, getString(R.string.sensitivity_remind));
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "Next step: " + e.getMessage());
                            }
                        }//end of run
                    }).start();
                } catch (Exception e) {
                    Logger.error(TAG, "String check exception: " + e.getMessage());
                }
            } else {
                //合成已经完毕
                SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
                openSettings();
            }
        }
    }

    //隐藏键盘
    public static void hideKeyboard(Activity activity) {
        // Hides the keyboard of whichever view has focus; with no focused view nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Finds the stored music name, ignoring case, among hidden finished downloads and then shown
     * ones; if neither list has it, the bundled diamond track is substituted under the name
     * "免费音乐". An empty name clears the selection and turns music off.
     */
    protected void loadSelectedMusic() {
        ArrayList<DownloadTask> hidden = DownloadManager.getInstance(MyApplication.getContext()).getHiddenFinishedTasks();
        ArrayList<DownloadTask> shown = DownloadManager.getInstance(MyApplication.getContext()).getShownFinishedTasks();
        int hiddenCount = hidden.size();
        boolean isSelectedMusicExist = false;
        String bgName = AppSettings.getInstance(this).getBackgroundMusicName();
        if (StringUtils.isNotEmpty(bgName) && !"".equals(bgName)) {
            for (int k = 0; k < hiddenCount; k++) {
                DownloadTask task = hidden.get(k);
                if (task.name.equalsIgnoreCase(bgName)) {
                    mSelectedMusic = task;
                    isSelectedMusicExist = true;
                    break;
                }
            }
            if (!isSelectedMusicExist) {
                for (int k = 0; k < shown.size(); k++) {
                    DownloadTask task = shown.get(k);
                    if (task.name.equalsIgnoreCase(bgName)) {
                        mSelectedMusic = task;
                        isSelectedMusicExist = true;
                        break;
                    }
                }
            }
            // 预置音乐检查
            if (!isSelectedMusicExist && !StringUtils.isEmpty(bgName)) {
                DownloadTask noMusic = new DownloadTask();
                noMusic.name = "免费音乐";
                noMusic.score = 0;
                noMusic.taskFrom = DownloadTask.SourceType.Raw;
                noMusic.flags = R.raw.diamond;
                noMusic.localPath = StoragePaths.musicDirPath() + "diamond.wav";
                mSelectedMusic = noMusic;
                mMusicNameTv.setText("免费音乐");
                isSelectedMusicExist = true;
            }
            if (!isSelectedMusicExist) {
                mSelectedMusic = null;// 没找到文件，清除设置
                AppSettings.getInstance(this).setBackgroundMusic(false);
            } else {
                AppSettings.getInstance(this).setBackgroundMusic(true);
            }
        } else {
            mSelectedMusic = null;
            AppSettings.getInstance(this).setBackgroundMusic(false);

        }
        // The stored music path has the form "name;path"; when the name matches the selection, its
        // path is used, the temp PCM is deleted, and an existing temp MP3 is converted to PCM
        // again.
        if (mSelectedMusic != null && mSelectedMusic.localPath != null) {
            String joined = AppSettings.getInstance(this).getBackgroundMusicPath();
            if (!StringUtils.isEmpty(joined)) {
                String[] parts = joined.split(";");
                if (mSelectedMusic.name.equals(parts[0])) {
                    mSelectedMusic.localPath = parts[1];
                    File wavFile = new File(StoragePaths.tmpMp3Path() + ".pcm");
                    File mp3File = new File(StoragePaths.tmpMp3Path());
                    if (wavFile.exists()) {
                        wavFile.delete();
                    }
                    if (mp3File.exists()) {
                        FfmpegUtils.convertAudio(StoragePaths.tmpMp3Path(), StoragePaths.tmpMp3Path() + ".pcm", null);
                    } else {
                        // Without the temp MP3, Store tracks point at musicDir + name and Local
                        // tracks at musicDir + name + ".mp3", replacing the stored path; other
                        // sources keep it.
                        switch (mSelectedMusic.taskFrom) {
                            case Store:
                                mSelectedMusic.localPath = StoragePaths.musicDirPath() + mSelectedMusic.name;
                                break;
                            case Local:
                                mSelectedMusic.localPath = StoragePaths.musicDirPath() + mSelectedMusic.name + ".mp3";
                                break;
                        }
                    }
                }
            }
        }
    }

}
