package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.main.CameraActivity2;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.real.RealAnchorDetailActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * The home screen's tab bar and the pages of its home and real-anchor tabs, with the backend
 * stand-in serving banners, sample types and anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ScreenTestBase {

    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void openHome() {
        logOutLocally();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pager = home.findViewById(R.id.viewpager);
    }

    private Fragment page(int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void homePageShowsTheServedBannersAndSampleTypesAndOpensItsScreens() throws Exception {
        View homeView = page(0).getView();
        final ListView types = homeView.findViewById(R.id.m_type_lv);
        final BGABanner banner = homeView.findViewById(R.id.banner);
        final ViewPager bannerPages = (ViewPager) banner.getChildAt(0);
        waitUntil(() -> types.getAdapter().getCount() == 3
                && bannerPages.getAdapter() != null && bannerPages.getAdapter().getCount() > 0);

        // The sample types of text_sample_types.json, as the list shows them.
        List<String> typeNames = texts(types);
        assertTrue(typeNames.toString(), typeNames.contains("广告促销"));
        assertTrue(typeNames.toString(), typeNames.contains("短视频"));

        // The banner on show is the first one served; a tap opens its help page.
        View current = null;
        for (int i = 0; i < bannerPages.getChildCount(); i++) {
            View child = bannerPages.getChildAt(i);
            if (child.getWidth() > 0 && child.getLeft() == bannerPages.getScrollX()) {
                current = child;
            }
        }
        assertNotNull(current);
        tap(current);
        Intent help = nextStarted(home);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.app-host.example/app/default/help/index.html", help.getStringExtra("key_url"));

        tap(homeView.findViewById(R.id.m_tts_rl));
        assertEquals(TTSActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The camera opens once OCR is ready (the stand-in hands on to tesseract).
        final Intent[] camera = new Intent[1];
        waitUntil(() -> {
            tap(homeView.findViewById(R.id.m_carmel_rl));
            camera[0] = nextStarted(home);
            return camera[0] != null;
        });
        assertEquals(CameraActivity2.class.getName(), camera[0].getComponent().getClassName());
        assertEquals("general", camera[0].getStringExtra("contentType"));
        assertNotNull(camera[0].getStringExtra("outputFilePath"));
    }

    @Test
    public void realAnchorTabListsTheServedAnchorsAndOpensOne() throws Exception {
        tap(home.findViewById(R.id.m_real_ll));
        final Fragment real = page(2);
        final ViewPager typePager = real.getView().findViewById(R.id.viewpager);
        waitUntil(() -> typePager.getAdapter() != null);
        Fragment all = ((FragmentPagerAdapter) typePager.getAdapter()).getItem(0);
        final ListView anchors = all.getView().findViewById(R.id.m_real_lv);
        waitUntil(() -> anchors.getAdapter().getCount() > 0);

        // The "all anchors" tab lists every anchor real_anchors.json holds, by name.
        List<String> names = texts(anchors);
        assertTrue(names.toString(), names.contains("主播：林悦"));
        assertTrue(names.toString(), names.contains("主播：王哲"));

        anchors.performItemClick(anchors.getChildAt(0), 0, 0);
        Intent detail = nextStarted(home);
        assertEquals(RealAnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("real_2001", detail.getStringExtra("id"));

        RealAnchorDetailActivity screen = Robolectric.buildActivity(RealAnchorDetailActivity.class, detail).setup().get();
        assertEquals("磁性女声，十年商业配音经验，擅长广告与企业宣传片",
                ((TextView) screen.findViewById(R.id.m_intro_tv)).getText().toString());
        assertEquals("每100字80元", ((TextView) screen.findViewById(R.id.m_anchor_price_tv)).getText().toString());
    }
}
