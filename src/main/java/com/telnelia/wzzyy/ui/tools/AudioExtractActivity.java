/*
 * Extracts the audio track from a video the user picks from the media store. The picked file plays
 * in a VideoView. Both the WaveCutView drag callback and the player's prepared callback write
 * startMs and endMs, which bound playback (through onProgress) and the export. On export, a
 * logged-in user who passes the charge check gets FfmpegUtils.extractAudio writing an mp3 for that
 * range into the temp directory. shareExtractedAudio then converts it to a pcm file and opens the
 * export dialog; sourcePath and audioPath are inherited fields shared by these steps.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.util.AppInfo;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.VideoManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.ProgressTimer;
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
import com.my.widget.WaveCutView;

import java.text.DecimalFormat;

public class AudioExtractActivity extends AudioBaseActivity implements ProgressTimer.ProgressListener, WaveCutView.CutListener {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.add_media)
    RelativeLayout mAddMediaRl;
    @BindView(R.id.play_img)
    ImageView mPlayImg;
    @BindView(R.id.tv_position)
    TextView mCurrentTimeTv;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_duration)
    TextView mEndTimeTv;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.result_tv)
    TextView mResultTv;
    @BindView(R.id.m_cut_view)
    WaveCutView mCutView;
    @BindView(R.id.play_layout)
    LinearLayout mPlayLl;

    /**
     * videoPath is the filesystem path read from the media store's DATA column.
     */
    private String videoPath;
    /**
     * startMs and endMs are the selected range in milliseconds. endMs stays 0 until the video is
     * prepared, and then starts as the full duration.
     */
    private int startMs = 0;
    private int endMs = 0;

    private ProgressTimer progressTimer;
    private VideoManager videoManager;

    @Override
    protected void initViews() {
        mTitleTv.setText("音频提取");
        mCutView.setDragListener(this);
        // The picker opens at once. Its result reaches onActivityResult only after initViews
        // returns, so the timer and videoManager created below are ready by then.
        pickVideo();
        progressTimer = new ProgressTimer(this);
        DecimalFormat df = new DecimalFormat("##0.0");
        // endMs is still 0 here, so the label starts as 已选0.0秒.
        double dur = (double) endMs;
        String cutDurStr = df.format(dur/1000);
        mResultTv.setText("已选" + cutDurStr + "秒");
        videoManager = new VideoManager(videoView);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Throughout this class pause_white marks the stopped state and play_white marks
                // playback.
                progressTimer.stop();
                mPlayImg.setImageResource(R.drawable.pause_white);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = videoView.getDuration();
                // WaveCutView takes whole seconds, so integer division truncates: a 65,432 ms
                // video gives 65.
                mCutView.setTotalDur(duration/1000);
                // Resetting endMs to the full duration means an untouched selection exports the
                // whole video.
                endMs = videoView.getDuration();
                mEndTimeTv.setText(MusicScanner.formatDuration(videoView.getDuration()));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_extract;
    }

    @Override
    public void onCutChanged(int startSec, int endSec) {
        DecimalFormat df = new DecimalFormat("##0.0");
        double dur = (double) (endSec - startSec);
        String cutDurStr = df.format(dur);
        mResultTv.setText("已选" + cutDurStr + "秒");
        startMs = startSec*1000;
        endMs = endSec*1000;
    }

    private void pickVideo(){
        Intent album=new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        album.setType("video/*");
        // Request code 66 is the only one onActivityResult handles as a pick.
        startActivityForResult(album,66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 66 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Only the DATA column is read, which gives a filesystem path that both the player and
            // ffmpeg take.
            String [] proj={MediaStore.Images.Media.DATA};
            Cursor cursor= this.getContentResolver().query(uri,proj,null,null,null);
            if (cursor != null && cursor.getCount()>0) {
                cursor.moveToFirst();
                //获得用户选择的视频的索引值
                int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //最后根据索引值获取视频路径
                videoPath=cursor.getString(column_index);
                cursor.close();
                // Export checks sourcePath to decide whether anything has been picked.
                sourcePath = videoPath;
                videoManager.play(videoPath);
                mPlayLl.setVisibility(View.VISIBLE);
                mAddMediaRl.setVisibility(View.GONE);
            }else {
                ToastUtils.show(this, "未获取到数据");
            }
        }else if(resultCode==0) {
            // A cancelled result (resultCode 0) shows the add button again so the user can pick
            // once more.
            mAddMediaRl.setVisibility(View.VISIBLE);
            mPlayLl.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_back_iv, R.id.add_media, R.id.play_img, R.id.export})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.add_media:
                pickVideo();
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    mPlayImg.setImageResource(R.drawable.pause_white);
                    progressTimer.stop();
                }else {
                    mPlayImg.setImageResource(R.drawable.play_white);
                    // Playback always restarts from the selection start, not from where it paused;
                    // onProgress stops it once it passes endMs.
                    videoView.seekTo(startMs);
                    videoView.start();
                    progressTimer.start(0);
                }
                break;
            case R.id.export:
                if (StringUtils.isEmpty(sourcePath)) {
                    showWarningToast("请选择音频文件！");
                    return;
                }
                // Export needs, in this order, a picked file, a login and the charge check.
                // Failing the charge check opens SvipDialog instead.
                if(UserProfile.getInstance(this).isLoggedIn()){
                    if (ChargeManager.getInstance(this).isNormalEnabled()) {
                        // Each export writes a freshly named mp3 in the temp directory.
                        audioPath = StoragePaths.tmpDirPath() + AppInfo.newFileName() + ".mp3";
                        showLoading("处理中...");
                        FfmpegUtils.extractAudio(sourcePath, audioPath, startMs, endMs, new FfmpegUtils.ProgressCallback() {
                            @Override
                            public void onProgress(int percent) {

                            }

                            @Override
                            public void onComplete(int ret, String msg) {
                                // Only ret 0 counts as success. Any other value just hides the
                                // loading indicator and shows no message.
                                if (0 == ret) {
                                    shareExtractedAudio();
                                }
                                dismissLoading();
                            }
                        });
                    }else {
                        new SvipDialog(this).show();
                    }

                }else {
                    AskDialog askDialog = new AskDialog(this,"温馨提示","您尚未登录，请先登录!","登录","取消");
                    askDialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onCancel() {
                            askDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            if (PreLoginActivity.isAvailable(AudioExtractActivity.this)) {
                                PreLoginActivity.start(AudioExtractActivity.this);
                            } else {
                                LoginActivity.start(AudioExtractActivity.this);
                            }
                        }
                    });
                    askDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void shareExtractedAudio() {
        // The pcm file has a fixed name, so each successful conversion overwrites the previous
        // one.
        FfmpegUtils.convertAudio(audioPath, StoragePaths.tmpDirPath() + "temp.pcm", new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onComplete(int ret, String msg) {
                if (0 == ret) {
                    MusicInfo info = new MusicInfo();
                    info.favorite = true;
                    info.hidden = true;
                    // genre and coverUrl both carry the pcm path, while fileName is the random
                    // lyricName plus .mp3.
                    info.genre = StoragePaths.tmpDirPath() + "temp.pcm";
                    info.coverUrl = StoragePaths.tmpDirPath() + "temp.pcm";
                    info.lyricName = AppInfo.newFileName();
                    info.albumName = getString(R.string.app_name) + "-专业配音服务软件";
                    info.fileName = info.lyricName + ".mp3";
                    info.artist = "音频提取";
                    DialogUtils.showExportDialog(AudioExtractActivity.this, info);
                }
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends the onProgress calls that read the VideoView.
        progressTimer.stop();
    }

    @Override
    public void onProgress(long playedMilliSec) {
        // The playedMilliSec argument is unused; position and duration come from the VideoView.
        // For example, at 15,000 of 60,000 ms the bar shows 25.
        mCurrentTimeTv.setText(MusicScanner.formatDuration(videoView.getCurrentPosition()));
        mSeekBar.setProgress((int)(100.0*videoView.getCurrentPosition()/videoView.getDuration()));
        // Once the position passes endMs, playback pauses, so only the selected range is heard.
        if (endMs < videoView.getCurrentPosition()) {
            videoView.pause();
            progressTimer.stop();
            mPlayImg.setImageResource(R.drawable.pause_white);
        }
    }
}
