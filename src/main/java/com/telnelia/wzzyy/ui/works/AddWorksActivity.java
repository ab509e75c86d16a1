/*
 * Screen for creating a new works collection or editing an existing one, chosen by the "type"
 * intent extra: "add" creates, and any other value edits the CloudDetails passed as "works". The
 * user enters a name and an intro, picks a category from CategoryDialog and may pick a cover
 * image, which is compressed into the cache directory. On submit the inputs are checked; if a
 * compressed cover exists it is uploaded first, and the upload's success stores the returned URL
 * in picUrl and then calls createWorks or updateWorks, otherwise those are called directly. Plain
 * failure messages from the API callbacks pass through messageHandler as what 1000 and are shown
 * as toasts.
 */
package com.telnelia.wzzyy.ui.works;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.RefreshModule.Sync;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApiClient;
import com.telnelia.wzzyy.SoundCloneManager.manager.ImageUploader;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;
import com.telnelia.wzzyy.SoundCloneManager.manager.WorkRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.dialog.CategoryDialog;
import com.telnelia.wzzyy.dialog.MessageDialog;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

import app.util.SharedDataPrefs;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;
import id.zelory.compressor.Compressor;

public class AddWorksActivity extends BaseActivity {
    /**
     * Shows the intro's current length against 300, kept up to date by the watcher in setupViews.
     */
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;

    @BindView(R.id.m_name_et)
    EditText mNameEt;
    @BindView(R.id.m_intro_et)
    EditText mIntroEt;
    @BindView(R.id.m_pic_iv)
    RoundImageView mPicIv;
    @BindView(R.id.m_add_tv)
    GradientView mAddTv;
    @BindView(R.id.m_cate_tv)
    TextView mCateTv;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    /**
     * name and intro are read from the inputs only when submit is tapped, so edits after a request
     * starts do not change that request.
     */
    String name;
    /**
     * categoryName and categoryId come from details in edit mode or from the category dialog;
     * submit checks only categoryName.
     */
    String categoryName;
    String categoryId;
    CloudDetails details;
    String intro;
    /**
     * Cover URL sent to the API: the existing icon in edit mode, a category icon, or the URL
     * returned by uploadCover.
     */
    String picUrl;
    /**
     * "add" selects create mode; submit compares against "change" to pick the edit flow.
     */
    String actionType;

    private File pickedFile;
    /**
     * A non-null value means a newly picked cover that must be uploaded before create or update,
     * and it blocks category icons from replacing the preview.
     */
    private File compressedFile;

    ArrayList<Media> selectedMedia;
    /**
     * Resolved once, when the activity object is built, and used as the compressor's output
     * directory.
     */
    String destinationPath = AppPaths.getCacheDirectory();

