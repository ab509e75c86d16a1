/*
 * Lists bill history records, each row showing a description, a time and an amount whose sign,
 * unit and colour depend on the record's numeric type. A tip line is shown under the last row
 * only. Records come from setRecords and are read straight from the list on each getView.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.common.ModeConstants;

import java.util.List;

public class BillsAdapter extends BaseAdapter implements ModeConstants {
    private Context context;
    private Bills billInfo;
    /**
     * The rows shown by the list; getCount treats null as empty.
     */
    List<Bills.HistoryBean> records;

    public void setRecords(List<Bills.HistoryBean> records) {
        this.records = records;
    }

    public BillsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.bill_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Bills.HistoryBean bean = records.get(position);
        // The record's type must be a decimal integer string, otherwise parseInt throws; the type
        // picks the sign, unit and colour of the amount.
        switch (Integer.parseInt(bean.getType())) {

            // Types 1 and 6, like 11, are coin gains. The fee is parsed as a double and truncated,
            // so a fee of "12.8" shows as "+12" followed by the coins string.
            case 1:
            case 6:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                viewHolder.mTipsTv.setText("+" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                break;
            // Types 3, 4, 13, 12 and 14 show money spent. The fee text is used unparsed, so "6.00"
            // appears as "-6.00" plus the yuan string.
            case 3:
            case 4:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + bean.getFee() + context.getString(R.string.yuan));
                break;
            case 13:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + bean.getFee() + context.getString(R.string.yuan));
                break;
            case 11:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                viewHolder.mTipsTv.setText("+" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                break;
            // Types 0, 9 and 10 are coin spending, truncated like the gains, so "30.0" reads "-30"
            // with the coins string.
            case 0:
            case 9:
            case 10:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                break;
            // Type 15 shows a fixed label instead of the fee.
            case 15:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                viewHolder.mTipsTv.setText("会员导出");
                break;
            // Type 17 prefixes the raw fee with a reward-coins label.
            case 17:
                viewHolder.mTipsTv.setText("奖励金币+" + bean.getFee());
                break;
            // Type 18 shows the raw fee followed by "元".
            case 18:
                viewHolder.mTipsTv.setText(bean.getFee() + "元");
                viewHolder.mTitleTv.setText("真人配音");
                break;
            case 12:
            case 14:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                viewHolder.mTipsTv.setText("-" + bean.getFee() + context.getString(R.string.yuan));
                break;
            // Any other type shows the raw fee in the theme colour.
            default:
                viewHolder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                viewHolder.mTipsTv.setText(bean.getFee());
                break;
        }
        // Description and time are written after the switch for every type.
        viewHolder.mTitleTv.setText(bean.getDescription());
        viewHolder.mTimeTv.setText(bean.getTime());
        // Only the last row shows the tip view. Setting GONE on the others matters because
        // recycled views may have shown it.
        if (position == records.size() - 1) {
            viewHolder.mTipTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTipTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_tips_tv)
        TextView mTipsTv;
        @BindView(R.id.m_tip_tv)
        TextView mTipTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
