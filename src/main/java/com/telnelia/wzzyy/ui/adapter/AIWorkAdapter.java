/*
 * A ListView adapter for WriteInfo rows, with ViewHolder recycling. mCheckedStates is keyed by row
 * position, not by item, so checks follow positions. After setItems they apply to whatever items
 * now sit at those positions. Neither setItems nor setChoiceMode redraws; the list is refreshed by
 * its caller.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Saved AI writings: title, text and save time per row. In choice mode 2 (editing) every row shows
 * a check box whose state is kept in mCheckedStates by row position; mode 1 hides the boxes.
 */
public class AIWorkAdapter extends BaseAdapter {
    Context context;
    List<WriteInfo> items;
    /**
     * Starts in mode 1, so check boxes stay hidden until mode 2 is set.
     */
    int choiceMode = 1;
    /**
     * Checked rows by position. Public: the screen reads it to delete the checked rows and clears
     * it afterwards.
     */
    public HashMap<Integer, Boolean> mCheckedStates = new HashMap<>();

    public AIWorkAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<WriteInfo> items) {
        this.items = items;
    }

    /**
     * 1 shows the rows only, 2 adds the check boxes. Does not redraw.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ai_work, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.m_title_tv);
            holder.contentView = convertView.findViewById(R.id.m_content_tv);
            holder.timeView = convertView.findViewById(R.id.m_time_tv);
            holder.choiceView = convertView.findViewById(R.id.m_choice_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WriteInfo info = items.get(position);
        holder.titleView.setText(info.title);
        holder.contentView.setText(info.answer);
        holder.timeView.setText(info.time);

        // The mode is tested on every bind, because a recycled row may come from either mode.
        if (choiceMode == 2) {
            holder.choiceView.setVisibility(View.VISIBLE);
            // A position missing from the map counts as unchecked.
            holder.choiceView.setImageResource(isChecked(position) ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            final ImageView choiceView = holder.choiceView;
            // A new listener is set on each bind, so a recycled box toggles the position it
            // currently shows. For example, tapping row 3 twice stores 3→true, then 3→false.
            holder.choiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !isChecked(position);
                    mCheckedStates.put(position, checked);
                    // Only this icon is updated, with no call to notifyDataSetChanged.
                    choiceView.setImageResource(checked ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
                }
            });
        } else {
            // The listener from an earlier mode-2 bind stays attached, but the gone view cannot be
            // tapped.
            holder.choiceView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean isChecked(int position) {
        Boolean checked = mCheckedStates.get(position);
        // The null check guards the unboxing, since get returns null for a position never toggled.
        return checked != null && checked;
    }

    private static class ViewHolder {
        TextView titleView, contentView, timeView;
        ImageView choiceView;
    }
}
