/*
 * A list adapter that shows AudioBean entries and lets the user pick one. getView fills each row
 * from audioList and attaches two click listeners, one on the cover image and one on the whole
 * row. Each click updates selectedPosition, reports the item to OnSelectListener, and calls
 * notifyDataSetChanged. That redraws every visible row, and each row picks its choose/unchoose and
 * play/pause icons from the new selection. setAudioList and setListener must both be called before
 * rows are drawn and clicked. setAudioList does not refresh the list by itself.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.my.widget.CircleImageView;

import java.util.List;

/**
 * @description：声音列表选择适配器
 */
public class SeleteAudioAdapter extends BaseAdapter{

    Context context;

    /**
     * When this is null, getCount reports 0 rows, but getItem would throw.
     */
    List<AudioBean> audioList;

    /**
     * Only getView writes this, copying the selection when the selected row is drawn. It keeps
     * that value after the selection is cleared back to -1.
     */
    int playingPosition =-1;
    /**
     * A value of -1 means no row is selected. The click handlers in getView are the only code that
     * changes it.
     */
    int selectedPosition = -1;

    OnSelectListener listener;


    public SeleteAudioAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // reuses the audio item layout and its holder
        AudioAdapter.ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new AudioAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AudioAdapter.ViewHolder) view.getTag();
        }
        // A new listener is set on every bind, because the captured position belongs to this bind.
        // A recycled view would otherwise report its old row.
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cover of the selected row cancels the selection, and tapping it on
                // any other row selects that row. For example, with row 2 selected, tapping cover
                // 2 reports (item 2, true) and then clears the selection to -1. Tapping cover 4
                // sets 4 first and then reports (item 4, false). So a listener that reads
                // getSelectedPosition sees 2 in the first case and 4 in the second.
                if(selectedPosition == position){
                    listener.onSelectionChanged(audioList.get(position),true);
                    selectedPosition = -1;
                }else{
                    selectedPosition = position;
                    listener.onSelectionChanged(audioList.get(position),false);
                }
                notifyDataSetChanged();
            }
        });
        holder.mTitleTv.setText(audioList.get(position).title);
        // Only the text before the first ';' is shown. A string without ';' is shown whole.
        holder.mArtistTv.setText(audioList.get(position).artist.split(";")[0]);
        holder.mDurationTv.setText(DiscountUtils.formatTime(audioList.get(position).duration));
        // Every branch sets both icons, so a recycled view never keeps the icons of the row it
        // showed before. Only the selected row gets icon_choose and cover_pause.
        if(selectedPosition!=-1){
            if(position == selectedPosition){
                playingPosition = selectedPosition;
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            }else{
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        }else{
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap always selects the row and reports isCancel false, even when that row
                // is already selected. Unlike the cover tap, it never cancels.
                selectedPosition = position;
                listener.onSelectionChanged(audioList.get(selectedPosition),false);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Returns -1 while nothing is selected.
     */
    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setAudioList(List<AudioBean> audioList) {
        this.audioList = audioList;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public interface OnSelectListener{
        /**
         * isCancel is true only when the cover of the already selected row is tapped.
         */
        void onSelectionChanged(AudioBean bean,boolean isCancel);
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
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
