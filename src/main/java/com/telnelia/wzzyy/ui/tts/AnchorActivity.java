/*
 * Shows a two-pane anchor picker. The left list holds anchor types, and the right list holds the
 * anchors of the selected type, filtered by a stored preference and a config flag. initData gets
 * the types from AnchorManager, loading them first when none are cached, and setupLists then
 * builds both adapters. Picking an anchor writes its details and a default speed into AppSettings,
 * posts a "refresh" message on RxBus and closes the page. The back key, the back icon and an
 * anchor pick each stop the right adapter's playback.
 */
package com.telnelia.wzzyy.ui.tts;

import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.telnelia.wzzyy.ui.adapter.AnchorAdapter;
import com.telnelia.wzzyy.ui.adapter.LeftAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;

import app.util.SharedDataPrefs;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.List;

//主播选择页面
public class AnchorActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_left_lv)
    ListView mLeftLv;

    @BindView(R.id.m_right_lv)
    ListView mRightLv;

    /**
     * setupLists fills these parallel arrays, indexed by left-list position, so typeIds[position]
     * is the type id of the tapped tab.
     */
    String[] typeNames;
    String[] tagNames;
    String[] typeIds;

    /**
     * Starts at 0 because setupLists shows type 0 first; onLeftItemClick compares against it to
     * skip refiltering when the same tab is tapped again.
     */
    int selectedIndex = 0;

    LeftAdapter leftAdapter;
    private AnchorAdapter rightAdapter;
    List<Anchor> anchors; //根据tab过滤的全集
    List<Anchor> shownAnchors = new ArrayList<>();//根据过滤好的展示集合
    AnchorTypes anchorTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor;
    }

    @Override
    protected void initData() {
        mTitleTv.setText(R.string.anchor_title);
        anchorTypes = AnchorManager.instance().getAnchorTypes();

        // When no types are cached, the lists are built in the load callback instead. If loading
        // fails, nothing is set up and rightAdapter stays null, which the back handlers check for.
        if (anchorTypes == null) {
            AnchorManager.instance().loadData(new AnchorManager.ILoadListener() {
                @Override
                public void onLoadFinish() {
                    anchorTypes = AnchorManager.instance().getAnchorTypes();
                    setupLists();
                }

                @Override
                public void onLoadFail() {

                }
            });
        } else {
            setupLists();
        }
    }

    /**
     * 按类型过滤演员
     *
     * @param typeId : 演员类型
     */
    private void filterAnchors(String typeId) {
        // With ids "xzs_a", "sbc_b" and "c": both flags on keeps all three; isShowYZS on with
        // isShowSdh off drops "sbc_b"; isShowYZS off with isShowSdh on drops "xzs_a"; both off
        // leaves only "c".
        anchors = AnchorManager.instance().getShowAnchorsByType(typeId);

        // 是否显示xzs_演员，默认为false
        Object obj = SharedDataPrefs.get(AnchorActivity.this, "isShowYZS", false);
        // The cast unboxes whatever is stored under "isShowYZS", with false as the default when
        // nothing is stored.
        boolean showYZS = (boolean) obj;
        boolean show_sdh = ConfigManager.getInstance(AnchorActivity.this).isShowSdh();

        if (showYZS) { // 显示xzs_演员
            if (show_sdh) {
                // In this case the manager's list itself is assigned, so anchors and shownAnchors
                // refer to one list.
                shownAnchors = anchors;
            } else {
                // Each filtering pass rebuilds shownAnchors from empty, so no entries of the
                // previously selected type remain.
                shownAnchors.clear();
                for (int i = 0; i < anchors.size(); i++) {
                    if (anchors.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                        continue;
                    }
                    shownAnchors.add(anchors.get(i));
                }
            }
        } else { // 不显示xzs_演员
            shownAnchors.clear();
            for (int i = 0; i < anchors.size(); i++) {
                if (anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    continue;
                }
                if (show_sdh) {
                    shownAnchors.add(anchors.get(i));
                } else {
                    if (anchors.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                        continue;
                    }
                    shownAnchors.add(anchors.get(i));
                }
            }
        }
    }

    private void setupLists() {
        // The three arrays are sized from the type count, and index 0 is read below, so at least
        // one type item is expected.
        typeNames = new String[anchorTypes.getItems().size()];
        typeIds = new String[anchorTypes.getItems().size()];
        tagNames = new String[anchorTypes.getItems().size()];
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            typeNames[i] = anchorTypes.getItems().get(i).getName();
            tagNames[i] = anchorTypes.getItems().get(i).getTag();
            typeIds[i] = anchorTypes.getItems().get(i).getType();
        }

        leftAdapter = new LeftAdapter(this);
        leftAdapter.setLabels(typeNames);
        leftAdapter.setTags(tagNames);
        mLeftLv.setAdapter(leftAdapter);


        // Type 0 is filtered first so that shownAnchors is ready before the right adapter is
        // created with it.
        filterAnchors(typeIds[0]);

        rightAdapter = new AnchorAdapter(this);
        rightAdapter.setAnchors(shownAnchors, 0);
        rightAdapter.setType(typeIds[0]);
        rightAdapter.setCallback(new AnchorClickListener() {
            @Override
            public void onAnchorClick(int pos) {
                // Stops any preview before the selection is stored and the page finishes.
                rightAdapter.stopPlaying();
                Anchor anchor = shownAnchors.get(pos);
                // Stores the chosen anchor's svip flag, id, name, icon and language, and resets
                // speed to 50. All of this happens before the refresh is posted, so the stored
                // values are in place when the message goes out.
                AppSettings.getInstance(AnchorActivity.this).setAnchorSvip(anchor.getDetail().getAnchor().getIssvip());
                AppSettings.getInstance(AnchorActivity.this).setAnchorId(anchor.getDetail().getAnchor().getId());
                AppSettings.getInstance(AnchorActivity.this).setAnchorName(anchor.getDetail().getAnchor().getName());
                AppSettings.getInstance(AnchorActivity.this).setAnchorIcon(anchor.getIcon());
                AppSettings.getInstance(AnchorActivity.this).setSpeed(50);
                AppSettings.getInstance(AnchorActivity.this).setAnchorLanguage(anchor.getDetail().getAnchor().getLg());
                //发送刷新消息
                RxBus.get().post("refresh", new BusMessage("anchor"));
                finish();
            }
        });
        mRightLv.setAdapter(rightAdapter);

    }

    @Override
    public void onBackPressed() {
        // Playback is stopped after the default back handling, and only once setupLists has
        // created the adapter.
        super.onBackPressed();
        if(rightAdapter != null){
            rightAdapter.stopPlaying();
        }
    }

    @OnItemClick(R.id.m_left_lv)
    public void onLeftItemClick(int position) {

        //tab类型不同就需要更新界面，类型相同就不用更新
        if (selectedIndex != position) {
            // Refilters for the new type id and stops playback with the playing position set to
            // -1. The adapter then gets the new list and the tab index and is redrawn.
            filterAnchors(typeIds[position]);
            rightAdapter.stopPlaying();
            rightAdapter.setPlayingPosition(-1);
            rightAdapter.setAnchors(shownAnchors, position);
            rightAdapter.setType(typeIds[position]);//适配器内维护的一个id
            rightAdapter.notifyDataSetChanged();
        }
        // The selection is recorded even when unchanged, so the left adapter's highlight always
        // follows the last tap.
        selectedIndex = position;
        leftAdapter.selectedIndex = position;
        leftAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked() {
        if(rightAdapter != null){
            rightAdapter.stopPlaying();
        }
        finish();
    }
}
