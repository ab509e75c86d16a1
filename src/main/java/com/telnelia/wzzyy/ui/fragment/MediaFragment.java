/*
 * Lists MP3 entries from MusicScanner, previews them through the static AudioPlayer and returns
 * the chosen one to the caller. The adapter reports play taps and tracks the playing position,
 * where -1 means none. The next button then shows an error dialog, or posts an "update_audio"
 * BusMessage carrying that Mp3Info on RxBus and finishes the host activity. The fragment registers
 * with RxBus in onCreateView and unregisters in onDestroy.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.core.playback.AudioItemListener;
import com.telnelia.wzzyy.ui.adapter.AudioAdapter;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;

    AudioAdapter audioAdapter;

    /**
     * The same list instance is given to the adapter, so adapter positions index it directly.
     */
    List<Mp3Info> mp3List = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        ButterKnife.bind(this,view);
        RxBus.get().register(this);
        loadAudioList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void loadAudioList() {
        mp3List = MusicScanner.loadMp3Infos(getActivity());

        audioAdapter = new AudioAdapter(getActivity());
        audioAdapter.setItems(mp3List);
        audioAdapter.setListener(new AudioItemListener() {
            @Override
            public void onPlayClick(String path, boolean isPlaying) {
                // The adapter's isPlaying flag decides between pausing and starting this path.
                if (isPlaying) {
                    AudioPlayer.pause();
                } else {
                    playAudio(path);
                }
            }

            @Override
            public void onItemClick(int position) {
                
            }
        });
        mAudioLv.setAdapter(audioAdapter);
    }

    private void playAudio(String path) {
        // The fragment serves as both completion and prepared listener, so a track starts once
        // prepared and the player is released when it ends.
        AudioPlayer.play(path, this, this);
    }


    @OnClick({R.id.m_next_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_next_tv:
                // A position of -1 means nothing has been played yet, which blocks moving on.
                int position = audioAdapter.getPlayingPosition();
                if (position == -1) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setTitle("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Sends the entry at the playing position and closes the screen; the receiver
                    // reads it from the BusMessage.
                    Mp3Info mp3Info = mp3List.get(position);
                    BusMessage busMessage = new BusMessage("update_audio");
                    busMessage.setMp3Info(mp3Info);
                    RxBus.get().post("refresh", busMessage);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The shared player is released when a track ends.
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
