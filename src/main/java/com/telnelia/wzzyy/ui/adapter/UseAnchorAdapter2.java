/*
 * Fills a list of voice anchors followed by one trailing add cell, marking one position as
 * selected. For each anchor row, getView resolves an Anchor from AnchorManager by id, or failing
 * that by name. That Anchor drives the emotion label and, for non-"100" types, the avatar. Callers
 * supply the list with setAnchors and move the selection with setSelectedPosition, then redraw the
 * list themselves. getSelectedAnchor maps the selection back to a bean, or null when the add cell
 * is selected.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.util.List;

import app.common.util.text.StringUtils;

public class UseAnchorAdapter2 extends BaseAdapter {

    /**
     * Held by reference, not copied; null means no anchors, and only the add cell is then shown.
     */
    private List<AnchorDetail.AnchorBean> anchors;

    /**
     * Index into anchors. It may equal anchors.size(), the add cell, in which case
     * getSelectedAnchor returns null.
     */
    int selectedPosition = 0;

    Context context;

    public UseAnchorAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra row for the add cell: with 3 anchors the count is 4, positions 0 to 2 are
        // anchors and 3 is the add cell.
        return anchors!=null?anchors.size()+1:1;
    }

    @Override
    public AnchorDetail.AnchorBean getItem(int i) {
        return anchors!=null?anchors.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_use_anchor2,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position is always the add cell, so anchors.get is reached only for indexes
        // below anchors.size().
        if(position!=getCount()-1){
            // The id lookup comes first; the name lookup is the fallback. A null result hides the
            // emotion label and, for non-"100" types, shows the default head.
            Anchor anchor = AnchorManager.instance().getAnchorById(anchors.get(position).getId());
            if(anchor==null){
                anchor = AnchorManager.instance().getAnchorByName(anchors.get(position).getName());
            }
            AnchorDetail.AnchorBean mAnchor = anchors.get(position);
            holder.mNameTv.setText(anchors.get(position).getName());
            //设置选中
            if(selectedPosition==position){
                holder.layout.setSelected(true);
                holder.mNameTv.setTextColor(context.getResources().getColor(R.color.theme_color));
                if(anchor!=null && anchor.isEmotion()){
                    // -1 means no emotion is chosen, and the label is hidden. Any other value
                    // indexes the Anchor's sample list and must be in range for it.
                    int emotionIndex = mAnchor.getSelectEmotionIndex();
                    if(emotionIndex!=-1){
                        String emotion = anchor.getDetail().getSample().get(emotionIndex).getName();
                        if(!StringUtils.isEmpty(emotion)){
                            // The label keeps at most two characters: a four-character emotion
                            // name shows only its first two.
                            if(emotion.length() > 2){
                                emotion = emotion.substring(0, 2);
                            }
                            holder.mEmotionTv.setText(emotion);
                            holder.mEmotionTv.setVisibility(View.VISIBLE);
                        }
                    }else
                        holder.mEmotionTv.setVisibility(View.GONE);
                }else
                    holder.mEmotionTv.setVisibility(View.GONE);
            }else{
                holder.layout.setSelected(false);
                holder.mNameTv.setTextColor(context.getResources().getColor(R.color.title_txt));
                holder.mEmotionTv.setVisibility(View.GONE);
            }

            // Type "100" anchors load their own icon URL with a default avatar placeholder. Every
            // other type is drawn from the resolved Anchor.
            if(TextUtils.equals("100", anchors.get(position).getType())){
                ImageLoader.with(context)
                        .placeholder(R.drawable.avatar_default, R.drawable.avatar_default)
                        .load(anchors.get(position).getIcon())
                        .into(holder.mAnchorIv);
            }else{
                if(anchor!=null){
                    ImageLoader2.display(context,holder.mAnchorIv,anchor);
                }else{
                    holder.mAnchorIv.setImageResource(R.mipmap.default_head);
                }
            }
            //设置svip
            if(anchors.get(position).isSVip()){
                holder.mSvipIv.setVisibility(View.VISIBLE);
            }else{
                holder.mSvipIv.setVisibility(View.GONE);
            }
        }else{
            // Recycled views may carry anchor state, so the add cell resets the icon, svip
            // badge, name, selection and emotion label here.
            holder.mAnchorIv.setImageResource(R.mipmap.icon_more_add);
            holder.mSvipIv.setVisibility(View.GONE);
            holder.mNameTv.setText("");
            holder.layout.setSelected(false);
            holder.mNameTv.setTextColor(context.getResources().getColor(R.color.title_txt));
            holder.mEmotionTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the new list to appear.
     */
    public void setAnchors(List<AnchorDetail.AnchorBean> anchors) {
        this.anchors = anchors;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public AnchorDetail.AnchorBean getSelectedAnchor(){
        // Example: with 3 anchors and selectedPosition 3 (the add cell) this returns null; with
        // selectedPosition 1 it returns the second bean.
        return anchors!=null && selectedPosition<anchors.size() ?  anchors.get(selectedPosition):null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Created once per inflated cell and kept in the view's tag, so recycled views reuse the bound
     * fields.
     */
    static class ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_anchor_iv)
        RoundImageView mAnchorIv;
        @BindView(R.id.svip_iv)
        ImageView mSvipIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.emotion_tv)
        GradientView mEmotionTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
