/*
 * Shows a grid of image paths passed in the launching intent under the "previews" key, beneath a
 * fixed title. The back icon and the close label both end the activity.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.adapter.PreviewAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_pic_gv)
    GridView mPicGv;
    PreviewAdapter adapter;
    ArrayList<String> previews;

    @OnClick({R.id.m_back_iv, R.id.m_close_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_close_tv:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        // This is null when the intent carries no such extra.
        previews = getIntent().getStringArrayListExtra("previews");
        mTitleTv.setText("三联封面");
        adapter = new PreviewAdapter(this);
        // The paths are handed over before the adapter is attached, so the grid's first layout
        // already sees them.
        adapter.setPaths(previews);
        mPicGv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }
}
