/*
 * Shows the user's invitation history in one tab, or in two tabs for an agent account. initView
 * builds one HistoryFragment, plus a second when AppConfig reports an agent. The pager's page
 * count and tab titles follow the same flag. loadHistory requests the history, parses its
 * "history" JSON array with Gson and splits the entries by level label into two lists. It then
 * hands the lists to the fragments. A pos of 1 marks a manual refresh, which shows a success
 * toast. Refresh presses are rate-limited with LoginHelper.isFastClick(3000).
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.core.request.HistoryRequest;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.ui.fragment.HistoryFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

public class InvitedActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Agent users see both titles; everyone else sees only singleTabTitles.
     */
    private final String[] tabTitles = {"下级用户", "下下级用户"};
    private  final String[]singleTabTitles={"下级用户"};
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Shared across loads and cleared before each refill, so a refresh replaces entries rather
     * than adding to them.
     */
    private List<Bills.HistoryBean> firstLevelBills = new ArrayList<>();
    private List<Bills.HistoryBean> secondLevelBills = new ArrayList<>();
    private List<HistoryFragment> fragments = new ArrayList<>();



    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.stl_);
        viewPager = findViewById(R.id.vp);

        viewPager = findViewById(R.id.vp);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        findViewById(R.id.refresh_tv).setOnClickListener(this::onRefreshClick);
        // Clearing stops fragments from growing if initView runs again, which would leave index 0
        // pointing at an old fragment.
        if (!fragments.isEmpty())
        {
            fragments.clear();
        }

        AppConfig config = AppConfig.getInstance();
        // Read once and captured by the adapter below, so the page count stays fixed for this
        // screen even if the config changes later.
        boolean isAgent = config.isAgent();
        fragments.add(new HistoryFragment());
        if (isAgent) {

            fragments.add(new HistoryFragment());
        }


        // 创建 Fragment 适配器并绑定数据
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Must equal fragments.size(): an agent has 2 titles and 2 fragments, other users
                // 1 and 1. A mismatch would make getItem index past the list.
                return isAgent ? tabTitles.length : singleTabTitles.length; // 返回 Tab 数量
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {

                return fragments.get(position); // 返回指定位置的 Fragment
            }
        };

        // 设置适配器给 ViewPager
        viewPager.setAdapter(pagerAdapter);
        // 将 SlidingTabLayout 和 ViewPager 关联起来
        tabLayout.setViewPager(viewPager, isAgent?tabTitles:singleTabTitles); // 绑定数据
        // The first load passes 0, so no success toast appears on opening.
        loadHistory(0);

    }



    private void onBackClick(View view) {finish();}
    private void onRefreshClick(View view) {
        // When isFastClick(3000) reports true, no request is sent and a warning toast is shown
        // instead.
        if (!LoginHelper.isFastClick(3000)) {
            loadHistory(1);
        } else ToastUtils.show(this, "请不要快速点击");
    }
    private void loadHistory(final int pos) {
        new HistoryRequest(this).request(new HistoryRequest.Callback() {
            @Override
            public void onFailed(String message) {
                ToastUtils.show(InvitedActivity.this, message);
            }

            @Override
            public void onSuccess(String info) {
                List<Bills.HistoryBean> historyBeans = null;
                try {
                    JSONObject jObj = new JSONObject(info);
                    // getString throws if "history" is missing. The catch below then leaves
                    // historyBeans null, so the lists, the fragments and the toast are all
                    // skipped.
                    String historyStr = jObj.getString("history");
                    // An empty history string skips Gson, which has the same effect as a missing
                    // key.
                    if (!StringUtils.isEmpty(historyStr)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Bills.HistoryBean>>() {
                        }.getType();
                        historyBeans = gson.fromJson(historyStr, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty or null result keeps the previous data on screen, and a manual refresh
                // then shows no success toast.
                if (historyBeans != null && !historyBeans.isEmpty()) {
                    final int size = historyBeans.size();
                    firstLevelBills.clear();
                    secondLevelBills.clear();
                    for (int i = 0; i < size; i++) {
                        Bills.HistoryBean bean = historyBeans.get(i);
                        // Entries labelled with neither level are dropped. For example, beans
                        // labelled 一级代理, 二级代理 and anything else yield one entry in each list, and
                        // the third is discarded.
                        if ("一级代理".equals(bean.getLvl())) {
                            firstLevelBills.add(bean);
                        } else if ("二级代理".equals(bean.getLvl())) {
                            secondLevelBills.add(bean);
                        }
                    }
                    // The first page gets first-level data; the second page, present only for
                    // agents, gets second-level data.
                    HistoryFragment fragment = fragments.get(0);
                    fragment.setBills(firstLevelBills);
                    // A non-agent has a single fragment, so second-level entries are collected but
                    // never shown.
                    if (fragments.size() > 1) {
                        fragments.get(1).setBills(secondLevelBills);
                    }
                    // Only the refresh button passes 1, so the toast confirms a manual reload and
                    // not the initial one.
                    if (pos==1)
                    {
                        ToastUtils.show(InvitedActivity.this, "刷新成功");
                    }


                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invited;
    }



}
