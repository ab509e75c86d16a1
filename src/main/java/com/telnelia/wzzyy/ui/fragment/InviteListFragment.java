/*
 * Shows one type of award record as a list. newInstance stores the type in the fragment's
 * arguments, and onCreateView builds the list over the records list and then calls load. The
 * request's success callback parses the reply with Gson and swaps the new history into that same
 * list on the main thread.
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

import com.google.gson.Gson;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.net.api.InviteRequest;
import com.telnelia.wzzyy.ui.adapter.BillsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the invite screen: the award records of its type (GetAwardRecord), shown like the
 * bills.
 */
public class InviteListFragment extends Fragment {

    /**
     * Owned by the fragment and given to the adapter once; load refills it in place, so the
     * adapter always reads this same list object.
     */
    private final List<Bills.HistoryBean> records = new ArrayList<>();
    private BillsAdapter adapter;

    public static InviteListFragment newInstance(int type) {
        InviteListFragment fragment = new InviteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bills, container, false);
        ListView listView = view.findViewById(R.id.m_bills_lv);
        // The adapter is made on every onCreateView, but it is handed the same records, so rows
        // already loaded show again at once.
        adapter = new BillsAdapter(getActivity());
        adapter.setRecords(records);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.m_empty_ll));
        load();
        return view;
    }

    private void load() {
        // With no arguments the type falls back to 0. It is sent as a string, so type 2 goes out
        // as "2".
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        new InviteRequest(requireContext()).getAwardRecord(new InviteRequest.InviteCallback() {
            // A failed request changes nothing, so the list keeps what it had, or shows the empty
            // view if nothing has loaded yet.
            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onSuccess(String response) {
                final Bills bills = new Gson().fromJson(response, Bills.class);
                // A reply that parses to nothing or has no history is dropped. So is any reply
                // that arrives after the fragment has lost its activity.
                if (bills == null || bills.getHistory() == null || getActivity() == null) {
                    return;
                }
                // runOnUiThread puts the clear, refill and notify on the main thread, which the
                // list view needs whatever thread calls onSuccess.
                getActivity().runOnUiThread(() -> {
                    records.clear();
                    records.addAll(bills.getHistory());
                    adapter.notifyDataSetChanged();
                });
            }
        }, String.valueOf(type));
    }
}
