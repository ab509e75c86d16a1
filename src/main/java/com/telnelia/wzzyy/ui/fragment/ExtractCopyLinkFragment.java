/*
 * A fragment that turns a pasted share link into extracted text. The extract button needs a login
 * and either VIP status or a remaining count. It then reuses a stored link-to-text pair from a
 * JSON history in shared prefs, or runs LinkParser and then ExtractPresenter. When the presenter
 * succeeds, it saves the pair, counts the extraction and posts a message to the handler, which
 * writes the text into the result field. The resolved flag, shared by the click handler, the text
 * watcher and the parse callbacks, decides whether a tap looks up, parses again or just reshows
 * contentText.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.VideoParseInfo;
import com.telnelia.wzzyy.dialog.VipDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ExtractListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.tool.LinkParser;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.presenter.ExtractPresenter;
import com.telnelia.wzzyy.util.ExtractView;
import com.telnelia.wzzyy.ui.tools.BaseFragment;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

public class ExtractCopyLinkFragment extends BaseFragment implements ExtractView {
    @BindView(value = R.id.m_link_et)
    EditText mLinkEt;
    @BindView(value = R.id.m_result_et)
    EditText mResultEt;
    @BindView(value = R.id.m_tip_tv)
    TextView mTipTv;
    String copyText;
    /**
     * The link captured at the last extract tap. The presenter callback saves history under this
     * value, so editing the field before the result arrives does not change the saved key.
     */
    String linkUrl;

    private static final String LINK_DATA_KEY = "LINK_DATA";

    ExtractPresenter extractPresenter;

    /**
     * The last extracted text, taken from history or from the presenter. It is shown again when a
     * tap finds resolved already set.
     */
    String contentText;

    /**
     * Set once the current link has been looked up or sent for parsing. Editing the link field and
     * the parse callbacks clear it, so the next tap repeats the lookup.
     */
    boolean resolved = false;

    /**
     * These overrides only forward to ExtractView's default methods.
     */
    @Override
    public void onPresenterResume() {
        ExtractView.super.onPresenterResume();
    }

    @Override
    public void onEvent(Object obj) {
        ExtractView.super.onEvent(obj);
    }

    @Override
    public void sendEvent(Object obj, long delayMillis) {
        ExtractView.super.sendEvent(obj, delayMillis);
    }

    @Override
    public void showToast(CharSequence tip) {
        ExtractView.super.showToast(tip);
    }

    @Override
    public void onPageEvent(int status) {
        ExtractView.super.onPageEvent(status);
    }

    /**
     * ButterKnife's generated binding routes all four buttons here, and the switch tells them
     * apart by view id.
     */
    @OnClick(value = { R.id.m_clear_link_ll, R.id.m_clear_txt_ll, R.id.m_extract_tv,
            R.id.m_sure_tv })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_clear_link_ll:
                resolved = false;
                mLinkEt.setText("");
                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_extract_tv:
                // When not logged in, login opens and the tap stops before any history is read.
                if (!UserManager.getInstance().isLogin()) {
                    LoginHelper.launchLogin(requireActivity());
                    return;
                }

                linkUrl = mLinkEt.getText().toString();
                // The history snapshot is reloaded on every tap, defaulting to an empty array when
                // the key is absent. saveHistory later appends to this same string.
                historyJson = (String) SharedDataPrefs.get(getActivity(), LINK_DATA_KEY, "[]");


                if (StringUtils.isInvalid(linkUrl)) {
                    showToast("视频分享链接解析失败");
                } else {
                    // Extraction needs VIP status or a remaining count; otherwise only the VIP
                    // dialog appears.
                    if (!ChargeRepository.getInstance(getActivity()).isVipUser() && !ChargeRepository.getInstance(
                            getActivity()).hasRemainingCount()) {
                        new VipDialog(getActivity()).show();
                    } else {
                        // 这里先拿缓存的 linkUrl 匹配到 contentText.


                        if (!resolved) {
                            try {
                                // Linear search over the stored {link, content} items, comparing
                                // links trimmed. Items are appended at the end and trimmed from
                                // the front, so with duplicate links the first match is the oldest
                                // entry.
                                JSONArray historyArray = new JSONArray(historyJson);
                                JSONObject matchedHistory = null;
                                for (int i = 0; i < historyArray.length(); i++) {
                                    JSONObject item = historyArray.getJSONObject(i);
                                    String link = item.getString("link");
                                    if (mLinkEt.getText().toString().trim().equals(link.trim())) {
                                        matchedHistory = item;
                                        break;
                                    }
                                }
                                // A hit fills the result directly with no network call.
                                if (matchedHistory != null) {
                                    resolved = true;
                                    String content = matchedHistory.getString("content");
                                    contentText = content;
                                    mResultEt.setText(content);
                                } else {
                                    // Setting resolved before parseLink means a second tap during
                                    // the parse only reshows contentText instead of starting
                                    // another parse.
                                    if (!resolved) {
                                        resolved = true;
                                        parseLink();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Already resolved, so the cached text is reshown, which restores it
                            // if the result field was cleared.
                            mResultEt.setText(contentText);
                        }

                    }
                }
                break;
            case R.id.m_sure_tv:
                copyText = mResultEt.getText().toString();
                if (StringUtils.isInvalid(copyText)) {
                    app.util.ToastUtils.show(getActivity(), "无效文案");
                    return;
                }
                ImageLoader2.download(getActivity(), copyText);
                break;

        }
    }

    /**
     * Built with a callback and no explicit looper, so it uses the looper of the thread that
     * constructs the fragment. Message 1000 from the presenter listener puts contentText into the
     * result field on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 1000) {
                mResultEt.setText(contentText);
            }
            return false;
        }
    });

    /**
     * Replaced on each extract tap, and used by saveHistory as the base array.
     */
    private String historyJson = "[]";

    /**
     * Appends {link, content} to the string read at the last extract tap, drops items from the
     * front until at most maxHistory remain, and writes the result back. Example: with maxHistory
     * 3 and [a,b,c] stored, saving d stores [b,c,d]; with maxHistory 0 an empty array is stored.
     */
    private void saveHistory(String linkUrl, String content) {

        int maxHistory = AppConfig.getInstance().getMaxHistory();
        try {
            JSONArray historyArray = new JSONArray(historyJson);
            // 构建新的历史记录对象 {link: linkUrl, content: content}
            JSONObject historyItem = new JSONObject();
            historyItem.put("link", linkUrl);
            historyItem.put("content", content);

            historyArray.put(historyItem);  // 添加到数组末尾

            // 控制最大保存条数
            while (historyArray.length() > maxHistory) {
                historyArray.remove(0);  // 删除最旧的一条
            }

            // 序列化成字符串，保存
            SharedDataPrefs.put(getActivity(), LINK_DATA_KEY, historyArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after ButterKnife.bind, since it uses mLinkEt and mTipTv.
     */
    private void setupPresenter() {
        extractPresenter = new ExtractPresenter(getActivity(), new ExtractListener() {
            @Override
            public void onResult(int code, String msg) {
                dismissLoading();
                // Code 2 counts the extraction, saves the pair under linkUrl and posts to the
                // handler. Codes 3 and 4 show msg, and every code dismisses the loader first.
                if (code == 2) {
                    // The counter defaults to 0, so the first success stores 1.
                    int count = (int) SharedDataPrefs.get(getActivity(), "RemoveCopyExtraction", 0);
                    SharedDataPrefs.put(getActivity(), "RemoveCopyExtraction", count + 1);

                    saveHistory(linkUrl, msg);

                    contentText = msg;
                    handler.sendEmptyMessage(1000);

                } else if (code == 3 || code == 4) {
                    showToast(msg);
                }
            }
        });

        mLinkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit means the cached result may no longer match, so the next tap looks up
                // again.
                resolved = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Integer division rounds down to whole units. For example, 52428800 gives 50 and 90000
        // gives 1.
        long maxFileSizeMB = AppConfig.getInstance().getMaxFileSize() / (1024 * 1024);
        long maxDurationMinutes = AppConfig.getInstance().getMaxDuration() / (60 * 1000);
        mTipTv.setText(
                "1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n" + "2.提取文案的音视频大小需小于" + maxFileSizeMB + "M,时长需小于" + maxDurationMinutes + "分钟\n"
                        + "3.不支持图文链接");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from the container.
        View inflate = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        // Binding must come before setupPresenter, which reads the bound views.
        ButterKnife.bind(this, inflate);

        setupPresenter();
        return inflate;
    }

    /**
     * Sends the field text to LinkParser and passes the parsed data URL to the presenter with
     * false. The loader shown here stays up until the presenter listener or a failure path
     * dismisses it.
     */
    private void parseLink() {
        // A true result from checkLogin stops the parse before any loader is shown.
        if (LoginHelper.checkLogin(getActivity(), this)) {
            return;
        }

        showLoading("解析中...");
        LinkParser linkParser = new LinkParser(requireActivity());
        linkParser.parse(mLinkEt.getText().toString(), new ResultCallback() {
            @Override
            public void onFailed(String response) {
                // A failed parse lets the next tap on the same link try again.
                resolved = false;
                // UI is touched only while the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils.show("解析失败:" + "暂不支持此平台");
                    dismissLoading();
                }

            }

            @Override
            public void onSuccess(String response) {
                if (getActivity() != null && !getActivity().isFinishing()) {

                    resolved = false;
                    Gson gson = new Gson();

                    try {
                        // A JSON error, or an exception while reading the data URL, is caught
                        // below and dismisses the loader.
                        VideoParseInfo parseInfo = gson.fromJson(response, VideoParseInfo.class);
                        if (parseInfo != null) {

                            String url = parseInfo.getData().getUrl();
                            extractPresenter.extract(url, false);
                        }
                    } catch (Exception e) {
                        dismissLoading();
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(String errorCode, String message) {
                // A link the server refuses is told like any other failure, closing the loader.
                onFailed(message);
            }
        });
    }
}
