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
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.data.MusicInfo;
import app.common.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for saved records; tracks one selected row and its play/pause state, and forwards
 * play, export and more actions to the listener.
 */
public class MyRecordAdapter extends BaseAdapter {
    Context context;
    ArrayList<MusicInfo> records;
    OnRecordActionListener listener;

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list is held by reference, not copied; call notifyDataSetChanged after changing it so
     * the list view re-reads the count.
     */
    public void setRecords(ArrayList<MusicInfo> records) {
        this.records = records;
    }

    //选中
    public int selectedPosition = -1;
    /**
     * Keyed by row position. It holds at most the selected row's entry, because switching rows
     * clears it first.
     */
    HashMap<Integer, Boolean> playStates = new HashMap<>();

    public MyRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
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
        final MusicInfo musicInfo = records.get(position);
        // The title falls back from lyricName to albumName to artist, using the first one that is
        // not empty.
        if (StringUtils.isEmpty(musicInfo.lyricName)) {
            if (StringUtils.isEmpty(musicInfo.albumName)) {
                holder.mTitleTv.setText(musicInfo.artist);
            } else {
                holder.mTitleTv.setText(musicInfo.albumName);
            }
        } else {
            holder.mTitleTv.setText(musicInfo.lyricName);
        }
        // The anchor is looked up by remotePath. A missing anchor or an icon id of -1 both show
        // the default avatar.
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
        if (StringUtils.isEmpty(musicInfo.shareUrl)) {
            holder.mMusicTv.setText("无");
        } else {
            holder.mMusicTv.setText(musicInfo.shareUrl);
        }
        //播放音频
        if (selectedPosition == position) {
            playStates.put(selectedPosition, true);
            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
        }
        // The click listeners read this holder and this position. A recycled view gets new
        // listeners on every getView, so the old ones are replaced.
        final ViewHolder finalHolder = holder;
        //点击当前条目切换播放/暂停，点击其他条目切换选中并播放
        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the selected row the click toggles play and pause. The inner else branch is
                // never reached, because the outer test already requires the state to be true.
                if (selectedPosition == position) {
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
                        finalHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
                        listener.onPlay(musicInfo, false, true);
                        playStates.put(selectedPosition, true);
                    }
                } else {
                    // On a different row the selection and state are reset before the listener is
                    // called with flag=true. notifyDataSetChanged then redraws every row so the
                    // old row's icon goes back to play.
                    selectedPosition = position;
                    playStates.clear();
                    playStates.put(selectedPosition, true);
                    listener.onPlay(musicInfo, true, true);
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Every callback is made without a null check, so setListener must be called before any row
     * can be clicked.
     */
    public interface OnRecordActionListener {
        void onPlay(MusicInfo musicInfo, boolean flag, boolean flag2);

        void onExport(MusicInfo musicInfo);

        void onMore(MusicInfo musicInfo, int position);
    }
}
