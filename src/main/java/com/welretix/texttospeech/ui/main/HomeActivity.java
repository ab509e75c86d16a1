/*
 * Hosts the two main pages, the works list and the user center, in a ViewPager with a two-button
 * tab bar and an add button that opens the text-to-speech editor. On creation it asks for storage
 * and then phone-state permission, one at a time, creates the app's working directories and may
 * create the synthesizer early. The adapter, onClick and onPageScrolled all use a fragment's index
 * in fragments as its page index: 0 is the list and 1 is the user center. Whenever a page becomes
 * current, through selection or resume, its fragment's n() is called.
 */
package com.welretix.texttospeech.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.base.c.PageTracker;
import com.welretix.texttospeech.base.ui.AlertDialogHelper;
import com.telnelia.wzzyy.config.Analytics;
import com.welretix.texttospeech.bl.e.PathUtils;
import com.welretix.texttospeech.bl.l.HelpConfig;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.ui.main.fragment.UserCenterFragment;
import com.welretix.texttospeech.ui.main.fragment.WorkFragment;
import com.welretix.texttospeech.ui.tts.TTSActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    boolean initialized = false;
    List<Fragment> fragments;

    ViewPager viewPager;
    TextView listTab, userTab;

    PageTracker pageTracker;

    int selectedPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.tabbar_list_id).setOnClickListener(this);
        findViewById(R.id.tabbar_usercenter_id).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);

        // The adapter reads this list on demand, so it must be filled before setAdapter; adding or
        // reordering entries also changes which tab maps to which page.
        fragments = new ArrayList<>();
        fragments.add(new WorkFragment());
        fragments.add(new UserCenterFragment());
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

        listTab = (TextView) findViewById(R.id.tabbar_list_id);
        userTab = (TextView) findViewById(R.id.tabbar_usercenter_id);

        requestPermissions();

        // This runs straight after requestPermissions, which only asks and does not wait for an
        // answer, so on a first launch the directories may not be creatable yet;
        // onRequestPermissionsResult calls this again once storage is granted.
        createAppDirectories();

        // The synthesizer is created ahead of first use only when the help config returns 1, and
        // the returned instance is not kept here.
        if (HelpConfig.getInstance(this).getPreloadSynthesizer() == 1) {
            SynthesizerManage.instance(this);
        }
    }

    public void createAppDirectories() {
        // PathUtils.init() is called before any path getter below is read. Each directory is
        // created with its parents only when missing, so repeat calls leave existing directories
        // as they are.
        PathUtils.init();

        File dataPath = new File(PathUtils.getDataPath());
        if (!dataPath.exists()) {
            dataPath.mkdirs();
        }

        File cachePath = new File(PathUtils.getCachePath());
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }

        File exportPath = new File(PathUtils.getExportPath());
        if (!exportPath.exists()) {
            exportPath.mkdirs();
        }

        File samplesPath = new File(PathUtils.getSamplePath());
        if(!samplesPath.exists()) {
            samplesPath.mkdirs();
        }

        File tempPath = new File(PathUtils.getTempPath());
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }

        File logPath = new File(PathUtils.getLogPath());
        if (!logPath.exists()) {
            logPath.mkdirs();
        }
    }

    public void requestPermissions() {
        // Permissions are asked for one at a time. Storage comes first, with request code 0, and
        // the method returns at once. Phone state, with code 1, is asked for only once storage is
        // already granted, either here or when the code 0 branch of onRequestPermissionsResult
        // calls back into this method.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            return;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {"android.permission.READ_PHONE_STATE"}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty grantResults, which the platform returns when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppDirectories();
                    requestPermissions();
                } else {
                    // On denial, a dialog tells the user that the app will exit; what happens when
                    // it is dismissed depends on the listener passed in.
                    AlertDialogHelper.show(this, new ExitOnPermissionDeny(this), "您禁止了某些权限，软件即将退出！");
                }
                break;

            case 1:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialogHelper.show(this, new ExitOnPhoneStateDeny(this), "您禁止了某些权限，软件即将退出！");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!initialized) {
            initialized = true;
        }

        int pageIndex = viewPager.getCurrentItem();
        if (pageIndex < fragments.size()) {
            Fragment fragment = fragments.get(pageIndex);
            fragment.n();
        }

        pageTracker = new PageTracker(this);
        pageTracker.track();

        Analytics.report(this);
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                startActivity(new Intent(this, TTSActivity.class));
                break;
            case R.id.tabbar_list_id:
                // Passing true makes the pager scroll smoothly; the tab is highlighted here at
                // once instead of waiting for onPageScrolled.
                viewPager.setCurrentItem(0, true);
                selectListTab();
                break;
            case R.id.tabbar_usercenter_id:
                viewPager.setCurrentItem(1, true);
                selectUserTab();
                break;
        }
    }

    private void selectListTab() {
        Drawable listDrawable = getResources().getDrawable(R.drawable.tabbar_list_selected);
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws a drawable that has no bounds as empty; here the bounds are the drawable's minimum
        // size.
        listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
        listTab.setCompoundDrawables(null, listDrawable, null, null);
        listTab.setTextColor(getResources().getColor(R.color.tab_selected_color));

        Drawable userDrawable = getResources().getDrawable(R.drawable.tabbar_user);
        userDrawable.setBounds(0, 0, userDrawable.getMinimumWidth(), userDrawable.getMinimumHeight());
        userTab.setCompoundDrawables(null,userDrawable, null, null);
        userTab.setTextColor(getResources().getColor(R.color.tab_noraml_color));
    }

    private void selectUserTab() {
        Drawable listDrawable = getResources().getDrawable(R.drawable.tabbar_list);
        listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
        listTab.setCompoundDrawables(null, listDrawable, null, null);
        listTab.setTextColor(getResources().getColor(R.color.tab_noraml_color));

        Drawable userDrawable = getResources().getDrawable(R.drawable.tabbar_user_selected);
        userDrawable.setBounds(0, 0, userDrawable.getMinimumWidth(), userDrawable.getMinimumHeight());
        userTab.setCompoundDrawables(null, userDrawable, null, null);
        userTab.setTextColor(getResources().getColor(R.color.tab_selected_color));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge of the viewport. During a drag from the list
        // halfway to the user center it is still 0, with an offset of 0.5, so the list tab stays
        // lit until the user page fully covers the screen.
        if (position == 0) {
            selectListTab();

        } else {
            selectUserTab();
        }
    }

    @Override
    public void onPageSelected(int position) {
        Fragment fragment = fragments.get(position);
        fragment.n();
    }
}
