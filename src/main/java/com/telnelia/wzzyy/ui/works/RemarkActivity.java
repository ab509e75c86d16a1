/*
 * Lets the user name a synthesized audio work, and pick a cover image for a work that already
 * exists, before the work is saved. The confirm click drives everything. For a new work (workId 0)
 * it goes through generateAudio, then addCloud, then saveComplete, which stores the work locally,
 * posts it on the bus and closes the screen. For an existing work it goes through generateAudio,
 * then uploads the compressed cover with uploadFile if there is one, then calls updateWork, which
 * either shares the work through confirmSubmit or updates the local record and closes. All steps
 * share ttsData, title, compressedFile, iconUrl and progressDialog. Network callbacks send toast
 * text through the handler, and the activity listens on the "refresh" bus tag between initData and
 * onDestroy.
 */
package com.telnelia.wzzyy.ui.works;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.SaveFileData;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApi;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.SoundCloneManager.cloud.CloudSyncManager;
import com.telnelia.wzzyy.SoundCloneManager.manager.ImageUploader;
import com.telnelia.wzzyy.core.util.PendingTts;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.ImageLoader;
import app.util.log.Logger;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.ConfirmSubmitDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import id.zelory.compressor.Compressor;
import app.lyric.LyricWriter;
import app.util.SharedDataPrefs;
import app.util.DiscountUtils;
import app.util.AppInfo;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

public class RemarkActivity extends BaseActivity {

    /**
     * Set only by compressImage, so a non-null value means the user picked a new cover during this
     * session. It decides whether the confirm click uploads an image and whether updateWork sends
     * "iconurl".
     */
    private File compressedFile;
    @BindView(R.id.m_head_iv)
    RoundImageView mHeadIv;
    @BindView(R.id.m_head_ll)
    LinearLayout mHeadLl;
    @BindView(R.id.m_face_ll)
    LinearLayout mFaceLl;
    @BindView(R.id.m_sure_tv)
    GradientView mSureTv;
    @BindView(R.id.m_close_iv)
    ImageView mCloseIv;
    @BindView(R.id.m_title_et)
    EditText mTitleEt;

    /**
     * The work being edited, read from the intent extra "data" in initData. Every step reads or
     * changes it, and it is what gets saved locally and posted on the bus.
     */
    AudioBean ttsData;
    /**
     * Lyric timing read from the intent in initData, with defaults 1, 0, 0 and 0. generateAudio
     * passes the first three to LyricWriter.
     */
    int loopTime;
    float delayDur;
    float loopInterval;
    float bgmContinueDur;
    /**
     * Filled from the title field on confirm and normalized there; generateAudio sanitizes it
     * again, and updateWork sends it as "title".
     */
    String title;
    String description;
    /**
     * Intent extra "type". When it is non-empty, initData relabels the confirm button for an
     * existing work, and a successful update goes on to confirmSubmit instead of closing.
     */
    String type;
    double duration;
    /**
     * Created only on the existing-work paths, so every dismiss checks it for null; onDestroy
     * dismisses it too so it cannot outlive the window.
     */
    private AlertDialog progressDialog;
    ArrayList<Media> selectedMedia;
    /**
     * Cover URL: seeded from ttsData.faceUrl in initData and replaced by the upload result in
     * uploadFile.
     */
    String iconUrl;
    private File imageFile;
    /**
     * Destination directory that compressImage writes the compressed cover into.
     */
    String compressTag = AppPaths.newCompressTag();
    /**
     * Lets network callbacks show a toast on the thread that created the activity. A message with
     * what 1000 carries the toast text in obj; any other message is ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                String str = (String) msg.obj;
                ToastUtils.show(RemarkActivity.this, str);
            }
            return false;
        }
    });

    /**
     * Creates the work on the server. An empty faceUrl or cover is set to "" before the bean is
     * serialized. Whether the request succeeds or fails with a message, saveComplete still runs,
     * so the work is always stored locally; after a failure workId stays 0.
     */
    private void addCloud() {
        if (StringUtils.isEmpty(ttsData.faceUrl)) {
            ttsData.faceUrl = "";
        }
        if (StringUtils.isEmpty(ttsData.cover)) {
            ttsData.cover = "";
        }
        Logger.debug("addCloud mTTsData==" + new Gson().toJson(ttsData));
        WorkApi workApi = new WorkApi(this);
        workApi.add(ttsData, new ResultCallback() {
            @Override
            public void onFailed(String message) {
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = "作品云同步失败,请重新合成";
                handler.sendMessage(msg);
                saveComplete();
            }

            @Override
            public void onSuccess(String responseBody) {
                // The response's data field is the server id. From then on workId is non-zero,
                // which makes later saves take the update path.
                SaveFileData responseData = new Gson().fromJson(responseBody, SaveFileData.class);
                ttsData.workId = responseData.data;
                saveComplete();
            }

            // A failure with a code only goes to ErrorHandler. Nothing is saved, the screen stays
            // open and the confirm button stays disabled.
            @Override
            public void onFailed(String code, String message) {
                ErrorHandler.handle(this, code, message);
            }
        });
    }

