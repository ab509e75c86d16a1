package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.DataLoader;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.dialog.TextDialog;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.permission.music.MusicItem;
import com.telnelia.wzzyy.ui.adapter.TextAdapter.OnItemActionListener;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.tts.AnchorActivity;
import com.telnelia.wzzyy.ui.tts.SpeedActivity;
import com.my.widget.DelayTimeView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

public class MuiltActivity extends BaseActivity implements OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.VideoProcessor {

    @BindView(R.id.m_compose_tv)
    TextView m_compose_tv;
    int totalCharCount;
    int completedCount;
    private AudioPlayer audioPlayer;
    String delayText = "[0.5秒]";
    int textLength = -1;
    float speechRate;
    LoadingDialog loadingDialog;
    private int pendingAction = 0;
    List<VoicePerson> voicePersons = new ArrayList<>();

    private boolean hasStarted = false;
    private boolean isPlaying = false;
    private boolean cancelRequested = false;
    private boolean autoPlay = false;
    private AudioBean ttsData = null;
    int lastPlayedIndex = -1;
    String mode = "0";
    private int retryCount = 0;
    private int lastFlameIndex = 0;
    private MusicItem currentMusic;
    private DataLoader progressDialog;
    boolean addingAnchor = false;
    int charOffset = 0;


    @Override
    public void onSynthesizeFlameEnd(int mainFlameIndex, String backupFlameIndex) {


        // Recorded before any early return so that a later call can still compare against the
        // newest finished frame, even while audio is playing.
        lastFlameIndex = mainFlameIndex;
        if (hasStarted) {
            return;
        }
        // A player that is already sounding counts as playing, so a finished frame then only
        // updates lastFlameIndex and does not start a second stream.
        if (MediaInfo.getInstance().isPlaying()) {
            isPlaying = true;
        }
        if (isPlaying) {
            return;
        }
        // Stops once the next file to play would pass the last finished frame, so playback never
        // reaches ahead of synthesis; retryCount is the index of the next mp3 segment, not a retry
        // tally.
        if (retryCount > lastFlameIndex) {
            return;
        }
        retryCount++;
        playMp3(getMp3Path(retryCount));
    }


    @Override
    public void onSynthesizePlaying() {
        if (loadingDialog != null) loadingDialog.close();
        // Only the first playing event posts message 102; the isPlaying flag keeps later events
        // from queueing it again, and a finishing activity gets nothing posted.
        if (!isPlaying) {
            if (hasStarted) return;
            if (isFinishing()) return;
            isPlaying = true;

            uiHandler.sendEmptyMessage(102);

        }
    }
    /**
     * The last id is a raw resource value rather than an R constant; its click reaches the switch
     * but matches no case, so only the Intent is created.
     */
    @OnClick({R.id.play, R.id.play_btn, R.id.m_back_iv, R.id.m_add_anchor_ll, R.id.m_compose_tv, R.id.m_speed_ll, R.id.m_music_ll, 2131231744})
    public void onViewClicked(View view) {

        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.play:
            case R.id.play_btn:
                // pendingAction records which button started the flow, 0 for play and 1 for
                // compose, before any login or permission detour returns early.
                pendingAction = 0;
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginHelper.startLogin(this);
                    return;
                }
                if (!LoginHelper.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    // The "refuse_sdcard" flag decides between asking again through the dialog and
                    // only showing a tip; it is cleared below once the permission is held.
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
                // Reaching this point means storage access is granted, so the refusal flag is
                // cleared and a later denial is asked about again.
                SharedDataPrefs.put(this, "refuse_sdcard", false);


                lastPlayedIndex = -1;
                // Pending 102, 103, 107 and 108 messages are removed so that results from an
                // earlier run cannot change the UI of the new one.
                uiHandler.removeMessages(102);
                uiHandler.removeMessages(103);
                uiHandler.removeMessages(108);
                uiHandler.removeMessages(107);
                mode = "1";
                charOffset = 0; // 🔥 播放时重置偏移
                // The old player is stopped and dropped before cancelling; because it is set to
                // null here, the stop inside the cancel branch below never runs.
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer = null;
                }

                // A second tap while synthesis is working acts as stop: it cancels synthesis and
                // playback and returns without starting a new run.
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


                // The first voice that needs svip, when the user lacks it and its text is not
                // empty, opens a text dialog and stops the loop; confirming still starts playback.
                // ttsData must be non-null at this point or the assignment throws.
                for (int i = 0; i < voicePersons.size(); i++) {
                    if (voicePersons.get(i).issvip && !ChargeRepository.getInstance(this).isSvip() && !StringUtils.isEmpty(voicePersons.get(i).intput)) {
                        ttsData.delayText = voicePersons.get(i).intput;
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
                // Only non-empty inputs are counted; with voices holding "ab" and "cde" the total
                // is 5. This count is skipped when the svip dialog path starts playback.
                totalCharCount = 0;
                for (int i = 0; i < voicePersons.size(); i++) {
                    if (!StringUtils.isEmpty(voicePersons.get(i).intput)) {
                        totalCharCount += voicePersons.get(i).intput.length();
                    }
                }
                startMultiPlay();
                break;
            case R.id.m_compose_tv:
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

                mode = "2";
                charOffset = 0; // 🔥 合成时重置偏移
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer = null;
                }
                try {
                    // The synthesizer is reset only when the work directory holds exactly one
                    // file; an IOException while listing skips both the reset and the cancel, but
                    // synthesis still starts.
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
                // Message 103 is posted before leaving for another screen, and addingAnchor marks
                // that the return comes from adding an anchor.
                addingAnchor = true;
                uiHandler.sendEmptyMessage(103);
                intent.setClass(MuiltActivity.this, AnchorActivity.class);
                intent.putExtra("type", "multi");
                startActivity(intent);
                break;
            case R.id.m_speed_ll:
                uiHandler.sendEmptyMessage(103);
                SpeedActivity.start(this);
                break;
            case R.id.m_music_ll:
                uiHandler.sendEmptyMessage(103);
                intent.setClass(MuiltActivity.this, SelectMusicActivity.class);
                startActivity(intent);
                break;
        }
    }


}
