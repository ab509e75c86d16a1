/*
 * Shows a list of CloudDetails messages, one row each with a type label and a content line chosen
 * by the record's action code. Rows are recycled through a ViewHolder kept in each row's tag, and
 * the list comes from setItems, with a null list counting as empty. Actions "1" and "2" name the
 * acting user, "3" reports a review result for a work or a collection with its id, and "4" shows
 * the record's info text as a system message.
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
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;

import java.util.List;

import app.common.util.text.StringUtils;

public class MsgAdapter extends BaseAdapter {

    Context context;

    List<CloudDetails> items;

    public MsgAdapter(Context context) {
        this.context = context;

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty actor name is replaced by the placeholder "xx", so action "1" with an empty
        // actionusername gives "xx" followed by the comment text.
        String username = "";
        if (StringUtils.isEmpty(items.get(position).actionusername))
            username = "xx";
        else
            username = items.get(position).actionusername;

        if (items.get(position).action.equals("1")) {
            viewHolder.mTypeTv.setText("评论消息");
            viewHolder.mContentTv.setText(username + "评论了您的作品");
        } else if (items.get(position).action.equals("2")) {
            viewHolder.mTypeTv.setText("回复消息");
            viewHolder.mContentTv.setText(username + "回复了您的作品");
        } else if (items.get(position).action.equals("3")) {
            viewHolder.mTypeTv.setText("审核消息");
            // A targettype of "1" picks the word for a single work, and any other value picks the
            // word for a collection. The id and the info text follow, so targettype "2" with
            // targetid "15" gives the collection word, then "(编号:15)", then info.
            viewHolder.mContentTv.setText("您的" + ("1".equals(items.get(position).targettype) ? "作品" : "作品集") + "(编号:" + items.get(position).targetid + ")" + items.get(position).info);
        } else if (items.get(position).action.equals("4")) {
            viewHolder.mContentTv.setText(items.get(position).info);
            viewHolder.mTypeTv.setText("系统消息");
        }

        return convertView;

    }

    public void setItems(List<CloudDetails> items) {
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_type_tv)
        TextView mTypeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
