/*
 * Shows exactly two fixed cards, the VIP and SVIP icons, each paired with a label from setLabels.
 * Each card is sized to 80% of the screen width after a 10dp margin. setLabels must supply at
 * least two strings before the first bind, since onBindViewHolder indexes labels directly.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;

public class GalleryAdapter extends RecyclerView.Adapter<VipViewHolder> {

    private Context context;

    int iconIds[] = {R.mipmap.icon_charge_vip, R.mipmap.icon_charge_svip};
    String labels[];

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Fixed at 2 to match the two entries of iconIds.
        return 2;
    }

    @Override
    public void onBindViewHolder(VipViewHolder viewHolder, int i) {
        viewHolder.vipIcon.setImageResource(iconIds[i]);
        viewHolder.vipText.setText(labels[i]);

    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gallery, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer math truncates: a 1080px screen at density 3 gives 10dp = 30px, so (1080 - 30) *
        // 8 / 10 = 840px.
        params.width = (width - DensityUtils.dpToPx(context, 10.0F)) * 8 / 10;
        view.setLayoutParams(params);
        return new VipViewHolder(view);
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }
}
