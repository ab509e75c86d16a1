/*
 * Lists invite entries with an avatar, authName and userid, and lets the user pick one row by
 * tapping it. The picked row gets the accent background, white text and a visible check icon;
 * every other row gets a white background and gray text. selectedPosition is public so callers can
 * read the choice, with -1 meaning none. The context must be an Activity because the avatar loader
 * casts it.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.InviteInfo;
import com.telnelia.wzzyy.common.ImageLoader;
import com.my.widget.RoundImageView;

import java.util.List;

public class InviteAdapter extends BaseAdapter {

    Context context;
    List<InviteInfo> invites;
    /**
     * Index of the tapped row, -1 until a tap; the adapter only writes it from row clicks.
     */
    public int selectedPosition = -1;

    public InviteAdapter(Context context) {
        this.context = context;
    }

    public void setInvites(List<InviteInfo> invites) {
        // Does not redraw; the caller must call notifyDataSetChanged after replacing the list.
        this.invites = invites;
    }

    @Override
    public int getCount() {
        return invites == null ? 0 : invites.size();
    }

    @Override
    public Object getItem(int i) {
        return invites.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InviteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_invite, null);
            holder = new InviteViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.m_head_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.m_name_tv);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            holder.codeView = (TextView) convertView.findViewById(R.id.m_invite_code_tv);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        // Both branches set background, icon and both text colors because a recycled view keeps
        // the previous row's look.
        if (selectedPosition == position) {
            holder.layout.setBackgroundColor(Color.parseColor("#4F61F6"));
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.codeView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.layout.setBackgroundResource(R.color.white);
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(Color.parseColor("#666666"));
            holder.codeView.setTextColor(Color.parseColor("#666666"));
        }

        holder.nameView.setText(invites.get(position).authName);
        holder.codeView.setText(invites.get(position).userid);
        // Casting context to Activity means building the adapter with any other Context fails here
        // on the first bind.
        ImageLoader.with((Activity) context).request().load(invites.get(position).photo).into(holder.avatarView);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; the redraw strips the old row's
                // highlight, and tapping the selected row again keeps it selected.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class InviteViewHolder {
        LinearLayout layout;
        RoundImageView avatarView;
        TextView nameView;
        TextView codeView;
        ImageView checkIcon;
    }
}
