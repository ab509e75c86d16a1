/*
 * Shows the user's orders from ManageRealTtsErpApi in a pull-to-refresh list and opens a detail
 * screen for a tapped row. initViews registers on RxBus, wires the adapter and refresh listener,
 * and loads only when UserManager reports a login. loadOrders replaces realInfoList with the
 * parsed reply and posts message 1000, so the adapter is updated by the handler rather than inside
 * the network callback. RxBus events tagged "refresh" can reload, start the refresh animation or
 * prompt a login, and onDestroy undoes the registration and drops pending messages.
 */
package com.telnelia.wzzyy.ui.real;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.api.ManageRealTtsErpApi;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.ui.adapter.OrderAdapter;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_real_lv)
    ListView mRealLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    OrderAdapter adapter;
    List<RealInfo> realInfoList = new ArrayList<>();
    /**
     * The handler takes the looper of the thread that builds the activity, so message 1000 runs
     * there and hands the current realInfoList to the adapter before redrawing; returning false
     * lets Handler's own empty handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                adapter.setData(realInfoList);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @OnClick(R.id.m_back_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in initViews, and removing all messages stops
        // a late message 1000 from updating the adapter of a finished activity.
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @OnItemClick(R.id.m_real_lv)
    public void onItemClick(int position) {
        // The tapped position is looked up in realInfoList, the list the handler gives the
        // adapter, and the order travels under the "realInfo" key.
        Intent intent = new Intent();
        intent.setClass(this, OrderDetailsActivity.class);
        intent.putExtra("realInfo", realInfoList.get(position));
        startActivity(intent);
    }

    /**
     * Only events posted with the "refresh" tag arrive, on the main thread; the event's own tag
     * field then picks the action, and any other value does nothing.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        String action = event.tag;
        if (action.equals("login")) {
            loadOrders();

        } else if (action.equals("work_refresh")) {
            // autoRefresh plays the pull-down animation and fires the OnRefreshListener from
            // initViews, which loads only for a logged-in user.
            refreshLayout.autoRefresh();

        } else if (action.equals("is_real_login")) {
            // A logged-in user gets no dialog; otherwise confirming hands off to LoginHelper and
            // cancelling just closes it.
            if (!UserManager.getInstance().isLogin()) {
                ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(this, "", "请在登录后查看真人配音订单", getString(R.string.login_btn), getString(R.string.cancel));
                confirmDialog3.setListener(new ConfirmDialog3.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        LoginHelper.login(OrderActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog3.show();
            }
        }
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);
        mTitleTv.setText("真人订单");

        adapter = new OrderAdapter(this);
        adapter.setListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onAudition(RealInfo realInfo) {
            }

            @Override
            public void onExport(RealInfo realInfo) {
                ExportActivity.start(OrderActivity.this, "real", realInfo);
            }
        });
        mRealLv.setAdapter(adapter);
        // The empty layout shows whenever the adapter has no rows, including before the first load
        // and for a logged-out user.
        mRealLv.setEmptyView(mEmptyLl);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The indicator closes after a fixed 3000 ms whether or not the request has
                // returned.
                refreshLayout.finishRefresh(3000);
                loadIfLoggedIn();
            }
        });

        // A logged-out user sees only the empty view until a "login" event triggers loadOrders.
        loadIfLoggedIn();
    }

    private void loadIfLoggedIn() {
        if (UserManager.getInstance().isLogin()) {
            loadOrders();
        }
    }

    private void loadOrders() {
        ManageRealTtsErpApi realOrderRequest = new ManageRealTtsErpApi(this);
        realOrderRequest.requestRealTtsErp("1", new RealInfo(), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The whole list is replaced by the order field of the parsed Data, not merged,
                // and message 1000 then pushes it to the adapter.
                Gson gson = new Gson();
                Data data = gson.fromJson(response, Data.class);
                realInfoList = data.order;
                handler.sendEmptyMessage(1000);
            }

            // This single-argument failure is ignored; the two-argument form passes code and
            // message to ErrorHandler.
            @Override
            public void onFailed(String code) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_order;
    }
}
