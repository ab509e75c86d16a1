/*
 * Shows a week of sign-in days, one row per SignInfos entry. The status string picks between a
 * check icon and a "+coin" badge on a gray or light-blue circle. The position picks the weekday
 * label, from Monday at 0 through Sunday at 6. Data arrives through setSignInfos, and getView
 * reads it by position.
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
import com.telnelia.wzzyy.bl.bizinterface.model.SignInfos;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    Context context;
    List<SignInfos> signInfos;
    public SignAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the list reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setSignInfos(List<SignInfos> signInfos) {
        this.signInfos = signInfos;
    }

    private static class SignViewHolder{
        ImageView checkIcon;
        TextView dayText;
        TextView coinText;


    }
    @Override
    public int getCount() {
        // A null list gives 0 rows, so the AdapterView does not request views or items before data
        // is set.
        return signInfos==null ? 0 :signInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return signInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sign, null);
            holder = new SignViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            holder.dayText = (TextView) convertView.findViewById(R.id.m_time_tv);
            holder.coinText = (TextView) convertView.findViewById(R.id.m_coin_tv);
            convertView.setTag(holder);
        } else {
            holder = (SignViewHolder) convertView.getTag();
        }
        // Status "1" shows the check icon and hides the badge, while "0" and "2" show the coin
        // badge with a gray or light-blue background. Any other status leaves the recycled row's
        // previous state.
        if(signInfos.get(position).status.equals("1")){
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.coinText.setVisibility(View.GONE);

            holder.checkIcon.setImageResource(R.mipmap.icon_choice_red);
        }else if(signInfos.get(position).status.equals("0")){
            holder.checkIcon.setVisibility(View.GONE);
            holder.coinText.setVisibility(View.VISIBLE);
            holder.coinText.setBackgroundResource(R.drawable.circle_gray);
            holder.coinText.setText("+"+signInfos.get(position).coin);
        }else if (signInfos.get(position).status.equals("2")){
            holder.checkIcon.setVisibility(View.GONE);
            holder.coinText.setVisibility(View.VISIBLE);
            holder.coinText.setBackgroundResource(R.drawable.circle_light_blue);
            holder.coinText.setText("+"+signInfos.get(position).coin);
        }
        // Positions 0 to 6 map to Monday through Sunday; a position of 7 or more keeps whatever
        // label the recycled view had.
        switch (position){
            case 0:
                holder.dayText.setText("周一");
                break;
            case 1:
                holder.dayText.setText("周二");
                break;
            case 2:
                holder.dayText.setText("周三");
                break;
            case 3:
                holder.dayText.setText("周四");
                break;
            case 4:
                holder.dayText.setText("周五");
                break;
            case 5:
                holder.dayText.setText("周六");
                break;
            case 6:
                holder.dayText.setText("周日");
                break;

        }


        return convertView;
    }
}