    /**
     * Uploads the file under the key category_seconds, for example "face_" followed by the current
     * Unix time in seconds. Only the "face" category continues the chain: on success or a plain
     * failure it goes on to addCloud or updateWork depending on workId. After a failure the old
     * faceUrl is kept.
     */
    private void uploadFile(final String category, String path, String dir) {
        ImageUploader imageUploader = ImageUploader.getInstance(this);
        imageUploader.upload(this, path, category + "_" + System.currentTimeMillis() / 1000, dir, new ResultCallback() {
            @Override
            public void onFailed(String message) {
                if (category.equals("face")) {
                    if (ttsData.workId == 0) {
                        addCloud();
                    } else {
                        updateWork();
                    }
                }
            }

            @Override
            public void onSuccess(String responseBody) {
                if (category.equals("face")) {
                    // The response body is the uploaded image URL. It is stored both here and on
                    // the work so updateWork can send it as "iconurl".
                    iconUrl = responseBody;
                    ttsData.faceUrl = responseBody;
                    if (ttsData.workId == 0) {
                        addCloud();
                    } else {
                        updateWork();
                    }
                }
            }

            // A coded failure stops the chain here, with only the progress dialog closed.
            @Override
            public void onFailed(String code, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ErrorHandler.handle(this, code, message);
            }
        });
    }

