/*
 * Collects a voice-over order. It shows the chosen anchor's details and the script passed in the
 * launching Intent. The user can pick background music and a video, enter delivery notes and a
 * phone number, and request an SMS code. The filled RealInfo then goes to a RealInfoDialog.
 * initViews reads the Intent extras, binds views, then calls bindRealInfo and listenKeyboard. The
 * music choice returns through the RxBus "refresh" tag into onRefresh and refreshBackgroundMusic,
 * and the video through onActivityResult. One Handler carries SMS results back to the UI and
 * drives the one-second countdown on the code button. bgmUrl, bgmName, videoUrl, agreed and
 * verifyCode are shared state that onClick reads at commit.
 */
package com.telnelia.wzzyy.ui.real;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.telnelia.wzzyy.common.ScreenUtils;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.RealInfoDialog;
import com.telnelia.wzzyy.api.AuthCodeApi;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.share2.FeedbackHelper;
import com.telnelia.wzzyy.share2.ShareExporter;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the single click listener for every tappable view registered in initViews, and onClick
 * dispatches on the view id.
 */
public class RealNeedsAcitivity extends BaseActivity implements View.OnClickListener {

    ScrollView scrollView;
    RelativeLayout titleLayout;
    ImageView backIcon;
    TextView titleText;
    TextView commitText;
    TextView nameText;
    TextView sampleText;
    TextView priceText;
    ImageView headIcon;
    LinearLayout txtLayout;
    ImageView txtIcon;
    TextView txtText;
    /**
     * Toggled by the m_txt_ll click in step with the visibility of txtText.
     */
    boolean txtExpanded = false;
    LinearLayout musicLayout;
    TextView musicText;
    ImageView musicIcon;
    LinearLayout videoLayout;
    ImageView videoIcon;
    ImageView videoPicIcon;
    LinearLayout videoPreviewLayout;
    ImageView closeIcon;
    LinearLayout checkLayout;
    ImageView checkIcon;
    TextView statusText;
    /**
     * Starts checked and is reset to true when a video export finishes. At commit it only matters
     * when videoUrl is set: true maps to isaudition "0" and false to "1".
     */
    boolean agreed = true;
    EditText speedEdit;
    EditText volumeEdit;
    EditText feelEdit;
    EditText otherEdit;
    EditText mobileEdit;
    EditText codeEdit;
    TextView codeButton;
    String content;
    String bgmUrl;
    String bgmName;
    String phone;
    String verifyCode;
    String videoUrl;
    String inputCode;
    RealInfo realInfo;
    ArrayList<Media> selectedMedia;
    /**
     * Set true when onRefresh finds a saved music name, and false whenever a no-music branch runs.
     */
    boolean hasMusic = false;
    /**
     * Holds the download task matched by refreshBackgroundMusic. Its url is filled in after an
     * export, so a later refresh reuses it without exporting again.
     */
    DownloadTask selectedMusic = new DownloadTask();
    String cachePath = StoragePaths.imgDirPath();
    /**
     * Together with keyboardCount, lets the global-layout listener react once per keyboard
     * appearance, even though layout passes repeat while the keyboard stays open.
     */
    private boolean keyboardShown = false;
    /**
     * Seconds left on the code-button countdown. bindRealInfo sets it to 60, and the countdown
     * sets it back to 60 when it runs out.
     */
    private int timeoutSeconds;
    int keyboardCount = 0;
    /**
     * Values 1 to 6 name the focused edit field in the order speed, volume, feel, other, mobile,
     * code, and focusInput reads it back.
     */
    int focusIndex;
    private final int countdownTotal = 60;

    /**
     * Created during field setup on the UI thread, so AuthCodeApi callbacks post here instead of
     * touching views. what 2 means the code was sent and starts the countdown, and what 3 carries
     * an error text in obj. Returning false also lets the Handler's own handleMessage run, which a
     * plain Handler leaves empty.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastUtils.show(RealNeedsAcitivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case 3:
                    String message = (String) msg.obj;
                    ToastUtils.show(RealNeedsAcitivity.this, message);
                    break;
            }
            return false;
        }
    });

    /**
     * Checks the fields top to bottom and records the first focused one in focusIndex. When none
     * has focus it returns 1 but leaves focusIndex unchanged, so focusInput then restores the
     * value stored earlier.
     */
    private int updateFocusIndex() {
        if (speedEdit.hasFocus()) {
            focusIndex = 1;
            return 1;
        } else if (volumeEdit.hasFocus()) {
            focusIndex = 2;
            return 2;
        } else if (feelEdit.hasFocus()) {
            focusIndex = 3;
            return 3;
        } else if (otherEdit.hasFocus()) {
            focusIndex = 4;
            return 4;
        } else if (mobileEdit.hasFocus()) {
            focusIndex = 5;
            return 5;
        } else if (codeEdit.hasFocus()) {
            focusIndex = 6;
            return 6;
        } else {
            return 1;
        }
    }

