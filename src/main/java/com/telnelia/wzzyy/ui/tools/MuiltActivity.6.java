package com.telnelia.wzzyy.ui.tools;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.DialogHelper;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.permission.music.MusicItem;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.DelayTimeView;
import com.umeng.analytics.MobclickAgent;

import app.common.util.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * =========================================
 * 多文本转语音
 * =========================================
 */

public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayTimeListener {

    ControlQueue controlQueue;
    List<VoicePerson> voicePersons = new ArrayList<>();
    private boolean hasStarted = false;
    private boolean isRunning = false;
    private boolean isPlaying = false;
    private AudioBean ttsData = null;
    private AudioPlayer audioPlayer;
    /**
     * Milliseconds; 20000 is 20 seconds.
     */
    private int mTimeout = 20000;
    private MusicItem currentMusic;
    int totalCharCount = 0;
    int completedCount = 0;

    @BindView(R.ResourceIds.m_music_name_tv)
    TextView mMusicNameTv;

    /**
     * 播放个人数据
     *
     * @param position 发音人位置
     * @param text     文本
     */
    private void playVoicePerson(int position, String text) {
        // The chosen voice's name, id, emotion and degree are written to the shared AppConfig
        // before synthesis, so the synthesizer reads them from there. The emotion switch is only
        // turned on here, never off, so a voice without an emotion keeps the earlier setting.
        ttsData.personName = voicePersons.get(position).name;
        AppConfig.getInstance().setVoiceName(voicePersons.get(position).name);
        AppConfig.getInstance().setVoiceId(voicePersons.get(position).id);
        if (!StringUtils.isEmpty(voicePersons.get(position).emotion)) {
            AppConfig.getInstance().setEmotionEnabled(true);
        }
        AppConfig.getInstance().setEmotion(voicePersons.get(position).emotion);
        AppConfig.getInstance().setDegree(voicePersons.get(position).degree);

        // Any synthesis or playback still running is cancelled before the new request starts. An
        // empty text shows a toast and returns early, but synthesizeAsync below still runs with
        // that text.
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
                // An empty or null name clears the music label and turns music off in AppConfig.
                // Both run on the UI thread because this may be called from a background callback.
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
        // Clears the shared synthesizer's progress, task id and flags and empties the cache
        // directory, so the next run does not pick up an old task's state or files.
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).isWorking = false;
        lastFlameIndex = 0;
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        FileUtils.clearDirectory(AppPaths.getCacheDir());
    }


    int currentPosition = -1;
    int lastVoiceIndex = -1;
    int lastPlayedIndex = -1;


    /**
     * 进行合成
     *
     * @param text
     * @param position
     */
    private void synthesizeAsync(final String text, final int position) {
        hasStarted = false;
        try {

            // Sensitive-word scanning runs on a worker thread. The dialog must be posted back with
            // runOnUiThread because views can only be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int countResult = 0;   //敏感词检测结果数量
                        //敏感词检测
                        countResult = scanText(text);
                        //没有敏感词进行合成
                        if (countResult == 0) {
                            // Synthesis starts only when the scan finds zero sensitive words. Any
                            // other count shows the reminder dialog, and both of its buttons do
                            // nothing.
                            startSynthesis(text, position);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConfirmDialog.show(MuiltActivity.this, new DialogHelper.DialogCallback() {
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
                        // Any failure in the scan or in starting synthesis is only printed. The
                        // user gets no message and hasStarted stays false.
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
        // Queued messages 102 and 103 are dropped only when nothing is playing, and this happens
        // before the empty-text check.
        if (!isPlaying) {
            uiHandler.removeMessages(102);
            uiHandler.removeMessages(103);
        }
        if (StringUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        // If nothing is playing and the synthesizer is idle, there is nothing to cancel.
        if (!isPlaying && !SynthesizerManage.instance(this).isWorking) {
            return;
        }
        isPlaying = false;
        SynthesizerManage.instance(this).cancel();
        MediaInfo.getInstance().clear();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

    }


    private int lastFlameIndex = 0;

    @Override
    protected void onDestroy() {

        // Other screens are told this one is closing before handlers and subscriptions are torn
        // down.
        RxBus.get().post("refresh", new RxEvent("MuiltDestroy"));
        //移除所有的消息
        uiHandler.removeCallbacksAndMessages(null);
        //反注册
        RxBus.get().塱悀郩勵壈暠桕刴沵丞(this);
        //取消合成
        cancelSynthesis();
        //停止音频播放
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // 释放
        pausePlayback(false);

        // Only when a run was in progress are its output, temp and cache files deleted, since they
        // belong to an unfinished result. Each path is checked for emptiness and existence first.
        if (isRunning) {
            final AudioBean tempData = SynthesizerManage.instance(this).mTtsData;
            if (tempData != null) {
                if (StringUtils.isNotEmpty(tempData.filePath)) {
                    File f = new File(tempData.filePath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                if (StringUtils.isNotEmpty(tempData.tempPath)) {
                    File f = new File(tempData.tempPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                if (StringUtils.isNotEmpty(tempData.cachePath)) {
                    File f = new File(tempData.cachePath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
        // super.onDestroy is called last, after all cleanup has used this activity as context.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
