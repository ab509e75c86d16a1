/*
 * Shows a two-tab screen: a ViewPager holding RealAnchorFragment at page 0 and RealTypeFragment at
 * page 1, with a text label and an indicator image for each tab. onCreateView binds the views and
 * then calls initViews, which fills the pager and opens it on page 1. Swiping and tapping a label
 * both go through selectTab, which moves the pager and restyles the two labels so they match. A
 * third icon opens OrderActivity.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.telnelia.wzzyy.ui.adapter.InvitePagerAdapter;
import com.telnelia.wzzyy.ui.real.OrderActivity;

import java.util.ArrayList;

public class RealFragment extends Fragment {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.anchor_iv)
    ImageView mAnchorIv;
    @BindView(R.id.m_sample_tv)
    TextView mSampleTv;
    @BindView(R.id.sample_iv)
    ImageView mSampleIv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * The page order in this list sets the tab indexes: 0 is the anchor page and 1 is the sample
     * page.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    private void initViews() {
        ImageLoader2.load(getActivity(), mRootLl);

        // initViews runs on every onCreateView, and a fragment can build its view more than once.
        // Clearing the list first keeps it at exactly two pages instead of growing each time.
        fragments.clear();
        fragments.add(new RealAnchorFragment());
        fragments.add(new RealTypeFragment());

        InvitePagerAdapter adapter = new InvitePagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // The pager's listener is not attached yet, so this jump does not trigger onPageSelected.
        // The selectTab(1) call below applies the matching label styling.
        mViewPager.setCurrentItem(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the labels in step when the user swipes between pages.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        selectTab(1);
    }

    /**
     * Position 0 makes the anchor label bold at 21sp with its indicator shown, and makes the
     * sample label plain at 19sp with its indicator hidden. Any other value, such as 1, does the
     * reverse.
     */
    private void selectTab(int pos) {
        mViewPager.setCurrentItem(pos);
        if (pos == 0) {
            mAnchorTv.setTypeface(Typeface.DEFAULT_BOLD);
            mSampleTv.setTypeface(Typeface.DEFAULT);
            mAnchorTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            mSampleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mAnchorIv.setVisibility(View.VISIBLE);
            mSampleIv.setVisibility(View.INVISIBLE);
        } else {
            mAnchorTv.setTypeface(Typeface.DEFAULT);
            mSampleTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAnchorTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mSampleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            mAnchorIv.setVisibility(View.INVISIBLE);
            mSampleIv.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real, null);
        // Binding must happen before initViews, because initViews reads the bound view fields.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }


    /**
     * Taps on the two labels pick the tab by its fixed index, and a tap on the order icon starts
     * OrderActivity.
     */
    @OnClick({R.id.m_anchor_tv, R.id.m_sample_tv, R.id.m_order_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_order_iv:
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.m_anchor_tv:
                selectTab(0);
                break;
            case R.id.m_sample_tv:
                selectTab(1);
                break;
        }
    }
}
