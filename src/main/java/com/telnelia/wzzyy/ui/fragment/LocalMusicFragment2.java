/*
 * Lists the songs found by MusicScanner and lets the user either preview one or pick one, which
 * closes the hosting AddMediaActivity. Previews share a single MediaPlayer held in a field. A play
 * tap first stops the app's background playback and then prepares the player asynchronously.
 * onPrepared starts the audio and marks the row, while completion and errors clear the mark and
 * onStop frees the player. playingIndex links the player to the adapter's highlighted row.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.SharedDataPrefs;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.ui.adapter.LocalMusicAdapter;
import com.telnelia.wzzyy.ui.tools.AddMediaActivity;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.hwangjr.rxbus.RxBus;

import java.io.IOException;
import java.util.List;

/**
 * Lists scanned local songs and plays one inline as a preview; tapping a row returns that row's
 * index to the hosting activity as the picked song, and posts the song on the bus.
 */
public class LocalMusicFragment2 extends Fragment implements LocalMusicAdapter.OnLocalMusicActionListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Result code handed to setResult on a pick; MyMusicFragment2 declares the same value and the
     * same "audioId" extra.
     */
    public static final int RESULT_SONG_PICKED = 10008;
    /**
     * Row whose audio the player holds or is preparing; it starts at 0 as an int default and only
     * stopPlayback sets it to -1.
     */
    private int playingIndex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the layout_ attributes of the XML root are not applied against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_sd_music, null);
        RxBus.get().register(this);
        initViews(rootView);
        return rootView;
    }

    LinearLayout emptyView, loadingView;
    ListView listView;
    private LocalMusicAdapter adapter;
    List<LocalMusic> songs;

    private void initViews(View view) {
        loadingView = (LinearLayout) view.findViewById(R.id.m_loading_ll);
        listView = (ListView) view.findViewById(R.id.m_local_lv);
        emptyView = (LinearLayout) view.findViewById(R.id.m_empty_ll);
        // The scan runs synchronously inside onCreateView, and row positions index into this list.
        songs = MusicScanner.scanLocalMusic(getActivity());
        adapter = new LocalMusicAdapter(getActivity(), this);
        adapter.setData(songs);
        listView.setAdapter(adapter);
        // When the scan finds nothing, the ListView hides itself and shows emptyView.
        listView.setEmptyView(emptyView);
    }

    /**
     * Sends the row index back as "audioId", hands title, path and duration to postPicked, then
     * finishes; the cast throws ClassCastException if the host is not an AddMediaActivity.
     */
    @Override
    public void onItemClick(int position, LocalMusic localMusic) {
        Intent intent = new Intent();
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT_SONG_PICKED, intent);
        ((AddMediaActivity) getActivity()).postPicked(localMusic.title, localMusic.path, localMusic.duration);

        getActivity().finish();
    }

    MediaPlayer mediaPlayer;

    /**
     * Clearing "loop_index", posting "stop_play" under the "refresh" tag and stopping
     * PlayerService keep the preview from overlapping other playback. Example: while row 3 plays,
     * tapping 3 stops and frees the player, but tapping 5 resets it and prepares row 5's path. If
     * row 3 is still preparing, isPlaying is false, so a second tap restarts preparation.
     */
    @Override
    public void onPlayClick(int position, LocalMusic localMusic) {
        String path = localMusic.path;
        SharedDataPrefs.remove(MyApplication.getContext(), "loop_index");
        RxBus.get().post("refresh", new BusMessage("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);

        //开始播放音频
        if (position == playingIndex) {
            //点击的音频正好是正在播放的音频
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                //重置 播放图标
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
                //停止正在播放的音频
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        }
        // The player is created lazily and then reused; reset() below returns it to idle so a new
        // source can be set even mid-playback.
        if (mediaPlayer == null) {
            //实例化音频播放器
            mediaPlayer = new MediaPlayer();
        }
        //设置当前播放的位置
        playingIndex = position;
        // Failures are only printed; onPrepared then never fires, so no row is marked even though
        // playingIndex has moved.
        try {

            //重置播放器
            mediaPlayer.reset();

            //设置播放完成的监听器
            mediaPlayer.setOnCompletionListener(this);
            //设置播放的类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            //设置播放过程中异常的监听器
            mediaPlayer.setOnErrorListener(this);

            //设置音频播放准备工作后的监听器
            mediaPlayer.setOnPreparedListener(this);

            //设置音频资源
            mediaPlayer.setDataSource(path);

            //准备音频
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

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Acts only while audio is playing; a player that is still preparing is left alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            // -1 matches no row, so the next tap on any row starts playback instead of toggling it
            // off.
            playingIndex = -1;
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached only through prepareAsync, so start() runs once the source is ready.
        mp.start();
        adapter.setSelectedPosition(playingIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is kept, not freed; isPlaying is now false, so tapping the same row replays
        // it from the start.
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion. The try stops a detached fragment,
     * where getString can throw, from crashing the callback.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(getActivity(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the player if it is playing and frees it in any state.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Nulling the field makes the next play tap build a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
