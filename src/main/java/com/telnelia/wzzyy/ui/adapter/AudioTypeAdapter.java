/*
 * Shows an array of type names as selectable labels. Exactly one position, the first by default,
 * is drawn with the theme background and white text, and the rest are drawn in gray.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;

public class AudioTypeAdapter extends BaseAdapter {
    String[] types;
    /**
     * Starts at 0 so the first type appears selected before any choice. No range check is done, so
     * a value outside 0..count-1 leaves every label unselected.
     */
    int selectedPosition = 0;
    AnchorClickListener listener;
    Context context;

    public AudioTypeAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; the caller has to call notifyDataSetChanged for the highlight to
     * move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows nothing until setTypes is called.
        return types == null ? 0 : types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mNameTv.setText(types[position]);
        // Background and text colour are set in both branches, so a recycled label drops the
        // selected style of its previous position.
        if (selectedPosition == position) {
            viewHolder.mNameTv.setBackgroundResource(R.drawable.rect_theme_5);
            viewHolder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            viewHolder.mNameTv.setBackgroundResource(R.drawable.rect_gray_white_5);
            viewHolder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
