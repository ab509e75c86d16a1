/*
 * Lists saved WriteInfo records of one type and lets the user open one or delete several. initView
 * reads the "type" extra and picks the title. onResume reloads the records from WriteInfoDao on
 * every resume and builds a new adapter. Tapping the right-hand text toggles edit mode: entering
 * it switches the adapter to choice mode 2, and leaving it deletes every checked record, queries
 * again and returns to mode 1. Tapping a row opens ResultActivity with that record's question and
 * answer.
 */
package com.telnelia.wzzyy.ui.ai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;
import com.telnelia.wzzyy.SoundCloneManager.dao.WriteInfoDao;
import com.telnelia.wzzyy.ui.adapter.AIWorkAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIWorksActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_work_lv)
    ListView mWorkLv;
    @BindView(R.id.m_empty_iv)
    ImageView mEmptyIv;

    /**
     * After a delete pass this points at the adapter's own mCheckedStates map, whose keys are list
     * positions.
     */
    HashMap<Integer, Boolean> selectedMap;

    /**
     * A row tap also clears this flag and resets the label to the manage text.
     */
    boolean editMode;//编辑状态

    AIWorkAdapter adapter;
    /**
     * Positions in this list must match adapter positions, because both row clicks and
     * checked-state keys index into it.
     */
    List<WriteInfo> works = new ArrayList<>();
    String type;

    /**
     * A new adapter is built on every call, so checked states from an earlier adapter are dropped;
     * choice mode 1 is the one used outside edit mode.
     */
    private void loadWorks() {
        works = WriteInfoDao.getInstance().queryByType(type);
        adapter = new AIWorkAdapter(this);
        adapter.setChoiceMode(1);
        adapter.setItems(works);
        mWorkLv.setAdapter(adapter);
        // The empty image replaces the list when the query returns no rows.
        mWorkLv.setEmptyView(mEmptyIv);
    }

    /**
     * The type is passed as a string extra and read back in initView; an exception from
     * startActivity is printed and swallowed.
     */
    public static void start(Activity mActivity, String type) {
        try {
            Intent starter = new Intent(mActivity, AIWorksActivity.class);
            starter.putExtra("type", type);
            mActivity.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnItemClick(R.id.m_work_lv)
    public void OnItemClick(int position) {
        editMode = false;
        mRightTv.setText("管理");
        Intent intent = new Intent(this, ResultActivity.class);
        // Type "1" opens the result screen as "create"; any other type sends "wyc".
        if (type.equals("1")) {
            intent.putExtra("type", "create");
        } else {
            intent.putExtra("type", "wyc");
        }
        intent.putExtra("txt", works.get(position).question);
        intent.putExtra("result", works.get(position).answer);
        intent.putExtra("key", true);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadWorks();
    }

    @OnClick({R.id.m_back_iv, R.id.m_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                if (editMode) {
                    editMode = false;
                    mRightTv.setText("管理");
                    selectedMap = adapter.mCheckedStates;
                    // Only entries whose value is true are deleted. For example, a map of {0:true,
                    // 2:false, 3:true} deletes works.get(0) and works.get(3). The loop indexes the
                    // list as it was before the query below, so positions stay valid through all
                    // deletions.
                    for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                        if (entry.getValue()) {
                            WriteInfo writeInfo = works.get(entry.getKey());
                            WriteInfoDao.getInstance().delete(writeInfo);
                        }
                    }
                    // The query runs only after all deletions, so the list matches the DAO
                    // afterwards.
                    works = WriteInfoDao.getInstance().queryByType(type);
                    // This clears the adapter's own map, the same object, so the next edit session
                    // starts with nothing checked.
                    selectedMap.clear();
                    adapter.setItems(works);
                    adapter.setChoiceMode(1);
                    adapter.notifyDataSetChanged();
                } else {
                    // Choice mode 2 lets rows be checked, and notifyDataSetChanged redraws the
                    // rows in that mode.
                    editMode = true;
                    mRightTv.setText("删除");
                    adapter.setChoiceMode(2);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_work;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        // Type "1" selects the history title; any other value selects the saved-records title.
        if (type.equals("1")) {
            mTitleTv.setText("历史记录");
        } else {
            mTitleTv.setText("保存记录");
        }
        mRightTv.setText("管理");
    }
}
