/*
 * Lets the user pick an audio file, either by browsing five source pages in a tabbed ViewPager or
 * by searching the device's MediaStore by title. A search fills searchResults, which the
 * AudioAdapter list shows. The list's play buttons start or pause a preview through AudioPlayer,
 * and this activity receives the prepared and completion callbacks. The next button uses the
 * adapter's playing position as an index into searchResults, posts that item in an "update_audio"
 * BusMessage on the RxBus "refresh" tag, and closes the activity. onDestroy releases the player,
 * posts "stop_play" on the same tag, and stops PlayerService.
 */
package com.telnelia.wzzyy.ui.tools;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.core.playback.AudioItemListener;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.adapter.AudioAdapter;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.fragment.AllFolderFragment;
import com.telnelia.wzzyy.ui.fragment.DownLoadFragment;
import com.telnelia.wzzyy.ui.fragment.MediaFragment;
import com.telnelia.wzzyy.ui.fragment.RecordSelectFragment;
import com.telnelia.wzzyy.ui.fragment.WorkSelectFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    MainPagerAdapter fragmentAdapter;
    AudioAdapter audioAdapter;
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    String searchKeyword;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_search_ll)
    LinearLayout mSearchLl;
    @BindView(R.id.m_search_lv)
    ListView mSearchLv;
    @BindView(R.id.m_search_rl)
    RelativeLayout mSearchRl;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are matched to pages by position, so their order must follow the order in which
     * initView adds the fragments.
     */
    String[] tabTitles = new String[]{"媒体库", "下载库", "录音", "作品", "所有文件"};
    /**
     * Filled by searchAudioFiles and handed to the adapter after each search. The next button
     * indexes into it with the adapter's playing position.
     */
    List<Mp3Info> searchResults = new ArrayList<>();

    /**
     * Passes this activity for both listener arguments. As a result, onPrepared starts playback
     * once the file is ready, and onCompletion releases the player when the file ends.
     */
    private void playFile(String path) {
        AudioPlayer.play(path, this, this);
    }

    @Override
    protected void initView() {
        mTitleTv.setText("音频选择");
        fragments.add(new MediaFragment());
        fragments.add(new DownLoadFragment());
        fragments.add(new RecordSelectFragment());
        fragments.add(new WorkSelectFragment());
        fragments.add(new AllFolderFragment());
        fragmentAdapter = new MainPagerAdapter(getSupportFragmentManager());
        fragmentAdapter.setPages(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // With five pages, a limit of five keeps every page alive once it is created, instead of
        // recreating fragments as the user swipes away.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0);
        mSlideTab.setViewPager(mViewPager, tabTitles);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mSearchRl.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        audioAdapter = new AudioAdapter(this);
        audioAdapter.setListener(new AudioItemListener() {
            @Override
            public void onPlayClick(String url, boolean play) {
                // A true flag pauses the shared player; false starts the given url as a new
                // preview.
                if (play) {
                    AudioPlayer.pause();
                } else {
                    playFile(url);
                }
            }

            @Override
            public void onItemClick(int position) {
            }
        });
        mSearchLv.setAdapter(audioAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_audio;
    }

    // Matches are collected into searchResults; the returned list stays empty.
    public List searchAudioFiles(String keyword) {
        List audioList = new ArrayList<>();
        searchResults.clear();
        // Queries external MediaStore files whose title contains the keyword anywhere. For keyword
        // "rain" the argument becomes "%rain%", which matches a title such as "Rainy Day" because
        // SQLite LIKE ignores ASCII case. A % or _ typed by the user also acts as a wildcard.
        Cursor cursor = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Audio.Media.SIZE
                },
                MediaStore.Audio.Media.TITLE + " LIKE ?", new String[]{"%" + keyword + "%"}, null
        );
        // A null cursor leaves searchResults empty and skips the close.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // The Files query can return any kind of file, so only paths with these endings
                // are kept. The check is case-sensitive, so "song.MP3" is skipped.
                if (path.endsWith(".mp3") || path.endsWith(".aac")
                        || path.endsWith(".mov") || path.endsWith(".wav")
                        || path.endsWith(".flac") || path.endsWith(".m4a")
                        || path.endsWith(".ncm") || path.endsWith(".qmc3")
                        || path.endsWith(".qmc0")) {
                    File file = new File(path);
                    Mp3Info info = new Mp3Info();
                    // Both title and file name are set to the file's name with its extension, not
                    // to the media title the query matched on.
                    info.setTitle(file.getName());
                    info.setUrl(file.getPath());
                    info.setFileName(file.getName());
                    info.setCreateTime(FileUtils.getCreateTime(file.getPath()));
                    // Duration is read from the file itself through AudioPlayer for each match.
                    info.setDuration(AudioPlayer.getFileDuration(info.getUrl()));
                    // Results are appended to the list that was cleared when this search began.
                    searchResults.add(info);
                }
            }
            cursor.close();
        }
        return audioList;
    }

    /**
     * ButterKnife routes clicks on these three ids here, and the switch picks the branch by the
     * clicked view's id.
     */
    @OnClick({R.id.m_back_iv, R.id.m_next_tv, R.id.m_search_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_next_tv:
                // The position refers to the search list, since this activity gives the adapter
                // only searchResults.
                int playingPosition = audioAdapter.getPlayingPosition();
                // -1 means no item is playing, so nothing has been chosen; an error dialog is
                // shown instead of moving on.
                if (playingPosition == -1) {
                    ConfirmDialog dialog = new ConfirmDialog(AudioSelectActivity.this);
                    dialog.setTitle("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Mp3Info info = searchResults.get(playingPosition);
                    BusMessage busMessage = new BusMessage("update_audio");
                    busMessage.setMp3Info(info);
                    // Posted on the "refresh" tag. Subscribers to that tag decide what to do with
                    // "update_audio" and its Mp3Info.
                    RxBus.get().post("refresh", busMessage);
                    finish();
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_search_ll:
                // For example, empty input shows a toast and leaves the panel as it is. "rain"
                // shows the panel, reruns the query, and replaces the adapter's items with the new
                // results.
                searchKeyword = mInputEt.getText().toString();
                if (StringUtils.isEmpty(searchKeyword)) {
                    ToastUtils.show(AudioSelectActivity.this, "请输入搜索内容!");
                } else {
                    mSearchRl.setVisibility(View.VISIBLE);
                    searchAudioFiles(searchKeyword);
                    audioAdapter.setItems(searchResults);
                    audioAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the player after a preview finishes, so no player stays held once the sound
        // ends.
        AudioPlayer.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any preview that is still playing, then tells "refresh" subscribers to stop and
        // stops PlayerService, so playback started here does not outlive the screen.
        AudioPlayer.release();
        RxBus.get().post("refresh", new BusMessage("stop_play"));
        stopService(new Intent(this, PlayerService.class));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as the file is prepared; this is what makes playFile actually
        // produce sound.
        mp.start();
    }
}
