/*
 * Shows a horizontal, snapping card gallery above a two-page pager, one page for each membership
 * level. Loading is chained: the VIP-type cards from the first query are collected, then a second
 * "svip" query fills the SVIP list. showPages runs once, after that second query or after either
 * failure. It builds both pages from whatever the two lists hold at that moment, so a first
 * failure leaves both lists empty and a second failure leaves only SVIP empty. The pager then
 * drives the tab strip and scrolls the gallery to the matching card.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.ProductInfoLoader;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.ui.adapter.GalleryAdapter;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.my.widget.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership purchase as a page: a gallery of the VIP and SVIP cards above the VIP and SVIP
 * purchase pages, switched by a tab strip. The gallery follows the page shown. The cards on sale
 * come from the server, the VIP cards first and then the SVIP cards; the pages are built once both
 * answered, with whatever arrived.
 */
public class ChargeFragment extends Fragment {

    @BindView(R.id.recycler)
    RecyclerView mVipRv;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Indexed like the pages and the gallery cards: 0 VIP, 1 SVIP.
     */
    String[] tabTitles = {"VIP会员", "SVIP会员"};

    /**
     * Filled only by the loader callbacks, and read once when the pages are built.
     */
    final ArrayList<ChargeInfo> vips = new ArrayList<>();
    final ArrayList<ChargeInfo> svips = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge, null);
        ButterKnife.bind(this, view);
        // The gallery is set up before loading so it shows while the queries run. The pager has no
        // adapter until showPages.
        initGallery();
        loadProducts();
        return view;
    }

    private void initGallery() {
        GalleryAdapter galleryAdapter = new GalleryAdapter(getActivity());
        // The labels are the tab titles, so card i belongs to page i.
        galleryAdapter.setLabels(tabTitles);
        mVipRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mVipRv.setAdapter(galleryAdapter);
        // Snapping makes a fling stop on one whole card at a time.
        new PagerSnapHelper().attachToRecyclerView(mVipRv);
    }

    private void loadProducts() {
        final ProductInfoLoader loader = new ProductInfoLoader(getActivity());
        loader.queryProductInfo(new ProductInfoLoader.ProductCallback() {
            @Override
            public void onSuccess(List<ChargeInfo> products) {
                // productType "1" is a VIP card; the coin packages in this list are not shown here.
                for (ChargeInfo info : products) {
                    if ("1".equals(info.getProductType())) {
                        vips.add(info);
                    }
                }
                // The SVIP query starts only after the first one succeeded, so a first failure
                // never asks for SVIP cards.
                loader.queryProductInfo("svip", new ProductInfoLoader.ProductCallback() {
                    @Override
                    public void onSuccess(List<ChargeInfo> products) {
                        // Every returned product is taken as an SVIP card, with no type filter.
                        svips.addAll(products);
                        // A null error means no toast is shown.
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
                // The pages are still built, with nothing added to either list by this load.
                showPages(errorText);
            }
        });
    }

    /**
     * Builds the pages on the main thread, showing the error first if a request failed. Nothing
     * is built once the fragment has left its activity.
     */
    private void showPages(final String error) {
        // Posting to the view's queue runs the work on the main thread, whatever thread the loader
        // calls back on.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive after the fragment is detached, and getActivity and
                // getChildFragmentManager need an attached host.
                if (!isAdded()) {
                    return;
                }
                if (error != null) {
                    ToastUtils.show(getActivity(), error);
                }
                ArrayList<Fragment> pages = new ArrayList<>();
                pages.add(VipFragment.newInstance(vips));
                pages.add(SvipFragment.newInstance(svips));
                MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
                adapter.setPages(pages);
                mViewPager.setAdapter(adapter);
                tab.setTitles(tabTitles);
                // Page 0 (VIP) is selected first, which matches the gallery's first card.
                tab.setViewPager(mViewPager, 0);
                // A selected page scrolls the gallery to the card with the same index. Only this
                // direction is wired, so scrolling the gallery does not change the page.
                mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        mVipRv.smoothScrollToPosition(position);
                    }
                });
            }
        });
    }
}
