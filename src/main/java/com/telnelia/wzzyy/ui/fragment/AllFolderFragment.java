/*
 * Lets the user pick an audio file from a folder browser that starts at the external storage root.
 * Tapping a file previews it through AudioPlayer, with this fragment as both listeners: onPrepared
 * starts playback and onCompletion releases the player. The Next button reads the browser's
 * selection, builds an Mp3Info from the file's name, path, creation time and duration, posts it on
 * the "refresh" tag and closes the activity. With nothing selected it only shows a dialog.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.fileselect.FileSelectView;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.hwangjr.rxbus.RxBus;

import java.io.File;

/**
 * The all-files tab of the audio picker: browses the folders of the external storage, previews
 * the tapped audio file, and hands the chosen one back through the "update_audio" bus event.
 */
public class AllFolderFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_folder_lv)
    FileSelectView mFolderLv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_folder, null);
        ButterKnife.bind(this, view);
        mFolderLv.setOnFileSelectListener(new FileSelectView.OnFileSelectListener() {
            @Override
            public void onFileSelected(File file) {
                // Each tap starts a new preview, and this fragment receives both the prepared and
                // the completion callbacks.
                AudioPlayer.play(file.getPath(), AllFolderFragment.this, AllFolderFragment.this);
            }
        });
        mFolderLv.setRootDir(Environment.getExternalStorageDirectory());
        return view;
    }

    @OnClick({R.id.m_next_tv})
    public void onClick(View v) {
        // A null selection stops the flow at the dialog, so no event is posted and the activity
        // stays open.
        File file = mFolderLv.getSelectedFile();
        if (file == null) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle("出错了");
            dialog.setMessage("请先选择音频，然后才可以进入下一步！");
            // The button only closes the dialog, and the user stays on the picker.
            dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Mp3Info info = new Mp3Info();
            info.setTitle(file.getName());
            info.setUrl(file.getPath());
            info.setFileName(file.getName());
            info.setCreateTime(FileUtils.getCreateTime(file.getPath()));
            // The duration is read from the file here, while the download tab takes it from its
            // scan results.
            info.setDuration(AudioPlayer.getFileDuration(file.getPath()));
            BusMessage busMessage = new BusMessage("update_audio");
            busMessage.setMp3Info(info);
            RxBus.get().post("refresh", busMessage);
            getActivity().finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the player once a preview has played to its end.
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only when preparation has finished, because AudioPlayer.play was given
        // this fragment as the prepared listener.
        mp.start();
    }
}
