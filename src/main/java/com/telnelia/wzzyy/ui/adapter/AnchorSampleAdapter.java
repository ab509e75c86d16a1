/*
 * Binds a list of anchor voice samples to rows that show a title, a description, a play/pause icon
 * and a make button. The host supplies the samples, the listener and the locked flag through
 * setters, and getView reads them on each bind. One playingPosition, shared by all rows, decides
 * which row shows the pause icon. Tapping a row's icon toggles that row and asks the listener to
 * start or stop playback of the sample's URL.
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
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.core.playback.AudioItemListener;

import java.util.List;

public class AnchorSampleAdapter extends BaseAdapter {
    List<AnchorDetails.AnchorsBean.SampleBean> samples;
    Context context;
    AudioItemListener listener;
    boolean locked;
    /**
     * Index of the row whose sample is playing, or -1 when none, so at most one row is marked at a
     * time.
     */
    int playingPosition = -1;
    /**
     * This setter does not refresh the list, so the caller must call notifyDataSetChanged for the
     * icons to follow.
     */
    public void setPlayingPosition(int position){
        playingPosition = position;
    }

    public AnchorSampleAdapter(Context context){
        this.context = context;
    }

    public void setSamples(List<AnchorDetails.AnchorsBean.SampleBean> samples){
        this.samples = samples;
    }

    public void setListener(AudioItemListener listener){
        this.listener  = listener;
    }

    public void setLocked(boolean locked){
        this.locked = locked;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an exception, so the adapter can be attached
        // before setSamples is called.
        return this.samples == null ? 0 : this.samples.size();
    }

    @Override
    public Object getItem(int position) {
        return this.samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SampleViewHolder holder = null;
        // A row is inflated only when there is no recycled view; otherwise the holder stored in
        // the view's tag avoids repeating the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_sample,null);
            holder = new SampleViewHolder();
            holder.titleText = (TextView)convertView.findViewById(R.id.m_title_tv);
            holder.tagText = (TextView)convertView.findViewById(R.id.m_tag_tv);
            holder.playIcon = (ImageView)convertView.findViewById(R.id.m_play_iv);
            holder.makeButton = (TextView)convertView.findViewById(R.id.m_make_tv);
            convertView.setTag(holder);
        } else {
            holder = (SampleViewHolder)convertView.getTag();
        }

        holder.titleText.setText(this.samples.get(position).getName());
        holder.tagText.setText(this.samples.get(position).getDesc());

        if(playingPosition == position) {
            holder.playIcon.setImageResource(R.drawable.anchor_pause);
        } else {
            holder.playIcon.setImageResource(R.drawable.anchor_play);
        }
        final SampleViewHolder itemHolder = holder;
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the playing row clears playingPosition and tells the listener to stop,
                // passing an empty URL. Tapping any other row moves playingPosition there and
                // passes that row's URL with true. For example, if row 2 is playing and row 4 is
                // tapped, playingPosition becomes 4 and sample 4's URL is sent.
                if(playingPosition == position){
                    playingPosition = -1;
                    itemHolder.playIcon.setImageResource(R.drawable.anchor_pause);
                    listener.onPlayClick("", false);
                } else {
                    itemHolder.playIcon.setImageResource(R.drawable.anchor_play);
                    playingPosition = position;
                    listener.onPlayClick(AnchorSampleAdapter.this.samples.get(playingPosition).getUrl(), true);
                }
                // Redraws every row so each icon is reset from playingPosition, including the row
                // that just stopped.
                notifyDataSetChanged();
            }
        });

        // When locked, every make button turns gray and reports -1 instead of its position. The
        // listener is called without a null check, so setListener must run before rows can be
        // tapped.
        if(locked) {
            holder.makeButton.setBackgroundResource(R.drawable.rect_gray_5);
            holder.makeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(-1);
                }
            });
        } else{
            holder.makeButton.setBackgroundResource(R.drawable.rect_theme_5);
            holder.makeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }

        return convertView;
    }

    private static class SampleViewHolder{
        TextView titleText;
        TextView tagText;
        ImageView playIcon;
        TextView makeButton;
    }
}
