/*
 * Keeps the ordered row list, items, which it shares with AudioMergeAdapter. It also uses
 * isPrepared from AudioBaseActivity, which says audioPath already holds the mix of the current
 * rows. Adding, moving or removing a row clears that flag, and concatAudio sets it again after
 * chaining two ffmpeg steps: a silent base track, then the mix laid onto it. Play and export both
 * go through concatAudio unless a mix is ready. Export also needs a login and ChargeManager's
 * normal right before shareAudio converts the mix and opens the export dialog.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppInfo;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AudioInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.SvipDialog;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.ui.adapter.AudioMergeAdapter;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 作品拼接: joins audios and works one after another, with pauses between them, into one audio.
 * Each audio comes from AudioSelectActivity over the "refresh" bus and becomes a row (AudioInfo
 * type 1, its file in bgmurl); a pause is a row of type 2 whose length the row's seek bar sets.
 * Rows move up, down or out through AudioMergeAdapter.
 */
public class AudioConcatActivity extends AudioBaseActivity implements AudioMergeAdapter.OnAudioMergeActionListener {

    TextView mTitleTv;
    ListView mMergeLv;

    /**
     * This is the same list object handed to the adapter in initViews, so every change here must
     * be followed by notifyDataSetChanged.
     */
    private final List<AudioInfo> items = new ArrayList<>();
    private AudioMergeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_concat;
    }

    @Override
    protected void initViews() {
        // Registers for the "refresh" messages that onRefresh turns into rows; onDestroy
        // unregisters.
        RxBus.get().register(this);
        mTitleTv = findViewById(R.id.m_title_tv);
        mMergeLv = findViewById(R.id.m_merge_lv);
        mTitleTv.setText("作品拼接");
        adapter = new AudioMergeAdapter(this);
        adapter.setData(items);
        adapter.setListener(this);
        mMergeLv.setAdapter(adapter);
        // One listener forwards every click to onClick, which switches on the view id.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioConcatActivity.this.onClick(view);
            }
        };
        for (int id : new int[]{R.id.m_back_iv, R.id.m_add_work_tv, R.id.m_add_delay_tv, R.id.m_play_tv, R.id.m_export_tv}) {
            findViewById(id).setOnClickListener(clicks);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_work_tv:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_add_delay_tv:
                // A new pause lasts one second until its seek bar is moved.
                AudioInfo pause = new AudioInfo();
                pause.type = 2;
                pause.duration = 1000;
                addItem(pause);
                break;
            case R.id.m_play_tv:
                concatAudio(true);
                break;
            case R.id.m_export_tv:
                stopPlayer();
                if (UserProfile.getInstance(this).isLoggedIn()) {
                    if (ChargeManager.getInstance(this).isNormalEnabled()) {
                        // A mix already built for the current rows is exported as it is. Otherwise
                        // concatAudio(false) builds the mix and then exports it.
                        if (isPrepared) {
                            showLoading("处理中...");
                            shareAudio();
                        } else {
                            concatAudio(false);
                        }
                    } else {
                        new SvipDialog(this).show();
                    }
                } else {
                    final AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            // Picks PreLoginActivity when isWeixinInstalled reports true, else the
                            // plain login screen.
                            if (PreLoginActivity.isWeixinInstalled(AudioConcatActivity.this)) {
                                PreLoginActivity.launch(AudioConcatActivity.this);
                            } else {
                                LoginActivity.start(AudioConcatActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    private void addItem(AudioInfo info) {
        items.add(info);
        // A new row makes any earlier mix stale.
        isPrepared = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * 1 moves the row up, 2 down, 3 removes it.
     */
    @Override
    public void onMergeAction(int position, int action) {
        // Out-of-range moves and unknown actions return without clearing isPrepared or redrawing.
        // With three rows, for example, action 2 at position 2 fails position < 2, so nothing
        // happens.
        if (action == 1 && position > 0) {
            Collections.swap(items, position, position - 1);
        } else if (action == 2 && position < items.size() - 1) {
            Collections.swap(items, position, position + 1);
        } else if (action == 3) {
            items.remove(position);
        } else {
            return;
        }
        isPrepared = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Lays every audio after the rows before it on a silent track as long as all rows together,
     * into a new mp3 in the temp directory, then plays it or hands it to the export dialog.
     */
    private void concatAudio(final boolean play) {
        // Sums every row's duration, pauses included, to size the silent base. audioCount counts
        // only non-pause rows, because a list holding only pauses has nothing to mix.
        int totalMs = 0;
        int audioCount = 0;
        for (AudioInfo info : items) {
            totalMs += info.duration;
            if (info.type != 2) {
                audioCount++;
            }
        }
        if (audioCount == 0) {
            showWarningToast("请添加音频文件！");
            return;
        }
        stopPlayer();
        // Both names use AppInfo.uniqueName(), so each run writes new files. The base is deleted
        // after mixAudioInfos completes, while audioPath stays for playback and export.
        final String basePath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + "base.mp3";
        audioPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".mp3";
        showLoading("处理中...");
        // Seconds are passed as a decimal string: rows of 3000, 1000 and 2500 ms give totalMs
        // 6500, sent as "6.5".
        FfmpegUtils.generateNullAudio(String.valueOf(totalMs / 1000.0), basePath, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int result, String msg) {
                // If the base fails, the loading dialog closes, nothing is mixed, isPrepared stays
                // false and no message is shown.
                if (result != 0) {
                    dismissLoading();
                    return;
                }
                FfmpegUtils.mixAudioInfos(basePath, items, StoragePaths.tmpDirPath(), audioPath, new FfmpegUtils.ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete(int result, String msg) {
                        // The base is only an intermediate file and is deleted whether or not the
                        // mix succeeded.
                        new File(basePath).delete();
                        // Only a successful mix sets isPrepared and continues to playback or
                        // export; a failure just closes the loading dialog.
                        if (result == 0) {
                            isPrepared = true;
                            if (play) {
                                playAudio(audioPath);
                            } else {
                                shareAudio();
                            }
                        }
                        dismissLoading();
                    }
                });
            }
        });
    }

    private void shareAudio() {
        // The fixed name "temp.pcm" means each export overwrites the previous one.
        final String desPath = StoragePaths.tmpDirPath() + "temp.pcm";
        // Converts whatever audioPath holds, so it relies on a successful concatAudio having run
        // for the current rows.
        FfmpegUtils.convertAudio(audioPath, desPath, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int result, String msg) {
                if (result == 0) {
                    // The converted file goes into both genre and coverUrl, the two fields
                    // onRefresh reads a work's sound from. favorite and hidden are set before the
                    // export dialog receives the record.
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.favorite = true;
                    musicInfo.hidden = true;
                    musicInfo.genre = desPath;
                    musicInfo.coverUrl = desPath;
                    // The title and the file name both follow firstTitle: a first titled audio "A"
                    // gives "A.mp3".
                    musicInfo.lyricName = firstTitle();
                    musicInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    musicInfo.fileName = musicInfo.lyricName + ".mp3";
                    musicInfo.artist = "作品拼接";
                    DialogUtils.showExportDialog(AudioConcatActivity.this, musicInfo);
                }
                // The loading dialog closes on success and failure alike; a failed conversion
                // opens no export dialog.
                dismissLoading();
            }
        });
    }

    /**
     * The exported file is named after the first audio that has a title.
     */
    private String firstTitle() {
        // Pause rows are skipped. If no audio has a title, a fresh unique name is used instead.
        for (AudioInfo info : items) {
            if (info.type != 2 && StringUtils.isNotEmpty(info.title)) {
                return info.title;
            }
        }
        return AppInfo.uniqueName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, no late "refresh" message can add a row to the finished screen.
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage message) {
        // Every message builds a type-1 row with bgmname "无". An action other than the two below
        // builds the row but never adds it.
        AudioInfo info = new AudioInfo();
        info.type = 1;
        info.bgmname = "无";
        // Assumes a non-null action. Each branch fills title, anchorname, the file in bgmurl and
        // the duration in milliseconds, which is the unit concatAudio sums.
        if (message.action.equals("update_audio")) {
            Mp3Info mp3Info = message.getMp3Info();
            info.title = mp3Info.getTitle();
            info.anchorname = mp3Info.getArtist();
            info.bgmurl = mp3Info.getUrl();
            info.duration = (int) mp3Info.getDuration();
            addItem(info);
        } else if (message.action.equals("update_audio_work")) {
            MusicInfo musicInfo = message.getPcmInfo();
            // A work keeps its sound as 16 kHz mono 16-bit PCM: the mix (coverUrl) when it still
            // exists, else the voice (genre). It is wrapped as WAV so ffmpeg can read it.
            String pcmPath = musicInfo.genre;
            if (StringUtils.isNotEmpty(musicInfo.coverUrl) && new File(musicInfo.coverUrl).exists()) {
                pcmPath = musicInfo.coverUrl;
            }
            String wavPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".wav";
            WaveUtils.copyAsWav(pcmPath, wavPath, 16000, 1, 16);
            info.title = musicInfo.lyricName;
            // anchorname holds the work's remotePath, the same value AudioCutActivity shows as the
            // anchor.
            info.anchorname = musicInfo.remotePath;
            info.bgmurl = wavPath;
            // At 16000 samples per second and 2 bytes per sample, one millisecond is 32 bytes, so
            // a 64000-byte PCM file gives 2000 ms. The length is read from the raw PCM, not from
            // the WAV with its header.
            info.duration = (int) (new File(pcmPath).length() / 32);
            addItem(info);
        }
    }
}
