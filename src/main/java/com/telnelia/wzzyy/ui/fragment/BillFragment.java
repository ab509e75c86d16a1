/*
 * Shows a list of bill history entries that arrives through the fragment arguments. newInstance
 * stores the list under the key "list". onCreateView binds the views, registers with RxBus and
 * calls initList, which reads the list back, hands it to a BillsAdapter and uses mEmptyLl as the
 * list's empty view.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.ui.adapter.BillsAdapter;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.List;

public class BillFragment extends Fragment {

  @BindView(R.id.m_bills_lv)
  ListViewForScrollView mBillsLv;
  @BindView(R.id.m_empty_ll)
  LinearLayout mEmptyLl;

  /**
   * Stays null when the fragment has no arguments, and in that case it is passed to the adapter as
   * null.
   */
  List<Bills.HistoryBean> bills = null;

  BillsAdapter billsAdapter;//订单记录数据适配器

  //初始化订单记录
  private void initList() {
    if (getArguments() != null) {
      // Unchecked cast, so the stored value must be the list that newInstance put in.
      bills = (List<Bills.HistoryBean>) getArguments().getSerializable("list");
    }
    billsAdapter = new BillsAdapter(getActivity());
    billsAdapter.setRecords(bills);
    mBillsLv.setAdapter(billsAdapter);
    // The ListView shows mEmptyLl in place of rows while the adapter reports no items.
    mBillsLv.setEmptyView(mEmptyLl);
  }

  public BillFragment() {
  }

  public static BillFragment newInstance(List<Bills.HistoryBean> billlist) {
    BillFragment fragment = new BillFragment();
    Bundle bundle = new Bundle();
    // The cast needs a Serializable list such as ArrayList; any other list type throws
    // ClassCastException here.
    bundle.putSerializable("list", (Serializable) billlist);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bills, null);
    // Binding has to come before initList, which uses mBillsLv and mEmptyLl.
    ButterKnife.bind(this, view);
    RxBus.get().register(this);
    initList();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


}
