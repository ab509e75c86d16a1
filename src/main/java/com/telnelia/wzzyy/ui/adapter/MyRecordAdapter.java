/*
 * Feeds a ListView from one of two sources and keeps per-row play and selection state inside the
 * adapter. getCount, getItem and getView test works first, so once setData has passed a non-null
 * list the MusicInfo records are ignored. getView reuses the ViewHolder kept in a recycled row's
 * tag, then either hands the row to bindWork or fills it from a MusicInfo. Click listeners are set
 * anew on each bind so they hold the current position and item. Clicks that change state call
 * notifyDataSetChanged, so every visible row redraws its play icon or check mark.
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
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.data.MusicInfo;
import app.common.util.text.StringUtils;
import app.util.DiscountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter for saved records; tracks one selected row and its play/pause state, and forwards
 * play, export and more actions to the listener.
 * <p>
 * It shows either MusicInfo records (setRecords, OnRecordActionListener) or saved works
 * (setData, OnItemActionListener). Works have a delete mode (mode 1) in which a row tap checks or
 * unchecks the row instead of opening it.
 */
public class MyRecordAdapter extends BaseAdapter {
    Context context;
    ArrayList<MusicInfo> records;
    /**
     * Called without a null check from the play, export and more buttons of MusicInfo rows, so it
     * must be set before a row is tapped.
     */
    OnRecordActionListener listener;

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the list by reference and does not redraw; the caller must call notifyDataSetChanged
     * after changing it.
     */
    public void setRecords(ArrayList<MusicInfo> records) {
        this.records = records;
    }

    //选中
    public int selectedPosition = -1;
    /**
     * Play state of the selected MusicInfo row, keyed by position: true is playing, false is
     * paused, and no key means not yet decided. Clicks write only the selected position, and
     * getView drops any other key it meets.
     */
    HashMap<Integer, Boolean> playStates = new HashMap<>();

    public MyRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * When non-null, getCount, getItem and getView use this list in place of records.
     */
    List<AudioBean> works;
    OnItemActionListener itemActionListener;
    /**
     * Row of the works list whose loop playback is on, or -1. Public: the screen writes it when
     * playback stops elsewhere and reads it in onPlayLoopClick.
     */
    public int playingIndex = -1;
    /**
     * 0 normal, 1 delete mode.
     */
    int mode = 0;
    /**
     * Checked rows of delete mode; only checked positions are keys.
     */
    HashMap<Integer, Boolean> selected = new HashMap<>();

    /**
     * Shows saved works instead of MusicInfo records; the list is held by reference.
     */
    public void setData(List<AudioBean> works) {
        this.works = works;
    }

