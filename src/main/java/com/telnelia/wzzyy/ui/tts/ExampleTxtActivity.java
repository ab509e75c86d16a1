/*
 * Shows sample-text categories as swipeable tabs, one TextSamplesFragment per category. initData
 * asks SamplesManager for the categories, and the success callback stores them and posts
 * MSG_SETUP_TABS. The handler then builds the fragments, tab names and pager adapter on the main
 * thread and opens the tab whose type id came in the Intent. The "more" button opens a full-width
 * dialog with a grid of the same tab names for jumping to a tab, and currentPage, kept by the page
 * listener, marks the selected cell.
 */
package com.telnelia.wzzyy.ui.tts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.common.ScreenUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamplesType;
import com.telnelia.wzzyy.bl.tts.SamplesManager;
import com.telnelia.wzzyy.ui.adapter.SamplesTitleAdapter;
import com.telnelia.wzzyy.ui.fragment.TextSamplesFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

//配音模板---示例文本
public class ExampleTxtActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_layout)
    RelativeLayout mRootLl;
    @BindView(R.id.tl_1)
    SlidingTabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.arrow)
    ImageView mArrowIv;

    TabPagerAdapter tabAdapter;
    List<TextSamplesType.ItemsBean> sampleTypeItems;
    TextSamplesType sampleTypes;
    String typeId;
    /**
     * Index of the tab that matches typeId; MSG_SETUP_TABS chooses it and uses it as the pager's
     * first page.
     */
    int typeIndex;


    /**
     * Built alongside fragments, so tabNames.get(i) labels fragments.get(i). It stays null until
     * the tabs are set up, which the more dialog checks.
     */
    List<String> tabNames;

    GridView gridView;
    SamplesTitleAdapter typeGridAdapter;

    private int currentPage = 0;

    private static final int MSG_SETUP_TABS = 0;
    private static final int MSG_LOAD_FAILED = 1;//加载失败
    private static final int MSG_RETRY = 2;//重试


    private ArrayList<Fragment> fragments = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SETUP_TABS:
                    // Clearing first lets a repeated setup replace the fragments instead of
                    // appending a second set.
                    fragments.clear();
                    tabNames = new ArrayList<String>();
                    for (int i = 0; i < sampleTypeItems.size(); i++) {
                        fragments.add(TextSamplesFragment.newInstance(sampleTypeItems.get(i).getTypeId()));
                        tabNames.add(sampleTypeItems.get(i).getName());
                        // If several items share typeId, the last one wins; with no match,
                        // typeIndex keeps its previous value, which is 0 on the first setup.
                        // Example: typeId "b" against items "a", "b", "c" gives index 1.
                        if (typeId.equals(sampleTypeItems.get(i).getTypeId())) {
                            typeIndex = i;
                        }
                    }
                    // Skips the pager setup if the views were already unbound when the message
                    // runs.
                    if (mViewPager != null) {
                        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
                        mViewPager.setAdapter(tabAdapter);
                        tabLayout.setViewPager(mViewPager);
                        mViewPager.setCurrentItem(typeIndex, true);
                    }
                    break;
                case MSG_RETRY:
                    // Reruns the whole load, including setting the title and reading typeId from
                    // the Intent again.
                    initData();
                    break;
            }

        }
    };


    @Override
    protected void initData() {
        mTitleTv.setText("配音模板");
        // May be null or empty, in which case onSuccess falls back to the first category's id when
        // any category exists.
        typeId = getIntent().getStringExtra("typeId");
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }

            @Override
            public void onSuccess(TextSamplesType t) {
                sampleTypes = t;
                sampleTypeItems = sampleTypes.getItems();
                // With an empty item list, typeId stays as read and the setup loop runs zero
                // times, so equals is never called on it.
                if (StringUtils.isEmpty(typeId) && sampleTypeItems.size() > 0)
                    typeId = sampleTypeItems.get(0).getTypeId();
                handler.sendEmptyMessage(MSG_SETUP_TABS);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Remembered so the more dialog can highlight the current tab.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Serves the fragments list directly, so its count and order follow whatever MSG_SETUP_TABS
     * last built.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the category list gets an empty title rather than an
            // exception.
            if (position < sampleTypeItems.size())
                return sampleTypeItems.get(position).getName();
            else
                return "";

        }

    }

    @OnClick({R.id.m_back_iv, R.id.more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.more:
                // The dialog is shown first because its window is needed below to set the size,
                // swap in the dialog_title layout and clear the background.
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this, R.style.AlertDialogStyle).setTitle("").setMessage("").create();
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.dialog_title, null);
                alertDialog.setView(v);
                alertDialog.show();
                mArrowIv.setImageResource(R.drawable.up_arrow);

                // The width is the full screen width (factor 1.0) and the height fills the parent,
                // with a transparent window background.
                alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(this) * 1.0), WindowManager.LayoutParams.MATCH_PARENT);
                alertDialog.getWindow().setContentView(R.layout.dialog_title);
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                // Tapping the dialog's main_layout closes it and sets the arrow back to pointing
                // down.
                alertDialog.findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            mArrowIv.setImageResource(R.drawable.down_arrow);
                        }
                    }
                });

                gridView = (GridView) alertDialog.findViewById(R.id.gview);

                // Before the categories have loaded there are no tab names, so the grid gets no
                // adapter and shows empty.
                if(tabNames != null){
                    typeGridAdapter = new SamplesTitleAdapter(this, tabNames);
                    typeGridAdapter.setSelectedIndex(currentPage);
                    gridView.setAdapter(typeGridAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Moving the pager also fires onPageSelected, which updates
                            // currentPage for the next time the dialog opens.
                            mViewPager.setCurrentItem(position);
                            typeGridAdapter.setSelectedIndex(position);
                            alertDialog.dismiss();
                            mArrowIv.setImageResource(R.drawable.arrow_down);
                        }
                    });
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_example_txt;
    }
}
