/*
 * Lists anchors in a ListView with avatar, name and introduction, reusing rows through a
 * ViewHolder kept in the view tag. The avatar is loaded from the anchor's icon through
 * ImageLoader, with a default drawable when the icon is empty.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.common.ImageLoader;

import app.common.util.text.StringUtils;

import java.util.List;

public class RealAnchorAdapter extends BaseAdapter {
    Context context;
    private List<AnchorDetails.AnchorsBean> anchors;
    int selectedPosition = -1;

    public RealAnchorAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setAnchors(List<AnchorDetails.AnchorsBean> anchors) {
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_real, null);
            holder = new ViewHolder();
            holder.headView = convertView.findViewById(R.id.m_head_iv);
            holder.descView = convertView.findViewById(R.id.m_desc_tv);
            holder.nameView = convertView.findViewById(R.id.m_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AnchorDetails.AnchorsBean anchor = anchors.get(position);

        // The default image is set explicitly for an empty icon so a recycled row does not keep
        // the previous anchor's picture.
        if (StringUtils.isEmpty(anchor.getAnchor().getIcon())) {
            holder.headView.setImageResource(R.drawable.avatar_default);
        } else {
            // The context is cast to Activity, so this adapter must be built with an Activity
            // whenever any anchor has an icon.
            ImageLoader.with((Activity) context)
                        .newRequest()
                        .load(anchor.getAnchor().getIcon())
                        .into(holder.headView);
        }

        // Name and introduction are read from the nested anchor object of each list entry.
        holder.nameView.setText("主播：" + anchor.getAnchor().getName());
        holder.descView.setText(anchor.getAnchor().getIntroduce());

        return convertView;
    }

    private static class ViewHolder {
        ImageView headView;
        TextView descView, nameView;
    }
}
