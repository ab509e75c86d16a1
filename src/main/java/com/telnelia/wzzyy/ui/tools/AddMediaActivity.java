/*
 * Lets the user pick audio from two swipeable pages, MyMusicFragment and LocalMusicFragment2,
 * under a sliding tab strip, and stops playback on whichever page is being left. The
 * ButterKnife-bound fields must be set before initViews uses them. postPicked wraps a chosen file
 * in an Mp3Info and posts it on RxBus's "refresh" tag, marked with the launching Intent's "type"
 * extra.
 */
package com.telnelia.wzzyy.ui.tools;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.fragment.LocalMusicFragment2;
import com.telnelia.wzzyy.ui.fragment.MyMusicFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;

public class AddMediaActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Order must match the fragments list, because setViewPager pairs tab titles with pages by
     * index.
     */
    String[] titles = new String[]{"我的作品", "本地音频"};
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The pager opens on the first page.
     */
    int startPage = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_media;
    }

    @Override
    protected void initViews() {
        mTitleTv.setText("作品");
        fragments.add(new MyMusicFragment());
        fragments.add(new LocalMusicFragment2());

        MainPagerAdapter mAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
        mAdapter.setPages(fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(startPage);
        mTabLayout.setViewPager(mViewPager, titles);
        // In onPageScrolled, position is the index of the leftmost visible page. Dragging from
        // page 0 toward page 1 keeps reporting 0 until page 1 settles, so page 1's player is
        // stopped during the drag. The call repeats on every scroll frame.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(position == 1){
                    ((MyMusicFragment)fragments.get(0)).stopPlaying();
                }else{
                    ((LocalMusicFragment2)fragments.get(1)).stopPlayback();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The same rule runs once more when a page becomes selected: landing on page 1
                // stops page 0, and landing on page 0 stops page 1.
                if(position == 1){
                    ((MyMusicFragment)fragments.get(0)).stopPlaying();
                }else{
                    ((LocalMusicFragment2)fragments.get(1)).stopPlayback();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.m_back_iv})
    public void onClick() {
        finish();
    }

    /** Hands a picked file to the page that opened the picker: it waits on the bus under the kind it asked for. */
    public void postPicked(String title, String url, long duration) {
        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setTitle(title);
        mp3Info.setUrl(url);
        mp3Info.setDuration(duration);
        RxEvent rxEvent = new RxEvent("update_audio");
        rxEvent.setData(mp3Info);
        // The caller's tag is read from the Intent on every call. It is null if the launching
        // Intent carried no "type" extra.
        rxEvent.setType(getIntent().getStringExtra("type"));
        RxBus.get().post("refresh", rxEvent);
    }
}
