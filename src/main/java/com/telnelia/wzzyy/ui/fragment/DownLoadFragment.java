/*
 * Builds a grouped list of audio files for the picker from fixed folders under external storage,
 * scanning them synchronously while the view is created. addGroup fills groups and childLists side
 * by side, one entry per group in each. Both are handed to DownloadAdapter, which tracks the
 * selected group and child and reports play taps back here. A play tap either pauses AudioPlayer
 * or starts a new preview, with this fragment as the prepared and completion listener. Next posts
 * the Mp3Info at the selected indexes on the "refresh" tag and closes the activity.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.DownPage;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.tools.listener.DownloadPlayListener;
import com.telnelia.wzzyy.ui.adapter.DownloadAdapter;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download tab of the audio picker: audio files received through WeChat and QQ and those in
 * the phone's download folder, one group each. Next hands the chosen file back through the
 * "update_audio" bus event.
 */
public class DownLoadFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_expand_lv)
    ExpandableListView mExpandLv;

    /**
     * Created in loadGroups. onClick reads the selection from it, so it exists before Next can be
     * handled.
     */
    DownloadAdapter adapter;

    /**
     * Group headers. Each index matches the file list at the same index in childLists.
     */
    ArrayList<DownPage> groups = new ArrayList<>();

    /**
     * One list per entry of groups, in the same order, as DownloadAdapter requires.
     */
    ArrayList<List<Mp3Info>> childLists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, null);
        ButterKnife.bind(this, view);
        loadGroups();
        return view;
    }

    private void loadGroups() {
        // A group may name two folders, one under Android/data and one directly under this root,
        // and the files from both end up in the one group.
        String root = Environment.getExternalStorageDirectory().getPath();
        addGroup("微信文件", root + "/Android/data/com.tencent.mm/MicroMsg/Download", root + "/tencent/MicroMsg/Download");
        addGroup("QQ文件", root + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", root + "/tencent/QQfile_recv");
        // This group uses the public Downloads folder, resolved on its own rather than built from
        // root.
        addGroup("手机下载", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());

        // The adapter is created only after all three groups are added, so it sees both lists
        // fully built.
        adapter = new DownloadAdapter(getActivity(), groups, childLists);
        adapter.setListener(new DownloadPlayListener() {
            @Override
            public void onPlayClick(int group, int child, String url, boolean playing) {
                // The playing flag is the tapped row's state as the adapter reports it: true
                // pauses the shared player, false starts a new preview of url.
                if (playing) {
                    AudioPlayer.pause();
                } else {
                    AudioPlayer.play(url, DownLoadFragment.this, DownLoadFragment.this);
                }
            }
        });
        mExpandLv.setAdapter(adapter);
        // Every group starts expanded, including groups with a count of 0.
        for (int i = 0; i < groups.size(); i++) {
            mExpandLv.expandGroup(i);
        }
    }

    /**
     * Adds one group holding the audio files directly in any of the folders; missing folders add
     * nothing.
     */
    private void addGroup(String name, String... dirs) {
        List<Mp3Info> files = new ArrayList<>();
        for (String dir : dirs) {
            // Files are added folder by folder in the order given, then in the scanner's order.
            // The duration comes from the scan result instead of reading the file again.
            for (LocalMusic music : MusicScanner.scanFolder(new File(dir))) {
                File file = new File(music.path);
                Mp3Info info = new Mp3Info();
                info.setTitle(file.getName());
                info.setUrl(file.getPath());
                info.setFileName(file.getName());
                info.setCreateTime(FileUtils.getCreateTime(file.getPath()));
                info.setDuration(music.duration);
                files.add(info);
            }
        }
        DownPage page = new DownPage();
        page.setGroupName(name);
        // The group count is the number of files found, or 0 when every folder is missing or
        // empty.
        page.setGroupCount(files.size());
        groups.add(page);
        childLists.add(files);
    }

    @OnClick({R.id.m_next_tv})
    public void onClick() {
        int group = adapter.getSelectedGroup();
        int child = adapter.getSelectedChild();
        // -1 means no file has been picked yet.
        if (group == -1 || child == -1) {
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
            // The adapter's indexes point into childLists, which is why groups and childLists must
            // stay in the same order.
            busMessage.setMp3Info(childLists.get(group).get(child));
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
        // Playback starts only when preparation has finished, because play() was given this
        // fragment as the prepared listener.
        mp.start();
    }
}
