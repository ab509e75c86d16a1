/*
 * Lists the pieces of an audio merge in a ListView, where each AudioInfo row is either a dubbed
 * clip or a silent delay. getView reuses rows through a ViewHolder kept in the view tag and shows
 * one of two sub-layouts according to the item's type. It rebinds the click and seek listeners on
 * every call so they carry the current position. Up, down and close buttons on both kinds of row
 * report the position and an action code to the listener. The delay row's seek bar writes the
 * chosen seconds back into the item's duration in milliseconds.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AudioInfo;
import com.telnelia.wzzyy.bl.tts.AnchorManager;

import java.util.List;

public class AudioMergeAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference to the caller's list, so duration changes made from the seek bar show up
     * in that list.
     */
    List<AudioInfo> data;
    /**
     * Called without a null check from every button, so setListener must be called before any row
     * can be clicked.
     */
    OnAudioMergeActionListener listener;

    public AudioMergeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AudioInfo> data) {
        this.data = data;
    }

    public interface OnAudioMergeActionListener {
        // 1 up; 2 down; 3 close
        void onMergeAction(int position, int action);
    }

    public void setListener(OnAudioMergeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the full layout holding both sub-layouts; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge, null);
            holder = new ViewHolder();
            holder.musicLayout = convertView.findViewById(R.id.m_music_ll);
            holder.headView = convertView.findViewById(R.id.m_head_iv);
            holder.titleView = convertView.findViewById(R.id.m_title_tv);
            holder.anchorView = convertView.findViewById(R.id.m_anchor_tv);
            holder.musicView = convertView.findViewById(R.id.m_music_tv);
            holder.upMusicView = convertView.findViewById(R.id.m_up_music_iv);
            holder.downMusicView = convertView.findViewById(R.id.m_down_music_iv);
            holder.closeMusicView = convertView.findViewById(R.id.m_close_music_iv);
            holder.delayLayout = convertView.findViewById(R.id.m_delay_rl);
            holder.delaySeekBar = convertView.findViewById(R.id.m_delay_bar);
            holder.secondsView = convertView.findViewById(R.id.m_seconds_tv);
            holder.upDelayView = convertView.findViewById(R.id.m_up_delay_iv);
            holder.downDelayView = convertView.findViewById(R.id.m_down_delay_iv);
            holder.closeDelayView = convertView.findViewById(R.id.m_close_delay_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A final copy of the holder, so the seek bar callback can reach the seconds label.
        final ViewHolder delayHolder = holder;
        // 如果是配音信息
        if (data.get(position).type == 1) {
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.delayLayout.setVisibility(View.GONE);
            // The anchor is looked up by name, and a found anchor's getIcon gives a drawable
            // resource id. A value of -1 means it has none, and a fixed default face is shown; a
            // name that is not found gets the music icon instead.
            if (AnchorManager.instance().getAnchorByName(data.get(position).anchorname) != null) {
                int sex = AnchorManager.instance().getAnchorByName(data.get(position).anchorname).getIcon();
                if (-1 != sex) {
                    holder.headView.setImageResource(sex);
                } else {
                    holder.headView.setImageResource(R.drawable.woman_1);
                }
            } else {
                holder.headView.setImageResource(R.mipmap.icon_defult_music);
            }

            holder.titleView.setText(data.get(position).title);
            holder.anchorView.setText("主播：" + data.get(position).anchorname);
            holder.musicView.setText("背景音乐：" + data.get(position).bgmname);
            // Click listeners are set on every bind because a recycled row would otherwise report
            // the position it was first built for.
            holder.upMusicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMergeAction(position, 1);
                }
            });
            holder.downMusicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMergeAction(position, 2);
                }
            });
            holder.closeMusicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMergeAction(position, 3);
                }
            });
        } else {
            holder.musicLayout.setVisibility(View.GONE);
            holder.delayLayout.setVisibility(View.VISIBLE);
            // The old listener is removed before setProgress because setProgress fires
            // onProgressChanged, and a recycled row's old listener would write this progress into
            // the item it was built for.
            holder.delaySeekBar.setOnSeekBarChangeListener(null);
            // Duration is in milliseconds and the division truncates, so 2500 is shown as 2
            // seconds; the item keeps 2500 until the user moves the bar.
            int delaySeconds = (int) (data.get(position).duration / 1000);
            holder.delaySeekBar.setProgress(delaySeconds);
            holder.secondsView.setText(delaySeconds + "秒");
            holder.delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    delayHolder.secondsView.setText(progress + "秒");
                    // Writes whole seconds back as milliseconds, so dragging the bar to 5 sets
                    // duration to 5000.
                    data.get(position).duration = progress * 1000;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            holder.upDelayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMergeAction(position, 1);
                }
            });
            holder.downDelayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMergeAction(position, 2);
                }
            });
            holder.closeDelayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMergeAction(position, 3);
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout musicLayout;
        ImageView headView, upMusicView, downMusicView, closeMusicView,
                upDelayView, downDelayView, closeDelayView;
        TextView titleView, anchorView, musicView, secondsView;
        RelativeLayout delayLayout;
        SeekBar delaySeekBar;
    }
}
