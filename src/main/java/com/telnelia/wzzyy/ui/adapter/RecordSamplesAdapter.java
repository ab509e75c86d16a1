/*
 * Lists recording samples with a title and a formatted file size. The row at clickPosition shows
 * its play controls in place of its sound-line image. Export and play taps go to
 * OnRecordActionListener, with the item or with the tapped view and position, and a play tap also
 * records playPosition. The adapter owns an AudioPlayer and is registered as its listener, so
 * load, stop and complete callbacks keep the playing flag current. stopPlayer halts the player
 * while it is playing or still loading.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RecordSamples;
import com.telnelia.wzzyy.player.AudioPlayer;

import com.telnelia.wzzyy.common.ScreenUtils;
import app.common.util.text.StringUtils;

import java.util.List;

public class RecordSamplesAdapter extends BaseAdapter implements AudioPlayer.PlayerListener {
    private  List<RecordSamples.ItemsBean > items;
    /**
     * Display mode passed to the constructor and kept here.
     */
    private int displayMode = 0;
    private AudioPlayer player;
    /**
     * Row whose play controls are shown, or -1 for none; set by setClickPosition and read on each
     * bind.
     */
    private int clickPosition;
    private boolean playing = false;
    private int playPosition = -1;
    private OnRecordActionListener listener;
    private int columns;//多列
    private View rootView;

    public RecordSamplesAdapter(List<RecordSamples.ItemsBean> items, OnRecordActionListener listener,int mode){
        clickPosition = -1;
        this.items = items;
        this.listener = listener;
        this.displayMode = mode;
        // Column count depends on the screen width from ScreenUtils: wider than 960 gives 2,
        // otherwise 1. For example, 1080 gives 2 and 720 gives 1.
        if(ScreenUtils.getScreenWidth(MyApplication.getContext()) > 960){
            columns = 2;
        } else {
            columns = 1;
        }
        player = new AudioPlayer();
        player.setListener(this);
    }

    @Override
    public void onCompleted() {
        playing = false;
    }

    @Override
    public void onPrepared2() {

    }

    @Override
    public void onStopped() {
        playing = false;
    }

    /**
     * playing becomes true as soon as loading starts, before the audio is prepared, and stays true
     * until the player stops or completes.
     */
    @Override
    public void onLoadStart() {
        playing = true;
    }

    public void updateItems(List<RecordSamples.ItemsBean> newItems){
        items = newItems;
        notifyDataSetChanged();
    }

    public static interface OnRecordActionListener{
        public void onExport(RecordSamples.ItemsBean item);
        public void onItemPlay(View view,int position);
    }

    /**
     * Gives one row view the same state that getView gives the clickPosition row, without waiting
     * for a redraw; a null view is ignored.
     */
    public void showPlayControls(View v){
        if(v != null){
            View playLayout = v.findViewById(R.id.play_layout);
            playLayout.setVisibility(View.VISIBLE);
            View soundLine = v.findViewById(R.id.sound_line);
            soundLine.setVisibility(View.GONE);
        }
    }

    public void setClickPosition(int position){
        clickPosition = position;
    }

    @Override
    public int getCount() {
        if(this.items != null)
            return this.items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordSamplesViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.record_samples_tab_adapter,null);
            holder = new RecordSamplesViewHolder();
            holder.titleText = (TextView)convertView.findViewById(R.id.title);
            holder.sizeText = (TextView)convertView.findViewById(R.id.size);
            holder.soundLine = (ImageView)convertView.findViewById(R.id.sound_line);
            holder.hintLayout = (LinearLayout)convertView.findViewById(R.id.hint);
            holder.exportLayout = (LinearLayout)convertView.findViewById(R.id.export_layout);

            holder.playLayout = (LinearLayout)convertView.findViewById(R.id.play_layout);

            holder.adContainer = (FrameLayout)convertView.findViewById(R.id.ad_content);

            convertView.setTag(holder);
        } else{
            holder = (RecordSamplesViewHolder)convertView.getTag();
        }
        final RecordSamples.ItemsBean item = this.items.get(position);
        holder.titleText.setText(item.getTitle());
        // Both views are set on every bind, so a recycled row that once showed controls goes back
        // to its sound line.
        boolean showControls = position == clickPosition;
        holder.playLayout.setVisibility(showControls ? View.VISIBLE : View.GONE);
        holder.soundLine.setVisibility(showControls ? View.GONE : View.VISIBLE);

        // getSize must hold a numeric string, because it is parsed as a long before formatting; a
        // non-numeric or null size makes Long.parseLong throw.
        holder.sizeText.setText(String.format(MyApplication.getContext().getString(R.string.record_size), StringUtils.formatFileSize(Long.parseLong(item.getSize()))));

        holder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExport(item);
            }
        });

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemPlay(v,position);
                setPlayPosition(position);
            }
        });

        return convertView;
    }

    public void setPlayPosition(int position){
        playPosition = position;
    }

    /**
     * Stops only while the player is playing or loading, so calling this when the player is idle
     * does nothing.
     */
    public void stopPlayer() {
        if(player != null && (player.isPlaying() || player.getLoading())) {
            player.stop();
        }
    }

    private static class RecordSamplesViewHolder{
        TextView titleText;
        TextView sizeText;
        ImageView soundLine;
        LinearLayout hintLayout;
        LinearLayout exportLayout;
        LinearLayout playLayout;

        FrameLayout adContainer;
    }
}
