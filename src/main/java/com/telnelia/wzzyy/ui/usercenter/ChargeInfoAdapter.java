/*
 * Feeds a list of charge options into an AdapterView and draws each one as a tile. Each tile shows
 * the coin quantity and the promotion price. It also shows an old price, but only when that
 * differs from the promotion price, and a discount badge, but only when the coins are not exactly
 * ten times the promotion price. One tile is highlighted, chosen by setSelectedPosition, which
 * redraws the list. Rows reuse recycled views through a holder kept in each view's tag.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DiscountUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.common.AppUtils;
import com.my.widget.GradientView;

import java.util.List;

public class ChargeInfoAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list makes getCount return 0, so getView is not asked
     * for any row.
     */
    List<ChargeInfo> chargeList;

    /**
     * Starts at 1, so the second tile is highlighted until setSelectedPosition is called; a value
     * outside the list highlights no tile.
     */
    private int selectedPosition = 1;
    private int initialIndex = 0;
    private Context context;

    public ChargeInfoAdapter(Context context, List<ChargeInfo> list) {
        this.context = context;
        this.chargeList = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so the old tile loses the highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chargeList != null ? chargeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chargeList != null ? chargeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return chargeList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // First use of this row: inflate it and cache its child views in a holder set as the tag,
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fee_item, null);

            viewHolder = new ViewHolder();
            viewHolder.layout = convertView.findViewById(R.id.layout);
            viewHolder.coinText = convertView.findViewById(R.id.m_coin_tv);
            viewHolder.priceText = convertView.findViewById(R.id.m_price_tv);
            viewHolder.oldPriceText = convertView.findViewById(R.id.m_old_price_tv); // 原价
            viewHolder.discountView = convertView.findViewById(R.id.m_discount_tv); // 折扣

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.coinText.setText(chargeList.get(position).getQuantity());
        // The promotion price string is passed through AppUtils.formatNumber with pattern 0.00 and
        // prefixed with the currency sign.
        viewHolder.priceText.setText("￥" + AppUtils.formatNumber("0.00", chargeList.get(position).getPromotionPrice()));

        if (selectedPosition == position) {
            viewHolder.layout.setBackgroundResource(R.drawable.rect_orange_5);
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.rect_white_5);
        }

        // Prices are compared as strings, so the old price appears whenever the two texts differ,
        // e.g. 6 against 6.00 would also show it.
        if (!chargeList.get(position).getPromotionPrice().equals(chargeList.get(position).getPrice())) {
            viewHolder.oldPriceText.setVisibility(View.VISIBLE);
            viewHolder.oldPriceText.setText(chargeList.get(position).getPrice() + "元");
        } else {
            viewHolder.oldPriceText.setVisibility(View.GONE);
        }

        // Hides the badge when the coin quantity equals ten times the promotion price, e.g.
        // quantity 60 at price 6.00; both strings must parse as floats or this throws
        // NumberFormatException.
        if (Float.parseFloat(chargeList.get(position).getQuantity()) == Float.parseFloat(chargeList.get(position).getPromotionPrice()) * 10f) {
            viewHolder.discountView.setVisibility(View.GONE);
        } else {
            viewHolder.discountView.setVisibility(View.VISIBLE);
            // Passes ten times the promotion price as text, with the quantity, to
            // DiscountUtils.divide at scale 1, then multiplies by 10; e.g. a quotient of 0.8
            // becomes 8.0.
            float discount = DiscountUtils.divide("" + Float.parseFloat(chargeList.get(position).getPromotionPrice()) * 10f, chargeList.get(position).getQuantity(), 1) * 10f;
            // The cast truncates, so 8.9 would be shown as 8.
            int fDiscount = (int) discount;
            viewHolder.discountView.setText(fDiscount + "折");
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row; stored with setTag on inflate and read back with
     * getTag on reuse.
     */
    private static class ViewHolder {
        LinearLayout layout;
        TextView priceText;
        TextView coinText;
        TextView oldPriceText;
        GradientView discountView;
    }
}
