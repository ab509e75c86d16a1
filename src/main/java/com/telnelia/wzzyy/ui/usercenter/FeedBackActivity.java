/*
 * Feedback form in which the user picks a category tag, writes text and contact details, and may
 * attach up to three pictures. Each picture is uploaded as soon as it is picked, and its local
 * path and resulting URL are kept at matching indexes. On submit, if storage permission is
 * granted, every file in the config directory is uploaded first, and the feedback is sent only
 * after the last upload reports success. Without that permission the feedback is sent straight
 * away. Results come back through messageHandler, which closes the screen on success or shows an
 * error toast and re-enables the submit button on failure.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.util.text.StringUtils;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.SendAdviceTask;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.share2.FeedbackHelper;
import com.telnelia.wzzyy.share2.ShareExporter;
import com.telnelia.wzzyy.ui.adapter.PicAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.title_layout)
    RelativeLayout mRootLl;
    @BindView(R.id.first_tag)
    TextView firstTag;
    @BindView(R.id.second_tag)
    TextView secondTag;
    @BindView(R.id.third_tag)
    TextView thirdTag;
    @BindView(R.id.m_feedback_et)
    EditText mFeedbackEt;
    @BindView(R.id.m_mobile_et)
    EditText mMobileEt;
    @BindView(R.id.m_pic_gv)
    GridViewForScrollView mPicGv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_commit_tv)
    TextView mCommitTv;


    /**
     * Set to the first tag's category in initData, then replaced by a tag click or by the key2
     * extra. It is sent unchanged with the advice.
     */
    String category;
    /**
     * Read from the text box at submit time. A config upload URL may be appended to it before
     * sending.
     */
    String content;
    String contact;
    /**
     * Rebuilt on each submit from uploadedPicUrls joined with CRLF. It is empty when no picture
     * was uploaded.
     */
    String imageUrls;
    String extraInfo;
    PicAdapter picAdapter;
    ArrayList<Media> selectedMedia;
    /**
     * Both lists are appended and removed together, so the same index refers to the same picture
     * in each.
     */
    List<String> localPicPaths = new ArrayList<>();
    List<String> uploadedPicUrls = new ArrayList<>();
    /**
     * Counts the successful config uploads for the current submit. It is reset to zero before the
     * uploads start.
     */
    int uploadedCount = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Opens the media picker for a single item. Request code 900 sends the result to
     * onActivityResult.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(FeedBackActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 900);
    }

    @Override
    protected void initData() {
        mTitleTv.setText("意见反馈");
        category = "功能建议";
        // A type picked on the feedback type list (extra "key2") is sent as the category instead.
        if (getIntent().getStringExtra("key2") != null) {
            category = getIntent().getStringExtra("key2");
        }
        picAdapter = new PicAdapter(this);
        // Tapping an item's anchor removes that picture from both lists at the same position. The
        // add button is shown again because fewer than three pictures remain.
        picAdapter.setListener(new AnchorClickListener() {
            @Override
            public void onAnchorClick(int position) {
                localPicPaths.remove(position);
                uploadedPicUrls.remove(position);
                picAdapter.setPaths(localPicPaths);
                picAdapter.notifyDataSetChanged();
                mPicIv.setVisibility(View.VISIBLE);
            }
        });
        mPicGv.setAdapter(picAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first selected item is used, since max_select_count is 1.
                if (selectedMedia.size() > 0) {
                    FeedbackHelper.getInstance(this).submitOpinion(this, selectedMedia.get(0).path, "png", new ShareExporter.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // Runs only after the upload succeeds, so a failed upload adds nothing
                            // to either list. The stored URL is whatever AppSettings returns from
                            // getFeedBackUrl at this moment.
                            localPicPaths.add(selectedMedia.get(0).path);
                            // Hides the add button once three pictures are attached. For example,
                            // the third success makes the size 3 and the button disappears, and
                            // removing one picture brings it back.
                            if (localPicPaths.size() == 3) {
                                mPicIv.setVisibility(View.GONE);
                            }
                            picAdapter.setPaths(localPicPaths);
                            picAdapter.notifyDataSetChanged();
                            String url = AppSettings.getInstance(FeedBackActivity.this).getFeedBackUrl();
                            uploadedPicUrls.add(url);
                        }
                    });
                }
            }
        } else if (requestCode == 1000) {
            // Code 1000 is the permission request sent from the picture button's dialog. If write
            // access is now granted the picker opens, otherwise a toast explains that storage
            // access is needed.
            boolean hasWriteExternalPermission = AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalPermission) {
                openPicker();
            } else {
                ToastUtils.show(this, "本功能需要SD卡写入读取权限");
            }
        }
    }

    @OnClick({R.id.m_back_iv, R.id.first_tag, R.id.second_tag, R.id.third_tag, R.id.m_commit_tv, R.id.m_pic_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.first_tag:
                category = "功能建议";
               updateTagStyle(1);
                break;
            case R.id.second_tag:
                category = "功能异常";
                updateTagStyle(2);
                break;
            case R.id.third_tag:
                category = "其他";
                updateTagStyle(3);
                break;
            case R.id.m_commit_tv:
                content = mFeedbackEt.getText().toString();
                contact = mMobileEt.getText().toString();
                imageUrls = "";
                // Joins the uploaded picture URLs with CRLF. For [a, b, c] the result is
                // a\r\nb\r\nc, and with no pictures it stays empty.
                for (int i = 0; i < uploadedPicUrls.size(); i++) {
                    if (i == 0) {
                        imageUrls = uploadedPicUrls.get(i);
                    } else {
                        imageUrls += "\r\n" + uploadedPicUrls.get(i);
                    }
                }
                // Contact is the only required field, so empty feedback text still goes through.
                if (StringUtils.isEmpty(contact)) {
                    ToastUtils.show(FeedBackActivity.this, "请留下您的联系方式!");
                    return;
                }
                // Blocks repeated submits. Only a failed upload or send (message 2000) re-enables
                // the button.
                mCommitTv.setClickable(false);
                boolean hasWriteExternalPermission1 = AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteExternalPermission1) {
                    try {
                        // Upload the config files first; the feedback is sent once all uploads succeeded
                        List<File> files = FileUtils.listFiles(StoragePaths.confDirPath());
                        // Each callback captures files and compares the counter with its size, so
                        // the feedback is sent once uploadedCount reaches files.size(). For
                        // example, with two files the second success makes uploadedCount 2 and
                        // triggers submitFeedback.
                        uploadedCount = 0;
                        // With no config files the loop body never runs, so the feedback is sent
                        // here directly.
                        if (files.isEmpty()) {
                            submitFeedback();
                        }
                        for (int i1 = 0; i1 < files.size(); i1++) {
                            FeedbackHelper.getInstance(this).submitConf(this, files.get(i1).getPath().replace("\\", ""), files.get(i1).getName().replace("\\", ""), new ResultCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    uploadedCount++;
                                    if (uploadedCount == files.size()) {
                                        // Only the URL taken from the upload that completes last
                                        // is appended, after a " | " separator.
                                        content += " | " + FileUtils.extractUrl(s);
                                        submitFeedback();
                                    }
                                }

                                @Override
                                public void onFailed(String info) {
                                    // A single failed upload reports through message 2000. The
                                    // other uploads keep running, but the counter can no longer
                                    // reach files.size(), so nothing is sent.
                                    Message msg = new Message();
                                    msg.what = 2000;
                                    msg.obj = info;
                                    messageHandler.sendMessage(msg);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // If the config directory cannot be listed, the feedback is sent without
                        // the config uploads.
                        e.printStackTrace();
                        submitFeedback();
                    }
                } else {
                    // Without storage permission the config files are skipped and the feedback is
                    // sent directly.
                    submitFeedback();
                }
                break;
            case R.id.m_pic_iv:
                boolean hasWriteExternalPermission = AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without storage permission a confirm dialog explains the need first. Accepting
                // requests WRITE_EXTERNAL_STORAGE with request code 1000, and declining does
                // nothing.
                if (!hasWriteExternalPermission) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTitle("使用提示");
                    confirmDialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");
                    confirmDialog.setNegativeButton("不同意", null);
                    confirmDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(FeedBackActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1000);
                        }
                    });
                    confirmDialog.show();
                    return;
                } else {
                    openPicker();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Highlights the tag numbered position (1 to 3) with white text on the theme background and
     * resets the other two to theme-colored text on white. Any other value leaves all three
     * unhighlighted.
     */
    private void updateTagStyle(int position) {
        firstTag.setTextColor(ContextCompat.getColor(this, position == 1 ? R.color.white : R.color.theme_color));
        firstTag.setBackgroundResource(position == 1 ? R.drawable.rect_theme_5 : R.drawable.rect_theme_white_5);
        secondTag.setTextColor(ContextCompat.getColor(this, position == 2 ? R.color.white : R.color.theme_color));
        secondTag.setBackgroundResource(position == 2 ? R.drawable.rect_theme_5 : R.drawable.rect_theme_white_5);
        thirdTag.setTextColor(ContextCompat.getColor(this, position == 3 ? R.color.white : R.color.theme_color));
        thirdTag.setBackgroundResource(position == 3 ? R.drawable.rect_theme_5 : R.drawable.rect_theme_white_5);
    }

    /**
     * Created with the activity on the main thread, so results posted from the upload and send
     * callbacks run on the UI thread. Message 1000 means the advice was sent and closes the
     * screen, and 2000 carries an error string in msg.obj.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ToastUtils.show(FeedBackActivity.this, "反馈已提交");
                    finish();
                    break;
                case 2000:
                    String info = (String) msg.obj;
                    ToastUtils.show(FeedBackActivity.this, info);
                    mCommitTv.setClickable(true);
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Sends the current category, content, contact and imageUrls fields, so the submit click must
     * fill them in before this is called.
     */
    private void submitFeedback() {
        new SendAdviceTask(this).sendAdvice(category, content, contact, imageUrls, new ResultCallback() {
            @Override
            public void onSuccess(String s) {

                messageHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String info) {
                Message msg = new Message();
                msg.what = 2000;
                msg.obj = info;
                messageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so no toast or finish() runs on a destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
