/*
 * Each row shows a title, an artist line and a formatted duration, taken from AudioBean when a
 * works list is set and from MusicInfo otherwise. A non-null works list always wins, in counting,
 * lookup, drawing and reporting. Selection lives in selectedPosition, which is shared by the head
 * image and the whole-row click handlers. Both handlers run the same toggle, report it through
 * notifyToggled and then redraw the list. Rows are inflated from adapter_audio and held by
 * AudioAdapter's holder class.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.data.MusicInfo;
import com.my.widget.RoundImageView;

import app.util.DiscountUtils;

import java.util.List;

/**
 * Audio list with at most one selected row; tapping the selected row again clears the selection.
 * It shows either MusicInfo items (setItems, reported to an OnItemChoiceListener) or saved works
 * (setData, reported to a ConfirmListener as the selected position).
 */
public class WorkAdapter extends BaseAdapter {
    public interface OnItemChoiceListener {
        void onItemToggled(MusicInfo info, boolean cleared);
    }

    List<MusicInfo> items;
    List<AudioBean> works;
    Context context;
    OnItemChoiceListener listener;
    ConfirmListener confirmListener;
    /**
     * Row position of the selection, or -1 for none; it counts rows, so it refers to whichever
     * list is shown.
     */
    int selectedPosition = -1;

    public WorkAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItems(List<MusicInfo> items) {
        this.items = items;
    }

    public void setListener(OnItemChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Shows saved works instead of MusicInfo items; the list is held by reference.
     */
    public void setData(List<AudioBean> works) {
        this.works = works;
    }

    /**
     * Gets the selected position of the works list after each tap, -1 when the tap cleared it.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Reports a tap to the listener of the list shown; cleared is true when the tap cleared the
     * selection.
     */
    private void notifyToggled(int position, boolean cleared) {
        if (works != null) {
            // confirmListener must be set whenever works is non-null; for example, selecting row 2
            // reports 2, and tapping it again reports -1.
            confirmListener.onConfirm(cleared ? -1 : position);
        } else {
            // With no works list, both the MusicInfo list and listener must be set.
            listener.onItemToggled(items.get(position), cleared);
        }
    }

    @Override
    public int getCount() {
        if (works != null) {
            return works.size();
        }
        // Null items with no works list shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return works != null ? works.get(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is AudioAdapter's class, stored as the row tag on inflate and cast back from
        // it on reuse.
        AudioAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            viewHolder = new AudioAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AudioAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When clearing, the listener runs before selectedPosition resets, so
                // getSelectedPosition still returns the old row during the callback; when
                // selecting, the new row is already stored.
                if (selectedPosition == position) {
                    notifyToggled(position, true);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    notifyToggled(position, false);
                }
                // The redraw moves the chosen and pause icons to the new row and resets all
                // others.
                WorkAdapter.this.notifyDataSetChanged();
            }
        });
        if (works != null) {
            AudioBean work = works.get(position);
            viewHolder.mTitleTv.setText(work.title);
            viewHolder.mArtistTv.setText(work.anchorName);
            viewHolder.mDurationTv.setText(DiscountUtils.formatDuration(work.duration));
        } else {
            viewHolder.mTitleTv.setText(items.get(position).title);
            // Only the part of remotePath before the first ';' is shown, so "a;b" shows "a";
            // without a ';' the whole value shows.
            viewHolder.mArtistTv.setText(items.get(position).remotePath.split(";")[0]);
            viewHolder.mDurationTv.setText(DiscountUtils.formatDuration(items.get(position).durationMs));
        }

        // With no selection every row shows the unchosen icon and the play cover.
        if(selectedPosition!=-1){
            // Every branch sets both icons, because a recycled row may still show another row's
            // selection.
            if(position==selectedPosition){
                viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                viewHolder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            }else{
                viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                viewHolder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        }else{
            viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            viewHolder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }

        viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the head image with the branches in the other order, and the
                // listener still runs before the reset when clearing.
                if(selectedPosition!=position) {
                    selectedPosition = position;
                    notifyToggled(position, false);
                }else{
                    notifyToggled(position, true);
                    selectedPosition = -1;
                }

                WorkAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Holds the bound row views; WorkAdapter$ViewHolder_ViewBinding fills and clears these fields.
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
