/*
 * Shows images from local files, one per row, loading the path at each index in paths through
 * ImageLoader. Rows reuse the holder kept in the view's tag, and the image is set on every bind,
 * so a recycled view never keeps a stale picture. The list is supplied with setPaths.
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

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> paths;

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public Object getItem(int pos) {
        // Returns the path string itself.
        return paths.get(pos);
    }

    public int getCount() {
        // Null paths gives zero rows until setPaths is called.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_preview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The context must be an Activity or this cast throws. The path is wrapped in a File so
        // the loader reads it from disk.
        ImageLoader.with((Activity) context).options().load(new File(paths.get(position))).into(holder.mPicIv);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Stores the caller's list as given and does not refresh the view; callers must notify the
     * adapter themselves.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }
}
