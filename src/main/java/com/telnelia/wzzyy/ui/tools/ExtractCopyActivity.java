/*
 * Shows the extract-copy screen as three swipeable pages under a tab strip: short-video link,
 * local audio/video, and Txt/Word. initData builds the three fragments, hands them to a pager
 * adapter, and links the tab strip to the same pager so tab taps and swipes stay in step. The
 * bound fields must be set before initData runs, since it uses them directly.
 */
package com.telnelia.wzzyy.ui.tools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.adapter.InvitePagerAdapter;
import com.telnelia.wzzyy.ui.fragment.ExtractCopyLinkFragment;
import com.telnelia.wzzyy.ui.fragment.ExtractCopyTxtFragment;
import com.telnelia.wzzyy.ui.fragment.ExtractCopyVideoFragment;
import com.my.widget.NavigationTabStrip;

import java.util.ArrayList;

/**
 * 提取文案
 */

public class ExtractCopyActivity extends AudioBaseActivity {

    /**
     * Fields are package-private because ExtractCopyActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    /**
     * Titles are matched to fragments by index, so this order must stay aligned with the fragments
     * added in initData.
     */
    private String[] tabTitles = new String[]{"短视频链接", "本地音视频", "Txt/Word"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("提取文案");
        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new ExtractCopyVideoFragment());
        fragments.add(new ExtractCopyTxtFragment());

        InvitePagerAdapter  mAdapter = new InvitePagerAdapter(getSupportFragmentManager());
        mAdapter.setFragments(fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 3 covers both other pages, so no page is destroyed and rebuilt when the user
        // swipes between them.
        mViewPager.setOffscreenPageLimit(3);
        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        tab.setViewPager(mViewPager, 0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#333333"));
        tab.setInactiveColor(Color.parseColor("#949494"));
    }

    @OnClick({R.id.m_back_iv})
    public void OnClick(View view) {
        if (view.getId() == R.id.m_back_iv) {//返回
            finish();
        }
    }


}
