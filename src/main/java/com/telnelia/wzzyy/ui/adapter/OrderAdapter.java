/*
 * Lists order records in a ListView with title, anchor name, background music and a status icon,
 * and shows an export button only for finished orders. getView reuses rows through a ViewHolder in
 * the view tag. It maps the item's numeric status string, adjusted by its audition flag, to an
 * icon. The export button passes the row's RealInfo to the listener.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;

import app.common.util.text.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    Context context;
    List<RealInfo> data;
    OnOrderActionListener listener;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RealInfo> data) {
        this.data = data;
    }

    public interface OnOrderActionListener {
        void onAudition(RealInfo info);
        void onExport(RealInfo info);
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order, null);
            holder = new ViewHolder();
            holder.statusView = convertView.findViewById(R.id.m_status_iv);
            holder.titleView = convertView.findViewById(R.id.m_title_tv);
            holder.nameView = convertView.findViewById(R.id.m_name_tv);
            holder.musicView = convertView.findViewById(R.id.m_music_tv);
            holder.exportLayout = convertView.findViewById(R.id.m_export_ll);
            holder.tipView = convertView.findViewById(R.id.m_tip_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(data.get(position).text);
        holder.nameView.setText("主播：" + data.get(position).anchorname);
        // An empty background music name is shown with a free-music label instead.
        if (StringUtils.isEmpty(data.get(position).bgmname)) {
            holder.musicView.setText("音乐：免费音乐");
        } else {
            holder.musicView.setText("音乐：" + data.get(position).bgmname);
        }
        // status must be an integer string, since parseInt throws NumberFormatException on
        // anything else.
        int statusInt = Integer.parseInt(data.get(position).status);
        // A missing audition flag is written into the item as "1", so it stays set for later binds
        // and in the caller's list.
        if (data.get(position).isaudition == null) {
            data.get(position).isaudition = "1";
        }
        // An order with status "3" and audition flag "0" is shown as status 1, the
        // waiting-for-payment icon, instead of the auditioned icon.
        if (data.get(position).isaudition.equals("0") && data.get(position).status.equals("3")) {
            statusInt = 1;
        }
        // Statuses 2 and 7 share one icon, and only status 6 shows the export button. A status
        // outside 0 to 7 matches no case, so a recycled row keeps its previous icon and export
        // visibility.
        switch (statusInt) {
            case 0:
            case 1:
                holder.statusView.setImageResource(R.mipmap.icon_wait_pay);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.statusView.setImageResource(R.mipmap.icon_trying);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 3:
                holder.statusView.setImageResource(R.mipmap.icon_tryed);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 4:
                holder.statusView.setImageResource(R.mipmap.icon_peiyining);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 5:
                holder.statusView.setImageResource(R.mipmap.icon_peiyined);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 6:
                holder.statusView.setImageResource(R.mipmap.icon_over);
                holder.exportLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.statusView.setImageResource(R.mipmap.icon_trying);
                holder.exportLayout.setVisibility(View.GONE);
                break;
        }
        // Rebound on every bind so the click reports this row's item; listener is called without a
        // null check, so it must be set before the button can be clicked.
        holder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExport(data.get(position));
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView statusView;
        TextView titleView, nameView, musicView, tipView;
        LinearLayout exportLayout;
    }
}
