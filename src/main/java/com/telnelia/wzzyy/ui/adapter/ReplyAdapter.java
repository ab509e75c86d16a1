/*
 * Renders reply rows from a list of CloudDetails, each with an avatar, a user name, the reply text
 * and a time. Tapping a row passes its position to the ConfirmListener. Callers supply data and
 * listener through setReplies and setListener, and the listener must be set before any row can be
 * tapped.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.my.widget.CircleImageView;

import java.util.List;

import app.common.util.text.StringUtils;

public class ReplyAdapter extends BaseAdapter {

    Context context;
    List<CloudDetails> replies;
    ConfirmListener listener;

    public ReplyAdapter(Context context) {
        this.context = context;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public Object getItem(int pos) {
        // Returns the CloudDetails entry, so callers cast it back to that type.
        return replies.get(pos);
    }

    public int getCount() {
        // Null replies means an empty list.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setText(replies.get(position).username);

        // Requires an Activity context for the cast. The default head image shows until the avatar
        // URL loads, or if it fails.
        ImageLoader.with((Activity) context).placeholder(R.mipmap.default_head).load(replies.get(position).usericon).into(holder.mHeadIv);

        // With an empty replayname the bare info text is shown. Otherwise, for replayname "abc"
        // and info "hi", the HTML yields a bold blue "@" and bold "abc", then a full-width colon
        // and "hi".
        if (StringUtils.isEmpty(replies.get(position).replayname)) {
            holder.mReplyTv.setText(replies.get(position).info);
        } else {
            holder.mReplyTv.setText(Html.fromHtml("<b><font color='#0A70D1'>@</font>" + replies.get(position).replayname + "</b>：" + replies.get(position).info));
        }

        holder.mTimeTv.setText(replies.get(position).time);

        // Position is final so the click reports the row bound here. The listener is replaced on
        // each bind, so a recycled view reports its new row.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener is read at click time, so it may be set after the rows are built, but
                // not left null.
                listener.onConfirm(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.root_view)
        LinearLayout mRootLl;
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_reply_tv)
        TextView mReplyTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setReplies(List<CloudDetails> replies) {
        // Does not notify the list; callers refresh it after setting new replies.
        this.replies = replies;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
