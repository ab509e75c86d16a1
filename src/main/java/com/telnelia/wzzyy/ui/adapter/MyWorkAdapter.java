/*
 * Lists local music tracks with title, artist and formatted duration, scanning them through
 * MusicScanner when built and replacing them via setTracks. The row at selectedPosition shows a
 * pause icon and all others show play; setPlayingPosition moves that mark and redraws. Tapping a
 * row's play icon hands the track and its position to the MyWorkPlayListener, which decides what
 * to do.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.f.format.MusicScanner;

import java.util.ArrayList;
import java.util.List;

public class MyWorkAdapter extends BaseAdapter {
    private Context context;
    private List<LocalMusic> tracks;
    private MyWorkPlayListener listener;
    public int playingPosition = -1;
    private int selectedPosition = -1;

    public MyWorkAdapter(Context context, MyWorkPlayListener listener) {
        // Scans the device once at construction; getCount calls tracks.size, so the list must not
        // be null.
        this.tracks = MusicScanner.loadMusicList(context);
        this.listener = listener;
        this.context = context;
    }

    public LocalMusic getTrack(int position){
        return tracks.get(position);
    }

    public void setTracks(ArrayList<LocalMusic> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int playingPosition) {
        // Stores the index in selectedPosition, the field getView compares against, and redraws;
        // -1 shows play on every row.
        this.selectedPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyWorkViewHolder holder;
        if (view == null) {
            holder = new MyWorkViewHolder();
            view = View.inflate(context, R.layout.my_work_item, null);
            holder.coverView = view.findViewById(R.id.anchor_img);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.artistView = view.findViewById(R.id.tv_artist);
            holder.durationView = view.findViewById(R.id.tv_duration);
            holder.playIcon = view.findViewById(R.id.play_img);
            view.setTag(holder);
        } else {
            holder = (MyWorkViewHolder) view.getTag();
        }

        // Held final so the click listener reports the track bound at this position, not a later
        // one after recycling.
        final LocalMusic music = tracks.get(position);
        holder.titleView.setText(music.title);
        // The icon is set in both cases because recycled rows keep the previous icon.
        if (position == selectedPosition) {
            holder.playIcon.setImageResource(R.drawable.anchor_pause);
        } else {
            holder.playIcon.setImageResource(R.drawable.anchor_play);
        }

        holder.artistView.setText(music.artist);
        holder.durationView.setText(MusicScanner.formatDuration(music.duration));
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap is ignored; the adapter itself does not change the
                // icon, which waits for setPlayingPosition.
                if (listener != null) listener.onPlayClick(music, position);
            }
        });

        holder.titleView.setTag(position);
        return view;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class MyWorkViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView playIcon;
    }

    public interface MyWorkPlayListener {
        void onPlayClick(LocalMusic track, int pos);
    }
}
