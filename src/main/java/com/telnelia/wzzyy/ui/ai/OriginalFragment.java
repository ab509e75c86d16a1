/*
 * Collects text for AI rewriting, lets the user pick a rewrite type from three tags and an
 * intensity from the seek bar, and submits it as request "1008". The input starts from the
 * "wyc_cache" preference, and a "wyc_create" refresh event reloads it; the copy button clears both
 * the field and the preference. Pressing create reads the field into cachedContent, then runs
 * blank, length, login and quota checks before requestGeneration posts a ParamInfo built from
 * cachedContent, changeType, isSecProduce and the number in mNumTv. A 200 response opens
 * ResultActivity with the original text and the joined results; other codes show a dialog or
 * toast.
 */
package com.telnelia.wzzyy.ui.ai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChatInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.ParamInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.LoadingDialog2;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ChargeCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.ui.adapter.TagAdapter;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.view.BubbleSeekBar;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

/**
 * Screen for rewriting pasted text. The fragment is its own listener for tag selection, and
 * onConfirm maps the tapped tag index to changeType.
 */
public class OriginalFragment extends Fragment implements ConfirmListener {

    @BindView(R.id.m_input_et)
    EditText mInputEt;
    /**
     * Shows the intensity; requestGeneration parses this text into ParamInfo.intensity, so it has
     * to hold a plain integer.
     */
    @BindView(R.id.m_num_tv)
    TextView mNumTv;
    @BindView(R.id.seekbar)
    BubbleSeekBar seekbar;
    @BindView(R.id.m_tag_rv)
    RecyclerView mTagRv;
    /**
     * Shows the input length against the 5000 shown as the limit.
     */
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;

    /**
     * Its selectedIndex is the highlighted tag, and onConfirm and onRefresh keep it in step with
     * changeType.
     */
    TagAdapter tagAdapter;

    String changeType;//改写类型：1-润色、2-改写、3-创意
    /**
     * Label order defines changeType: index i maps to changeType i + 1.
     */
    String[] tagNames = new String[]{"润色", "改写", "创意"};
    /**
     * Created on first show and reused afterwards.
     */
    LoadingDialog2 loadingDialog;

