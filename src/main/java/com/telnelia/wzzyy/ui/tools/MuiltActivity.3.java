package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DiscountUtils;
import app.util.SdCardHelper;
import app.common.util.text.StringUtils;
import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.MessageDialog2;
import com.telnelia.wzzyy.dialog.SynthesisDialog;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener , DelayTimeView.OnDelayListener {
    int totalCharCount;
    int completedCount;
    int pendingCount;
    List<VoicePerson> voicePersons=new ArrayList<>();
    private boolean hasStarted = false;
    private boolean isRunning;
    private SynthesisDialog progressDialog;
    @BindView(R.id.play_btn)
    TextView mPlayBtn;
    // 标志位
    private boolean isPlaying = false;
    private boolean cancelRequested = false;
    private String TAG;
    private  boolean autoPlay=false;
    private AudioBean ttsData=null;
    float endTime;
    float speechRate;
    int currentPosition=-1;
    private AudioPlayer audioPlayer;
    int lastVoiceIndex=-1;
    SynthesisDialog.DialogCallback dialogListener = new SynthesisDialog.DialogCallback() {
        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {
            SynthesizerManage.instance(MuiltActivity.this).cancel();
        }
    };
    boolean addingAnchor = false;
    private int currentIndex = -1;
    List<AudioBean> completedItems=new ArrayList<>();
    int charOffset = 0;
    int progressPercent = 0;
    private void startSynthesis() {
        // Non-VIP users are stopped at the first entry whose voice has issvip set; nothing is
        // reset before this return.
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
        // Playback is stopped and the old PCM output cleared before new synthesis, so old audio is
        // not mixed with the new run.
        RxBus.get().post("refresh",new RxEvent("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        SynthesizerManage.instance(this).clearPcmFile();
        completedItems.clear();
        completedCount = 0;
        totalCharCount = 0;
        // Drops pending messages of these kinds still queued from an earlier run, so they cannot
        // fire against the new one.
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(103);
        uiHandler.removeMessages(108);
        uiHandler.removeMessages(107);

        // Counts characters of non-empty entries only, including any pause markers in them; this
        // total is the base for progress.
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
        // Must run before the first entry is sent, so the lead-in and tail pause totals reflect
        // the current input.
        computeTrimOffsets();
        SynthesizerManage.instance(this).isMulti = true;
        // Cancels any synthesis still running from a previous start before the multi-voice run
        // begins.
        SynthesizerManage.instance(this).cancel();
        int voiceIndex=0;
        String content="";
        // Take the first non-empty entry, stripping its leading "[N秒]" pause markers
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtils.isEmpty(voicePersons.get(i).intput)){
                // A placeholder AudioBean keeps completedItems aligned by index with voicePersons
                // for entries skipped as empty.
                completedItems.add(new AudioBean());
                continue;
            }
            List<String> strings=new ArrayList<>();
            String fs=voicePersons.get(i).intput;
            Matcher matcher = DiscountUtils.getPauseMatcher(fs);
            while (matcher.find()) {
                strings.add(matcher.group(1));
            }
            // Only markers that sit back to back at the very start are removed; the first match
            // not at the current start ends the loop and leaves later markers in the text.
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
        // If every entry is empty, content stays "" and voiceIndex stays 0, but the earlier
        // totalCharCount check returns before this point in that case.
        ttsData.delayText=content;
        ttsData.textLength=content.length();
        ttsData.voiceName = voicePersons.get(voiceIndex).name;
        AppConfig.getInstance().setVoiceName(voicePersons.get(voiceIndex).name);
        AppConfig.getInstance().setVoiceId(voicePersons.get(voiceIndex).id);
        // Emotion is switched on only when the entry has one, and never switched off here, so a
        // previously enabled flag stays set.
        if(!StringUtils.isEmpty(voicePersons.get(voiceIndex).emotion)){
            AppConfig.getInstance().setEmotionEnabled(true);
        }
        AppConfig.getInstance().setEmotion(voicePersons.get(voiceIndex).emotion);
        AppConfig.getInstance().setDegree(voicePersons.get(voiceIndex).degree);
        // Storage is checked after AppConfig was updated, so a failure here leaves the voice
        // settings changed.
        if (!SdCardHelper.isExternalStorageMounted()) {
            Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        long availableBytes = SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath());
        // Only refuses when no bytes are free; any positive amount passes.
        if (availableBytes <= 0L) {
            Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        runSynthesis(ttsData);

    }
    /**
     * Builds the file name as a dot, the index, then ".mp3" inside the mp3 directory; index 2
     * gives ".2.mp3".
     */
    private String getMp3Path(int i) {
        return AppPaths.getMp3Dir() + "." + i + ".mp3";
    }

    /**
     * Sums the pause markers at the start of the first non-empty entry and at the end of the last one.
     */
    private void computeTrimOffsets() {
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtils.isEmpty(voicePersons.get(i).intput)){
                continue;
            }
            List<String> strings=new ArrayList<>();
            // The same leading-marker loop as in startSynthesis, but it also sums the seconds into
            // speechRate; for "[1.5秒][2秒]hello" speechRate becomes 3.5 and currentPosition the
            // entry index.
            String fs=voicePersons.get(i).intput;
            Matcher matcher = DiscountUtils.getPauseMatcher(fs);
            while (matcher.find()) {
                strings.add(matcher.group(1));
            }
            speechRate = 0.0f;
            currentPosition=i;
            for (int j = 0; j < strings.size(); j++) {
                String key="[" + strings.get(j) + "秒]";
                if (fs.startsWith(key)) {
                    fs=fs.substring(key.length());
                    speechRate += Float.parseFloat(strings.get(j));
                }else{
                    break;
                }
            }
            break;
        }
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
            // Walks the matches from last to first so trailing markers are peeled from the end;
            // for "hi[1秒][0.5秒]" endTime becomes 1.5 and lastVoiceIndex the entry index.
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

    private void showSynthesizingDialog() {
        // Posted to the UI thread so it can be called from synthesizer callbacks; the dialog is
        // created once and reused.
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

    private void pausePlayback(boolean refresh) {
        SynthesizerManage.instance(this).pauseSpeaking();
        isPlaying = false;
        // The play button is only refreshed when a cancel was requested; the refresh parameter is
        // not read.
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
     * Cancels synthesis, clears the same queued message kinds as startSynthesis, and releases
     * media before resetting the button text.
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
}
