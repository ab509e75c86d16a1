/*
 * Lets the user pick an audio source, choose a sample rate, bit rate and channel layout from three
 * option grids, then re-encode the source with FFmpeg to preview or export it. The source arrives
 * through an RxBus "refresh" event. onRefresh stores it in audioPath2 and shows its details, while
 * grid clicks record the chosen options. convertAudio writes a converted copy, moves it to a
 * derived path in audioPath, then either plays it or hands it to encodeAndExport, which makes a
 * temporary PCM file and opens the export dialog. Export is gated by a login check and a charge
 * check, and the bus registration made in initViews is removed in onDestroy.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.common.util.text.StringUtils;
import app.audio.WaveUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.SvipDialog;
import com.telnelia.wzzyy.ui.adapter.AudioTypeAdapter;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

import java.io.File;

/**
 * Relies on audioPath, isPrepared, playAudio, stopPlayer and the loading and toast helpers, which
 * are not declared here and so come from the AudioBaseActivity chain.
 */
public class AudioChangeActivity extends AudioBaseActivity {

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
    /**
     * This grid is given bitRateAdapter, and its clicks go to OnSamplerClick, which sets bitRate,
     * so it shows and edits the bit rate despite its id.
     */
    @BindView(R.id.m_sampler_gv)
    GridViewForScrollView mSamplerGv;
    /**
     * This grid is given sampleRateAdapter, and its clicks go to OnBitClick, which sets
     * sampleRate.
     */
    @BindView(R.id.m_bit_gv)
    GridViewForScrollView mBitGv;
    @BindView(R.id.m_sound_gv)
    GridViewForScrollView mSoundGv;

    /**
     * Each adapter tracks the selected index of its grid. The channel choice is never copied into
     * a string field; convertAudio reads channelAdapter's selected position directly.
     */
    AudioTypeAdapter bitRateAdapter;
    AudioTypeAdapter sampleRateAdapter;
    AudioTypeAdapter channelAdapter;
    /**
     * Path of the source audio set in onRefresh. Conversion never overwrites it, so repeated
     * previews with other options re-encode the same input, while the inherited audioPath holds
     * the converted output. While it is empty, convertAudio warns and stops.
     */
    String audioPath2;

    /**
     * Index 0 of each list, "系统默认", means no override. convertAudio turns the other labels into
     * numbers by stripping the unit suffix.
     */
    private String[] sampleRateOptions = {"系统默认", "8000HZ", "11025HZ", "16000HZ", "22050HZ", "32000HZ", "44100HZ", "48000HZ"};
    private String[] bitRateOptions = {"系统默认","40K","48K", "56K", "65K", "80K", "96K", "112K", "128K", "144K", "160K", "192K", "224K", "256K", "320K"};
    private String[] channelOptions = {"系统默认", "立体声", "左声道", "右声道", "单声道"};