    /**
     * Built without an explicit Looper, so it uses the looper of the thread creating the activity;
     * callbacks post here and the toast runs on that thread.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //根据不同的msg.what做不同的操作
            if (msg.what == 1000) {
                String message = (String) msg.obj;
                ToastUtils.show(AddWorksActivity.this, message);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_works;
    }

    @Override
    protected void setupViews() {
        mIntroEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole text, not the changed range: typing the 12th character shows
                // "12/300". The watcher only displays the count and does not cap input.
                String text = mIntroEt.getText().toString();
                mSizeTv.setText(text.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any value other than "add" takes the edit branch, which needs a serializable "works"
        // extra.
        actionType = getIntent().getStringExtra("type");
        if (actionType.equals("add")) {
            mTitleTv.setText("创建作品集");
            mAddTv.setText("创建作品集");
            mTipTv.setText("注意：声趣保留删除任何有争议/不适当内容权利。");
        } else {
            mTitleTv.setText("修改作品集");
            mAddTv.setText("修改作品集");

            details = (CloudDetails) getIntent().getSerializableExtra("works");
            mNameEt.setText(details.title);
            mIntroEt.setText(details.descinfo);
            categoryId = details.type;
            categoryName = details.typename;
            mCateTv.setText(categoryName);
            // Seeding picUrl with the current icon means an edit without a new image keeps the old
            // cover.
            picUrl = details.iconurl;
            ImageLoader.with(this).placeholder(R.mipmap.default_pic).load(details.iconurl).into(mPicIv);

            mTipTv.setText("注意：修改作品集会进入审核状态，审核状态情况下作品集不能分享。审核完成后可进行作品集分享。\n声趣保留删除任何有争议/不适当内容权利。");
        }
        // Asks the Sync singleton to refresh with an empty argument once the views are filled.
        Sync.getInstance(this).onRefresh("");
    }

    /**
     * 重写活动返回事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request code used when starting the picker below; the result is read whenever
        // data is present.
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    // Only the first selected item is used, matching the picker's limit of one.
                    pickedFile = new File(selectedMedia.get(0).path);
                    compressImage(pickedFile);
                }
            }
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_pic_iv, R.id.m_cate_ll, R.id.m_change_tv, R.id.m_add_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                AddWorksActivity.this.finish();
                break;
            case R.id.m_add_tv:
                // Taps that LoginHelper.isFastClick(800) flags are dropped before any validation
                // or request.
                if (LoginHelper.isFastClick(800)) {
                    return;
                }
                name = mNameEt.getText().toString();
                intro = mIntroEt.getText().toString();
                // Checks run in order name, intro, category; the first empty one shows its toast
                // and stops the submit.
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show(AddWorksActivity.this, "请输入作品集名称!");
                    return;
                }
                if (StringUtils.isEmpty(intro)) {
                    ToastUtils.show(AddWorksActivity.this, "输入作品集简介!");
                    return;
                }

                if (StringUtils.isEmpty(categoryName)) {
                    ToastUtils.show(AddWorksActivity.this, "请选择作品集分类!");
                    return;
                }
                if (actionType.equals("change")) {
                    // A collection whose ischeck is "0" is submitted at once; otherwise a
                    // confirmation dialog warns that it will be reviewed again.
                    if (details.ischeck.equals("0")) {
                        if (compressedFile == null) {
                            updateWorks();
                        } else {
                            uploadCover();
                        }
                    } else {
                        LoginHelper.showConfirm(this,"修改作品集信息，需要重新进行审核,请确认是否进行修改!", "取消", "确定", new ConfirmListener() {
                            @Override
                            public void onConfirm(int index) {
                                // Index 1 is the second button ("确定"); any other index leaves the
                                // collection unchanged.
                                if (index == 1) {
                                    if (compressedFile == null) {
                                        updateWorks();
                                    } else {
                                        uploadCover();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Create mode: upload first when a cover was picked, else create with the
                    // current picUrl.
                    if (compressedFile == null) {
                        createWorks();
                    } else {
                        uploadCover();
                    }
                }
                break;
            case R.id.m_cate_ll:
                CategoryDialog dialog1 = new CategoryDialog(this);
                dialog1.setOnCategorySelectListener(new CategoryDialog.CategorySelectListener() {
                    @Override
                    public void onCategorySelected(String iconUrl, String categoryId, String categoryName) {
                        AddWorksActivity.this.categoryId = categoryId;
                        AddWorksActivity.this.categoryName = categoryName;
                        mCateTv.setText(categoryName);
                        // A category icon replaces the preview only while no picked image is
                        // waiting, so a user's own cover wins. Example: picking an image and then
                        // a category keeps the image.
                        if (!StringUtils.isEmpty(iconUrl) && compressedFile == null) {
                            picUrl = iconUrl;
                            ImageLoader.with(AddWorksActivity.this).placeholder(R.mipmap.default_pic).load(picUrl).into(mPicIv);
                        }
                    }
                });
                dialog1.show();
                break;
            case R.id.m_change_tv:
            case R.id.m_pic_iv:
                // Without the permission an explanation dialog is shown and the handler returns,
                // so the picker opens only on a later tap once the permission is held.
                if(!LoginHelper.checkPermission(this,  Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setTitle("使用提示");
                    dialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");
                    dialog.setNegativeButton("不同意", null);
                    dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the permission and a "refuse_sdcard" key to
                            // PermissionRequester; on grant the app settings screen is opened, on
                            // denial a rationale dialog is shown.
                            PermissionRequester.request(AddWorksActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    LoginHelper.openAppSettings(AddWorksActivity.this);
                                }

                                @Override
                                public void onDenied() {
                                    PermissionRationaleDialog.show(this);
                                }
                            });
                        }
                    });
                    dialog.show();
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(this, PickerActivity.class);
                // Picker runs with mode 100 and at most one item; its result returns through
                // onActivityResult with request code 900.
                intent.putExtra("select_mode", 100);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 900);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued toast messages so none run after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    public void compressImage(File imageFile) {
        // Scales the image to fit 640x480 and writes it as JPEG at quality 75 into
        // destinationPath. If compression throws, compressedFile is not reassigned and keeps its
        // previous value, null or an earlier pick, and only a toast is shown.
        try {
            // 压缩选中的图片到缓存目录，并显示预览
            compressedFile = new Compressor(this)
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(destinationPath)
                    .compressToFile(imageFile);
            ImageLoader.with(this).build().loadFile(compressedFile).into(mPicIv);
        } catch (Exception e) {
            ToastUtils.show(this,"图片错误");
            e.printStackTrace();
        }
    }

    // 创建作品集
    private void createWorks() {
        // Sends the current name, intro, picUrl and category; the loading indicator is hidden in
        // the plain failure and success callbacks.
        showLoading("请求中...");
        WorkApiClient apiClient = new WorkApiClient(this);
        apiClient.create(name, intro, picUrl, categoryId, categoryName, new ResultCallback()
        {
            @Override
            public void onFailed(String msg) {
                AddWorksActivity.this.hideLoading();
                // The failure text is posted to messageHandler rather than toasted here, so it
                // shows on the handler's thread.
                Message message = new Message();
                //设置消息类型是1000的消息
                {
                    message.what = 1000;
                    message.obj = "作品集创建失败,请重新合成";
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String data) {
                AddWorksActivity.this.hideLoading();
                // Resets the "works_time" preference to 0 and refreshes user info before closing
                // the screen.
                SharedDataPrefs.put(AddWorksActivity.this,"works_time", 0L);
                UserSessionManager.getInstance(AddWorksActivity.this).refreshUserInfo();
                AddWorksActivity.this.finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failures that carry a code go to ErrorHandler.handle instead of the handler
                // message path.
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    // 修改作品集
    private void updateWorks() {
        showLoading("请求中...");
        WorkApiClient apiClient = new WorkApiClient(this);
        // Same flow as createWorks but targets the existing collection by details.id.
        apiClient.update(details.id, name, intro, picUrl, categoryId, categoryName, new ResultCallback()
        {
            @Override
            public void onFailed(String msg) {
                AddWorksActivity.this.hideLoading();
                Message message = new Message();
                //设置消息类型是1000的消息
                {
                    message.what = 1000;
                    message.obj = "作品集修改失败,请重新提交";
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String data) {
                AddWorksActivity.this.hideLoading();
                // A collection with ischeck "0" gets the same preference reset and user refresh as
                // a create; any other is passed to WorkRepository.submitWork with its id and the
                // current picUrl.
                if (details.ischeck.equals("0")) {
                    SharedDataPrefs.put(AddWorksActivity.this,"works_time", 0L);
                    UserSessionManager.getInstance(AddWorksActivity.this).refreshUserInfo();
                } else {
                    WorkRepository.getInstance(AddWorksActivity.this).submitWork(AddWorksActivity.this, details.id, picUrl);
                }
                AddWorksActivity.this.finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    // 上传封面
    private void uploadCover() {
        showLoading("请求中...");
        ImageUploader imageUploader = ImageUploader.getInstance(this);
        // The remote name is "face_" plus the current time in whole seconds, e.g. 12345678 ms
        // gives "face_12345".
        imageUploader.upload(this, compressedFile.getPath(), "face_" + System.currentTimeMillis() / 1000L,
                "png", new ResultCallback()
                {
                    @Override
                    public void onFailed(String msg) {
                        // A plain upload failure only hides the loading indicator; no create or
                        // update follows and no message is shown.
                        AddWorksActivity.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(String data) {
                        AddWorksActivity.this.hideLoading();
                        // The uploaded file's URL becomes the cover before chaining, so create or
                        // update sends the new image rather than the old or category icon.
                        picUrl = data;
                        // The mode chooses the follow-up call: "add" creates, anything else
                        // updates.
                        if (actionType.equals("add")) {
                            createWorks();
                        } else {
                            updateWorks();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ErrorHandler.handle(this, code, msg);
                    }
                });
    }
}
