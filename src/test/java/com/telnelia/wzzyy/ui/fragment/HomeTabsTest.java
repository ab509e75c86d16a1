/*
 * Opens HomeActivity as a guest before each test and reaches its tab pages through the main
 * ViewPager's adapter. The home tests wait for the served sample types and banner pages to load,
 * then follow each tap to the activity it starts and check the intent's target and extras. The
 * photo test carries the flow through the camera, album picker, crop and recognition screens, each
 * built from the intent the previous one started, until the read text is stored for the editor.
 * The anchor test waits for the nested type pager and its list, then opens one anchor's detail
 * screen. A depth-first view search finds picker widgets that have no id used here.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.telnelia.wzzyy.ui.main.CameraActivity2;
import com.telnelia.wzzyy.ui.main.CropActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.main.RecognitionActivity;
import com.telnelia.wzzyy.ui.real.RealAnchorDetailActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import app.util.SharedDataPrefs;

import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * The home screen's tab bar and the pages of its home and real-anchor tabs, with the backend
 * stand-in serving banners, sample types and anchors, and the home page's photo reading.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ScreenTestBase {

    /**
     * Rebuilt by openHome before each test; page and the tests read screens and started intents
     * through it.
     */
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void openHome() {
        // Logged out first so every test opens the home screen as a guest.
        logOutLocally();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pager = home.findViewById(R.id.viewpager);
    }

    private Fragment page(int index) {
        // The tests use index 0 for the home page and 2 for the real-anchor page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void homePageShowsTheServedBannersAndSampleTypesAndOpensItsScreens() throws Exception {
        View homeView = page(0).getView();
        final ListView types = homeView.findViewById(R.id.m_type_lv);
        final BGABanner banner = homeView.findViewById(R.id.banner);
        // The banner's first child is its inner ViewPager, whose adapter holds the served banner
        // pages.
        final ViewPager bannerPages = (ViewPager) banner.getChildAt(0);
        // Three sample types must be listed, and the banner pager must have an adapter with at
        // least one page, before anything is read or tapped.
        waitUntil(() -> types.getAdapter().getCount() == 3
                && bannerPages.getAdapter() != null && bannerPages.getAdapter().getCount() > 0);

        // The sample types of text_sample_types.json, as the list shows them.
        List<String> typeNames = texts(types);
        assertTrue(typeNames.toString(), typeNames.contains("广告促销"));
        assertTrue(typeNames.toString(), typeNames.contains("短视频"));

        // The banner on show is the first one served; a tap opens its help page.
        View current = null;
        // The page on show is the laid-out child whose left edge equals the pager's scroll offset;
        // a child of zero width has not been laid out and is skipped.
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
        // The banner tap passes its target page to HelpActivity in the key_url extra.
        assertEquals("http://www.app-host.example/app/default/help/index.html", help.getStringExtra("key_url"));

        tap(homeView.findViewById(R.id.m_tts_rl));
        assertEquals(TTSActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The camera opens once OCR is ready (the stand-in hands on to tesseract).
        final Intent[] camera = new Intent[1];
        // The tap is repeated inside the wait because a tap made before OCR is ready starts
        // nothing; a null from nextStarted means nothing has been started yet.
        waitUntil(() -> {
            tap(homeView.findViewById(R.id.m_carmel_rl));
            camera[0] = nextStarted(home);
            return camera[0] != null;
        });
        assertEquals(CameraActivity2.class.getName(), camera[0].getComponent().getClassName());
        // The camera is asked for general content and must be given a path to write its photo to.
        assertEquals("general", camera[0].getStringExtra("contentType"));
        assertNotNull(camera[0].getStringExtra("outputFilePath"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the crop screen draws the picture, as the app's start does
    public void photoReadingReadsAPictureFromTheAlbumIntoTheEditor() throws Exception {
        // A page with printed words among the pictures on the device.
        File picture = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "page.png");
        // FFmpeg draws GOOD MORNING in black on a white 1000x300 frame and writes a single PNG
        // frame; a return of 0 means success.
        assertEquals(0, FFmpeg.execute(new String[]{"-y", "-f", "lavfi", "-i", "color=white:s=1000x300", "-vf",
                "drawtext=text='GOOD MORNING':fontsize=90:fontcolor=black:x=60:y=100", "-frames:v", "1",
                picture.getPath()}));
        // The storage permission is granted before the album opens, so the picker is not refused
        // access to the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        // 首页 → 拍照朗读 (once OCR is ready) → album → the picture → 完成.
        View homeView = page(0).getView();
        final Intent[] camera = new Intent[1];
        waitUntil(() -> {
            tap(homeView.findViewById(R.id.m_carmel_rl));
            camera[0] = nextStarted(home);
            return camera[0] != null;
        });
        CameraActivity2 shooter = Robolectric.buildActivity(CameraActivity2.class, camera[0]).setup().get();
        tap(shooter.findViewById(R.id.album_button));
        Intent album = nextStarted(shooter);
        assertEquals(PickerActivity.class.getName(), screenOf(album));
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, album).setup().get();
        View pickerView = picker.findViewById(android.R.id.content);
        // The picker's grid is found by type rather than id, taking the first GridView under the
        // content view.
        GridView grid = (GridView) find(pickerView, v -> v instanceof GridView);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matched by absolute path, since the grid can list other pictures on the device.
            if (((Media) grid.getAdapter().getItem(i)).path.equals(picture.getAbsolutePath())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        // The done button is found by its text, which counts one picked picture out of one
        // allowed.
        tap(find(pickerView, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("完成(1/1)")));
        // Robolectric does not deliver the picker's result by itself, so its result code and
        // intent are passed to the camera activity, which then starts the crop screen.
        shadowOf(shooter).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The crop screen takes the whole page; tesseract reads it and the text goes to the editor.
        Intent crop = nextStarted(shooter);
        assertEquals(CropActivity.class.getName(), screenOf(crop));
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        tap(cropper.findViewById(R.id.m_confirm_iv));
        final Intent[] read = new Intent[1];
        // Recognition finishes after the confirm tap returns, so the wait keeps polling for the
        // started intent and stores it once it appears.
        waitUntil(() -> (read[0] = nextStarted(cropper)) != null);
        assertEquals(RecognitionActivity.class.getName(), screenOf(read[0]));
        // The whole page is cropped, so the recognised text must be exactly the drawn words.
        assertEquals("GOOD MORNING", read[0].getStringExtra("word"));
        RecognitionActivity result = Robolectric.buildActivity(RecognitionActivity.class, read[0]).setup().get();
        tap(result.findViewById(R.id.m_make_tv));
        assertEquals(HomeActivity.class.getName(), screenOf(nextStarted(result)));
        // Tapping make stores the text under the cache key and returns to the home screen, as the
        // text extraction screen does.
        assertEquals("GOOD MORNING", SharedDataPrefs.get(context, "cache", ""));
    }

    /** The first view under root, depth first, that matches. */
    private static View find(View root, Predicate<View> match) {
        // The root is tested before its children, so an outer match wins over an inner one.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in order, each subtree completely before the next child.
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither the root nor any of its descendants matches, including a leaf view
        // that fails the test.
        return null;
    }

    @Test
    public void realAnchorTabListsTheServedAnchorsAndOpensOne() throws Exception {
        // Tapping the tab item switches the main pager to the real-anchor page before its fragment
        // is read.
        tap(home.findViewById(R.id.m_real_ll));
        final Fragment real = page(2);
        final ViewPager typePager = real.getView().findViewById(R.id.viewpager);
        // The nested type pager has no adapter until the anchor types are set, so the test waits
        // for one.
        waitUntil(() -> typePager.getAdapter() != null);
        Fragment all = ((FragmentPagerAdapter) typePager.getAdapter()).getItem(0);
        final ListView anchors = all.getView().findViewById(R.id.m_real_lv);
        waitUntil(() -> anchors.getAdapter().getCount() > 0);

        // The "all anchors" tab lists every anchor real_anchors.json holds, by name.
        List<String> names = texts(anchors);
        assertTrue(names.toString(), names.contains("主播：林悦"));
        assertTrue(names.toString(), names.contains("主播：王哲"));

        // Row 0 is expected to be the anchor whose id is real_2001, which the detail intent must
        // carry.
        anchors.performItemClick(anchors.getChildAt(0), 0, 0);
        Intent detail = nextStarted(home);
        assertEquals(RealAnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("real_2001", detail.getStringExtra("id"));

        RealAnchorDetailActivity screen = Robolectric.buildActivity(RealAnchorDetailActivity.class, detail).setup().get();
        assertEquals("磁性女声，十年商业配音经验，擅长广告与企业宣传片",
                ((TextView) screen.findViewById(R.id.m_intro_tv)).getText().toString());
        // The detail screen shows the anchor's intro and price text exactly as served.
        assertEquals("每100字80元", ((TextView) screen.findViewById(R.id.m_anchor_price_tv)).getText().toString());
    }
}
