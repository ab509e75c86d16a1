/*
 * Shows the collected personal-information records for one key: initData reads the "key" extra
 * from the launching intent, queries the record store with it, and attaches a HistoryAdapter
 * holding the results to the list view. A click on the back view closes the screen.
 */
package com.telnelia.wzzyy.ui.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.PersonalInfo;
import com.telnelia.wzzyy.ui.adapter.HistoryAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.util.List;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;

    String key;
    HistoryAdapter adapter;

    @OnClick(2131231371)
    public void onViewClicked(View view) {
        // Only the back view finishes the activity; a click from any other view id does nothing
        // here.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void initData() {
        mTitleTv.setText("个人信息收集清单");
        // This is null when the intent carries no "key" extra, and it is passed to the query
        // unchanged.
        key = getIntent().getStringExtra("key");
        // 按传入的 key 查询记录列表
        List<PersonalInfo> records = CollectRecordStore.getInstance().query(key);
        adapter = new HistoryAdapter(this);
        adapter.setItems(records);
        mHistoryLv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

}
