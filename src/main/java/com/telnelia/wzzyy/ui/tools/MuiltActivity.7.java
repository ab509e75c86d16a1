package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.core.model.SegmentBean;
import com.telnelia.wzzyy.dialog.DataLoader;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;
import app.common.util.text.StringUtils;

public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnTimeChangeListener {
    List<VoicePerson> voicePersons = new ArrayList<>();
    TextAdapter adapter;
    @BindView(R.id.m_music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.m_speed_tv)
    TextView mSpeedTv;
    int totalCharCount;
    int completedCount;

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent event) {
        String tag = event.tag;
        switch (tag) {
            case "sound_clone_anchor":
            case "anchor2":
                // The addingAnchor flag decides whether the chosen anchor is appended as a new row
                // or written into the row at textLength.
                if (addingAnchor) {
                    VoicePerson voicePerson = new VoicePerson();
                    voicePerson.name = AppConfig.getInstance().getName();
                    voicePerson.id = AppConfig.getInstance().getId();
                    voicePerson.icon = AppConfig.getInstance().getIcon();
                    voicePerson.issvip = AppConfig.getInstance().isSvip();
                    voicePerson.iconUrl = AppConfig.getInstance().getIconUrl();
                    // Emotion and degree are copied only for svip anchors. Other anchors get empty
                    // strings, so a previous row's values do not carry over.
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
                    // Editing an existing row uses textLength as the index into voicePersons, so
                    // it must point at a valid row. At its initial -1, get throws.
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
                // This only runs for multi-voice synthesis. It zeroes the buffer progress and
                // clears isWorking before cancel.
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
        // The rows are saved only while synthesis is in progress, so the list can be restored
        // afterwards.
        if (AppConfig.getInstance().isSynthesizing()) {
            AppConfig.getInstance().saveVoicePersons(voicePersons);
        }

    }


    /**
     * Index of the row being edited. The value -1 means no row is selected.
     */
    int textLength = -1;

    private boolean isCompleted = false;
    private boolean isCanceled = false;
    int lastPlayedIndex = -1;
    boolean addingAnchor = false;

    List<SegmentBean> completedItems = new ArrayList<>();
    int charOffset = 0;
    int progressPercent = 0;

    private DataLoader progressDialog;

    @Override
    public void onSynthesizeBufferProgress(int progress) {
        // After the activity starts finishing, late progress callbacks are dropped so they do not
        // touch a closing dialog.
        if (isFinishing()) return;
        // The callback can arrive off the main thread, and the dialog and counters are touched
        // only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    int currentLength;
                    // Each callback while charOffset is behind the size of completedItems counts
                    // one more finished segment, adding its whole input length and advancing
                    // charOffset by one.
                    if (charOffset < completedItems.size()) {
                        completedCount += voicePersons.get(charOffset).intput.length();
                        // Percent is completed characters over all characters, truncated: 30 of
                        // 120 characters done gives 25. A totalCharCount of 0 gives a float
                        // infinity or NaN, which the int cast turns into a large value or 0.
                        progressPercent = (int) (completedCount * 1.0f / totalCharCount * 1.0f * 100);
                        charOffset += 1;
                    } else {
                        // Progress of the segment that is still being synthesized
                        if (!StringUtils.isBlank(voicePersons.get(charOffset).intput)) {
                            // The percent counts the current segment in full, so it can run ahead
                            // of the audio actually produced. Blank input leaves the last percent
                            // unchanged.
                            currentLength = completedCount + voicePersons.get(charOffset).intput.length();
                            progressPercent = (int) (currentLength * 1.0f / totalCharCount * 1.0f * 100);
                        }

                    }
                    progressDialog.setProgress(100, progressPercent);
                }
            }
        });

    }


}
