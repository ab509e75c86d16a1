/*
 * Shows the user's saved works as rows with a title, an anchor avatar, the anchor name, the
 * duration and a play icon. The host owns playback: a play tap only forwards the work and its
 * position to OnWorkPlayListener. The host then calls setPlayingPosition, which refreshes the list
 * so the matching row shows the pause icon. setWorks swaps the backing list and redraws in the
 * same way. Avatars come from the AnchorManager singleton, looked up by each work's remotePath.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.data.MusicInfo;

import app.common.util.text.StringUtils;

import java.util.ArrayList;

public class MyWorkAdapter2 extends BaseAdapter {
    public static interface OnWorkPlayListener{
        public void onPlayClick(MusicInfo work,int position);
    }
    private ArrayList<MusicInfo> works;
    private Context context;
    private OnWorkPlayListener listener;
    /**
     * Row that shows the pause icon; -1 means no row.
     */
    private int playingPosition = -1;
    public int selectedIndex = -1;

    public MyWorkAdapter2(ArrayList<MusicInfo> works, OnWorkPlayListener listener,Context context){
        this.works = works;
        this.listener = listener;
        this.context = context;
    }
    public void setWorks(ArrayList<MusicInfo> works){
        this.works = works;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // works is read without a null check, so the constructor and setWorks must be given a
        // list.
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WorkViewHolder viewHolder;
        if (convertView == null ){
            viewHolder = new WorkViewHolder();
            convertView = View.inflate(context, R.layout.my_work_item,null);
            viewHolder.anchorImage = (ImageView)convertView.findViewById(R.id.anchor_img);
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.artistText = (TextView)convertView.findViewById(R.id.tv_artist);
            viewHolder.durationText = (TextView)convertView.findViewById(R.id.tv_duration);
            viewHolder.playIcon = (ImageView)convertView.findViewById(R.id.play_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkViewHolder)convertView.getTag();
        }
        // The title falls back from lyricName to albumName to artist. Any of them longer than 10
        // characters is cut to its first 9. For example, a 12-character name shows 9 characters,
        // while a 10-character name shows all 10.
        final MusicInfo work= works.get(position);
        if(StringUtils.isNotEmpty(work.lyricName)){
            if(work.lyricName.length()>10)
                viewHolder.titleText.setText(work.lyricName.substring(0,9));
            else
                viewHolder.titleText.setText(work.lyricName);
        } else{
            if(StringUtils.isNotEmpty(work.albumName)){
                if(work.albumName.length()>10)
                    viewHolder.titleText.setText(work.albumName.substring(0,9));
                else
                    viewHolder.titleText.setText(work.albumName);
            } else {
                if(work.artist.length() > 10)
                    viewHolder.titleText.setText(work.artist.substring(0,9));
                else
                    viewHolder.titleText.setText(work.artist);
            }
        }

        if(position == playingPosition) {
            viewHolder.playIcon.setImageResource(R.drawable.anchor_pause);
        } else {
            viewHolder.playIcon.setImageResource(R.drawable.anchor_play);
        }
        // remotePath serves as the anchor name. When AnchorManager finds it and the icon is not
        // -1, that icon is used; otherwise the woman_1 drawable is shown.
        if(AnchorManager.instance().getAnchorByName(work.remotePath) != null){
            int imgResId = AnchorManager.instance().getAnchorByName(work.remotePath).getIcon();
            if(-1 != imgResId)
                viewHolder.anchorImage.setImageResource(imgResId);
            else
                viewHolder.anchorImage.setImageResource(R.drawable.woman_1);
        } else
            viewHolder.anchorImage.setImageResource(R.drawable.woman_1);

        // The same remotePath is shown as the row's artist line.
        viewHolder.artistText.setText(work.remotePath);
        viewHolder.durationText.setText(work.getFormattedDuration());

        // The listener is null-checked, so an adapter built with a null listener ignores play
        // taps.
        viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onPlayClick(work,position);
                }
            }
        });
        // Writes this row's current position onto the title view, replacing any value left by an
        // earlier row that this recycled view showed.
        viewHolder.titleText.setTag(position);
        return convertView;
    }

    private class WorkViewHolder{
        ImageView anchorImage;
        TextView titleText;
        TextView artistText;
        TextView durationText;
        ImageView playIcon;
    }
}
