/*
 * Holds a RecyclerView row's VIP text and icon, found once in the constructor from the row view so
 * binding code can set them directly.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;

class VipViewHolder extends RecyclerView.ViewHolder {
    TextView vipText;
    ImageView vipIcon;
    private View cardView;

    public VipViewHolder(View view){
        super(view);
        this.vipText = (TextView)view.findViewById(R.id.m_vip_tv);
        this.vipIcon = (ImageView)view.findViewById(R.id.m_vip_iv);
    }

}
