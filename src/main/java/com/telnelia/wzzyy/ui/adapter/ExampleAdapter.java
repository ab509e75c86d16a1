/*
 * A list adapter for sample texts. Each row shows a title, the voice's avatar, a tip line naming
 * the voice and background music, and play and export buttons. The adapter only displays playback
 * state: the caller sets playingPosition and refreshes the list. Button taps go straight to the
 * ExampleItemListener with the row's position or item.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.bl.tts.AnchorManager;

import java.util.List;

public class ExampleAdapter extends BaseAdapter {

    Context context;

    /**
     * -1 means no row shows the pause state; set from outside through setPlayingPosition.
     */
    int playingPosition = -1;

    List<TextSamples.ItemsBean> items;

    ExampleItemListener listener;

    public ExampleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not redraw the list; the caller must call notifyDataSetChanged for the icons to change.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }

    public void setListener(ExampleItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_example, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.mNameTv.setText(items.get(position).getTitle());
        // Looks up the voice by the item's anchor name. An unknown name or an icon of -1 both fall
        // back to the default avatar.
        if (AnchorManager.instance().getAnchorByName(items.get(position).getAnchorname()) != null) {
            int iconId = AnchorManager.instance().getAnchorByName(items.get(position).getAnchorname()).getIcon();
            if (-1 != iconId) {
                holder.mHeadIv.setImageResource(iconId);
            } else {
                holder.mHeadIv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        }

        // Builds the tip from the anchor name and background name with fixed labels; a null name
        // would appear as the text "null".
        holder.mTipTv.setText("配音人：" + items.get(position).getAnchorname() + "        音乐：" + items.get(position).getBgname());

        // The matching row shows the pause icon and label, and every other row shows the preview
        // state.
        if (playingPosition == position) {
            holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
            holder.mPlayTv.setText("暂停");
        } else {
            holder.mPlayIv.setImageResource(R.drawable.anchor_play);
            holder.mPlayTv.setText("试听");
        }

        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument tells the listener whether this row was already playing. The
                // adapter leaves playingPosition unchanged, so the listener must update and
                // refresh it.
                listener.onPlay(position, playingPosition == position);
            }
        });

        holder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item itself rather than its position, read from items at the time of
                // the tap.
                listener.onExport(items.get(position));
            }
        });

        return v;
    }

    static class ViewHolder {

        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_tip_tv)
        TextView mTipTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_tv)
        TextView mPlayTv;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_export_ll)
        LinearLayout mExportLl;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The callbacks for the two buttons in each row.
     */
    public interface ExampleItemListener {
        void onPlay(int position, boolean isPlay);
        void onExport(TextSamples.ItemsBean item);
    }
}
