/*
 * Lets a signed-in user type a prompt, or pick one of five built-in examples, and submit it as
 * command "1005" through ApiClient2, showing a running character count against 500. A submit click
 * checks for text, login and charge status before showing a loading dialog and sending the
 * request. The JSON reply's result pieces are joined and handed to ResultActivity, and error codes
 * become alerts or toasts. The fragment registers with RxBus when its view is built and
 * unregisters when the view is destroyed, so the "refresh" subscription can push text into the
 * input field while the view exists.
 */
package com.telnelia.wzzyy.ui.ai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChatInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.ParamInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.LoadingDialog2;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ChargeCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.ui.adapter.AIExampleAdapter;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

public class CreateFragment extends Fragment {

    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_clear_tv)
    TextView mClearTv;
    @BindView(R.id.m_history_tv)
    TextView mHistoryTv;
    @BindView(R.id.m_example_lv)
    ListView mExampleLv;

    /**
     * Holds the examples array, which the list shows and which OnItemClick indexes by position.
     */
    AIExampleAdapter exampleAdapter;
    /**
     * Created on the first showLoading call and reused afterwards, so it stays null until loading
     * is first shown.
     */
    LoadingDialog2 loadingDialog;

    public static final int REQUEST_CODE_RESULT = 100;
    public static final int REQUEST_CODE_HISTORY = 102;

    /**
     * Holds the text that was restored from preferences or read at the last submit click, so it is
     * the prompt sent by sendRequest and passed to ResultActivity.
     */
    String inputText;
    String[] examples = {
            "地球上的生命是如何起源的？",
            "全球化对文化多样性的影响",
            "写一篇关于春天的作文",
            "人类能否实现星际旅行？",
            "番茄炒蛋怎么做？"
    };

    /**
     * Runs from onCreateView after binding, because it uses the bound views.
     */
    private void initView() {
        // This registration is paired with the unregister in onDestroyView, so each created view
        // registers once.
        RxBus.get().register(this);
        // Restores text cached under "create_cache", with an empty string when nothing is stored.
        inputText = (String) SharedDataPrefs.get(requireActivity(), "create_cache", "");
        exampleAdapter = new AIExampleAdapter(getActivity());
        exampleAdapter.setExamples(examples);
        mExampleLv.setAdapter(exampleAdapter);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSizeTv.setText(mInputEt.getText().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so restoring the cached text also updates the
        // counter.
        mInputEt.setText(inputText);
    }

    /**
     * Sends inputText wrapped in a ParamInfo as JSON; the loading dialog is dismissed on every
     * reply or failure path.
     */
    private void sendRequest() {
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.content = inputText;
        ApiClient2.request(getActivity(), "1005", new Gson().toJson(paramInfo), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ChatInfo info = new Gson().fromJson(result, ChatInfo.class);
                dismissLoading();
                // On code 200 the result strings are joined with no separator, so ["ab", "cd"]
                // becomes "abcd".
                if (info.code == 200) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < info.data.results.size(); i++) {
                        stringBuilder.append(info.data.results.get(i));
                    }
                    // With a limit of -1, uses are counted locally under "ai_limit" (0 becomes 1
                    // on the first success). Otherwise an "ai_sync" event is posted on "refresh",
                    // which this fragment's own onRefresh ignores because it only reacts to
                    // "ai_create".
                    if (ChargeRepository.getInstance(getActivity()).getLimit() == -1) {
                        int times = (Integer) SharedDataPrefs.get(getActivity(), "ai_limit", 0);
                        SharedDataPrefs.put(getActivity(), "ai_limit", times + 1);
                    } else {
                        RxBus.get().post("refresh", new RxEvent("ai_sync"));
                    }
                    ResultActivity.start(getActivity(), inputText, stringBuilder.toString(), "create");
                } else if (info.code == 400) {
                    // An empty message is replaced by a fixed server-error text before use.
                    if (StringUtils.isEmpty(info.message))
                        info.message = "服务器错误，请修改后重试!";
                    String message = info.message;
                    // One specific message is shown exactly as sent. Any other message containing
                    // "timeout" (for example "read timeout") is swapped for a fixed timeout text,
                    // and the rest pass through unchanged.
                    if (!info.message.equals("请求内容不合法，请修改后重试!")){
                        message = info.message.contains("timeout") ? "服务器连接超时，请重试!" : info.message;
                    }
                    LoginHelper.showAlert(getActivity(),
                            message,
                            "取消", "知道了", null);
                } else {
                    ToastUtils.show(getActivity(), info.message);
                }
            }

            @Override
            public void onFailed(String result) {
                dismissLoading();
                // Here this is the anonymous ResultCallback, not the fragment.
                ErrorHandler.handle(this, result);
            }

            @Override
            public void onFailed(String cmd, String message) {
                // The loading dialog is dismissed first, then the failure goes to ErrorHandler.
                dismissLoading();
                ErrorHandler.handle(this, cmd, message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Releases LoginHelper's held state when the fragment is destroyed, after the dialog is
        // dismissed.
        LoginHelper.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @OnItemClick(R.id.m_example_lv)
    public void OnItemClick(int position) {
        // Replacing the text triggers the watcher, so the counter matches the chosen example.
        mInputEt.setText(examples[position]);
    }

    @OnClick({R.id.m_clear_tv, R.id.m_create_tv, R.id.m_history_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_clear_tv:
                mInputEt.setText("");
                break;
            case R.id.m_history_tv:
                AIWorksActivity.start(getActivity(), "1");
                break;
            case R.id.m_create_tv:
                // Captured before validation, so inputText changes even when the click is rejected
                // below.
                inputText = mInputEt.getText().toString();
                if (StringUtils.isEmpty(inputText)) {
                    ToastUtils.show(getActivity(), "请输入文案!");
                    return;
                }

                if (!UserManager.getInstance().isLogin()) {
                    LoginHelper.showLogin(getActivity());
                    return;
                }

                int minLen = AppConfig.getInstance().getAiLimit();
                int maxLen = AppConfig.getInstance().getAiNum();
                // A trial counts the same as a VIP for the charge check.
                boolean isVip = ChargeRepository.getInstance(getActivity()).isVip() || ChargeRepository.getInstance(getActivity()).isTrial();
                LoginHelper.checkCharge(getActivity(),
                        isVip, "create", minLen, maxLen, new ChargeCallback() {
                            @Override
                            public void onSuccess(int payType) {
                                showLoading();
                                sendRequest();
                            }

                            @Override
                            public void onLimitReached(int limitType) {
                                // Only limit types 3 and 5 react, each with a toast and
                                // ChargeActivity opened at index 0; any other type does nothing.
                                if (limitType == 3) {
                                    ToastUtils.show(getActivity(), "今日次数已用尽!");
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                } else if (limitType == 5) {
                                    ToastUtils.show(getActivity(), "请开通会员后使用!");
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                break;
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Progress is reset on every show, because the dialog instance is reused.
        loadingDialog.setProgress(0);
        loadingDialog.showDialog();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's layout parameters are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_create, null);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent rxEvent){
        // Only events tagged "ai_create" with non-empty content change the input. The null check
        // guards against a view that is not bound.
        if (rxEvent.tag.equals("ai_create")) {
            String text = rxEvent.content;
            if (mInputEt != null && !TextUtils.isEmpty(text)) {
                mInputEt.setText(text);
            }
        }
    }
}
