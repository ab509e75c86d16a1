/*
 * Lists the tracks MusicDao holds under the "ChoiceMusic" type and lets the user preview, search,
 * bulk-delete them or pick one as background music. Tapping a row hashes the file and reuses any
 * DownloadManager task with the same MD5. Otherwise it copies the file into the music directory
 * and records a new finished task. Either way the task goes to messageHandler, which opens a
 * MusicCutDialog in mode 0 or writes the track into AppSettings directly; both paths post
 * "refresh" on RxBus. The adapter shares the selectedMap instance, and deleteMode switches the two
 * bottom labels between background-music actions and delete cancel/confirm.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.Md5Util;
import app.util.SharedDataPrefs;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;
import com.telnelia.wzzyy.common.FileUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicDao;
import com.telnelia.wzzyy.dialog.MusicCutDialog;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.core.playback.CutListener;
import com.telnelia.wzzyy.ui.adapter.LocalMusicAdapter;
import com.telnelia.wzzyy.ui.bgmusic.LocalMusicActivity;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's row listener and as the preview player's completion, error and prepared
 * listener, so the adapter and MediaPlayer call back into this one object.
 */
public class LocalMusicFragment extends Fragment implements LocalMusicAdapter.OnLocalMusicActionListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener {
    private LocalMusicAdapter musicAdapter;

    @BindView(R.id.m_input_et)
    EditText mInputEt;

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    @BindView(R.id.m_left_tv)
    TextView mLeftTv;

    @BindView(R.id.m_right_tv)
    TextView mRightTv;

    /**
     * Category key passed to every MusicDao query, search and delete in this class.
     */
    String choiceType = "ChoiceMusic";

    List<LocalMusic> musicList;

    /**
     * True while rows show checkboxes; the delete, left and right buttons all branch on it.
     */
    boolean deleteMode = false;

    /**
     * Keys are list positions, not track ids, so the map is only meaningful for the musicList it
     * was built against. It is rebuilt whenever the list is reloaded after a delete or a search.
     */
    HashMap<Integer, Boolean> selectedMap = new HashMap<>();

    /**
     * Preview player, created lazily in onPlayClick; it is released and set to null after a
     * toggle-off, an error or onStop, so null means no preview exists.
     */
    MediaPlayer mediaPlayer;

    /**
     * Last task built by importAndRecord; the handler works on the task carried in the message,
     * not on this field.
     */
    DownloadTask pendingRecord;

    /**
     * Kept so onDestroy can dismiss a cut dialog that is still showing.
     */
    MusicCutDialog importDialog;

    /**
     * Position last sent to the player; onPrepared highlights it and onPlayClick compares against
     * it to toggle playback off.
     */
    private int playingIndex;

    boolean loaded = true;

    /**
     * A no-argument Handler delivers on the looper of the thread that builds the fragment, so an
     * import is applied on a later loop turn, after the click callback has returned.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                DownloadTask pendingRecord = (DownloadTask) msg.obj;
                // Mode 0 sets the background flag only when the cut dialog reports it finished;
                // the saved argument is ignored.
                if (mode == 0) {
                    importDialog = new MusicCutDialog(getActivity());
                    importDialog.setTrack(pendingRecord);
                    importDialog.setListener(new CutListener() {
                        @Override
                        public void onCutFinished(boolean saved) {
                            AppSettings.getInstance(getActivity()).setBackgroundMusic(true);
                            //通知背景音乐相关数据已变更
                            RxBus.get().post("refresh", new BusMessage("music"));
                        }
                    });
                    importDialog.show();
                } else {
                    AppSettings.getInstance(getActivity()).setBackgroundMusicName(pendingRecord.name);
                    // The path is stored as name, a semicolon, then the local path, e.g.
                    // "Song;<music dir>/Song.mp3".
                    AppSettings.getInstance(getActivity()).setBackgroundMusicPath(pendingRecord.name + ";" + pendingRecord.localPath);
                    AppSettings.getInstance(getActivity()).setBackgroundMusic(true);
                    RxBus.get().post("refresh", new BusMessage("music"));
                }
            }
        }
    };

    /**
     * Read from the arguments in onCreateView. Mode 0 selects the cut-dialog flow and any other
     * value applies the track at once; it is also forwarded to LocalMusicActivity as "type".
     */
    int mode;

    /** The framework's constructor when it recreates this fragment; the mode is in the arguments. */
    public LocalMusicFragment() {
    }

