/*
 * Feeds an ExpandableListView with two fixed groups. Group 0 lists up to four samples plus a "more
 * samples" row; group 1 lists the user's works followed by one tip row. Each group header shows a
 * title with the item count in brackets and an arrow that reflects its expanded state. Work rows
 * have a fold-out action menu, only the row at expandedChildIndex is unfolded, and every action is
 * passed to the OnWorkActionListener. updateData swaps both lists and sets shouldExpandGroup,
 * which the overridden notifyDataSetChanged consumes by expanding group 1 on the held list view.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;

import com.telnelia.wzzyy.common.ScreenUtils;
import app.common.util.text.StringUtils;

import java.util.ArrayList;

public class WorkExpandableAdapter extends BaseExpandableListAdapter {
    private ArrayList<MusicInfo> works;
    private ArrayList<MusicInfo> sampleList;
    /**
     * May be null; every click handler checks it before calling.
     */
    private WorkExpandAdapter.OnWorkActionListener listener;
    /**
     * Set by updateData and cleared by the next notifyDataSetChanged once group 1 has been
     * expanded.
     */
    private boolean shouldExpandGroup;
    /**
     * Height given to every row's separator line: 2 when ScreenUtils reports a width above 960,
     * otherwise 1.
     */
    private int separatorHeight;
    private int expandedGroupIndex;
    /**
     * Child position in group 1 whose action menu is unfolded, or -1 for none. Work rows map child
     * position straight onto the works list, so it is also that work's index.
     */
    private int expandedChildIndex = -1;
    /**
     * Kept so that notifyDataSetChanged can expand group 1 itself.
     */
    private ExpandableListView listView;

    public WorkExpandableAdapter(ArrayList<MusicInfo> works, ArrayList<MusicInfo> sampleList, WorkExpandAdapter.OnWorkActionListener listener, ExpandableListView listView) {
        this.works = works;
        this.listener = listener;
        this.sampleList = sampleList;
        if (ScreenUtils.getScreenWidth(MyApplication.getContext()) > 960) {
            separatorHeight = 2;
        } else {
            separatorHeight = 1;
        }
        this.listView = listView;
    }

    private String countSuffixOfSamples() {
        int total = sampleList != null ? sampleList.size() : 0;
        // Bracketed count; for example, three samples give "(3)" and a null list counts as zero.
        return String.format("(%s)", String.valueOf(total));
    }

    private SpannableString buildSamplesTitle() {
        String prefix = MyApplication.getContext().getString(R.string.main_second_title);
        String suffix = countSuffixOfSamples();
        SpannableString ss = new SpannableString(prefix + suffix);
        // Only the title prefix is colored; the bracketed count keeps the TextView's own color.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * voiceName fills the speaker slot and shareUrl the background-music slot. When StringUtils
     * reports shareUrl as empty, only the speaker part is returned.
     */
    private String describeSample(String shareUrl, String voiceName) {
        if (StringUtils.isEmpty(shareUrl)) {
            return String.format("发音人:%s", voiceName);
        }
        return String.format("发音人:%1$s   背景音乐:%2$s", voiceName, shareUrl);
    }

    /**
     * Produces the same text as describeSample, but a multi-line voiceName keeps only its first
     * line, and any exception is printed and yields an empty result.
     */
    private String describeSampleTrimmed(String shareUrl, String voiceName) {
        try {
            if (!StringUtils.isEmpty(voiceName)) {
                // Runs only when voiceName is non-empty, so a multi-line name keeps only its
                // first line.
                voiceName = voiceName.split("\n")[0];
            }

            if (StringUtils.isEmpty(shareUrl)) {
                return String.format("发音人:%s", voiceName);
            }

            return String.format("发音人:%1$s   背景音乐:%2$s", voiceName, shareUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private String countSuffixOfWorks() {
        int total = works != null ? works.size() : 0;
        return String.format("(%s)", String.valueOf(total));
    }

    private SpannableString buildWorksTitle() {
        String prefix = MyApplication.getContext().getString(R.string.main_first_title);
        String suffix = countSuffixOfWorks();
        SpannableString ss = new SpannableString(prefix + suffix);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child position rather than a MusicInfo; getChildView looks the item up
        // itself.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child in a group gets the group's position as its id, which is consistent with
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.work_expand_child, null);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.work_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.tts_info);
            holder.arrowView = convertView.findViewById(R.id.arr);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arr_iv);
            holder.menuLayout = convertView.findViewById(R.id.menu_layout);
            holder.editButton = (TextView) convertView.findViewById(R.id.edit);
            holder.shareButton = (TextView) convertView.findViewById(R.id.share);
            holder.exportButton = (TextView) convertView.findViewById(R.id.export);
            holder.modifyButton = (TextView) convertView.findViewById(R.id.modify);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.del);
            holder.moreSamplesView = (TextView) convertView.findViewById(R.id.more_samples);
            holder.workInfoView = convertView.findViewById(R.id.work_info);
            holder.separatorView = convertView.findViewById(R.id.sep_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Separator visibility and height are reset on each bind because a recycled view may come
        // from a tip row that hid the separator.
        holder.separatorView.setVisibility(View.VISIBLE);
        holder.separatorView.getLayoutParams().height = separatorHeight;
        // Group 1 holds the works, and its last child, one past the end of the works list, is the
        // tip row. Any other group position falls to the samples branch.
        if (groupPosition == 1) {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.moreSamplesView.setVisibility(View.VISIBLE);
                // More than one child means at least one work exists, so the share tip is shown.
                // When the tip row is the only child, the add-work tip appears instead.
                if (getChildrenCount(groupPosition) > 1) {
                    holder.moreSamplesView.setText(R.string.share_work_tips);
                } else {
                    holder.moreSamplesView.setText(R.string.add_work_tip);
                }
                holder.moreSamplesView.setTextColor(Color.parseColor("#999999"));
                holder.moreSamplesView.setTextSize(12f);
                holder.menuLayout.setVisibility(View.GONE);
                holder.workInfoView.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
            } else {
                holder.moreSamplesView.setVisibility(View.GONE);
                holder.workInfoView.setVisibility(View.VISIBLE);
                // Only one work row is unfolded at a time: the arrow points up on it and down on
                // all the others.
                if (childPosition == expandedChildIndex) {
                    holder.menuLayout.setVisibility(View.VISIBLE);
                    holder.arrowIcon.setImageResource(R.drawable.arrow_up);
                } else {
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.arrowIcon.setImageResource(R.drawable.arrow_down);
                }
                final MusicInfo work = works.get(childPosition);
                // A work's name falls back from lyricName to albumName to artist.
                if (StringUtils.isEmpty(work.lyricName)) {
                    if (StringUtils.isEmpty(work.albumName)) {
                        holder.nameView.setText(work.artist);
                    } else {
                        holder.nameView.setText(work.albumName);
                    }
                } else {
                    holder.nameView.setText(work.lyricName);
                }
                // remotePath is shown as the speaker and shareUrl as the background music, with a
                // multi-line speaker cut to its first line.
                holder.infoView.setText(describeSampleTrimmed(work.shareUrl, work.remotePath));
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the unfolded row folds it; tapping another row moves the menu
                        // there. notifyDataSetChanged then rebinds the visible rows, and the flag
                        // is already clear, so no group is forced open.
                        if (expandedChildIndex == childPosition) {
                            expandedChildIndex = -1;
                            expandedGroupIndex = -1;
                        } else {
                            expandedChildIndex = childPosition;
                            expandedGroupIndex = groupPosition;
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEdit(work);
                        }
                    }
                });
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShare(work, groupPosition);
                        }
                    }
                });
                holder.exportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExport(work);
                        }
                    }
                });
                holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onModify(work, childPosition);
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDelete(work, childPosition);
                        }
                    }
                });
            }
        } else {
            // getChildrenCount caps group 0 at five children, so positions 0 to 3 are samples and
            // position 4 is the more-samples row. For example, seven samples show four rows plus
            // the more row.
            if (childPosition < 4) {
                holder.workInfoView.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
                holder.moreSamplesView.setVisibility(View.GONE);
                holder.arrowIcon.setImageResource(R.drawable.example_share);
                final MusicInfo work = sampleList.get(childPosition);
                // Samples prefer albumName, then lyricName, then artist, which is the reverse
                // priority of work rows for the first two.
                if (StringUtils.isEmpty(work.albumName)) {
                    if (StringUtils.isEmpty(work.lyricName)) {
                        holder.nameView.setText(work.artist);
                    } else {
                        holder.nameView.setText(work.lyricName);
                    }
                } else {
                    holder.nameView.setText(work.albumName);
                }
                holder.infoView.setText(describeSample(work.shareUrl, work.remotePath));
                // On a sample row, the arrow area acts as the share button and passes group 0 to
                // onShare.
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShare(work, groupPosition);
                        }
                    }
                });
            } else {
                holder.moreSamplesView.setVisibility(View.VISIBLE);
                holder.moreSamplesView.setText("更多示例");
                holder.moreSamplesView.setTextColor(MyApplication.getContext().getResources().getColor(R.color.base_red));
                holder.moreSamplesView.setTextSize(14f);
                // Tapping the more-samples row is reported to the listener through
                // onMenuDismissed.
                holder.moreSamplesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMenuDismissed();
                        }
                    }
                });
                holder.menuLayout.setVisibility(View.GONE);
                holder.workInfoView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 examples: 7 samples give 5 children (four samples and the more row), 3 samples
        // give 3 with no more row, and a null list gives 0.
        if (groupPosition == 0) {
            if (sampleList != null && sampleList.size() > 4) {
                return 5;
            } else {
                return sampleList != null ? sampleList.size() : 0;
            }
        } else if (groupPosition == 1) {
            // Group 1 always includes the tip row; for example, 2 works give 3 children and a null
            // list gives 1.
            return works != null ? works.size() + 1 : 1;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // The groups are fixed: 0 holds the samples and 1 holds the works.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.home_work_group_item, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.bgm_col_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.group_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (groupPosition == 0) {
            holder.titleView.setText(buildSamplesTitle());
        } else if (groupPosition == 1) {
            holder.titleView.setText(buildWorksTitle());
        }
        // The header arrow follows the expanded state passed in by the list view.
        if (!isExpanded) {
            holder.iconView.setImageResource(R.drawable.expand_arr_nor);
        } else {
            holder.iconView.setImageResource(R.drawable.expand_arr_sel);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expansion is flagged when works changes from null to a list or changes size. A same-size
     * replacement or a switch to null does not set the flag. When flagged, an index of -1 or 0
     * becomes 0, which unfolds the first work's menu, and a larger index is kept. For example,
     * going from 2 to 3 works with nothing unfolded expands group 1 and opens the first row.
     */
    public void updateData(ArrayList<MusicInfo> works, ArrayList<MusicInfo> sampleList) {
        // auto-expand the works group when the works list changes.
        if (this.works == null && works != null) {
            shouldExpandGroup = true;
        } else if (this.works != null && works != null && this.works.size() != works.size()) {
            shouldExpandGroup = true;
        }
        if (shouldExpandGroup && expandedChildIndex <= 0) {
            expandedChildIndex = 0;
        }
        this.works = works;
        this.sampleList = sampleList;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged for the change to show.
     */
    public void setExpandedChildIndex(int expandedChildIndex) {
        this.expandedChildIndex = expandedChildIndex;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are invalidated first. Group 1 is then expanded once and the flag cleared, so
        // later redraws such as arrow taps do not force the group open again.
        super.notifyDataSetChanged();
        if (shouldExpandGroup) {
            listView.expandGroup(1);
            shouldExpandGroup = false;
        }
    }

    private static class GroupViewHolder {
        public TextView titleView;
        public ImageView iconView;
    }

    private static class ChildViewHolder {
        TextView infoView;
        TextView nameView;
        View arrowView;
        ImageView arrowIcon;
        View menuLayout;
        TextView editButton;
        TextView shareButton;
        TextView modifyButton;
        TextView deleteButton;
        TextView exportButton;
        TextView moreSamplesView;
        View workInfoView;
        View separatorView;
    }
}
