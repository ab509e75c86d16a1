/*
 * Shows text produced from a source text and lets the user edit, save or copy it, or send it on to
 * other screens. start packs the source, the result and a mode into the intent. initData reads
 * them back and, unless the mode is "create", fills in an originality score and a
 * character-highlighted comparison. The saved flag starts from an intent extra, turns false on any
 * edit of the result view and turns true once the save dialog confirms, and it decides whether
 * leaving asks to save first. Saving, copying and forwarding all re-read the result view, so the
 * user's edits are what gets used.
 */
package com.telnelia.wzzyy.ui.ai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.SaveDialog;
import com.telnelia.wzzyy.dialog.MessageDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ClipboardHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.util.ExtractView;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.hwangjr.rxbus.RxBus;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;
import app.util.DiscountUtils;
import app.common.util.text.StringUtils;

public class ResultActivity extends BaseActivity implements ExtractView {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_originality_tv)
    TextView mOriginalityTv;
    @BindView(R.id.m_level_ll)
    LinearLayout mLevelLl;
    @BindView(R.id.m_compare_tv)
    TextView mCompareTv;
    @BindView(R.id.m_compare_ll)
    LinearLayout mCompareLl;
    @BindView(R.id.m_result_tv)
    TextView mResultTv;
    /**
     * Compared only with "create"; any other value takes the scoring path and is saved as type 2.
     */
    String mode;
    String sourceText;
    String resultText;
    /**
     * True means the current result text has been saved already; the back and save buttons read it
     * to skip a second save.
     */
    boolean saved = false;;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    /**
     * Scores text by deleting every occurrence of each character found in sourceText and comparing
     * what is left with the starting length. Example: a 10-character result with 4 characters that
     * are not in the source leaves 4, giving 40; because 40 is under 50 it is raised by 15 to 55
     * before formatting. Empty input shows a busy toast and returns "0%".
     */
    private String computeOriginality(String text) {
        if (StringUtils.isEmpty(text)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }
        int source = text.length();
        // Each pass removes all copies of one source character, so a character repeated in the
        // source only repeats a pass that removes nothing.
        for (int i = 0; i < sourceText.length(); i++) {
            text = text.replace(sourceText.substring(i, i + 1), "");
        }
        float rate = DiscountUtils.divide(text.length() + "", source + "", 4) * 100;
        if (rate < 50) rate = rate + 15;
        return LoginHelper.formatNumber("#.00", rate + "") + "%";
    }

    /**
     * Launch failures are caught and printed, so the caller gets no error signal.
     */
    public static void start(Activity context, String txt, String result, String type) {
        try {
            Intent intent = new Intent(context, ResultActivity.class);
            intent.putExtra("txt", txt);
            intent.putExtra("result", result);
            intent.putExtra("type", type);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        sourceText = getIntent().getStringExtra("txt");
        resultText = getIntent().getStringExtra("result");
        mode = getIntent().getStringExtra("type");
        // Lets a caller open the screen already marked as saved; the default is false.
        saved = getIntent().getBooleanExtra("key", false);

        mTitleTv.setText("创作结果");
        mRightTv.setText("保存");

        // Create mode hides the score and comparison rows and skips computing them.
        if (mode.equals("create")) {
            mLevelLl.setVisibility(View.GONE);
            mCompareLl.setVisibility(View.GONE);
        } else {
            mOriginalityTv.setText(computeOriginality(resultText));
            highlightDifferences(resultText);
        }

        // The text is set before the watcher is added, so filling the view here does not clear
        // saved.
        mResultTv.setText(resultText);
        mResultTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saved = false;
            }
        });
    }

    /**
     * Builds a WriteInfo from the source and the current view text, with type 1 for create mode
     * and 2 otherwise, and hands it to SaveDialog. saved becomes true only when the dialog's
     * listener fires; otherwise it stays false.
     */
    private void saveResult() {
        resultText = mResultTv.getText().toString();
        WriteInfo info = new WriteInfo();
        info.question = sourceText;
        info.answer = resultText;
        if (mode.equals("create")) {
            info.type = 1;
        } else
            info.type = 2;
        SaveDialog dialog = new SaveDialog(ResultActivity.this);
        dialog.setWriteInfo(info);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(int confirm) {
                saved = true;
                showToast("保存作品成功!");
            }
        });
        dialog.show();
    }

    @OnClick({R.id.m_back_iv, R.id.m_right_tv, R.id.m_peiyin_ll,
            R.id.m_create_ll, R.id.m_copy_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                // An unsaved result prompts first. Choosing save (1) opens the save dialog without
                // finishing the activity, and any other answer finishes without saving.
                if (saved) {
                    finish();
                } else
                    LoginHelper.showConfirm(this, "是否要保存创作", "取消", "保存", new ConfirmListener() {
                        @Override
                        public void onConfirm(int ok) {
                            if (ok == 1)
                                saveResult();
                            else
                                finish();
                        }
                    });
                break;
            case R.id.m_right_tv:
                // Without this permission the tap shows an explanation dialog and returns, so
                // nothing is saved on this tap; if permission is granted, openSettings is called.
                if (!LoginHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.setTitle("使用提示");
                    dialog.setMessage("存储权限用于将创作结果存储到存储卡,保存您的作品");
                    dialog.setNegativeButton("不同意", null);
                    dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            PermissionRequester.request(
                                    ResultActivity.this,
                                    Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            LoginHelper.openSettings(ResultActivity.this);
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
                // Saving again after a confirmed save only repeats the toast, and editing the text
                // re-enables saving.
                if (saved)
                    showToast("作品已保存!");
                else
                    saveResult();
                break;
            case R.id.m_peiyin_ll:
                resultText = mResultTv.getText().toString();
                Intent intent = new Intent(ResultActivity.this, HomeActivity.class);
                intent.putExtra("index", 0);
                // The text is written to shared prefs under "cache" before the event is posted, so
                // it is already stored when the event is sent; HomeActivity is then started with
                // index 0.
                SharedDataPrefs.put(this, "cache", resultText);
                RxBus.get().post("refresh", new RxEvent("txtInput"));
                startActivity(intent);
                break;
            case R.id.m_create_ll:
                resultText = mResultTv.getText().toString();
                // The cache write sits between two events: "ai_wyc" goes first, and "wyc_create"
                // follows once "wyc_cache" holds the text; the activity then finishes.
                RxBus.get().post("refresh", new RxEvent("ai_wyc"));
                SharedDataPrefs.put(this, "wyc_cache", resultText);
                RxBus.get().post("refresh", new RxEvent("wyc_create"));
                finish();
                break;
            case R.id.m_copy_tv:
                resultText = mResultTv.getText().toString();
                ClipboardHelper.getInstance(this).copy(this, resultText);
                break;
        }
    }

    /**
     * Builds a spannable copy of the result. For each source character it colours the first
     * position where that character appears in the result with #333333, then shows the copy in the
     * compare view. Only one occurrence of each character is coloured, and repeated source
     * characters all land on the same position.
     */
    private void highlightDifferences(String iat_result) {
        // Appending an empty string turns a null result into the text "null" instead of failing
        // when the builder is made.
        iat_result = iat_result + "";
        SpannableStringBuilder sp = new SpannableStringBuilder(iat_result);
        for (int i = 0; i < sourceText.length(); i++) {
            int p = iat_result.indexOf(sourceText.substring(i, i + 1));
            if (p > 0)
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), p, p + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        }
        mCompareTv.setMovementMethod(LinkMovementMethod.getInstance());
        mCompareTv.setText(sp);
    }

}
