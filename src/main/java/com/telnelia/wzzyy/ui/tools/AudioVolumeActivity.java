/*
 * Lets the user choose an audio source, pick a volume factor from a grid, and then preview or
 * export the louder result. A source arrives through the RxBus "refresh" subscription, which sets
 * sourcePath and fills the info panel. processAudio runs an ffmpeg volume change into a temporary
 * mp3 and passes the output to playAudio or shareAudio. Fields shared with the base class
 * (sourcePath, audioUrl, audioPath, isSeeking, isPrepared, mediaPlayer) carry state between these
 * steps. The RxBus registration in initViews is paired with the unregistration in onDestroy.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.SvipDialog;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.ui.adapter.AudioTypeAdapter;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.RoundImageView;

import java.io.File;

/**
 *
 * 音量调整
 */
public class AudioVolumeActivity extends AudioBaseActivity {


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

    @BindView(R.id.m_volume_gv)
    GridView mVolumeGv;

    /**
     * Grid labels: index 0 is the default, and each other label is a number followed by "倍", so
     * "2.5倍" yields the factor "2.5".
     */
    private String[] volumeOptions = {"系统默认", "1.5倍", "2.0倍", "2.5倍", "3.0倍", "3.5倍", "4.0倍", "4.5倍", "5.0倍"};

    /**
     * Holds the selected grid position, which OnItemsClick compares against to ignore a repeat
     * tap.
     */
    AudioTypeAdapter volumeAdapter;

