/*
 * Voice-changing screen. The picked clip arrives as a "refresh" bus event, and its handler fills
 * the media card and sets the inherited sourcePath and isPrepared fields. A seven-tone grid drives
 * FmodSound, which receives the selected index plus one as its effect type for both preview and
 * saving. Export first checks login and charge state. It then saves the processed sound to a
 * timestamped MP3, converts that file to a fixed temp PCM file with FfmpegUtils and opens the
 * export dialog. The shared FmodSound player is stopped when the tone changes, when export starts
 * and when the screen is destroyed.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.ToastUtils;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.MenuData;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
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
import com.telnelia.wzzyy.ui.adapter.MenuAdapter;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.demon.fmodsound.FmodSound;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

public class AudioFmodActivity extends AudioBaseActivity {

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
    @BindView(R.id.m_fmod_gv)
    GridView mFmodGv;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    @BindView(R.id.m_export_tv)
    TextView mExportTv;

    /**
     * Adapter over menuData. Its selected index is the only record of the chosen tone and is read
     * at play and export time.
     */
    private MenuAdapter menuAdapter;
    private String funnyToneName = "搞笑";

    /**
     * Icons in the same order as toneNames. initViews pairs the two arrays by index, so they must
     * keep the same length and order.
     */
    private int[] toneIconIds = new int[]{
            R.mipmap.tone_funny,
            R.mipmap.tone_uncle,
            R.mipmap.tone_lolita,
            R.mipmap.tone_robot,
            R.mipmap.tone_ethereal,
            R.mipmap.tone_chorus,
            R.mipmap.tone_horror
    };

    private String[] toneNames = new String[]{
            "搞笑", "大叔", "萝莉", "机器人", "空灵", "混合",
            "恐怖"
    };

    /**
     * Filled once in initViews and shown by the adapter, so entries appear in tone order.
     */
    private ArrayList<MenuData> menuData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_fmod;
    }

    @Override
    protected void initViews() {
        // Registering lets onRefresh receive picked clips; onDestroy unregisters it.
        RxBus.get().register(this);
        mTitleTv.setText("音频变声");
        // The media card stays hidden until a clip arrives; onRefresh then shows it and hides the
        // add button.
        mMediaRl.setVisibility(View.GONE);

        // Builds one menu entry per tone. For example, index 2 pairs tone_lolita with "萝莉".
        for (int i = 0; i < toneNames.length; i++) {
            MenuData data = new MenuData();
            data.setMenuImgId(toneIconIds[i]);
            data.setMenuName(toneNames[i]);
            menuData.add(data);
        }
        menuAdapter = new MenuAdapter(this, menuData);
        mFmodGv.setAdapter(menuAdapter);
    }

    @OnItemClick(R.id.m_fmod_gv)
    public void OnItemClick(int position) {
        // The current preview is stopped, so the next press of play starts again with the newly
        // selected tone.
        menuAdapter.setSelectedIndex(position);
        if (FmodSound.INSTANCE.isPlaying()) {
            FmodSound.INSTANCE.stopPlay();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_change_tv, R.id.m_add_rl, R.id.m_play_tv, R.id.m_export_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_change_tv:
            case R.id.m_add_rl:
                // Cleared before picking, so export stays blocked until onRefresh delivers the new
                // clip and sets it back to true.
                isPrepared = false;
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                // Preview needs only sourcePath, not isPrepared.
                if (StringUtils.isEmpty(sourcePath)) {
                    showWarningToast("请选择音频文件！");
                    return;
                }
                // The play button toggles: pressing it while sound is playing only stops playback.
                if (FmodSound.INSTANCE.isPlaying()) {
                    FmodSound.INSTANCE.stopPlay();
                    return;
                }
                // playSound runs on a new thread so the click handler returns at once. The effect
                // type is the grid position plus one, so "机器人" at position 3 plays with type 4.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        FmodSound.INSTANCE.playSound(sourcePath, menuAdapter.getSelectedIndex() + 1);
                    }
                }.start();
                break;
            case R.id.m_export_tv:
                // Any running preview is stopped before the login, charge and ready checks.
                if (FmodSound.INSTANCE.isPlaying()) {
                    FmodSound.INSTANCE.stopPlay();
                }
                if (!UserProfile.getInstance(this).isLoggedIn()) {
                    // Logged-out path: the dialog only offers login, and nothing is exported here.
                    final AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            // Goes through PreLoginActivity when
                            // PreLoginActivity.isWeixinInstalled reports true, otherwise straight
                            // to LoginActivity.
                            if (PreLoginActivity.isWeixinInstalled(AudioFmodActivity.this)) {
                                PreLoginActivity.launch(AudioFmodActivity.this);
                            } else {
                                LoginActivity.start(AudioFmodActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // When ChargeManager reports normal use disabled, the SVIP dialog is shown and
                    // nothing is saved.
                    if (!ChargeManager.getInstance(this).isNormalEnabled()) {
                        new SvipDialog(this).show();
                        return;
                    }
                    // With no prepared clip, export returns silently, with no toast and no loading
                    // dialog.
                    if (!isPrepared) {
                        return;
                    }
                    showLoading("处理中...");
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            // Timestamped name under the temp directory. It is stored in the
                            // inherited outputPath, which shareTempAudio reads afterwards.
                            outputPath = StoragePaths.tmpDirPath() + AppInfo.getTimestamp() + ".mp3";

                            // Uses the same effect type as preview, so the saved file uses the
                            // tone that was selected for listening.
                            FmodSound.INSTANCE.saveSoundAsync(sourcePath, menuAdapter.getSelectedIndex() + 1, outputPath, new FmodSound.ISaveSoundListener() {
                                @Override
                                public void onError(String message) {
                                    // On failure the loading dialog closes and the message from
                                    // FmodSound is shown.
                                    dismissLoading();
                                    ToastUtils.showToast(AudioFmodActivity.this, "保存失败," + message);
                                }

                                @Override
                                public void onFinish(String path, String savePath, int type) {

                                    // Success hands off to shareTempAudio, which closes the
                                    // loading dialog when its conversion completes.
                                    shareTempAudio();
                                }
                            });
                        }
                    }.start();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Playback is stopped here because FmodSound.INSTANCE is shared and would otherwise keep playing
        // after the screen is gone.
        if (FmodSound.INSTANCE.isPlaying()) {
            FmodSound.INSTANCE.stopPlay();
        }
    }

    /**
     * Converts the saved MP3 at outputPath into temp.pcm in the temp directory, then opens the
     * export dialog for it. A nonzero result only closes the loading dialog.
     */
    private void shareTempAudio() {
        FfmpegUtils.convertAudio(outputPath, StoragePaths.tmpDirPath() + "temp.pcm", new FfmpegUtils.ProgressCallback() {
            @Override
            public void onComplete(int result, String Msg) {
                // Zero marks success. The export metadata comes from the media card: a title
                // "hello" gives fileName "hello.mp3".
                if (result == 0) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.favorite = true;
                    musicInfo.hidden = true;
                    // genre and coverUrl both point at the PCM file, which the export encodes.
                    musicInfo.genre = StoragePaths.tmpDirPath() + "temp.pcm";
                    musicInfo.coverUrl = StoragePaths.tmpDirPath() + "temp.pcm";
                    musicInfo.lyricName = mContentTv.getText().toString();
                    musicInfo.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    musicInfo.fileName = musicInfo.lyricName + ".mp3";
                    musicInfo.artist = "音频变声";
                    DialogUtils.showExportDialog(AudioFmodActivity.this, musicInfo);
                }
                // Runs for both outcomes, ending the loading state that onClick started.
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Handles picked clips on the main thread, so views are updated directly. Actions other than
     * the two below are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusMessage busMessage) {
        String action = busMessage.action;
        if (action.equals("update_audio")) {
            // Set first, so export is allowed once this clip is shown.
            isPrepared = true;
            Mp3Info mp3Info = busMessage.getMp3Info();
            // The Mp3Info URL is used directly as the source, with no copy.
            sourcePath = mp3Info.getUrl();
            mContentTv.setText(mp3Info.getTitle());
            mAnchorTv.setText("主播：" + mp3Info.getArtist());
            // Duration is narrowed to int before formatting.
            mDurationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (action.equals("update_audio_work")) {
            // A saved work: the source is chosen from localPath or genre, then copied to a temp
            // file that becomes the new sourcePath.
            MusicInfo musicInfo = busMessage.getPcmInfo();
            isPrepared = true;
            // genre is used when localPath is blank or invalid, or its file no longer exists.
            if (StringUtils.isNotBlank(musicInfo.localPath) && FileUtils.isValidPath(musicInfo.localPath)
                    && new File(musicInfo.localPath).exists()) {
                sourcePath = musicInfo.localPath;
            } else {
                sourcePath = musicInfo.genre;
            }
            String wavPath = StoragePaths.tmpDirPath() + AppInfo.getTimestamp() + ".mp3";
            // Play and export afterwards read this copy rather than the work's own file.
            WaveUtils.copyAsWav(sourcePath, wavPath, 16000, 1, 16);
            sourcePath = wavPath;
            // remotePath serves as the anchor name: it selects the avatar and is shown as the
            // anchor label. An unknown name, or an icon of -1, falls back to woman_1.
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
