/*
 * Lists MusicInfo entries in one of two layouts, fixed by mode at construction. With mode 0, each
 * entry gets one row with a share button. With any other mode, a tip row follows the entries, and
 * each entry row has a menu of edit, share, export, modify and delete actions, with at most one
 * menu open as tracked by expandedPosition. Every action goes to the OnWorkActionListener, which
 * is null-checked on each tap. Each row shows a name, a speaker and background-music line, and an
 * anchor icon chosen from AnchorManager or by gender.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.data.MusicInfo;

import com.telnelia.wzzyy.common.ScreenUtils;
import app.common.util.text.StringUtils;

import java.util.ArrayList;

public class WorkExpandAdapter extends BaseAdapter {
    private ArrayList<MusicInfo> items;
    private OnWorkActionListener listener;
    private int mode = 0;
    /**
     * -1 means every menu is closed; otherwise it holds a row position, not an item.
     */
    private int expandedPosition = -1;
    /**
     * Height of each row's separator line, fixed at construction from the screen width.
     */
    private int separatorHeight;

    public WorkExpandAdapter(ArrayList<MusicInfo> items, OnWorkActionListener listener,int mode) {
        this.items = items;
        this.listener = listener;
        this.mode = mode;
        // Widths above 960 get 2 and others get 1, so 1080 gives 2 and 720 gives 1.
        if (ScreenUtils.getScreenWidth(MyApplication.getContext()) > 960) {
            separatorHeight = 2;
        } else {
            separatorHeight = 1;
        }
    }

    /**
     * Reads the gender at the end of the anchor's detail chain and treats "0" as male; any
     * exception along the chain returns false, which callers draw as the woman icon.
     */
    private boolean isAnchorMale(String anchorName) {
        boolean isMale = false;
        try {
            isMale = AnchorManager.instance().getAnchorByName(anchorName).getDetail().getAnchor().getGender().equals("0");
        } catch (Exception e) {
            // unknown anchor or missing details: treat as not male
        }

        return isMale;
    }

    /**
     * With an empty bgm only the speaker label is produced; otherwise the speaker comes first,
     * then three spaces, then the background-music label.
     */
    private String formatSpeakerAndBgm(String bgm, String speaker) {
        if(StringUtils.isEmpty(bgm)) {
            return String.format("发音人:%s", speaker);
        }
        return String.format("发音人:%1$s   背景音乐:%2$s", speaker, bgm);
    }
    /**
     * Output matches formatSpeakerAndBgm, but the speaker is cut to its first line; for example,
     * speaker "A", a newline, then "B", with bgm "C", yields A as speaker and C as music.
     */
    private String formatSpeakerAndBgmTrimmed(String bgm, String speaker) {
        try {
            String anchor = speaker;
            // Only when speaker is non-empty is it split on newline and the first line used; any
            // exception yields an empty string.
            if (!StringUtils.isEmpty(speaker)) {
                String[] split = speaker.split("\n");
                anchor = split[0];
            }
            if(StringUtils.isEmpty(bgm))
                return String.format("发音人:%s", anchor);

            return String.format("发音人:%1$s   背景音乐:%2$s", anchor, bgm);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the list by reference and redraws at once; expandedPosition is kept as it was.
     */
    public void setItems(ArrayList<MusicInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row in list modes is the tip row at position items.size(); for example, 3
        // entries give 4 rows, the last at position 3.
        return mode!=0?items.size() + 1:items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MusicInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ChildViewHolder holder;

        // Views are found once per inflated row and kept in the tag, so reused rows skip the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.work_expand_child, null);
            holder = new ChildViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.work_name);
            holder.ttsInfoTv = (TextView) convertView.findViewById(R.id.tts_info);
            holder.arrowView = convertView.findViewById(R.id.arr);
            holder.arrowIv = (ImageView) convertView.findViewById(R.id.arr_iv);
            holder.menuLayout = convertView.findViewById(R.id.menu_layout);
            holder.editTv = (TextView) convertView.findViewById(R.id.edit);
            holder.shareTv=(TextView)convertView.findViewById(R.id.share);
            holder.exportTv = (TextView) convertView.findViewById(R.id.export);
            holder.modifyTv = (TextView) convertView.findViewById(R.id.modify);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.del);
            holder.moreSamplesTv = (TextView) convertView.findViewById(R.id.more_samples);
            holder.workInfo = convertView.findViewById(R.id.work_info);
            holder.separatorLine = convertView.findViewById(R.id.sep_line);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.icon);
            holder.moreHintTv = (TextView) convertView.findViewById(R.id.more_hint);
            holder.exportHeadLl =  (LinearLayout)convertView.findViewById(R.id.export_head);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reset for every row, since the tip row hides the line and its view may be recycled into
        // an entry row.
        holder.separatorLine.setVisibility(View.VISIBLE);
        holder.separatorLine.getLayoutParams().height = separatorHeight;   //此处否根据屏幕大小动态改变，需要代码处理了
        if(mode!=0) {
            // Entry rows are those before the tip position; an empty list has count 1, and its
            // single row falls to the tip branch.
            if (position != items.size() && items.size() != 0 && items !=null) {
                holder.moreHintTv = (TextView) convertView.findViewById(R.id.more_hint);
                holder.moreHintTv.setVisibility(View.VISIBLE);
                holder.exportHeadLl =  (LinearLayout)convertView.findViewById(R.id.export_head);

                // Each branch sets the visibility of the tip, entry info and menu itself, because
                // a recycled view may come from the other kind of row.
                holder.moreSamplesTv.setVisibility(View.GONE);
                holder.workInfo.setVisibility(View.VISIBLE);
                // Only the row at expandedPosition shows its menu, an up arrow and the collapse
                // label; all others show a down arrow and the more label.
                if (position == expandedPosition) {
                    holder.menuLayout.setVisibility(View.VISIBLE);
                    holder.arrowIv.setImageResource(R.drawable.arrow_up);
                    holder.moreHintTv.setText("收起");
                } else {
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.arrowIv.setImageResource(R.drawable.arrow_down);
                    holder.moreHintTv.setText("更多");
                }

                if(items.size()>1) {
                    holder.moreSamplesTv.setText(R.string.share_work_tips);
                }else{
                    holder.moreSamplesTv.setText(R.string.add_work_tip);
                }

                final MusicInfo info = items.get(position);
                // The name falls back from title to albumName to artist, whereas mode 0 below
                // tries albumName before title.
                if (StringUtils.isEmpty(info.title)) {
                    if (StringUtils.isEmpty(info.albumName))
                        holder.nameTv.setText(info.artist);
                    else
                        holder.nameTv.setText(info.albumName);
                } else
                    holder.nameTv.setText(info.title);

                // shareUrl fills the background-music slot and remotePath the speaker slot;
                // remotePath also keys the anchor lookup.
                holder.ttsInfoTv.setText(formatSpeakerAndBgmTrimmed(info.shareUrl, info.remotePath));
                Anchor anchor = AnchorManager.instance().getAnchorByName(info.remotePath);
                // A known anchor supplies its own icon; otherwise the man or woman icon follows
                // isAnchorMale.
                if (anchor != null) {
                    holder.iconIv.setImageResource(anchor.getIcon());
                } else {
                    boolean isMale = isAnchorMale(info.remotePath);
                    if (isMale) {
                        holder.iconIv.setImageResource(R.drawable.icon_man);
                    } else {
                        holder.iconIv.setImageResource(R.drawable.icon_woman);
                    }
                }

                // Tapping the open row closes it, and tapping another row opens that one and
                // closes the previous, so at most one menu is open after the redraw.
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandedPosition == position) {
                            expandedPosition = -1;
                        } else {
                            expandedPosition = position;
                        }

                        WorkExpandAdapter.this.notifyDataSetChanged();
                    }
                });

                // position and info are captured at each bind, so each handler acts on the row as
                // last drawn.
                holder.editTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEdit(info);
                        }
                    }
                });
                holder.shareTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Share and modify pass 0 as pos, while delete passes the row
                            // position.
                            listener.onShare(info,0);
                        }

                    }
                });
                holder.exportTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExport(info);
                        }
                    }
                });
                // The export header and the menu's export entry both call onExport with the same
                // item.
                holder.exportHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExport(info);
                        }
                    }
                });
                holder.modifyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onModify(info,0);
                        }
                    }
                });
                holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDelete(info, position);
                        }
                    }
                });
            } else {
                // On the tip row, the text depends on whether any entries exist, and it is drawn
                // grey at size 12 with the entry info, menu and separator hidden.
                holder.moreSamplesTv.setVisibility(View.VISIBLE);
                if(items.size()>0) {
                    holder.moreSamplesTv.setText(R.string.share_work_tips);
                }else{
                    holder.moreSamplesTv.setText(R.string.add_work_tip);
                }
                holder.moreSamplesTv.setTextColor(Color.parseColor("#999999"));
                holder.moreSamplesTv.setTextSize(12);
                holder.menuLayout.setVisibility(View.GONE);
                holder.workInfo.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
            }
        } else {
            // Mode 0 rows never show the menu: the arrow area becomes a share button that calls
            // onShare with pos 0, and the export header is hidden. Because mode is set only in the
            // constructor, rows of one adapter never move between this branch and the list-mode
            // branch.
            holder.workInfo.setVisibility(View.VISIBLE);
            holder.menuLayout.setVisibility(View.GONE);
            holder.moreSamplesTv.setVisibility(View.GONE);
            holder.arrowIv.setImageResource(R.drawable.example_share);
            final MusicInfo info = items.get(position);
            holder.moreHintTv.setText("分享");
            holder.exportHeadLl.setVisibility(View.GONE);
            Anchor anchor = AnchorManager.instance().getAnchorByName(info.remotePath);
            if (anchor != null) {
                holder.iconIv.setImageResource(anchor.getIcon());
            } else {
                boolean isMale = isAnchorMale(info.remotePath);
                if (isMale) {
                    holder.iconIv.setImageResource(R.drawable.icon_man);
                } else {
                    holder.iconIv.setImageResource(R.drawable.icon_woman);
                }
            }

            if (StringUtils.isEmpty(info.albumName)) {
                if (StringUtils.isEmpty(info.title)) {
                    holder.nameTv.setText(info.artist);
                }
                else
                    holder.nameTv.setText(info.title);
            } else {
                holder.nameTv.setText(info.albumName);
            }

            holder.ttsInfoTv.setText(formatSpeakerAndBgm(info.shareUrl, info.remotePath));

            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onShare(info,0);
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Does not redraw; the new value shows on the next getView pass, for example after setItems or
     * a menu tap.
     */
    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }

    /**
     * Receives the item each row action applies to; the calls made in getView all come from the
     * click handlers set there.
     */
    public interface OnWorkActionListener {

        void onDelete(MusicInfo info, int pos);

        void onShare(MusicInfo info, int pos);

        void onModify(MusicInfo info, int pos);

        void onExport(MusicInfo info);

        void onMenuDismissed();

        void onEdit(MusicInfo info);
    }

    /**
     * One holder serves both entry rows and the tip row, which share the same inflated
     * work_expand_child view.
     */
    private static class ChildViewHolder {
        View workInfo;
        TextView nameTv;
        TextView ttsInfoTv;
        View arrowView;
        ImageView arrowIv;
        View menuLayout;
        TextView editTv;
        TextView shareTv;
        TextView exportTv;
        TextView modifyTv;
        TextView deleteTv;
        TextView moreSamplesTv;
        View separatorLine;
        ImageView iconIv;
        TextView moreHintTv;
        LinearLayout exportHeadLl;
    }


}
