/*
 * Shows downloaded audio in an expandable list: each group shows a DownPage's name and count, and
 * each child a file name and creation time from the matching entry of childLists. One child at a
 * time is selected through selectedGroup and selectedChild (-1 for none); it gets a pause cover
 * and the chosen mark. Every tap sets the selection, reports group, child and URL to the
 * DownloadPlayListener, then redraws. childLists needs an entry for every group index, and
 * setListener must be called before any tap.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.DownPage;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.tools.listener.DownloadPlayListener;
import com.my.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseExpandableListAdapter {
    private ArrayList<DownPage> groups;
    /**
     * Scratch reference to one group's children, reassigned on each bind and click before it is
     * read.
     */
    private List<Mp3Info> childList = new ArrayList<>();
    private ArrayList<List<Mp3Info>> childLists;
    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<Mp3Info> selectedList = new ArrayList<>();
    private int selectedGroup = -1;
    private int selectedChild = -1;
    /**
     * Copy of the selection, taken whenever the selected row is drawn.
     */
    private int lastGroup = -1, lastChild = -1;
    DownloadPlayListener listener;

    public DownloadAdapter(Context context, ArrayList<DownPage> groups, ArrayList<List<Mp3Info>> childLists) {
        this.context = context;
        this.groups = groups;
        this.childLists = childLists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's list directly, so childLists must be at least as long as groups.
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so ids repeat across groups; hasStableIds reports false
        // to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_expand_group, parent, false);
        }

        TextView nameTv = (TextView) convertView.findViewById(R.id.m_group_tv);
        nameTv.setText(groups.get(groupPosition).getGroupName());
        TextView countTv = (TextView) convertView.findViewById(R.id.m_count_tv);
        countTv.setText(String.valueOf(groups.get(groupPosition).getGroupCount()));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        childList = childLists.get(groupPosition);
        DownloadChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DownloadChildViewHolder();
            convertView = View.inflate(context, R.layout.adapter_audio, null);
            viewHolder.avatarView = (RoundImageView) convertView.findViewById(R.id.m_head_iv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.m_title_tv);
            viewHolder.artistView = (TextView) convertView.findViewById(R.id.m_artist_tv);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.m_duration_tv);
            viewHolder.choiceIcon = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            viewHolder.choiceLayout = (LinearLayout) convertView.findViewById(R.id.m_choice_ll);
            viewHolder.rootLayout = convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadChildViewHolder) convertView.getTag();
        }

        // The cover shows pause only on the selected row; it is set on every bind because views
        // are recycled.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            viewHolder.avatarView.setImageResource(R.mipmap.cover_pause);
        } else {
            viewHolder.avatarView.setImageResource(R.mipmap.cover_play);
        }
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childList = childLists.get(groupPosition);
                // The cover toggles: tapping the selected row reports stop=true with the old
                // positions, then clears the selection; e.g. group 0 child 2 selected, tap it:
                // onPlayClick(0, 2, url, true), then both -1.
                if (selectedGroup == groupPosition && selectedChild == childPosition) {
                    listener.onPlayClick(selectedGroup, selectedChild, childList.get(childPosition).getUrl(), true);
                    selectedChild = -1;
                    selectedGroup = -1;
                } else {
                    // Any other row becomes selected and is reported with stop=false.
                    selectedChild = childPosition;
                    selectedGroup = groupPosition;
                    listener.onPlayClick(selectedGroup, selectedChild, childList.get(childPosition).getUrl(), false);
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.titleView.setText(childList.get(childPosition).getFileName());
        viewHolder.artistView.setText(childList.get(childPosition).getCreateTime());

        // Duration is always hidden in this list.
        viewHolder.durationView.setVisibility(View.GONE);

        // The choice icon shows the chosen mark only on the selected row; every other row, and
        // every row when nothing is selected, shows the unchosen mark.
        if (selectedGroup != -1 && selectedChild != -1) {
            if (selectedGroup == groupPosition && selectedChild == childPosition) {
                viewHolder.choiceIcon.setImageResource(R.mipmap.icon_choose);
                // Updated only while the selected row is on screen and being drawn.
                lastGroup = selectedGroup;
                lastChild = selectedChild;
            } else {
                viewHolder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            viewHolder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
        }
        // Tapping the row body always selects and reports stop=false; unlike the cover it never
        // clears the selection.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChild = childPosition;
                selectedGroup = groupPosition;
                childList = childLists.get(selectedGroup);
                listener.onPlayClick(selectedGroup, selectedChild, childList.get(childPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public int getSelectedChild() {
        return selectedChild;
    }

    /**
     * Returns the list itself, so callers see and share the same instance.
     */
    public ArrayList<Mp3Info> getSelectedList() {
        return selectedList;
    }

    private class DownloadChildViewHolder {
        RoundImageView avatarView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView choiceIcon;
        LinearLayout choiceLayout;
        LinearLayout rootLayout;
    }

    public void setListener(DownloadPlayListener listener) {
        this.listener = listener;
    }


    /**
     * Lets the caller move the selection, or clear it with -1, -1; redraws so cover and mark
     * follow.
     */
    public void setSelection(int group_pos, int child_pos) {
        this.selectedGroup = group_pos;
        this.selectedChild = child_pos;
        notifyDataSetChanged();
    }
}
