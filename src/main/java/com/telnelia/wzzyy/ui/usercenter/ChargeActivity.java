/*
 * Fetches products in two chained requests, sorts them into three lists, and only then builds the
 * three pages. The loading view therefore stays up until both requests answer or the first one
 * fails. If the first request fails, the SVIP request is never made and all three pages get empty
 * lists. showPages is the only place where loading ends, whether the data came in full or not.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.ToastUtils;

import com.my.widget.NavigationTabStrip;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.ProductInfoLoader;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.fragment.CoinFragment;
import com.telnelia.wzzyy.ui.fragment.SvipFragment;
import com.telnelia.wzzyy.ui.fragment.VipFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值: the VIP, SVIP and coin pages under one tab strip. The extra "vip_index" (or, without
 * it, "index") picks the page shown first: 0 VIP, 1 SVIP, 2 coins. The products on sale come from
 * the server, the coin packages and VIP cards first and then the SVIP cards; the pages are built
 * once both answered, with whatever arrived.
 */
public class ChargeActivity extends BaseActivity {

    /**
     * Their order must match the pages added in showPages: VIP, then SVIP, then coins.
     */
    private static final String[] TAB_TITLES = {"VIP会员", "SVIP会员", "金币充值"};

    TextView mTitleTv;
    NavigationTabStrip mTabStrip;
    ViewPager mViewPager;
    View mLoadingLayout;

    /**
     * Filled by the callbacks and handed to the fragments; they are final so the anonymous
     * callbacks can reach them.
     */
    final ArrayList<ChargeInfo> vips = new ArrayList<>();
    final ArrayList<ChargeInfo> svips = new ArrayList<>();
    final ArrayList<ChargeInfo> coins = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.m_title_tv);
        mTabStrip = findViewById(R.id.nts_top);
        mViewPager = findViewById(R.id.viewpager);
        mLoadingLayout = findViewById(R.id.loading_layout);
        applyRootPadding(findViewById(R.id.title_layout));
        mTitleTv.setText("会员充值");
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        final ProductInfoLoader loader = new ProductInfoLoader(this);
        loader.queryProductInfo(new ProductInfoLoader.ProductCallback() {
            @Override
            public void onSuccess(List<ChargeInfo> products) {
                // productType "1" is a VIP card; the rest of this list are coin packages.
                for (ChargeInfo info : products) {
                    if ("1".equals(info.getProductType())) {
                        vips.add(info);
                    } else {
                        coins.add(info);
                    }
                }
                // Chained here rather than run in parallel, so showPages runs once per load. If
                // this second request fails, the VIP and coin pages still show what arrived, and
                // the SVIP page gets an empty list.
                loader.queryProductInfo("svip", new ProductInfoLoader.ProductCallback() {
                    @Override
                    public void onSuccess(List<ChargeInfo> products) {
                        svips.addAll(products);
                        showPages(null);
                    }

                    @Override
                    public void onFailed(String errorText) {
                        showPages(errorText);
                    }
                });
            }

            @Override
            public void onFailed(String errorText) {
                showPages(errorText);
            }
        });
    }

    /**
     * Builds the three pages on the main thread, showing the error first if a request failed.
     */
    private void showPages(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A callback may arrive after the user has left, so fragments are not built on a
                // finishing activity.
                if (isFinishing()) {
                    return;
                }
                mLoadingLayout.setVisibility(View.GONE);
                if (error != null) {
                    ToastUtils.show(ChargeActivity.this, error);
                }
                ArrayList<Fragment> pages = new ArrayList<>();
                pages.add(VipFragment.newInstance(vips));
                pages.add(SvipFragment.newInstance(svips));
                pages.add(CoinFragment.newInstance(coins));
                MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
                adapter.setPages(pages);
                // A limit equal to the page count keeps every created page alive while the user
                // swipes.
                mViewPager.setOffscreenPageLimit(pages.size());
                mViewPager.setAdapter(adapter);
                mTabStrip.setTitles(TAB_TITLES);
                // "vip_index" wins when present; "index" is read only as its default, and 0 is
                // used when neither is set.
                int index = getIntent().getIntExtra("vip_index", getIntent().getIntExtra("index", 0));
                // Clamped to valid pages: index 5 becomes min(5, 2) = 2, the coin page, and -1
                // becomes 0, the VIP page.
                mTabStrip.setViewPager(mViewPager, Math.max(0, Math.min(index, pages.size() - 1)));
            }
        });
    }
}
