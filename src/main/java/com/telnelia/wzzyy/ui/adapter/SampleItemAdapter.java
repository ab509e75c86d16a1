/*
 * Lists sample works, each with a name, a line of background-music and speaker info, and a share
 * button. A share tap passes that row's MusicInfo to OnShareListener if one was given. setWorks
 * swaps the list and redraws.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;

import app.common.util.text.StringUtils;

import java.util.ArrayList;

public class SampleItemAdapter extends BaseAdapter {
    public static interface OnShareListener{
        public void onShare(MusicInfo work);
    }
    private ArrayList<MusicInfo> works;
    private OnShareListener listener;

    public SampleItemAdapter(ArrayList<MusicInfo> works,OnShareListener listener){
        this.works = works;
        this.listener = listener;
    }

    /**
     * Fills the two slots of a fixed format string and puts a fixed placeholder in place of any
     * empty argument, so the line keeps its shape when a value is missing.
     */
    private String buildInfo(String musicName,String speaker){
        String times = "背景音乐:%1$s   发音人:%2$s";
        times = String.format(times,(StringUtils.isEmpty(musicName) ?"无":musicName),(StringUtils.isEmpty(speaker) ? "无":speaker));
        return times;
    }

    public void setWorks(ArrayList<MusicInfo> works){
        this.works = works;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the work.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SampleItemViewHolder holder;
        if( convertView == null){
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.sample_item,null);
            holder = new SampleItemViewHolder();
            holder.workNameText = (TextView)convertView.findViewById(R.id.work_name);
            holder.shareButton = convertView.findViewById(R.id.share);
            holder.ttsInfoText = (TextView)convertView.findViewById(R.id.tts_info);
            convertView.setTag(holder);
        } else {
            holder = (SampleItemViewHolder)convertView.getTag();
        }
        final MusicInfo work = works.get(position);
        // The name uses albumName first, then lyricName, and falls back to artist when both are
        // empty.
        if(StringUtils.isEmpty(work.albumName)){
            if(StringUtils.isEmpty(work.lyricName))
                holder.workNameText.setText(work.artist);
            else
                holder.workNameText.setText(work.lyricName);
        } else
            holder.workNameText.setText(work.albumName);


        // shareUrl fills the first slot of the info line and remotePath fills the second.
        holder.ttsInfoText.setText(buildInfo(work.shareUrl,work.remotePath));

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the share button does nothing.
                if(listener!=null)
                    listener.onShare(work);
            }
        });
        return convertView;
    }

    private static class SampleItemViewHolder{
        TextView workNameText;
        TextView ttsInfoText;
        View shareButton;
    }
}
