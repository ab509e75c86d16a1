/*
 * Binds a list of ChargeInfo price plans to rows of R.layout.adapter_vip. Each row shows the
 * plan's duration, its promotion price, the struck-through original price and a discount label
 * worked out from the two prices. The caller supplies the list through setCharges and picks the
 * highlighted row by writing selectedIndex directly. Neither of these redraws the list, so a
 * notifyDataSetChanged call has to follow. Rows whose product type is "3" get the title_txt text
 * color and the black selected background; every other row gets the theme color and the orange
 * background.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.common.AppUtils;

import app.util.DiscountUtils;
import app.common.util.text.StringUtils;

import java.util.List;

public class ChargeAdapter extends BaseAdapter {
    Context context;
	/**
	 * Position of the highlighted row. It is public and read in getView without a bounds check, so
	 * a value outside the list leaves every row unhighlighted.
	 */
	public int selectedIndex = 0;
	List<ChargeInfo> charges;

	public ChargeAdapter(Context context) {
		super();
		this.context = context;
	}

    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before setCharges is
        // called.
        return charges == null ? 0 : charges.size() ;
    }

    @Override
    public Object getItem(int position) {
        return charges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder{
        LinearLayout layout;
        TextView timeView, unitView, priceView, oldPriceView, discountView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.timeView = (TextView) convertView.findViewById(R.id.m_time_tv);
            holder.priceView = (TextView) convertView.findViewById(R.id.m_price_tv);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.m_old_price_tv);
            holder.unitView = (TextView) convertView.findViewById(R.id.m_unit_tv);
            holder.discountView = (TextView) convertView.findViewById(R.id.m_discount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text color is set in both branches because a recycled row may still carry the other
        // product type's color.
        if (charges.get(position).getProductType().equals("3")) {
            holder.unitView.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
        } else {
            holder.unitView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        }

		// Unselected rows get the white background explicitly, which clears any highlight left on
		// a recycled view.
		if(selectedIndex == position) {
            if (charges.get(position).getProductType().equals("3")) {
                holder.layout.setBackgroundResource(R.drawable.rect_black_5);
            } else {
                holder.layout.setBackgroundResource(R.drawable.rect_orange_5);
            }
		}else{
			holder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
		}

		// Without a title, the label comes from the quantity, which is parsed as an integer and so
		// must be numeric. A quantity of 360 or more shows the fixed lifetime label; otherwise the
		// number is followed by the month suffix, e.g. "12" becomes "12个月".
		if(StringUtils.isEmpty(charges.get(position).getTitle())) {
            if (Integer.parseInt(charges.get(position).getQuantity()) >= 360) {
                holder.timeView.setText("终身会员");
            } else {
                holder.timeView.setText(charges.get(position).getQuantity()+"个月");
            }
		} else {
            holder.timeView.setText(charges.get(position).getTitle());
		}
        holder.priceView.setText(AppUtils.formatNumber("#.##", charges.get(position).getPromotionPrice()));
        holder.oldPriceView.setText("原价" + AppUtils.formatNumber("#.##", charges.get(position).getPrice()));
        holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        holder.oldPriceView.getPaint().setAntiAlias(true);//抗锯齿

		// The promotion price is divided by the original price (DiscountUtils.divide is given 1 as
		// its third argument), multiplied by 10 and truncated by the int cast. For example, if
		// divide returns 0.5 for 50 over 100, the label reads 限时5折.
		float discount = (DiscountUtils.divide(charges.get(position).getPromotionPrice(), charges.get(position).getPrice(), 1) * 10);
		holder.discountView.setText("限时" + (int) discount + "折");
        return convertView;
    }

}