    /**
     * Shares a saved work. For workType 1 and shareState 0, 1 or 2, it opens the share page at the
     * base URL plus "?workid=…&authorid=…"; for example workId 42 and authorId 7 give
     * "?workid=42&authorid=7". For workType 1 and shareState 3, or for any other workType, the
     * work is uploaded through CloudSyncManager with the tag "cloud3". Any other shareState with
     * workType 1 does nothing.
     */
    private void submitWork(AudioBean audioBean) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        CloudSyncManager workUploader;
        if (audioBean.workType == 1) {
            switch (audioBean.shareState) {
                case 0:
                case 1:
                case 2:
                    LoginHelper.openUrl(this, com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().getBaseUrl() + "?workid=" + audioBean.workId + "&authorid=" + audioBean.authorId, audioBean.audioName, audioBean.faceUrl);
                    break;

                case 3:
                    workUploader = CloudSyncManager.getInstance(this);
                    workUploader.uploadWork(audioBean, "cloud3", 0, RemarkActivity.this);
                    break;
            }
        } else {
            workUploader = CloudSyncManager.getInstance(this);
            workUploader.uploadWork(audioBean, "cloud3", 0, RemarkActivity.this);
        }

    }

    /**
     * Runs when the user picks "re-edit" in the review dialog. It records the category's cache
     * key, copies the anchor's id and flags and the TTS source into AppConfig, tells listeners to
     * reset their input to this work, and opens HomeActivity on tab 0 without finishing this
     * screen.
     */
    private void goHome() {
        Intent intent = new Intent();
        intent.setClass(RemarkActivity.this, HomeActivity.class);
        intent.putExtra("index", 0);
        SharedDataPrefs.put(RemarkActivity.this, "cache", WorkDao.getInstance(this).toCacheKey(ttsData.category));
        Anchor anchor = AnchorManager.instance().getAnchorByName(ttsData.anchorName);
        // If no anchor has this name, the AppConfig anchor settings are left unchanged; only the
        // source is updated.
        if (anchor != null) {
            com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().setAnchorId(anchor.getDetail().getAnchor().getId());
            com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().setIsRt(anchor.getDetail().getAnchor().getIssrt());
            com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().setIsVip(anchor.getDetail().getAnchor().getIssvip());
        }
        com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().setSource(ttsData.ttsType);
        RxBus.get().post("refresh", new RxEvent("txtInput"));
        RxEvent resetTTs = new RxEvent("reset_ttsdata");
        resetTTs.setObject(ttsData);
        RxBus.get().post("refresh", resetTTs);
        startActivity(intent);
    }


    /**
     * Prepares local files and metadata before any network call. needDuration is true only for a
     * new work, whose duration is then measured from the temporary audio file; existing works keep
     * their stored duration.
     */
    private void generateAudio(boolean needDuration) {
        title = StringUtils.sanitize(title);

        // 将content存为mp3文件
        if (ttsData.getSourcePath() != null) {
            // The audio directory may not exist yet, and the copy below needs it.
            File temp = new File(AppPaths.getAudioDir());
            if (!temp.exists()) {
                temp.mkdirs();
            }
            FileUtils.copyFile(ttsData.getSourcePath(), AppPaths.getAudioFilePrefix() + title + ".mp3");
        }
        // The audio name is the title with all newlines, carriage returns and spaces removed. The
        // file name then appends the work's time stamp, as "name_stamp.mp3".
        ttsData.audioName = title.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
        // The time stamp is only taken when the work has none yet, so existing works keep their
        // file name.
        if (StringUtils.isEmpty(ttsData.mediaList)) {
            ttsData.mediaList = AppInfo.timeStamp();
            ttsData.fileName = String.format("%s.mp3", ttsData.audioName + "_" + ttsData.mediaList);
        } else {
            ttsData.fileName = String.format("%s.mp3", ttsData.audioName + "_" + ttsData.mediaList);
        }
        if (ttsData.description != null) {
            // description is treated as a file path here: the lyric file, deleted before it is
            // written again.
            File previousPrompt = new File(ttsData.description);
            previousPrompt.delete();
        }

        if (needDuration) {
            MediaInfo mediaInfo = MediaInfo.getInstance();
            ttsData.duration = mediaInfo.getDuration(AppPaths.getTempAudioPath());
        }
        if (ttsData.text != null) {
            // "|&|" acts as a segment separator. loopTime counts the text's characters without
            // separators. The lyric writer gets the text with each separator turned into "。". It
            // is called with the activity's loopTime from the intent, not the recalculated value;
            // bgmContinueDur, the music after the voice, does not move the lyrics.
            String regex = "\\|&\\|";
            ttsData.loopTime = ttsData.text.replaceAll(regex, "").length();
            String text = ttsData.text.replaceAll(regex, "。");
            LyricWriter.writeScrollingLyrics(ttsData.description, loopTime, delayDur, loopInterval, text, ttsData.duration);
        }
    }

    /**
     * Without a login token, a confirmation dialog must be granted before sharing; a denial shows
     * the permission rationale instead. With a token, the work is shared at once.
     */
    private void confirmSubmit() {
        if (StringUtils.isEmpty(UserManager.getInstance().token)) {
            ConfirmSubmitDialog confirmSubmit = new ConfirmSubmitDialog(this);
            confirmSubmit.setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    submitWork(ttsData);
                }

                @Override
                public void onDenied() {
                    PermissionRationaleDialog.show(this);
                }
            });
            confirmSubmit.show();
        } else {
            submitWork(ttsData);
        }
    }

    /**
     * End of the new-work path, reached from both addCloud outcomes. The isFinishing check stops a
     * late callback from saving or posting after the screen is already closing. Otherwise it
     * re-enables the button, stores the work in ChargeRepository and WorkDao, and leaves it in
     * PendingTts.pendingData before posting "tts_data" and finishing.
     */
    private void saveComplete() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSureTv != null) {
            mSureTv.setClickable(true);
        }
        ChargeRepository.getInstance(this).saveAudio(ttsData);
        WorkDao.getInstance(this).save(ttsData);
        PendingTts.pendingData = ttsData;
        RxEvent mTtsDataEvent = new RxEvent("tts_data");
        mTtsDataEvent.setObject(ttsData);
        RxBus.get().post("refresh", mTtsDataEvent);
        finish();
    }

    private void updateWork() {
        // Re-enabled before the request, so the user can tap again while the update is still in
        // flight.
        mSureTv.setClickable(true);
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", ttsData.workId + "");
            paramsMap.put("title", title);
            paramsMap.put("description", description);
            // "iconurl" is sent only when a new cover was compressed. Otherwise the server keeps
            // its current icon.
            if (compressedFile != null) {
                paramsMap.put("iconurl", iconUrl);
            }
            WorkApi workApi = new WorkApi(this);
            workApi.update(paramsMap, new ResultCallback() {
                @Override
                public void onFailed(String message) {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = "作品修改失败,请重新提交";
                    handler.sendMessage(msg);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String responseBody) {
                    // When the screen was opened with a type, the update leads straight into
                    // sharing. Otherwise a workType 1 work is uploaded with the tag "works", its
                    // shareState is reset to 0 and saved locally, "save_file" is posted, and the
                    // screen closes.
                    if (!StringUtils.isEmpty(type)) {
                        confirmSubmit();
                    } else {
                        if (ttsData.workType == 1) {
                            CloudSyncManager workUploader = CloudSyncManager.getInstance(RemarkActivity.this);
                            workUploader.uploadWork(ttsData, "works", 0, RemarkActivity.this);
                        }
                        ttsData.shareState = 0;
                        WorkDao.getInstance(RemarkActivity.this).update(ttsData);
                        RxBus.get().post("refresh", new RxEvent("save_file"));
                        finish();
                    }
                }

                @Override
                public void onFailed(String code, String message) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ErrorHandler.handle(this, code, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remark;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request code used to launch the picker in onClick. Only the first selected
        // item is used, and it is compressed right away.
        if (requestCode == 900 && data != null) {
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                imageFile = new File(selectedMedia.get(0).path);
                compressImage(imageFile);
            }
        }
    }

    @OnClick({R.id.m_head_ll, R.id.m_change_tv, R.id.m_sure_tv, R.id.m_close_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_head_ll:
            case R.id.m_change_tv:
                Intent intent = new Intent();
                intent.setClass(this, PickerActivity.class);
                // Opens the media picker with at most one item selectable; the result comes back
                // to onActivityResult.
                intent.putExtra("select_mode", 100);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 900);
                break;
            case R.id.m_sure_tv:
                // An empty title shows a toast and stops with the button still clickable. Past
                // that check the button is disabled to block double submits, until saveComplete or
                // updateWork re-enables it.
                title = mTitleEt.getText().toString();
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show(this, "请添加名称!");
                    return;
                }
                title = StringUtils.normalize(title);
                mSureTv.setClickable(false);
                // New works are created. Existing works with workType 0 are updated directly. Any
                // other workType first asks the user to confirm, because the change sends the work
                // back to review.
                if (ttsData.workId == 0) {
                    generateAudio(true);
                    RxBus.get().post("refresh", new RxEvent("tts_progress"));
                    addCloud();
                } else {
                    if (ttsData.workType == 0) {
                        generateAudio(false);
                        if (compressedFile != null) {
                            progressDialog = DialogUtils.showProgressDialog(this, "文件上传中，请稍候");
                            uploadFile("face", compressedFile.getPath(), "png");
                        } else {
                            updateWork();
                        }
                    } else {
                        LoginHelper.showConfirm(this, "修改作品信息，作品需要重新进行审核,请确认是否进行修改!", "重新编辑", "确定审核", new ConfirmListener() {
                            @Override
                            public void onConfirm(int choice) {
                                // Choice 0 is the "re-edit" button, which goes home without
                                // saving. The other choice runs the same update as workType 0, but
                                // always shows the progress dialog.
                                if (choice == 0) {
                                    goHome();
                                } else {
                                    generateAudio(false);
                                    progressDialog = DialogUtils.showProgressDialog(RemarkActivity.this, "文件上传中，请稍候");
                                    if (compressedFile == null) {
                                        updateWork();
                                    } else {
                                        uploadFile("face", compressedFile.getPath(), "png");
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.m_close_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Matches the register call in initData. Removing the handler's messages drops toasts
        // still queued for this screen.
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the "sharecloud3" tag is handled. It resets shareState to 0 and saves it, re-posts the
     * work as "updatacloud3", opens the share page the same way submitWork does, and finishes.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        if (event.tag.equals("sharecloud3")) {
            ttsData.shareState = 0;
            WorkDao.getInstance(this).update(ttsData);
            RxEvent resetTts = new RxEvent("updatacloud3");
            resetTts.setObject(ttsData);
            RxBus.get().post("refresh", resetTts);
            LoginHelper.openUrl(this, com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().getBaseUrl() + "?workid=" + ttsData.workId + "&authorid=" + ttsData.authorId, ttsData.audioName, ttsData.faceUrl);
            finish();
        }
    }

    /**
     * initViews runs before the extras are read. The bus is registered here, so onRefresh can fire
     * from then until onDestroy.
     */
    @Override
    protected void initData() {
        initViews();
        ttsData = (AudioBean) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        loopTime = getIntent().getIntExtra("mLoopTime", 1);
        delayDur = getIntent().getFloatExtra("mDelayDur", 0f);
        loopInterval = getIntent().getIntExtra("mLoopInvlDur", 0);
        bgmContinueDur = getIntent().getFloatExtra("mBgmContinueDur", 0f);
        RxBus.get().register(this);
        String text;
        if (!StringUtils.isEmpty(ttsData.faceUrl)) {
            ImageLoader.with(this).get().load(ttsData.faceUrl).into(mHeadIv);
            iconUrl = ttsData.faceUrl;
        } else {
            mHeadIv.setImageResource(R.mipmap.icon_share_default);
        }
        // Picks the initial title. A stored audioName wins. Otherwise the text is cut to 10
        // characters, each pause marker matched by the matcher is removed, and the result is
        // sanitized and cut to 10 again, then stored as audioName. With no text at all, the
        // current time formatted as yyyyMMddHHmmss is used.
        if (StringUtils.isEmpty(ttsData.audioName)) {
            if (StringUtils.isEmpty(ttsData.text)) {
                if (StringUtils.isEmpty(ttsData.audioName)) {
                    text = LoginHelper.formatTime(System.currentTimeMillis() / 1000 + "", "yyyyMMddHHmmss");
                } else {
                    text = ttsData.audioName;
                }
            } else {
                text = ttsData.text;
                if (ttsData.text != null && ttsData.text.length() > 10) {
                    text = text.substring(0, 10);
                }
                Matcher matcher = DiscountUtils.getPauseMatcher(text);
                // Each match's first group is placed into the pattern "[group秒]", and only the
                // first occurrence of that marker is removed.
                while (matcher.find()) {
                    String duration = matcher.group(1);
                    text = text.replaceFirst("\\[" + duration + "秒\\]", "");
                }
                text = StringUtils.sanitize(text);
                if (text.length() > 10) {
                    text = text.substring(0, 10);
                }
                ttsData.audioName = text;
            }
        } else {
            text = ttsData.audioName;
        }
        // Spaces are removed from the displayed title, and the cursor is put at its end.
        text = StringUtils.normalize(text);
        mTitleEt.setText(text.replaceAll(" ", ""));
        String actSubStr = mTitleEt.getText().toString();
        mTitleEt.setSelection(actSubStr.length());
        // The cover row is hidden for a new work, so a cover can only be picked once the work has
        // a server id.
        if (ttsData.workId == 0) {
            mFaceLl.setVisibility(View.GONE);
        } else {
            mFaceLl.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(type)) {
                mSureTv.setText("保存并分享");
            }
        }
    }

    /**
     * Scales the picked image to fit 640 by 480, saves it as a quality 75 JPEG under compressTag,
     * and shows it as the avatar preview. On failure it shows a toast, and compressedFile keeps
     * its earlier value.
     */
    public void compressImage(File file) {
        try {
            compressedFile = new Compressor(this)
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(compressTag)
                    .compressToFile(file);
            ImageLoader.with(this).get().load(compressedFile).into(mHeadIv);
        } catch (Exception e) {
            ToastUtils.show(this, "图片错误");
            e.printStackTrace();
        }
    }
}
