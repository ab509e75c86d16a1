/*
 * Lets the user pick one locally stored work to add to a collection identified by worksId. For
 * "works" or "addWorks", initData runs loadWorks, which fetches the collection's cloud entries and
 * marks matching local works in checkedMap. For other page types, checkedMap comes from the "map"
 * extra. Both routes post message 1000, whose handler loads the current user's works, drops those
 * marked true and shows the rest. The adapter's confirm callback records selectedPosition, and the
 * sure button submits that work, posts RxBus "refresh" events chosen by pageType and isCheck, then
 * finishes.
 */
package com.telnelia.wzzyy.ui.works;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApiClient;
import com.telnelia.wzzyy.SoundCloneManager.session.UserSessionManager;
import com.telnelia.wzzyy.ui.adapter.WorkAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;

/**
 * 选择作品
 */
public class ChoiceWorkActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_work_lv)
    ListView mWorkLv;

    /**
     * Filtered list shown by the adapter; selectedPosition indexes into this filtered list, not
     * the raw query result.
     */
    ArrayList<AudioBean> workItems;

    WorkAdapter workAdapter;
    List<CloudDetails> cloudDetailsList = new ArrayList<>();

    /**
     * -1 means nothing chosen yet; the sure button refuses to submit until the adapter confirms a
     * position.
     */
    int selectedPosition = -1;
    /**
     * Keyed by local workId; a true value marks a work already in the collection, which the
     * handler hides, while absent or false entries keep the work.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    /**
     * Filled from intent extras in initData; worksId is the collection id passed to both API
     * calls.
     */
    String pageType,isCheck,checkStatus, worksId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_work;
    }

    /**
     * Built during field initialisation, so it uses the looper of the thread constructing the
     * activity; both loading routes post message 1000 here instead of touching the list directly.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                workItems = WorkDao.getInstance(ChoiceWorkActivity.this).queryWorks(UserManager.getInstance().userId);
                // 过滤掉已在作品集中的作品
                for (int i = 0; i < workItems.size(); i++) {
                    // The null check comes first because unboxing a missing Boolean would throw.
                    if (checkedMap.get(workItems.get(i).workId) != null) {
                        if (checkedMap.get(workItems.get(i).workId)) {
                            // Removing shifts the next item into index i, so i-- makes the loop
                            // check that slot again; e.g. workIds [5,7,9] with {7:true} removes 7
                            // at index 1, steps back to 0, then keeps 9 at index 1.
                            workItems.remove(i);
                            i--;
                        }
                    }
                }

                workAdapter = new WorkAdapter(ChoiceWorkActivity.this);
                workAdapter.setData(workItems);
                // The adapter only reports a position here; submission waits for the sure button.
                workAdapter.setConfirmListener(new AlertHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(int position) {
                        selectedPosition = position;
                    }
                });
                mWorkLv.setAdapter(workAdapter);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 1000 message so the list is not rebuilt after the activity is destroyed.
        handler.removeMessages(1000);
    }

    @OnClick({R.id.m_back_iv, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_sure_tv:
                if(selectedPosition == -1){
                    ToastUtils.show(this,"请选择要添加到作品集的作品");
                }else {
                    submitSelectedWork();
                }

                break;
        }
    }

    /**
     * 提交选择的作品
     */
    private void submitSelectedWork() {
        // workNo is turned into a String by concatenation with an empty string.
        new WorkApiClient(this).submitWork(worksId,
                workItems.get(selectedPosition).workNo + "", new AlertHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // After a successful add, the stored "works_time" is reset to 0 and the
                        // session manager's data is cleared.
                        SharedDataPrefs.put(ChoiceWorkActivity.this, "works_time", 0L);
                        UserSessionManager.getInstance(ChoiceWorkActivity.this).clearSession();
                        // "works" reopens HomeActivity on index 1 and posts a work_index event,
                        // "details" posts only refresh_work, and any other page type posts nothing
                        // here.
                        if (pageType.equals("works")) {
                            Intent intent = new Intent();
                            intent.setClass(ChoiceWorkActivity.this, HomeActivity.class);
                            intent.putExtra("index", 1);
                            RxEvent rxEvent = new RxEvent("work_index");
                            rxEvent.index = 1;
                            RxBus.get().post("refresh", rxEvent);
                            startActivity(intent);
                        } else if (pageType.equals("details")) {
                            RxBus.get().post("refresh", new RxEvent("refresh_work"));
                        }

                        // Only when the ischeck extra is "1" and the chosen work's status is not 1
                        // is an add_works_work event posted, carrying the collection id and the
                        // chosen bean.
                        if (isCheck.equals("1")) {
                            if (workItems.get(selectedPosition).status != 1) {
                                RxEvent event = new RxEvent("add_works_work");
                                event.worksId = worksId;
                                event.setAudioBean(workItems.get(selectedPosition));
                                RxBus.get().post("refresh", event);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {

                    }

                    @Override
                    public void onFailed(String code, String msg) {
                         // Here this is the anonymous callback, not the activity, and it is what
                         // gets passed to the error handler.
                         AlertHelper.ErrorHandler.handle(this,code,msg);
                    }
                });
    }

    @Override
    protected void initData() {
        mTitleTv.setText("选择作品");
        pageType = getIntent().getStringExtra("type");
        worksId = getIntent().getStringExtra("worksId");
        isCheck = getIntent().getStringExtra("ischeck");
        checkStatus = getIntent().getStringExtra("checkstatus");
        // The two collection page types compute the already-added set from the server, while every
        // other type expects it ready-made in the intent.
        if (pageType.equals("works") || pageType.equals("addWorks")) {
            loadWorks();
        } else {
            // Unchecked cast; the "map" extra must hold a HashMap<Integer, Boolean>.
            checkedMap = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("map");
            handler.sendEmptyMessage(1000);
        }

    }


    /**
     * 加载作品
     */
    private void loadWorks() {
        new WorkApiClient(this).fetchWorks(worksId, new AlertHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Data data = new Gson().fromJson(result, Data.class);
                // Appends to cloudDetailsList without clearing it first.
                cloudDetailsList.addAll(data.data);
                for (int j = 0; j < cloudDetailsList.size(); j++) {
                    // Each cloud entry id is looked up as a local AudioBean; entries with no local
                    // copy are skipped and so never hidden.
                    AudioBean audio = WorkDao.getInstance(ChoiceWorkActivity.this).findByCloudId(cloudDetailsList.get(j).id);
                    if (audio != null) {
                        checkedMap.put(audio.workId, true);
                    }

                }
                // Posted only after the marking loop finishes, so the handler filters against the
                // complete map.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String code, String msg) {
                AlertHelper.ErrorHandler.handle(this,code,msg);
            }
        });
    }
}
