/*
 * Shows a static screen titled 算法备案公示 from the activity_publicity layout; its only wired action is
 * the back arrow, which closes it.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.main.BaseActivity;

public class PublicityActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }

    @Override
    public void initTitle() {
        // The root is looked up by id on the spot, because no bound field exists for it.
        applyRootPadding(findViewById(R.id.m_root_ll));
        mTitleTv.setText("算法备案公示");
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        // The switch has a single case, so any other id reaching this method does nothing.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
