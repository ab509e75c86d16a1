package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.os.Message;
import app.common.util.text.StringUtils;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.dialog.DataLoader;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.permission.music.MusicItem;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity2;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;

// This file holds part of the class MuiltActivity. It covers starting and running the synthesis,
// playing the synthesized segments, opening the TTS settings, checking the coin balance and
// cancelling the synthesis.
// Members used here but declared in other parts of the class:
//   private Handler uiHandler
//   private String getMp3Path(int i)
//   private void showSynthesizingDialog()
//   private void resetPlayback()
//   private int scanText(String s) throws Exception
//   private void resetSynthesizer()
public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnProgressListener {
    int charOffset = 0;
    int progressPercent = 0;
    int completedCount;
    int pendingCount;
    float speechRate;
    float endTime;
    // 控制音频播放状态
    private boolean isPlaying = false;
    private String lastText;
    private boolean autoPlay = false;
    private boolean isLoading = false;
    private AudioBean ttsData = null;
    LoadingDialog loadingDialog;
    List<VoicePerson> voicePersons = new ArrayList<>();
    int lastVoiceIndex = -1;
    private DataLoader progressDialog;
    private AudioPlayer audioPlayer;
    // 当前播放的音频段序号
    private int playIndex = 0;
    // 已缓冲好的最后一段音频序号
    private int lastFlameIndex = 0;
    private boolean hasStarted = false;
    private MusicItem currentMusic;
    List<AudioBean> completedItems = new ArrayList<>();
    private boolean isRunning;
    String delayText = "[0.5秒]";

    // 播放一段合成好的音频，播完后接着播放下一段；全部播完后通知界面
    private void playSegment(String path) {
        // The duration is read from the file before playing, so an empty or unreadable segment
        // never reaches MediaInfo.
        if (FileUtils.getDuration(this, path) == 0L) {
            // 空音频直接跳到下一段
            if (FileUtils.exists(getMp3Path(playIndex + 1))) {
                // A zero-length segment is skipped without starting the player, so isPlaying is
                // left as it was. Recursion stops at the first segment that has audio or is not
                // yet buffered.
                if (lastFlameIndex > playIndex) {
                    playIndex++;
                    playSegment(getMp3Path(playIndex));
                    return;
                }
            }
            // An empty segment can end the run. The finished message (110 with TRUE) is sent only
            // when buffering is at 100 and no later segment is buffered.
            if (SynthesizerManage.instance(this).mTotalBufferProgress == 100 && lastFlameIndex == playIndex) {
                Message message = new Message();
                message.obj = Boolean.TRUE;
                message.what = 110;
                uiHandler.sendMessage(message);
            }
            return;
        }
        isPlaying = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        MediaInfo.getInstance().play(path, new MediaInfo.PlayListener() {
            @Override
            public boolean onCompletion() {
                // Play the next segment only once its file exists and the synthesizer has buffered
                // past the current index. Otherwise a segment still being written could be played.
                if (FileUtils.exists(getMp3Path(playIndex + 1)) && lastFlameIndex > playIndex) {
                    playIndex++;
                    playSegment(getMp3Path(playIndex));
                } else if (SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress == 100
                        && lastFlameIndex == playIndex) {
                    isPlaying = false;
                    Message message = new Message();
                    message.obj = Boolean.TRUE;
                    message.what = 110;
                    uiHandler.sendMessage(message);
                } else {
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
                return true;
            }

            @Override
            public void onPrepared() {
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
        // The synthesizing dialog is shown only on a fresh run, when no items have completed yet.
        if (completedItems.size() == 0) {
            showSynthesizingDialog();
        }
        // 更新 TTS 参数
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        SynthesizerManage.instance(this).isMulti = true;
        SynthesizerManage.instance(this).isContinue = false;
        SynthesizerManage.instance(this).isOnlySync = false;
        // An empty task id makes start() treat this as a new task rather than a continuation.
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).start(ttsData);
    }

    // 检查金币余额是否足够
    private void checkBalance(int coins) {
        CoinConsumer mBalanceManager = CoinConsumer.getInstance(this);
        int requiredCoins = mBalanceManager.getCoinBalance();
        // Nothing happens when the balance covers the cost. Only a shortfall leads to the pay
        // center or the login prompt.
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
                        // Login is checked again on confirm, because the state may have changed
                        // while the dialog was open.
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
        ttsData.text = "";
        // This joins every voice that has non-empty input. Names are joined with ";", texts with
        // "|&|" and ids with ",". For example, inputs "a" and "b" from voices 1 and 2 give text
        // "a|&|b" and ids "1,2". Voices with empty input are skipped.
        for (int i = 0; i < voicePersons.size(); i++) {
            // While the joined text is still empty, the first non-empty voice replaces ids instead
            // of appending to it. Any ids left from before is therefore dropped.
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
        progressDialog = null;
        Intent i = new Intent();
        i.setClass(this, TTsSettingsActivity2.class);
        i.putExtra("key_tts_data", ttsData);
        i.putExtra("start", speechRate);
        i.putExtra("end", endTime);
        startActivity(i);
        resetPlayback();
    }

    // 进入合成：先停止播放，再在后台检查文本后开始合成
    private void runSynthesis(AudioBean ttsData) {
        hasStarted = true;
        // Any segment still playing is stopped first, so its completion callback does not run over
        // the new synthesis.
        if (isPlaying) {
            isPlaying = false;
            MediaInfo.getInstance().stop();
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        }
        // Progress and the working flag are reset before the background thread starts, so stale
        // 100% progress cannot make playSegment report completion early.
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).isWorking = false;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The text check runs off the UI thread. A non-zero result shows the
                        // sensitivity reminder on the UI thread and does not start synthesis.
                        int scanValue = scanText(ttsData.text);
                        if (scanValue == 0) {
                            startSynthesizer(ttsData);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConfirmDialog.show(MuiltActivity.this, new DataLoader.DialogCallback() {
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

    private void cancelSynthesis() {
        SynthesizerManage.instance(this).cancel();
        resetSynthesizer();
        // The raw PCM file is deleted after cancelling, so a later run does not reuse partial
        // output.
        FileUtils.deleteFile(SynthesizerManage.instance(this).getRawPcmFilePath());
        MediaInfo.getInstance().stop();
    }
}
