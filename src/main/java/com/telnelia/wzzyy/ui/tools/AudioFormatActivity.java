/*
 * Format-conversion screen. The picked clip arrives as a "refresh" bus event that fills the media
 * card and sets the inherited sourcePath. A six-entry grid picks the output extension, and its
 * first entry "系统默认" means mp3. Export checks login and charge state, then
 * FfmpegUtils.convertFormat writes a timestamped file with that extension to the temp directory.
 * On success, the export dialog opens with a MusicInfo pointing at the new file.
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
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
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

public class AudioFormatActivity extends AudioBaseActivity {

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
    @BindView(R.id.m_format_gv)
    GridViewForScrollView mFormatGv;

    /**
     * Tracks the highlighted grid position; OnItemsClick keeps outputFormat in step with it.
     */
    AudioTypeAdapter formatAdapter;
    /**
     * Grid labels. Entries from index 1 onward are used verbatim as file extensions.
     */
    private String[] formatNames = new String[]{"系统默认", "wav", "mov", "aac", "m4a", "flac"};
    /**
     * Starts as mp3, which is also what index 0 maps to.
     */
    String outputFormat = "mp3";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_format;
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);

        mTitleTv.setText("格式转换");
        mMediaRl.setVisibility(View.GONE);
        formatAdapter = new AudioTypeAdapter(this);
        formatAdapter.setTypes(formatNames);
        mFormatGv.setAdapter(formatAdapter);
    }

    @OnItemClick(R.id.m_format_gv)
    public void OnItemsClick(int position) {
        // Re-tapping the selected entry does nothing. Otherwise the format changes: position 3
        // gives "aac" and position 0 gives "mp3".
        if (formatAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                outputFormat = "mp3";
            } else {
                outputFormat = formatNames[position];
            }
            formatAdapter.setSelectedPosition(position);
            // Redraws the grid so the selection highlight moves.
            formatAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_change_tv, R.id.m_add_rl, R.id.m_export_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_change_tv:
            case R.id.m_add_rl:
                // Unlike the voice-changer screen, isPrepared is not cleared here, and export
                // checks only sourcePath.
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_export_tv:
                // Logged-out users get only the login prompt, and nothing is exported on that
                // path.
                if (!UserProfile.getInstance(this).isLoggedIn()) {
                    final AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            if (PreLoginActivity.isWeixinInstalled(AudioFormatActivity.this)) {
                                PreLoginActivity.launch(AudioFormatActivity.this);
                            } else {
                                LoginActivity.start(AudioFormatActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // When ChargeManager reports normal use disabled, the SVIP dialog is shown
                    // instead of exporting.
                    if (!ChargeManager.getInstance(this).isNormalEnabled()) {
                        new SvipDialog(this).show();
                        return;
                    }

                    // exportAudio() shows the loading dialog itself once a file is selected
                    exportAudio();
                }
                break;
        }
    }

    private void exportAudio() {
        // An empty sourcePath means no source has been delivered yet, so export stops before the
        // loading dialog appears.
        if (StringUtils.isEmpty(sourcePath)) {
            showWarningToast("请选择音频文件！");
            return;
        }
        // For "flac" the path ends in ".flac". The same extension goes into fileName and
        // audioFormat below.
        outputPath = StoragePaths.tmpDirPath() + AppInfo.getTimestamp() + "." + outputFormat;
        showLoading("处理中...");
        // convertFormat reports through onComplete, where zero means success; progress updates are
        // ignored.
        FfmpegUtils.convertFormat(sourcePath, outputPath, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onComplete(int result, String Msg) {
                if (result == 0) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.favorite = true;
                    musicInfo.hidden = true;
                    // Unlike the voice changer, localPath carries the output file and genre holds
                    // only a label.
                    musicInfo.genre = "格式转化";
                    musicInfo.localPath = outputPath;
                    musicInfo.lyricName = mContentTv.getText().toString();
                    musicInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    musicInfo.fileName = musicInfo.lyricName + "." + outputFormat;
                    musicInfo.audioFormat = outputFormat;
                    musicInfo.artist = "格式转化";
                    DialogUtils.showExportDialog(AudioFormatActivity.this, musicInfo);
                }
                // Loading is dismissed whether or not conversion succeeded, and a failure shows no
                // message.
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen does not use FmodSound, so only the bus registration is undone.
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusMessage busMessage) {
        String action = busMessage.action;
        if (action.equals("update_audio")) {
            isPrepared = false;
            Mp3Info mp3Info = busMessage.getMp3Info();
            // The Mp3Info URL is used directly as the source.
            sourcePath = mp3Info.getUrl();
            mContentTv.setText(mp3Info.getTitle());
            mAnchorTv.setText("主播：" + mp3Info.getArtist());
            mDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (action.equals("update_audio_work")) {
            MusicInfo musicInfo = busMessage.getPcmInfo();
            isPrepared = false;
            // A valid-looking path whose file has been deleted falls back to genre, as does a
            // blank or invalid path.
            if (StringUtils.isNotBlank(musicInfo.localPath) && FileUtils.isValidPath(musicInfo.localPath)) {
                if (new File(musicInfo.localPath).exists()) {
                    sourcePath = musicInfo.localPath;
                } else {
                    sourcePath = musicInfo.genre;
                }
            } else {
                sourcePath = musicInfo.genre;
            }
            // The work is copied to a temp file, and later conversion reads that copy rather than
            // the work's own file.
            String wavPath = StoragePaths.tmpDirPath() + AppInfo.getTimestamp() + ".mp3";
            WaveUtils.copyAsWav(sourcePath, wavPath, 16000, 1, 16);
            sourcePath = wavPath;
            // remotePath is the anchor name for both the avatar lookup and the label. An unknown
            // name, or an icon of -1, falls back to woman_1.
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
