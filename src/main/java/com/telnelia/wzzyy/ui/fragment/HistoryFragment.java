/*
 * Holds a list of history entries and shows it in a ListView, with an empty view when there are
 * none. setBills can be called before or after onCreateView. It always replaces the fragment's own
 * list, and it notifies the adapter only once one exists, so a list set early still appears when
 * the view is built.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.ui.adapter.BillsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of invited users (lines of GetInviteRecord), shown like the bills; the list the
 * activity hands in is kept until the view exists.
 */
public class HistoryFragment extends Fragment {

    private final List<Bills.HistoryBean> bills = new ArrayList<>();
    private BillsAdapter billsAdapter;

    /**
     * The entries are copied into this fragment's list, so later changes to the caller's list do
     * not reach the screen. A null list fails at addAll.
     */
    public void setBills(List<Bills.HistoryBean> list) {
        bills.clear();
        bills.addAll(list);
        if (billsAdapter != null) {
            billsAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bills, container, false);
        ListView listView = view.findViewById(R.id.m_bills_lv);
        billsAdapter = new BillsAdapter(getActivity());
        // The adapter is given the same list object that setBills later refills before notifying.
        billsAdapter.setRecords(bills);
        listView.setAdapter(billsAdapter);
        listView.setEmptyView(view.findViewById(R.id.m_empty_ll));
        return view;
    }
}
