/*
 * Shows the narration text extracted from a user-chosen video or audio file, and lets the user
 * clear it or submit it. A "refresh" RxBus event carrying a video Mp3Info fills in the file row
 * and posts message 1000 with the file URL to mHandler. The handler looks that URL up in a JSON
 * history kept in SharedDataPrefs, and either shows the cached text or calls parseLink so
 * ExtractPresenter extracts it. On success the presenter's listener cleans the text, saves it to
 * the history under mVideoLink, and posts message 2000 so the handler writes it into mResultEt.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.VipDialog;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import app.util.AppInfo;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ExtractListener;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.presenter.ExtractPresenter;
import com.telnelia.wzzyy.util.ExtractView;
import com.telnelia.wzzyy.ui.tools.AddMediaActivity;
import com.telnelia.wzzyy.ui.tools.BaseFragment;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.SharedDataPrefs;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

/**
 * @description :提取视频文案
 */
public class ExtractCopyVideoFragment extends BaseFragment implements ExtractView {
    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    /**
     * Created in initData, which runs from onCreateView, so parseLink must not run before the view
     * is created.
     */
    ExtractPresenter mPresenter;
    String mCopyText;
    long mMaxSizeMb;
    /**
     * Overwritten from AppConfig on each saveHistory call; 10 holds only until the first save.
     */
    private static int maxHistorySize = 10;
    private String linkCacheKey = "audioLinkData";
    /**
     * Set by the handler's cache lookup and reused by saveHistory as the base array, so a save
     * appends to the history as it was last read there.
     */
    String cachedLinks = "[]";
    /**
     * mVideoLink is the link being extracted and is the key the result is saved under;
     * mExtractedText carries the result from the listener to the 2000 message.
     */
    String mVideoLink, mExtractedText;

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1000 carries a file URL. The lookup compares trimmed links and stops at the
            // first match, so a cached entry skips the presenter call entirely.
            if (msg.what == 1000) {
                mVideoLink = (String) msg.obj;
                cachedLinks = (String) SharedDataPrefs.get(getActivity(), linkCacheKey, "[]");
                try {
                    JSONArray cacheArray = new JSONArray(cachedLinks);
                    JSONObject jsonObject = null;
                    for (int i = 0; i < cacheArray.length(); i++) {
                        JSONObject obj = cacheArray.getJSONObject(i);
                        String linkContent = obj.getString("link");
                        if (mVideoLink.trim().equals(linkContent.trim())) {
                            jsonObject = obj;
                            break;
                        }
                    }
                    if (jsonObject != null) {
                        String content = jsonObject.getString("content");
                        mResultEt.setText(content);
                    } else {
                        parseLink(mVideoLink);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2000) {
                mResultEt.setText(mExtractedText);
            }
            return false;
        }
    });

    private void parseLink(String str) {
        // Unsupported input shows a toast and nothing is extracted. When LoginHelper.checkLogin
        // returns true, the method also returns without extracting or showing progress.
        if (FileUtils.isSupported(str)) {
            if (LoginHelper.checkLogin(getActivity(), ExtractCopyVideoFragment.this)) {
                return;
            }
            showProgress("解析中...");
            mPresenter.extract(str, true);
        } else {
            showToast("文件不存在，或不支持");
        }
    }

    /**
     * Appends one {link, content} entry, then drops entries from the front until the array fits.
     * For example, with a limit of 10 and 10 stored entries, the new entry makes 11 and index 0,
     * the oldest, is removed. JSON or storage failures are only printed, and the history is left
     * as it was.
     */
    private void saveHistory(String originalUrl, String temporary) {
        maxHistorySize = AppConfig.getInstance().getMaxHistory();
        try {
            JSONArray jsonArray = new JSONArray(cachedLinks);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("link", originalUrl);
            jsonObject.put("content", temporary);
            jsonArray.put(jsonObject);
            while (jsonArray.length() > maxHistorySize) {
                jsonArray.remove(0);
            }
            SharedDataPrefs.put(getActivity(), linkCacheKey, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mPresenter = new ExtractPresenter(getActivity(), new ExtractListener() {
            @Override
            public void onResult(int result, String content) {
                hideProgress();
                // Result 2 is success. Codes 3 and 4 show the content as a toast, and any other
                // code only hides the progress.
                if (result == 2) {
                    if (!TextUtils.isEmpty(content)) {
                        // Removes every bracketed run with at least one character inside, so
                        // "[music]hello" becomes "hello", while an empty "[]" is kept.
                        content = content.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // This counter goes up once per successful extraction and is kept under its
                    // own key in SharedDataPrefs.
                    int newNum = (int) SharedDataPrefs.get(getActivity(), "RemoveCopyExtraction", 0);
                    SharedDataPrefs.put(getActivity(), "RemoveCopyExtraction", newNum + 1);
                    // saveHistory runs before the handler message, so the history already holds
                    // the text when it is shown.
                    saveHistory(mVideoLink, content);
                    mExtractedText = content;
                    mHandler.sendEmptyMessage(2000);
                } else if (result == 3) {
                    showToast(content);
                } else if (result == 4) {
                    showToast(content);
                }
            }
        });
        // Both values use integer division, so they are truncated: for example, 52,428,800 bytes
        // gives 50 MB and 300,000 ms gives 5 minutes.
        mMaxSizeMb = AppConfig.getInstance().getMaxVideoSize() / (1024 * 1024);
        long maxMinutes = AppConfig.getInstance().getMaxDuration() / (60 * 1000);
        mTipTv.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白" + "\n" + "2.提取文案的音视频大小需小于" + mMaxSizeMb + "M,时长需小于" + maxMinutes + "分钟");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_video, null);
        // Registering here, with the matching unregister in onDestroy, limits refresh events to
        // the span between view creation and destruction.
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @OnClick({R.id.m_clear_txt_ll, R.id.m_sure_tv, R.id.m_add_ll, R.id.m_choice_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // Both picker entries share this gate. A logged-out user gets the login screen; a
                // logged-in user who is neither VIP nor has free uses gets the VIP dialog; only
                // the rest reach AddMediaActivity.
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginHelper.showLogin(requireActivity());
                    return;
                }else if (!ChargeRepository.getInstance(getActivity()).isVip() && !ChargeRepository.getInstance(getActivity()).hasFreeTimes()) {
                    new VipDialog(getActivity()).show();
                }else {
                    Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                    intent.putExtra("type","video");
                    startActivity(intent);
                }

                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv:
                mCopyText = mResultEt.getText().toString();
                // Text that StringUtils marks as invalid is rejected with a toast and is never
                // submitted.
                if (StringUtils.isInvalid(mCopyText)) {
                    ToastUtils.show(getActivity(), "无效文案");
                    return;
                }
                // Only text that passed the validity check reaches ImageLoader2.submit.
                ImageLoader2.submit(getActivity(), mCopyText);
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RxEvent rxEvent) {
        // The subscription is on the "refresh" tag, but only events whose own tag is
        // "update_audio" and whose type is "video" are acted on. Other events are ignored.
        if (rxEvent.tag.equals("update_audio")) {
            Mp3Info mp3Info = rxEvent.getInfo();
            if (rxEvent.getType().equals("video")) {
                mNameTv.setText(mp3Info.getTitle());
                mTimeTv.setText("时长：" + AppInfo.formatDuration((int) mp3Info.getDuration()));
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);
                // Updates the row for the chosen file and then hands the URL to the handler as
                // message 1000, which performs the cache lookup or extraction.
                Message message = new Message();
                message.what = 1000;
                message.obj = mp3Info.getUrl();
                mHandler.sendMessage(message);
            }
        }
    }
}
