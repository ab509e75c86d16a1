/*
 * Shows one row per work: a display name, creation time, review status label and icon. The row
 * also has a settings button that reports its position and the row's line view to an
 * OnSetClickListener. The status label changes with reviewFlag, status and expireStatus. For
 * reviewed works that are not yet approved, tapping the label opens VerifyStatusActivity with the
 * work's status, title and id. Callers set works and the listener, then redraw the list.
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
import com.telnelia.wzzyy.common.WorkDetail;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.ui.works.VerifyStatusActivity;
import com.my.widget.RoundImageView;

import java.util.List;

import app.common.util.text.StringUtils;

public class WorkListAdapter extends BaseAdapter {

    /**
     * Null until setWorks is called; getCount then reports no rows, so getView is not reached.
     */
    List<WorkDetail.AudioBean> works;

    OnSetClickListener listener;

    Context context;

    public WorkListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Receives the tapped row's position and that row's line view.
     */
    public interface OnSetClickListener{
        void onSetClick(int position, View view);
    }

    @Override
    public int getCount() {
        return works==null?0:works.size();
    }

    @Override
    public Object getItem(int i) {
        return works.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_worklist,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The name falls back from title to type to name, each used only when the one before it is
        // empty.
        if(StringUtils.isEmpty(works.get(position).title)){
            if(StringUtils.isEmpty(works.get(position).type)){
                holder.mNameTv.setText(works.get(position).name);
            }else{
                holder.mNameTv.setText(works.get(position).type);
            }
        }else{
            holder.mNameTv.setText(works.get(position).title);
        }
        // Keeps the first 19 characters, a date-time to the second. createTime must be at least
        // that long, or substring throws.
        holder.mTimeTv.setText(works.get(position).createTime.substring(0,19));

        // reviewFlag 0 hides the label and removes its listener. Only status 3 then brings the
        // label back, as a plain "撤销审核" text with nothing to tap.
        if(works.get(position).reviewFlag==0){
            holder.mStatusTv.setVisibility(View.GONE);
            holder.mStatusTv.setOnClickListener(null);
            if(works.get(position).status==3){
                holder.mStatusTv.setVisibility(View.VISIBLE);
                holder.mStatusTv.setText(("撤销审核"));
            }
        }else{
            holder.mStatusTv.setVisibility(View.VISIBLE);
            if(works.get(position).status==1){
                holder.mStatusTv.setText(("已审核"));
            }else if(works.get(position).status==0){
                holder.mStatusTv.setText(("审核中>>"));
            }else if(works.get(position).status==2){
                holder.mStatusTv.setText(("未通过>>"));
            }else if(works.get(position).status==3){
                holder.mStatusTv.setText(("撤销审核"));
            }

            // Listener is set only for reviewed works; unreviewed rows clear it above so a
            // recycled view does not keep a listener from an earlier row.
            holder.mStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 1 is approved, and its tap does nothing. Any other status opens the
                    // verify screen with the work's status, title and id as extras.
                    if(works.get(position).status!=1){
                        Intent intent = new Intent(context, VerifyStatusActivity.class);
                        intent.putExtra("type","作品");
                        intent.putExtra("status",works.get(position).status);
                        intent.putExtra("title",works.get(position).title);
                        intent.putExtra("id",works.get(position).id);
                        context.startActivity(intent);
                    }
                }
            });
        }

        // An expired work overrides whatever label text was set above and stops taps. The label
        // stays visible only if an earlier branch made it so.
        if (works.get(position).expireStatus == 2){
            holder.mStatusTv.setText(("作品过期"));
            holder.mStatusTv.setClickable(false);
        }

        // Casts context to Activity, so the adapter must be built with an Activity or this throws
        // ClassCastException.
        ImageLoader.with((Activity) context)
                .error(R.mipmap.default_face)
                .load(works.get(position).icon)
                .into(holder.mPicIv);

        // setListener must have been called before the button is tapped, since listener is used
        // without a null check.
        holder.mSetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSetClick(position,holder.line);
            }
        });
        return convertView;
    }

    public void setListener(OnSetClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list by reference and does not refresh the view; the caller must notify the
     * adapter.
     */
    public void setWorks(List<WorkDetail.AudioBean> works) {
        this.works = works;
    }

    /**
     * Kept in each inflated row's tag, so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        @BindView(R.id.m_set_iv)
        ImageView mSetIv;
        @BindView(R.id.m_pic_iv)
        RoundImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
