/*
 * A list adapter that shows Mp3Info files, one row each with the file name, the file size and a
 * choice icon. The adapter has no click handling of its own. The owning screen writes the public
 * selectedPosition and then refreshes the list, and getView marks only that row with icon_choose.
 * Calling setMp3List also needs a refresh before the new rows appear. While mp3List is null, the
 * list shows no rows.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;

import java.util.List;

public class TextWordAdapter extends BaseAdapter {

    Context context;

    List<Mp3Info> mp3List;
    /**
     * A value of -1 checks no row. Any value outside the list range also leaves every row
     * unchecked.
     */
    public int selectedPosition = -1;


    public TextWordAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return mp3List == null ? 0 : mp3List.size();
    }

    @Override
    public Object getItem(int position) {
        return mp3List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_txt_word, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the icon, so a recycled view does not carry over the check mark from
        // an earlier row.
        if(selectedPosition == position){
            holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
        }else{
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
        holder.mNameTv.setText(mp3List.get(position).getFileName());
        holder.mSizeTv.setText(mp3List.get(position).getFileSize());
        return view;
    }

    public void setMp3List(List<Mp3Info> mp3List){
        this.mp3List = mp3List;
    }

    static class ViewHolder {
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
