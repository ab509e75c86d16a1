/*
 * Shows a static MD5 introduction screen: initData only sets the title, and the back view closes
 * the activity.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.main.BaseActivity;

/**
 * MD5介绍
 */

public class Md5IntroActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_md5_intro;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("MD5介绍");

    }

    /**
     * Only the back id is bound, so any other view reaching this method is ignored.
     */
    @OnClick({R.id.m_back_iv})
    public void OnClick(View view) {
        if (view.getId() == R.id.m_back_iv) {//返回
            finish();
        }
    }
}
