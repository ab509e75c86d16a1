/*
 * Shows the signed-in user's bill history in three tabs: all, income and expense. initData either
 * asks BillApi for bills or, when logged out, builds the tabs at once over empty lists. BillApi
 * reports back through onSuccess or onFailed; each posts a message to the handler. The handler
 * fills the lists on the main thread, hides the loading overlay and attaches one BillFragment per
 * list to the ViewPager, with tab titles set through SlidingTabLayout. The three bill lists and
 * the fragments list are instance state shared between these paths.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.api.BillApi;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.fragment.BillFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BillsActivity extends BaseActivity implements BillApi.BillsCallback {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLl;
    @BindView(R.id.txt_title)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    MainPagerAdapter pagerAdapter;
    private final static int MSG_DATA_LOADED = 0x1;
    private final static int MSG_LOAD_FAILED = 0x2;
    private final static int MSG_HIDE_LOADING = 0x3;


    /**
     * Starts this screen with no extras.
     */
    public static final void launch(Context context) {
        context.startActivity(new Intent(context, BillsActivity.class));
    }

   @Override
    protected int getLayoutId() {
        return R.layout.activity_bills_list;
    }

    BillApi presenter;
    /**
     * allBills holds every entry. incomeBills and expenseBills split the same entries by type, so
     * each entry sits in allBills and in exactly one of the other two.
     */
    List<Bills.HistoryBean> allBills = new ArrayList<Bills.HistoryBean>();
    List<Bills.HistoryBean> incomeBills = new ArrayList<Bills.HistoryBean>();
    List<Bills.HistoryBean> expenseBills = new ArrayList<Bills.HistoryBean>();
    @Override
    protected void initData() {
        mTitleTv.setText("账单记录");
        // Logged in, the loading overlay stays until the handler receives a result. Logged out, no
        // request is sent and the tabs show empty lists.
        if (UserProfile.getInstance(this).isLoggedIn()) {
            presenter = new BillApi(this);
            presenter.fetchBills(this);
        } else {
            mLoadingLl.setVisibility(View.GONE);
            fragments.add(BillFragment.newInstance(allBills));
            fragments.add(BillFragment.newInstance(incomeBills));
            fragments.add(BillFragment.newInstance(expenseBills));
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setPages(fragments);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setCurrentItem(0);
            mTabLayout.setViewPager(mViewPager, tabTitles);
        }
    }

   /**
    * The order must match the order in which fragments are added: all, income, expense.
    */
   String[] tabTitles = {"全部", "收入", "支出"};
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The Handler is created while the activity is built on the main thread, so it uses the main
     * Looper. That is why the API callbacks post here instead of touching views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOADED: {
                    Analytics.logEvent(BillsActivity.this, "RequestBillData");
                     Bills bills = (Bills) msg.obj;
                     // Types must be numeric strings because they go through Integer.parseInt. For
                     // example, types "1", "6" and "3" put all three entries in allBills, the
                     // first two in income and the third in expense.
                     for (int i=0;i<bills.getHistory().size();i++){
                         allBills.add( bills.getHistory().get(i));
                         // 类型 1、6、11、19 计为收入，其余计为支出
                         if (Integer.parseInt(bills.getHistory().get(i).getType())==1
                                 ||Integer.parseInt(bills.getHistory().get(i).getType())==6
                                 ||Integer.parseInt(bills.getHistory().get(i).getType())==11
                                 ||Integer.parseInt(bills.getHistory().get(i).getType())==19){
                             incomeBills.add( bills.getHistory().get(i));
                         }else {
                             expenseBills.add( bills.getHistory().get(i));
                         }
                     }
                    if (mLoadingLl != null) {
                        mLoadingLl.setVisibility(View.GONE);
                    }
                    fragments.add(BillFragment.newInstance(allBills));
                    fragments.add(BillFragment.newInstance(incomeBills));
                    fragments.add(BillFragment.newInstance(expenseBills));
                    pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
                    pagerAdapter.setPages(fragments);
                    mViewPager.setAdapter(pagerAdapter);
                    mViewPager.setCurrentItem(0);
                    mTabLayout.setViewPager(mViewPager, tabTitles);
                }
                break;
                // On failure the tabs are still built over whatever the lists hold, which is empty
                // on a first load, so the user sees empty tabs instead of a spinner.
                case MSG_LOAD_FAILED: {
                    if (mLoadingLl != null) {
                        mLoadingLl.setVisibility(View.GONE);
                    }
                    fragments.add(BillFragment.newInstance(allBills));
                    fragments.add(BillFragment.newInstance(incomeBills));
                    fragments.add(BillFragment.newInstance(expenseBills));
                    if (mViewPager != null) {
                        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
                        pagerAdapter.setPages(fragments);
                        mViewPager.setAdapter(pagerAdapter);
                        mViewPager.setCurrentItem(0);
                        mTabLayout.setViewPager(mViewPager, tabTitles);
                    }
                }
                break;
                case MSG_HIDE_LOADING: {
                    if (mLoadingLl != null) {
                        mLoadingLl.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    };


    @Override
    public void onFailed(String errMsg) {
        // errMsg is ignored, and the message is posted even while the activity is finishing.
        handler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    @Override
    public void onSuccess(Bills bills) {
        // A finishing activity gets no post. The Bills result travels to the handler in msg.obj.
        if (!isFinishing()) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_DATA_LOADED;
            msg.obj = bills;
            msg.sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message, so a result queued before destroy is never handled against
        // released views.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        finish();
    }
}
