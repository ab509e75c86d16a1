/*
 * Lists the signed-in user's works with pull-to-refresh, a per-row menu to edit, attach or delete
 * a work, and a button to add one. Loading is asynchronous. loadWorks only asks UserSessionManager
 * to request the works, and the result arrives later as an RxBus "refresh" event tagged
 * "loadworks". That event replaces the works list and feeds the adapter. Row positions from the
 * list view and the menu index straight into works, so the list must match what the adapter shows.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.cloud.CloudSyncManager;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.MoreDialog;
import com.telnelia.wzzyy.ui.adapter.WorksAdapter;
import com.telnelia.wzzyy.ui.works.AddWorksActivity;
import com.telnelia.wzzyy.ui.works.ChoiceWorkActivity;
import com.telnelia.wzzyy.ui.works.WorksDetailActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends Fragment {

    @BindView(R.id.m_works_lv)
    ListView mWorksLv;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    WorksAdapter worksAdapter;
    /**
     * A "loadworks" event replaces this list as a whole, while a deletion changes it in place.
     */
    List<CloudDetails> works = new ArrayList<>();
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    MoreDialog moreDialog;

    @OnItemClick(R.id.m_works_lv)
    public void OnItemClick(int position) {
        Intent intent = new Intent(getActivity(), WorksDetailActivity.class);
        // CloudDetails is sent as an extra, so it must be Parcelable or Serializable for this
        // putExtra overload to compile.
        intent.putExtra("works", works.get(position));
        startActivity(intent);

    }

    //加载作品
    private void loadWorks() {
        // When logged in, nothing changes here until the "loadworks" event arrives. When logged
        // out, the list is emptied at once, so works loaded earlier stop showing.
        if (UserManager.getInstance().isLogin()) {
            UserSessionManager.getInstance(getActivity()).requestWorks();
        } else {
            works.clear();
            worksAdapter.setWorks(works);
            worksAdapter.notifyDataSetChanged();
        }
    }
    //编辑作品
    private void editWorks(int position) {
        Intent intent = new Intent(getActivity(),AddWorksActivity.class);
        intent.putExtra("type","change");
        intent.putExtra("works",works.get(position));
        startActivity(intent);
    }

    //删除作品
    private void deleteWorks(int position) {
        // The delete request is sent and the row is removed locally in the same step, without
        // waiting for a reply. The id is read before remove shifts the later indices.
        String worksId = works.get(position).id;

        UserSessionManager.getInstance(getActivity()).deleteWork(worksId);
        works.remove(position);
        worksAdapter.setWorks(works);
        worksAdapter.notifyDataSetChanged();

    }

    //添加作品
    private void openChoiceWork(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChoiceWorkActivity.class);
        intent.putExtra("worksId", works.get(position).id);
        intent.putExtra("ischeck", works.get(position).ischeck);
        intent.putExtra("checkstatus", works.get(position).checkstatus);
        intent.putExtra("type", "works");
        startActivity(intent);
    }

    private void initView() {
        worksAdapter = new WorksAdapter(getActivity());
        worksAdapter.setOnItemSetListener(new WorksAdapter.OnItemSetListener() {
            @Override
            public void onItemSetClick(int position) {
                // The dialog is built once and reused, and later taps only update its position.
                // The click listener reads position from its onMoreClick argument, not from the
                // first tap.
                if (moreDialog!=null) {
                    moreDialog.setPosition(position);
                    moreDialog.show();
                }else{
                    moreDialog = new MoreDialog(getActivity());
                    moreDialog.setPosition(position);
                    moreDialog.setType("works");
                    moreDialog.setOnMoreClickListener(new MoreDialog.OnMoreClickListener() {
                        @Override
                        public void onMoreClick(String word, int position) {
                            // Any word other than "edit", "add" or "del" is ignored.
                            if (word.equals("edit")) {
                                editWorks(position);
                            } else if (word.equals("add")) {
                                openChoiceWork(position);
                            } else if (word.equals("del")) {
                                deleteWorks(position);
                            }
                        }
                    });
                    moreDialog.show();
                }
            }
        });
        mWorksLv.setAdapter(worksAdapter);
        loadWorks();

        // Only pull-down refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout1) {
                // The indicator closes after a 3000 ms delay unless a "loadworks" event closes it
                // sooner.
                refreshLayout1.finishRefresh(3000);
                // This fragment also listens on "refresh", so it gets this event too. "read_msg"
                // matches none of its branches.
                RxBus.get().post("refresh",new RxEvent("read_msg"));   //通知刷新消息
                loadWorks();
            }
        });






    }
    @OnClick(R.id.m_add_ll)
    public void onClick(View view) {
        if (view.getId() == R.id.m_add_ll) {
            // Adding a work requires login; otherwise the login prompt is shown.
            if (UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), AddWorksActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            } else {
                LoginHelper.showLogin(getActivity());
            }

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_works, null);
        ButterKnife.bind(this, view);
        // This registration is paired with the unregister in onDestroy. Binding runs first because
        // initView uses the bound views.
        RxBus.get().register(this);

        initView();

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD,tags = {
            @Tag("refresh")
    })

    public void onRefresh(RxEvent rxEvent) {
        String tag = rxEvent.tag;
        // Events on the "refresh" tag are told apart by rxEvent.tag. Tags with no branch do
        // nothing.
        if (tag.equals("loadworks")) {
            // The event's list replaces works outright, and then the pending pull-to-refresh is
            // closed.
            works = rxEvent.getWorks();
            refreshLayout.finishRefresh();
            worksAdapter.setWorks(works);
            worksAdapter.notifyDataSetChanged();
        } else if (tag.equals("userinfo")) {
            loadWorks();
        } else if (tag.equals("add_works_work"))  {
            AudioBean audioBean = rxEvent.getAudio();
            // The event's audio goes to CloudSyncManager as a work with type "works" and 0. The
            // list itself is not changed here.
            CloudSyncManager.getInstance(getActivity()).uploadWork(audioBean, "works", 0,getActivity());

        } else if (tag.equals("updatacloud")) {
            // This re-posts on "refresh" as "refresh_work". The fragment receives it but has no
            // branch for it.
            RxBus.get().post("refresh", new RxEvent("refresh_work"));
        }
    }
}
