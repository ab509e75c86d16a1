/*
 * Feeds a list of CloudDetails records into list rows. Each row shows a label, a review-status
 * text, an icon, a title, a work count and a time. Rows are reused through a ViewHolder stored in
 * the view's tag, so every bind must reset each view it changes. Tapping the settings icon hands
 * the position to the listener registered with setOnItemSetListener. Tapping the status text opens
 * VerifyStatusActivity unless the record is already approved. The context must be an Activity,
 * because image loading casts it.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.ui.works.VerifyStatusActivity;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.util.List;

import app.common.util.text.StringUtils;

public class WorksAdapter extends BaseAdapter {
    /**
     * This is null until setWorks is called; getCount then reports 0 rows.
     */
    List<CloudDetails> works;
    Context context;

    public WorksAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated without a parent only when there is no recycled view to reuse.
        // The holder is kept in the tag so that later binds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_works, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null status hides the text. Codes "0" to "3" map to under review, reviewed, rejected
        // and review withdrawn. Any other value leaves the view visible with its current text
        // unchanged.
        if (works.get(position).checkstatus == null) {
            viewHolder.mStatusTv.setVisibility(View.GONE);
        } else {
            viewHolder.mStatusTv.setVisibility(View.VISIBLE);
            if (works.get(position).checkstatus.equals("0")) {
                viewHolder.mStatusTv.setText("审核中");
            } else if (works.get(position).checkstatus.equals("1")) {
                viewHolder.mStatusTv.setText("已审核");
            } else if (works.get(position).checkstatus.equals("2")) {
                viewHolder.mStatusTv.setText("未通过");
            } else if (works.get(position).checkstatus.equals("3")) {
                viewHolder.mStatusTv.setText("撤销审核");
            }
        }
        // An empty or null typename hides the label.
        if (StringUtils.isEmpty(works.get(position).typename)){
            viewHolder.mLabelTv.setVisibility(View.GONE);
        } else {
            viewHolder.mLabelTv.setVisibility(View.VISIBLE);
            viewHolder.mLabelTv.setText(works.get(position).typename);
        }
        // This cast throws if the adapter was built with a context that is not an Activity.
        ImageLoader.with((Activity) context)
                .placeholder(R.mipmap.default_face)
                .load(works.get(position).iconurl)
                .into(viewHolder.mPicIv);
        viewHolder.mNameTv.setText(works.get(position).title);
        // The count is appended after a fixed prefix, so a worknum of 5 displays as "作品数量：5".
        viewHolder.mNumTv.setText("作品数量：" + works.get(position).worknum);
        viewHolder.mTimeTv.setText(works.get(position).time);
        // A new listener is attached on every bind so that it captures this row's current
        // position. The listener field must be set before the first tap.
        viewHolder.mSetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSetClick(position);
            }
        });
        viewHolder.mStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of "1" does nothing. Any other value launches the status screen with
                // the status and id parsed to ints, so "2" becomes 2. A non-numeric string throws
                // here.
                if (!works.get(position).checkstatus.equals("1")) {
                    Intent intent = new Intent(context, VerifyStatusActivity.class);
                    intent.putExtra("type", "作品集");
                    intent.putExtra("status", Integer.parseInt(works.get(position).checkstatus));
                    intent.putExtra("title", works.get(position).title);
                    intent.putExtra("id", Integer.parseInt(works.get(position).id));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Only the reference is stored, with no refresh, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setWorks(List<CloudDetails> tops) {
        this.works = tops;
    }

    static class ViewHolder {
        @BindView(R.id.m_label_tv)
        GradientView mLabelTv;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;
        @BindView(R.id.m_pic_iv)
        RoundImageView mPicIv;
        @BindView(R.id.m_set_iv)
        ImageView mSetIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_num_tv)
        TextView mNumTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the row position when a row's settings icon is tapped.
     */
    public interface OnItemSetListener {
        void onItemSetClick(int position);
    }

    OnItemSetListener listener;

    public void setOnItemSetListener(OnItemSetListener listener) {
        this.listener = listener;
    }
}
