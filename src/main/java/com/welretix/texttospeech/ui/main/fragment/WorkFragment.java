/*
 * Shows an expandable list with two groups: group 0 holds sample recordings loaded asynchronously
 * through MyApplication, and group 1 holds the user's saved works queried from TtsDataManager.
 * reloadWorks re-queries the works and pairs them with the current samples. It creates the adapter
 * on its first run and only updates it after that. It runs on resume, when the page becomes
 * visible with no works, and when the samples arrive. Adapter callbacks for modify, edit, share,
 * export and delete lead to dialogs, other screens or the data store, and child clicks start
 * playback.
 */
package com.welretix.texttospeech.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.ui.adapter.WorkExpandAdapter;
import com.telnelia.wzzyy.ui.adapter.WorkExpandableAdapter;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.play.PlayActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.welretix.texttospeech.ui.main.SamplesActivity;

import lib.base.util.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WorkFragment extends Fragment implements AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, MyApplication.SampleCallback, WorkExpandAdapter.OnWorkActionListener {


    View rootView;
    ExpandableListView listView;
    WorkExpandableAdapter adapter;
    ArrayList<MusicInfo> works;
    /**
     * Stays null until onSamplesLoaded delivers the samples; reloadWorks passes whatever is
     * current to the adapter.
     */
    ArrayList<MusicInfo> samples;
    WorkHandler handler;

    boolean initialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.work_list,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        listView = (ExpandableListView) rootView.findViewById(R.id.exp_list);
        listView.setOnItemClickListener(this);
        listView.setOnChildClickListener(this);
        initialized = true;

        MyApplication app = MyApplication.getInstance();
        // Registers this fragment as the samples callback. The callback may come from another
        // thread, which is why onSamplesLoaded moves to the UI thread.
        app.loadSamples(this);

        // The handler is created after loadSamples, so a load that completes right away cannot post
        // to it yet.
        handler = new WorkHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on each resume so works added or changed while the fragment was in the
        // background appear.
        if (initialized) {
            reloadWorks();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (initialized) {
            if (isVisibleToUser) {
                if (works == null || works.size() <= 0) {
                    reloadWorks();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive.
     */
    private static class WorkHandler extends Handler {

        WeakReference<WorkFragment> fragmentRef;

        public WorkHandler(WorkFragment fragment) {
            fragmentRef = new WeakReference<WorkFragment>(fragment);
        }

        /**
         * Any message, whatever its contents, reloads the works list.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            (fragmentRef.get()).reloadWorks();
        }
    }

    /**
     * Touches the list view, so it must run on the UI thread. The first call builds the adapter
     * with the list view and attaches it, and later calls only swap in new data.
     */
    final void reloadWorks() {
        works = TtsDataManager.getInstance(MyApplication.getInstance()).queryAll();
        if (adapter != null) {
            adapter.updateData(works, samples);
            listView.setVisibility(View.VISIBLE);
        } else {
            adapter = new WorkExpandableAdapter(works, samples, this, listView);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onModify(MusicInfo work, int position) {
        DialogUtils.showEditNoteDialog(getActivity(), work);
    }

    @Override
    public void onEdit(MusicInfo work) {
        // Opens the work's text in the synthesis screen, which starts from the saved text.
        PreferenceStore.getInstance(getActivity()).putString(TTSActivity.KEY_TTS_TEXT,
                TtsDataManager.getInstance(getActivity()).getText(work.musicId));
        startActivity(new Intent(getActivity(), TTSActivity.class));
    }

    @Override
    public void onShare(MusicInfo work, int groupPosition) {
        // Samples (group 0) already have a share link; the share helper uploads a work of group 1
        // first when it has none.
        ShareHelper.getInstance(getActivity()).share(work, getActivity());
    }

    @Override
    public void onExport(MusicInfo work) {
        // The "tts" tag tells the export screen what kind of data it receives.
        ExportActivity.startWithTtsData(getActivity(), "tts", work);
    }

    @Override
    public void onDelete(MusicInfo work, int position) {
        // Positions outside the works list are ignored; for example, position 3 with three works
        // returns without deleting.
        if (position >= works.size() || position < 0) {
            return;
        }
        // Removes the work from storage first, then from the in-memory list at the same position
        // so the two stay aligned.
        TtsDataManager.getInstance(getActivity()).delete(work);
        works.remove(position);
        // Collapses any expanded row, because the indexes after the removed one have shifted.
        adapter.setExpandedChildIndex(-1);
        adapter.updateData(works, samples);
        works.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onSamplesLoaded(ArrayList<MusicInfo> samples) {
        android.app.Activity activity = getActivity();
        // Detached from its activity, the fragment only keeps the samples; they appear on the next
        // reloadWorks, for example in onResume.
        if (activity == null) {
            this.samples = samples;
            return;
        }
        activity.runOnUiThread(new WorkListRunnable(this, samples));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        if (groupPosition == 1) {
            if (works == null || works.size() < 0) {
                return true;
            }
            // A child index past the end of the works list is consumed without starting playback.
            if (childPosition >= works.size())
                return true;

            PlayActivity.launch(works, childPosition, getActivity(), false);
        } else if (groupPosition == 0) {
            // Child 4 of the samples group opens the full samples screen; any other child plays
            // the samples starting at its index.
            if (childPosition == 4) {
                SamplesActivity.start(samples, getActivity());
            } else {
                PlayActivity.launch(samples, childPosition, getActivity(), false);
            }
        }
        // Returning true marks the click as handled on every path.
        return true;
    }

    /**
     * The "more samples" row of the samples group opens the full samples screen.
     */
    @Override
    public void onMenuDismissed() {
        SamplesActivity.start(samples, getActivity());
    }

    /**
     * Runs on the UI thread once the samples are parsed: keeps them in the fragment and rebuilds the
     * list with them.
     */
    static class WorkListRunnable implements Runnable {
        private final WorkFragment fragment;
        private final ArrayList<MusicInfo> samples;

        WorkListRunnable(WorkFragment fragment, ArrayList<MusicInfo> samples) {
            this.fragment = fragment;
            this.samples = samples;
        }

        @Override
        public void run() {
            // Samples are stored before the reload so the adapter receives them.
            fragment.samples = samples;
            fragment.reloadWorks();
        }
    }
}
