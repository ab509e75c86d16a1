/*
 * A list adapter that shows one row per name, each with a picture, a label and, in one mode, a
 * chosen/unchosen mark that reports taps. The caller fills it through setters (names, pictures,
 * size, mode, selection, listener). getView reads that state each time a row is drawn and reuses
 * the row's holder through the view tag.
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

public class ChoiceAdapter extends BaseAdapter {

    /**
     * 1 shows the name at size 14 with the mark hidden; 2 shows the mark at size 16 and makes the
     * row tappable; any other value skips both branches.
     */
    int mode;//是否显示option

    /**
     * Width and height default to 0, so pictures get no size until setPicSize is called.
     */
    int picWidth;

    int picHeight;

    int[] picIds;

    /**
     * Starts at 0, so in mode 2 the first row shows the chosen mark until setSelected says
     * otherwise.
     */
    int selected = 0;

    String[] names;

    OnChoiceSelectedListener choiceListener;

    Context context;

    public ChoiceAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPicIds(int[] picIds) {
        this.picIds = picIds;
    }

    public void setPicSize(int picWidth, int picHeight) {
        this.picWidth = picWidth;
        this.picHeight = picHeight;
    }

    /**
     * None of the setters redraw the list; the caller must call notifyDataSetChanged afterwards.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setOnChoiceListener(OnChoiceSelectedListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setMode(int modeChoice) {
        mode = modeChoice;
    }

    @Override
    public int getCount() {
        // The count follows names, so picIds needs at least as many entries or getView throws for
        // the extra positions.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_choice, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Applied on every bind because a recycled row may have been sized by an earlier
        // setPicSize call.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                picWidth,
                picHeight);
        holder.mPicIv.setLayoutParams(params);

        holder.mPicIv.setImageResource(picIds[position]);
        holder.mNameTv.setText(names[position]);
        if (mode == 1) {
            holder.mNameTv.setTextSize(14);
            holder.mChoiceIv.setVisibility(View.GONE);
        } else if (mode == 2) {
            holder.mChoiceIv.setVisibility(View.VISIBLE);
            holder.mNameTv.setTextSize(16);
            // Exactly one row matches selected; with selected = 2, row 2 gets icon_choose and
            // every other row gets icon_unchoose.
            if (selected == position) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            }

            // Only reports the tap; the adapter does not move selected itself, so the listener
            // must call setSelected and refresh to move the mark.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceListener.onChoiceSelected(position);
                }
            });
        }

        return v;
    }

    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int position);
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.layout)
        LinearLayout layout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
