/*
 * Shows a list of sample category titles. The title at selectedIndex gets a red background and
 * white text, and the others get the unselected background and the default text color.
 * setSelectedIndex moves the highlight and redraws the list.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

import java.util.List;

public class SamplesTitleAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;
    /**
     * Starts at 0, so the first title is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private int initialIndex = 0;

    public SamplesTitleAdapter(Context context,List<String> titles){
        this.context = context;
        this.titles = titles;
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // null titles give an empty list, with getItem returning null and getItemId returning 0.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles == null ? null : titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return titles == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each bind
        // rebuilds both views and no holder is kept.
        convertView = View.inflate(context, R.layout.samples_title_item,null);
        final LinearLayout titleLayout = (LinearLayout)convertView.findViewById(R.id.title_layout);
        final TextView nameText = (TextView)convertView.findViewById(R.id.name);
        nameText.setText(titles.get(position));
        if(selectedIndex == position) {
            titleLayout.setBackgroundResource(R.color.base_red);
            nameText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            titleLayout.setBackgroundResource(R.drawable.samples_title_bg_unselect);
            nameText.setTextColor(context.getResources().getColor(R.color.default_text_color));
        }
        return convertView;
    }
}