    /**
     * The mode goes into the arguments rather than a field so it is still there when the framework
     * recreates the fragment through the empty constructor.
     */
    public LocalMusicFragment(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root are not applied; the
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        ButterKnife.bind(this, view);
        // Arguments must be present here, because getInt is called on them directly.
        mode = getArguments().getInt("mode");
        // Must come after bind, because initMusicList touches the bound views.
        initMusicList();
        return view;
    }

    /**
     * An empty or null stored name hides the left button. The right label is rewritten only when a
     * name exists.
     */
    private void updateBackgroundButtons() {
        if (StringUtils.isEmpty(AppSettings.getInstance(getActivity()).getBackgroundMusicName())) {
            mLeftTv.setVisibility(View.GONE);
        } else {
            mLeftTv.setVisibility(View.VISIBLE);
            mLeftTv.setText("取消背景音乐");
            mRightTv.setText("选择本地音乐");
        }
    }

    /**
     * The task's id and md5 are both the file hash, so a later findTaskByMd5 on the same content
     * finds this record.
     */
    private void importAndRecord(LocalMusic music, String localPath, String md5) {
        pendingRecord = new DownloadTask();
        pendingRecord.md5 = md5;
        pendingRecord.id = md5;
        pendingRecord.price = ConfigManager.getInstance(getActivity()).getLocalMusicPrice();
        pendingRecord.localPath = localPath;

        pendingRecord.name = music.title;
        pendingRecord.extension = "mp3";
        pendingRecord.taskFrom = DownloadTask.SourceType.Local;
        pendingRecord.url = "";
        // Size is the byte count in megabytes to one decimal, e.g. 5,242,880 bytes gives 5242880 /
        // 1024 / 1024 = 5.0, shown as "5.0" (the separator follows the default locale).
        pendingRecord.size = String.format("%.1f", (double) music.size / 1024.0 / 1024.0);
        DownloadManager.getInstance(getActivity()).addFinishedTask(pendingRecord);
        // Saved immediately after adding, so the record persists even if the screen is closed
        // before the handler runs.
        DownloadManager.getInstance(getActivity()).saveTasks();

        // Uses the same message code 1000 that handleMessage checks, so both new and reused tasks
        // go through one path.
        Message message = new Message();
        message.what = 1000;
        message.obj = pendingRecord;
        messageHandler.sendMessage(message);
    }

