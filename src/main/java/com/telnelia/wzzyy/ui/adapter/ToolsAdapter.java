/*
 * Shows tool rows from three parallel arrays, where the icon, title and hint at one index make one
 * row. The row count comes from titles alone. Icons and hints must therefore be set, and be at
 * least as long as titles, before the list draws, or getView throws.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;

public class ToolsAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    String[] hints;
    int[] icons;

    public void setHints(String[] hints) {
        this.hints = hints;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // No titles means an empty list, whatever the other arrays hold.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tools, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // E.g. position 2 shows icons[2], titles[2] and hints[2]. The arrays are read by
        // reference, so a change to them shows only after notifyDataSetChanged.
        holder.mPicIv.setImageResource(icons[position]);
        holder.mTitleTv.setText(titles[position]);
        holder.mHintTv.setText(hints[position]);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_hint_tv)
        TextView mHintTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
