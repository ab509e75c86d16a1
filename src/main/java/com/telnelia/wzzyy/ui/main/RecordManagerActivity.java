/*
 * Lets the user delete saved works: it loads every record from TtsDataManager into a list and
 * tracks selection in a map of position to checked state, shared with the list adapter. A
 * select-all toggle sets every position to the same state. Delete gathers the checked records,
 * asks for confirmation, removes them one by one, posts a "save_file" refresh on the bus and
 * closes the screen.
 */
package com.telnelia.wzzyy.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.adapter.ManagerAdapter;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RecordManagerActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_manager_lv)
    ListView mManagerLv;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_delete_tv)
    TextView mDeleteTv;

    /**
     * Loaded once in initData; positions in this list are the keys of checkedStates.
     */
    ArrayList<MusicInfo> records;
    ArrayList<MusicInfo> selectedRecords = new ArrayList<>();

    ManagerAdapter adapter;

    /**
     * Toggled by the select-all control; it follows those taps rather than the per-row states.
     */
    boolean allSelected = false;

    /**
     * The same map instance is handed to the adapter, so entries written here are the ones the
     * adapter sees after notifyDataSetChanged.
     */
    HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_manager;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("我的作品");

        records = TtsDataManager.getInstance(this).queryAll();

        adapter = new ManagerAdapter(this);
        adapter.setItems(records);
        adapter.setSelectedMap(checkedStates);
        mManagerLv.setAdapter(adapter);
    }

    @OnClick({R.id.m_back_iv, 2131165771, R.id.m_choice_ll, R.id.m_delete_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_ll:  // 全选/全不选
                if (allSelected) {  // 全不选
                    allSelected = false;
                    // Writes an entry for every position, so after either branch the map has
                    // records.size() keys.
                    for (int i = 0; i < records.size(); i++) {
                        checkedStates.put(i, false);
                    }
                } else {  // 全选
                    allSelected = true;
                    for (int i = 0; i < records.size(); i++) {
                        checkedStates.put(i, true);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.m_delete_tv:  // 删除
                // Only keys with a true value are collected; an empty map or all-false entries
                // lead to the "please select" toast.
                Iterator iterator = checkedStates.keySet().iterator();
                selectedRecords.clear();
                while (iterator.hasNext()) {
                    int index = (int)iterator.next();
                    if (checkedStates.get(index)) {
                        // Each key is used as a position into records, so keys must stay within
                        // the list's size.
                        selectedRecords.add(records.get(index));
                    }
                }

                if (selectedRecords.size() == 0) {
                    ToastUtils.show(this, "请选择需要删除的文件");
                    return;
                }

                ConfirmDialog deleteDialog = new ConfirmDialog(this);
                deleteDialog.setMessage("是否要删除选择的作品？");
                deleteDialog.setNegativeButton("取消", null);
                deleteDialog.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes one record at a time, then posts "save_file" on the "refresh"
                        // tag and closes this screen.
                        for (MusicInfo record : selectedRecords) {
                            TtsDataManager.getInstance(RecordManagerActivity.this).delete(record);
                        }
                        RxBus.get().post("refresh", new BusMessage("save_file"));
                        finish();
                    }
                });
                deleteDialog.show();
                break;
        }
    }
}
