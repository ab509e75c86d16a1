/*
 * Shows the downloadable background-music catalog as an expandable list of groups. MusicListLoader
 * loads it off the main thread and posts back through a handler that switches between the list,
 * loading and failure views. Tapping a row starts or resumes its download; once the download has
 * finished, a tap stores the item's name as the background music and closes with result 1001, and
 * onItemOpen does the same for an item directly. The play toggle previews an item's URL through
 * one reused MediaPlayer, with playingGroup and playingChild marking the row for the adapter. Each
 * DownloadManager callback just posts to refreshHandler, so the list redraws on the main thread.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItem;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItems;
import com.telnelia.wzzyy.api.MusicListLoader;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ui.adapter.BgMusicAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class StoreMusicActivity extends Activity implements View.OnClickListener, BgMusicAdapter.OnItemActionListener, MediaPlayer.OnCompletionListener, ExpandableListView.OnChildClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, DownloadManager.Listener {
    BgMusicAdapter adapter;
    ExpandableListView expandableList;
    private TextView failTip;
    MusicListLoader musicLoader;
    /**
     * Set only by showMusicList, and onChildClick indexes into it, so it stays null until the
     * catalog loads.
     */
    ArrayList<BgMusicItems> musicItems;
    MediaPlayer mediaPlayer;
    /**
     * Stored when playback is requested, so onPrepared can mark the same row after the
     * asynchronous prepare finishes.
     */
    int playingGroup;
    int playingChild;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * Message contents are ignored: each message just redraws the list, and nothing happens while
     * no adapter exists yet.
     */
    final Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (StoreMusicActivity.this.adapter != null) {
                StoreMusicActivity.this.adapter.notifyDataSetChanged();
            }
        }
    };

    private void showMusicList(ArrayList<BgMusicItems> list) {
        this.failTip.setVisibility(View.GONE);
        this.expandableList.setVisibility(View.VISIBLE);
        this.musicItems = list;
        this.adapter = new BgMusicAdapter(this.musicItems, this, this);
        this.expandableList.setAdapter(this.adapter);
    }

    @Override
    public void onItemOpen(BgMusicItem item) {
        AppSettings.getInstance(this).setBackgroundMusicName(item.name);
        setResult(1001, new Intent());
        finish();
    }

    @Override
    public void onPlayToggle(BgMusicItem item, boolean isPause, int groupPosition, int childPosition) {
        if (isPause) {
            // A pause acts only while audio is playing; a toggle during the asynchronous prepare
            // is ignored, and the prepare still ends in onPrepared.
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.adapter.setSelectedPosition(-1, -1);
                this.adapter.notifyDataSetChanged();
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            return;
        }
        // The player is created lazily and then reset, so one instance is reused across items
        // until a pause, an error or onDestroy releases it.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        this.playingGroup = groupPosition;
        this.playingChild = childPosition;
        try {
            this.mediaPlayer.reset();
            this.mediaPlayer.setOnCompletionListener(this);
            // 3 is AudioManager.STREAM_MUSIC.
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setDataSource(item.url);
            this.mediaPlayer.prepareAsync();
            // The row is marked right away and again in onPrepared; if setDataSource throws, only
            // the stack trace is printed and the mark is left as it was.
            this.adapter.setSelectedPosition(this.playingGroup, this.playingChild);
            this.adapter.notifyDataSetChanged();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished(DownloadTask task) {
        this.refreshHandler.sendEmptyMessage(0);
    }

    void loadMusic() {
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        // Created on the main thread, so showMusicList and the visibility changes run there: what
        // 0 carries the loaded list, and what 1 shows the failure tip.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ArrayList<BgMusicItems> list = (ArrayList<BgMusicItems>) msg.obj;
                        showMusicList(list);
                        StoreMusicActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        StoreMusicActivity.this.failTip.setVisibility(View.GONE);
                        StoreMusicActivity.this.expandableList.setVisibility(View.VISIBLE);
                        return;
                    case 1:
                        StoreMusicActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        StoreMusicActivity.this.failTip.setVisibility(View.VISIBLE);
                        StoreMusicActivity.this.expandableList.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        };
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                if (StoreMusicActivity.this.musicLoader == null) {
                    StoreMusicActivity.this.musicLoader = new MusicListLoader();
                }
                // Whichever thread these callbacks run on, they only send messages, leaving all
                // view changes to the main-thread handler.
                StoreMusicActivity.this.musicLoader.loadMusicList(false, new MusicListLoader.MusicListCallback() {
                    @Override
                    public void onSuccess(ArrayList<BgMusicItems> list) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed() {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }, StoreMusicActivity.this);
                // Called right after loadMusicList returns, whatever its outcome.
                StoreMusicActivity.this.musicLoader.refreshUserMusic(StoreMusicActivity.this);
                return null;
            }
        }.execute(new Void[0]);
    }

    void initView() {
        setContentView(R.layout.activity_storemusic);
        findViewById(R.id.back).setOnClickListener(this);
        this.failTip = (TextView) findViewById(R.id.fail_tip);
        this.expandableList = (ExpandableListView) findViewById(R.id.exp_list);
    }

    @Override
    public void onInfoChanged(DownloadTask task, int what, String para1, String para2) {
        this.refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPaused(DownloadTask task) {
        this.refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        BgMusicItem item = this.musicItems.get(groupPosition).item.get(childPosition);
        // Tasks are looked up by URL, so a row that already has a task is not queued again.
        DownloadTask task = DownloadManager.getInstance(this).findTaskByUrl(item.url);
        if (task == null) {
            String musicDir = StoragePaths.musicDirPath();
            // The local file is the music directory followed directly by the item name, and the
            // click is refused when that path resolves outside the directory.
            String localPath = musicDir + item.name;
            if (!isInsideDir(musicDir, localPath)) {
                return false;
            }
            task = new DownloadTask();
            task.id = item.id;
            task.score = 0;
            task.localPath = localPath;
            task.url = item.url;
            task.name = item.name;
            task.size = item.size;
            DownloadManager.getInstance(this).addTask(task);
        } else {
            // A finished download selects the music and closes the screen; any other status is
            // handed back to startTask.
            switch (task.status) {
                case Finished:
                    AppSettings.getInstance(this).setBackgroundMusicName(item.name);
                    setResult(1001, new Intent());
                    finish();
                    break;
                default:
                    DownloadManager.getInstance(this).startTask(task);
                    break;
            }
        }
        // Always false, so the list's default child-click handling still runs.
        return false;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With dir "/m" and name
     * "../a.mp3" the target is "/a.mp3" and fails the check. "/m2/a.mp3" also fails, because the
     * separator is added and the prefix becomes "/m/". Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Result 1000 with an empty intent, distinct from the 1001 sent after a choice.
                setResult(1000, new Intent());
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(-1, -1);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadMusic();
        // The manager's single listener field now points at this activity, so its download events
        // redraw this list.
        DownloadManager.getInstance(this).listener = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            Toast.makeText(this, "播放出错，请稍候重试", 1).show();
            this.adapter.setSelectedPosition(-1, -1);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback only once the asynchronous prepare from onPlayToggle has completed.
        mp.start();
        this.adapter.setSelectedPosition(this.playingGroup, this.playingChild);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed2(DownloadTask task) {
        this.refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onProgress(DownloadTask task, float progress) {
        this.refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onQueueFull() {
        this.refreshHandler.sendEmptyMessage(0);
    }
}
