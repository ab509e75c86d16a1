/*
 * Supplies rows for a list of personal entries, each showing the name at its index in names.
 * Unless mode is 1, a row can expand a detail panel filled from the PersonalInfo at the same index
 * in infos. Expansion state is kept in the expanded map keyed by position. Tapping a row header
 * toggles that state, keeping at most one row open, and calls notifyDataSetChanged so getView
 * redraws every row from the map. The expanded entry's look value decides whether the collect
 * count shows and which screen its link opens.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.telnelia.wzzyy.bl.bizinterface.model.PersonalInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.personal.HistoryActivity;
import com.telnelia.wzzyy.ui.usercenter.BillsActivity;
import com.telnelia.wzzyy.ui.usercenter.UserInfoActivity;
import com.hwangjr.rxbus.RxBus;
import app.util.SharedDataPrefs;

import java.util.HashMap;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    Context context;
    String[] names;
    int mode;
    List<PersonalInfo> infos;

    /**
     * Position to open flag. A missing key means collapsed, so an empty map shows every row
     * collapsed.
     */
    HashMap<Integer, Boolean> expanded = new HashMap<>();

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public Object getItem(int pos) {
        // Returns the name string, not the PersonalInfo at that index.
        return names[pos];
    }

    public int getCount() {
        // A null names array yields zero rows, so the list can be attached before setNames is
        // called.
        return names == null ? 0 : names.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated once and its holder kept in the tag. For that
        // reason every branch below sets visibility and the arrow, or a reused view would keep the
        // state of the row it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setText(names[position]);

        // Mode 1 hides the detail panel and attaches no header click handler, so rows stay
        // collapsed.
        if (mode == 1) {
            holder.layout.setVisibility(View.GONE);
        } else {
            // The null check comes before unboxing: get returns null for positions never tapped,
            // and unboxing null would throw.
            if (expanded.get(position) != null && expanded.get(position)) {
                holder.layout.setVisibility(View.VISIBLE);

                holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_down_gray);

                holder.mObjectiveTv.setText(infos.get(position).objective);
                holder.mSceneTv.setText(infos.get(position).scene);
                // Entries with look "peiyin" or "consume" hide the collect count. Look must be
                // non-null here, and infos must have an entry for this position.
                if (infos.get(position).look.equals("peiyin") || infos.get(position).look.equals("consume")) {
                    holder.mCollectNumTv.setVisibility(View.GONE);
                } else {
                    holder.mCollectNumTv.setVisibility(View.VISIBLE);
                    holder.mCollectNumTv.setText(infos.get(position).collectNum);
                }

                // A new listener is made on each bind so that it reads the entry at the current
                // position, not the one a recycled view showed earlier.
                holder.mLookTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Dispatches on look. Both userinfo values open the same user info screen,
                        // and a look matching no branch does nothing.
                        if (infos.get(position).look.equals("userinfo_phone") || infos.get(position).look.equals("userinfo_third")) {//查看个人信息
                            intent.setClass(context, UserInfoActivity.class);
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("peiyin")) {//配音
                            intent.setClass(context, HomeActivity.class);
                            intent.putExtra("index", 0);
                            // The "cache" preference is emptied and a "refresh" event is posted
                            // before HomeActivity is started with index 0.
                            SharedDataPrefs.put(context, "cache", "");
                            RxBus.get().post("refresh", new RxEvent("txtInput"));
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("consume")) {//消费记录
                            BillsActivity.launch(context);
                        } else if (infos.get(position).look.equals("history")) {//历史记录
                            intent.setClass(context, HistoryActivity.class);
                            // The entry's key travels as the "key" extra to the history screen.
                            intent.putExtra("key", infos.get(position).key);
                            context.startActivity(intent);
                        }
                    }
                });

            } else {
                holder.layout.setVisibility(View.GONE);

                holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_right_gray);
            }

            // If row 2 is open, tapping it stores false and it collapses. If row 4 is then tapped,
            // clear drops every other entry and stores true for 4, so only row 4 is open.
            holder.mInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同一时间只展开一项
                    if (expanded.get(position) != null && expanded.get(position)) {
                        expanded.put(position, false);
                    } else {
                        expanded.clear();
                        expanded.put(position, true);
                    }
                    // Triggers a full redraw so the row that was open collapses as well.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Fields are filled by the binding class through ButterKnife.bind, one per annotated id.
     */
    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_info_ll)
        LinearLayout mInfoLl;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_objective_tv)
        TextView mObjectiveTv;
        @BindView(R.id.m_scene_tv)
        TextView mSceneTv;
        @BindView(R.id.m_collect_num_tv)
        TextView mCollectNumTv;
        @BindView(R.id.m_look_tv)
        TextView mLookTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * None of the setters notifies the list, so callers must call notifyDataSetChanged. The
     * expanded map is not cleared here, so an open position stays open for new data.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInfos(List<PersonalInfo> infos) {
        this.infos = infos;
    }
}
