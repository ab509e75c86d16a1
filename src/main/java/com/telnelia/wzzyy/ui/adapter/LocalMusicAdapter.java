/*
 * Shows local music files in a ListView with name, size in megabytes and a play button, plus an
 * optional check icon per row. The caller drives the state through setters. selectMode shows the
 * check icons, checkedMap holds each row's checked flag by position, and selectedPosition marks
 * the row that shows the pause icon. In select mode a row tap flips that row's flag in checkedMap
 * and changes its icon at once. Otherwise row taps and play taps go to the listener with the
 * position and the LocalMusic.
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
import com.telnelia.wzzyy.f.format.LocalMusic;

import java.util.HashMap;
import java.util.List;

public class LocalMusicAdapter extends BaseAdapter {
    Context context;
    List<LocalMusic> data;
    OnLocalMusicActionListener listener;
    // 选择模式
    boolean selectMode;
    // 正在播放
    private int selectedPosition = -1;
    // 选中状态
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    public interface OnLocalMusicActionListener {
        void onItemClick(int position, LocalMusic music);
        void onPlayClick(int position, LocalMusic music);
    }

    public LocalMusicAdapter(Context context, OnLocalMusicActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Replaces the map with the caller's own, so the caller sees taps made here through that same
     * map.
     */
    public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setData(List<LocalMusic> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_local_music, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.m_name_tv);
            holder.sizeView = convertView.findViewById(R.id.m_size_tv);
            holder.pathView = convertView.findViewById(R.id.m_path_tv);
            holder.playView = convertView.findViewById(R.id.m_play_iv);
            holder.choiceView = convertView.findViewById(R.id.m_choice_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalHolder = holder;
        final LocalMusic music = data.get(position);

        if (selectMode) {
            holder.choiceView.setVisibility(View.VISIBLE);

            // Unboxes the stored Boolean, so in select mode checkedMap needs an entry for every
            // position shown.
            if (checkedMap.get(position)) {
                holder.choiceView.setImageResource(R.mipmap.icon_choice_red);
            } else {
                holder.choiceView.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            holder.choiceView.setVisibility(View.GONE);
        }

        holder.nameView.setText(music.title);
        // Size is in bytes: 3670016 bytes divided by 1024 twice is 3.5, shown as 3.5MB, with the
        // decimal mark taken from the default locale.
        holder.sizeView.setText("大小:" + String.format("%.1fMB", music.size / 1024.0 / 1024.0));
        // Only the row matching selectedPosition shows pause; setSelectedPosition does not redraw,
        // so the list must be refreshed before the icons change.
        if (position == selectedPosition) {
            holder.playView.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.playView.setImageResource(R.mipmap.icon_play);
        }

        // The play listener is set on every bind so a recycled row reports its current position
        // and music.
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(position, music);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectMode) {
                    if (listener != null) {
                        listener.onItemClick(position, music);
                    }
                } else {
                    // The icon is changed on the held view directly, so the tapped row updates
                    // without refreshing the whole list.
                    if (checkedMap.get(position)) {
                        checkedMap.put(position, false);
                        finalHolder.choiceView.setImageResource(R.mipmap.icon_unchoose);
                    } else {
                        checkedMap.put(position, true);
                        finalHolder.choiceView.setImageResource(R.mipmap.icon_choice_red);
                    }
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView, sizeView, pathView;
        ImageView playView, choiceView;
    }
}
