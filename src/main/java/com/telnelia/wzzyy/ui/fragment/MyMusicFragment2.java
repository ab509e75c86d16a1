/*
 * Lists the user's own works through MyWorkAdapter, previews one at a time with a single
 * MediaPlayer field, and returns a tapped row's index to the calling activity. The view is built
 * in onCreate and onCreateView only returns it. Play taps stop background playback first, then
 * prepare asynchronously. onPrepared starts the audio and marks the row, while completion, errors
 * and onStop clear the mark or free the player. onClick handles the back and tip view ids.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import app.util.SharedDataPrefs;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.ui.adapter.MyWorkAdapter;
import com.hwangjr.rxbus.RxBus;

import java.io.IOException;

/**
 * All three player listeners and the adapter's play callback share the single mediaPlayer field;
 * row taps arrive through AdapterView's onItemClick.
 */
public class MyMusicFragment2 extends Fragment implements View.OnClickListener,
        MyWorkAdapter.MyWorkPlayListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        AdapterView.OnItemClickListener {
    public static final int RESULT_SONG_PICKED = 10008;
    /**
     * Starts at 0; unlike LocalMusicFragment2, stopPlayback leaves it unchanged.
     */
    private int playingIndex;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreate runs before this callback, so rootView is already built.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building views here relies on getActivity(), which is non-null by onCreate because the
        // fragment is attached first.
        initView();
    }

    LinearLayout emptyView;
    private MyWorkAdapter adapter;

    View rootView;

    void initView() {
        // The viewpager serves only to supply layout params; with attachToRoot false, the fragment
        // manager attaches the view. If no view has that id, inflation proceeds without a parent.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_my_music, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        rootView.findViewById(R.id.tips).setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.m_music_lv);
        emptyView = (LinearLayout) rootView.findViewById(R.id.m_empty_ll);
        adapter = new MyWorkAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Row taps go to onItemClick (pick), while play taps reach onPlayClick through the
        // adapter.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // A player that is still preparing is not released here; onStop frees it when the
                // activity stops.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    //停止正在播放的音频
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                getActivity().finish();
                break;
            case R.id.tip:
                // Shows a single-button dialog with no title and a fixed message.
                DialogUtils.showSingleButtonDialog(getContext(), null, "您可以通过“QQ音乐”下载音乐到本地。");
        }
    }

    MediaPlayer mediaPlayer;

    /**
     * Same order as in the local list: it clears "loop_index", posts "stop_play" and stops
     * PlayerService, and only then toggles or switches the preview. Tapping the row that is
     * playing stops and frees the player, and any other row resets it and prepares that row's
     * path.
     */
    @Override
    public void onPlayClick(LocalMusic localMusic, int position) {
        SharedDataPrefs.remove(MyApplication.getContext(), "loop_index");
        RxBus.get().post("refresh", new BusMessage("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);

        //开始播放音频
        if (position == playingIndex) {
            //点击的音频正好是正在播放的音频
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                //重置 播放图标
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                //停止正在播放的音频
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        }
        // Created lazily and reused; reset() below returns it to idle before the new source is
        // set.
        if (mediaPlayer == null) {
            //实例化音频播放器
            mediaPlayer = new MediaPlayer();
        }
        //设置当前播放的位置
        playingIndex = position;
        // Exceptions are only printed; onPrepared never fires, so no row is marked.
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
            mediaPlayer.setDataSource(localMusic.path);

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
        // Only a playing player is stopped; playingIndex is kept, so tapping that row again starts
        // it afresh because mediaPlayer is null.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // playingIndex was set before prepareAsync, so the mark lands on the tapped row.
        adapter.setPlayingPosition(playingIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Keeps the player allocated; a later tap on the same row replays it because isPlaying is
        // false.
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false also triggers onCompletion. The try keeps getString or the toast from
        // crashing a detached fragment.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(getActivity(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the player when the screen stops, whether it is playing or still preparing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The player is not touched here; finishing the activity leads to onStop, which frees it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT_SONG_PICKED, intent);

        getActivity().finish();
    }

}
