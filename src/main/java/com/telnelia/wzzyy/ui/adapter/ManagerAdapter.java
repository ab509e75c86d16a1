/*
 * Shows a list of MusicInfo rows: a title, an anchor avatar, the remote path, the share URL and a
 * check icon. The caller owns the list and a map from row position to selected state. A click on a
 * row flips its entry in that map and swaps the icon at once, so the caller reads the selection
 * straight from its own map. Both setItems and setSelectedMap must run before rows are drawn,
 * because getView reads both without a null check. The setters only swap references and do not
 * redraw the list.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.data.MusicInfo;
import app.common.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ManagerAdapter extends BaseAdapter {

    Context context;
    ArrayList<MusicInfo> items;
    /**
     * Keyed by row position, not by item. A missing key counts as unselected, so an empty map
     * means nothing is checked.
     */
    HashMap<Integer,Boolean> selectedMap;

    public ManagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<MusicInfo> items) {
        this.items = items;
    }

    public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows and getView is never asked for one.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its holder rides in the view
        // tag so a reused row skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_manager, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicInfo item = items.get(position);
        // The title falls back in order: lyricName, then albumName, then artist. For example, an
        // empty lyricName and albumName "A" give "A".
        if (StringUtils.isEmpty(item.lyricName)) {
            if (StringUtils.isEmpty(item.albumName)) {
                holder.mTitleTv.setText(item.artist);
            } else {
                holder.mTitleTv.setText(item.albumName);
            }
        } else {
            holder.mTitleTv.setText(item.lyricName);
        }

        // The avatar comes from the anchor registered under remotePath. No anchor, or an icon of
        // -1, falls back to the default avatar.
        if (AnchorManager.instance().getAnchorByName(item.remotePath) != null) {
            int icon = AnchorManager.instance().getAnchorByName(item.remotePath).getIcon();
            if (-1 != icon) {
                holder.mHeadIv.setImageResource(icon);
            } else {
                holder.mHeadIv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        }

        // Every view is set on each call, so a recycled row never shows the previous item's text
        // or icons.
        holder.mAnchorTv.setText(item.remotePath);
        if (StringUtils.isEmpty(item.shareUrl)) {
            holder.mMusicTv.setText("无");
        } else {
            holder.mMusicTv.setText(item.shareUrl);
        }

        // The null check comes first because unboxing an absent Boolean would throw.
        if (selectedMap.get(position) != null && selectedMap.get(position)) {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
        } else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
        }

        // A final copy lets the click listener reach this row's holder.
        final ViewHolder vh = holder;
        // The listener is replaced on each bind, so a recycled row toggles its current position.
        // The click updates the map and icon directly without redrawing the list.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMap.get(position) != null && selectedMap.get(position)) {
                    selectedMap.put(position, false);
                    vh.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    selectedMap.put(position, true);
                    vh.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                }
            }
        });
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife from the row view using the resource IDs in the
     * annotations.
     */
    static class ViewHolder {
        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_music_tv)
        TextView mMusicTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
