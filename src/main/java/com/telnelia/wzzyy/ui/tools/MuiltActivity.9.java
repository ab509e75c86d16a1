package com.telnelia.wzzyy.ui.tools;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.CustomDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.audio.AudioMerger;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import app.util.log.Logger;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.my.widget.DelayTimeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import app.util.DiscountUtils;
import java.util.UUID;
import app.util.SdCardHelper;
import app.common.util.text.StringUtils;

/**
 * Multi-voice synthesis: synthesizes the text of each voice person in turn,
 * merges the generated audio files and shows the outcome dialogs.
 */
public class MuiltActivity extends BaseActivity implements
        TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayTimeListener {

    ControlQueue controlQueue;
    String delayText = "[0.5秒]";

    private boolean isRunning;

    List<VoicePerson> voicePersons = new ArrayList<>();
    int lastVoiceIndex = -1;
    int textLength = -1;
    private int pendingAction = 0;
    private boolean isPlaying = false;
    private boolean isCompleted = false;
    private boolean settingsPending = false;
    private int synthesisStep = 0;
    private int currentIndex = -1;

    String mode = "0";

    private AudioBean ttsData = null;


    float endTime;

    @BindView(R.id.play_btn)
    TextView mPlayBtn;
    @BindView(R.id.m_compose_tv)
    TextView m_compose_tv;
    List<AudioBean> completedItems = new ArrayList<>();


    @Override
    public void onSynthesizeFile(AudioBean bean, int progress) throws IOException {
        if (mode.equals("2")) {
            completedItems.add(bean);
            // completedItems.size() is both the count of finished voices and the index of the next
            // voice to synthesize, so each callback advances by one until every voice in
            // voicePersons has a result.
            if (completedItems.size() < voicePersons.size()) {
                bean = new AudioBean();
                // Index lastVoiceIndex is synthesized from its text with trailing pause markers
                // stripped, so the merged audio does not end in silence; every other voice uses
                // its input unchanged.
                if (completedItems.size() == lastVoiceIndex) {
                    String tmp = "";
                    if (!StringUtils.isBlank(voicePersons.get(lastVoiceIndex).intput)) {
                        List<String> durStrList = new ArrayList<>();
                        tmp = voicePersons.get(lastVoiceIndex).intput;
                        Matcher matcher = DiscountUtils.getPauseMatcher(tmp);
                        // Only group(1), the number inside the marker, is collected; the bracket
                        // and unit are rebuilt from it below.
                        while (matcher.find()) {
                            durStrList.add(matcher.group(1));
                        }
                        // strip trailing pause markers such as "[0.5秒]"
                        for (int i = durStrList.size() - 1; i > -1; i--) {
                            String delayText = "[" + durStrList.get(i) + "秒]";
                            if (tmp.endsWith(delayText)) {
                                // Removes the marker just matched: the digits plus the three
                                // characters "[", "秒" and "]". For "hello[0.5秒]" the marker has
                                // length 6 ("0.5" plus 3), leaving "hello".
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
                if (StringUtils.isBlank(bean.text)) {
                    bean.text = "";
                }
                bean.textLength = bean.text.length();
                bean.voiceName = voicePersons.get(completedItems.size()).name;
                // The shared config is set to this voice's name, id, emotion and degree before
                // runSynthesis, since the synthesizer takes these from AppConfig rather than from
                // the bean.
                SynthesizerManage.instance(this).isMulti = true;
                AppConfig.getInstance().setName(voicePersons.get(completedItems.size()).name);
                AppConfig.getInstance().setId(voicePersons.get(completedItems.size()).id);
                // Emotion is only switched on here, never off, so a later voice with no emotion
                // keeps the enabled flag set by an earlier one.
                if (!StringUtils.isBlank(voicePersons.get(completedItems.size()).emotion)) {
                    AppConfig.getInstance().setEmotionEnabled(true);
                }
                AppConfig.getInstance().setEmotion(voicePersons.get(completedItems.size()).emotion);
                AppConfig.getInstance().setDegree(voicePersons.get(completedItems.size()).degree);

                // Returning here ends the chain: no further synthesis runs and the merge branch is
                // never reached for this run.
                if (!SdCardHelper.isExternalStorageMounted()) {
                    Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath()) <= 0) {
                    Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A blank voice is not sent to the synthesizer; recursing with the empty bean
                // counts it as finished at once so the chain moves on to the next voice.
                if (StringUtils.isBlank(bean.text)) {
                    onSynthesizeFile(bean, 1);
                } else {
                    runSynthesis(bean);
                }
            } else {

                // Reached once every voice has a result; the merged file is named after a fresh
                // uuid so each run writes a new file.
                ttsData.uuid = UUID.randomUUID().toString();

                String filePath = String.format("%s%sraw.mp3", AppPaths.getBaseDir(), ttsData.uuid);

                List<File> files = FileUtils.listFiles(AppPaths.getVoicePrefix());
                ArrayList<String> fileList = new ArrayList<String>();
                // Only the count of listed files is used; segments are taken by the fixed names
                // prefix.0.mp3, prefix.1.mp3 and so on, so merge order follows voice order, and a
                // gap in the numbering skips any segment past the listed count.
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(AppPaths.getVoicePrefix() + "." + i + ".mp3");
                    if (file.exists()) {
                        fileList.add(file.getAbsolutePath());
                    }
                }
                AudioMerger.mergeFiles(fileList, filePath, new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // VIP and trial users keep the raw mp3 path; everyone else gets a copy
                        // with the .mykj extension and that copy becomes the stored path.
                        if (ChargeRepository.getInstance(MuiltActivity.this).isVip()||ChargeRepository.getInstance(MuiltActivity.this).isTrial()) {
                            ttsData.filePath = filePath;
                        } else {
                            FileUtils.copyFile(filePath, AppPaths.getBaseDir() + ttsData.uuid + ".mykj");
                            ttsData.filePath = AppPaths.getBaseDir() + ttsData.uuid + ".mykj";
                        }
                        if (Logger.enabled)
                            Logger.log(ttsData.filePath);

                        SynthesizerManage.instance(MuiltActivity.this).mTtsData = ttsData;
                        // mTtsData must be set before launchTtsSettings so the next screen can
                        // read the merged result.
                        launchTtsSettings();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ErrorHandler.handle(this, code, msg);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The failure callback may arrive off the main thread, so the dialog is
                        // built on the UI thread.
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
                        // Close, confirm and dismiss all pause, cancel and clear the synthesizer,
                        // so any way out of the dialog leaves no synthesis running.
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
            // In mode "1" each finished item plays the next non-blank voice from the queue; blank
            // inputs are dequeued and skipped.
            if (!controlQueue.QueueEmpty()) {
                isPlaying = false;
                SynthesizerManage.instance(this).pauseSpeaking();
                int i = (int) controlQueue.QueuePeek();
                for (; i < voicePersons.size(); i++) {
                    int index = (int) controlQueue.QueuePeek();
                    if (StringUtils.isBlank(voicePersons.get(index).intput)) {
                        controlQueue.deQueue();
                        int lastIndex = voicePersons.size() - 1;
                    } else {
                        controlQueue.deQueue();
                        Message msg = new Message();
                        msg.obj = index;
                        msg.what = 106;
                        // Message 106 carries the voice index in obj; the handler is expected to
                        // play that voice.
                        uiHandler.sendMessage(msg);
                        break;
                    }
                }
            } else {
                // With the queue empty, message 107 is posted after endTime seconds, for example
                // 1.5 becomes a 1500 ms delay.
                uiHandler.sendEmptyMessageDelayed(107, (long) (endTime * 1000));
            }
        }
    }

}
