/*
 * Hosts a tabbed pager of background-music categories, with one MusicFragment per category.
 * onCreateView reads the type argument and calls setupPager, which loads the list on an AsyncTask;
 * the success callback hands the list to dataHandler, which builds the pages, tab titles and
 * adapter on the main looper. DownloadManager keeps a single listener, so the selected page
 * registers itself on each page change. Page 0 does so after a delay if no page change came first.
 * A page change also posts stop_play_music to end any preview, and the no-music button turns
 * background music off.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItems;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.MusicListLoader;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.hwangjr.rxbus.RxBus;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class OnlineFragment extends Fragment implements OnTabSelectListener {

    @BindView(R.id.slidetab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    MusicListLoader listRepository;
    /**
     * Parallel to pages: tabTitles[i] names the tab shown for pages.get(i).
     */
    String tabTitles[];
    ArrayList<Fragment> pages = new ArrayList<>();
    int fragmentType;
    /**
     * Set on the first page change so that the delayed page-0 registration in dataHandler does not
     * take the listener from a page the user already chose.
     */
    boolean pageSelected=false;

    /** The framework's constructor when it recreates this fragment; the type is in the arguments. */
    public OnlineFragment(){
    }

    /**
     * The type is passed on to every MusicFragment, where 0 selects the cut dialog for applying a
     * track.
     */
    public OnlineFragment(int type){
        Bundle args=new Bundle();
        args.putInt("type",type);
        setArguments(args);
    }

    private void setupPager(){
        loadMusicList();
        mTabLayout.setOnTabSelectListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The cast holds because dataHandler fills pages only with MusicFragment
                // instances.
                pageSelected=true;
                ((MusicFragment)pages.get(i)).registerDownloadListener();
                RxBus.get().post("refresh",new BusMessage("stop_play_music"));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_online,null);
        ButterKnife.bind(this,view);
        // The fragment must carry arguments here, as the int constructor sets them, or
        // getArguments returns null.
        fragmentType=getArguments().getInt("type");
        setupPager();
        return view;
    }

    @SuppressLint("HandlerLeak")
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 获取背景音乐
            if (msg.what == 1) {
                ArrayList<BgMusicItems> items = (ArrayList<BgMusicItems>) msg.obj;
                // A null or empty result leaves the existing pages and tabs as they are.
                if(items!=null&&items.size()>0){
                    tabTitles=new String[items.size()];
                    pages.clear();
                    for (int i = 0; i < items.size(); i++) {
                        pages.add(MusicFragment.newInstance(items.get(i).item, items.get(i).typeid,fragmentType));
                        tabTitles[i]=items.get(i).typename;
                    }
                    // The load can finish after the fragment leaves, so views and the child
                    // fragment manager are touched only while it is added.
                    if(!isAdded()) {
                        return;
                    }
                    MainPagerAdapter adapter=new MainPagerAdapter(getChildFragmentManager());
                    adapter.setPages(pages);
                    mViewPager.setAdapter(adapter);
                    mViewPager.setCurrentItem(0);
                    mTabLayout.setViewPager(mViewPager,tabTitles);
                    // After 500 ms page 0 registers as the download listener, unless a page change
                    // has already registered another page.
                    dataHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!pageSelected){
                                ((MusicFragment)pages.get(0)).registerDownloadListener();
                            }
                        }
                    },500);
                }
            }
        }
    };

    private void loadMusicList(){

        // The loader runs off the main thread, and its result reaches the views only through
        // dataHandler; onFailed does nothing, so the pager stays empty.
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... voids) {
                if(listRepository==null){
                    listRepository=new MusicListLoader();
                }
                listRepository.loadMusicList(false,new MusicListLoader.MusicListCallback() {
                    @Override
                    public void onSuccess(ArrayList<BgMusicItems> itemList) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = itemList;
                        dataHandler.sendMessage(msg);

                    }

                    @Override
                    public void onFailed() {

                    }
                },getActivity());
                return null;
            }
        }.execute();


    }

    @Override
    public void onTabSelect(int i) {
    }

    @Override
    public void onTabReselect(int i) {
    }

    @OnClick(R.id.m_no_music_tv)
    public void onClick(View view){
        if(view.getId()==R.id.m_no_music_tv){
            AppSettings.getInstance(getActivity()).setBackgroundMusicName("");
            AppSettings.getInstance(getActivity()).setBackgroundMusic(false);
            RxBus.get().post("refresh",new BusMessage("music"));
        }
    }
}
