/*
 * Shows six fixed feedback categories in a vertical list, each with an icon. Tapping a row opens
 * FeedBackActivity with that row's title. Two other click targets are wired too: the title view
 * leads to AddGroupActivity for a logged-in user and to login otherwise, and the feedback layout
 * opens FeedBackActivity with no category. initViews sets the layout fields, applies the immersion
 * bar to feedBackLayout, builds the list and only then attaches the click handlers.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.databinding.FeedBackTypeBinding;
import com.telnelia.wzzyy.ui.adapter.feedback.FeedBackTypeAdapter;
import com.telnelia.wzzyy.ui.main.BaseVBActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈类型列表
 *
 */
public class FeedBackTypeActivity extends BaseVBActivity<FeedBackTypeBinding> {


    LinearLayout feedBackLayout;
    TextView recyclerView;
    FeedBackTypeAdapter typeAdapter;
    List<TextBean> typeList = new ArrayList<>();


    /**
     * Each call appends all six entries again, so a second call would show every category twice.
     * The third constructor argument counts 0 to 5 in the same order as the rows.
     */
    private void initTypeList() {
        typeList.add(new TextBean("重复扣款", null, 0,R.mipmap.ic_feed_type_1));
        typeList.add(new TextBean("支付成功会员未到账", null, 1,R.mipmap.ic_feed_type_2));
        typeList.add(new TextBean("设备登录限制冲突", null, 2,R.mipmap.ic_feed_type_3));
        typeList.add(new TextBean("购买了会员但功能无法使用", null, 3,R.mipmap.ic_feed_type_4));
        typeList.add(new TextBean("发票开具问题", null, 4,R.mipmap.ic_feed_type_5));
        typeList.add(new TextBean("其他问题", null, 5,R.mipmap.ic_feed_type_6));

        typeAdapter = new FeedBackTypeAdapter();
        typeAdapter.setNewInstance(typeList);
        // The lambda only forwards to onItemClick, which looks the row up by the position it is
        // given.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        // The adapter goes on the recycler view under the binding root.
        getBinding().recyclerView.setAdapter(typeAdapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(FeedBackTypeActivity.this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void initViews() {
        // feedBackLayout must be set here, before applyImmersionBarWithView below reads it.
        feedBackLayout = getBinding().content.layout;
        recyclerView=getBinding().content.recyclerView;
        applyImmersionBarWithView(feedBackLayout, false, false);
        initTypeList();
        onViewClicked();
    }



    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the title travels to FeedBackActivity, under the extra key "key2"; the icon and
        // index stay here.
        TextBean bean = (TextBean) typeAdapter.getItem(position);
        Intent intent = new Intent(this, FeedBackActivity.class);
        intent.putExtra("key2", bean.title);
        startActivity(intent);

    }

    /**
     * 点击事件
     */

    public void onViewClicked() {
        getBinding().title.setOnClickListener(this::onAddGroupClick);
        getBinding().feedBackLayout.setOnClickListener(this::onFeedBackClick);

    }


    /**
     * A user who is not logged in is sent to the login screen instead of AddGroupActivity.
     */
    private void onAddGroupClick(View view) {
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, AddGroupActivity.class));
        } else {
            LoginHelper.launchLogin(this);
        }

    }


    /**
     * Opens FeedBackActivity with no "key2" extra, so the next screen gets no preselected type.
     */
    private void onFeedBackClick(View view) {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

}
