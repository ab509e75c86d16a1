package com.telnelia.wzzyy.ui.tools;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.InputDialog;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.InputCallback;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

/**
 * Lists rows of text with a voice each and handles play, edit and remove actions from the adapter;
 * every play or edit request first stops any playback that is already running.
 */
public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnTimeChangeListener {
    private AudioPlayer audioPlayer;//合成音播放器
    private int 动作 = 0;

    float rate;

    @Override
    public void playVoice(int position) {
        // The action code and currentIndex are set before the login and permission checks, so they
        // change even when this call returns early.
        动作 = 2;
        currentIndex = position;

        // 在执行任何操作前确保用户已登录
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginHelper.showLoginPrompt(MuiltActivity.this);
            return;
        }
        // 检查权限
        if (!LoginHelper.hasPermissionOrRequest(MuiltActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // Once "refuse_sdcard" is true, the explanation dialog is skipped and only the denied
            // tip is shown; the flag defaults to false when it was never stored.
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
        // A granted storage permission clears the "refuse_sdcard" flag, so a later denial shows
        // the permission dialog again instead of only the denied tip.
        SharedDataPrefs.put(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE);
        // Playback started elsewhere is stopped before a new synthesis begins: the "refresh" event
        // goes out first, then PlayerService is stopped.
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        stopService(new Intent(MuiltActivity.this, PlayerService.class));

        // These flags are reset before the text check, so the screen shows the stopped state even
        // when the row turns out to be empty.
        stopRequested = true;
        isPaused = false;
        isPlaying = false;
        modes = "0";
        setPlayState(false);

        // A row whose text is empty is never sent to the handler; the user sees a toast and
        // playback stays stopped.
        if (StringUtils.isEmpty(voicePersons.get(position).intput)) {
            Toast.makeText(MuiltActivity.this, "请先输入文本!", Toast.LENGTH_SHORT).show();
        } else {
            // 停止之前的播放
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            // 重置重试计数
            retryCount = 0;
            resetSynthesizer();

            Message message = new Message();
            message.obj = position;
            message.what = 105;

            // 发送消息
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void editVoiceText(int position, String intput) {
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
                // The confirmed text is stored in the row before the permission-dependent play
                // steps run, so the list shows the edit even if playback does not start.
                voicePersons.get(position).intput = intput;
                adapter.notifyDataSetChanged();

                RxBus.get().post("refresh", new RxEvent("stop_play"));
                stopService(new Intent(MuiltActivity.this, PlayerService.class));

                stopRequested = true;
                isPaused = false;
                setPlayState(false);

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
        // An index past the end is ignored rather than throwing; a negative index is not checked
        // here.
        if (position < voicePersons.size()) {
            // Removing a row shifts every later row down by one, while currentIndex keeps its old
            // value.
            voicePersons.remove(position);
            adapter.setData(voicePersons);
            adapter.notifyDataSetChanged();
        }
    }


    private int retryCount = 0; // 重试计数器

    private int currentIndex = -1; // 当前处理索引
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private boolean stopRequested = false;

    List<VoicePerson> voicePersons = new ArrayList<>();
    TextAdapter adapter;
    String modes = "0";

}
