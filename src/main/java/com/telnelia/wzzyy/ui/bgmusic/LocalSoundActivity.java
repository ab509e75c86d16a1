/*
 * Keeps the full scan result in allSounds and shows either that list or a filtered copy. Every
 * show call stops playback first, because positions in a new list no longer match playingPosition.
 * Previews use one MediaPlayer, which is created on demand and released and set to null whenever
 * playback stops. The playing row's highlight follows the player: it is set when preparation ends
 * and cleared on completion or stop.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.ui.adapter.LocalMusicAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

/**
 * Lists the audio files on the device (scanned in the background while the loading view shows),
 * filters them by the name typed in the search box, previews one at a time, and hands the tapped
 * file back to the caller as "data" (a LocalMusic) with RESULT_OK.
 */
public class LocalSoundActivity extends BaseActivity implements LocalMusicAdapter.OnLocalMusicActionListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    TextView mTitleTv;
    EditText mInputEt;
    ListView mLocalLv;
    LinearLayout mEmptyLl;
    LinearLayout mLoadingLl;

    private LocalMusicAdapter adapter;
    /**
     * Starts empty, so a search made before the scan finishes filters an empty list rather than
     * null.
     */
    private List<LocalMusic> allSounds = new ArrayList<>();
    private MediaPlayer player;
    /**
     * -1 when nothing is playing or preparing; otherwise a position in the list currently shown.
     */
    private int playingPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_sound;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("本地音频");
        adapter = new LocalMusicAdapter(this, this);
        mLocalLv.setAdapter(adapter);
        mLoadingLl.setVisibility(View.VISIBLE);
        mEmptyLl.setVisibility(View.GONE);
        // The scan runs off the UI thread, and its result is applied on the UI thread. The result
        // is skipped if the activity is finishing, so the views of a closed screen are not
        // touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMusic> sounds = MusicScanner.scanLocalMusic(LocalSoundActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        allSounds = sounds;
                        mLoadingLl.setVisibility(View.GONE);
                        show(allSounds);
                    }
                });
            }
        }).start();
    }

    private void show(List<LocalMusic> sounds) {
        stopPlayer();
        adapter.setData(sounds);
        adapter.notifyDataSetChanged();
        // An empty list hides the ListView and shows the empty view. For example, a search with no
        // match shows the empty view even though allSounds has items.
        mEmptyLl.setVisibility(sounds.isEmpty() ? View.VISIBLE : View.GONE);
        mLocalLv.setVisibility(sounds.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The sounds whose title holds the keyword, ignoring case; an empty keyword keeps them all.
     */
    private List<LocalMusic> filter(String keyword) {
        // Returns allSounds itself rather than a copy.
        if (keyword.isEmpty()) return allSounds;
        List<LocalMusic> found = new ArrayList<>();
        // The keyword and each title are lowercased before the contains test. For example, the
        // keyword "Rain" becomes "rain" and matches the titles "rainy day" and "BRAIN". A sound
        // with no title never matches a non-empty keyword.
        String key = keyword.toLowerCase();
        for (LocalMusic sound : allSounds) {
            if (sound.title != null && sound.title.toLowerCase().contains(key)) {
                found.add(sound);
            }
        }
        return found;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                stopPlayer();
                finish();
                break;
            case R.id.m_search_ll:
                show(filter(mInputEt.getText().toString().trim()));
                break;
        }
    }

    @Override
    public void onItemClick(int position, LocalMusic music) {
        stopPlayer();
        setResult(RESULT_OK, new Intent().putExtra("data", music));
        finish();
    }

    /**
     * Tapping the sound that plays stops it; tapping another one plays that instead.
     */
    @Override
    public void onPlayClick(int position, LocalMusic music) {
        // A second tap on the row that is playing stops it. If that row is still preparing,
        // isPlaying is false, so the tap starts preparing the same file again.
        if (position == playingPosition && player != null && player.isPlaying()) {
            stopPlayer();
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        }
        playingPosition = position;
        try {
            // reset returns a reused player to the idle state, which is needed before a new
            // setDataSource on a player that already had a source.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setDataSource(music.path);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        adapter.setSelectedPosition(playingPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is kept after completion, and playingPosition stays set. Tapping the same row
        // again finds isPlaying false and replays the file.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayer();
        ToastUtils.show(this, getString(R.string.play_error));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayer();
    }
}
