/*
 * Lists the signed-in user's real-voice orders and opens OrderDetailsActivity for a tapped one.
 * Orders are requested through ManageRealTtsErpApi only when UserProfile reports a login, both on
 * view creation and on pull-to-refresh. The callback stores the list and sends 1000, and
 * dataHandler hands it to the adapter. RxBus events tagged "refresh" trigger a reload after login,
 * a pull-to-refresh, or a login prompt. Each row can also be exported through ExportActivity.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.ManageRealTtsErpApi;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.ui.adapter.OrderAdapter;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.real.OrderDetailsActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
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

public class RealRecordFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView listView;
    LinearLayout emptyLayout;
    SmartRefreshLayout refreshLayout;
    OrderAdapter adapter;
    /**
     * Replaced as a whole by each successful load; onItemClick indexes it by row position.
     */
    List<RealInfo> orders = new ArrayList<>();

    /**
     * Runs on the looper of the thread that created the fragment, and hands the adapter the orders
     * list as it stands at delivery.
     */
    Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    adapter.setData(orders);
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    /**
     * A logged-out user gets no request, so the list stays on its empty view.
     */
    private void refreshIfLoggedIn() {
        if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
            loadOrders();
        }
    }

    private void initViews() {
        adapter = new OrderAdapter(getActivity());
        adapter.setListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onExport(RealInfo order) {
                ExportActivity.startWithRealInfo(getActivity(), "real", order);
            }

            // Audition taps are accepted and ignored.
            @Override
            public void onAudition(RealInfo mRealInfo) {

            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(this);
        // Only pull-down refresh is enabled, because all orders come from one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is told to finish after 3000 ms whether or not the request has
                // returned by then.
                refreshLayout.finishRefresh(3000);
                refreshIfLoggedIn();
            }
        });
        refreshIfLoggedIn();
    }

    private void loadOrders() {
        ManageRealTtsErpApi api = new ManageRealTtsErpApi(getActivity());
        RealInfo realInfo = new RealInfo();
        // An empty RealInfo is sent with the fixed first argument "1".
        api.requestRealTtsErp("1", realInfo, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Data dataBean = new Gson().fromJson(result, Data.class);
                orders = dataBean.order;
                dataHandler.sendEmptyMessage(1000);
            }

            // A failure keeps the current list.
            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_real_record, null);
        // Registered with the view and unregistered in onDestroy; onRefresh below is the
        // subscriber.
        RxBus.get().register(this);
        listView = contentView.findViewById(R.id.m_real_lv);
        emptyLayout = contentView.findViewById(R.id.m_empty_ll);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        initViews();
        return contentView;
    }

    // 处理刷新数据
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        String action = message.action;
        // "login" reloads at once without checking UserProfile. "work_refresh" goes through the
        // refresh layout, whose listener checks the login. Any other action is ignored.
        if (action.equals("login")) {
            loadOrders();
        } else if (action.equals("work_refresh")) {
            refreshLayout.autoRefresh();
        } else if (action.equals("is_real_login")) {
            // Prompts only when logged out. Confirming opens PreLoginActivity when WeChat is
            // installed, and LoginActivity otherwise.
            if (!UserProfile.getInstance(getActivity()).isLoggedIn()) {
                final AskDialog askDialog = new AskDialog(getActivity(), "", "请在登录后查看真人配音订单", getString(R.string.login_btn), getString(R.string.cancel));
                askDialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        if (PreLoginActivity.isWeChatInstalled(getActivity())) {
                            PreLoginActivity.start(getActivity());
                        } else {
                            LoginActivity.start(getActivity());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                askDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OrderDetailsActivity.class);
        // This putExtra overload compiles only because RealInfo is Parcelable or Serializable; the
        // detail page receives the tapped order.
        intent.putExtra("realInfo", orders.get(position));
        startActivity(intent);
    }
}
