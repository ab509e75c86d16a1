/*
 * Fills each feedback topic row from a TextBean. BaseQuickAdapter inflates adapter_feed_back_type
 * for each row and calls convert with the item. convert sets the image from imgId and the text
 * from title.
 */
package com.telnelia.wzzyy.ui.adapter.feedback;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextBean;

/**
 * Feedback topics, each row an icon (imgId) and a title. Clicks go through BaseQuickAdapter's
 * item click listener, which the screen sets.
 */
public class FeedBackTypeAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public FeedBackTypeAdapter() {
        super(R.layout.adapter_feed_back_type);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setImageResource(R.id.m_pic_iv, item.imgId);
        holder.setText(R.id.m_name_tv, item.title);
    }
}
