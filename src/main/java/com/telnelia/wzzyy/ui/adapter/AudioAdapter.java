/*
 * Lists audio files with a title, an artist or creation time, and a duration, and tracks one
 * selected row that shows as chosen and paused. Clicks on the cover image toggle the selection,
 * and clicks on the row select it. Both kinds of click report the item's URL to AudioItemListener
 * and redraw the list. getView then derives the icons and playingPosition from selectedPosition.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DiscountUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.core.playback.AudioItemListener;
import com.my.widget.RoundImageView;

import java.util.List;

public class AudioAdapter extends BaseAdapter {
    List<Mp3Info> items;
    /**
     * Set only in getView when the selected row is drawn; clearing the selection does not reset
     * it, so it keeps the last selected row.
     */
    int playingPosition = -1;
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;
    /**
     * Must be set before any click, since both click handlers call it without a null check.
     */
    AudioItemListener listener;
    Context context;

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setItems(List<Mp3Info> items) {
        this.items = items;
    }

    public AudioAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AudioItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every call because a recycled view may belong to another
        // position, and each listener captures this call's position. Example: with nothing
        // selected, tapping row 2's cover sets selectedPosition to 2 and reports its URL with
        // false. Tapping it again reports true and clears the selection back to -1.
        viewHolder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPosition == position) {
                    listener.onPlayClick(items.get(position).getUrl(), true);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    listener.onPlayClick(items.get(position).getUrl(), false);
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.mTitleTv.setText(items.get(position).getFileName());
        // An empty artist falls back to the item's creation time.
        if (StringUtils.isEmpty(items.get(position).getArtist())) {
            viewHolder.mArtistTv.setText(items.get(position).getCreateTime());
        } else {
            viewHolder.mArtistTv.setText(items.get(position).getArtist());
        }
        viewHolder.mDurationTv.setText(DiscountUtils.formatDuration(items.get(position).getDuration()));
        // Both icons are written in every branch, so a recycled view never keeps the selected look
        // of the row it showed before.
        if (selectedPosition != -1) {
            if (position == selectedPosition) {
                viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                // playingPosition follows the selection here, so it only changes once the selected
                // row is actually drawn.
                playingPosition = selectedPosition;
                viewHolder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            } else {
                viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                viewHolder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        } else {
            viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            viewHolder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }
        viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the cover click, a row click always selects and never toggles off, and it
                // always reports false.
                selectedPosition = position;
                listener.onPlayClick(items.get(selectedPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind from the layout ids in the annotations.
     */
    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        RoundImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
