/*
 * Shows the works stored by TtsDataManager as a list, previews them through one AudioTrackPlayer,
 * and hands a tapped work to AddMediaActivity. A play tap from MyWorkAdapter2 either toggles the
 * current row or switches to another row. Switching while audio plays pauses first and leaves the
 * open to playHandler through MSG_PLAY. The player's callbacks feed playingPosition back to the
 * adapter so the playing row is highlighted, with -1 meaning no row. onResume reloads the list. A
 * row tap converts the work to WAV, returns its index as the activity result, and finishes the
 * host.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.ui.adapter.MyWorkAdapter2;
import com.telnelia.wzzyy.ui.tools.AddMediaActivity;
import com.hwangjr.rxbus.RxBus;

import app.player.AudioTrackPlayer;
import app.util.PcmConverter;
import app.player.PlayerListener;
import com.media.common.util.StringUtils;
import audio.source.RandomAccessAudioSource;

import java.io.File;

/**
 * Lists saved audio items, plays them in place with one AudioTrackPlayer, and on a row tap returns
 * the chosen index to the host activity as its result and posts the work on the bus.
 */
public class MyMusicFragment extends Fragment implements MyWorkAdapter2.OnWorkPlayListener, PlayerListener, android.widget.AdapterView.OnItemClickListener {

