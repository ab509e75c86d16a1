/*
 * Shows the anchors of one type, which newInstance passes as the "type" argument, and opens
 * RealAnchorDetailActivity on a row tap. The full anchor list is shared through RealAnchorManager.
 * The first page that needs it downloads it with AnchorDetailApi, tags every anchor with type "0"
 * as well, and stores it; later pages filter the cache. Both paths set anchors and send 1001 so
 * that updateHandler pushes them into the adapter. Previews use the static AudioPlayer, which is
 * released on completion, on page reset and on destroy.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.api.AnchorDetailApi;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ui.adapter.RealAnchorAdapter;
import com.telnelia.wzzyy.ui.real.RealAnchorDetailActivity;
import com.google.gson.Gson;

import java.util.List;

public class RealAnchorListFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, AdapterView.OnItemClickListener {
    ListView listView;
    String type;
    RealAnchorAdapter adapter;

    /**
     * Null until the cache is read or the download succeeds. onItemClick indexes it by row
     * position, matching the order handed to the adapter.
     */
    private List<AnchorDetails.AnchorsBean> anchors;
    /**
     * Runs on the looper of the thread that created the fragment, and reads anchors when the
     * message is delivered.
     */
    Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    adapter.setAnchors(anchors);
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_real_list, null);
        listView = contentView.findViewById(R.id.m_real_lv);
        initData();
        return contentView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Frees the player as soon as a preview ends.
        AudioPlayer.release();
    }


    private void playPreview(String url) {
        // This fragment is both the prepared and the completion listener: onPrepared starts
        // playback and onCompletion releases it.
        AudioPlayer.play(url, this, this);
    }

    private void loadAnchors() {
        // 加载主播配置
        AnchorDetailApi api = new AnchorDetailApi(getActivity());
        api.getAnchorDetail(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                AnchorDetails details = new Gson().fromJson(result, AnchorDetails.class);
                String typeStr;
                for (int i = 0; i < details.getAnchors().size(); i++) {
                    // For example, an anchor of type "3" becomes "0,3", so it carries the
                    // all-anchors type "0" besides its own.
                    typeStr = "0" + "," + details.getAnchors().get(i).getAnchor().getType();
                    details.getAnchors().get(i).getAnchor().setType(typeStr);
                }
                // Stored for every page, so pages created later take the cached branch in
                // initData.
                RealAnchorManager.instance().setAnchorDetails(details);
                anchors = RealAnchorManager.instance().getAnchorsByType(type);
                updateHandler.sendEmptyMessage(1001);
            }

            // On failure, anchors stays null and the list stays empty.
            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    private void initData() {
        if (getArguments() != null) {
            // Without arguments, type stays null and that null is passed to getAnchorsByType.
            type = getArguments().getString("type");
        }
        AnchorDetails anchorsDetail = RealAnchorManager.instance().getAnchors();
        if (anchorsDetail == null || anchorsDetail.getAnchors() == null) {
            // 加载主播配置
            loadAnchors();
        } else {
            anchors = RealAnchorManager.instance().getAnchorsByType(type);
            updateHandler.sendEmptyMessage(1001);
        }
        // The 1001 sent above is only handled after initData returns, so adapter is set by the
        // time updateHandler uses it.
        adapter = new RealAnchorAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public static RealAnchorListFragment newInstance(String type) {
        RealAnchorListFragment fragment = new RealAnchorListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void resetSelection() {
        if (adapter != null) {
            // -1 clears the highlighted row.
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        AudioPlayer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateHandler.removeCallbacksAndMessages(null);
        AudioPlayer.release();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        intent.putExtra("id", anchors.get(position).getAnchor().getId());
        startActivity(intent);
    }
}
