/*
 * Shows two child fragments in a ViewPager, with a sliding tab strip labelled from tabTitles.
 * Selecting the second page posts is_real_login requests on the "refresh" RxBus tag. A BusMessage
 * with action "work_index" on the same tag switches pages from elsewhere. Views are bound and the
 * bus registered in onCreateView before setupViewPager needs them, and onDestroy unregisters.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

public class WorkFragment extends Fragment {

	@BindView(R.id.m_back_iv)
	ImageView mBackIv;
	@BindView(R.id.m_title_tv)
	TextView mTitleTv;
	@BindView(R.id.m_slide_tab)
	SlidingTabLayout mTabLayout;
	@BindView(R.id.viewpager)
	ViewPager mViewPager;

	/**
	 * Index-aligned with the pages added in setupViewPager: index 0 titles MyRecordFragment, index
	 * 1 RealRecordFragment.
	 */
	String[] tabTitles = new String[] {
		"合成配音", "真人配音"
	};

	ArrayList<Fragment> fragments = new ArrayList<>();

	/**
	 * Page to show when the pager is set up; onRefresh updates it, so a rebuilt pager starts on
	 * the last requested tab.
	 */
	int currentTab = 0;

	private void setupViewPager() {
		mBackIv.setVisibility(View.GONE);
		mTitleTv.setText("我的作品");

		// Cleared first so a second run of setupViewPager does not append a duplicate pair of
		// pages.
		fragments.clear();
		fragments.add(new MyRecordFragment());
		fragments.add(new RealRecordFragment());

		MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
		adapter.setPages(fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentTab);

		// The tab strip needs the pager's adapter set first, and tabTitles must hold one title per
		// page.
		mTabLayout.setViewPager(mViewPager, tabTitles);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// the second tab holds the real-person works, which need a login check; its page
				// takes the prompt as a BusMessage, the orders screen (OrderActivity) as an RxEvent
				if(position == 1){
					BusMessage message = new BusMessage("is_real_login");
					RxBus.get().post("refresh", message);
					RxBus.get().post("refresh", new RxEvent("is_real_login"));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_work, null);
		ButterKnife.bind(this, rootView);
		RxBus.get().register(this);

		setupViewPager();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
	}

	@Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
	public void onRefresh(BusMessage busMessage){
		// Other messages on this tag fail the action check and are ignored, including this
		// fragment's own is_real_login post; flags is the page index, e.g. flags 1 selects the
		// second page, which also fires onPageSelected when the page changes.
		if(busMessage.action.equals("work_index")){
			currentTab = busMessage.flags;
			mViewPager.setCurrentItem(currentTab);
		}
	}
}
