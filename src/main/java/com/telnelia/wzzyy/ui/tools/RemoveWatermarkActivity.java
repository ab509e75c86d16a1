/*
 * Lets the user paste a short-video link and checks login, membership and a daily usage count. It
 * then sends the link to WatermarkParser, reads the JSON it returns, downloads the video that JSON
 * names into AppPaths.getVideoDir() and passes it to ConfirmDialog for saving. The shared fields
 * tie these steps together: videoUrl holds the last clipboard paste, lastUrl the link text at the
 * latest parse request, and fileName the base name of the latest download. Both the reuse check in
 * OnClick and saveVideo rebuild the file path from fileName. initData must run before a play
 * click, since the reuse check calls equals on lastUrl.
 */
package com.telnelia.wzzyy.ui.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.VideoParseInfo;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.MessageDialog2;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.parser.WatermarkParser;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ClipboardHelper;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.network.download.Downloader;
import com.telnelia.wzzyy.network.download.Downloader.DownloadListener;
import com.google.gson.Gson;

import java.io.File;
import java.net.URL;

import app.util.ToastUtils;
import android.os.Environment;
import app.common.util.text.StringUtils;
import app.util.log.Logger;

public class RemoveWatermarkActivity extends AudioBaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tv_copy_url)
    TextView mTvCopyUrl;
    /**
     * Base name, without extension, of the latest downloaded video; it is null while a new parse
     * is pending.
     */
    String fileName;
    /**
     * Link last read from the clipboard by the copy-URL button; it stays null until that button is
     * tapped.
     */
    String videoUrl;
    /**
     * Link text recorded at the latest parse request; initData starts it as the empty string.
     */
    String lastUrl;

    /**
     * Builds the save request for the file named by fileName. filePath points at the copy inside
     * the app's video directory, dirPath at the shared Movies directory, and saveName reuses the
     * same base name. Callers set fileName first, and both call sites do.
     */
    private void saveVideo() {
        AudioBean saveRequest = new AudioBean();
        saveRequest.removeWatermark = true;
        saveRequest.needNotify = true;
        saveRequest.title = "去水印";
        saveRequest.filePath = AppPaths.getVideoDir() + fileName + ".mp4";
        saveRequest.dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        saveRequest.notificationTitle = getString(R.string.app_name) + "-专业配音服务软件";
        saveRequest.saveName = fileName + ".mp4";
        saveRequest.fileExt = "mp4";
        saveRequest.category = "去水印";
        ConfirmDialog.show(this, saveRequest, "tools_video");
    }


    /**
     * All three bound views reach this method through the generated binding class.
     */
    @OnClick({R.id.play_layout, R.id.m_back_iv, R.id.tv_copy_url})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play_layout:
                Logger.d("play_layout");
                // Same link as last time and its video is still on disk: reuse it
                if (lastUrl.equals(videoUrl) && !StringUtils.isEmpty(fileName) && FileUtils.exists(AppPaths.getVideoDir() + fileName + ".mp4")) {
                    saveVideo();
                } else {
                    if (!UserManager.getInstance().isLogin()) {
                        LoginHelper.goLogin(this);
                        // Ends this click without parsing; nothing is queued for after login.
                        break;
                    } else {
                        // Daily limit on watermark removals
                        if (AppConfig.getInstance().isVip() && ChargeRepository.getInstance(this).isVip()) {
                            int dailyLimit = AppConfig.getInstance().getDailyLimit();
                            int count = com.telnelia.wzzyy.SoundCloneManager.ImageLoader.UsageCounter.getInstance().getCount();
                            // The test is strictly greater than, so with a limit of 5 a count of 5
                            // still parses and only a count of 6 is stopped; the count itself
                            // rises in onSuccess.
                            if (count > dailyLimit) {
                                LoginHelper.showDialog(this, "已达到SVIP每日去水印最大次数!", "取消", "知道了", null);
                                return;
                            }
                        }
                        // Recorded before parsing starts, so a failed parse still updates lastUrl.
                        // fileName is cleared until the new download names it.
                        lastUrl = mTvCopyUrl.getText().toString();
                        fileName = null;
                        parseVideo();
                    }
                }
                break;
            case R.id.tv_copy_url:
                // videoUrl takes the clip value even when it is empty, while the field only
                // changes for non-empty text, so an empty clip makes the next reuse check fail.
                videoUrl = ClipboardHelper.getInstance(this).getClipText();
                if (!StringUtils.isEmpty(videoUrl)) {
                    mTvCopyUrl.setText(videoUrl);
                }
                break;
        }
    }


    @Override
    protected void initData() {
        mTitleTv.setText("短视频去水印");
        lastUrl = "";
    }

    public void parseVideo() {
        Logger.d("removeWatermark");
        // Falls back to the clipboard when the field is blank or still shows its placeholder; the
        // clip replaces the field even when empty, and the method then returns before any progress
        // is shown.
        if (StringUtils.isEmpty(mTvCopyUrl.getText().toString()) || "粘贴复制短视频链接".equals(mTvCopyUrl.getText().toString())) {
            String text = ClipboardHelper.getInstance(this).getClipText();
            mTvCopyUrl.setText(text);
            if(TextUtils.isEmpty(mTvCopyUrl.getText())) {
                showToast("请先设置视频地址");
                return;
            }
        }
        // Every branch below must dismiss this. The two-argument onFailed leaves it showing.
        showProgress("解析中...");
        // Only ChargeRepository's membership flag gates parsing here, whereas the daily-limit
        // check in OnClick also needs AppConfig's flag.
        if (ChargeRepository.getInstance(this).isVip()) {
            new WatermarkParser(this).parse(mTvCopyUrl.getText().toString(), new ResultCallback() {
                @Override
                public void onFailed(String tips) {
                    hideProgress();
                    com.hjq.toast.ToastUtils.show("解析失败:暂不支持此平台");
                }

                @Override
                public void onFailed(String tips, String errorCode) {
                    ErrorHandler.handle(this, tips, errorCode);
                }

                @Override
                public void onSuccess(String url) {
                    // The string passed here is a JSON body rather than a direct video link; it is
                    // parsed further down.
                    if (TextUtils.isEmpty(url)) {
                        hideProgress();
                        ToastUtils.show(RemoveWatermarkActivity.this, "去水印失败");
                        return;
                    }
                    // The usage count rises once per successful parse, before the download starts,
                    // and only under the same AppConfig flag that turns on the daily check.
                    if (AppConfig.getInstance().isVip()) {
                        int count = com.telnelia.wzzyy.SoundCloneManager.ImageLoader.UsageCounter.getInstance().getCount();
                        count++;
                        com.telnelia.wzzyy.SoundCloneManager.ImageLoader.UsageCounter.getInstance().setCount(count);
                    }
                    ToastUtils.show(RemoveWatermarkActivity.this, "去水印成功");
                    try {
                        // A null result, a missing data object or an empty URL falls to the else
                        // branch, while malformed JSON or a bad URL throws into the catch block.
                        VideoParseInfo response = new Gson().fromJson(url, VideoParseInfo.class);
                        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {
                            // Names the file after the current time in whole seconds; for example,
                            // 1700000123456 ms gives "mark_1700000123". That name is also the one
                            // saveVideo and the reuse check look for.
                            fileName = "mark_" + System.currentTimeMillis() / 1000;
                            Downloader.getInstance().download(new URL(response.getData().getUrl()), AppPaths.getVideoDir(), fileName + ".mp4", new DownloadListener() {
                                @Override
                                public void onDownloadFailed(Exception e) {
                                    hideProgress();
                                    ToastUtils.show(RemoveWatermarkActivity.this, "下载失败");
                                    Logger.e(e.getMessage());
                                }

                                // Runs on the UI thread; it opens the save dialog first and then
                                // drops the progress indicator.
                                private void onFileDownloaded(File file) {
                                    Logger.d("onDownloadSuccess:" + file.getAbsolutePath());
                                    saveVideo();
                                    hideProgress();
                                }

                                @Override
                                public void onDownloadSuccess(File file) {
                                    // Download callbacks are hopped to the UI thread before any
                                    // dialog is touched. onDownloadFailed does not hop, so it
                                    // relies on whichever thread Downloader calls it on.
                                    runOnUiThread(() -> onFileDownloaded(file));

                                }

                                @Override
                                public void onDownloading(int progress) {
                                    // Progress is only logged, so the indicator keeps its parsing
                                    // text for the whole download.
                                    Logger.d("onDownloading:" + progress);
                                }


                            });
                        } else {
                            hideProgress();
                            ToastUtils.show(RemoveWatermarkActivity.this, "去水印失败");
                        }
                    } catch (Exception e) {
                        // A malformed JSON body or bad URL is logged and reported as a failure.
                        e.printStackTrace();
                        hideProgress();
                        ToastUtils.show(RemoveWatermarkActivity.this, "去水印失败");
                    }
                }
            });
        } else {
            // Non-members get the membership dialog; the progress indicator shown above is hidden
            // first.
            hideProgress();
            MessageDialog2 dialog = new MessageDialog2(this);
            dialog.setTitleAndMessage("该功能是会员专享", "开通超级会员后，尽情使用");
            dialog.setStyle(1);
            dialog.show();
        }
        Logger.d("removeWatermark end");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark;
    }
}
