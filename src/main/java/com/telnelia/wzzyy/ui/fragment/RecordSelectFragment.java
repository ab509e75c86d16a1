/*
 * Lists the voice recordings, lets the user preview them and passes the chosen one on.
 * onCreateView binds the views and runs loadRecordList, which queries the media store, fills
 * recordList and wires the adapter's play button to AudioPlayer. This fragment is the player's
 * prepared and completion listener, so a clip starts once it is ready and the player is released
 * when the clip ends. The next button takes the adapter's playing position as the choice, posts
 * that recording on the bus under the "refresh" tag and closes the activity.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.core.playback.AudioItemListener;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.adapter.AudioAdapter;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recordings tab of the audio picker: lists the voice recordings the media store holds (audio
 * that is neither music, ringtone, notification nor alarm sound), previews them, and hands the
 * chosen one back through the "update_audio" bus event.
 */
public class RecordSelectFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;

    /**
     * Created in loadRecordList. Its playing position doubles as the user's pick.
     */
    AudioAdapter audioAdapter;

    /**
     * The list given to the adapter; onClick looks up the adapter's playing position in it.
     */
    List<Mp3Info> recordList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_media, null);
        // Binding has to come before loadRecordList, which sets the adapter on mAudioLv.
        ButterKnife.bind(this, view);
        loadRecordList();
        return view;
    }

    private void loadRecordList() {
        // Replaces the list instead of refilling it. The adapter is made afterwards with this new
        // list, so onClick's index points into the same items the rows show.
        recordList = queryRecordings();

        audioAdapter = new AudioAdapter(getActivity());
        audioAdapter.setItems(recordList);
        audioAdapter.setListener(new AudioItemListener() {
            @Override
            public void onPlayClick(String path, boolean isPlaying) {
                // The adapter reports whether this row's clip is playing. A tap pauses a playing
                // clip; otherwise it plays the path with this fragment as listener, and onPrepared
                // then starts the sound.
                if (isPlaying) {
                    AudioPlayer.pause();
                } else {
                    AudioPlayer.play(path, RecordSelectFragment.this, RecordSelectFragment.this);
                }
            }

            @Override
            public void onItemClick(int position) {
            }
        });
        mAudioLv.setAdapter(audioAdapter);
    }

    /**
     * Recordings in the media store, newest first. Files that no longer exist are left out.
     */
    private List<Mp3Info> queryRecordings() {
        List<Mp3Info> list = new ArrayList<>();
        // Picks audio whose music, ringtone, notification and alarm flags are all 0. Only two
        // columns are asked for: the path (column 0) and the duration in milliseconds (column 1).
        // Rows come newest added first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " = ? AND " + MediaStore.Audio.Media.IS_RINGTONE + " = ? AND "
                        + MediaStore.Audio.Media.IS_NOTIFICATION + " = ? AND " + MediaStore.Audio.Media.IS_ALARM + " = ?",
                new String[]{"0", "0", "0", "0"},
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // The resolver can return null; the picker then just shows an empty list.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is gone from disk, are skipped, so the list can
                // be shorter than the cursor.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                File file = new File(path);
                Mp3Info info = new Mp3Info();
                info.setTitle(file.getName());
                info.setUrl(file.getPath());
                info.setFileName(file.getName());
                info.setCreateTime(FileUtils.getCreateTime(file.getPath()));
                info.setDuration(cursor.getLong(1));
                list.add(info);
            }
        } finally {
            // The cursor closes even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    @OnClick({R.id.m_next_tv})
    public void onClick(View v) {
        if (v.getId() == R.id.m_next_tv) {
            // The index points into recordList, the same list the adapter was given.
            int position = audioAdapter.getPlayingPosition();
            // -1 means no recording has been picked yet.
            if (position == -1) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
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
                BusMessage busMessage = new BusMessage("update_audio");
                busMessage.setMp3Info(recordList.get(position));
                // Posted under the "refresh" tag; the message name "update_audio" tells that tag's
                // listeners it carries a chosen recording. The picker activity then closes.
                RxBus.get().post("refresh", busMessage);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when the previewed clip ends; the player is released rather than kept for the
        // next tap.
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here, once the player reports the clip ready, rather than inside
        // AudioPlayer.play.
        mp.start();
    }
}
