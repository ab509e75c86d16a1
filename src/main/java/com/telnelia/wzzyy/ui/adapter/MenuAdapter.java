/*
 * Shows a fixed list of MenuData entries, each as an icon and a name taken from the entry, and
 * marks only the row at selectedIndex with a visible check image. setSelectedIndex stores the new
 * position and redraws the list at once, so the check moves without any further call from the
 * caller.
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
import com.telnelia.wzzyy.bl.bizinterface.model.MenuData;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    ArrayList<MenuData> menus;
    /**
     * Starts at the first row. An index outside the list hides every check mark.
     */
    private int selectedIndex = 0;

    /**
     * The list is kept by reference, not copied, and must not be null because getCount reads its
     * size directly.
     */
    public MenuAdapter(Context context, ArrayList<MenuData> menus) {
        this.context = context;
        this.menus = menus;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redrawing here lets getView move the check mark to the new row immediately.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tone_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.menu_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.menu_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.select_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.imageView.setImageResource(menus.get(position).getMenuImgId());
        holder.nameView.setText(menus.get(position).getMenuName());

        // Both branches set visibility because a recycled row may still show the check from
        // another position.
        if (selectedIndex == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameView;
        ImageView checkView;
    }
}