    private String channel = "系统默认";
    /**
     * Holds the chosen label text and starts at the no-override label, so converting without any
     * grid click passes 0 for both the sample rate and the bit rate.
     */
    private String sampleRate = "系统默认";
    private String bitRate = "系统默认";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_change;
    }

    @Override
    protected void initViews() {
        // Registration must stay paired with the unregister in onDestroy; until then this instance
        // receives every "refresh" event.
        RxBus.get().register(this);
        mTitleTv.setText("音频修改");
        // The media card stays hidden until a source is loaded; onRefresh then shows it and hides
        // the add area.
        mMediaRl.setVisibility(View.GONE);
        bitRateAdapter = new AudioTypeAdapter(this);
        bitRateAdapter.setTypes(bitRateOptions);
        mSamplerGv.setAdapter(bitRateAdapter);

        sampleRateAdapter = new AudioTypeAdapter(this);
        sampleRateAdapter.setTypes(sampleRateOptions);
        mBitGv.setAdapter(sampleRateAdapter);

        channelAdapter = new AudioTypeAdapter(this);
        channelAdapter.setTypes(channelOptions);
        mSoundGv.setAdapter(channelAdapter);
    }

    @OnItemClick(R.id.m_bit_gv)
    public void OnBitClick(int position){
        // Tapping the cell that is already selected does nothing. The position indexes
        // sampleRateOptions directly, so this grid must be backed by that same array.
        if (sampleRateAdapter.getSelectedPosition() != position) {
            sampleRate = sampleRateOptions[position];
            sampleRateAdapter.setSelectedPosition(position);
            sampleRateAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.m_sampler_gv)
    public void OnSamplerClick(int position){
        // For example, position 8 picks "128K", which convertAudio later parses to 128.
        if (bitRateAdapter.getSelectedPosition() != position) {
            bitRate = bitRateOptions[position];
            bitRateAdapter.setSelectedPosition(position);
            bitRateAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.m_sound_gv)
    public void OnSoundClick(int position){
        // Only the adapter's selection changes here. For example, tapping "左声道" leaves position 2
        // in the adapter, and convertAudio passes that index on.
        if (channelAdapter.getSelectedPosition() != position) {
            channelAdapter.setSelectedPosition(position);
            channelAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_change_tv, R.id.m_play_tv, R.id.m_export_tv, R.id.m_add_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_play_tv:
                convertAudio(true);
                break;
            case R.id.m_add_rl:
            // Both the empty-state add area and the change button open the selector. Its result
            // reaches this activity only through onRefresh.
            case R.id.m_change_tv:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_export_tv:
                // Any preview is stopped before the login and charge checks run.
                stopPlayer();
                if (LoginHelper.getInstance(this).isLoggedIn()) {
                    if (ChargeManager.getInstance(this).isNormalEnabled()) {
                        // If a prepared result exists, it is exported straight from audioPath.
                        // Otherwise convertAudio(false) converts first and starts the export from
                        // its callback.
                        if (isPrepared) {
                            showLoading("处理中...");
                            encodeAndExport();
                        } else {
                            convertAudio(false);
                        }
                    } else {
                        // The user is logged in but isNormalEnabled is false, so the dialog is
                        // shown and nothing is converted.
                        new SvipDialog(this).show();
                    }
                } else {
                    final AskDialog dialog = new AskDialog(this, "温馨提示",
                            "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Confirm opens the pre-login screen when Weixin is installed, and the
                            // plain login screen otherwise.
                            if (PreLoginActivity.isWeixinInstalled(AudioChangeActivity.this)) {
                                PreLoginActivity.launch(AudioChangeActivity.this);
                            } else {
                                LoginActivity.start(AudioChangeActivity.this);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    // Converts the selected audio with the chosen channel, sample rate and bit rate, then plays or exports it
    private void convertAudio(final boolean play) {
        // This check runs before showLoading, so a missing source produces only the warning toast.
        if (StringUtils.isEmpty(audioPath2)) {
            showWarningToast("请选择音频文件！");
            return;
        }
        // Each call gets a new unique name in the temp dir, so a preview and a later export write
        // separate files.
        audioPath = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".mp3";
        showLoading("处理中...");
        int sampleRateInt = 0;
        // For example, "44100HZ" becomes 44100, while the default label keeps 0.
        if (!sampleRate.equals("系统默认")) {
            sampleRateInt = Integer.parseInt(sampleRate.replace("HZ", ""));
        }

        int bitRateInt =0;
        if (!bitRate.equals("系统默认")) {
            // For example, "128K" becomes 128; the number is passed without its unit.
            bitRateInt = Integer.parseInt(bitRate.replace("K", ""));
        }
        FfmpegUtils.convertChannelsAndRate(audioPath2, audioPath, channelAdapter.getSelectedPosition(),
                sampleRateInt, bitRateInt, new FfmpegUtils.ProgressCallback() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onComplete(int code, String message) {
                        // On success the output is moved to FileUtils.derivedPath and audioPath
                        // follows it, so playback and export use the moved file. On a nonzero code
                        // nothing is played or exported and no message appears, but the loading
                        // indicator is still dismissed.
                        if (code == 0) {
                            FileUtils.moveFile(audioPath, FileUtils.derivedPath(audioPath));
                            audioPath = FileUtils.derivedPath(audioPath);
                            if (play) {
                                playAudio(audioPath);
                            } else {
                                encodeAndExport();
                            }
                        }
                        dismissLoading();
                    }
                });
    }

    // Converts the current audio to a temporary PCM file and opens the export dialog for it
    private void encodeAndExport() {
        // The PCM target has a fixed name in the temp dir, so each export overwrites the previous
        // PCM file.
        FfmpegUtils.convertAudio(audioPath, StoragePaths.tmpDirPath() + "temp.pcm",
                new FfmpegUtils.ProgressCallback() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onComplete(int code, String message) {
                        if (code == 0) {
                            // genre and coverUrl both point at the PCM file; these are the two
                            // fields onRefresh reads a work's source from.
                            MusicInfo pcmInfo = new MusicInfo();
                            pcmInfo.favorite = true;
                            pcmInfo.hidden = true;
                            pcmInfo.genre = StoragePaths.tmpDirPath() + "temp.pcm";
                            pcmInfo.coverUrl = StoragePaths.tmpDirPath() + "temp.pcm";
                            // The converted file itself is exported, so it keeps the chosen rate,
                            // bit rate and channels.
                            pcmInfo.localPath = audioPath;
                            // The title shown on screen becomes the export name; for example, a
                            // title "abc" gives fileName "abc.mp3".
                            pcmInfo.lyricName = mContentTv.getText().toString();
                            pcmInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                            pcmInfo.fileName = pcmInfo.lyricName+".mp3";
                            pcmInfo.artist = "音频修改";
                            DialogUtils.showExportDialog(AudioChangeActivity.this, pcmInfo);
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Runs on the main thread for events tagged "refresh". Actions other than the two handled
     * below are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusMessage message) {
        String action = message.action;
        if (action.equals("update_audio")) {
            // Clearing isPrepared makes the next export convert the new source instead of reusing
            // an earlier result.
            isPrepared = false;
            Mp3Info mp3Info = message.getMp3Info();
            audioPath2 = mp3Info.getUrl();
            mContentTv.setText(mp3Info.getTitle());
            mAnchorTv.setText("主播：" + mp3Info.getArtist());
            // The duration is cast to int before it is formatted.
            mDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (action.equals("update_audio_work")) {
            isPrepared = false;
            MusicInfo musicInfo = message.getPcmInfo();
            // A local coverUrl is used only if the file exists. If it is missing, or coverUrl is
            // non-local or empty, the source falls back to genre.
            if (StringUtils.isNotEmpty(musicInfo.coverUrl) && FileUtils.isLocalPath(musicInfo.coverUrl)) {
                File pcmFile = new File(musicInfo.coverUrl);
                if (pcmFile.exists()) {
                    audioPath2 = musicInfo.coverUrl;
                } else {
                    audioPath2 = musicInfo.genre;
                }
            } else {
                audioPath2 = musicInfo.genre;
            }
            // Copy the work's audio as 16000 Hz, 1 channel, 16 bit
            String audioPath3 = StoragePaths.tmpDirPath() + AppInfo.uniqueName() + ".mp3";
            WaveUtils.copyAsWav(audioPath2, audioPath3, 16000,1,16);
            // From here on, conversions read this copy rather than the work's own file.
            audioPath2 = audioPath3;

            // The work's remotePath serves as the anchor name for the icon lookup and is also
            // shown as anchor text. An unknown anchor, or an icon of -1, falls back to woman_1.
            if (null != AnchorManager.instance().getAnchorByName(musicInfo.remotePath)) {
                int resourceId = AnchorManager.instance().getAnchorByName(musicInfo.remotePath).getIcon();
                if (-1 != resourceId) {
                    mAnchorIv.setImageResource(resourceId);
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
