/*
 * Holds one source audio in sourcePath and a range in startMs and endMs. isPrepared, shared with
 * AudioBaseActivity, says audioPath already holds the cut of that range. A "refresh" message loads
 * a source through setSource, which resets the range to the whole audio. Dragging on WaveCutView
 * narrows the range through onCutChanged, and either path clears isPrepared. Play and export call
 * cutAudio unless a cut is ready; export also needs a login and ChargeManager's normal right
 * before shareAudio converts the cut and opens the export dialog.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.SvipDialog;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.RoundImageView;
import com.my.widget.WaveCutView;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 音频裁剪: the audio picked in AudioSelectActivity arrives over the "refresh" bus; the user marks
 * a range on the wave view and plays or exports just that range.
 */
public class AudioCutActivity extends AudioBaseActivity implements WaveCutView.CutListener {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_cut_view)
    WaveCutView cutView;
    @BindView(R.id.m_time_tv)
    TextView mCutTimeTv;

    /**
     * Selected range in milliseconds. Until the user drags, it is the whole audio.
     */
    private int startMs = 0;
    private int endMs = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_cut;
    }

    @Override
    protected void initViews() {
        // Registers for the "refresh" messages that onRefresh handles; onDestroy unregisters.
        RxBus.get().register(this);
        mTitleTv.setText("音频裁剪");
        // The media panel stays hidden until setSource shows it and hides the add area instead.
        mMediaRl.setVisibility(View.GONE);
        cutView.setDragListener(this);
        // Shows "0.0" seconds selected before any audio is picked.
        showCutTime(0);
    }

    /**
     * The wave view reports whole seconds; a new range makes any earlier cut stale.
     */
    @Override
    public void onCutChanged(int startSec, int endSec) {
        // Seconds become milliseconds, so a cut always falls on whole seconds: dragging to 3..7
        // gives 3000..7000 ms and shows 4.0 seconds.
        startMs = startSec * 1000;
        endMs = endSec * 1000;
        isPrepared = false;
        showCutTime(endMs - startMs);
    }

    private void showCutTime(int durationMs) {
        // The pattern always keeps one decimal and at least one integer digit: 500 ms shows "0.5"
        // and 12300 ms shows "12.3".
        mCutTimeTv.setText("已选" + new DecimalFormat("##0.0").format(durationMs / 1000.0) + "秒");
    }

    @OnClick({R.id.m_back_iv, R.id.m_add_rl, R.id.m_change_tv, R.id.m_play_tv, R.id.m_export_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                // Both the empty add area and the change button pick a new source. The choice
                // comes back over the bus, not as an activity result.
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                cutAudio(true);
                break;
            case R.id.m_export_tv:
                stopPlayer();
                if (UserProfile.getInstance(this).isLoggedIn()) {
                    if (ChargeManager.getInstance(this).isNormalEnabled()) {
                        // A cut already made for the current range is exported as it is.
                        if (isPrepared) {
                            showLoading("处理中...");
                            shareAudio();
                        } else {
                            cutAudio(false);
                        }
                    } else {
                        new SvipDialog(this).show();
                    }
                } else {
                    final AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            if (PreLoginActivity.isWeixinInstalled(AudioCutActivity.this)) {
                                PreLoginActivity.launch(AudioCutActivity.this);
                            } else {
                                LoginActivity.start(AudioCutActivity.this);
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

    /**
     * Cuts startMs..endMs of sourcePath into a new mp3 in the temp directory, then plays it or
     * hands it to the export dialog.
     */
    private void cutAudio(final boolean play) {
        // Needs a source and a non-empty range. The endMs <= startMs test also catches the state
        // before any source, when both are 0.
        if (StringUtils.isEmpty(sourcePath)) {
            showWarningToast("请选择音频文件！");
            return;
        }
        if (endMs <= startMs) {
            showWarningToast("请选择裁剪范围！");
            return;
        }
        // Each cut writes a new uniquely named mp3; nothing here deletes earlier ones.
        audioPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".mp3";
        showLoading("处理中...");
        FfmpegUtils.cutAudioRange(sourcePath, audioPath, startMs, endMs, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int result, String msg) {
                // Only success marks the cut as ready and continues; on failure the loading dialog
                // closes with no message.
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

    private void shareAudio() {
        // The fixed name "temp.pcm" means each export overwrites the previous one.
        final String desPath = StoragePaths.tmpDirPath() + "temp.pcm";
        FfmpegUtils.convertAudio(audioPath, desPath, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int result, String msg) {
                if (result == 0) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.favorite = true;
                    musicInfo.hidden = true;
                    // Both fields point at the converted file, the same fields onRefresh reads a
                    // work's sound from.
                    musicInfo.genre = desPath;
                    musicInfo.coverUrl = desPath;
                    // The exported title is whatever the content label shows, which onRefresh set
                    // to the audio's or the work's title.
                    musicInfo.lyricName = mContentTv.getText().toString();
                    musicInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    musicInfo.fileName = musicInfo.lyricName + ".mp3";
                    musicInfo.artist = "音频裁剪";
                    DialogUtils.showExportDialog(AudioCutActivity.this, musicInfo);
                }
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, no late "refresh" message reaches the destroyed screen.
        RxBus.get().unregister(this);
    }

    /**
     * Shows the picked audio and spans the cut over all of it.
     */
    private void setSource(String path, int durationMs) {
        // The wave view's range uses whole seconds by integer division, so a 4500 ms audio shows
        // 0..4 on the view (total 4.5). endMs stays 4500 until the user drags.
        sourcePath = path;
        isPrepared = false;
        startMs = 0;
        endMs = durationMs;
        cutView.setTotalDur(durationMs / 1000f);
        cutView.setRange(0, durationMs / 1000);
        cutView.setLoad(true);
        cutView.invalidate();
        showCutTime(durationMs);
        mMediaRl.setVisibility(View.VISIBLE);
        mAddRl.setVisibility(View.GONE);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage action) {
        // Assumes a non-null action. Each kind fills the header labels and ends in setSource, so a
        // second pick replaces the first.
        if (action.action.equals("update_audio")) {
            Mp3Info mp3Info = action.getMp3Info();
            mContentTv.setText(mp3Info.getTitle());
            mAnchorTv.setText("主播：" + mp3Info.getArtist());
            mDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
            // A plain audio always gets the default music icon.
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            setSource(mp3Info.getUrl(), (int) mp3Info.getDuration());
        } else if (action.action.equals("update_audio_work")) {
            MusicInfo musicInfo = action.getPcmInfo();
            // A work keeps its sound as 16 kHz mono 16-bit PCM: the mix (coverUrl) when it still
            // exists, else the voice (genre). It is wrapped as WAV so ffmpeg can read it.
            String pcmPath = musicInfo.genre;
            if (StringUtils.isNotEmpty(musicInfo.coverUrl) && new File(musicInfo.coverUrl).exists()) {
                pcmPath = musicInfo.coverUrl;
            }
            String wavPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".wav";
            WaveUtils.copyAsWav(pcmPath, wavPath, 16000, 1, 16);

            // The work's remotePath is looked up as an anchor name. A found anchor shows its icon,
            // while a missing anchor or an icon of -1 falls back to woman_1.
            if (AnchorManager.instance().getAnchorByName(musicInfo.remotePath) != null) {
                int icon = AnchorManager.instance().getAnchorByName(musicInfo.remotePath).getIcon();
                if (-1 != icon) {
                    mAnchorIv.setImageResource(icon);
                } else {
                    mAnchorIv.setImageResource(R.drawable.woman_1);
                }
            } else {
                mAnchorIv.setImageResource(R.drawable.woman_1);
            }
            mContentTv.setText(musicInfo.lyricName);
            mAnchorTv.setText("主播：" + musicInfo.remotePath);
            // The label shows the work's own duration, while the cut range uses the WAV's duration
            // as FfmpegUtils measures it.
            mDurationTv.setText("时长：" + musicInfo.getFormattedDuration());
            setSource(wavPath, FfmpegUtils.getDurationMs(wavPath));
        }
    }
}
