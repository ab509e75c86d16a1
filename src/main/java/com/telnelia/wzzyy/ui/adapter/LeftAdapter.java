/*
 * A side-menu list adapter that shows one label per row. It highlights the row at selectedIndex
 * and shows a HOT or NEW badge taken from a parallel tags array. getView redraws the highlight and
 * badge from the current fields each time.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.util.text.StringUtils;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;

public class LeftAdapter extends BaseAdapter {

    Context context;

    /**
     * Parallel to labels: tags[i] belongs to labels[i], and it must be at least as long as labels
     * or getView throws.
     */
    String[] labels;

    String[] tags;

    /**
     * Public and read on every getView. Changing it has no visible effect until the list is
     * refreshed; default 0 highlights the first row.
     */
    public int selectedIndex = 0;

    public LeftAdapter(Context context) {
        this.context = context;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }


    @Override
    public int getCount() {
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_left, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The selected row gets a pink background, theme-coloured text and a visible line. Other
        // rows get a transparent background, the normal title colour and no line, so recycled rows
        // lose an old highlight.
        if (selectedIndex == i) {
            holder.mLableTv.setBackgroundColor(ContextCompat.getColor(context, R.color.pink));
            holder.mLableTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.mLableTv.setBackgroundColor(Color.TRANSPARENT);
            holder.mLableTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.line.setVisibility(View.GONE);
        }

        holder.mLableTv.setText(labels[i]);

        // An empty tag makes the icon INVISIBLE, which keeps its space so labels stay aligned.
        // Only the exact strings HOT and NEW set an icon.
        if (StringUtils.isEmpty(tags[i])) {
            holder.mHotIv.setVisibility(View.INVISIBLE);
        } else if (tags[i].equals("HOT")){
            holder.mHotIv.setVisibility(View.VISIBLE);
            holder.mHotIv.setImageResource(R.mipmap.icon_hot);
        } else if (tags[i].equals("NEW")) {
            holder.mHotIv.setVisibility(View.VISIBLE);
            holder.mHotIv.setImageResource(R.mipmap.icon_label_new);
        }
        return v;
    }

    static class ViewHolder {
        @BindView(R.id.m_lable_tv)
        TextView mLableTv;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.m_hot_iv)
        ImageView mHotIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