    private com.telnelia.wzzyy.ui.adapter.MyWorkAdapter2 adapter;
    /**
     * onItemClick indexes this list with the ListView position, so it has to stay in the order the
     * adapter shows.
     */
    private java.util.ArrayList<MusicInfo> musicItems = new java.util.ArrayList();
    LinearLayout emptyLayout;
    private ListView musicList;
    private AudioTrackPlayer player;
    private static final String KEY_DATA_LIST = "key_data_list";
    public static final int MSG_PLAY = 1003;
    public static final int RESULT_AUDIO_SELECTED = 10009;
    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY) {
                // coverUrl is used as the audio path only when it is a non-empty file path that
                // exists; otherwise genre is played.
                if (!StringUtils.isNotEmpty(MyMusicFragment.this.currentItem.coverUrl) || !FileUtils.isFilePath(MyMusicFragment.this.currentItem.coverUrl)
                        || !new File(MyMusicFragment.this.currentItem.coverUrl).exists()) {
                    MyMusicFragment.this.playPath = MyMusicFragment.this.currentItem.genre;
                } else {
                    MyMusicFragment.this.playPath = MyMusicFragment.this.currentItem.coverUrl;
                }
                try {
                    RandomAccessAudioSource audioSource = new RandomAccessAudioSource(MyMusicFragment.this.playPath, 16000, 1, 16);
                    audioSource.setStartOffset(0);
                    MyMusicFragment.this.player.open(audioSource);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(MyMusicFragment.this.getActivity(), "播放错误", 1);
                    toast.show();
                }
                // Cleared after success and after failure alike, so onErrorDetail clears the
                // highlight again for any later error.
                MyMusicFragment.this.waitingToPlay = false;
            }
        }
    };
    /**
     * Set only between pausing an old item and the queued MSG_PLAY that opens the new one; while
     * it is set, onErrorDetail keeps playingPosition.
     */
    private boolean waitingToPlay = false;
    MusicInfo currentItem;
    private String playPath = null;
    /**
     * The adapter row now playing or paused, or -1 for none; compared with the tapped row to
     * choose between toggling and switching.
     */
    private int playingPosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_music, null);
        // Registered here and unregistered in onDestroy.
        RxBus.get().register(this);
        musicList = view.findViewById(R.id.m_music_lv);
        emptyLayout = view.findViewById(R.id.m_empty_ll);
        musicList.setOnItemClickListener(this);
        view.findViewById(R.id.tips).setVisibility(View.GONE);
        musicItems = TtsDataManager.getInstance(getActivity()).queryAll();
        // An empty store shows emptyLayout and leaves adapter null, because the adapter is only
        // created in the non-empty branch.
        if (musicItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            musicList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            musicList.setVisibility(View.VISIBLE);
            adapter = new com.telnelia.wzzyy.ui.adapter.MyWorkAdapter2(musicItems, this, getActivity());
            musicList.setAdapter(adapter);
            musicList.setEmptyView(emptyLayout);
        }
        // One player serves every row, and this fragment receives all of its callbacks.
        player = new AudioTrackPlayer();
        player.setListener(this);
        return view;
    }

    @Override
    public void onPlayClick(MusicInfo workItem, int position) {
        // Cancels a MSG_PLAY still queued from an earlier tap, so one tap leads to at most one
        // queued open.
        playHandler.removeMessages(MSG_PLAY);
        currentItem = workItem;
        // Same row tapped again: pause it when it is playing, otherwise open it again with start
        // offset 0.
        if (playingPosition == position) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                // Unlike the handler, a coverUrl that is a file path but is missing on disk
                // changes nothing here, so playPath keeps the value from the last play.
                if (!StringUtils.isNotEmpty(workItem.coverUrl) || !FileUtils.isFilePath(workItem.coverUrl)) {
                    playPath = workItem.genre;
                } else if (new File(workItem.coverUrl).exists()) {
                    playPath = workItem.coverUrl;
                }
                playingPosition = position;
                try {
                    RandomAccessAudioSource audioSource = new RandomAccessAudioSource(playPath, 16000, 1, 16);
                    audioSource.setStartOffset(0);
                    player.open(audioSource);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(getActivity(), "播放错误", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        } else {
            // The new position is recorded first so that onOpened highlights the new row.
            playingPosition = position;
            if (player.isPlaying()) {
                // playback of the new item starts from the queued MSG_PLAY after the pause
                waitingToPlay = true;
                // MSG_PLAY is queued after the pause so the new item starts and waitingToPlay is
                // cleared.
                player.pause();
                playHandler.sendEmptyMessage(MSG_PLAY);
            } else {
                // Nothing is playing, so the open is queued without a pause.
                playHandler.sendEmptyMessage(MSG_PLAY);
            }
        }
    }

    @Override
    public void onOpening() {
    }

    @Override
    public void onOpened() {
        adapter.setPlayingPosition(playingPosition);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onBufferUpdate() {
    }

    @Override
    public void onErrorDetail(int i, String s) {
        // While a switch is pending, the new playingPosition is kept; otherwise the highlight is
        // cleared.
        if (!waitingToPlay) {
            playingPosition = -1;
            adapter.setPlayingPosition(playingPosition);
        }
    }

    @Override
    public void onFinished() {
        // Clearing to -1 means a later tap on the same row takes the switching branch and queues
        // MSG_PLAY.
        playingPosition = -1;
        adapter.setPlayingPosition(playingPosition);
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onSeeked() {
    }

    @Override
    public void onResume2() {
    }

    /**
     * Reloads from TtsDataManager. The adapter gets the new list only when it is non-empty and the
     * adapter exists, so an empty result leaves the adapter's old rows in place but hides the
     * ListView.
     */
    private void refreshList() {
        musicItems = TtsDataManager.getInstance(getActivity()).queryAll();
        if (musicItems != null && musicItems.size() > 0 && adapter != null) {
            adapter.setWorks(musicItems);
        }
        if (musicItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            musicList.setVisibility(View.GONE);
        } else {
            // Visibility is only switched back when the ListView is not already shown.
            if (!musicList.isShown()) {
                emptyLayout.setVisibility(View.GONE);
                musicList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Acts only while audio plays, so a paused item keeps its highlight.
     */
    public void stopPlaying() {
        if (player.isPlaying()) {
            player.stop();
            playingPosition = -1;
            adapter.setPlayingPosition(playingPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the audio along with the view; playingPosition is not reset here.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position goes back as audioId with result code RESULT_AUDIO_SELECTED before the
        // host is finished.
        Intent intent = new Intent();
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT_AUDIO_SELECTED, intent);
        // Works are 16 kHz mono 16-bit PCM; the page reads media files, so it gets the voice as WAV,
        // named after the work's own row so that the page's history tells works apart.
        MusicInfo work = musicItems.get(position);
        // For example, musicId 42 gives tmpDirPath() + "picked_work_42.wav". The conversion reads
        // genre, never coverUrl.
        String wav = StoragePaths.tmpDirPath() + "picked_work_" + work.musicId + ".wav";
        PcmConverter.convert(work.genre, wav, 16000, 1, 16);
        ((AddMediaActivity) getActivity()).postPicked(work.lyricName, wav, (long) work.durationMs);
        getActivity().finish();
    }
}
