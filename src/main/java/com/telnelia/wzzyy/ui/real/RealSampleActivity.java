/*
 * Opens on the tab named by the "index" extra and builds tabs only once the type list is
 * available. initViews takes items from RealAnchorManager's cache when present and otherwise
 * requests them; both paths end by posting message 1000. The handler derives titles and fragments
 * from items in one loop, so tab i, page i and fragments.get(i) all refer to the same type, which
 * the page listener relies on.
 */
package com.telnelia.wzzyy.ui.real;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.api.RealTtsTypeApi;
import com.telnelia.wzzyy.ui.adapter.InvitePagerAdapter;
import com.telnelia.wzzyy.ui.fragment.RealAnchorListFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one RealAnchorListFragment tab per anchor type, with the types taken from a shared cache or loaded
 * from the server.
 */
public class RealSampleActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    int selectedIndex;
    String[] tabTitles;
    List<AnchorTypes.ItemsBean> items = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Message 1000 builds the tabs; with empty items, tabTitles is a zero-length array and no
     * adapter is set, so the pager stays blank. Example: three types and selectedIndex 1 give
     * three tabs and fragments, with the second shown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                tabTitles = new String[items.size()];
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        tabTitles[i] = items.get(i).getName();
                        fragments.add(RealAnchorListFragment.newInstance(items.get(i).getType()));
                    }

                    InvitePagerAdapter pagerAdapter = new InvitePagerAdapter(getSupportFragmentManager());
                    pagerAdapter.setFragments(fragments);
                    mViewPager.setAdapter(pagerAdapter);
                    mTabLayout.setViewPager(mViewPager, tabTitles);
                    mTabLayout.setCurrentTab(selectedIndex);
                    mViewPager.setCurrentItem(selectedIndex);
                }
            }
            return false;
        }
    });

    @OnClick(R.id.m_back_iv)
    public void onClick() {
        finish();
    }

    @Override
    protected void initViews() {
        // Without an "index" extra the first tab is selected.
        selectedIndex = getIntent().getIntExtra("index", 0);
        mTitleTv.setText("真人样例");

        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        if (anchorTypes == null) {
            loadAnchorTypes();
        } else {
            // The cached path uses the cache's own list as items, while the network path appends
            // into the initial empty list.
            items = anchorTypes.getItems();
            handler.sendEmptyMessage(1000);
        }

        // Message 1000 is handled only after initViews returns, so this listener is in place
        // before the pager gets its adapter.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages clears the selection in the newly shown fragment; position
                // indexes fragments because both were built in the same order.
                if (fragments != null && fragments.size() > 0) {
                    ((RealAnchorListFragment)fragments.get(position)).resetSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadAnchorTypes() {
        RealTtsTypeApi anchorRequest = new RealTtsTypeApi(this);
        anchorRequest.requestRealTtsTypes(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                AnchorTypes anchorTypes = gson.fromJson(response, AnchorTypes.class);

                // The reply's types are appended to items, and message 1000 then builds the tabs
                // from them.
                items.addAll(anchorTypes.getItems());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String code) {

            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_sample;
    }
}