    private void copyToStorage(LocalMusic music) {
        if (!new File(music.path).exists()) {
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }
        String targetMp3 = String.format("%s%s.mp3", StoragePaths.musicDirPath(), music.title);
        String md5 = Md5Util.fileMd5(music.path);

        DownloadTask task = DownloadManager.getInstance(getActivity()).findTaskByMd5(md5);
        if (task != null) {
            AppSettings.getInstance(getActivity()).setBackgroundMusicUrl(task.url);
            AppSettings.getInstance(getActivity()).setBackgroundMusicName(task.name);
            AppSettings.getInstance(getActivity()).setBackgroundMusic(true);
            RxBus.get().post("refresh", new BusMessage("music"));
            return;
        }

        boolean copied = FileUtils.copy(music.path, targetMp3);
        if (copied) {
            task = new DownloadTask();
            task.md5 = md5;
            task.id = md5;
            task.price = ConfigManager.getInstance(getActivity()).getLocalMusicPrice();
            task.localPath = targetMp3;

            task.name = music.title;
            task.extension = "mp3";
            task.taskFrom = DownloadTask.SourceType.Local;
            task.url = "";
            task.size = String.format("%.1f", (double) music.size / 1024.0 / 1024.0);
            DownloadManager.getInstance(getActivity()).addFinishedTask(task);
            DownloadManager.getInstance(getActivity()).saveTasks();

            AppSettings.getInstance(getActivity()).setBackgroundMusic(true);
            AppSettings.getInstance(getActivity()).setBackgroundMusicUrl(task.url);
            AppSettings.getInstance(getActivity()).setBackgroundMusicName(task.name);
            RxBus.get().post("refresh", new BusMessage("music"));
        } else {
            Toast.makeText(getActivity(), getString(R.string.export_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(int position, LocalMusic music) {
        // Any path containing "mgg" anywhere is turned away before the file is checked or hashed.
        if (music.path.contains("mgg")) {
            ToastUtils.show(getActivity(), "暂不支持该格式，请选择其他歌曲");
            return;
        }

        if (!new File(music.path).exists()) {
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }
        // The hash is computed on the calling thread from the file's content, so the same song
        // under another name still matches an existing task.
        String md5 = Md5Util.fileMd5(music.path);
        DownloadTask task = DownloadManager.getInstance(getActivity()).findTaskByMd5(md5);
        if (task != null) {
            // A task that still points at the shared temp mp3, or has the placeholder free-music
            // name, is renamed after this track once the track is in place at the new path. The
            // temp file is then deleted, but the task object is not saved again here.
            if (task.localPath.equals(StoragePaths.tmpMp3Path()) || task.name.equals("免费音乐")) {
                String newPath = StoragePaths.musicDirPath() + music.title + ".mp3";
                // The copy is skipped when the track already sits at the target path. If the copy
                // fails, the task keeps its old name and path and the temp file stays.
                if (newPath.equals(music.path) || FileUtils.copy(music.path, newPath)) {
                    task.name = music.title;
                    task.localPath = newPath;

                    File file = new File(StoragePaths.tmpMp3Path());
                    file.delete();
                }
            }
            // The reused task is handed to the handler whether or not it was renamed.
            Message message = new Message();
            message.what = 1000;
            message.obj = task;
            messageHandler.sendMessage(message);
            return;
        }

        String pathTemp;

        // The test matches "mp3" anywhere in the path, so a folder name containing it also takes
        // this branch and gets ".mp3" appended to the title.
        if (music.path.contains("mp3")) {
            pathTemp = String.format("%s%s.mp3", StoragePaths.musicDirPath(), music.title);
            // The copy is skipped when source and target are the same file, which would otherwise
            // be copied onto itself.
            if (pathTemp.equals(music.path)) {
                importAndRecord(music, pathTemp, md5);
                return;
            }
        } else {
            // Other formats are copied under the bare title, with no extension added.
            pathTemp = String.format("%s%s", StoragePaths.musicDirPath(), music.title);
        }

        boolean copied = FileUtils.copy(music.path, pathTemp);

        if (copied) {
            importAndRecord(music, pathTemp, md5);
            return;
        } else {
            Toast.makeText(getActivity(), "无法导入，请检查是否内存不足", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick({R.id.m_right_tv, R.id.m_delete_ll, R.id.m_search_ll, R.id.m_left_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_delete_ll:
                // This check runs before the one that enters delete mode. The first tap therefore
                // only enters the mode, and a later tap selects all rows; in the opposite order
                // one tap would do both.
                if (deleteMode && musicList.size() > 0) {//全选
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, true);
                    }
                    // Passes the same map instance the adapter already holds, then redraws the
                    // checkboxes.
                    musicAdapter.setCheckedMap(selectedMap);
                    musicAdapter.notifyDataSetChanged();
                }

                // With an empty list, delete mode is never entered.
                if (!deleteMode && musicList.size() > 0) {//进入删除模式
                    deleteMode = true;
                    mLeftTv.setVisibility(View.VISIBLE);
                    mLeftTv.setText("取消删除");
                    mRightTv.setText("确认删除");
                    musicAdapter.setSelectMode(deleteMode);
                    musicAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.m_search_ll:
                String name = mInputEt.getText().toString();
                // Replaces the list with the search result; the map is then rebuilt so each new
                // position starts unchecked.
                musicList = MusicDao.getInstance(getActivity()).searchByName(choiceType, name);
                selectedMap.clear();
                for (int i = 0; i < musicList.size(); i++) {
                    selectedMap.put(i, false);
                }
                musicAdapter.setData(musicList);
                musicAdapter.notifyDataSetChanged();
                break;
            case R.id.m_left_tv:
                // In delete mode, the left button only leaves the mode. Otherwise it clears the
                // stored background-music name and flag and tells listeners through RxBus.
                if (deleteMode) {
                    deleteMode = false;
                    updateBackgroundButtons();
                    musicAdapter.setSelectMode(deleteMode);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    AppSettings.getInstance(getActivity()).setBackgroundMusicName("");
                    AppSettings.getInstance(getActivity()).setBackgroundMusic(false);
                    RxBus.get().post("refresh", new BusMessage("music"));
                }
                break;
            case R.id.m_right_tv:
                if (deleteMode) {//删除本地音乐
                    // Positions index the current musicList; the map is reset whenever the list
                    // is replaced.
                    Iterator iterator = selectedMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iterator.next();
                        Integer i = entry.getKey();
                        if (entry.getValue()) {
                            LocalMusic music = musicList.get(i);
                            // Removes the copy in the music directory named after the title, and
                            // its ".pcm" companion, before removing the DAO row.
                            File file = new File(StoragePaths.musicDirPath() + music.title + ".mp3");
                            if (file.exists()) {
                                file.delete();
                            }
                            File pcmFile = new File(StoragePaths.musicDirPath() + music.title + ".mp3.pcm");
                            if (pcmFile.exists()) {
                                pcmFile.delete();
                            }
                            MusicDao.getInstance(getActivity()).deleteMusic(music, choiceType);
                        }
                    }
                    deleteMode = false;
                    // Leaves delete mode and reloads, then hands the adapter the new list, the
                    // cleared mode and the reset map together.
                    musicList = MusicDao.getInstance(getActivity()).queryAllMusic(choiceType);

                    //全部重置
                    selectedMap.clear();
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    musicAdapter.setData(musicList);
                    musicAdapter.setSelectMode(deleteMode);
                    musicAdapter.setCheckedMap(selectedMap);
                    musicAdapter.notifyDataSetChanged();
                    updateBackgroundButtons();
                } else {
                    Intent in = new Intent(getActivity(), LocalMusicActivity.class);
                    in.putExtra("type", mode);
                    // LocalMusicActivity is started for a result; onActivityResult reacts to its
                    // result code, not to this request code.
                    startActivityForResult(in, 1000);
                }
                break;
        }
    }

    /**
     * LocalMusicActivity answers 1000 once it imported a track: the list shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            musicList = MusicDao.getInstance(getActivity()).queryAllMusic(choiceType);
            // Each position of the reloaded list is marked unselected.
            for (int i = 0; i < musicList.size(); i++) {
                selectedMap.put(i, false);
            }
            musicAdapter.setData(musicList);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //播放完成
        if (musicAdapter != null) {
            // The player is not released here; the next onPlayClick reuses it through reset.
            musicAdapter.setSelectedPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (importDialog != null) {
            importDialog.dismiss();
        }
    }

    /**
     * Releasing and setting the field to null makes the next play create a fresh player instead of
     * reusing one in an error state.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // getString and getActivity can fail once the fragment is detached; the catch keeps a late
        // callback from crashing.
        try {
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtils.show(getActivity(), getString(R.string.play_error));
            musicAdapter.setSelectedPosition(-1);
            musicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false reports the error to MediaPlayer as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // Highlights the position recorded before prepareAsync, so the row lights up only once
        // audio actually starts.
        musicAdapter.setSelectedPosition(this.playingIndex);
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * The player is stopped if it is playing and released in any state, so a preview still
     * preparing does not start after the screen is gone.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPlayClick(int position, LocalMusic music) {
        // Before a preview, any looping state is cleared, a "stop_play" event is posted and
        // PlayerService is stopped, so only this preview plays.
        SharedDataPrefs.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new BusMessage("stop_play"));
        Intent in = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(in);
        // A second tap on the row that is playing stops and frees the player. A row that is
        // preparing or finished is started again instead.
        if (position == this.playingIndex && null != mediaPlayer && mediaPlayer.isPlaying()) {//停止播放
            musicAdapter.setSelectedPosition(-1);
            musicAdapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        this.playingIndex = position;
        try {
            // reset returns a reused player to the idle state, the only state in which
            // setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(music.path);
            // Returns at once; playback begins in onPrepared, or onError runs if the source cannot
            // be read.
            mediaPlayer.prepareAsync();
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

    void initMusicList() {
        // Without the storage write permission the DAO is not queried, and an empty list is shown.
        if (AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            musicList = MusicDao.getInstance(getActivity()).queryAllMusic(choiceType);
            for (int i = 0; i < musicList.size(); i++) {
                selectedMap.put(i, false);
            }
        } else {
            musicList = new ArrayList<>();
        }

        musicAdapter = new LocalMusicAdapter(getActivity(), this);
        musicAdapter.setData(musicList);
        musicAdapter.setCheckedMap(selectedMap);
        mMusicLv.setAdapter(musicAdapter);
        // mEmptyLl appears whenever the adapter has no rows.
        mMusicLv.setEmptyView(mEmptyLl);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied field reloads the full list; any other text waits for the search
                // button.
                if (mInputEt.getText().toString().length() == 0) {
                    musicList = MusicDao.getInstance(getActivity()).queryAllMusic(choiceType);
                    selectedMap.clear();
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    musicAdapter.setData(musicList);
                    musicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateBackgroundButtons();
    }
}