    /**
     * Fills the header from realInfo and the script. An empty sample name shows a placeholder,
     * while a non-empty one also forces the view visible. The price goes through
     * AppUtils.formatPriceText, and a missing avatar URL shows the default drawable instead of
     * loading. It also primes timeoutSeconds so the first countdown starts at 60.
     */
    private void bindRealInfo() {
        if (StringUtils.isEmpty(realInfo.samplename)) {
            sampleText.setText("样音名称：无");
        } else {
            sampleText.setVisibility(View.VISIBLE);
            sampleText.setText("样音名称：" + realInfo.samplename);
        }
        nameText.setText("配音主播：" + realInfo.anchorname);
        priceText.setText("配音价格：" + AppUtils.formatPriceText(realInfo.anchorprice));
        if (StringUtils.isEmpty(realInfo.anchorPic)) {
            headIcon.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoader.with(this).asBitmap().load(realInfo.anchorPic).into(headIcon);
        }
        txtText.setText(content);
        timeoutSeconds = 60;
    }

    private void listenKeyboard() {
        View root = findViewById(R.id.root_view);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the window root and this content view grows when the soft
                // keyboard shrinks the layout. Example: on a 1920-pixel-high screen the threshold
                // is 640, so a 900-pixel gap counts as the keyboard shown.
                int heightDiff = root.getRootView().getHeight() - root.getHeight();
                // 高度差超过屏幕高度的1/3时认为软键盘已弹出
                if (heightDiff > ScreenUtils.getScreenHeight(RealNeedsAcitivity.this) / 3) {
                    keyboardShown = true;
                    keyboardCount++;
                    // Only the first layout pass after the keyboard appears scrolls. Later passes
                    // while it stays open return early, so the user's own scrolling isn't
                    // overridden.
                    if (keyboardCount != 1) {
                        return;
                    }
                    // Records the focused field before fullScroll, because scrolling to the bottom
                    // hands focus to the bottom view. focusInput then puts focus back.
                    updateFocusIndex();
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    focusInput();
                } else {
                    // Ignores layout passes while the keyboard is already hidden. Only the
                    // shown-to-hidden change resets the counter, so the next appearance scrolls
                    // again.
                    if (!keyboardShown) {
                        return;
                    }
                    keyboardCount = 0;
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * Sends a code to phone, which onClick has already checked for format. The callback only
     * stores the result and posts to handler. On success the returned string is kept in verifyCode
     * and compared with the typed code at commit.
     */
    private void requestSmsCode() {
        AuthCodeApi api = new AuthCodeApi(this);
        api.sendAuthCode(new ResultCallback() {
            @Override
            public void onFailed(String err) {
                Message message = new Message();
                message.obj = err;
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                verifyCode = result;
                handler.sendEmptyMessage(2);
            }
        }, phone);
    }

    /**
     * Restores focus to the field recorded in focusIndex. Any value outside 1 to 6 leaves focus
     * unchanged.
     */
    private void focusInput() {
        switch (focusIndex) {
            case 1:
                speedEdit.requestFocus();
                break;
            case 2:
                volumeEdit.requestFocus();
                break;
            case 3:
                feelEdit.requestFocus();
                break;
            case 4:
                otherEdit.requestFocus();
                break;
            case 5:
                mobileEdit.requestFocus();
                break;
            case 6:
                codeEdit.requestFocus();
                break;
        }
    }

    /**
     * Disables the code button, shows the remaining seconds greyed out, and schedules the first
     * tick one second later. Only the handler's success message calls it.
     */
    private void startCountdown() {
        codeButton.setClickable(false);
        codeButton.setText(String.valueOf(timeoutSeconds) + "s");
        codeButton.setTextColor(getResources().getColor(R.color.color_999999));
        handler.postDelayed(countdownTask, 1000);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements first, so starting from 60 the label reads 59s after one second and 0s
            // after sixty. The next tick reaches -1 and restores the button.
            timeoutSeconds--;
            if (timeoutSeconds >= 0) {
                codeButton.setText(String.valueOf(timeoutSeconds) + "s");
                codeButton.setTextColor(getResources().getColor(R.color.color_999999));
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText("获取验证码");
                // Resetting here gives a later request the full minute again.
                timeoutSeconds = 60;
                codeButton.setClickable(true);
                codeButton.setTextColor(getResources().getColor(R.color.title_txt));
            }
        }
    };

    @Override
    protected void initViews() {

        // Registers before anything can post to the "refresh" tag, and onDestroy unregisters.
        RxBus.get().register(this);
        content = getIntent().getStringExtra("content");
        // Both extras are required, because realInfo and content are used straight away.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        realInfo.text = content;
        // Spaces are removed before AppUtils.replaceControlChars, so "ab c" is measured from
        // "abc".
        realInfo.textlength = "" + AppUtils.replaceControlChars(content.replace(" ", "")).length();
        scrollView = findViewById(R.id.scrollview);
        titleLayout = findViewById(R.id.title_layout);
        backIcon = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        commitText = findViewById(R.id.m_commit_tv);
        nameText = findViewById(R.id.m_name_tv);
        sampleText = findViewById(R.id.m_sample_tv);
        priceText = findViewById(R.id.m_price_tv);
        headIcon = findViewById(R.id.m_head_iv);
        txtLayout = findViewById(R.id.m_txt_ll);
        txtIcon = findViewById(R.id.m_txt_iv);
        txtText = findViewById(R.id.m_txt_tv);
        musicLayout = findViewById(R.id.m_music_ll);
        musicText = findViewById(R.id.m_music_tv);
        musicIcon = findViewById(R.id.m_music_iv);
        videoLayout = findViewById(R.id.m_video_ll);
        videoIcon = findViewById(R.id.m_video_iv);
        videoPreviewLayout = findViewById(R.id.m_show_video_ll);
        videoPicIcon = findViewById(R.id.m_videopic_iv);
        closeIcon = findViewById(R.id.m_close_iv);
        checkLayout = findViewById(R.id.m_check_ll);
        checkIcon = findViewById(R.id.m_check_iv);
        statusText = findViewById(R.id.m_status_tv);
        speedEdit = findViewById(R.id.m_speed_et);
        volumeEdit = findViewById(R.id.m_volume_et);
        feelEdit = findViewById(R.id.m_feel_et);
        otherEdit = findViewById(R.id.m_other_et);
        mobileEdit = findViewById(R.id.m_mobile_et);
        codeEdit = findViewById(R.id.m_code_et);
        codeButton = findViewById(R.id.m_code_tv);

        // Every tappable view shares this activity as its listener.
        titleText.setText("配音需求");
        backIcon.setOnClickListener(this);
        commitText.setOnClickListener(this);
        txtLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        // bindRealInfo needs the views found above, so it has to follow the findViewById calls.
        bindRealInfo();
        listenKeyboard();

    }

    /**
     * Resolves the saved music name to a download task and sets bgmUrl and bgmName. It searches
     * hidden finished tasks first, then regular finished tasks, compares names case-insensitively,
     * and stops at the first match.
     */
    protected void refreshBackgroundMusic() {
        // 加载本地音乐库
        ArrayList<DownloadTask> neededDownloadTasks = com.telnelia.wzzyy.download.DownloadManager.getInstance(MyApplication.getInstance()).getHiddenFinishedTasks();
        ArrayList<DownloadTask> finishedDownloadTasks = com.telnelia.wzzyy.download.DownloadManager.getInstance(MyApplication.getInstance()).getFinishedTasks();
        ArrayList<DownloadTask> allDownLoadTasks = new ArrayList<DownloadTask>();
        //  将本地下载音乐添加到allDownLoadTasks
        allDownLoadTasks.addAll(neededDownloadTasks);
        int localLibSize = allDownLoadTasks.size();
        // 获取已保存的背景音乐
        String selectedMusic = AppSettings.getInstance(RealNeedsAcitivity.this).getMusicName();
        // 选择了播放音乐
        if (StringUtils.isNotEmpty(selectedMusic)) {
            boolean searched = false;
            // 遍历allDownLoadTasks
            for (int i = 0; i < localLibSize; i++) {
                DownloadTask task = allDownLoadTasks.get(i);
                if (task.name.equalsIgnoreCase(selectedMusic)) {
                    searched = true;
                    this.selectedMusic = task;
                    break;
                }
            }
            // 未搜索到
            if (searched == false) {
                for (int i = 0; i < finishedDownloadTasks.size(); i++) {
                    DownloadTask task = finishedDownloadTasks.get(i);
                    if (task.name.equalsIgnoreCase(selectedMusic)) {
                        searched = true;
                        this.selectedMusic = task;
                        break;
                    }
                }
            }
            // 可以搜索到匹配的音乐
            if (searched) {
                // 如果选择背景音乐的时候没有立即导出，则导出
                if (StringUtils.isEmpty(this.selectedMusic.url)) {
                    if (this.selectedMusic.name.equals("免费音乐")) {
                        this.selectedMusic.localPath = StoragePaths.musicDirPath() + "diamond.wav";
                    }
                    // bgmUrl and bgmName keep their earlier values until onSuccess runs, so a
                    // commit before the export finishes sends those earlier values.
                    FeedbackHelper.getInstance(RealNeedsAcitivity.this).exportFile(RealNeedsAcitivity.this, this.selectedMusic.localPath, "mp3", new ShareExporter.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            bgmUrl = AppSettings.getInstance(RealNeedsAcitivity.this).getMusicUrl();
                            RealNeedsAcitivity.this.selectedMusic.url = bgmUrl;
                            bgmName = RealNeedsAcitivity.this.selectedMusic.name;
                        }
                    });
                } else {
                    // Already exported, so the stored url is reused without another export.
                    bgmUrl = this.selectedMusic.url;
                    bgmName = this.selectedMusic.name;
                }
            } else {
                // 如果没有搜索到 并且可能是免费音乐时 检查免费音乐
                if (bgmName.equals("免费音乐")) {
                    FeedbackHelper.getInstance(RealNeedsAcitivity.this).exportFile(RealNeedsAcitivity.this, StoragePaths.musicDirPath() + "diamond.wav",
                            "mp3", new ShareExporter.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    bgmUrl = AppSettings.getInstance(RealNeedsAcitivity.this).getMusicUrl();
                                    RealNeedsAcitivity.this.selectedMusic.url = bgmUrl;
                                    bgmName = "免费音乐";
                                }
                            });

                } else {
                    // These no-music values are what a commit then sends.
                    hasMusic = false;
                    bgmUrl = "";
                    bgmName = "无";
                    musicText.setText("无背景音乐");
                }
            }
        } else {
            // No saved name means no background music at all.
            hasMusic = false;
            bgmUrl = "";
            bgmName = "无";
            musicText.setText("无背景音乐");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 matches the request code used when opening the video picker. Only the first item is
        // used, since the picker is limited to one.
        if (requestCode == 900 && data != null) {
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                videoPreviewLayout.setVisibility(View.VISIBLE);
                ImageLoader.with(RealNeedsAcitivity.this).asBitmap().load(new File(selectedMedia.get(0).path)).into(videoPicIcon);
                // The thumbnail shows at once, but videoUrl is only set after the mp4 export
                // succeeds. A video still exporting is therefore not sent at commit, and success
                // also re-checks the agree box.
                FeedbackHelper.getInstance(RealNeedsAcitivity.this).exportFile(RealNeedsAcitivity.this, selectedMedia.get(0).path, "mp4", new ShareExporter.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        videoUrl = AppSettings.getInstance(RealNeedsAcitivity.this).getVideoUrl();
                        agreed = true;
                        checkIcon.setImageResource(R.mipmap.icon_check);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Created up front but only used by the music and video branches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_check_ll:
                if (agreed) {
                    agreed = false;
                    // Resource id 0 clears the image, leaving the box empty.
                    checkIcon.setImageResource(0);
                } else {
                    agreed = true;
                    checkIcon.setImageResource(R.mipmap.icon_check);
                }
                break;
            case R.id.m_close_iv:
                videoPreviewLayout.setVisibility(View.GONE);
                // Emptying videoUrl makes the commit skip videourl and isaudition.
                videoUrl = "";
                break;
            case R.id.m_code_tv:
                // Kept in phone because requestSmsCode sends to this field.
                phone = mobileEdit.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号码!");
                } else {
                    if (AppUtils.isMobileNumber(phone)) {
                        requestSmsCode();
                    } else {
                        ToastUtils.show(this, "手机号格式不正确!");
                    }
                }
                break;
            case R.id.m_commit_tv:
                // Music fields are always copied, so with no music they carry "" and "无".
                realInfo.bgmurl = bgmUrl;
                realInfo.bgmname = bgmName;
                // Without a video, videourl and isaudition keep whatever realInfo already held.
                if (!StringUtils.isEmpty(videoUrl)) {
                    realInfo.videourl = videoUrl;
                    if (agreed) {
                        realInfo.isaudition = "0";
                    } else {
                        realInfo.isaudition = "1";
                    }
                }
                String speed = speedEdit.getText().toString();
                String volume = volumeEdit.getText().toString();
                String feel = feelEdit.getText().toString();
                String other = otherEdit.getText().toString();
                // Parts are joined with | even when empty. For example, speed "快" alone gives
                // "语速：快|音量：|感情：|其他：".
                String note = "语速：" + speed;
                String volumeStr = "|音量：" + volume;
                String feelStr = "|感情：" + feel;
                String otherStr = "|其他：" + other;
                realInfo.note = note + volumeStr + feelStr + otherStr;
                inputCode = codeEdit.getText().toString();
                phone = mobileEdit.getText().toString();
                // Checks run in the order phone, code received, code match. The first failure
                // shows a toast and returns, with the note and music fields already written into
                // realInfo.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                }
                // verifyCode is only set after a successful send, so empty here means no code was
                // ever received, whatever was typed.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(this, "请输入验证码!");
                    return;
                }
                // Requires an exact string match between the code returned by the send request and
                // the typed code.
                if (!verifyCode.equals(inputCode)) {
                    ToastUtils.show(this, "验证码不正确!");
                    return;
                }
                realInfo.telephone = phone;
                RealInfoDialog dialog = new RealInfoDialog(this);
                dialog.setRealInfo(realInfo);
                // Confirming posts "finish" on the "refresh" tag before closing. This activity's
                // onRefresh ignores it, since it only handles "music".
                dialog.setListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                        RxBus.get().post("refresh", new BusMessage("finish"));
                        RealNeedsAcitivity.this.finish();
                    }
                });
                dialog.show();
                break;
            case R.id.m_music_ll:
                // Without storage permission, a confirm dialog asks first. The picker does not
                // open on this tap even if permission is then granted.
                if (!AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ConfirmDialog tipDialog = new ConfirmDialog(this);
                    tipDialog.setTitle("使用提示");
                    tipDialog.setMessage("存储权限用于将作品存储到存储卡,保存您的作品");
                    tipDialog.setNegativeButton("不同意", null);
                    tipDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // onRequestPermissionsResult ignores this request code 1 and only
                            // checks whether the permission is now held.
                            ActivityCompat.requestPermissions(RealNeedsAcitivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    });
                    tipDialog.show();
                    break;
                } else {
                    intent.setClass(this, SelectMusicActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.m_txt_ll:
                if (txtExpanded) {
                    txtExpanded = false;
                    txtText.setVisibility(View.GONE);
                } else {
                    txtExpanded = true;
                    txtText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.m_video_ll:
                intent.setClass(this, PickerActivity.class);
                // Allows one item of at most 1024 × 1024 × 1800 = 1,887,436,800 bytes. The result
                // returns to onActivityResult under 900.
                intent.putExtra("select_mode", 102);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("max_select_size", 1024L * 1024 * 1800);
                startActivityForResult(intent, 900);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops the pending countdown tick and any queued SMS message, so neither touches views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_needs;
    }

    /**
     * Runs on the main thread for every "refresh" post. A "music" action with an empty saved name
     * clears the selection. Otherwise the saved URL and name show at once, and
     * refreshBackgroundMusic then matches them against the download lists, exporting first if
     * needed.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage message) {
        if (message.action.equals("music")) {
            if (AppSettings.getInstance(RealNeedsAcitivity.this).getMusicName().equals("")) {
                hasMusic = false;
                bgmUrl = "";
                bgmName = "无";
                musicText.setText("无背景音乐");
            } else {
                hasMusic = true;
                bgmUrl = AppSettings.getInstance(RealNeedsAcitivity.this).getMusicUrl();
                bgmName = AppSettings.getInstance(RealNeedsAcitivity.this).getMusicName();
                musicText.setText(bgmName);
                refreshBackgroundMusic();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 获得存储权限后将内置的免费音乐复制到音乐目录
        if (AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.ensureDirectories();
            FileUtils.copyRawFile(this, R.raw.diamond, "diamond.wav", StoragePaths.musicDirPath());
        }
    }
}
