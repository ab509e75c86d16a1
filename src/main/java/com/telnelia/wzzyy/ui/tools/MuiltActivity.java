/*
 * Runs a multi-voice dubbing screen whose list rows each pair a voice person with text. It can
 * preview one row (mode "0"), play all rows in turn (mode "1"), or compose all rows into one
 * merged file for the settings screen (mode "2"). Every path screens the text with scanText on a
 * worker thread and then starts the shared SynthesizerManage, whose callbacks come back here. In
 * modes "1" and "2", onSynthesizeEnd writes each finished row as a numbered mp3 segment, and
 * onSynthesizeFile then moves to the next row or merges them. The mode, completedItems,
 * controlQueue and index fields are shared by these callbacks and the uiHandler messages, so each
 * entry point resets them first.
 */
package com.telnelia.wzzyy.ui.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.InputCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.SoundCloneManager.audio.AudioMerger;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.config.TimeoutConfig;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.dialog.CustomDialog;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.InputDialog;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.dialog.MessageDialog2;
import com.telnelia.wzzyy.dialog.SynthesisDialog;
import com.telnelia.wzzyy.dialog.TextDialog;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.player.AudioPlayer;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.tts.AnchorActivity;
import com.telnelia.wzzyy.ui.tts.SpeedActivity;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity2;
import com.telnelia.wzzyy.ui.usercenter.CharacterActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.utils.SpeedFormatter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.DelayTimeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;

import app.util.DiscountUtils;
import app.util.PcmConverter;
import app.util.SdCardHelper;
import app.util.SharedDataPrefs;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

/**
 * =========================================
 * 多文本转语音
 * =========================================
 * Multi-voice synthesis: lists rows of text with a voice each, synthesizes the text of each voice
 * person in turn, merges the generated audio files and shows the outcome dialogs. Every play or
 * edit request first stops any playback that is already running.
 * This activity is its own listener for list item actions, synthesizer events and delay picks, so
 * those callbacks must be implemented here.
 */