    /**
     * Text taken from the input when create is pressed, or loaded from "wyc_cache";
     * requestGeneration sends it and passes it to ResultActivity as the original.
     */
    String cachedContent;
    /**
     * Sent as ParamInfo.isSecProduce; onRefresh resets it to false.
     */
    boolean isSecProduce = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_original, null);
        ButterKnife.bind(this, root);
        // Registered here and unregistered in onDestroyView, so a "refresh" event only reaches
        // onRefresh while tagAdapter and mInputEt belong to a live view.
        RxBus.get().register(this);

        // Runs after ButterKnife.bind because it touches the bound views.
        initViews();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that may still be showing so it does not outlive the fragment,
        // then calls LoginHelper.release().
        dismissLoadingDialog();
        LoginHelper.release();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        // This fragment also receives its own "ai_create" and "ai_sync" posts on the "refresh"
        // tag; only the "wyc_create" tag is acted on and every other tag is ignored.
        if (event.tag.equals("wyc_create")) {
            isSecProduce = false;
            // This marks the tag as selected and sets changeType to match it.
            tagAdapter.selectedIndex = 1;
            changeType = "2";
            tagAdapter.notifyDataSetChanged();

            // setText fires the text watcher, so the length counter follows the reloaded text.
            cachedContent = (String) SharedDataPrefs.get(requireActivity(), "wyc_cache", "");
            mInputEt.setText(cachedContent);
        }
    }


    @OnClick({R.id.m_history_tv, R.id.m_create_tv, R.id.m_copy_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_history_tv:
                AIWorksActivity.start(requireActivity(), "2");
                break;
            case R.id.m_create_tv:
                // Taken before any check so the short-text dialog callback and requestGeneration
                // both work on this same text.
                cachedContent = mInputEt.getText().toString();
                if (StringUtils.isBlank(cachedContent)) {
                    ToastUtils.show(requireActivity(), "请输入文案!");
                    return;
                }

                // Texts under 50 characters, for example 30, make the user choose, and the click
                // handler returns here, leaving the next step to the dialog callback; 50 or more
                // go straight to the quota check.
                if (cachedContent.length() < 50) {
                    LoginHelper.showConfirm(requireActivity(),
                            "文案过少，请确定改写还是创作文案!",
                            "改写文案",
                            "创作文案",
                            new ConfirmListener() {
                                @Override
                                public void onConfirm(int position) {
                                    // Position 1 hands the text on through an "ai_create" refresh
                                    // event instead of generating here; any other position
                                    // continues to the quota check.
                                    if (position == 1) {
                                        RxEvent event = new RxEvent("ai_create");
                                        event.content = cachedContent;
                                        RxBus.get().post("refresh", event);
                                    } else {
                                        checkQuotaThenGenerate();
                                    }
                                }
                            });
                    return;
                }
                checkQuotaThenGenerate();
                break;
            case R.id.m_copy_tv:
                // Clearing the field and the stored "wyc_cache" value together keeps a later
                // launch or "wyc_create" refresh from bringing the old text back.
                mInputEt.setText("");
                SharedDataPrefs.put(requireActivity(), "wyc_cache", "");
                break;
        }
    }

    private void initViews() {
        // Starts on changeType "1", the first tag, and intensity 3 until a tag is tapped or the
        // seek bar reports progress.
        changeType = "1";
        mNumTv.setText("3");

        cachedContent = (String) SharedDataPrefs.get(requireActivity(), "wyc_cache", "");
        // The watcher is added before the setText below, so restored text already updates the
        // counter; for example, 120 characters show "120/5000".
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSizeTv.setText(mInputEt.getText().length() + "/5000");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mInputEt.setText(cachedContent);

        tagAdapter = new TagAdapter(requireActivity());
        tagAdapter.setData(tagNames);
        // The fragment's own onConfirm receives tag taps, so tapping index 2 sets changeType "3".
        tagAdapter.setOnSelectListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mTagRv.setLayoutManager(layoutManager);
        mTagRv.setAdapter(tagAdapter);

        seekbar.setOnCallBackListener(new PermissionCallback() {
            @Override
            public void onGranted() {
                // The bar calls this when a touch starts: the bubble's offset becomes the bar's
                // top plus 55dp. For example, top 20px at density 3 gives 20 + 165 = 185px.
                seekbar.setHeight(seekbar.getTop() + ScreenUtils.dp2px(requireActivity(), 55.0F));
            }

            @Override
            public void onDenied() {
                PermissionRationaleDialog.show(this);
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress reaches the request only through this text, which requestGeneration
                // parses.
                mNumTv.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void checkQuotaThenGenerate() {
        boolean isLogin = UserManager.getInstance().isLogin();
        // When not logged in, the user is sent to login and nothing further runs.
        if (!isLogin) {
            LoginHelper.goLogin(requireActivity());
            return;
        }

        // The limit and the used count from AppConfig, together with VIP status, let consumeQuota
        // decide under the "wyc" key whether generation may go ahead.
        int maxCount = AppConfig.getInstance().getOriginalLimit();
        int currentCount = AppConfig.getInstance().getOriginalNum();
        boolean isVip = ChargeRepository.with(requireActivity()).isVip();

        LoginHelper.consumeQuota(requireActivity(), isVip, "wyc", maxCount, currentCount, new ChargeCallback() {
            @Override
            public void onSuccess(int allow) {
                // The dialog is shown before the request so the result paths in requestGeneration
                // can close it.
                showLoadingDialog();
                requestGeneration();
            }

            @Override
            public void onLimitReached(int errorType) {
                // 3: daily quota used up, 5: feature needs SVIP
                switch (errorType) {
                    case 3: {
                        ToastUtils.show(requireActivity(), "今日次数已用尽!");

                        Intent intent = new Intent();
                        intent.setClass(requireActivity(), ChargeActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                        break;
                    }
                    case 5: {
                        ToastUtils.show(requireActivity(), "开通SVIP后,可使用此功能!");

                        Intent intent = new Intent();
                        intent.setClass(requireActivity(), ChargeActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                        break;
                    }
                    // Any other error type does nothing here.
                    default: {

                        break;
                    }
                }
            }
        });
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(requireActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Progress is reset to 0 on each show because the same dialog instance is reused.
        loadingDialog.setProgress(0);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created, so onDestroy can call it without checking.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void onConfirm(int position) {
        // Tapping the tag that is already selected changes nothing; otherwise selection and
        // changeType move together, so index 0 gives "1".
        if (tagAdapter.selectedIndex != position) {
            tagAdapter.selectedIndex = position;
            tagAdapter.notifyDataSetChanged();

            this.changeType = "" + (position + 1);
        }
    }

    private void requestGeneration() {
        ParamInfo object = new ParamInfo();
        object.content = cachedContent;
        object.conditions = new ArrayList<>();
        object.changeType = changeType;
        object.isSecProduce = isSecProduce;
        // mNumTv is only ever set to "3" or to the seek bar progress, so parseInt receives an
        // integer.
        object.intensity = Integer.parseInt(mNumTv.getText().toString());

        ApiClient2.request(requireActivity(),
                "1008",
                new Gson().toJson(object),
                0,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        ChatInfo info = new Gson().fromJson(json, ChatInfo.class);
                        // Dismissed before the switch so the dialog closes whatever code arrives.
                        dismissLoadingDialog();
                        switch (info.code) {
                            case 200: {
                                StringBuilder sb = new StringBuilder();
                                // Results are joined with no separator: ["ab", "cd"] gives "abcd".
                                for (int i = 0; i < info.data.results.size(); i++) {
                                    sb.append(info.data.results.get(i));
                                }
                                // VIP type -1 counts this use locally under "wyc_limit", so a
                                // count of 2 becomes 3; any other type posts "ai_sync" on the
                                // refresh tag instead.
                                if (ChargeRepository.with(requireActivity()).getVipType() == -1) {
                                    int count = (int) SharedDataPrefs.get(requireActivity(), "wyc_limit", 0);
                                    SharedDataPrefs.put(requireActivity(), "wyc_limit", count + 1);
                                } else {
                                    RxBus.get().post("refresh", new RxEvent("ai_sync"));
                                }
                                ResultActivity.start(requireActivity(), cachedContent, sb.toString(), "wyc");
                                break;
                            }
                            case 400: {
                                // A blank message gets a default text, so the equals and contains
                                // checks below always have a message to test.
                                if (StringUtils.isBlank(info.message)) {
                                    info.message = "服务器错误，请修改后重试!";
                                }

                                // Messages containing "timeout" are replaced with a fixed
                                // connection-timeout text; every other message is shown as the
                                // server sent it.
                                String errorMsg;
                                if (info.message.equals("请求内容不合法，请修改后重试!")) {
                                    errorMsg = info.message;
                                } else if (info.message.contains("timeout")) {
                                    errorMsg = "服务器连接超时，请重试!";
                                } else {
                                    errorMsg = info.message;
                                }

                                LoginHelper.showConfirm(
                                        requireActivity(),
                                        errorMsg,
                                        "取消",
                                        "知道了",
                                        null
                                );
                                break;
                            }
                            default: {
                                // Any code other than 200 or 400 just toasts the server message.
                                ToastUtils.show(requireActivity(), info.message);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String code) {
                        // A failure with only a code closes the loading dialog and hands the code,
                        // with this callback, to ErrorHandler.
                        dismissLoadingDialog();
                        ErrorHandler.handle(this, code);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // The failure is passed with its message to ErrorHandler. The loading
                        // dialog is dismissed first.
                        dismissLoadingDialog();
                        ErrorHandler.handle(this, code, msg);
                    }
                }
        );
    }
}
