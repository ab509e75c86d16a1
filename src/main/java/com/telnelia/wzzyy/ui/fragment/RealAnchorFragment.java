/*
 * Builds a tabbed anchor browser with one RealAnchorListFragment page per anchor type, titled by
 * type name, in a ViewPager bound to a SlidingTabLayout. The types come from the RealAnchorManager
 * cache when it has them, and otherwise from RealTtsTypeApi, where an extra all-anchors entry of
 * type "0" is put first. Both paths fill anchorTypes and send message 1000, and typeHandler then
 * rebuilds titles, pages and the pager adapter. Changing page clears the new page's selection and
 * stops any preview.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.api.RealTtsTypeApi;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.real.RealAnchorDetailActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RealAnchorFragment extends Fragment {
    /**
     * Filled by setupContent or by the fetch callback, and read by typeHandler when it rebuilds
     * the tabs.
     */
    List<AnchorTypes.ItemsBean> anchorTypes = new ArrayList<>();
    ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Parallel to tabFragments: index i holds the title of page i.
     */
    String[] tabTitles;
    ImageView backImage;
    TextView titleText;
    RelativeLayout titleLayout;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Filled only by RealAnchorFragment_ViewBinding, for a layout that lists all anchors in one
     * list instead of the tabs.
     */
    ListView mAnchorLv;

    /**
     * Bound to the looper of the thread that creates the fragment, so tab building runs there
     * whatever thread sends 1000.
     */
    Handler typeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 1000:
                    // Titles and tabFragments are both rebuilt each time, so a second 1000 message
                    // leaves no extra fragments after the titles.
                    tabTitles = new String[anchorTypes.size()];
                    tabFragments.clear();
                    // With no types, nothing is attached and the pager and tabs stay empty.
                    if (anchorTypes.size() > 0) {
                        for (int i = 0; i < anchorTypes.size(); i++) {
                            tabTitles[i] = anchorTypes.get(i).getName();
                            tabFragments.add(RealAnchorListFragment.newInstance(anchorTypes.get(i).getType()));
                        }
                        // The pages need the child FragmentManager, which needs an attached
                        // fragment. A message handled after detaching fills the lists but builds
                        // no UI.
                        if (isAdded()) {
                            MainPagerAdapter pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
                            pagerAdapter.setPages(tabFragments);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(0);
                            // The titles are passed explicitly, so their count must equal the page
                            // count, which the loop above ensures.
                            tabLayout.setViewPager(viewPager, tabTitles);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_real_anchor, null);
        backImage = contentView.findViewById(R.id.m_back_iv);
        titleText = contentView.findViewById(R.id.m_title_tv);
        titleLayout = contentView.findViewById(R.id.title_layout);
        tabLayout = contentView.findViewById(R.id.m_slide_tab);
        viewPager = contentView.findViewById(R.id.viewpager);
        setupContent();
        return contentView;
    }

    private void setupContent() {
        backImage.setVisibility(View.GONE);
        titleText.setText("真人配音");

        // A cached list is used as it is, without the all-anchors entry that the fetch path puts
        // first.
        final AnchorTypes anchorData = RealAnchorManager.instance().getAnchorTypes();
        if (anchorData == null) {
            fetchAnchorTypes();
        } else {
            anchorTypes = anchorData.getItems();
            typeHandler.sendEmptyMessage(1000);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tabFragments != null && tabFragments.size() > 0) {
                    // Every page was built by RealAnchorListFragment.newInstance, so this cast
                    // holds.
                    RealAnchorListFragment fragment = (RealAnchorListFragment) tabFragments.get(
                            position);
                    // resetSelection also releases the shared AudioPlayer, so a preview started on
                    // another tab stops on the switch.
                    fragment.resetSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void fetchAnchorTypes() {
        final RealTtsTypeApi api = new RealTtsTypeApi(getActivity());
        api.requestRealTtsTypes(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                AnchorTypes data = new Gson().fromJson(result, AnchorTypes.class);
                AnchorTypes.ItemsBean itemsBean = new AnchorTypes.ItemsBean();
                itemsBean.setId("0");
                itemsBean.setName("所有主播");
                itemsBean.setType("0");
                // Cleared first so that a repeated fetch does not duplicate entries. For example,
                // a response with types A and B gives [all anchors "0", A, B] and three tabs.
                anchorTypes.clear();
                anchorTypes.add(itemsBean);
                anchorTypes.addAll(data.getItems());
                typeHandler.sendEmptyMessage(1000);
            }

            // A failed request leaves the tabs empty, and nothing here retries it.
            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 1000 so the pager is not built after the fragment is destroyed.
        typeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the details of the anchor at this position among all anchors (type "0", which every
     * loaded anchor carries).
     */
    public void OnItemClick(int position) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        intent.putExtra("id", RealAnchorManager.instance().getAnchorsByType("0").get(position).getAnchor().getId());
        startActivity(intent);
    }

    public void showOrderPausedTip() {
        // Only the value 1 counts as enabled, and any other value shows nothing. The tip text is
        // the configured date string followed by a fixed notice.
        int realVoiceFlag = ConfigManager.getInstance(getActivity()).getRealVoiceEnable();
        boolean realVoiceEnabled = realVoiceFlag == 1;
        String realVoiceDate = ConfigManager.getInstance(getActivity()).getRealVoiceDate();
        if (realVoiceEnabled) {
            DialogUtils.showSimpleTipDialog(getActivity(), realVoiceDate + "期间,真人配音停止接单");
        }
    }
}
