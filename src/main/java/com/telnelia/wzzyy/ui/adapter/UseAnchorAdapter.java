/*
 * An adapter for a grid or list of anchors that always ends with one extra "add more" cell.
 * getView fills each anchor cell with its name, a theme-colored name when selected, and a badge
 * for svip anchors. Its icon is loaded through ImageLoader2 only when AnchorManager finds an
 * Anchor with that name. selectedPosition is set from outside and needs a refresh to show.
 * getSelectedAnchor turns it back into a bean, or null when it points past the anchors.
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
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.my.widget.RoundImageView;

import java.util.List;

public class UseAnchorAdapter extends BaseAdapter {
    Context context;

    private List<AnchorDetail.AnchorBean> anchorList;

    /**
     * Starts at 0, so the first anchor is highlighted before anything is chosen.
     */
    int selectedPosition = 0;

    public UseAnchorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // one extra trailing item for the "add more" entry
        return anchorList == null ? 1 : anchorList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean, so callers read the selection through
        // getSelectedAnchor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_use_anchor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position is always the add cell, so anchorList is only indexed below its size
        // here. With a null list, position 0 is the last position and the list is never touched.
        if(position != getCount() - 1) {
            holder.mNameTv.setText(anchorList.get(position).getName());
            if (selectedPosition == position) {
                holder.layout.setSelected(true);
                holder.mNameTv.setTextColor(context.getResources().getColor(R.color.theme_color));
            } else {
                holder.layout.setSelected(false);
                holder.mNameTv.setTextColor(context.getResources().getColor(R.color.title_txt));
            }

            Anchor anchor = AnchorManager.instance().getAnchorByName(anchorList.get(position).getName());
            if (anchor != null) {
                // the tag holds the icon already loaded into this view
                if (!anchor.getDetail().getAnchor().getIcon().equals(holder.mAnchorIv.getTag(R.id.m_anchor_iv))) {
                    // The icon is loaded only when the tag differs, so redraws after
                    // notifyDataSetChanged do not restart a load for the same icon. The tag is
                    // updated right after the load starts.
                    ImageLoader2.load(context, holder.mAnchorIv, anchor);
                    holder.mAnchorIv.setTag(R.id.m_anchor_iv,anchor.getDetail().getAnchor().getIcon());

                }
            } else {
                holder.mAnchorIv.setImageResource(R.mipmap.default_head);
                // Clearing the tag forces a reload the next time an anchor is bound into this
                // recycled view.
                holder.mAnchorIv.setTag(R.id.m_anchor_iv, null);
            }

            // The badge is set in both branches, so a recycled cell never keeps a badge from
            // another anchor.
            if (anchorList.get(position).isSVip()) {
                holder.mSvipIv.setVisibility(View.VISIBLE);
            } else {
                holder.mSvipIv.setVisibility(View.GONE);
            }
        }else{
            // The add cell resets the icon, tag, text, selection and badge. A recycled anchor cell
            // therefore shows none of its earlier state.
            holder.mAnchorIv.setImageResource(R.mipmap.icon_more_add);
            holder.mAnchorIv.setTag(R.id.m_anchor_iv, null);
            holder.mNameTv.setText("");
            holder.layout.setSelected(false);
            holder.mSvipIv.setVisibility(View.GONE);
        }
        return convertView;
    }


    public AnchorDetail.AnchorBean getSelectedAnchor() {
        // Returns null when the list is null or the selection points at the add cell. For example,
        // with 3 anchors and selectedPosition 3, the result is null.
        if (anchorList != null && selectedPosition < anchorList.size()) {
            return anchorList.get(selectedPosition);
        }
        return null;
    }

    public void setAnchorList(List<AnchorDetail.AnchorBean> list) {
        this.anchorList = list;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The value is not range-checked and does not redraw the list. The caller must notify the
        // adapter for the highlight to move.
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    static class ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_anchor_iv)
        RoundImageView mAnchorIv;
        @BindView(R.id.svip_iv)
        ImageView mSvipIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
