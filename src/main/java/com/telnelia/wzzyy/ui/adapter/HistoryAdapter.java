/*
 * Feeds a list of PersonalInfo records to a list view, one row per record showing its time and its
 * content after a fixed label. Rows are inflated once and then recycled: each new row gets a
 * ViewHolder stored as its tag, and later calls read that holder back instead of finding the views
 * again. The list comes from setItems and is read on every call, so a new list shows after the
 * view is asked to redraw.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.PersonalInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    Context context;

    List<PersonalInfo> items;

    public HistoryAdapter(Context context) {
        this.context=context;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both text views are rewritten on every call because a recycled row still holds the
        // previous record's text.
        viewHolder.mTimeTv.setText(items.get(position).time);
        viewHolder.mContentTv.setText("收集内容："+items.get(position).content);


        return convertView;


    }

    public void setItems(List<PersonalInfo> items) {
        this.items = items;
    }


    static class ViewHolder {

        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
