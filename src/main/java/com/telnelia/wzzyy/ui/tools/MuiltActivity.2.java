package com.telnelia.wzzyy.ui.tools;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.TextDialog;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.permission.music.MusicItem;
import com.telnelia.wzzyy.ui.adapter.VoiceCheckAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MuiltActivity extends BaseActivity implements VoiceCheckAdapter.PlayListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.DelayListener {

    @BindView(R.id.play_btn)
    TextView mPlayBtn;

    LoadingDialog loadingDialog;

    int completedCount;

    int totalCharCount;

    String delayText = "[0.5秒]";

    float speechRate;

    List<VoicePerson> voicePersons = new ArrayList<>();

    ControlQueue controlQueue;

    /**
     * -1 means no text length has been recorded yet.
     */
    int textLength = -1;

    private AudioPlayer audioPlayer;

    private boolean hasStarted = false;
    private boolean isPlaying = false;
    private boolean cancelRequested = false;
    private boolean autoPlay = false;

    private AudioBean ttsData = null;
    /**
     * Both indexes start at -1, meaning no paragraph. They are compared in message 102 to pick the
     * delay before the next synthesis.
     */
    int currentPosition = -1;
    int lastPlayedIndex = -1;
    private int retryCount = 0;

    private MusicItem currentMusic;

    int progressPercent = 0;

    /**
     * The handler is an inner class bound to the main looper and holds the activity. Delayed
     * messages such as 108 can arrive after the user leaves the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //停止播放并清除合成文件
                case 103:
                    // Synthesized PCM files are cleared only if playback was running.
                    // pausePlayback and the isPlaying reset run either way.
                    if (isPlaying) {
                        MediaInfo.getInstance().stop();
                        if (audioPlayer != null) {
                            audioPlayer.release();
                        }
                        SynthesizerManage.instance(MuiltActivity.this).clearPcmFile();
                    }
                    pausePlayback(false);
                    isPlaying = false;
                    break;

                //显示加载框
                case 104:
                    // The loading dialog is created once and reused, so repeated 104 messages do
                    // not stack new dialogs.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(MuiltActivity.this);
                    }
                    loadingDialog.showLoading();
                    break;

                //暂停朗读
                case 107:
                    isPlaying = false;
                    SynthesizerManage.instance(MuiltActivity.this).pauseSpeaking();
                    isPlaying = false;
                    break;

                //开始合成
                case 108:
                    // A new synthesis round always starts with retryCount at zero, so getMp3Path
                    // receives the first attempt's index.
                    retryCount = 0;
                    startSynthesis(getMp3Path(retryCount));
                    break;

                //停止播放
                case 109:
                    // Same as message 103, except the synthesized PCM files are kept.
                    if (isPlaying) {
                        MediaInfo.getInstance().stop();
                        if (audioPlayer != null) {
                            audioPlayer.release();
                        }
                    }

                    pausePlayback(false);
                    isPlaying = false;
                    break;
                //播放结束
                case 110: {
                    // The player is released only while active, but the field is always set to
                    // null, so message 102 builds a fresh one.
                    if (audioPlayer != null) {
                        if (audioPlayer.isActive()) {
                            audioPlayer.release();
                        }
                        audioPlayer = null;
                    }

                    // msg.obj must be a Boolean, or unboxing fails. It reports whether playback
                    // completed.
                    boolean status = (boolean) msg.obj;
                    isPlaying = false;

                    // The "preview finished, save the work" prompt shows only when cancelRequested
                    // was set, hasStarted is false and playback ended normally. cancelRequested is
                    // then cleared in every case.
                    if (cancelRequested && !hasStarted && status) {
                        ConfirmDialog.show(MuiltActivity.this, "试听完成，请点击'保存作品'。");
                    }
                    cancelRequested = false;
                    if (mPlayBtn != null) {
                        mPlayBtn.setText(R.string.click_play);
                        mPlayBtn.invalidate();
                    }
                }
                break;
                //关闭加载框，安排下一次合成并播放背景音乐
                case 102: {

                    // Message 102 clears hasStarted and dismisses the loading dialog before
                    // message 108 is scheduled, so the next synthesis never starts with the dialog
                    // still showing.
                    hasStarted = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    if (!cancelRequested) {
                        uiHandler.sendEmptyMessageDelayed(108, 1000);
                    } else {
                        if (currentPosition == lastPlayedIndex) {
                            // When cancelRequested is set and the current paragraph is the last
                            // one played, the next synthesis waits speechRate seconds instead of
                            // one. The float is truncated to whole seconds before multiplying, so
                            // 1.8 gives a 1000 ms delay, not 1800.
                            uiHandler.sendEmptyMessageDelayed(108, (long) speechRate * 1000L);
                        } else {
                            uiHandler.sendEmptyMessageDelayed(108, 1000);
                        }
                    }

                    // Background music is skipped when no track is chosen or the track has no
                    // path. It is also skipped when cancelRequested is set and the queue length is
                    // not exactly one less than the paragraph count, so with 5 paragraphs music
                    // starts only at queue length 4.
                    if (cancelRequested && controlQueue.QueueLength() != voicePersons.size() - 1
                            || currentMusic == null || currentMusic.path == null) {
                        break;
                    }
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayer();
                    }
                    // A path containing either marker is replaced by diamond.mp3 under the app
                    // directory. The chosen item itself is changed, so later messages see the new
                    // path.
                    if (currentMusic.path.contains("免费音乐") || currentMusic.path.contains("diamond.wav")) {
                        currentMusic.path = AppPaths.getMusicDir() + "diamond.mp3";
                    }
                    // The player is created even when the file is missing, but play is only called
                    // for an existing file.
                    if (FileUtils.exists(currentMusic.path)) {
                        audioPlayer.play(currentMusic.path);
                    }
                }
                break;
                //试听指定段落
                case 105:
                    // msg.obj must be an Integer index into voicePersons, or the unboxing and get
                    // calls throw.
                    int position = (int) msg.obj;
                    // When this check on the paragraph's input passes, a toast asks for content
                    // and the handler returns before anything is synthesized or played.
                    if (u8034u9c55.u8034u9c55.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u7691u5521u7999u8131u7f89u5014.u5a61u9509u7aa6.娃籨奣编猣鶥(voicePersons.get(position).intput)) {
                        Toast.makeText(MuiltActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // For an svip paragraph a non-VIP user gets a text dialog. Confirming plays at
                    // most getMaxLength characters, so with a limit of 300 a 500-character input
                    // plays its first 300. VIP users play the full text and report isSvip 1.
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
                                    if (length > limit) {
                                        // ttsData must be non-null here. It starts as null and
                                        // these writes dereference it.
                                        ttsData.text = text.substring(0, limit);
                                    } else {
                                        ttsData.text = text;
                                    }
                                    ttsData.length = ttsData.text.length();

                                    // The PLAY_SVIP event records the character count actually
                                    // sent to playback after truncation, not the original input
                                    // length.
                                    HashMap vipParams = new HashMap<>();
                                    vipParams.put("appid", "peiyinapp");
                                    vipParams.put("isSvip", "0");
                                    vipParams.put("userId", UserManager.getInstance().userId);
                                    vipParams.put("voiceName", voicePersons.get(position).name);
                                    vipParams.put("type", "muilt");
                                    vipParams.put("textSize", ttsData.length + "");
                                    Analytics.logEventWithMap(MuiltActivity.this, "PLAY_SVIP", vipParams);

                                    playVoicePerson(position, ttsData.text);
                                }

                                @Override
                                public void onDenied() {
                                    // Cancelling the preview dialog shows the permission rationale
                                    // dialog instead of playing.
                                    PermissionRationaleDialog.show(this);
                                }
                            });
                            textDialog.show();
                            break;

                        } else {
                            ttsData.text = voicePersons.get(position).intput;
                            ttsData.length = voicePersons.get(position).intput.length();

                            HashMap vipParams = new HashMap<>();
                            vipParams.put("appid", "peiyinapp");
                            vipParams.put("isSvip", "1");
                            vipParams.put("userId", UserManager.getInstance().userId);
                            vipParams.put("voiceName", voicePersons.get(position).name);
                            vipParams.put("type", "muilt");
                            vipParams.put("textSize", ttsData.length + "");
                            Analytics.logEventWithMap(MuiltActivity.this, "PLAY_SVIP", vipParams);
                        }
                    } else {
                        ttsData.text = voicePersons.get(position).intput;
                        ttsData.length = voicePersons.get(position).intput.length();
                    }

                    playVoicePerson(position, ttsData.text);
                    break;

                //试听指定段落，非会员截断文本
                case 106: {
                    // Same as message 105, but with no dialog. Non-VIP users of an svip paragraph
                    // get the text silently cut to getMaxLength characters and play starts
                    // immediately.
                    int index = (int) msg.obj;
                    // The text and length are set first so that non-svip and VIP paths play the
                    // full input.
                    ttsData.text = voicePersons.get(index).intput;
                    ttsData.length = voicePersons.get(index).intput.length();
                    if (voicePersons.get(index).issvip) {

                        HashMap vipParams = new HashMap<>();
                        if (ChargeRepository.getInstance(MuiltActivity.this).isVip()) {
                            ttsData.text = voicePersons.get(index).intput;
                            ttsData.length = voicePersons.get(index).intput.length();
                            vipParams.put("isSvip", "1");
                        } else {
                            vipParams.put("isSvip", "0");
                            // For example, with a limit of 200 a 150-character input is kept
                            // whole, and a 250-character one is cut to 200.
                            int limit = AppConfig.getInstance().getMaxLength();
                            int length = voicePersons.get(index).intput.length();
                            String text = voicePersons.get(index).intput;
                            if (length > limit) {
                                ttsData.text = text.substring(0, limit);
                            } else {
                                ttsData.text = text;
                            }
                            ttsData.length = ttsData.text.length();
                        }
                        vipParams.put("appid", "peiyinapp");
                        vipParams.put("userId", UserManager.getInstance().userId);
                        vipParams.put("voiceName", voicePersons.get(index).name);
                        vipParams.put("type", "muilt");
                        vipParams.put("textSize", ttsData.length + "");
                        Analytics.logEventWithMap(MuiltActivity.this, "PLAY_SVIP", vipParams);

                    } else {
                        ttsData.text = voicePersons.get(index).intput;
                        ttsData.length = voicePersons.get(index).intput.length();
                    }

                    playVoicePerson(index, ttsData.text);
                    break;
                }
                default:
                    break;
            }
        }
    };

}