    /**
     * Factor passed to FfmpegUtils.changeVolume; "1.0" matches option 0 ("系统默认") and is restored
     * whenever that option is picked.
     */
    private String volumeValue = "1.0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_volume;
    }

    @Override
    protected void initViews() {
        // Registers so onRefresh receives "refresh" events; this must happen before a source can
        // be delivered.
        RxBus.get().register(this);

        mTitleTv.setText("音量放大");

        // The source info panel stays hidden until onRefresh shows it and hides mAddRl in its
        // place.
        mMediaRl.setVisibility(View.GONE);

        volumeAdapter = new AudioTypeAdapter(this);
        volumeAdapter.setTypes(volumeOptions);

        mVolumeGv.setAdapter( volumeAdapter);

    }

    /**
     * Re-selecting the current option does nothing, so playback continues and volumeValue is left
     * as it is.
     */
    @OnItemClick(R.id.m_volume_gv)
    public void OnItemsClick(int position) {
        if (volumeAdapter.getSelectedPosition() != position) {

            // The default label has no numeric prefix, so its factor is set directly rather than
            // parsed.
            if (position == 0) {
                volumeValue = "1.0";
            } else {
                // strip the trailing "倍" to get the numeric factor
                volumeValue = volumeOptions[position].substring(0, volumeOptions[position].length() - 1);
            }

            // Any encoded output was made with the old factor, so an export must now encode again.
            isPrepared = false;
            volumeAdapter.setSelectedPosition(position);
            volumeAdapter.notifyDataSetChanged();

            // The player may not exist yet if nothing has been previewed; creating it lets
            // isPlaying be called safely.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // Stops a preview of the old factor; the new factor is heard only after play is
            // pressed again.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

        }
    }

    @OnClick({R.id.m_add_rl, R.id.m_back_iv, R.id.m_change_tv, R.id.m_export_tv, R.id.m_play_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                // Both the empty-state panel and the change button open the picker.
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                processAudio(true);
                break;
            case R.id.m_export_tv:
                // Stops any preview before exporting; export requires login first, then
                // ChargeManager's normal check, otherwise a prompt or SvipDialog is shown.
                stopPlayer();
                if (UserProfile.getInstance(this).isLoggedIn()) {
                    if (ChargeManager.getInstance(this).isNormalEnabled()) {
                        // isPrepared is set only after a successful changeVolume and cleared on every
                        // "refresh" event, so an export after a play reuses that output instead of
                        // encoding again.
                        if (isPrepared) {
                            showLoading("处理中...");
                            shareAudio();
                        } else {
                            processAudio(false);
                        }
                    } else {
                        new SvipDialog(this).show();
                    }
                } else {
                    final AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming opens PreLoginActivity when isWeixinInstalled returns
                            // true, and LoginActivity otherwise.
                            if (PreLoginActivity.isWeixinInstalled(AudioVolumeActivity.this)) {
                                PreLoginActivity.launch(AudioVolumeActivity.this);
                            } else {
                                LoginActivity.start(AudioVolumeActivity.this);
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
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    /**
     * Processes sourcePath with the chosen factor into a fresh mp3 under the temp directory, then
     * plays it or shares it. The loading indicator is dismissed on completion, whatever the
     * result.
     */
    private void processAudio(final boolean isplayAudio) {
        if (StringUtils.isEmpty(sourcePath)) {
            showWarningToast("请选择音频文件！");
            return;
        }
        audioUrl = sourcePath;
        isSeeking = false;
        // A pcm source is first copied to a uniquely named .wav for ffmpeg; isSeeking then marks
        // audioUrl as a temporary file to delete once encoding ends.
        if (FileUtils.getFileSuffix(sourcePath).contains("pcm")) {
            audioUrl = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".wav";
            WaveUtils.copyAsWav(sourcePath, audioUrl, 16000, 1, 16);
            isSeeking = true;
        }
        // A unique name per run keeps each output from overwriting an earlier one.
        audioPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".mp3";
        showLoading("处理中...");
        FfmpegUtils.changeVolume(audioUrl, audioPath, volumeValue, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int result, String msg) {
                if (result == 0) {
                    // The renamed path is computed from the old path before audioPath is
                    // reassigned, so the later play or share uses the file that exists on disk.
                    FileUtils.rename(audioPath, FileUtils.getRenamedPath(audioPath));
                    audioPath = FileUtils.getRenamedPath(audioPath);
                    if (isplayAudio) {
                        playAudio(audioPath);
                    } else {
                        shareAudio();
                    }
                    isPrepared = true;
                }
                // Dismisses the loading shown above, on failure as well as on success.
                dismissLoading();
                if (isSeeking) {
                    FileUtils.delete(audioUrl);
                }
            }
        });
    }

    private void shareAudio() {
        // A fixed name, so each export overwrites the previous converted file.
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
                    // genre and coverUrl both point to the converted file, matching the two paths
                    // onRefresh checks for an "update_audio_work" source.
                    musicInfo.genre = desPath;
                    musicInfo.coverUrl = desPath;
                    musicInfo.lyricName = mContentTv.getText().toString();
                    musicInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    // The export file name is the title currently shown in mContentTv plus ".mp3".
                    musicInfo.fileName = musicInfo.lyricName + ".mp3";
                    musicInfo.artist = "音量调整";
                    DialogUtils.showExportDialog(AudioVolumeActivity.this, musicInfo);
                }
                // Also dismisses the loading shown by onClick when export reuses a prepared file.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters after the base teardown so no further "refresh" events reach a destroyed
        // activity.
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage action) {
        // Only "update_audio" and "update_audio_work" are handled; other actions leave the screen
        // unchanged.
        if (action.action.equals("update_audio")) {
            Mp3Info mp3Info = action.getMp3Info();
            isPrepared = false;
            sourcePath = mp3Info.getUrl();
            mContentTv.setText(mp3Info.getTitle());
            mAnchorTv.setText("主播：" + mp3Info.getArtist());
            // The duration is cast to int before formatting.
            mDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (action.action.equals("update_audio_work")) {
            MusicInfo musicInfo = action.getPcmInfo();
            isPrepared = false;
            // coverUrl is used when it names an existing file; otherwise genre is used.
            if (StringUtils.isNotEmpty(musicInfo.coverUrl) && FileUtils.isFile(musicInfo.coverUrl)) {
                final File file = new File(musicInfo.coverUrl);
                if (file.exists()) {
                    sourcePath = musicInfo.coverUrl;
                } else {
                    sourcePath = musicInfo.genre;
                }
            } else {
                sourcePath = musicInfo.genre;
            }
            // The work is copied to a new temporary file that becomes the source; because its name
            // ends in ".mp3", processAudio neither converts it again nor deletes it.
            String wavPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".mp3";
            WaveUtils.copyAsWav(sourcePath, wavPath, 16000, 1, 16);
            sourcePath = wavPath;

            // An anchor icon of -1, or no anchor matching remotePath, falls back to woman_1.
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
            mDurationTv.setText("时长：" + musicInfo.getFormattedDuration());

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);

        }
    }
}
