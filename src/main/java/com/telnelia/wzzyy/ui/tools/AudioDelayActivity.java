/*
 * Lets the user pick an audio file or a saved work, shortens pauses longer than a chosen length
 * down to that length, then plays or exports the result. Picks arrive over RxBus on the refresh
 * tag: onPicked re-wraps BusMessage posts, and onRefresh stores the source path in audioPath and
 * fills the music panel. processAudio turns audioPath into a new inherited outputPath through
 * AudioProcessor.shortenAudio, and only its success sets isAudioReady, which the play and share
 * taps require. Moving the seek bar clears that flag and deletes the output, so the next play
 * shortens again with the new length; sharing runs shortenAndSave on the existing output.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.dialog.PayDialog;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.MykjCodec;
import app.util.AppInfo;
import com.telnelia.wzzyy.SoundCloneManager.processor.AudioProcessor;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.CircleImageView;

import java.io.File;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;
import app.util.PcmConverter;

public class AudioDelayActivity extends AudioBaseActivity {
    String audioPath;
    /**
     * Pause limit in milliseconds; the seek bar sets it to progress plus 120, so 120 is also its
     * floor. processAudio passes it in seconds as text: 200 becomes 200/1000f = 0.2, sent as
     * "0.2".
     */
    int delayMillis=120;
    private boolean isSelectingMusic = true;

    @BindView(R.id.m_add_music_rl)
    RelativeLayout mAddMusicRl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_music_anchor_iv)
    CircleImageView mBgMusicIv;
    @BindView(R.id.bg_tv_title)
    TextView mBgTitleTv;
    @BindView(R.id.bg_tv_artist)
    TextView mBgArtistTv;
    @BindView(R.id.bg_tv_duration)
    TextView mBgDurationTv;
    @BindView(R.id.m_music_rl)
    RelativeLayout mMusicRl;
    @BindView(R.id.m_play_iv)
    ImageView mPlayIv;
    @BindView(R.id.m_down_iv)
    ImageView mDownIv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.bg_seekbar)
    SeekBar seekBar;
    /**
     * Tracks the play button's toggle; onCompletion resets it so the next tap starts playback
     * instead of stopping it.
     */
    boolean isPlaying = false;
    /**
     * Set only when shortenAudio reports code 0; a new pick or any seek bar move clears it, and
     * the play and share taps do nothing while it is false.
     */
    boolean isAudioReady = false;
    /**
     * Set once the current source has been shortened; a new source clears it.
     */
    boolean isProcessed = false;
    /**
     * Input of the shortening: the picked file, or a temporary wav made from raw PCM, which
     * shouldDeleteSource marks for removal afterwards.
     */
    String sourcePath;
    boolean shouldDeleteSource = false;
    /**
     * The picked work's audio, copied into the base directory.
     */
    String currentPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_delay;
    }

    @OnClick({2131231371, 2131231346, 2131231603, 2131231752, 2131231660, 2131231723})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_music_rl:
            case R.id.m_music_rl:
                isSelectingMusic = true;
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;

            case R.id.m_play_ll:
                if(!isAudioReady)
                    return;
                // Playback needs a login; the toggle state stays unchanged when the login screen
                // opens instead.
                if(!UserManager.getInstance().isLogin()){
                    LoginHelper.showLogin(this);
                    return;
                }
            if (isPlaying) {
                    mPlayIv.setImageResource(R.mipmap.icon_play2);
                    isPlaying = false;
                    stopPlayer();
                } else {
                    isPlaying = true;
                    mPlayIv.setImageResource(R.mipmap.icon_pause2);
                    // The seek bar deletes the output whenever the length changes, so a missing
                    // file here means the current length has no result yet and must be shortened
                    // first; processAudio(true) then plays it once done.
                    if(FileUtils.fileExists(outputPath)){
                        playAudio(outputPath);
                    }else{
                        processAudio(true);
                    }
                }
                break;

            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_share_ll:
                if(!isAudioReady)
                    return;
                // Sharing stops playback first, then needs a login and remaining quota; without
                // quota the pay dialog opens.
                stopPlayer();
            if(UserManager.getInstance().isLogin()) {//是否已登录
                    if (ChargeRepository.getInstance(this).hasQuota()) {
                        // With a finished result the export runs on it directly; otherwise the
                        // audio is only shortened and the user has to tap share again to export.
                        if (isProcessed) {
                            showLoading("处理中...");
                            shortenAndSave();
                        } else {
                            processAudio(false);
                        }
                    } else
                        new PayDialog(this).show();
                }else {//否则提示登录
                    final ConfirmDialog3 dialog = new ConfirmDialog3(this,"温馨提示","您尚未登录，请先登录!","登录","取消");
                    dialog.setListener(new ConfirmDialog3.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            LoginHelper.showLogin(AudioDelayActivity.this);
                        }
                    });
                    dialog.show();
            }
                break;

            // Reruns the shortening with the current length without playing, showing a toast on
            // success.
            case R.id.m_sure_tv:
                processAudio(false);
                break;
        }
    }
    /**
     * Passes the shortened output to AudioProcessor.recordAudio with the fixed target temp.pcm in
     * the base directory, so each export reuses that path. Only code 0 opens the export dialog;
     * the loading indicator closes on any code.
     */
    private void shortenAndSave() {
        AudioProcessor.recordAudio(outputPath, AppPaths.getBaseDir()+"temp.pcm", new AudioProcessor.ProcessListener() {
            @Override
            public void onProgress(int percentage) {
            }
            @Override
            public void onFinished(int code, String message) {
                if (code == 0) {
                    MusicInfo bean = new MusicInfo();
                    bean.favorite = true;
                    bean.hidden = true;
                    // Both path fields point at the same file, so a reader that prefers coverUrl
                    // and falls back to genre, as onPicked does, gets it either way.
                    bean.genre = AppPaths.getBaseDir()+"temp.pcm";
                    bean.coverUrl = AppPaths.getBaseDir()+"temp.pcm";
                    bean.lyricName = mBgTitleTv.getText().toString();
                    bean.albumName = getString(R.string.app_name)+"-专业配音服务软件";
                    bean.fileName = bean.lyricName+".mp3";
                    bean.artist = "音频缩短";
                    DialogUtils.showExportDialog(AudioDelayActivity.this, bean);
                }
                dismissLoading();
            }
        });
    }
    /**
     * isPlay selects what happens on success: true plays the new result, false shows a toast. Each
     * run writes a new uniquely named mp3 in the base directory rather than overwriting the last
     * one.
     */
    private void processAudio(final boolean isPlay) {
        if(StringUtils.isEmpty(audioPath)){
            showToast("请选择背景音频文件！");
            return;
        }
        stopPlayer();
        sourcePath = audioPath;
        shouldDeleteSource = false;
        // pcm 源文件先转成 wav
        if (FileUtils.getExtension(sourcePath).contains("pcm")) {
            // Any extension containing pcm takes this branch; the temporary wav becomes the input
            // and is marked for deletion once shortening ends, whether it succeeded or not.
            sourcePath = AppPaths.getBaseDir()+ AppInfo.uniqueName() + ".wav";
            PcmConverter.convert(audioPath,sourcePath ,16000, 1, 16);
            shouldDeleteSource = true;
        }
        outputPath = AppPaths.getBaseDir() + AppInfo.uniqueName() + ".mp3";
        showLoading( "处理中...");
        AudioProcessor.shortenAudio(delayMillis/1000f + "", sourcePath, outputPath, new AudioProcessor.ProcessListener() {
            @Override
            public void onProgress(int percentage) {
            }

            @Override
            public void onFinished(int code, String message) {
                if (code == 0) {
                    // The result is copied to the path FileUtils.replaceExtension derives, and
                    // that copy becomes outputPath for playback, for the seek bar's delete and for
                    // export.
                    FileUtils.copyFile(outputPath, FileUtils.replaceExtension(outputPath));
                    outputPath = FileUtils.replaceExtension(outputPath);
                    isAudioReady = true;
                    mPlayIv.setImageResource(R.mipmap.icon_play2);
                    mDownIv.setImageResource(R.mipmap.icon_audio_down);
                    if (isPlay) {
                        playAudio(outputPath);
                    } else {
                        ToastUtils.show(AudioDelayActivity.this,"缩短音频成功");
                    }
                }
                dismissLoading();
                // isProcessed is set whatever the code; the share tap only reaches it when
                // isAudioReady is also true.
                isProcessed = true;
                if (shouldDeleteSource) {
                    FileUtils.deleteFile(sourcePath);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Registration here pairs with the unregister in onDestroy; without it the picker's
        // refresh posts never reach onPicked or onRefresh.
        RxBus.get().register(this);
        mTitleTv.setText("缩短停顿");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 120 ms and progress 80 gives 200 ms; fromUser is not checked,
                // so progress set from code also resets the result.
                delayMillis = progress+120;
                mTipTv.setText("注：将时长大于"+delayMillis+"毫秒的停顿缩短到"+delayMillis+"毫秒");
                isAudioReady = false;
                mPlayIv.setImageResource(R.mipmap.icon_play_gray);
                mDownIv.setImageResource(R.mipmap.icon_down_gray);
                // Deleting the stale output makes the next play tap fail its fileExists check and
                // shorten again with the new length.
                if(FileUtils.fileExists(outputPath)){
                    FileUtils.deleteFile(outputPath);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restores the play icon and flag once playback ends on its own.
        super.onCompletion(mp);
        mPlayIv.setImageResource(R.mipmap.icon_play2);
        mPlayIv.setImageResource(R.mipmap.icon_play2);
        isPlaying = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
    /** The picker's tabs hand a chosen file over as a BusMessage. */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onPicked(BusMessage message) {
        // Both picks become an RxEvent whose tag is the message's action, handled by onRefresh
        // directly just like an RxEvent posted on the bus.
        if ("update_audio".equals(message.action)) {
            RxEvent event = new RxEvent(message.action);
            event.setData(message.getMp3Info());
            onRefresh(event);
        } else if ("update_audio_work".equals(message.action)) {
            // A work of the works list: its mix (coverUrl) if there is one, else its voice (genre).
            MusicInfo info = message.getPcmInfo();
            AudioBean work = new AudioBean();
            // Maps the MusicInfo path fields onto AudioBean; onRefresh prefers tempPcmPath when
            // that file exists.
            work.tempPcmPath = info.coverUrl;
            work.originalPath = info.genre;
            work.title = info.lyricName;
            work.artist = info.remotePath;
            work.duration = info.durationMs;
            RxEvent event = new RxEvent(message.action);
            event.setData(work);
            onRefresh(event);
        }
    }

    /**
     * Both tags reset isProcessed and isAudioReady, since any earlier output belongs to the
     * previous source, then show the source in the music panel in place of the add button.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RxEvent event) {
        String tag = event.tag;
        if (tag.equals("update_audio")) {//选择了背景音
            Mp3Info data = event.getMp3Info();
            isProcessed = false;
            isAudioReady = false;
            // A picked file is used in place: its path is stored and nothing is copied.
            audioPath = data.getUrl();
            mBgTitleTv.setText(data.getTitle());
            mBgArtistTv.setText("主播：" + data.getArtist());
            mBgDurationTv.setText("时长：" + AppInfo.formatDuration((int) data.getDuration()) );
            mBgMusicIv.setImageResource(R.mipmap.icon_defult_music);
            mAddMusicRl.setVisibility(View.GONE);
            mMusicRl.setVisibility(View.VISIBLE);

        } else if (tag.equals("update_audio_work")) {
            AudioBean data = event.getData();
            isProcessed = false;
            isAudioReady = false;
            // The mix is used only when its path is non-empty and the file exists; otherwise the
            // voice file is taken.
            if(StringUtils.isNotEmpty(data.tempPcmPath)&& FileUtils.fileExists(data.tempPcmPath)) {
                if(new File(data.tempPcmPath).exists()){
                    currentPath = data.tempPcmPath;
                }
            }else
                currentPath = data.originalPath;
            // Every work is brought into a fresh uniquely named .mp3 in the base directory: mykj
            // files are decoded, mp3 files copied, and anything else goes through PcmConverter.
            String path = AppPaths.getBaseDir() + AppInfo.uniqueName() + ".mp3";
            if(currentPath.endsWith("mykj"))
                MykjCodec.decode(currentPath, path);
            else if(currentPath.endsWith("mp3"))
                FileUtils.copy(currentPath, path);
            else
                PcmConverter.convert(currentPath, path, 16000, 1, 16);
            currentPath = path;
            // audioPath now names the copy, so processAudio reads it and never the work's own
            // file.
            audioPath = path;
            mBgTitleTv.setText(data.title);
            mBgArtistTv.setText("主播：" + data.artist);
            mBgDurationTv.setText("时长：" + data.getDuration());
            // The cover comes from the anchor found by the work's artist name.
            ImageLoader2.load(AudioDelayActivity.this,mBgMusicIv,AnchorManager.instance().getAnchorByName(data.artist));
            mAddMusicRl.setVisibility(View.GONE);
            mMusicRl.setVisibility(View.VISIBLE);
        }
    }

}
