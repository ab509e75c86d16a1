/*
 * Lists text samples as collapsible rows, each showing a title and either the full text or a short
 * preview, with a make button that hands the sample's text, anchor id and background name to an
 * OnSampleMakeListener. Expansion is kept per position in expandedStates. A row tap flips that
 * entry, redraws the tapped row at once and then asks the list to redraw, so getView draws the
 * same state again from the map.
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
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;

import java.util.HashMap;
import java.util.List;

public class VoiceSamplesAdapter extends BaseAdapter {

    public interface OnSampleMakeListener {
        void onMakeClick(String text,String anchorName,String bgmName);
    }

    private List<TextSamples.ItemsBean> items;
    Context context;
    /**
     * Keyed by list position, not by item; a missing key reads as collapsed.
     */
    HashMap<Integer,Boolean> expandedStates = new HashMap<>();

    OnSampleMakeListener listener;
    public VoiceSamplesAdapter(Context context) {
        this.context = context;
    }


    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;

    }

    public void setListener(OnSampleMakeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its holder stored as the tag, while a
        // reused row gets its holder back from the tag, so every view state below must be set on
        // each call.
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_sample, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTitleTv.setText(items.get(position).getTitle());
        // A null map entry counts as collapsed instead of failing on unboxing.
        boolean en = expandedStates.get(position)==null?false:expandedStates.get(position);
        if(en) {
            viewHolder.mContentTv.setText(items.get(position).getText());
            viewHolder.mArrowIv.setImageResource(R.drawable.up_arrow);
        }else{
            viewHolder.mArrowIv.setImageResource(R.drawable.down_arrow);
            // Collapsed preview keeps the first 20 characters plus an ellipsis; a text of 20
            // characters or fewer is shown whole.
            viewHolder.mContentTv.setText(items.get(position).getText().length()>20?items.get(position).getText().substring(0,20)+"...":items.get(position).getText());
        }


        // The listener reads the item at click time, and its three arguments are the item's text,
        // anchor id and background name, in that order.
        viewHolder.mMakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMakeClick(items.get(position).getText(),items.get(position).getAnchorid(),items.get(position).getBgname());
            }
        });

        // viewHolder is reassigned above, so the anonymous class needs this final copy.
        final ViewHolder finalHolder1 = viewHolder;
        viewHolder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time so repeated taps alternate; for example, a 25-character
                // text goes from its 20-character preview plus an ellipsis to all 25 characters
                // and back.
                boolean en = expandedStates.get(position)==null?false:expandedStates.get(position);
                    if (en) {
                        expandedStates.put(position,false);
                        finalHolder1.mArrowIv.setImageResource(R.drawable.down_arrow);
                        finalHolder1.mContentTv.setText(items.get(position).getText().length() > 20 ? items.get(position).getText().substring(0, 20) + "..." : items.get(position).getText());
                    } else {
                        expandedStates.put(position,true);
                        finalHolder1.mArrowIv.setImageResource(R.drawable.up_arrow);
                        finalHolder1.mContentTv.setText(items.get(position).getText());
                    }
                    // The list redraws from expandedStates, which now matches what was just set on
                    // this row.
                    VoiceSamplesAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