    public void setOnItemActionListener(OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Redraws so each row shows or hides its check; the checked map is kept, so clearSelected must
     * be called to empty it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getSelected() {
        return selected;
    }

    /**
     * Checks positions 0 to getCount() - 1, e.g. keys 0 to 4 for five rows; onSelectChanged is not
     * called, so the caller reads the count from getSelected().
     */
    public void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            selected.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (works != null) {
            return works.size();
        }
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        if (works != null) {
            return works.get(position);
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Works rows are filled by bindWork and skip the MusicInfo code below.
        if (works != null) {
            bindWork(holder, position, convertView);
            return convertView;
        }
        final MusicInfo musicInfo = records.get(position);
        // The title falls back from lyricName to albumName to artist: with lyricName empty and
        // albumName set, the row shows the album name.
        if (StringUtils.isEmpty(musicInfo.lyricName)) {
            if (StringUtils.isEmpty(musicInfo.albumName)) {
                holder.mTitleTv.setText(musicInfo.artist);
            } else {
                holder.mTitleTv.setText(musicInfo.albumName);
            }
        } else {
            holder.mTitleTv.setText(musicInfo.lyricName);
        }
        // remotePath is used as the anchor name; an unknown anchor or an icon id of -1 gives the
        // default avatar.
        if (AnchorManager.instance().getAnchorByName(musicInfo.remotePath) != null) {
            int iconid = AnchorManager.instance().getAnchorByName(musicInfo.remotePath).getIcon();
            if (-1 != iconid) {
                holder.mHeadIv.setImageResource(iconid);
            } else {
                holder.mHeadIv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        }
        holder.mAnchorTv.setText(musicInfo.remotePath);
        holder.mTimeTv.setText(musicInfo.title);
        // An empty share url shows the placeholder text instead.
        if (StringUtils.isEmpty(musicInfo.shareUrl)) {
            holder.mMusicTv.setText("无");
        } else {
            holder.mMusicTv.setText(musicInfo.shareUrl);
        }
        //播放音频
        if (selectedPosition == position && !Boolean.FALSE.equals(playStates.get(position))) {
            // The selected row counts as playing unless its state is false; a missing state is
            // stored as true, so the click handler sees it as playing and the next tap pauses.
            playStates.put(selectedPosition, true);
            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
        } else {
            if (selectedPosition != position) {
                // Rows other than the selected one lose any stored state.
                playStates.remove(position);
            }
            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
        }
        final ViewHolder finalHolder = holder;
        //点击当前条目切换播放/暂停，点击其他条目切换选中并播放
        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected row toggles pause and play. A tap on any other row selects
                // it, resets the states to just this row playing, and reports onPlay with both
                // flags true.
                if (selectedPosition == position) {
                    // Playing: switch to the play icon, store false and report a pause, without
                    // redrawing other rows.
                    if (playStates.get(position) != null && playStates.get(position)) {
                        if (playStates.get(position)) {
                            finalHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
                            playStates.put(selectedPosition, false);
                            listener.onPlay(musicInfo, false, false);
                        } else {
                            finalHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
                            playStates.put(selectedPosition, true);
                            listener.onPlay(musicInfo, false, true);
                        }
                    } else {
                        // Paused or never played: switch to the pause icon, report play and store
                        // true.
                        finalHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
                        listener.onPlay(musicInfo, false, true);
                        playStates.put(selectedPosition, true);
                    }
                } else {
                    selectedPosition = position;
                    playStates.clear();
                    playStates.put(selectedPosition, true);
                    listener.onPlay(musicInfo, true, true);
                    // Redraws all rows so the row selected before goes back to the play icon.
                    notifyDataSetChanged();
                }
            }
        });
        //导出
        holder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExport(musicInfo);
            }
        });
        holder.mMoreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMore(musicInfo, position);
            }
        });

        return convertView;
    }

    /**
     * Binds a row of the works list. The play button toggles loop playback of its row; in delete
     * mode a row tap toggles its check, otherwise it opens the work.
     */
    private void bindWork(final ViewHolder holder, final int position, View row) {
        final AudioBean item = works.get(position);
        holder.mTitleTv.setText(item.title);
        // The anchor is looked up by anchorName; no anchor or an icon id of -1 gives the default
        // avatar.
        if (AnchorManager.instance().getAnchorByName(item.anchorName) != null
                && AnchorManager.instance().getAnchorByName(item.anchorName).getIcon() != -1) {
            holder.mHeadIv.setImageResource(AnchorManager.instance().getAnchorByName(item.anchorName).getIcon());
        } else {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        }
        holder.mAnchorTv.setText(item.anchorName);
        holder.mTimeTv.setText(DiscountUtils.formatDuration(item.duration));
        if (StringUtils.isEmpty(item.shareUrl)) {
            holder.mMusicTv.setText("无");
        } else {
            holder.mMusicTv.setText(item.shareUrl);
        }
        // Only the row at playingIndex shows the pause icon; with playingIndex at -1 every row
        // shows play.
        holder.mPlayIv.setImageResource(playingIndex == position ? R.mipmap.icon_loop_pause : R.mipmap.icon_loop_play);
        holder.mShareLl.setVisibility(View.VISIBLE);
        // In delete mode the check icon shows whether the position is a key in selected.
        if (mode == 1) {
            holder.mChoiceIv.setVisibility(View.VISIBLE);
            holder.mChoiceIv.setImageResource(selected.containsKey(position) ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
        } else {
            holder.mChoiceIv.setVisibility(View.GONE);
        }

        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playingIndex is set before the call, since the listener reads it back.
                boolean play = playingIndex != position;
                // E.g. with row 2 playing, a tap on row 2 sets -1 and reports false. A tap on row
                // 4 instead sets 4 and reports true, and the redraw returns row 2 to the play
                // icon.
                playingIndex = play ? position : -1;
                notifyDataSetChanged();
                itemActionListener.onPlayLoopClick(item, item.isLocal, play);
            }
        });
        holder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActionListener.onExportClick(item);
            }
        });
        holder.mMoreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActionListener.onMoreClick(item, position);
            }
        });
        holder.mShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActionListener.onShareClick(item, position);
            }
        });
        // The listener is set on the whole row view, so it handles taps outside the buttons.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    // Unchecking removes the key rather than storing false, so selected.size() is
                    // the checked count: with rows 0 and 3 checked, a tap on 3 reports 1.
                    if (selected.containsKey(position)) {
                        selected.remove(position);
                    } else {
                        selected.put(position, true);
                    }
                    notifyDataSetChanged();
                    itemActionListener.onSelectChanged(selected.size());
                } else {
                    itemActionListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Row views of adapter_my_record; the annotated fields are filled by ButterKnife.bind in the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_music_iv)
        ImageView mMusicIv;
        @BindView(R.id.m_music_tv)
        TextView mMusicTv;
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_export_ll)
        LinearLayout mExportLl;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        /** Share button and delete-mode check of the works list; hidden in the layout. */
        LinearLayout mShareLl;
        ImageView mChoiceIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Unlike the annotated fields, these use plain findViewById, which gives null instead
            // of throwing when the layout lacks the id.
            mShareLl = view.findViewById(R.id.m_share_ll);
            mChoiceIv = view.findViewById(R.id.m_choice_iv);
        }
    }

    /**
     * Record row actions. onPlay gets flag true only when a new row was selected, and flag2 true
     * to play or false to pause.
     */
    public interface OnRecordActionListener {
        void onPlay(MusicInfo musicInfo, boolean flag, boolean flag2);

        void onExport(MusicInfo musicInfo);

        void onMore(MusicInfo musicInfo, int position);
    }

    /**
     * Row actions of the works list, made without a null check: setOnItemActionListener must be
     * called before a row can be tapped.
     */
    public interface OnItemActionListener {
        /** A row was tapped outside delete mode. */
        void onItemClick(int pos);

        /** The checked rows of delete mode changed; count is how many are checked. */
        void onSelectChanged(int count);

        void onMoreClick(AudioBean item, int position);

        void onExportClick(AudioBean item);

        void onShareClick(AudioBean item, int position);

        /** Loop playback of the row was switched on (isPlaying) or off. */
        void onPlayLoopClick(AudioBean item, boolean isLocal, boolean isPlaying);
    }
}
