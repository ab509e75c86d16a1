/*
 * Shows one row per image path, loading the path into the row's image view. Taps on a row's close
 * button are reported by position to an AnchorClickListener. setPaths and setListener only store
 * their arguments, so the caller sets both and calls notifyDataSetChanged before rows are drawn or
 * tapped.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;

import java.util.List;

public class PicAdapter extends BaseAdapter {
    Context context;
    List<String> paths;
    AnchorClickListener listener;

    public void setListener(AnchorClickListener listener) {
        this.listener = listener;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public PicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row shows its close button too.
        holder.mCloseIv.setVisibility(View.VISIBLE);
        // The context is cast to Activity, so the adapter must be built with an Activity context
        // or this throws ClassCastException.
        ImageLoader.with((Activity) context)
                .asBitmap().load(paths.get(position)).into(holder.mPicIv);
        //关闭
        holder.mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is reported; the listener is called without a
                // null check.
                listener.onAnchorClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_close_iv)
        ImageView mCloseIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
