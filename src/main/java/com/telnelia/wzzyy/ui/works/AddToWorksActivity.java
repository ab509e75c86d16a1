/*
 * Lists the user's work collections so that the item whose id arrives as the "workId" extra can be
 * added to one of them. The list comes from UserSessionManager's cache, or, when that is null,
 * from a "loadworks" event received over RxBus. Tapping a row asks for confirmation and then calls
 * WorkApiClient.addWork. On success the screen requests the works again, opens HomeActivity with
 * index 1 and closes itself. Each row's settings action opens one shared MoreDialog to edit, fill
 * or delete that collection.
 */
package com.telnelia.wzzyy.ui.works;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.MoreDialog;
import com.telnelia.wzzyy.dialog.MessageDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApiClient;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;
import com.telnelia.wzzyy.ui.adapter.WorksAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.util.SharedDataPrefs;

public class AddToWorksActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.m_works_lv)
    ListView mWorksLv;
    WorksAdapter adapter;
    /**
     * Created on the first settings tap and reused after that, so its type and click listener are
     * set only once and later taps just change the position.
     */
    MoreDialog moreDialog;
    /**
     * Id of the item being added, read from the launching intent. It is used both for the API call
     * and for the local WorkDao lookup.
     */
    String workId;
    /**
     * Collection chosen in the list. It is set before the confirmation dialog shows, and addWork
     * reads it when the user confirms.
     */
    String selectedWorkId;
    /**
     * Shared with the adapter and with deleteWork, which removes entries from it in place.
     */
    List<CloudDetails> works;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_works;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("添加到作品集");

        // Registration is paired with the unregister in onDestroy, and between the two the
        // "refresh" subscriber below receives events.
        RxBus.get().register(this);

        workId = getIntent().getStringExtra("workId");

        adapter = new WorksAdapter(this);
        adapter.setOnItemSetListener(new WorksAdapter.OnItemSetListener() {
            @Override
            public void onItemSetClick(int position) {
                if(moreDialog!=null){
                    moreDialog.setPosition(position);
                    moreDialog.show();
                }else{
                    moreDialog = new MoreDialog(AddToWorksActivity.this);
                    moreDialog.setPosition(position);
                    moreDialog.setType("works");
                    moreDialog.setOnMoreClickListener(new MoreDialog.OnMoreClickListener() {
                        @Override
                        public void onMoreClick(String action, int position) {
                            // Action strings coming from MoreDialog: "edit" opens the editor,
                            // "add" picks items for the collection, and "del" removes it. Any
                            // other string is ignored.
                            if(action.equals("edit")){
                                startEditWork(position);
                            }else if(action.equals("add")){
                                openChoiceWork(position);
                            }else if(action.equals("del")){
                                deleteWork(position);
                            }
                        }
                    });
                    moreDialog.show();
                }
            }
        });
        mWorksLv.setAdapter(adapter);

        loadWorks();

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The refresh indicator closes after 3000 ms whatever happens, because loadWorks
                // may only start a request whose result arrives later as an event.
                refreshlayout.finishRefresh(3000);
                loadWorks();
            }
        });
    }

    @OnClick({R.id.m_back_iv,R.id.m_add_ll})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_ll:
                Intent intent = new Intent(AddToWorksActivity.this,AddWorksActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RxEvent rxEvent){
        if(rxEvent.tag.equals("loadworks")) {
            this.works = rxEvent.getData();
            adapter.setWorks(this.works);
            adapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.m_works_lv)
    public void OnItemClick(int position){
        selectedWorkId = works.get(position).id;
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("提示");
        messageDialog.setMessage("确定是否添加到该作品集");
        messageDialog.setNegativeButton("取消", null);
        messageDialog.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWorkToCollection(position);
            }
        });
        messageDialog.show();
    }

    /**
     * A null cache triggers requestWorks and leaves the adapter unchanged. The rows then appear
     * only when a "loadworks" event reaches onRefresh.
     */
    private void loadWorks() {
        this.works = UserSessionManager.getInstance(AddToWorksActivity.this).getWorks();
        if(this.works == null){
            UserSessionManager.getInstance(AddToWorksActivity.this).requestWorks();
        }else{
            adapter.setWorks(this.works);
            adapter.notifyDataSetChanged();
        }
    }
    private void addWorkToCollection(int position) {
        showLoading("添加中...");

        // Looked up before the request so that the success handler can check the item's status and
        // pass the item on in the follow-up event.
        AudioBean audioBean = WorkDao.getInstance(AddToWorksActivity.this).findById(workId);
        WorkApiClient workApiClient = new WorkApiClient(AddToWorksActivity.this);
        workApiClient.addWork(selectedWorkId, workId, new ResultCallback() {

            @Override
            public void onSuccess(String msg) {
                hideLoading();
                // Stores 0 as a long under "works_time" before the works are requested again.
                SharedDataPrefs.put(AddToWorksActivity.this,"works_time",0L);
                UserSessionManager.getInstance(AddToWorksActivity.this).requestWorks();

                Intent intent  = new Intent();
                intent.setClass(AddToWorksActivity.this,HomeActivity.class);
                intent.putExtra("index",1);
                // Posts index 1 on the bus in addition to the intent extra, so subscribers on the
                // "refresh" tag also switch to that index.
                RxEvent rxEvent = new RxEvent("work_index");
                rxEvent.index = 1;
                RxBus.get().post("refresh",rxEvent);

                startActivity(intent);
                // The "add_works_work" event is sent only when the chosen collection's ischeck is
                // "1" and the local item's status is not 1. The collection's id and the item
                // travel with the event.
                if(works.get(position).ischeck.equals("1")
                        && audioBean.status !=1) {
                    RxEvent rxEvent_ = new RxEvent("add_works_work");
                    rxEvent_.worksId = selectedWorkId;
                    rxEvent_.setAudioBean(audioBean);
                    RxBus.get().post("refresh", rxEvent_);
                }
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
            }
            @Override
            public void onFailed(String code, String msg) {
                // Passes the anonymous callback itself as the first argument, together with the
                // server code and message.
                ErrorHandler.handle(this, code, msg);
            }

        });
    }
    private void openChoiceWork(int position){
        Intent intent = new Intent();
        intent.setClass(AddToWorksActivity.this, ChoiceWorkActivity.class);
        // Hands the collection's id, ischeck and checkstatus to ChoiceWorkActivity, with type
        // "addWorks" to mark this mode.
        intent.putExtra("worksId",works.get(position).id);
        intent.putExtra("ischeck",works.get(position).ischeck);
        intent.putExtra("checkstatus",works.get(position).checkstatus);
        intent.putExtra("type","addWorks");
        startActivity(intent);
    }
    private void deleteWork(int position){
        // The id is read before the entry is removed from the local list. The session manager and
        // the adapter are then brought into line with the shortened list.
        UserSessionManager.getInstance(this).removeWork(this.works.get(position).id);
        this.works.remove(position);

        adapter.setWorks(this.works);
        adapter.notifyDataSetChanged();
    }

    private void startEditWork(int position){
        Intent intent = new Intent(AddToWorksActivity.this,AddWorksActivity.class);
        intent.putExtra("type", "change");
        // The whole CloudDetails object goes into the intent, and the type "change" marks the
        // editor as editing rather than adding.
        intent.putExtra("works",this.works.get(position));
        startActivity(intent);
    }
}
