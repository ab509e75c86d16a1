/*
 * Drives a list of type rows from one of two lists; in getCount, getItem and getView the
 * real-anchor items take precedence over text sample types. A recycled row's holder comes from its
 * tag. Sample-type rows get a gradient picked by position and a click listener that starts
 * ExampleTxtActivity. Item rows return before any listener is set.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamplesType;
import com.telnelia.wzzyy.ui.tts.ExampleTxtActivity;
import com.my.widget.GradientView;

import java.util.List;

/**
 * Adapter for text sample types. Each row shows the first character of the name on a gradient and
 * opens ExampleTxtActivity for that type.
 * <p>
 * Given real-anchor types instead (setItems), each row shows its icon and name and sets no click
 * listener, so the list view's own item click handles the row.
 */
public class TypeAdapter extends BaseAdapter {
    Context context;

    /**
     * endColors and startColors pair by index: row 10 takes index 10 % 8 = 2, giving start color13
     * and end color3.
     */
    int[] endColors = {R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8,};
    int[] startColors = {R.color.color11, R.color.color12, R.color.color13, R.color.color14,
            R.color.color15, R.color.color16, R.color.color17, R.color.color18,};

    List<TextSamplesType.ItemsBean> types;

    public void setTypes(List<TextSamplesType.ItemsBean> types) {
        this.types = types;
    }

    /**
     * When non-null, used instead of types.
     */
    List<AnchorTypes.ItemsBean> items;
    /**
     * Row icons of the real-anchor types, by position; rows past its end get no icon.
     */
    int[] icons;

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setItems(List<AnchorTypes.ItemsBean> items) {
        this.items = items;
    }

    public TypeAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items != null) {
            // icons.length is read with no null check, so setIcons must be called before item rows
            // are drawn.
            if (position < icons.length) {
                // The image is drawn square, at the badge's layout width.
                int size = holder.mFirstTv.getLayoutParams().width;
                holder.mFirstTv.setImage(icons[position], size, size);
            }
            holder.mTypeTv.setText(items.get(position).getName());
            return convertView;
        }
        // Colors are set on each bind, so a recycled row takes the pair of its new position.
        holder.mFirstTv.setStartColor(context.getResources().getColor(startColors[position % 8]));
        holder.mFirstTv.setEndColor(context.getResources().getColor(endColors[position % 8]));
        // The badge shows the name's first char, so names must be non-empty: substring(0, 1)
        // throws on an empty string.
        holder.mFirstTv.setText(types.get(position).getName().substring(0, 1));
        holder.mTypeTv.setText(types.get(position).getName());
        // types.get(position) is read at tap time, from the list held then.
        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ExampleTxtActivity.class);
                // The type's id goes out as the extra typeId.
                intent.putExtra("typeId", types.get(position).getTypeId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_first_tv)
        GradientView mFirstTv;
        @BindView(R.id.m_type_tv)
        TextView mTypeTv;
        @BindView(R.id.m_tip_tv)
        TextView mTipTv;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
