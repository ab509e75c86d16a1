/*
 * Runs a satisfaction-rating screen where the user sets a star rating, optionally types a comment,
 * and submits both as one advice message. Listeners on the text field and the rating bar keep
 * commentText and ratingText current. The submit click checks that a rating exists and the user is
 * logged in, then shows a loading indicator and sends the message. The result callback dismisses
 * the indicator and either closes the screen or reports the failure.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.api.SendAdviceTask;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

public class EvaActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_eva_star)
    SimpleRatingBar mEvaStar;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_limit_tv)
    TextView mLimitTv;
    /**
     * Set only by the rating listener, so it stays unset until the user first moves the stars;
     * submission is refused while it is empty.
     */
    String ratingText;
    /**
     * Empty until the user types.
     */
    String commentText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("满意度测评");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The whole field is reread on each change so commentText always matches the
                // current input; the counter shows its length against 200, e.g. five characters
                // give "5/200".
                commentText = mInputEt.getText().toString();
                mLimitTv.setText(commentText.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                ratingText = rating + "";
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                if (StringUtils.isEmpty(ratingText)) {
                    ToastUtils.show(this, "请给满意度打分!");
                } else {
                    // Login is checked only after a rating exists; without login the screen stays
                    // open with its input, and no loading indicator is shown.
                    if (!UserManager.getInstance().isLoggedIn()) {
                        LoginHelper.showLogin(this);
                        return;
                    }
                    showLoading("提交中...");
                    submitEvaluation();
                }
                break;
        }
    }

    /**
     * 提交满意度评分
     */
    private void submitEvaluation() {
        // Rating and comment are joined with a pipe into one body, e.g. rating 4.0 and comment
        // "good" give "4.0|good"; an empty comment leaves "4.0|".
        new SendAdviceTask(this).sendAdvice("满意度测评", ratingText + "|" + commentText,
            "", "", new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    ToastUtils.show(EvaActivity.this, "满意度测评已提交!");
                    finish();
                }

                @Override
                public void onFailed(String msg) {
                    ToastUtils.show(EvaActivity.this, "满意度提交失败!");
                    dismissLoading();
                }

                @Override
                public void onFailed(String error, String desc) {
                    dismissLoading();
                    ErrorHandler.handle(this, error, desc);
                }
            });
    }
}
