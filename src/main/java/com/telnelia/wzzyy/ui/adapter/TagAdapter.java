/*
 * Binds a String array to tag chips. The chip at selectedIndex gets the theme background and white
 * text; every other chip gets the gray background and the title color. The adapter never moves the
 * highlight itself. A tap only forwards a position through ConfirmListener.onConfirm, so the
 * selection changes only when the listener writes selectedIndex and notifies.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;

/**
 * Horizontal row of tags with one highlighted. A tapped tag reports its position to the listener;
 * the listener moves the highlight by writing selectedIndex and redrawing.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {
    Context context;
    String[] data;
    ConfirmListener listener;
    /**
     * Public and written directly, with no redraw; callers call notifyDataSetChanged after it.
     */
    public int selectedIndex = 0;

    public TagAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public void setOnSelectListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Called only for positions below data.length. getItemCount returns the array length,
        // which is 0 when setData was never called or was given null.
        holder.nameView.setText(data[position]);
        if (selectedIndex == position) {
            holder.nameView.setBackgroundResource(R.drawable.rect_theme_15);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.rect_gray_15);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
        }
        // The click listener is set again on every bind, so a recycled view always reports its
        // current holder. getAdapterPosition is read at tap time, so the index follows any moves
        // made since the bind. setOnSelectListener must be called before a tag can be tapped,
        // because the call has no null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.m_name_tv);
        }
    }
}
