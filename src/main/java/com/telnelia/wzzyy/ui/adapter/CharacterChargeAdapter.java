/*
 * A RecyclerView adapter for ChargeInfo packages; setData replaces the list without notifying.
 * Each bind picks the outline from selectedPosition, and a tap sends the holder's current adapter
 * position to the ConfirmListener. The adapter never changes selectedPosition itself, so the
 * outline moves only when a caller writes it and redraws.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;

import app.common.util.text.StringUtils;

import java.util.List;

/**
 * Grid of character (text length) packages for a RecyclerView: title, price and original price,
 * with the package at selectedPosition outlined. A tapped package reports its position to the
 * listener, which moves the outline by writing selectedPosition and redrawing.
 */
public class CharacterChargeAdapter extends RecyclerView.Adapter<CharacterChargeAdapter.ViewHolder> {
    Context context;
    List<ChargeInfo> data;
    /**
     * Called with no null check, so a tap before setOnItemClickListener throws
     * NullPointerException.
     */
    ConfirmListener listener;
    /**
     * Public and written directly, with no redraw; callers call notifyDataSetChanged after it.
     */
    public int selectedPosition = 0;

    public CharacterChargeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChargeInfo> data) {
        this.data = data;
    }

    public void setOnItemClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row's layout_ attributes apply.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_character_charge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ChargeInfo charge = data.get(position);
        // Without a title the package is named by its number of characters.
        if (StringUtils.isEmpty(charge.title)) {
            // For example, quantity 5000 with an empty title shows "5000字符".
            holder.titleView.setText(charge.quantity + "字符");
        } else {
            holder.titleView.setText(charge.title);
        }
        // Both prices are shown as stored, with no formatting.
        holder.priceView.setText("￥" + charge.promotionPrice);
        holder.oldPriceView.setText("原价" + charge.price);
        // setFlags replaces the paint's flags with strike-through and anti-aliasing, and it is set
        // again on every bind.
        holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Only selectedPosition decides the outline; its start value of 0 outlines the first
        // package.
        if (selectedPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.rect_theme_white_5);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rect_gray_white_5);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than at bind time, so it stays right after items shift.
                // It can be RecyclerView.NO_POSITION (-1) while a layout is pending.
                listener.onConfirm(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data counts as empty until setData is called.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView titleView, priceView, oldPriceView;

        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            titleView = view.findViewById(R.id.m_time_tv);
            priceView = view.findViewById(R.id.m_price_tv);
            oldPriceView = view.findViewById(R.id.m_old_price_tv);
        }
    }
}
