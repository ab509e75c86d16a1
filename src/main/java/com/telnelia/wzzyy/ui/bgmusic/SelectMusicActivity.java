/*
 * Hosts two pages of background-music choices, an online list at pager index 0 and a local list at
 * index 1, both given the "type" extra from the launching intent. Tab clicks and swipes both go
 * through updateTabs, so the highlighted label follows the pager. The activity registers with
 * RxBus in initData and unregisters in onDestroy. Leaving by back press or the back icon posts
 * "no_selete_music" on the "refresh" tag, and a "music" action on that tag closes the activity.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.fragment.LocalMusicFragment;
import com.telnelia.wzzyy.ui.fragment.OnlineFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SelectMusicActivity extends BaseActivity {

    @BindView(R.id.m_native_tv)

    TextView mNativeTv;
    @BindView(R.id.m_online_tv)
    TextView mOnlineTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Read from the intent's "type" extra, defaulting to 0 when the extra is absent, and passed
     * unchanged to both page fragments.
     */
    int musicType;
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Position 0 gives the online label the rect_white_19 background with theme-colored text and
     * leaves the native label bare with white text; position 1 swaps them. It then moves the
     * pager, whose onPageSelected calls back here with the same position, so the repeat paints the
     * same state.
     */
    private void updateTabs(int position) {
        int nativeBackground = 0;
        mOnlineTv.setBackgroundResource(position == 0 ? R.drawable.rect_white_19 : 0);
        int nativeColor = R.color.theme_color;
        mOnlineTv.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.theme_color : R.color.white));
        if (position == 1) {
            nativeBackground = R.drawable.rect_white_19;
        }
        mNativeTv.setBackgroundResource(nativeBackground);
        if (position != 1) {
            nativeColor = R.color.white;
        }
        mNativeTv.setTextColor(ContextCompat.getColor(this, nativeColor));
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectbgmusic;
    }

    @Override
    protected void initData() {
        RxBus.get().register(this);
        musicType = getIntent().getIntExtra("type", 0);
        // Order matters: index 0 must stay the online page and index 1 the local page, to match
        // updateTabs and the tab clicks.
        fragments.add(new OnlineFragment(musicType));
        fragments.add(new LocalMusicFragment(musicType));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPagerAdapter.setPages(fragments);
        mViewPager.setAdapter(mainPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

        });
    }



    @Override
    public void onBackPressed() {
        // This activity also receives its own "refresh" post, but onRefresh finishes only on
        // "music", so it is not finished twice.
        RxBus.get().post("refresh", new BusMessage("no_selete_music"));
        finish();
    }
    @OnClick({R.id.m_back_iv, R.id.m_native_tv, R.id.m_online_tv})
    public void onViewClicked(View view) {
        // The back icon exits like a back press; the native label selects page 1 and the online
        // label selects page 0.
        int id = view.getId();
        if (id != R.id.m_back_iv) {
            if (id != R.id.m_native_tv) {
                if (id == R.id.m_online_tv) {
                    updateTabs(0);
                }
            } else {
                updateTabs(1);
            }
            return;
        }
        RxBus.get().post("refresh", new BusMessage("no_selete_music"));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage busMessage) {
        // Another subscriber's "music" action closes this picker; any other action on the tag is
        // ignored.
        if (busMessage.action.equals("music")) {
            finish();
        }
    }
}
