/*
 * Lets the user pick one video, preview it with a seek bar and time labels, and write a copy whose
 * MD5 differs from the source. Picking a file sets inputPath, shows its old MD5 and starts preview
 * playback. A confirm tap checks login and VIP status before startConvert copies the file on a
 * worker thread and shows the new MD5 and a result dialog. The isProcessing flag and the confirm
 * button's clickable state stop overlapping runs. RxBus is registered in initData and unregistered
 * in onDestroy, and matching refresh events also update the new MD5 label.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.VideoManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.dialog.MessageDialog2;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.ProgressTimer;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.GradientView;

import java.io.File;
import java.util.ArrayList;

import app.util.ToastUtils;
import app.util.DiscountUtils;
import app.util.AppInfo;
import app.common.util.text.StringUtils;

public class AudioMd5Activity extends AudioBaseActivity implements ProgressTimer.ProgressListener {


    /**
     * Set from the picker result and read by startConvert; while it is empty, confirm only shows a
     * toast.
     */
    protected  String inputPath;
    /**
     * A fresh name is built under the output directory for each conversion, so earlier results are
     * not overwritten.
     */
    protected  String outputPath;
    protected  String extraTitle;

    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_position)
    TextView mCurrentTimeTv;
    @BindView(R.id.tv_duration)
    TextView mEndTimeTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.play_img)
    ImageView mPlayImg;
    @BindView(R.id.m_md5_tv)
    TextView mMd5Tv;
    @BindView(R.id.confirm)
    GradientView confirm;
    @BindView(R.id.tv_new_md5)
    TextView mTvNewMD5;
    @BindView(R.id.tv_old_md5)
    TextView mTvOldMD5;

    /**
     * One retriever is reused for every thumbnail request.
     */
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Playback offset in milliseconds saved on pause and restored on play; it is reset to 0 on
     * completion or overrun so the next play restarts.
     */
    private int playPosition = 0;
    private ProgressTimer progressTimer;
    private VideoManager videoManager;
    ArrayList<Media> selectedMedia;
    /**
     * Guards the confirm branch against re-entry; every early exit in OnClick clears it.
     */
    private volatile boolean isProcessing = false;

    /**
     * Request code 66 is matched in onActivityResult, and with a maximum of one selection only the
     * first result is used.
     */
    private void pickVideo() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    String shortName;

    /**
     * Caches the duration so onProgress can compare against it on every tick.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        videoDuration = videoView.getDuration();
        mEndTimeTv.setText(DiscountUtils.formatTime(videoView.getDuration()));
    }


    /**
     * The frame is taken at 1 microsecond, which is effectively the opening frame, and is used
     * only when the file exists.
     */
    private void showThumbnail(String videoPath) {
        File mFile = new File(videoPath);//实例化File
        if (mFile.exists()) {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime(1);
            videoView.setBackground(new BitmapDrawable(null, bitmap));
        }
    }

    /**
     * On a click within 600 ms of the last one, no conversion runs and the button is re-enabled at
     * once.
     */
    private void startConvert() {
        if (!LoginHelper.isFastClick(600)) {
            outputPath = AppPaths.getOutputDir() + AppInfo.uniqueName() + ".mp4";
            showLoading("处理中...");
            isProcessing = false;
            // The copy and the MD5 hashing are file I/O, so they run off the main thread, and
            // every view update goes back through runOnUiThread.
            new Thread(() -> {
                FileUtils.modifyMd5(inputPath, outputPath);
                AudioBean audioBean = new AudioBean();
                audioBean.isLocal = true;
                audioBean.isModified = true;
                audioBean.title = "MD5修改";
                audioBean.filePath = outputPath;
                audioBean.fileName = FileUtils.getBaseName(inputPath) + "MD5修改";
                audioBean.description = getString(R.string.app_name) + "-专业配音服务软件";
                audioBean.fullName = audioBean.fileName + ".mp4";
                audioBean.extension = "mp4";
                audioBean.category = "MD5修改";
                // Names longer than 30 characters are cut to their first 29; for example, a
                // 35-character name becomes 29 characters, while a 30-character name is kept
                // whole.
                if (audioBean.fileName.length() > 30) {
                    shortName = audioBean.fileName.substring(0, 29);
                } else {
                    shortName = audioBean.fileName;
                }
                // Runs after modifyMd5 on the same thread, so it hashes the finished output file.
                String newMd5 = FileUtils.getMd5(new File(outputPath));
                runOnUiThread(() -> {
                    mTvNewMD5.setText("视频新MD5:" + newMd5);
                    showConfirmDialog(audioBean);
                    dismissLoading();
                    isProcessing = false;
                    confirm.setClickable(true);
                });
            }).start();
        } else {
            isProcessing = false;
            confirm.setClickable(true);
        }
    }
    private void showConfirmDialog(AudioBean audioBean) {
        ConfirmDialog.show(this, audioBean, "tools_video");
    }

    private void onVideoCompleted(MediaPlayer mp) {
        progressTimer.stop();
        playPosition = 0;
        mPlayImg.setImageResource(R.drawable.pause_white);
    }



    @OnClick({R.id.add_video, R.id.m_back_iv, R.id.play_img, R.id.confirm, R.id.m_md5_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                if (isProcessing) {
                    return;
                }
                // Set before any check so a second tap during the checks returns early.
                isProcessing = true;
                if (StringUtils.isEmpty(inputPath)) {
                    ToastUtils.showToast(this, "请选择音频文件！");
                    isProcessing = false;
                    return;
                }
                // Order of checks: logged in, then VIP. Non-VIP users get the members-only
                // message, and logged-out users get a login prompt.
                if (UserManager.getInstance().isLogin()) {
                    if (ChargeRepository.getInstance(this).isVip()) {
                        // Disabled here and re-enabled by the worker's UI callback or by the
                        // fast-click branch of startConvert.
                        confirm.setClickable(false);
                        startConvert();
                    } else {
                        // Rapid repeat taps within 500 ms do not stack extra message dialogs.
                        if (!LoginHelper.isFastClick(500)) {
                            isProcessing = false;
                            // The members-only tip of the video tools (TipDialog confirms coin purchases).
                            MessageDialog2 dialog = new MessageDialog2(this);
                            dialog.setTitleAndMessage("该功能是会员专享", "开通超级会员后，尽情使用");
                            dialog.setStyle(1);
                            dialog.show();
                        }
                    }
                } else {
                    isProcessing = false;
                    ConfirmDialog3 dialog = new ConfirmDialog3(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog3.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Only starts login; the user must tap confirm again after logging in.
                            LoginHelper.login(AudioMd5Activity.this);
                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.m_md5_tv:
                startActivity(new Intent(this, Md5IntroActivity.class));
                break;
            case R.id.add_video:
                pickVideo();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play_img:
                // Pausing saves the current position first, so the next play resumes from the same
                // place.
                if (videoView.isPlaying()) {
                    mPlayImg.setImageResource(R.drawable.pause_white);
                    playPosition = videoView.getCurrentPosition();
                    videoView.pause();
                } else {
                    mPlayImg.setImageResource(R.drawable.play_white);
                    videoView.seekTo(playPosition);
                    videoView.start();
                    // The timer drives onProgress, which updates the labels and seek bar while the
                    // video plays.
                    progressTimer.start(0);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 66:
                if (data != null) {
                    // Only the first selected item is used, matching the single-selection limit
                    // set in pickVideo.
                    selectedMedia = data.getParcelableArrayListExtra("select_result");
                    if (selectedMedia.size() > 0) {
                        inputPath = selectedMedia.get(0).path;
                        videoView.setVideoPath(inputPath);
                        videoManager.play(inputPath);
                        // The old MD5 is computed here on the main thread when the result arrives.
                        mTvOldMD5.setText("视频旧MD5:" + FileUtils.getMd5(new File(inputPath)));
                        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.add_video).setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(this, "视频文件出错，请重新选择文件！");
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more onProgress ticks reach views after destruction.
        progressTimer.stop();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RxEvent event) {
        // Although the subscription is on the refresh tag, only events whose own tag is export2
        // are acted on, and their data is treated as a file path.
        if (event.tag.equals("export2")) {
            String path = event.getData();
            mTvNewMD5.setText("视频新MD5:" + FileUtils.getMd5(new File(path)));
        }
    }

    @Override
    protected void initData() {
        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this);
        mTitleTv.setText("修改MD5");
        progressTimer = new ProgressTimer(this);
        videoManager = new VideoManager(videoView);
        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
        SpannableString content = new SpannableString("什么是MD5？修改MD5的好处");
        // The range 0 to 15 covers all 15 characters of the text, so the whole line is underlined.
        content.setSpan(new UnderlineSpan(), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMd5Tv.setText(content);
        mTvNewMD5.setText("视频新MD5:");
        mTvOldMD5.setText("视频旧MD5:");

    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_md5;
    }


    //--视频播放时间--------------------------------
    private int videoDuration;

    @Override
    public void onProgress(long time) {
        mCurrentTimeTv.setText(DiscountUtils.formatTime(videoView.getCurrentPosition()));
        // The position is scaled to 0 to 100; for example, 30000 ms of 120000 ms gives 30.0, cast
        // to 25 after the division (30000 × 100 / 120000 = 25).
        mSeekBar.setProgress((int) ((double) videoView.getCurrentPosition() * 100 / (double) videoView.getDuration()));
        // stop once playback runs past the known duration
        int playTime = videoDuration;

        // If the position passes the cached duration, playback stops and resets the same way it
        // does on completion.
        if (playTime < videoView.getCurrentPosition()) {

            videoView.pause();
            progressTimer.stop();
            playPosition = 0;
            mPlayImg.setImageResource(R.drawable.pause_white);
        }
    }


}
