/*
 * A two-page screen whose ViewPager holds a create page and an original page. Two header labels
 * with indicator images mirror the selected page. On start it registers on RxBus and fetches AI
 * usage limits and counts with request "1166", storing them in AppConfig. Events tagged "refresh"
 * can switch pages or refetch those numbers, and onDestroy unregisters. Every page change, whether
 * from a swipe, a tap or an event, goes through selectTab, which keeps the pager and the header in
 * step.
 */
package com.telnelia.wzzyy.ui.ai;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.ui.adapter.InvitePagerAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

public class AICreateActivity extends BaseActivity {
    @BindView(R.id.m_create_tv)
    TextView mCreateTv;
    @BindView(R.id.m_original_tv)
    TextView mOriginalTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.m_create_iv)
    ImageView mCreateIv;
    @BindView(R.id.m_original_iv)
    ImageView mOriginalIv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    /**
     * The list order fixes the page indexes: 0 is CreateFragment and 1 is OriginalFragment.
     * selectTab relies on this order.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The first page to show, read from the "index" extra, which defaults to 0.
     */
    int startIndex = 0;

    /**
     * The response JSON is parsed into Data, and three limit/count pairs (ai, senior, original)
     * are copied into the AppConfig singleton for the pages to read.
     */
    private void loadAiInfo() {
        ApiClient2.request(this, "1166", "", new ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                Data data = new Gson().fromJson(msg, Data.class);
                AppConfig.getInstance().setAiLimit(data.ai.ailimit);
                AppConfig.getInstance().setAiNum(data.ai.ainum);

                AppConfig.getInstance().setSeniorLimit(data.ai.seniorlimit);
                AppConfig.getInstance().setSeniorNum(data.ai.seniornum);

                AppConfig.getInstance().setOriginalLimit(data.ai.originallimit);
                AppConfig.getInstance().setOriginalNum(data.ai.originalnum);
            }

            // A failure without a code is ignored.
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                // Here this is the anonymous ResultCallback, not the activity.
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Only the event's tag is read. "ai_create" shows page 0, "ai_wyc" shows page 1, "ai_sync"
     * refetches the limits, and any other tag is ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        String tag = event.tag;
        if (tag.equals("ai_create")) {
            selectTab(0);
        } else if (tag.equals("ai_wyc")) {
            selectTab(1);
        } else if (tag.equals("ai_sync")) {
            loadAiInfo();
        }
    }


    @Override
    protected void initViews() {
        // Registering here must be paired with the unregister in onDestroy.
        RxBus.get().register(this);
        startIndex = getIntent().getIntExtra("index", 0);
        fragments.add(new CreateFragment());
        fragments.add(new OriginalFragment());
        loadAiInfo();
        InvitePagerAdapter adapter = new InvitePagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // The first selection happens after the adapter is set, so the pages already exist. It
        // also happens before the page listener is attached, so it is not reported back.
        selectTab(startIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe also routes through selectTab so that the header styling follows the
                // page.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @OnClick({R.id.m_back_iv, R.id.m_create_tv, R.id.m_original_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                selectTab(0);
                break;
            case R.id.m_original_tv:
                selectTab(1);
                break;
        }
    }

    /**
     * Index 0 bolds the create label and shows its indicator. Any other index styles the original
     * label instead, so an index of 1 or 3 both highlight the second label.
     */
    public void selectTab(int index) {
        mViewPager.setCurrentItem(index);
        if (index == 0) {
            mCreateTv.setTypeface(Typeface.DEFAULT_BOLD);
            mOriginalTv.setTypeface(Typeface.DEFAULT);
            mCreateIv.setVisibility(View.VISIBLE);
            mOriginalIv.setVisibility(View.INVISIBLE);
        } else {
            mCreateTv.setTypeface(Typeface.DEFAULT);
            mOriginalTv.setTypeface(Typeface.DEFAULT_BOLD);
            mCreateIv.setVisibility(View.INVISIBLE);
            mOriginalIv.setVisibility(View.VISIBLE);
        }
    }
}
