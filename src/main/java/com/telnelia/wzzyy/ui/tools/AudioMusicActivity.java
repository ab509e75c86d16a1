/*
 * Lets the user pick a background track and a foreground track, set each one's volume factor and
 * delay, and mix them into one file to play or export. Picking opens AudioSelectActivity, and the
 * chosen item comes back as an RxBus "refresh" event. selectingBackground, set just before the
 * picker opened, decides which slot that item fills. exportAudio wraps PCM inputs as temporary WAV
 * files and mixes them through FfmpegUtils.mixWithDelay into a new file in the temp directory,
 * then plays it or passes it to shareAudio. The inherited isPrepared flag lets export reuse the
 * last mix until a new track is picked.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.SvipDialog;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.RoundImageView;

import java.io.File;
import java.text.DecimalFormat;

public class AudioMusicActivity extends AudioBaseActivity {

    @BindView(R.id.m_title_tv) TextView mTitleTv;
    @BindView(R.id.bg_tv_title) TextView mBgTitleTv;
    @BindView(R.id.bg_tv_duration) TextView mBgDurationTv;
    @BindView(R.id.bg_tv_artist) TextView mBgArtistTv;
    @BindView(R.id.ft_tv_title) TextView mFtTitleTv;
    @BindView(R.id.ft_tv_duration) TextView mFtDurationTv;
    @BindView(R.id.ft_tv_artist) TextView mFtArtistTv;
    @BindView(R.id.bg_volume_tv) TextView mBgVolumeTv;
    @BindView(R.id.ft_volume_tv) TextView mFtVolumeTv;
    @BindView(R.id.ft_delay_tv) TextView mFtDelayTv;
    @BindView(R.id.bg_delay_tv) TextView mBgDelayTv;
    @BindView(R.id.m_music_anchor_iv) RoundImageView mBgMusicIv;
    @BindView(R.id.ft_anchor_img) RoundImageView mAnchorIv;
    @BindView(R.id.m_add_music_rl) RelativeLayout mAddMusicRl;
    @BindView(R.id.m_music_rl) RelativeLayout mMusicRl;
    @BindView(R.id.ft_info) RelativeLayout mFtInfosRl;
    @BindView(R.id.bg_seekbar) SeekBar mBgSeekbar;
    @BindView(R.id.ft_seekbar) SeekBar mFtSeekbar;

    @BindView(R.id.ft_delay_seekbar) SeekBar mFtDelaySeekbar;
    @BindView(R.id.bg_delay_seekbar) SeekBar mBgDelaySeekbar;

    @BindView(R.id.add_ft_audio) RelativeLayout mAddFtAudioRl;

    /**
     * Delays in whole seconds for each track. Both are added to the mix length, and the background
     * one is also passed as a millisecond offset. They stay at 5 until their seek bars are moved.
     */
    private int ftDelaySec = 5;
    private int bgDelaySec = 5;
    /**
     * Volume factors kept as text and handed to the mixer unchanged; the seek bar listeners below
     * overwrite them.
     */
    private String bgVolume = "0.7";
    private String ftVolume = "1.0";

    /**
     * Decides which slot the next selection event fills; set right before AudioSelectActivity is
     * launched.
     */
    private boolean selectingBackground = true;
    private String bgAudioPath;
    private String ftAudioPath;
    /**
     * Foreground path actually given to the mixer: ftAudioPath itself, or a temporary WAV copy of
     * it when it is PCM.
     */
    private String ftConvertedPath = "";
    /**
     * Duration of the chosen foreground item as read from the event; exportAudio divides it by
     * 1000 and rounds up to whole seconds.
     */
    private int ftDurationSec;

    @Override protected int getLayoutId() {
        return R.layout.activity_audio_music;
    }

    /**
     * Converts the last mix at audioPath into a fixed temp.pcm in the temp directory, so each
     * share replaces the previous one, then opens the export dialog for it. Loading is dismissed
     * whether or not the conversion succeeded.
     */
    private void shareAudio() {
        String path = StoragePaths.tmpDirPath() + "temp.pcm";
        FfmpegUtils.convertAudio(audioPath, path, new FfmpegUtils.ProgressCallback() {
            @Override public void onProgress(int progress) {
            }

            @Override public void onComplete(int code, String msg) {
                if (code == 0) {
                    // Both genre and coverUrl point at the converted file. The title comes from
                    // the foreground track, and the file name is that title plus .mp3.
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.favorite = true;
                    musicInfo.hidden = true;
                    musicInfo.genre = StoragePaths.tmpDirPath() + "temp.pcm";
                    musicInfo.coverUrl = StoragePaths.tmpDirPath() + "temp.pcm";
                    musicInfo.lyricName = mFtTitleTv.getText().toString();
                    musicInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    musicInfo.fileName = musicInfo.lyricName + ".mp3";
                    musicInfo.artist = "加背景音";

                    DialogUtils.showExportDialog(AudioMusicActivity.this, musicInfo);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Mixes both selected tracks, then plays the result when play is true and shares it otherwise.
     * If either path is missing, it stops with a warning before any file work.
     */
    private void exportAudio(final boolean play) {
        if (StringUtils.isEmpty(bgAudioPath)) {
            showWarningToast("请选择背景音频文件！");
            return;
        }
        if (StringUtils.isEmpty(ftAudioPath)) {
            showWarningToast("请选择原音频文件！");
            return;
        }
        // Playback is stopped before the previous mix is replaced.
        stopPlayer();
        audioUrl = bgAudioPath;
        isSeeking = false;
        // raw PCM inputs are wrapped as temporary WAV files before mixing
        if (FileUtils.getFileExtension(audioUrl).contains("pcm")) {
            audioUrl = StoragePaths.tmpDirPath() + AppInfo.timeStamp() + ".wav";
            WaveUtils.copyAsWav(bgAudioPath, audioUrl, 16000, 1, 16);
            // isSeeking and isPaused are borrowed as flags that mark temporary WAV copies for
            // deletion after mixing. They are reset at the start of each run, so only this run's
            // temporary copies are deleted.
            isSeeking = true;
        }
        // Reset to the original path on each run, so a copy from an earlier run is never reused.
        ftConvertedPath = ftAudioPath;
        isPaused = false;
        if (FileUtils.getFileExtension(ftConvertedPath).contains("pcm")) {
            ftConvertedPath = StoragePaths.tmpDirPath() + AppInfo.timeStamp() + ".wav";
            WaveUtils.copyAsWav(ftAudioPath, ftConvertedPath, 16000, 1, 16);
            isPaused = true;
        }
        // The mix is written to a new time-stamped mp3 in the temp directory and moved to a unique
        // path only after a success code.
        audioPath = StoragePaths.tmpDirPath() + AppInfo.timeStamp() + ".mp3";
        showLoading("处理中...");
        // Arguments are the two inputs, both volume texts, the background delay in milliseconds
        // and the total length in seconds. Example: ftDurationSec 12500, bgDelaySec 5 and
        // ftDelaySec 5 give a delay of 5000 and a length of ceil(12.5) + 5 + 5 = 23.
        FfmpegUtils.mixWithDelay(audioUrl, ftConvertedPath, "" + bgVolume, ftVolume,
                                       bgDelaySec * 1000,
                                       (int) (Math.ceil(ftDurationSec / 1000.0) + bgDelaySec + ftDelaySec),
                                       audioPath, new FfmpegUtils.ProgressCallback() {
                @Override public void onProgress(int progress) {
                }

                @Override public void onComplete(int code, String msg) {
                    // Only a zero code leads to play or share; any other code just ends the
                    // loading state.
                    if (code == 0) {
                        FileUtils.moveFile(audioPath, FileUtils.getUniquePath(audioPath));
                        audioPath = FileUtils.getUniquePath(audioPath);
                        if (play) {
                            playAudio(audioPath);
                        } else {
                            shareAudio();
                        }
                    }
                    dismissLoading();
                    // Set after every run, so the next export shares the existing file instead of
                    // mixing again, until a new selection clears the flag.
                    isPrepared = true;
                    if (isSeeking) {
                        FileUtils.deleteFile(audioUrl);
                    }
                    if (isPaused) {
                        FileUtils.deleteFile(ftConvertedPath);
                    }
                }
            });
    }

    /**
     * Registers with RxBus so onRefresh receives picker results; onDestroy unregisters. Both info
     * panels stay hidden until a track is chosen for them.
     */
    @Override protected void initViews() {
        RxBus.get().register(this);
        mTitleTv.setText("加背景音");
        mMusicRl.setVisibility(View.GONE);
        mFtInfosRl.setVisibility(View.GONE);

        // Progress 30 maps to a factor of 3.0 on the second branch, but bgVolume keeps its default
        // of 0.7 unless this call triggers the listener.
        mBgSeekbar.setProgress(30);
        mBgSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a volume factor. Below 20 it is 0.1 + 0.045 × progress, so 0
                // gives 0.1. Exactly 20 gives 1.0 and leaves the label at 1倍. Above 20 it is 0.1 ×
                // progress, so 25 gives 2.5. The label is rounded to one decimal, while bgVolume
                // keeps the unrounded float text.
                DecimalFormat df = new DecimalFormat("##0.0");
                String val = "1倍";
                if (progress < 20) {
                    val = df.format(0.1f + (0.045f * progress)) + "倍";
                    bgVolume = (0.1f + (0.045f * progress)) + "";
                } else if (progress == 20) {
                    bgVolume = "1.0";
                } else {
                    val = df.format(0.1f * progress) + "倍";
                    bgVolume = 0.1f * progress + "";
                }
                mBgVolumeTv.setText(val);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mBgDelaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as seconds with no scaling, and the label is refreshed
                // on each change.
                bgDelaySec = progress;
                mBgDelayTv.setText(progress + "秒");
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mFtSeekbar.setProgress(30);
        mFtSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as the background volume seek bar, stored in ftVolume instead.
                DecimalFormat df = new DecimalFormat("##0.0");
                String val = "1倍";
                if (progress < 20) {
                    val = df.format(0.1f + (0.045f * progress)) + "倍";
                    ftVolume = (0.1f + (0.045f * progress)) + "";
                } else if (progress == 20) {
                    ftVolume = "1.0";
                } else {
                    val = df.format(0.1f * progress) + "倍";
                    ftVolume = 0.1f * progress + "";
                }
                mFtVolumeTv.setText(val);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mFtDelaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as seconds of foreground delay; exportAudio adds it
                // only to the mix length.
                ftDelaySec = progress;
                mFtDelayTv.setText(progress + "秒");
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @OnClick({
                     R.id.m_back_iv, R.id.add_ft_audio, R.id.ft_change_audio, R.id.m_play_tv,
                     R.id.m_add_music_rl, R.id.m_change_music_tv, R.id.m_export_tv
             }) public void onClick(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_music_rl:
            case R.id.m_change_music_tv:
                // Set before launching the picker so onRefresh places the returned item in the
                // background slot; the foreground cases below set it false.
                selectingBackground = true;
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.add_ft_audio:
            case R.id.ft_change_audio:
                selectingBackground = false;
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                // Play always mixes again, even when isPrepared is true.
                exportAudio(true);
                break;
            case R.id.m_export_tv:
                // Export needs a logged-in user and a true isNormalEnabled from ChargeManager;
                // otherwise it shows SvipDialog or a login prompt. When isPrepared is true, the
                // existing mix is shared without mixing again.
                stopPlayer();
                if (UserProfile.getInstance(this).isLoggedIn()) {
                    if (ChargeManager.getInstance(this).isNormalEnabled()) {
                        if (isPrepared) {
                            showLoading("处理中...");
                            shareAudio();
                        } else {
                            exportAudio(false);
                        }
                    } else {
                        SvipDialog svipDialog = new SvipDialog(this);
                        svipDialog.show();
                    }
                } else {
                    // 创建询问对话框
                    AskDialog askDialog =
                            new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm opens PreLoginActivity when isWeixinInstalled returns true
                            // and LoginActivity otherwise; the dialog is dismissed explicitly only
                            // on cancel.
                            if (PreLoginActivity.isWeixinInstalled(AudioMusicActivity.this)) {
                                PreLoginActivity.launch(AudioMusicActivity.this);
                            } else {
                                LoginActivity.start(AudioMusicActivity.this);
                            }
                        }

                        @Override public void onCancel() {
                            askDialog.dismiss();
                        }
                    });
                    askDialog.show();
                }
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews so the bus stops delivering events to a
        // destroyed activity.
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
                              @Tag("refresh")
                      }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        // Handles two actions and ignores any other. Both clear isPrepared so the next export
        // mixes again.
        String action = message.action;
        if (action.equals("update_audio")) {
            Mp3Info mp3Info = message.getMp3Info();
            isPrepared = false;
            // 更新选中音频的显示
            if (selectingBackground) {
                bgAudioPath = mp3Info.getUrl();
                mBgTitleTv.setText(mp3Info.getTitle());
                mBgArtistTv.setText("主播：" + mp3Info.getArtist());
                // The duration is cast to int before formatting. For the foreground slot it is
                // also stored for exportAudio's length.
                mBgDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
                mBgMusicIv.setImageResource(R.mipmap.icon_defult_music);
            } else {
                ftAudioPath = mp3Info.getUrl();
                mFtTitleTv.setText(mp3Info.getTitle());
                mFtArtistTv.setText("主播：" + mp3Info.getArtist());
                mFtDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
                mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
                ftDurationSec = (int) mp3Info.getDuration();
            }
            // 刷新布局
            if (selectingBackground) {
                // The slot just filled swaps its add prompt for its info panel; the other slot's
                // panels are left untouched.
                mAddMusicRl.setVisibility(View.GONE);
                mMusicRl.setVisibility(View.VISIBLE);
            } else {
                mAddFtAudioRl.setVisibility(View.GONE);
                mFtInfosRl.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("update_audio_work")) {
            MusicInfo mp3Info = message.getPcmInfo();
            isPrepared = false;
            // A local cover path wins only if the file exists. Otherwise genre is used.
            if (StringUtils.isNotEmpty(mp3Info.coverUrl) && FileUtils.isLocalPath(mp3Info.coverUrl)) {
                File file = new File(mp3Info.coverUrl);
                if (file.exists()) {
                    sourcePath = mp3Info.coverUrl;
                } else {
                    sourcePath = mp3Info.genre;
                }
            } else {
                sourcePath = mp3Info.genre;
            }

            // The chosen source is copied with copyAsWav into a time-stamped file with an .mp3
            // extension, and that copy becomes the slot's path. Because its extension is not pcm,
            // exportAudio does not wrap it again.
            String target = StoragePaths.tmpDirPath() + AppInfo.timeStamp() + ".mp3";
            WaveUtils.copyAsWav(sourcePath, target, 16000, 1, 16);
            sourcePath = target;
            // 更新选中音频的显示
            if (selectingBackground) {
                bgAudioPath = target;
                mBgTitleTv.setText(mp3Info.lyricName);
                // remotePath is shown as the artist and is also the name used to look up the
                // anchor icon.
                mBgArtistTv.setText("主播：" + mp3Info.remotePath);
                mBgDurationTv.setText("时长：" + mp3Info.getFormattedDuration());

                // The anchor's icon is used when an anchor with that name exists and its icon is
                // not -1; otherwise woman_1 is shown.
                if (AnchorManager.instance().getAnchorByName(mp3Info.remotePath) != null) {
                    int iconId = AnchorManager.instance().getAnchorByName(mp3Info.remotePath).getIcon();
                    if (-1 != iconId) {
                        mBgMusicIv.setImageResource(iconId);
                    } else {
                        mBgMusicIv.setImageResource(R.drawable.woman_1);
                    }
                } else {
                    mBgMusicIv.setImageResource(R.drawable.woman_1);
                }
            } else {
                ftAudioPath = target;
                mFtTitleTv.setText(mp3Info.lyricName);
                mFtArtistTv.setText("主播：" + mp3Info.remotePath);
                mFtDurationTv.setText("时长：" + mp3Info.getFormattedDuration());
                // durationMs is truncated to int here, and exportAudio treats this value as
                // milliseconds.
                ftDurationSec = (int) mp3Info.durationMs;
                if (AnchorManager.instance().getAnchorByName(mp3Info.remotePath) != null) {
                    int iconId = AnchorManager.instance().getAnchorByName(mp3Info.remotePath).getIcon();
                    if (-1 != iconId) {
                        mAnchorIv.setImageResource(iconId);
                    } else {
                        mAnchorIv.setImageResource(R.drawable.woman_1);
                    }
                } else {
                    mAnchorIv.setImageResource(R.drawable.woman_1);
                }
            }
            // 刷新布局
            if (selectingBackground) {
                mAddMusicRl.setVisibility(View.GONE);
                mMusicRl.setVisibility(View.VISIBLE);
            } else {
                mAddFtAudioRl.setVisibility(View.GONE);
                mFtInfosRl.setVisibility(View.VISIBLE);
            }
        }
    }
}
