/*
 * Adapts a list of VoicePerson rows for a ListView and reuses row views through a ViewHolder kept
 * in each view's tag. getView fills the avatar, name and text from the person at the position. It
 * then wires five click handlers that all forward that position to the single
 * OnItemActionListener. The adapter keeps no state beyond the list, so any change the listener
 * makes shows only after notifyDataSetChanged.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.common.ImageLoader;

import app.common.util.text.StringUtils;

import java.util.List;

/**
 * Rows of a multi-voice dubbing: each row is one voice (anchor) with the text it reads. The anchor,
 * the text, the play button and the delete button of a row report the row's position to the
 * listener, which does the work.
 */
public class TextAdapter extends BaseAdapter {

    /**
     * Row actions. Every callback is made without a null check, so setListener must be called
     * before a row can be tapped.
     */
    public interface OnItemActionListener {
        /** The anchor of the row was tapped: choose another voice for it. */
        void onItemClick(int position);

        /** Synthesise and play the text of the row. */
        void playVoice(int position);

        /** Edit the text of the row, starting from its current text. */
        void editVoiceText(int position, String intput);

        /** Remove the row. */
        void removeVoice(int position);
    }

    Context context;
    List<VoicePerson> data;
    OnItemActionListener listener;

    public TextAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held by reference; call notifyDataSetChanged after changing it.
     */
    public void setData(List<VoicePerson> data) {
        this.data = data;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item: removing a row shifts the id of every
        // later row down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle. In that case a row is
        // inflated and its child views are cached in a holder. Otherwise the holder from the
        // earlier inflation is reused, which saves the findViewById lookups.
        if (convertView == null) {
            // The row is inflated with a null parent, so the layout_* attributes on the root of
            // adapter_text are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text, null);
            holder = new ViewHolder();
            holder.headView = convertView.findViewById(R.id.m_head_iv);
            holder.nameView = convertView.findViewById(R.id.m_name_tv);
            holder.contentView = convertView.findViewById(R.id.m_content_tv);
            holder.playView = convertView.findViewById(R.id.m_play_iv);
            holder.delView = convertView.findViewById(R.id.m_del_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VoicePerson person = data.get(position);
        // A bundled anchor has an icon resource; a cloned voice only has an icon url.
        if (person.icon != 0) {
            holder.headView.setImageResource(person.icon);
        } else if (StringUtils.isNotEmpty(person.iconUrl)) {
            ImageLoader.with(context).load(person.iconUrl).into(holder.headView);
        } else {
            // Neither an icon resource nor a url: the default avatar is shown. This also replaces
            // any image a recycled row still showed.
            holder.headView.setImageResource(R.drawable.avatar_default);
        }
        holder.nameView.setText(person.name);
        // An empty row shows the layout's hint instead of text.
        holder.contentView.setText(person.intput);

        // One listener serves both the avatar and the name, so tapping either opens the voice
        // choice for this row.
        View.OnClickListener anchorClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        };
        holder.headView.setOnClickListener(anchorClick);
        holder.nameView.setOnClickListener(anchorClick);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both position and person are captured when the row is bound, so the listener
                // gets the index and text shown at that moment. A fresh bind after
                // notifyDataSetChanged replaces them.
                listener.editVoiceText(position, person.intput);
            }
        });
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.playVoice(position);
            }
        });
        holder.delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removeVoice(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView contentView;
        ImageView playView;
        ImageView delView;
    }
}
