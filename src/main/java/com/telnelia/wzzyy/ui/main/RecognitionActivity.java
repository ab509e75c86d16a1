/*
 * Shows text passed in through the "word" intent extra next to the cropped image stored at
 * AppPaths.getCropPath(). The user can collapse the image, switch between the raw text and a
 * version with newlines turned into spaces, copy the text, or send it on to HomeActivity. Two
 * flags, expanded and showingTrimmed, hold the display state that each click handler reads and
 * flips. The view fields are filled by RecognitionActivity_ViewBinding, which also routes clicks
 * on five views to onViewClicked.
 */
package com.telnelia.wzzyy.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ClipboardHelper;
import com.telnelia.wzzyy.common.FileUtils;

import com.hwangjr.rxbus.RxBus;

import app.util.SharedDataPrefs;

public class RecognitionActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_status_ll)
    LinearLayout mStatusLl;
    @BindView(R.id.m_status_tv)
    TextView mStatusTv;
    @BindView(R.id.m_status_iv)
    ImageView mStatusIv;
    @BindView(R.id.m_crop_iv)
    ImageView mCropIv;
    @BindView(R.id.m_word_tv)
    TextView mWordTv;

    /**
     * Starts true, so the first updateStatus call in initView shows the image with the up arrow.
     */
    boolean expanded = true;
    /**
     * Starts false, which matches initView putting the raw recognizedWord into mWordTv.
     */
    boolean showingTrimmed = false;
    String recognizedWord;
    String trimmedWord;

    @Override
    protected void initView() {
        // The "word" extra must be present, because the replaceAll call below dereferences it.
        recognizedWord = getIntent().getStringExtra("word");
        mTitleTv.setText("文字识别");
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then leaves the image view empty.
        Bitmap bm = BitmapFactory.decodeFile(AppPaths.getCropPath());
        mCropIv.setImageBitmap(bm);
        updateStatus();
        mWordTv.setText(recognizedWord);
        // Computed once and reused by the copy and toggle handlers. For example, "ab\ncd" becomes
        // "ab cd".
        trimmedWord = recognizedWord.replaceAll("\n", " ");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recognition;
    }

    @OnClick({R.id.m_back_iv, R.id.m_copy_iv, R.id.m_status_ll, R.id.m_set_tv, R.id.m_make_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_copy_iv:
                // Always copies the space-joined version, whichever version is currently
                // displayed.
                ClipboardHelper.with(this).copy(this, trimmedWord);
                break;
            case R.id.m_status_ll:
                if (expanded) {
                    expanded = false;
                } else {
                    expanded = true;
                }
                updateStatus();
                break;
            case R.id.m_set_tv:
                if (showingTrimmed) {
                    showingTrimmed = false;
                    mWordTv.setText(recognizedWord);
                } else {
                    showingTrimmed = true;
                    mWordTv.setText(trimmedWord);
                }
                break;
            // Saves the displayed variant under the "cache" key before posting the "refresh"
            // event. A subscriber that reads that key on "txtInput" therefore finds the new text.
            // The handler then opens HomeActivity with index 0 and closes this screen.
            case R.id.m_make_tv:
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                intent.putExtra("index", 0);
                if (showingTrimmed) {
                    SharedDataPrefs.put(this, "cache", trimmedWord);
                } else {
                    SharedDataPrefs.put(this, "cache", recognizedWord);
                }
                RxBus.get().post("refresh", new RxEvent("txtInput"));
                FileUtils.ensureExists(AppPaths.getCropPath());
                FileUtils.ensureExists(AppPaths.getPhotoDir() + "Camera.jpg");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Keeps the label, arrow icon and image visibility in step with expanded. It must be called
     * after every change to that flag.
     */
    private void updateStatus() {
        if (expanded) {
            mStatusTv.setText("收起");
            mStatusIv.setImageResource(R.mipmap.icon_arrow_up_black);
            mCropIv.setVisibility(View.VISIBLE);
        } else {
            mStatusTv.setText("展开");
            mStatusIv.setImageResource(R.mipmap.icon_arrow_down_black);
            mCropIv.setVisibility(View.GONE);
        }
    }
}
