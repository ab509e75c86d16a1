/*
 * Shows entries built from two parallel arrays, an icon resource id and a name for each position.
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

public class PowerAdapter extends BaseAdapter {
    Context context;
    int[] icons;
    String[] names;

    public PowerAdapter(Context context) {
        this.context = context;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons must be at least as long as names or binding
        // throws ArrayIndexOutOfBoundsException.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_power, null);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.m_pic_iv);
            holder.nameView = convertView.findViewById(R.id.m_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both arrays are read at the same index, so entry i pairs icons[i] with names[i].
        holder.iconView.setImageResource(icons[position]);
        holder.nameView.setText(names[position]);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
