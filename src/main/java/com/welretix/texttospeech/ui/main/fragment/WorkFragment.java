package com.welretix.texttospeech.ui.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.share.ShareSender;
import com.welretix.texttospeech.base.ui.AlertDialogHelper;
import com.welretix.texttospeech.bl.data.Song;
import com.welretix.texttospeech.bl.data.WorkRepository;
import com.welretix.texttospeech.bl.task.WorkQueueManager;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.main.SamplesActivity;
import com.welretix.texttospeech.ui.main.fragment.adapter.WorkListActions;
import com.welretix.texttospeech.ui.main.fragment.adapter.WorkListAdapter;
import com.welretix.texttospeech.ui.play.PlayActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists bundled samples (group 0) and the user's own works (group 1), reusing one adapter across
 * reloads.
 */
public class WorkFragment extends Fragment implements AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, MyApplication.DataLoadListener, WorkListActions.WorkActionListener {


    View rootView;
    ExpandableListView listView;
    WorkListAdapter adapter;
    ArrayList<Song> works;
    ArrayList<Song> samples;
    WorkHandler handler;

    boolean initialized;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        rootView = g().getLayoutInflater().inflate(R.layout.work_list,
                (ViewGroup) g().findViewById(R.id.viewpager), false);
        listView = (ExpandableListView) rootView.findViewById(R.id.exp_list);
        listView.setOnItemClickListener(this);
        listView.setOnChildClickListener(this);
        initialized = true;

        MyApplication app = MyApplication.getInstance();
        // Samples arrive asynchronously through onSamplesLoaded, possibly off the UI thread.
        app.loadData(this);

        // The handler is created after loadData, so a load that completes right away cannot post
        // to it yet.
        handler = new WorkHandler(this);
    }

    @Override
    public void n() {
        super.n();
        if (initialized) {
            reloadWorks();
        }
    }

    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        if (initialized) {
            if (isVisibleToUser) {
                // Reloads on becoming visible only when the list is still empty, so a full list is
                // not re-read on each page swipe.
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
     * Holds the fragment weakly so queued messages don't keep it alive; get() is not null-checked,
     * so a message arriving after collection would throw.
     */
    private static class WorkHandler extends Handler {

        WeakReference<WorkFragment> fragmentRef;

        public WorkHandler(WorkFragment fragment) {
            fragmentRef = new WeakReference<WorkFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            (fragmentRef.get()).reloadWorks();
        }
    }

    final void reloadWorks() {
        works = WorkRepository.getInstance(MyApplication.getInstance()).loadWorks();
        // The first load creates and attaches the adapter; later loads only swap its data, which
        // keeps the list's scroll and expansion state.
        if (adapter != null) {
            adapter.setData(works, samples);
            listView.setVisibility(View.VISIBLE);
        } else {
            adapter = new WorkListAdapter(works, samples, this, listView);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onShowWorkMenu(Song work) {
        AlertDialogHelper.showWorkMenu(g(), work);
    }

    @Override
    public void onWorkAction(Song work, int position) {
        // 0 shares the work, any other value queues it again
        if (position == 0) {
            ShareSender.getInstance(g()).share(work, null);
        } else {
            WorkQueueManager.getInstance(g()).submit(work);
        }
    }

    @Override
    public void onExport(Song work) {
        ExportActivity.start(g(), work);
    }

    @Override
    public void onDelete(Song work, int position) {
        // Ignores stale positions outside the current list, so the repository and list are not
        // changed for an index that no longer exists.
        if (position >= works.size() || position < 0) {
            return;
        }
        WorkRepository.getInstance(g()).removeWork(work);
        works.remove(position);
        // Clears the selection before rebinding so that a highlight does not move to the item that
        // slides into the deleted slot.
        adapter.setSelectedIndex(-1);
        adapter.setData(works, samples);
        works.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onSamplesLoaded(ArrayList<Song> samples) {
        // Hops to the UI thread because the loader may call back on a worker thread and adapter
        // updates must run on the main thread.
        g().runOnUiThread(new WorkListRunnable(this, samples));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        if (groupPosition == 1) {
            // Taps on works before they load, or past the end of the list, are consumed without
            // doing anything.
            if (works == null || works.size() < 0) {
                return true;
            }
            if (childPosition >= works.size())
                return true;

            PlayActivity.start(works, childPosition, g());
        } else if (groupPosition == 0) {
            // Child 4 of the samples group opens the full samples screen; any other child plays
            // that sample.
            if (childPosition == 4) {
                SamplesActivity.start(samples, g());
            } else {
                PlayActivity.start(samples, childPosition, g());
            }
        }
        return true;
    }

    @Override
    public void onShowAllSamples() {
        SamplesActivity.start(samples, g());
    }
}