public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.ProgressListener {

    /**
     * ButterKnife assigns these views when the activity binds its layout, activity_muilt from
     * getLayoutId. Until then they are null, which is why initView is the earliest place that uses
     * them.
     */
    @BindView(R.id.m_compose_tv)     TextView m_compose_tv;
    @BindView(R.id.m_music_name_tv)  TextView mMusicNameTv;
    @BindView(R.id.m_progress_tv)    TextView mProgressTv;
    @BindView(R.id.play_btn)         TextView mPlayBtn;
    @BindView(R.id.m_speed_tv)       TextView mSpeedTv;
    @BindView(R.id.m_multi_lv)       ListView mMultiLv;
    @BindView(R.id.root_view)        LinearLayout mRootView;
    @BindView(R.id.m_title_tv)       TextView mTitleTv;
    @BindView(R.id.m_root_ll)        LinearLayout mRootLl;
    @BindView(R.id.m_music_ll)       LinearLayout mMusicLl;
    @BindView(R.id.tts_panel)        LinearLayout mTTSPanel;
    @BindView(R.id.delay_panel)      LinearLayout mDelayPanel;
    @BindView(R.id.delay)            DelayTimeView delayView;

    public static final String TTS_FINNISH_PACKAGE = "com.my.peiyin.tts_finnish";
    /**
     * Created lazily by message 104 and reused afterwards. Several paths dismiss it only when it
     * is not null, because it may never have been shown.
     */
    LoadingDialog loadingDialog;
    /**
     * Sum of the lengths of all non-empty rows, recomputed by startSynthesis and by the play
     * button. Every progress percentage divides by it, so it must be set before the first progress
     * callback arrives.
     */
    int totalCharCount;
    int pendingCount;
    TextAdapter adapter;
    /**
     * speechRate holds the seconds of pause markers at the start of the first non-empty row, and
     * endTime those at the end of the last one. Both are set by computeTrimOffsets and passed to
     * the settings screen as "start" and "end".
     */
    float speechRate, endTime;
    /**
     * Row indices still waiting in a play-all run, in list order. startMultiPlay fills it;
     * onSynthesizeFile takes the next non-blank index from its head, and an empty queue means
     * every row has been synthesized.
     */
    ControlQueue controlQueue;

    /**
     * Pause marker in the same "[N秒]" form that the matcher recognises in row text. onProgress
     * rewrites it as the delay slider moves.
     */
    String delayText = "[0.5秒]";
    /**
     * Index of the row being edited. The value -1 means no row is selected; no real text length
     * or row can equal it.
     */
    int textLength = -1;
    // Action to retry after the "too frequent" dialog: 0 play, 1 compose, 2 play item at currentIndex
    private int pendingAction = 0;
    /**
     * The rows the adapter shows, each holding a voice name, id, text (intput), svip flag, emotion
     * and degree. initView and the txtInput2 event replace the list object with the one AppConfig
     * returns.
     */
    List<VoicePerson> voicePersons = new ArrayList<>();
    /**
     * Characters of rows already finished. Progress is completedCount over totalCharCount; for
     * example, 30 of 100 characters gives 30 percent.
     */
    int completedCount;
    /**
     * Set by runSynthesis while composing and cleared by synthesizeAsync and message 102. While it
     * is true, onSynthesizePlaying and onSynthesizeFrameEnd start no playback, so composing makes
     * no sound.
     */
    private boolean hasStarted = false;
    // 控制音频播放状态
    private boolean isPlaying = false;
    /**
     * True during a play-all run: startMultiPlay sets it, and message 110 or a second tap on the
     * play button clears it. Message 102 also reads it to choose its delay and to decide on
     * background music.
     */
    private boolean cancelRequested = false;
    // 背景音乐播放器
    private AudioPlayer audioPlayer;
    /**
     * Set by startMultiPlay so that only the first startSynthesis of a play-all run shows the
     * loading dialog; startSynthesis clears it straight away.
     */
    private boolean autoPlay = false;
    public static final int MSG_START = 105;
    public static final int MSG_PROGRESS = 106;
    public static final int MSG_PAUSE = 107;
    public static final int MSG_RESUME = 108;
    public static final int MSG_ERROR = 109;
    public static final int MSG_FINISH = 110;
    public static final int MSG_PLAY = 102;
    public static final int MSG_PREV = 103;
    public static final int MSG_STOP = 104;
    /**
     * Synthesis progress dialog used while composing. It is built once by showSynthesizingDialog
     * and dropped by launchTtsSettings, so the next compose builds a new one.
     */
    private SynthesisDialog progressDialog;
    private boolean isCompleted = false;
    private boolean isLoading = false;
    private AudioBean ttsData = null;
    /**
     * Last full text that scanText found blocked. A later text containing it is blocked again
     * without a new request.
     */
    private String lastText;

    private int mTimeout = 20000;
    /**
     * Each of these indices starts at -1, below any valid 0-based list position, so they match no
     * row until one is assigned. currentPosition and lastPlayedIndex are compared in message 102
     * to pick the delay before the next synthesis.
     */
    int currentPosition = -1;
    int lastVoiceIndex = -1;
    int lastPlayedIndex = -1;
    private boolean isRunning;
    /**
     * Background track found by loadMusicList; null means no music. Message 102 plays its
     * localPath.
     */
    private DownloadTask currentMusic;
    /**
     * "0" previews one row (playVoice), "1" plays all rows (play button), "2" composes (compose
     * button). onSynthesizeEnd, onSynthesizeFile and message 108 branch on it.
     */
    String mode = "0";
    /**
     * 当前播放的音频段序号: the index of the mp3 segment playing.
     */
    private int playingSegment = 0;
    // 已缓冲好的最后一段音频序号
    private int lastFrameIndex = 0;

    /**
     * Last progress percentage shown or stored as the synthesizer's buffer progress, from 0 to
     * 100.
     */
    int progressPercent = 0;

    /**
     * The handler is created with the no-argument constructor while the activity is being
     * constructed on the main thread, so its messages run there. Background threads post to it to
     * show dialogs and change playback state.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cases are raw message numbers. Callers send 102 to start music, 103 or 109 to
            // stop, 104 for the loading dialog, 105 or 106 to synthesize a row, 107 to pause, 108
            // to play segment 0 and 110 for end of playback.
            switch (msg.what) {
                //停止播放并清除合成文件
                case 103:
                    // Sent before leaving for the anchor, speed or music screens. A running
                    // playback is stopped and its PCM file cleared; pausePlayback and the flag
                    // reset run either way.
                    if (isPlaying) {
                        MediaInfo.getInstance().stop();
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                        SynthesizerManage.instance(MuiltActivity.this).clearPcmFile();
                    }
                    pausePlayback(false);
                    isPlaying = false;
                    break;

                //显示加载框
                case 104:
                    // startSynthesis sends this as 0x0068 at the start of a play-all run.
                    // playSegment also sends it when a segment ends before the next one has been
                    // synthesized, so the user sees waiting rather than silence.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(MuiltActivity.this);
                    }
                    loadingDialog.showDialog();
                    break;

                //暂停朗读
                case 107:
                    // Scheduled by onSynthesizeFile once the last segment starts, endTime seconds
                    // later, to pause the synthesizer's speaking.
                    isPlaying = false;
                    SynthesizerManage.instance(MuiltActivity.this).pauseSpeaking();
                    isPlaying = false;
                    break;

                //开始合成
                case 108:
                    // Playback of a new round always starts at segment 0. Play all plays once every
                    // voice is in its file.
                    if (mode.equals("1")) break;
                    playingSegment = 0;
                    playSegment(getMp3Path(playingSegment));
                    break;

                //停止播放
                case 109:
                    // Same as message 103 except that the synthesizer's PCM file is kept.
                    if (isPlaying) {
                        MediaInfo.getInstance().stop();
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                    }

                    pausePlayback(false);
                    isPlaying = false;
                    break;
                //播放结束
                case 110: {
                    // The background player is dropped, so the next message 102 builds a fresh
                    // one.
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop();
                        }
                        audioPlayer = null;
                    }

                    // msg.obj is Boolean.TRUE when the last segment finished with synthesis at 100
                    // percent, and Boolean.FALSE when a single-row playback ran out of audio.
                    boolean status = (boolean) msg.obj;
                    isPlaying = false;

                    // The "preview finished" tip appears only at the successful end of a play-all
                    // run and not while composing.
                    if (cancelRequested && !hasStarted && status) {
                        ConfirmDialog.show(MuiltActivity.this, "试听完成，请点击'保存作品'。");
                    }
                    // Clearing cancelRequested ends the play-all run, so the next tap on play
                    // starts a new run instead of stopping one.
                    cancelRequested = false;
                    if (mPlayBtn != null) {
                        mPlayBtn.setText(R.string.click_play);
                        mPlayBtn.invalidate();
                    }
                }
                break;
                //关闭加载框，安排下一次合成并播放背景音乐
                case 102: {

                    // onSynthesizePlaying sends this once, when synthesized audio first plays. The
                    // loading dialog closes here whichever branch is taken.
                    hasStarted = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismissIfShowing();
                    }
                    // Outside play-all, segment 0 starts one second later through message 108.
                    if (!cancelRequested) {
                        uiHandler.sendEmptyMessageDelayed(108, 1000);
                    } else {
                        // The play button sets lastPlayedIndex to -1. When it equals
                        // currentPosition, the delay is the leading pause in whole seconds,
                        // because the float is cast to long before multiplying: a 1.5 second pause
                        // gives 1 * 1000 = 1000 ms.
                        if (currentPosition == lastPlayedIndex) {
                            uiHandler.sendEmptyMessageDelayed(108, (long) speechRate * 1000L);
                        } else {
                            uiHandler.sendEmptyMessageDelayed(108, 1000);
                        }
                    }

                    // && binds tighter than ||. Music is skipped in a play-all run once the queue
                    // is no longer exactly one shorter than the list, or when no track with a path
                    // is known. With three non-blank rows the queue has length 2 after the first
                    // row is taken, so music starts then and not for later rows.
                    if (cancelRequested && controlQueue.QueueLength() != voicePersons.size() - 1
                            || currentMusic == null || currentMusic.localPath == null) {
                        break;
                    }
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayer();
                    }
                    // The built-in free track that loadMusicList creates always plays from
                    // diamond.mp3 in the music directory, whatever path was stored.
                    if (currentMusic.localPath.contains("免费音乐") || currentMusic.localPath.contains("diamond.wav")) {
                        currentMusic.localPath = AppPaths.getMusicDir() + "diamond.mp3";
                    }
                    // If the file is missing, no music plays and no message is shown.
                    if (FileUtils.exists(currentMusic.localPath)) {
                        audioPlayer.play(currentMusic.localPath);
                    }
                }
                break;
                //试听指定段落
                case 105:
                    // Row preview sent by playVoice and editVoiceText; msg.obj carries the row
                    // index into voicePersons.
                    int position = (int) msg.obj;
                    if (StringUtils.isEmpty(voicePersons.get(position).intput)) {
                        Toast.makeText(MuiltActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A non-VIP user on an svip voice first sees the text in a TextDialog.
                    // Synthesis starts only from its onGranted callback, and the break below skips
                    // the shared playVoicePerson call.
                    if (voicePersons.get(position).issvip) {
                        if (!ChargeRepository.getInstance(MuiltActivity.this).isVip()) {
                            TextDialog textDialog = new TextDialog(MuiltActivity.this);
                            textDialog.setText(voicePersons.get(position).intput);
                            textDialog.setCallback(new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    int limit = AppConfig.getInstance().getMaxLength();
                                    int length = voicePersons.get(position).intput.length();
                                    String text = voicePersons.get(position).intput;
                                    // Worked example: with a limit of 300, a 450-character text is
                                    // cut to its first 300 characters and textLength becomes 300.
                                    // A shorter text passes whole.
                                    if (length > limit) {
                                        ttsData.text = text.substring(0, limit);
                                    } else {
                                        ttsData.text = text;
                                    }
                                    ttsData.textLength = ttsData.text.length();

                                    // isSvip "0" marks a trial play that may be truncated; VIP
                                    // plays log "1".
                                    HashMap vipParams = new HashMap<>();
                                    vipParams.put("appid", "peiyinapp");
                                    vipParams.put("isSvip", "0");
                                    vipParams.put("userId", UserManager.getInstance().userId);
                                    vipParams.put("voiceName", voicePersons.get(position).name);
                                    vipParams.put("type", "muilt");
                                    vipParams.put("textSize", ttsData.textLength + "");
                                    Analytics.logEventWithMap(MuiltActivity.this, "PLAY_SVIP", vipParams);

                                    playVoicePerson(position, ttsData.text);
                                }

                                @Override
                                public void onDenied() {
                                    PermissionRationaleDialog.show(this);
                                }
                            });
                            textDialog.show();
                            break;

                        } else {
                            // VIP users keep the full text. After logging, control falls through
                            // to the shared playVoicePerson call below.
                            ttsData.text = voicePersons.get(position).intput;
                            ttsData.textLength = voicePersons.get(position).intput.length();

                            HashMap vipParams = new HashMap<>();
                            vipParams.put("appid", "peiyinapp");
                            vipParams.put("isSvip", "1");
                            vipParams.put("userId", UserManager.getInstance().userId);
                            vipParams.put("voiceName", voicePersons.get(position).name);
                            vipParams.put("type", "muilt");
                            vipParams.put("textSize", ttsData.textLength + "");
                            Analytics.logEventWithMap(MuiltActivity.this, "PLAY_SVIP", vipParams);
                        }
                    } else {
                        ttsData.text = voicePersons.get(position).intput;
                        ttsData.textLength = voicePersons.get(position).intput.length();
                    }

                    // Plays whatever text was placed in ttsData above for this row.
                    playVoicePerson(position, ttsData.text);
                    break;

                //试听指定段落，非会员截断文本
                case 106: {
                    // Next row of a play-all run, sent by onSynthesizeFile. Unlike message 105, a
                    // non-VIP user on an svip voice gets the truncated text at once, with no
                    // dialog.
                    int index = (int) msg.obj;
                    ttsData.text = voicePersons.get(index).intput;
                    ttsData.textLength = voicePersons.get(index).intput.length();
                    if (voicePersons.get(index).issvip) {

                        HashMap vipParams = new HashMap<>();
                        if (ChargeRepository.getInstance(MuiltActivity.this).isVip()) {
                            ttsData.text = voicePersons.get(index).intput;
                            ttsData.textLength = voicePersons.get(index).intput.length();
                            vipParams.put("isSvip", "1");
                        } else {
                            vipParams.put("isSvip", "0");
                            // The trial cap comes from getMaxLength, the same limit message 105
                            // uses.
                            int limit = AppConfig.getInstance().getMaxLength();
                            int length = voicePersons.get(index).intput.length();
                            String text = voicePersons.get(index).intput;
                            if (length > limit) {
                                ttsData.text = text.substring(0, limit);
                            } else {
                                ttsData.text = text;
                            }
                            ttsData.textLength = ttsData.text.length();
                        }
                        vipParams.put("appid", "peiyinapp");
                        vipParams.put("userId", UserManager.getInstance().userId);
                        vipParams.put("voiceName", voicePersons.get(index).name);
                        vipParams.put("type", "muilt");
                        vipParams.put("textSize", ttsData.textLength + "");
                        Analytics.logEventWithMap(MuiltActivity.this, "PLAY_SVIP", vipParams);

                    } else {
                        ttsData.text = voicePersons.get(index).intput;
                        ttsData.textLength = voicePersons.get(index).intput.length();
                    }

                    // The shared ttsData object carries this row's text, so it is overwritten for
                    // every row.
                    playVoicePerson(index, ttsData.text);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private String TAG;
    /**
     * Cancel on the synthesis progress dialog stops the synthesizer; confirm does nothing.
     */
    SynthesisDialog.DialogCallback dialogListener = new SynthesisDialog.DialogCallback() {
        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {
            SynthesizerManage.instance(MuiltActivity.this).cancel();
        }
    };
    /**
     * Chooses how an anchor event in onRefresh is applied: true appends a new row, false rewrites
     * the row at textLength. The add-anchor click sets it to true and onItemClick sets it to
     * false.
     */
    boolean addingAnchor = false;
    /**
     * 当前处理索引. Set to -1 when no single item is selected.
     */
    private int currentIndex = -1;
    /**
     * One entry per row finished or skipped. While composing, its size is the index of the row
     * being synthesized, and also the number used for that row's mp3 segment.
     */
    List<AudioBean> completedItems=new ArrayList<>();
    /**
     * Index of the next row whose length is added to completedCount. The progress callbacks
     * advance it by one row at a time.
     */
    int charOffset = 0;
    /**
     * Starts composing (mode "2"). It resets shared state, strips leading pauses from the first
     * non-empty row and synthesizes that row; onSynthesizeEnd and onSynthesizeFile then take the
     * remaining rows in order.
     */
    private void startSynthesis() {
        // A non-VIP user with any svip voice in the list is stopped here with an upgrade dialog,
        // before any state is touched.
        if (!ChargeRepository.getInstance(this).isVip()) {
            for (int i = 0; i < voicePersons.size(); i++) {
                if (voicePersons.get(i).issvip) {
                    MessageDialog2 messageDialog = new MessageDialog2(this);
                    messageDialog.setContent("金牌主播", "开通超级会员后，尽情使用");
                    messageDialog.setStyle(1);
                    messageDialog.show();
                    return;
                }
            }

        }
        // Other players in the app are told to stop, and the player service is stopped, so only
        // this screen's audio sounds.
        RxBus.get().post("refresh",new RxEvent("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        SynthesizerManage.instance(this).clearPcmFile();
        // The voices of an earlier work must not join this one.
        for (int i = 0; FileUtils.exists(getMp3Path(i)); i++) FileUtils.deleteFile(getMp3Path(i));
        // completedItems is cleared so its size counts rows from zero again. The loop below adds
        // placeholders for leading blank rows to keep that count equal to the row index.
        completedItems.clear();
        completedCount = 0;
        totalCharCount = 0;
        // Pending playback messages left by a preview are dropped so none fire in the middle of
        // composing.
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(103);
        uiHandler.removeMessages(108);
        uiHandler.removeMessages(107);

        // Blank rows add nothing; for example, lengths 30, 0 and 70 give a total of 100.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtils.isEmpty(voicePersons.get(i).intput)) {
                continue;
            }
            totalCharCount += voicePersons.get(i).intput.length();
        }
        if (totalCharCount == 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        charOffset = 0;
        progressPercent = 0;
        // Must run before synthesis: startSynthesis and onSynthesizeFile compare row indices with
        // currentPosition and lastVoiceIndex set here.
        computeTrimOffsets();
        SynthesizerManage.instance(this).isMulti = true;
        // Any synthesis still running is cancelled before the new run starts.
        SynthesizerManage.instance(this).cancel();
        int voiceIndex=0;
        String content="";
        // Take the first non-empty entry, stripping its leading "[N秒]" pause markers
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtils.isEmpty(voicePersons.get(i).intput)){
                // Each blank row before the first text gets a placeholder, so
                // completedItems.size() lines up with the index of the row being synthesized.
                completedItems.add(new AudioBean());
                continue;
            }
            List<String> strings=new ArrayList<>();
            String fs=voicePersons.get(i).intput;
            Matcher matcher = DiscountUtils.getPauseMatcher(fs);
            while (matcher.find()) {
                strings.add(matcher.group(1));
            }
            // Markers are stripped from the front in the order the matcher found them, stopping at
            // the first one that is not at the start. "[0.5秒][1秒]Hi" becomes "Hi", while "Hi[1秒]"
            // is left unchanged.
            for (int j = 0; j < strings.size(); j++) {
                String key="[" + strings.get(j) + "秒]";
                if (fs.startsWith(key)) {
                    fs=fs.substring(key.length());
                }else{
                    break;
                }
            }
            voiceIndex=i;
            content=fs;
            break;
        }
        // The early return on a zero total means at least one row has text, so content comes from
        // the first non-empty row.
        ttsData.text=content;
        ttsData.textLength=content.length();
        ttsData.voiceName = voicePersons.get(voiceIndex).name;
        // The first row's voice name, id, emotion and degree go into AppConfig before synthesis.
        // Emotion is turned on only when the row has one, and this method never turns it off.
        AppConfig.getInstance().setVoiceName(voicePersons.get(voiceIndex).name);
        AppConfig.getInstance().setVoiceId(voicePersons.get(voiceIndex).id);
        if(!StringUtils.isEmpty(voicePersons.get(voiceIndex).emotion)){
            AppConfig.getInstance().setEmotionEnabled(true);
        }
        AppConfig.getInstance().setEmotion(voicePersons.get(voiceIndex).emotion);
        AppConfig.getInstance().setDegree(voicePersons.get(voiceIndex).degree);
        // Storage is checked last, after ttsData and AppConfig already hold the first row.
        if (!SdCardHelper.isExternalStorageMounted()) {
            Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        long availableBytes = SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath());
        if (availableBytes <= 0L) {
            Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // runSynthesis sets hasStarted, so no playback starts while composing. Each finished row
        // then arrives in onSynthesizeEnd.
        runSynthesis(ttsData);

    }
    /**
     * Segment i lives at the mp3 directory plus "." + i + ".mp3"; index 2, for example, gives
     * "<mp3Dir>.2.mp3". Deletion loops stop at the first index whose file does not exist.
     */
    private String getMp3Path(int i) {
        return AppPaths.getMp3Dir() + "." + i + ".mp3";
    }

    /**
     * Sums the pause markers at the start of the first non-empty entry and at the end of the last one.
     */
    private void computeTrimOffsets() {
        // First non-empty row: its index becomes currentPosition and its leading markers are
        // summed into speechRate. "[0.5秒][1秒]Hi" gives 1.5.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtils.isEmpty(voicePersons.get(i).intput)){
                continue;
            }
            List<String> strings=new ArrayList<>();
            String fs=voicePersons.get(i).intput;
            Matcher matcher = DiscountUtils.getPauseMatcher(fs);
            while (matcher.find()) {
                strings.add(matcher.group(1));
            }
            // Both values are reset only when a non-empty row exists, so a list of blank rows
            // keeps the values from an earlier run.
            speechRate = 0.0f;
            currentPosition=i;
            for (int j = 0; j < strings.size(); j++) {
                String key="[" + strings.get(j) + "秒]";
                if (fs.startsWith(key)) {
                    fs=fs.substring(key.length());
                    // The number captured by the matcher inside each marker is parsed as seconds.
                    speechRate += Float.parseFloat(strings.get(j));
                }else{
                    break;
                }
            }
            break;
        }
        // Last non-empty row, searched from the end: its index goes into lastVoiceIndex and its
        // trailing markers, checked from the last one backwards, are summed into endTime.
        // "Bye[0.5秒][1秒]" gives 1.5.
        for (int i = voicePersons.size()-1; i >-1; i--) {
            if (StringUtils.isEmpty(voicePersons.get(i).intput)){
                continue;
            }
            List<String> strings=new ArrayList<>();
            String fs=voicePersons.get(i).intput;
            Matcher matcher = DiscountUtils.getPauseMatcher(fs);
            while (matcher.find()) {
                strings.add(matcher.group(1));
            }
            endTime = 0.0f;
            lastVoiceIndex=i;
            for (int j = strings.size()-1; j > -1; j--) {
                String key="[" + strings.get(j) + "秒]";
                if (fs.endsWith(key)) {
                    fs=fs.substring(0,fs.length()-key.length());
                    endTime += Float.parseFloat(strings.get(j));
                }else{
                    break;
                }
            }
            break;
        }
    }

    /**
     * Posts to the UI thread because startSynthesizer calls it from the scan thread in
     * runSynthesis. The dialog is built once and reused until launchTtsSettings drops it.
     */
    private void showSynthesizingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new SynthesisDialog(MuiltActivity.this, dialogListener);
                }
                progressDialog.show("合成中，请稍候", "取消");
                progressDialog.setProgress(0);
            }
        });
    }

    /**
     * Pauses synthesizer speech and clears isPlaying. The play button's label is reset only during
     * a play-all run, on the UI thread.
     */
    private void pausePlayback(boolean refresh) {
        SynthesizerManage.instance(this).pauseSpeaking();
        isPlaying = false;
        if (cancelRequested) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayButton(false);
                }
            });
        }
    }

    /**
     * Full stop used after the settings screen is launched: cancels synthesis, drops every pending
     * playback message, releases the media player and stops music. It sets mPlayBtn directly, so
     * it must be called on the UI thread.
     */
    private void resetPlayback() {
        SynthesizerManage.instance(this).cancel();
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(103);
        uiHandler.removeMessages(108);
        uiHandler.removeMessages(107);
        isPlaying = false;
        MediaInfo.getInstance().release();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        mPlayBtn.setText(R.string.click_play);
    }

    private int timeoutMillis = 20000;

    /**
     * Returns 0 to let synthesis go ahead and 1 to block it. Failures inside the request return 0,
     * while exceptions thrown before it reach the caller's catch.
     */
    private int scanText(String contents) throws Exception {
        int mLength = AppConfig.getInstance().getSensitiveMinLength();
        // Text shorter than the configured minimum is never sent for scanning.
        if (contents.length() < mLength) return 0; //字符长度不够
        // A text containing the last blocked text is blocked again without a request.
        if (!StringUtils.isEmpty(lastText)) {
            if (contents.contains(lastText)) return 1;//一样的
        }

        // Each voice-id prefix has a bit in the allowed mask: bd_ 1, tx_ 2, yzs_ 4, al_ 8, soft_
        // 0x10, sbc_ 0x20, als_ 0x40. With a mask of 5, bd_ and yzs_ voices are scanned and a tx_
        // voice is not. Unknown prefixes are not scanned.
        int allow = AppConfig.getInstance().getAllowedMask();
        String vid = AppConfig.getInstance().getVoiceId();
        if (vid.contains("bd_")) {
            if ((allow & 1) == 0) return 0;
        } else if (vid.contains("yzs_")) {
            if ((allow & 4) == 0) return 0;
        } else if (vid.contains("al_")) {
            if ((allow & 8) == 0) return 0;
        } else if (vid.contains("als_")) {
            if ((allow & 0x40) == 0) return 0;
        } else if (vid.contains("tx_")) {
            if ((allow & 2) == 0) return 0;
        } else if (vid.contains("soft_")) {
            if ((allow & 0x10) == 0) return 0;
        } else if (vid.contains("sbc_")) {
            if ((allow & 0x20) == 0) return 0;
        } else {
            return 0;
        }
        // Text longer than the minimum sends a random half: for 10 characters, half is 5 and
        // either characters 0 to 4 or 5 to 9 are sent. Text exactly at the minimum is sent whole.
        String part = contents;
        if (contents.length() > mLength) {//一半上传
            int ran = new Random().nextInt(2);
            String mtext;
            int half = contents.length() / 2;
            if (ran == 0) {
                mtext = contents.substring(0, half);
            } else {
                mtext = contents.substring(half, contents.length());
            }
            part = mtext;
        }

        // The part sent is capped at 5000 characters.
        if (part.length() > 5000) {
            part = part.substring(0, 5000);
        }
        //RegionID 文本内容审核服务所在的地域 华东2（上海）
        String regionId = "cn-shanghai";
        //替换掉accessKeyId，certificateSecert为您的正式accessKeyId，certificateSecert
        DefaultProfile profile = DefaultProfile.getProfile(regionId, "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        // Registers the Green product endpoint for the region before the client is built from the
        // profile.
        DefaultProfile.addEndpoint(regionId, regionId, "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);

        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); //指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); //指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId(regionId);

        List<Map<String, Object>> tasks = new ArrayList<>();
        Map<String, Object> task1 = new LinkedHashMap<>();
        // Each task gets a fresh random dataId.
        task1.put("dataId", UUID.randomUUID().toString());
        // Pause markers, brackets and line breaks are removed so that only the spoken text is
        // checked. "[0.5秒]Hi\n" is sent as "Hi", while other markers such as "[2秒]" leave "2秒".
        String text = part.replaceAll("\\[0.5秒]", "");
        text = text.replaceAll("\\[1秒]", "");
        text = text.replaceAll("\\[", "");
        text = text.replaceAll("]", "");
        text = text.replaceAll("\n", "");
        text = text.replaceAll("\r", "");
        // 待检测的文本
        task1.put("content", text.trim());
        tasks.add(task1);
        JSONObject data = new JSONObject();

        /**
         * 检测场景，文本垃圾检测传递：antispam
         **/
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);

        // The JSON body holds the antispam scene and the single task, sent as UTF-8.
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        // 请务必设置超时时间
        textScanRequest.setConnectTimeout(3000);
        // The read timeout is 6 seconds and the connect timeout 3 seconds, so a slow service
        // delays synthesis by at most about that long.
        textScanRequest.setReadTimeout(6000);

        try {
            // A blocking network call, which is why both callers run scanText on a worker thread.
            HttpResponse httpResponse = client.doAction(textScanRequest);

            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                // Only a top-level code of 200 is examined further; any other code allows the
                // text.
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object jtaskResult : taskResults) {
                        if (200 == ((JSONObject) jtaskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject) jtaskResult).getJSONArray("results");
                            for (Object jsceneResult : sceneResults) {
                                String suggestion = ((JSONObject) jsceneResult).getString("suggestion");
                                String label = ((JSONObject) jsceneResult).getString("label");
                                // The filter words are read for each scene result. An empty list
                                // returns 0 at once, so nothing is blocked.
                                String words = AppConfig.getInstance().getFilterWords();
                                if (StringUtils.isEmpty(words)) return 0;
                                // Words are separated by "|", so "a|b" gives the two words "a" and
                                // "b".
                                String[] iWords = words.split("\\|");
                                // 只判断第一条 block 结果
                                if ("block".equals(suggestion)) {
                                    for (String word : iWords) {
                                        if (label.contains(word)) {
                                            // The whole text is remembered so that the early
                                            // contains check blocks it next time without a
                                            // request.
                                            lastText = contents;
                                            return 1;
                                        }
                                    }
                                    // A block suggestion whose label matches none of the filter
                                    // words still allows synthesis.
                                    return 0;
                                }
                            }
                        }
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Speed is stored as a string. 50 shows the default speed label, and any other value is
     * formatted by SpeedFormatter.
     */
    private String getSpeedText() {
        int speed = Integer.parseInt(AppConfig.getInstance().getSpeed());
        if (50 == speed)
            return getString(R.string.read_speed);
        return SpeedFormatter.INSTANCE.formatSpeed(speed);
    }

    /**
     * Called on the scan thread from synthesizeAsync for previews and play-all rows. Only the
     * first and last non-empty rows have their edge pauses stripped, since those pauses are
     * applied as the delays in messages 102 and 107.
     */
    private void startSynthesis(String text, int position) {
        // 0x0068 is 104, the loading-dialog message, so only the first row of a play-all run shows
        // the dialog.
        if (autoPlay) {
            uiHandler.sendEmptyMessage(0x0068);
            autoPlay = false;
        }
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        SynthesizerManage.instance(this).isContinue = false;
        // isMulti is true in play-all and compose modes. playSegment reads it to choose between
        // waiting for more audio and ending playback.
        if (mode.equals("1") || mode.equals("2")) {
            SynthesizerManage.instance(this).isMulti = true;
        } else {
            SynthesizerManage.instance(this).isMulti = false;
        }
        if (position == currentPosition) {//分离开始和结尾的延时语句
            if (!StringUtils.isEmpty(text)) {
                List<String> delays = new ArrayList<>();
                Matcher m = DiscountUtils.getPauseMatcher(text);
                while (m.find()) {
                    String dur = m.group(1);
                    delays.add(dur);
                }
                // A marker is "[" + number + "秒]", so its length is the number's length plus 3:
                // "[0.5秒]" removes 6 characters.
                for (int i = 0; i < delays.size(); i++) {
                    if (text.startsWith("[" + delays.get(i) + "秒]")) {
                        text = text.substring(delays.get(i).length() + 3);
                    } else {
                        break;
                    }
                }
            }
            // ttsData.text is written only in the two branches above. Any other position
            // starts synthesis with whatever text ttsData already holds.
            ttsData.text = text;
        }
        else if (position == lastVoiceIndex) {
            List<String> delays = new ArrayList<>();
            Matcher m = DiscountUtils.getPauseMatcher(text);
            while (m.find()) {
                String dur = m.group(1);
                delays.add(dur);
            }
            // Trailing markers are checked from the last match backwards and stop at the first one
            // that is not at the end.
            for (int i = delays.size() - 1; i > -1; i--) {
                if (text.endsWith("[" + delays.get(i) + "秒]")) {
                    text = text.substring(0, text.length() - delays.get(i).length() - 3);
                } else {
                    break;
                }
            }

            ttsData.text = text;
        }
        // Clears sync-only mode and the task id so the synthesizer starts a fresh task.
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).start(toMusicInfo(ttsData));
        // Right after the first row of a play-all run is taken from the queue, the button shows
        // the pause label.
        if (cancelRequested && controlQueue.QueueLength() == voicePersons.size() - 1) {
            updatePlayButton(true);
        }
    }

    /**
     * The parameter shadows the field of the same name, and the label is set on the UI thread, so
     * callers on any thread may use it.
     */
    private void updatePlayButton(boolean isPlaying) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying)
                    mPlayBtn.setText("点击试听");
                else
                    mPlayBtn.setText("点击暂停");
            }
        });

    }

    /**
     * Starts play-all (mode "1") with the first non-blank row. Later rows follow from
     * onSynthesizeFile through message 106, and segments play as frames finish.
     */
    private void startMultiPlay() {
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        Intent sevice = new Intent(this, PlayerService.class);
        stopService(sevice);
        LoginHelper.prepare(this, mMultiLv);
        // Marks a play-all run; a second tap on the play button sees this and stops instead of
        // starting again.
        cancelRequested = true;
        // The voices of an earlier run must not be played in this one.
        for (int i = 0; FileUtils.exists(getMp3Path(i)); i++) FileUtils.deleteFile(getMp3Path(i));
        // Earlier segments and queue entries are cleared so that segment numbering and queue order
        // start from zero.
        completedItems.clear();
        controlQueue.clear();
        // The queue gets every row index in order, for example 0, 1, 2 for three rows. Blank rows
        // are dropped as they reach the head.
        for (int i = 0; i < voicePersons.size(); i++) {
            controlQueue.enQueue(i);
        }
        // Makes the next startSynthesis show the loading dialog until audio plays.
        autoPlay = true;

        // Sets currentPosition and lastVoiceIndex, which startSynthesis uses to decide which pause
        // markers to strip.
        computeTrimOffsets();

        // 跳过空文本，只播放第一段非空内容
        for (int i = 0; i < voicePersons.size(); i++) {
            // Each pass reads the queue head. Blank rows are dequeued and skipped, and the first
            // non-blank row is dequeued and synthesized, which ends the loop.
            int index = (Integer) controlQueue.QueuePeek();
            String text1 = voicePersons.get(index).intput;
            if (StringUtils.isEmpty(text1)) {
                controlQueue.deQueue();
                continue;
            }

            controlQueue.deQueue();
            if (voicePersons.get(i).issvip) {
                HashMap<String, String> argData = new HashMap<>();
                if (ChargeRepository.getInstance(MuiltActivity.this).isVip()) {
                    ttsData.text = voicePersons.get(index).intput;
                    ttsData.textLength = voicePersons.get(index).intput.length();
                    argData.put("isSvip", "1");
                } else {
                    argData.put("isSvip", "0");
                    // Here the non-VIP cap comes from getMaxTextLength; the handler messages use
                    // getMaxLength.
                    int maxLength = AppConfig.getInstance().getMaxTextLength();
                    int textLength = voicePersons.get(index).intput.length();
                    String inputText = voicePersons.get(index).intput;
                    if (textLength > maxLength) {
                        ttsData.text = inputText.substring(0, maxLength);
                    } else
                        ttsData.text = inputText;
                    ttsData.textLength = ttsData.text.length();
                }
                argData.put("appid", "YOUR_APP_ID");
                argData.put("userId", UserManager.getInstance().userId);
                argData.put("voiceName", voicePersons.get(index).name);
                argData.put("type", "muilt");
                argData.put("textSize", "" + ttsData.textLength);
                Analytics.logEventWithMap(this, "PLAY_SVIP", argData);

            } else {
                ttsData.text = voicePersons.get(index).intput;
                ttsData.textLength = voicePersons.get(index).intput.length();
            }
            // Rewinds lastFrameIndex to 0 and empties the cache directory before the first row is
            // synthesized.
            resetSynthesizer();
            playVoicePerson(index, ttsData.text);
            break;
        }
    }

    // 播放一段合成好的音频，播完后接着播放下一段；全部播完后通知界面
    private void playSegment(String path) {
        // A zero-length segment is skipped to the next one only when that file exists and is
        // already finished (lastFrameIndex above the current index). If it was the last segment
        // and synthesis reports 100, playback ends with a TRUE message 110.
        if (FileUtils.getDuration(this, path) == 0L) {
            // 空音频直接跳到下一段
            if (FileUtils.exists(getMp3Path(playingSegment + 1))) {
                if (lastFrameIndex > playingSegment) {
                    playingSegment++;
                    playSegment(getMp3Path(playingSegment));
                    return;
                }
            }
            if (SynthesizerManage.instance(this).mTotalBufferProgress == 100 && lastFrameIndex == playingSegment) {
                Message message = new Message();
                message.obj = Boolean.TRUE;
                message.what = 110;
                uiHandler.sendMessage(message);
            }
            return;
        }
        // isPlaying is set before play starts, so a frame that finishes meanwhile does not start a
        // second stream.
        isPlaying = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Plays one segment. When it completes, the chain moves to the next one or ends playback.
        MediaInfo.getInstance().play(path, new MediaInfo.PlayListener() {
            @Override
            public boolean onCompletion() {
                // Moves on only when the next file exists and its index is at or below
                // lastFrameIndex. Finishing segment 1 with lastFrameIndex 2 moves to 2; with
                // lastFrameIndex 1 it falls through.
                if (FileUtils.exists(getMp3Path(playingSegment + 1)) && lastFrameIndex > playingSegment) {
                    playingSegment++;
                    playSegment(getMp3Path(playingSegment));
                } else if (SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress == 100
                        && lastFrameIndex == playingSegment) {
                    isPlaying = false;
                    Message message = new Message();
                    message.obj = Boolean.TRUE;
                    message.what = 110;
                    uiHandler.sendMessage(message);
                } else {
                    // Playback caught up with synthesis. In multi mode the loading dialog shows
                    // and a later onSynthesizeFrameEnd resumes; a single-row playback ends with
                    // FALSE.
                    isPlaying = false;
                    if (SynthesizerManage.instance(MuiltActivity.this).isMulti) {
                        Message message = new Message();
                        message.what = 104;
                        uiHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = Boolean.FALSE;
                        message.what = 110;
                        uiHandler.sendMessage(message);
                    }
                }
                // Returning true reports the completion as handled to MediaInfo.
                return true;
            }

            @Override
            public void onPrepared() {
                // isPlaying is set again once the player is prepared.
                MediaInfo.PlayListener.super.onPrepared();
                isPlaying = true;
            }

            @Override
            public void onError(ErrorInfo info) {
                MediaInfo.PlayListener.super.onError(info);
            }

            @Override
            public void onInfo(InfoBean bean) {
                MediaInfo.PlayListener.super.onInfo(bean);
            }

            @Override
            public void onPositionUpdate(long position) {
                MediaInfo.PlayListener.super.onPositionUpdate(position);
            }
        });
    }

    // 启动多人语音合成
    private void startSynthesizer(AudioBean ttsData) {
        // The progress dialog opens only while completedItems is empty, that is, before any row
        // has been finished or skipped.
        if (completedItems.size() == 0) {
            showSynthesizingDialog();
        }
        // 更新 TTS 参数
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        // Sets the same flags as startSynthesis for a multi-row task, without any pause stripping.
        SynthesizerManage.instance(this).isMulti = true;
        SynthesizerManage.instance(this).isContinue = false;
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).start(toMusicInfo(ttsData));
    }

    // 检查金币余额是否足够
    private void checkBalance(int coins) {
        CoinConsumer mBalanceManager = CoinConsumer.getInstance(this);
        // requiredCoins holds the current balance from getCoinBalance, compared with the coins
        // argument. With a balance of 5 and a cost of 8, a logged-in user is sent to the pay
        // screen.
        int requiredCoins = mBalanceManager.getCoinBalance();
        if (requiredCoins < coins) {
            if (UserManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(this, PayCenterActivity2.class);
                intent.putExtra("data", ttsData);
                startActivity(intent);
            } else {
                ConfirmDialog3 dialog = new ConfirmDialog3(this, getString(R.string.coin_not_enough), "请登录后购买金币", "登录", "取消");
                dialog.setListener(new ConfirmDialog3.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again on confirm: a logged-in user goes to the charge
                        // screen and anyone else to login.
                        if (UserManager.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(MuiltActivity.this, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        } else {
                            LoginHelper.launchLogin(MuiltActivity.this);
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

    // 跳转到配音设置界面
    private void launchTtsSettings() {
        // 收集配音人员数据
        ttsData.name = "";
        // Non-empty rows are joined: names with ";", texts with "|&|" and ids with ",". Rows A
        // "hi", B "" and C "yo" give name "A;C", text "hi|&|yo" and ids "idA,idC".
        ttsData.text = "";
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtils.isEmpty(ttsData.text)) {
                if (StringUtils.isEmpty(voicePersons.get(i).intput)) {
                    ttsData.name = "";
                    ttsData.text = "";
                } else {
                    ttsData.name = voicePersons.get(i).name;
                    ttsData.text = voicePersons.get(i).intput;
                    ttsData.ids = voicePersons.get(i).id;
                }
            } else if (!StringUtils.isEmpty(voicePersons.get(i).intput)) {
                ttsData.name = ttsData.name + ";" + voicePersons.get(i).name;
                ttsData.text = ttsData.text + "|&|" + voicePersons.get(i).intput;
                ttsData.ids = ttsData.ids + "," + voicePersons.get(i).id;
            }
        }
        // 重置合成状态并关闭进度框
        isRunning = false;
        charOffset = 0;
        progressPercent = 0;
        completedCount = 0;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Dropping the dialog makes the next compose build a new one.
        progressDialog = null;
        Intent i = new Intent();
        i.setClass(this, TTsSettingsActivity2.class);
        i.putExtra("key_tts_data", toMusicInfo(ttsData));
        // The leading and trailing pause seconds go with the work, because they were stripped from
        // the synthesized text.
        i.putExtra("start", speechRate);
        i.putExtra("end", endTime);
        startActivity(i);
        // Stopping happens after the settings screen is started, and clears all state this screen
        // used for playback.
        resetPlayback();
    }

    // 进入合成：先停止播放，再在后台检查文本后开始合成
    private void runSynthesis(AudioBean ttsData) {
        // Setting hasStarted keeps the playing and frame callbacks from starting playback while
        // composing.
        hasStarted = true;
        if (isPlaying) {
            isPlaying = false;
            MediaInfo.getInstance().stop();
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }
        // Buffer progress and the working flag are reset so that play-all checks and message 110
        // do not see an earlier run.
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).isWorking = false;
        try {
            // Scanning makes a network request, so it runs on a new thread. Its exceptions are
            // swallowed, leaving the run stopped without a message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int scanValue = scanText(ttsData.text);
                        if (scanValue == 0) {
                            // The synthesizer starts from the worker thread; startSynthesizer
                            // posts its dialog to the UI thread.
                            startSynthesizer(ttsData);
                        } else {
                            // Blocked text shows the sensitivity reminder on the UI thread, and no
                            // synthesis starts.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConfirmDialog.show(MuiltActivity.this, new CommonTipsDialog.TipsCallback() {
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

                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Used at screen start, before compose and in onDestroy. It also deletes the raw PCM file so
     * that a new run does not start from it.
     */
    private void cancelSynthesis() {
        SynthesizerManage.instance(this).cancel();
        resetSynthesizer();
        FileUtils.deleteFile(SynthesizerManage.instance(this).getRawPcmFilePath());
        MediaInfo.getInstance().stop();
    }

    /**
     * The synthesizer and the settings screen take the work as a MusicInfo: the text goes in
     * artist and its length in fileSize, the anchor names in remotePath, the merged audio file in
     * genre and the work's uuid in author.
     */
    private MusicInfo toMusicInfo(AudioBean bean) {
        MusicInfo info = new MusicInfo();
        info.artist = bean.text;
        info.fileSize = bean.textLength;
        info.remotePath = bean.name;
        info.genre = bean.filePath;
        info.author = bean.uuid;
        return info;
    }

    /**
     * 播放个人数据
     *
     * @param position 发音人位置
     * @param text     文本
     */
    private void playVoicePerson(int position, String text) {
        // The row's voice name, id, emotion and degree are put into AppConfig before this row is
        // synthesized.
        ttsData.personName = voicePersons.get(position).name;
        AppConfig.getInstance().setVoiceName(voicePersons.get(position).name);
        AppConfig.getInstance().setVoiceId(voicePersons.get(position).id);
        if (!StringUtils.isEmpty(voicePersons.get(position).emotion)) {
            AppConfig.getInstance().setEmotionEnabled(true);
        }
        AppConfig.getInstance().setEmotion(voicePersons.get(position).emotion);
        AppConfig.getInstance().setDegree(voicePersons.get(position).degree);

        // Stops any playback or synthesis in progress before the new text is screened and
        // synthesized.
        stopSynthesis(text);
        synthesizeAsync(text, position);
    }

    /**
     * 设置配乐
     *
     * @param musicName
     */
    private void setMusicText(final String musicName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty name shows the "empty" label and records no music. Work runs on the UI
                // thread so that RxBus and initView callers can share it.
                if (StringUtils.isEmpty(musicName) || "".equals(musicName)) {
                    mMusicNameTv.setText(getString(R.string.empty));
                    AppConfig.getInstance().setHasMusic(false);
                } else {
                    AppConfig.getInstance().setHasMusic(true);
                    mMusicNameTv.setText(musicName);
                }
            }
        });
    }

    /**
     * 重置
     */
    private void resetSynthesizer() {
        // Clears the synthesizer's progress and working flags and rewinds lastFrameIndex so
        // playSegment waits for new frames. It also empties the cache directory, which holds the
        // voice.wav conversion file.
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).isWorking = false;
        lastFrameIndex = 0;
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        FileUtils.clearDirectory(AppPaths.getCacheDir());
    }

    /**
     * 进行合成
     *
     * @param text
     * @param position
     */
    private void synthesizeAsync(final String text, final int position) {
        // Clearing hasStarted lets onSynthesizePlaying and onSynthesizeFrameEnd start playback for
        // this row.
        hasStarted = false;
        try {

            // scanText makes a network request, so screening and the start of synthesis run on a
            // new thread; exceptions are only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int countResult = 0;   //敏感词检测结果数量
                        //敏感词检测
                        countResult = scanText(text);
                        //没有敏感词进行合成
                        if (countResult == 0) {
                            startSynthesis(text, position);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConfirmDialog.show(MuiltActivity.this, new CommonTipsDialog.TipsCallback() {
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
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止合成
     *
     * @param text
     */
    private void stopSynthesis(String text) {
        // Pending message 102 and 103 are dropped only when nothing is playing, so a running
        // playback keeps its scheduled messages.
        if (!isPlaying) {
            uiHandler.removeMessages(102);
            uiHandler.removeMessages(103);
        }
        if (StringUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        // When nothing is playing and the synthesizer is idle, there is nothing to stop.
        if (!isPlaying && !SynthesizerManage.instance(this).isWorking) {
            return;
        }
        isPlaying = false;
        SynthesizerManage.instance(this).cancel();
        // Clears the segment player as well as cancelling synthesis, so no old segment resumes.
        MediaInfo.getInstance().clear();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

    }

    @Override
    protected void onDestroy() {

        // Other listeners are told this screen is closing. Pending messages are removed next so
        // none run after destruction, and the screen then leaves RxBus.
        RxBus.get().post("refresh", new RxEvent("MuiltDestroy"));
        //移除所有的消息
        uiHandler.removeCallbacksAndMessages(null);
        //反注册
        RxBus.get().unregister(this);
        //取消合成
        cancelSynthesis();
        //停止音频播放
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // 释放
        pausePlayback(false);

        // When a run is marked active, the files of the synthesizer's last work (genre, coverUrl
        // and localPath) are deleted.
        if (isRunning) {
            final MusicInfo tempData = SynthesizerManage.instance(this).mTtsData;
            if (tempData != null) {
                if (StringUtils.isNotEmpty(tempData.genre)) {
                    File f = new File(tempData.genre);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                if (StringUtils.isNotEmpty(tempData.coverUrl)) {
                    File f = new File(tempData.coverUrl);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                if (StringUtils.isNotEmpty(tempData.localPath)) {
                    File f = new File(tempData.localPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent.
        MobclickAgent.onPause(this);
    }

    /**
     * Receives "refresh" events on the main thread, so views and the adapter can be changed
     * directly.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent event) {
        String tag = event.tag;
        switch (tag) {
            case "sound_clone_anchor":
            case "anchor2":
                // The anchor screen leaves its choice in AppConfig. An added anchor becomes a new
                // row at the end.
                if (addingAnchor) {
                    VoicePerson voicePerson = new VoicePerson();
                    voicePerson.name = AppConfig.getInstance().getName();
                    voicePerson.id = AppConfig.getInstance().getId();
                    voicePerson.icon = AppConfig.getInstance().getIcon();
                    voicePerson.issvip = AppConfig.getInstance().isSvip();
                    voicePerson.iconUrl = AppConfig.getInstance().getIconUrl();
                    // Emotion and degree are kept only for svip voices; other voices get empty
                    // strings.
                    if (voicePerson.issvip) {
                        voicePerson.emotion = AppConfig.getInstance().getEmotion();
                        voicePerson.degree = AppConfig.getInstance().getDegree();
                    } else {
                        voicePerson.emotion = "";
                        voicePerson.degree = "";
                    }
                    voicePersons.add(voicePerson);
                    adapter.setData(voicePersons);
                    adapter.notifyDataSetChanged();
                } else {
                    // textLength must hold a valid row index; onItemClick sets it before opening
                    // the anchor screen.
                    voicePersons.get(textLength).name = AppConfig.getInstance().getName();
                    voicePersons.get(textLength).id = AppConfig.getInstance().getId();
                    voicePersons.get(textLength).icon = AppConfig.getInstance().getIcon();
                    voicePersons.get(textLength).issvip = AppConfig.getInstance().isSvip();
                    voicePersons.get(textLength).iconUrl = AppConfig.getInstance().getIconUrl();
                    if (voicePersons.get(textLength).issvip) {
                        voicePersons.get(textLength).emotion = AppConfig.getInstance().getEmotion();
                        voicePersons.get(textLength).degree = AppConfig.getInstance().getDegree();
                    } else {
                        voicePersons.get(textLength).emotion = "";
                        voicePersons.get(textLength).degree = "";
                    }
                    adapter.setData(voicePersons);
                    adapter.notifyDataSetChanged();
                }
                break;
            case "reset":
                // Only a multi-row run is reset, and the cached synthesizer.mp3 is deleted.
                if (SynthesizerManage.instance(this).isMulti) {
                    SynthesizerManage.instance(this).mTotalBufferProgress = 0;
                    SynthesizerManage.instance(this).isWorking = false;
                    SynthesizerManage.instance(this).cancel();
                    String cachePath = AppPaths.getCacheDir();
                    String resultPathMp3 = cachePath + "synthesizer.mp3";
                    FileUtils.deleteFile(resultPathMp3);
                }
                break;
            case "speed":
                mSpeedTv.setText(getSpeedText());
                break;
            case "music":
                // Reloads the music label and looks the track up again after the music screen
                // changes it.
                setMusicText(AppConfig.getInstance().getMusicText());
                loadMusicList();
                break;
            case "txtInput2":
                // This replaces the list object, so later edits go to the instance returned by
                // AppConfig, not the earlier one.
                voicePersons = AppConfig.getInstance().getVoicePersons();
                adapter.setData(voicePersons);
                adapter.notifyDataSetChanged();
                setMusicText(AppConfig.getInstance().getMusicText());
                loadMusicList();
                break;
            case "save_file":
                // Saving a file resets the synthesizer and empties the cache directory.
                resetSynthesizer();
                break;
            case "show_music":
                mMusicLl.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The rows are saved to AppConfig only while synthesis is in progress.
        if (AppConfig.getInstance().isSynthesizing()) {
            AppConfig.getInstance().saveVoicePersons(voicePersons);
        }

    }

    private boolean isCanceled = false;

    @Override
    public void onSynthesizeBufferProgress(int progress) {
        // Nothing is updated once the screen is finishing.
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    int currentLength;
                    // The percentage is derived from character counts. When completedItems is
                    // ahead of charOffset, the row at charOffset counts as done and charOffset
                    // moves on one row per call; otherwise the row now being synthesized is
                    // counted as if finished. With rows of 30 and 70 characters, the first row
                    // shows 30 percent and the second 100.
                    if (charOffset < completedItems.size()) {
                        completedCount += voicePersons.get(charOffset).intput.length();
                        progressPercent = (int) (completedCount * 1.0f / totalCharCount * 1.0f * 100);
                        charOffset += 1;
                    } else {
                        // Progress of the segment that is still being synthesized
                        if (!StringUtils.isBlank(voicePersons.get(charOffset).intput)) {
                            currentLength = completedCount + voicePersons.get(charOffset).intput.length();
                            progressPercent = (int) (currentLength * 1.0f / totalCharCount * 1.0f * 100);
                        }

                    }
                    // The dialog's maximum is always 100.
                    progressDialog.setProgress(100, progressPercent);
                }
            }
        });

    }

    @Override
    public void onSynthesizeEnd(final int errorCode, final String msg) {
        // Every result is logged before the finishing check.
        Logger.log("onSynthesizeEnd  errorCode==" + errorCode + "  msg==" + msg);
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {

            // Retry from the "too frequent" dialog: everything is reset, then the action recorded
            // in pendingAction runs again. 0 clicks play, 1 clicks compose, and 2 previews
            // currentIndex if it is valid.
            private void onConfirmClick(final int errorCode, CustomDialog dialog, View view) {
                onSynthesizePause();
                SynthesizerManage.instance(MuiltActivity.this).cancel();
                resetSynthesizer();
                if (errorCode == 110) {
                    SynthesizerManage.clearSynthesizer();
                }
                dialog.dismiss();

                if(pendingAction == 0){
                    mPlayBtn.performClick() ;
                }else if(pendingAction == 1){
                    m_compose_tv.performClick() ;
                }else if( pendingAction == 2 && currentIndex>=0){
                    playVoice(currentIndex);
                }
            }
            // The dismiss listener also resets, so closing the dialog by any route leaves the
            // synthesizer cancelled.
            private void bindDialogViews(int errorCode, View view, CustomDialog dialog) {
                dialog.setOnDismissListener(de ->  onDialogDismiss(errorCode, de));
                View conform = view.findViewById(R.id.btnSure);
                view.findViewById(R.id.ivClose).setOnClickListener(v -> onCloseClick(errorCode, dialog, v));
                conform.setOnClickListener(v -> onConfirmClick(errorCode, dialog, v));
            }
            private void onCloseClick(int errorCode, CustomDialog dialog, View v) {
                onSynthesizePause();
                SynthesizerManage.instance(MuiltActivity.this).cancel();
                resetSynthesizer();
                if (errorCode == 110) {
                    SynthesizerManage.clearSynthesizer();
                }
                dialog.dismiss();
            }
            private void onDialogDismiss(int errorCode, DialogInterface de) {
                onSynthesizePause();
                SynthesizerManage.instance(MuiltActivity.this).cancel();
                resetSynthesizer();
                if (errorCode == 110) {
                    SynthesizerManage.clearSynthesizer();
                }
            }
            @Override
            public void run() {
                try {
                    // Code 500 only closes the progress dialog here; being nonzero, it then
                    // reaches the general error branch below.
                    if (errorCode == 500)
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    // 11111: the monthly trial quota is used up
                    if (errorCode == 11111) {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        // Quota code: a VIP user is offered characters to buy, and others are
                        // offered VIP.
                        if (ttsData.isVip) {
                            LoginHelper.show(MuiltActivity.this, "本月试听额度已用尽,如要试听请购买字符！", "取消", "购买", new AlertHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(int result) {
                                    if (result == 1) {
                                        startActivity(new Intent(MuiltActivity.this, CharacterActivity.class));
                                    }
                                }
                            });
                        } else {
                            LoginHelper.show(MuiltActivity.this, "本月试听额度已用尽,如要试听请开通VIP！", "取消", "购买", new AlertHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(int result) {
                                    if (result == 1) {
                                        startActivity(new Intent(MuiltActivity.this, ChargeActivity.class));
                                    }
                                }
                            });
                        }
                    } else if (errorCode == 100055) {
                        // Code 100055 shows the synthesizer's own message with an offer to buy
                        // characters, and ends multi mode.
                        isPlaying = false;
                        SynthesizerManage.instance(MuiltActivity.this).isMulti = false ;
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (progressDialog != null) progressDialog.dismiss();
                        LoginHelper.show(MuiltActivity.this, msg, "取消", "购买", new AlertHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(int result) {
                                if (result == 1) {
                                    startActivity(new Intent(MuiltActivity.this, CharacterActivity.class));
                                }
                            }
                        });
                    } else if (errorCode != 0) {
                        // Any other nonzero code ends playback and multi mode, drops a pending
                        // loading message and chooses a dialog by the message text. A null message
                        // is treated as empty.
                        String tip = msg;
                        isPlaying = false;
                        if (loadingDialog != null) loadingDialog.dismiss();
                        SynthesizerManage.instance(MuiltActivity.this).isMulti = false ;
                        uiHandler.removeMessages(104);
                        if (tip == null) {
                            tip = "";
                        }
                        // Expiry, character, missing or check-text messages get a plain dialog
                        // whose OK resets the synthesizer.
                        if (tip.contains("已到期") || tip.contains("字符") || tip.contains("不存在") || tip.contains("请检查文本")) {
                            new AlertDialog.Builder(MuiltActivity.this, R.style.DialogStyle).setTitle(null).setMessage(tip).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onSynthesizePause();
                                    SynthesizerManage.instance(MuiltActivity.this).cancel();
                                    resetSynthesizer();
                                    if (errorCode == 110) {
                                        SynthesizerManage.clearSynthesizer();
                                    }
                                }
                            }).show();
                        } else if (tip.contains("访问太频繁")) {
                            new CustomDialog(MuiltActivity.this, R.layout.dialog_fail_tip,
                                    (view, dialog) -> bindDialogViews(errorCode, view, dialog)).build().configure().show();
                        } else
                            new AlertDialog.Builder(MuiltActivity.this, R.style.DialogStyle).setTitle(null).setMessage(tip).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onSynthesizePause();
                                    SynthesizerManage.instance(MuiltActivity.this).cancel();
                                    resetSynthesizer();
                                    if (errorCode == 110) {
                                        SynthesizerManage.clearSynthesizer();
                                    }
                                }
                            }).show();
                    } else if (errorCode == 0) {
                        // Single-row preview: buffering is marked complete and the PCM is saved;
                        // the progress dialog closes only when every row is done.
                        if(mode.equals("0")){
                            SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                            SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            if(completedItems.size() == voicePersons.size()){
                                if (progressDialog != null) progressDialog.dismiss();
                            }

                        }else{
                            // Progress is the share of characters already synthesized
                            if(charOffset < voicePersons.size()-1 ){
                                // With rows of 30 and 70 characters (total 100), the first end
                                // gives 30 percent and moves charOffset to 1. At the last row the
                                // else branch sets 100.
                                completedCount = completedCount + voicePersons.get(charOffset).intput.length();
                                progressPercent = (int)((completedCount/(float)totalCharCount) * (float)100);
                                charOffset++;
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = progressPercent;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            }else{
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                                if(completedItems.size() == voicePersons.size()){
                                    if (progressDialog != null) progressDialog.dismiss();
                                }
                            }
                        }
                        if (mode.equals("2") || mode.equals("1")) {
                            // The voice's audio goes, as mp3, where the merge (compose) or the
                            // player (play all) takes it from, and the next voice follows.
                            int segment = completedItems.size();
                            String wav = AppPaths.getCacheDir() + "voice.wav";
                            // The synthesizer's PCM at mTtsData.genre is converted to voice.wav in
                            // the cache directory and then encoded to the segment's mp3.
                            PcmConverter.convert(SynthesizerManage.instance(MuiltActivity.this).mTtsData.genre, wav, 16000, 1, 16);
                            FfmpegUtils.convertToMp3(wav, getMp3Path(segment), null);
                            // In play-all, the placeholder is added here and lastFrameIndex moves
                            // to this segment, so the player may advance to it. In compose mode
                            // onSynthesizeFile adds the entry instead.
                            if (mode.equals("1")) {
                                completedItems.add(new AudioBean());
                                lastFrameIndex = segment;
                            }
                            // Declared to throw IOException; the surrounding catch prints anything
                            // thrown here.
                            onSynthesizeFile(new AudioBean(), 100);
                        }
                    }
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }
        });
    }

    private boolean settingsPending = false;
    private int synthesisStep = 0;

    /**
     * In compose mode ("2") takes the finished audio of one voice and goes on with the next, then
     * merges all of them. onSynthesizeEnd calls it once a voice's audio is in its file.
     */
    public void onSynthesizeFile(AudioBean bean, int progress) throws IOException {
        if (mode.equals("2")) {
            // Adding the finished bean moves completedItems.size() to the next row index: after
            // row 0 of 3 the size is 1, so row 1 is next.
            completedItems.add(bean);
            if (completedItems.size() < voicePersons.size()) {
                bean = new AudioBean();
                // Only the last non-empty row has its trailing pauses removed, because endTime
                // carries them to the settings screen.
                if (completedItems.size() == lastVoiceIndex) {
                    String tmp = "";
                    if (!StringUtils.isBlank(voicePersons.get(lastVoiceIndex).intput)) {
                        List<String> durStrList = new ArrayList<>();
                        tmp = voicePersons.get(lastVoiceIndex).intput;
                        Matcher matcher = DiscountUtils.getPauseMatcher(tmp);
                        while (matcher.find()) {
                            durStrList.add(matcher.group(1));
                        }
                        // strip trailing pause markers such as "[0.5秒]"
                        for (int i = durStrList.size() - 1; i > -1; i--) {
                            String delayText = "[" + durStrList.get(i) + "秒]";
                            if (tmp.endsWith(delayText)) {
                                tmp = tmp.substring(0, tmp.length() - durStrList.get(i).length() - 3);
                            } else {
                                break;
                            }
                        }
                    }
                    bean.text = tmp;
                } else {
                    bean.text = voicePersons.get(completedItems.size()).intput;
                }
                // A blank row gets empty text rather than null, so its length is 0.
                if (StringUtils.isBlank(bean.text)) {
                    bean.text = "";
                }
                bean.textLength = bean.text.length();
                bean.voiceName = voicePersons.get(completedItems.size()).name;
                SynthesizerManage.instance(this).isMulti = true;
                // The next row's voice goes into AppConfig through setName and setId before it is
                // synthesized.
                AppConfig.getInstance().setName(voicePersons.get(completedItems.size()).name);
                AppConfig.getInstance().setId(voicePersons.get(completedItems.size()).id);
                if (!StringUtils.isBlank(voicePersons.get(completedItems.size()).emotion)) {
                    AppConfig.getInstance().setEmotionEnabled(true);
                }
                AppConfig.getInstance().setEmotion(voicePersons.get(completedItems.size()).emotion);
                AppConfig.getInstance().setDegree(voicePersons.get(completedItems.size()).degree);

                // Storage is checked again for every row; a failure stops composing with a toast.
                if (!SdCardHelper.isExternalStorageMounted()) {
                    Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath()) <= 0) {
                    Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A blank row is passed straight back here and counted without synthesis. Rows
                // "Hi", "" and "Yo" go 0 synthesized, 1 skipped, 2 synthesized.
                if (StringUtils.isBlank(bean.text)) {
                    onSynthesizeFile(bean, 1);
                } else {
                    // runSynthesis screens and synthesizes this row, and its end arrives back in
                    // onSynthesizeEnd.
                    runSynthesis(bean);
                }
            } else {

                // Every row is done: the merged work gets a new uuid and a raw.mp3 path under the
                // base directory.
                ttsData.uuid = UUID.randomUUID().toString();

                String filePath = String.format("%s%sraw.mp3", AppPaths.getBaseDir(), ttsData.uuid);

                // The number of entries under the voice prefix sets how many indices are tried.
                // Files named ".0.mp3" upward that exist are merged in index order.
                List<File> files = FileUtils.listFiles(AppPaths.getVoicePrefix());
                ArrayList<String> fileList = new ArrayList<String>();
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(AppPaths.getVoicePrefix() + "." + i + ".mp3");
                    if (file.exists()) {
                        fileList.add(file.getAbsolutePath());
                    }
                }
                AudioMerger.mergeFiles(fileList, filePath, new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // VIP and trial users keep the merged mp3. Others get a copy with the
                        // .mykj extension, which becomes the work's file.
                        if (ChargeRepository.getInstance(MuiltActivity.this).isVip()||ChargeRepository.getInstance(MuiltActivity.this).isTrial()) {
                            ttsData.filePath = filePath;
                        } else {
                            FileUtils.copyFile(filePath, AppPaths.getBaseDir() + ttsData.uuid + ".mykj");
                            ttsData.filePath = AppPaths.getBaseDir() + ttsData.uuid + ".mykj";
                        }
                        if (Logger.isDebug)
                            Logger.log(ttsData.filePath);

                        // The synthesizer's current data points at the merged work before the
                        // settings screen opens.
                        SynthesizerManage.instance(MuiltActivity.this).mTtsData = toMusicInfo(ttsData);
                        launchTtsSettings();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // Failures with a code go to the shared error handler.
                        ErrorHandler.handle(this, code, msg);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Failures without a code show the fail-tip dialog on the UI thread, with
                        // retry on its confirm button.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CustomDialog(MuiltActivity.this, R.layout.dialog_fail_tip, (view, dialog) -> {
                                    bindDialogListeners(view, dialog);
                                }).create()
                                        .setCancelable().show();
                            }
                        });
                    }

                    private void bindDialogListeners(View view, CustomDialog dialog) {
                        dialog.setOnDismissListener(di -> {
                            onDismissCancel(di);
                        });
                        View btnSure = view.findViewById(R.id.btnSure);
                        View ivClose = view.findViewById(R.id.ivClose);
                        ivClose.setOnClickListener(v -> {
                            onCloseClick(dialog, v);
                        });
                        btnSure.setOnClickListener(v -> {
                            onSureClick(dialog, v);
                        });
                    }

                    private void onCloseClick(CustomDialog dialog, View v) {
                        onSynthesizePause();

                        SynthesizerManage.instance(MuiltActivity.this).cancel();
                        resetSynthesizer();
                        // Unlike the end dialog, which clears only for code 110, every close path
                        // here also clears the synthesizer.
                        SynthesizerManage.clearSynthesizer();

                        dialog.dismiss();
                    }

                    private void onSureClick(CustomDialog dialog, View v) {
                        onSynthesizePause();

                        SynthesizerManage.instance(MuiltActivity.this).cancel();
                        resetSynthesizer();
                        SynthesizerManage.clearSynthesizer();

                        dialog.dismiss();

                        // retry the action that started the synthesis
                        if (pendingAction == 0) {
                            mPlayBtn.performClick();
                        } else if (pendingAction == 1) {
                            m_compose_tv.performClick();
                        } else if (pendingAction == 2) {
                            if (currentIndex >= 0) {
                                playVoice(currentIndex);
                            }
                        }
                    }

                    private void onDismissCancel(DialogInterface di) {
                        onSynthesizePause();

                        SynthesizerManage.instance(MuiltActivity.this).cancel();
                        resetSynthesizer();
                        SynthesizerManage.clearSynthesizer();
                    }

                });
            }

        } else if (mode.equals("1")) {
            // Play-all: speaking is paused while the next row is found.
            if (!controlQueue.QueueEmpty()) {
                isPlaying = false;
                SynthesizerManage.instance(this).pauseSpeaking();
                int i = (int) controlQueue.QueuePeek();
                for (; i < voicePersons.size(); i++) {
                    // The loop reads the queue head on each pass. Blank rows are dropped, and the
                    // first non-blank one is sent as message 106 before the loop ends.
                    int index = (int) controlQueue.QueuePeek();
                    if (StringUtils.isBlank(voicePersons.get(index).intput)) {
                        controlQueue.deQueue();
                        int lastIndex = voicePersons.size() - 1;
                    } else {
                        controlQueue.deQueue();
                        Message msg = new Message();
                        msg.obj = index;
                        msg.what = 106;
                        uiHandler.sendMessage(msg);
                        break;
                    }
                }
            } else {
                // Every voice is in its file: they are played in turn from the first.
                playingSegment = 0;
                playSegment(getMp3Path(0));
                // Message 107 pauses the synthesizer after endTime seconds, the trailing pause of
                // the last row; 1.5 gives 1500 ms.
                uiHandler.sendEmptyMessageDelayed(107, (long) (endTime * 1000));
            }
        }
    }

    @Override
    public void onSynthesizeFrameEnd(int frameIndex, String filePath) {

        // lastFrameIndex is always updated first, so playSegment knows how far it may advance even
        // while composing or playing.
        lastFrameIndex = frameIndex;
        // While composing, finished frames are only counted.
        if (hasStarted) {
            return;
        }
        // A player that is already sounding counts as playing, so a finished frame then only
        // updates lastFrameIndex and does not start a second stream.
        if (MediaInfo.getInstance().isPlaying()) {
            isPlaying = true;
        }
        if (isPlaying) {
            return;
        }
        // Stops once the next file to play would pass the last finished frame, so playback never
        // reaches ahead of synthesis.
        if (playingSegment >= lastFrameIndex) {
            return;
        }
        // Plays the next finished segment once the player is idle.
        playingSegment++;
        playSegment(getMp3Path(playingSegment));
    }

    @Override
    public void onSynthesizePlaying() {
        // Audio has started, so the loading dialog is dismissed whenever it shows.
        if (loadingDialog != null) loadingDialog.dismissIfShowing();
        if (!isPlaying) {
            // No playback starts while composing or while the screen is finishing.
            if (hasStarted) return;
            if (isFinishing()) return;
            isPlaying = true;

            // Marks playback as running so that message 102 is sent only once per start.
            uiHandler.sendEmptyMessage(102);

        }
    }
    @OnClick({R.id.play, R.id.play_btn, R.id.m_back_iv, R.id.m_add_anchor_ll, R.id.m_compose_tv, R.id.m_speed_ll, R.id.m_music_ll, 2131231744})
    public void onViewClicked(View view) {

        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.play:
            case R.id.play_btn:
                // Recorded so that the "too frequent" retry can click play again.
                pendingAction = 0;
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginHelper.startLogin(this);
                    return;
                }
                // refuse_sdcard false means the user has not refused: an explanation dialog is
                // shown and then the request is made. true shows a tip that points to the
                // settings.
                if (!LoginHelper.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    boolean requested = (Boolean) SharedDataPrefs.get(this, "refuse_sdcard", false);
                    if (!requested) {
                        LoginHelper.showPermissionDialog(this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionRequester.request(MuiltActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard",
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {

                                                LoginHelper.openPermissionSettings(MuiltActivity.this);
                                            }

                                            @Override
                                            public void onDenied() {
                                                PermissionRationaleDialog.show(this);
                                            }
                                        });
                            }

                            @Override
                            public void onDenied() {
                                PermissionRationaleDialog.show(this);
                            }
                        });
                    } else {
                        LoginHelper.showPermissionTip(this, "读取手机存储权限");
                    }
                    return;
                }
                // Storage permission is present, so the refusal flag is cleared.
                SharedDataPrefs.put(this, "refuse_sdcard", false);

                // A new play-all run starts its segment timing and music fresh.
                lastPlayedIndex = -1;
                uiHandler.removeMessages(102);
                uiHandler.removeMessages(103);
                uiHandler.removeMessages(108);
                uiHandler.removeMessages(107);
                mode = "1";
                charOffset = 0; // 🔥 播放时重置偏移
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer = null;
                }

                // A second tap during a play-all run, or while synthesis is working, stops
                // everything and returns, so the play button toggles.
                if (cancelRequested || SynthesizerManage.instance(this).isWorking) {
                    cancelRequested = false;
                    SynthesizerManage.instance(this).cancel();
                    MediaInfo.getInstance().stop();
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    updatePlayButton(false);
                    return;
                }

                for (int i = 0; i < voicePersons.size(); i++) {
                    // The first non-empty svip row, for a user without svip, shows its text in a
                    // TextDialog; play-all starts only from onGranted.
                    if (voicePersons.get(i).issvip && !ChargeRepository.getInstance(this).isSvip() && !StringUtils.isEmpty(voicePersons.get(i).intput)) {
                        ttsData.text = voicePersons.get(i).intput;
                        ttsData.textLength = voicePersons.get(i).intput.length();
                        TextDialog textDialog = new TextDialog(this);
                        textDialog.setContent(voicePersons.get(i).intput);
                        textDialog.setCallback(new PermissionCallback() {
                            @Override
                            public void onGranted() {

                                startMultiPlay();
                            }

                            @Override
                            public void onDenied() {
                                PermissionRationaleDialog.show(this);
                            }
                        });
                        textDialog.show();
                        return;
                    }
                }
                // The total is computed only on this direct path, before startMultiPlay.
                totalCharCount = 0;
                for (int i = 0; i < voicePersons.size(); i++) {
                    if (!StringUtils.isEmpty(voicePersons.get(i).intput)) {
                        totalCharCount += voicePersons.get(i).intput.length();
                    }
                }
                startMultiPlay();
                break;
            case R.id.m_compose_tv:
                // Recorded so that the "too frequent" retry can click compose again.
                pendingAction = 1;
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginHelper.startLogin(this);
                    return;
                }
                if (!LoginHelper.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    boolean requested = (Boolean) SharedDataPrefs.get(this, "refuse_sdcard", false);
                    if (!requested) {
                        LoginHelper.showPermissionDialog(this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionRequester.request(MuiltActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard",
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                LoginHelper.openPermissionSettings(MuiltActivity.this);
                                            }

                                            @Override
                                            public void onDenied() {
                                                PermissionRationaleDialog.show(this);
                                            }
                                        });
                            }

                            @Override
                            public void onDenied() {
                                PermissionRationaleDialog.show(this);
                            }
                        });
                    } else {
                        LoginHelper.showPermissionTip(this, "读取手机存储权限");
                    }
                    return;
                }
                SharedDataPrefs.put(this, "refuse_sdcard", false);

                // Compose mode; any music is stopped and dropped so it is rebuilt for the next
                // playback.
                mode = "2";
                charOffset = 0; // 🔥 合成时重置偏移
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer = null;
                }
                try {
                    // With exactly one file in the work directory the synthesizer is reset first.
                    // If listing throws, cancelSynthesis is skipped and composing still starts.
                    if (FileUtils.listFiles(AppPaths.getWorkDir()).size() == 1) {
                        resetSynthesizer();
                    }
                    cancelSynthesis();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                startSynthesis();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_anchor_ll:
                // The anchor event that comes back will append a new row.
                addingAnchor = true;
                uiHandler.sendEmptyMessage(103);
                intent.setClass(MuiltActivity.this, AnchorActivity.class);
                intent.putExtra("type", "multi");
                startActivity(intent);
                break;
            case R.id.m_speed_ll:
                // Message 103 stops playback before the speed screen opens; the music button does
                // the same.
                uiHandler.sendEmptyMessage(103);
                SpeedActivity.startForResult(this);
                break;
            case R.id.m_music_ll:
                uiHandler.sendEmptyMessage(103);
                intent.setClass(MuiltActivity.this, SelectMusicActivity.class);
                startActivity(intent);
                break;
        }
    }

    float rate;

    @Override
    public void playVoice(int position) {
        // The row is recorded so that the "too frequent" retry can preview it again.
        pendingAction = 2;
        currentIndex = position;

        // 在执行任何操作前确保用户已登录
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginHelper.showLoginPrompt(MuiltActivity.this);
            return;
        }
        // 检查权限
        if (!LoginHelper.hasPermissionOrRequest(MuiltActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            if (!(Boolean) SharedDataPrefs.get(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE)) {
                LoginHelper.showPermissionDialog(MuiltActivity.this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        PermissionRequester.request(MuiltActivity.this,
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard",
                                new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                LoginHelper.openStorageSettings(MuiltActivity.this);
                            }

                            @Override
                            public void onDenied() {
                                PermissionRationaleDialog.show(this);
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        PermissionRationaleDialog.show(this);
                    }
                });
            } else {
                LoginHelper.showPermissionDeniedTip(MuiltActivity.this, "读取手机存储权限");
            }
            return;
        }
        SharedDataPrefs.put(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE);
        // Other players in the app stop before the row preview starts.
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        stopService(new Intent(MuiltActivity.this, PlayerService.class));

        stopRequested = true;
        isPaused = false;
        isPlaying = false;
        // Preview mode, with the button showing the play label.
        mode = "0";
        updatePlayButton(false);

        if (StringUtils.isEmpty(voicePersons.get(position).intput)) {
            Toast.makeText(MuiltActivity.this, "请先输入文本!", Toast.LENGTH_SHORT).show();
        } else {
            // 停止之前的播放
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            // 重置重试计数
            playingSegment = 0;
            // Rewinds lastFrameIndex and empties the cache before the row is synthesized.
            resetSynthesizer();

            // Message 105 applies the svip rules and synthesizes the row.
            Message message = new Message();
            message.obj = position;
            message.what = 105;

            // 发送消息
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void editVoiceText(int position, String intput) {
        // Confirming saves the text and previews the row; every keystroke also updates the row
        // through onTextChanged.
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setText(intput);
        inputDialog.setInputCallback(new InputCallback() {
            @Override
            public void onConfirm(String intput) {

                //先验证读取手机存储权限
                if (!LoginHelper.hasPermissionOrRequest(MuiltActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    if (!(Boolean) SharedDataPrefs.get(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE)) {
                        LoginHelper.showPermissionDialog(MuiltActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionRequester.request(MuiltActivity.this,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard",
                                        new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        LoginHelper.openStorageSettings(MuiltActivity.this);
                                    }

                                    @Override
                                    public void onDenied() {
                                        PermissionRationaleDialog.show(this);
                                    }
                                });
                            }

                            @Override
                            public void onDenied() {
                                PermissionRationaleDialog.show(this);
                            }
                        });
                    } else {
                        LoginHelper.showPermissionDeniedTip(MuiltActivity.this, "读取手机存储权限");
                    }
                    return;
                }
                SharedDataPrefs.put(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE);
                // The new text is stored and shown before any checks on it.
                voicePersons.get(position).intput = intput;
                adapter.notifyDataSetChanged();

                RxBus.get().post("refresh", new RxEvent("stop_play"));
                stopService(new Intent(MuiltActivity.this, PlayerService.class));

                stopRequested = true;
                isPaused = false;
                updatePlayButton(false);

                // Empty text shows a toast and no preview starts.
                if (StringUtils.isEmpty(voicePersons.get(position).intput)) {
                    Toast.makeText(MuiltActivity.this, "请先输入文本!", Toast.LENGTH_SHORT).show();
                } else {
                    // 播放文本
                    Message message = new Message();
                    message.obj = position;
                    message.what = 105;

                    // 发送消息
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            public void onTextChanged(String intput) {
                //更新数据
                voicePersons.get(position).intput = intput;
                adapter.notifyDataSetChanged();
            }

        });
        inputDialog.show();
    }

    @Override
    public void removeVoice(int position) {
        // Indexes at or past the end of the list are ignored.
        if (position < voicePersons.size()) {
            voicePersons.remove(position);
            adapter.setData(voicePersons);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isPaused = false;
    private boolean stopRequested = false;

    @Override protected int getLayoutId() {
        return R.layout.activity_muilt;
    }

    @Override protected void initView() {
        // Read from TimeoutConfig, with a longer value for VIP accounts.
        mTimeout = TimeoutConfig.getInstance().getTimeout();
        //注册消息服务
        RxBus.get().register(this);
        mTitleTv.setText("多人配音");
        // Clears synthesis state left from an earlier screen before the rows load.
        cancelSynthesis();
        if(ChargeRepository.getInstance(this).isVip()){
            //vip账户可以增加超时时间
            mTimeout = TimeoutConfig.getInstance().getVipTimeout();
        }
        // The queue must exist before any click, because startMultiPlay and message 102 use it.
        controlQueue = new ControlQueue();
        delayView.setProgressListener(this);
        voicePersons = AppConfig.getInstance().getVoicePersons();
        // 所有输入都为空时重新生成列表
        boolean complate = true;
        for (int i=0;i<voicePersons.size();i++) {
            VoicePerson textBean = voicePersons.get(i);
            if (!StringUtils.isEmpty(textBean.intput)) {
                complate = false;
                break;
            }
        }
        // When every row is blank, AppConfig's rows are cleared and fetched again, giving a fresh
        // list.
        if(complate == true){
            AppConfig.getInstance().clearVoicePersons();
            voicePersons = AppConfig.getInstance().getVoicePersons();
        }
        // Sets the music label and resolves currentMusic from the saved name.
        String musicText = AppConfig.getInstance().getMusicName();
        setMusicText(musicText);
        loadMusicList();
        mSpeedTv.setText(getSpeedText());
        adapter = new TextAdapter(this);
        adapter.setData(voicePersons);
        adapter.setListener(this);
        mMultiLv.setAdapter(adapter);
        // Clears the synthesizer's PCM file left from earlier use.
        SynthesizerManage.instance(this).clearPcmFile();
        // The background player is pre-created at 30 percent volume; message 102 builds a new one
        // at default settings after it is dropped.
        audioPlayer = new AudioPlayer();
        audioPlayer.setVolume(0.3f);

        // The shared ttsData object is also handed to ChargeRepository.
        ttsData = new AudioBean();
        ChargeRepository.getInstance(this).setTtsData(ttsData);
        // Without storage permission the music row is hidden; the "show_music" event can reveal it
        // again.
        boolean bpermission = AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if(!bpermission){
            mMusicLl.setVisibility(View.GONE);
        }
    }

    /**
     * The remaining synthesizer callbacks do nothing here; onSynthesizeEnd still calls
     * onSynthesizePause on its reset paths.
     */
    @Override public void onSynthesizeCombine(int amount) {

    }

    @Override public void onSynthesizePause() {

    }

    @Override public void onSynthesizePlayProgress(int progress) {

    }

    @Override public void onSynthesizeFailed(String error) {

    }

    @Override public void onSynthesizeRange(int start, int end) {

    }

    /**
     * Hides the pause label once the slider is released.
     */
    @Override public void onTouchEnd() {
        mProgressTv.setVisibility(View.GONE);
    }

    /**
     * Slider values above 97 snap to 100.
     */
    @Override public void onProgress(int progress) {
        if(progress >97){
            progress = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        float fprogress = DiscountUtils.divide(progress + "", "10", 2);
        String vale = AppUtils.formatNumber("#.##",fprogress +"");
        // delayText takes the marker form "[value秒]" of the formatted value.
        delayText = "["+vale + "秒]";
        // Values below 10 show one decimal place; 10 or more show "停顿10秒".
        if(fprogress < 10){
            mProgressTv.setText("停顿" + AppUtils.formatNumber("0.0",fprogress +"")+"秒");
        }else{
            mProgressTv.setText("停顿10秒");
        }
    }

    /**
     * Records the row in textLength and clears addingAnchor, so the anchor event that comes back
     * rewrites this row.
     */
    @Override public void onItemClick(int position) {
        RxBus.get().post("refresh",new RxEvent("stop_play"));
        stopService(new Intent(this,PlayerService.class));
        textLength = position;
        addingAnchor = false;
        Intent intent = new Intent(this, AnchorActivity.class);
        intent.putExtra("type","multi");
        startActivity(intent);
    }

    // 根据保存的音乐名查找当前背景音乐
    protected void loadMusicList() {
        // Searches finished downloads for the saved music name, ignoring case: hidden tasks first,
        // then shown ones.
        ArrayList<DownloadTask> musicList = DownloadManager.getInstance(MyApplication.getContext()).getHiddenFinishedTasks();
        ArrayList<DownloadTask> localMusicList =
                DownloadManager.getInstance(MyApplication.getContext()).getShownFinishedTasks();
        int count = musicList.size();
        String musicText = AppConfig.getInstance().getMusicName();
        final boolean[] find = {false};
        //没有背景音乐
        if (!StringUtils.isNotEmpty(musicText) || "".equals(musicText)) {
            currentMusic = null;
            AppConfig.getInstance().setPlaying(false);
        } else {
            for (int i = 0; i < count; i++) {
                DownloadTask musicItem = musicList.get(i);
                if (musicItem.name.equalsIgnoreCase(musicText)) {
                    currentMusic = musicItem;
                    find[0] = true;
                    break;
                }
            }
            if (!find[0]) {
                //查找本地音乐
                for (int i = 0; i < localMusicList.size(); i++) {
                    DownloadTask musicItem = localMusicList.get(i);
                    if (musicItem.name.equalsIgnoreCase(musicText)) {
                        currentMusic = musicItem;
                        find[0] = true;
                        break;
                    }
                }
            }
            // A name found in neither list falls back to the built-in free track from raw diamond,
            // stored as diamond.mp3 in the music directory.
            if (!find[0]) {
                if (!StringUtils.isEmpty(musicText)) {
                    currentMusic = new DownloadTask();
                    currentMusic.name = "免费音乐";
                    currentMusic.score = 0;
                    currentMusic.taskFrom = DownloadTask.SourceType.Raw;
                    currentMusic.flags = R.raw.diamond;
                    currentMusic.localPath = AppPaths.getMusicDir()+"diamond.mp3";
                    find[0] = true;
                    mMusicNameTv.setText("免费音乐");
                }
            }
            if (!find[0]) {
                //没找到音乐
                currentMusic = null;
                AppConfig.getInstance().setPlaying(false);
            } else {
                AppConfig.getInstance().setPlaying(true);
            }
        }
        // The music text holds "name;path". When the name matches the current track, the stored
        // path replaces localPath: "Rain;/music/rain.mp3" with track Rain gives "/music/rain.mp3".
        if(currentMusic!=null&&currentMusic.localPath!=null){
            String[] musicProper = AppConfig.getInstance().getMusicText().split(";");
            if(currentMusic.name.equals(musicProper[0])){
                currentMusic.localPath = musicProper[1];
                File file = new File(AppPaths.getCacheDir());
                // When the cache directory does not exist, the path is rebuilt in the music
                // directory: a store track with an mp3 url gets name + ".mp3", other store tracks
                // the bare name, and local tracks name + ".mp3".
                if(!file.exists()){
                    //在线音乐或者本地音乐路径改为最新路径
                    switch (currentMusic.taskFrom){
                        case Store:
                            if(currentMusic.url.endsWith("mp3")) {
                                currentMusic.localPath = AppPaths.getMusicDir() + currentMusic.name + ".mp3";
                            }else{
                                currentMusic.localPath = AppPaths.getMusicDir() + currentMusic.name ;
                            }
                            break;
                        case Local:
                            currentMusic.localPath = AppPaths.getMusicDir() + currentMusic.name + ".mp3";
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
