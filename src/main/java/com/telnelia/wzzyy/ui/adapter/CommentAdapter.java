/*
 * Feeds a list of comments to a ListView, one row per comment. Each row has a long body that can
 * be folded, a per-row menu with reply and delete options, and a nested list of replies that can
 * be opened. Row UI state lives in three maps keyed by row index rather than in the views, so
 * getView rebuilds each recycled row from the comment plus those maps. Click handlers update the
 * maps and then either patch the holder's views or call notifyDataSetChanged to rebind every row.
 * Actions that need more data go out through CommentActionListener.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.util.text.StringUtils;

public class CommentAdapter extends BaseAdapter {
    List<CloudDetails> comments;
    /**
     * Reassigned on every bind of an expanded row, so it holds only the most recently created
     * reply adapter.
     */
    ReplyAdapter replyAdapter;
    /**
     * All three maps are keyed by row position, and an absent key reads as false. setComments
     * leaves them untouched, so flags stay on the same indexes when the list is replaced.
     */
    HashMap<Integer, Boolean> expandedStates =new HashMap<>();
    HashMap<Integer, Boolean> replyExpanded =new HashMap<>();
    HashMap<Integer,Boolean> moreShown =new HashMap<>();
    Context context;
    CommentActionListener listener;
    String currentUserId;
    public CommentAdapter(Context context){
        this.context =context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows before setComments is
        // called.
        return comments==null?0: comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids change when rows shift.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            // A new holder is made only for a freshly inflated row. A recycled row reuses the
            // holder stored in its tag, so every view property set below must be set on both
            // branches to avoid leftovers from the previous comment.
            view=LayoutInflater.from(context).inflate(R.layout.adapter_comment,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder =(ViewHolder)view.getTag();
        }
        // Casts the constructor's context, so the adapter must be built with an Activity or this
        // throws ClassCastException.
        ImageLoader.with((Activity)context)
                .placeholder(R.mipmap.default_head)
                .load(comments.get(position).usericon ).into(holder.mHeadIv);
        holder.mNameTv.setText(comments.get(position).username);
        holder.mTimeTv.setText(comments.get(position).time);
        if (StringUtils.isEmpty(comments.get(position).info)){
            holder.mCommentTv.setVisibility(View.GONE);
            holder.mShowLl.setVisibility(View.GONE);
        }else {
            holder.mCommentTv.setVisibility(View.VISIBLE);
            // Bodies over 90 characters get the fold toggle. A 120-character body shows its first
            // 90 characters plus "..." while collapsed, and the full text once expandedStates
            // holds true for the row. A body of exactly 90 characters is shown whole with no
            // toggle.
            if (comments.get(position).info.length()>90){
                if (expandedStates.get(position)!=null&&expandedStates.get(position)){
                    holder.mShowTv.setText("收起");
                    holder.mShowIv.setImageResource(R.mipmap.icon_arrow_up_blue);
                    holder.mCommentTv.setText(comments.get(position).info);
                }else{
                    holder.mShowTv.setText("展开");
                    holder.mShowIv.setImageResource(R.mipmap.icon_arrow_down_blue);
                    holder.mCommentTv.setText(comments.get(position).info.substring(0,90)+"...");
                }
                holder.mShowLl.setVisibility(View.VISIBLE);
            }else {
                holder.mShowLl.setVisibility(View.GONE);
                holder.mCommentTv.setText(comments.get(position).info);
            }
        }
        // clear-then-put in the more-icon handler keeps at most one entry in moreShown, so at most
        // one row shows its menu. The delete check compares the adapter-wide currentUserId, not a
        // per-comment field, so the delete option appears on every row's menu or on none.
        // currentUserId must be set before a menu opens, or equals throws NullPointerException.
        if (moreShown.get(position)!=null&&moreShown.get(position)){
            holder.mMoreLl.setVisibility(View.VISIBLE);
            if (currentUserId.equals(UserManager.getInstance().userId)){
                holder.mDelLl.setVisibility(View.VISIBLE);
            }else {
                holder.mDelLl.setVisibility(View.GONE);
            }
        }else {
            holder.mMoreLl.setVisibility(View.GONE);
        }
        // Rows with no replies hide both the reply toggle and the nested list.
        if (comments.get(position).replaynum>0){
            holder.mReplyNumLl.setVisibility(View.VISIBLE);
            // Seeds a missing entry with false so the unboxing comparison below cannot hit null.
            if (replyExpanded.get(position)==null){
                replyExpanded.put(position,false);
            }
            if (replyExpanded.get(position)==false){
                holder.mReplyNumTv.setText("展开更多");
                holder.mReplyNumIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                holder.mReplylv.setVisibility(View.GONE);
            }else {
                // Creates an empty list inside the comment model itself so the size check below
                // works. Later binds see that same list.
                if (comments.get(position).list==null){
                    comments.get(position).list=new ArrayList<>();
                }
                // Shows the "load more" label while fewer replies are held than replaynum: with
                // replaynum 5 and 3 loaded replies, the row stays open with a down arrow. Only
                // when all 5 are held does it switch to the collapse label with an up arrow.
                if (comments.get(position).list.size()< comments.get(position).replaynum){
                    holder.mReplyNumTv.setText("展开更多");
                    holder.mReplyNumIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                }else {
                    holder.mReplyNumTv.setText("收起");
                    holder.mReplyNumIv.setImageResource(R.mipmap.icon_arrow_up_gray);
                }
                holder.mReplylv.setVisibility(View.VISIBLE);
                // Each bind of an expanded row gets its own ReplyAdapter holding this row's
                // replies and listener.
                replyAdapter=new ReplyAdapter(context);
                replyAdapter.setReplies(comments.get(position).list);
                // A confirm inside a reply row is reported as type 2, with the reply's own index
                // as replyPosition. Any open menu is then closed and every row is rebound.
                replyAdapter.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(int which) {
                        listener.onItemAction(position,which,2);
                        moreShown.clear();
                        notifyDataSetChanged();
                    }
                });
                holder.mReplylv.setAdapter(replyAdapter);
            }
        }else {
            holder.mReplyNumLl.setVisibility(View.GONE);
            holder.mReplylv.setVisibility(View.GONE);
        }
        // Opens the menu on this row only, closing any other by clearing the map first.
        holder.mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreShown.clear();
                moreShown.put(position,true);
                notifyDataSetChanged();
            }
        });

        holder.mShowLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle changes this holder's views directly without notifyDataSetChanged;
                // getView restores them from expandedStates on the next bind.
                if (expandedStates.get(position)!=null&&expandedStates.get(position)){
                    holder.mShowTv.setText("展开");
                    holder.mShowIv.setImageResource(R.mipmap.icon_arrow_down_blue);
                    holder.mCommentTv.setText(comments.get(position).info.substring(0,90)+"...");
                    expandedStates.put(position,false);
                }else{
                    holder.mShowTv.setText("收起");
                    holder.mShowIv.setImageResource(R.mipmap.icon_arrow_up_blue);
                    holder.mCommentTv.setText(comments.get(position).info);
                    expandedStates.put(position,true);
                }
            }
        });
        // The reply toggle has two cases. If replies are still missing, loading is requested and
        // the row is marked expanded, but nothing is redrawn here; the change shows on the next
        // getView. If the list is complete, the toggle flips the flag. Collapsing only hides the
        // list, leaving the label and arrow as they are until the next bind.
        holder.mReplyNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replies not fully loaded yet: let the listener fetch them
                if (comments.get(position).list==null||comments.get(position).list.size()< comments.get(position).replaynum){
                    listener.onLoadReplies(position);
                    replyExpanded.put(position,true);
                }else {
                    if (replyExpanded.get(position)){
                        replyExpanded.put(position,false);
                        holder.mReplylv.setVisibility(View.GONE);
                    }else {
                        replyExpanded.put(position,true);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // Tapping anywhere on the row closes whichever menu is open.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreShown.clear();
                notifyDataSetChanged();
            }
        });
        // The reply option reports type 1 with replyPosition 0, then closes the menu.
        holder.mReplyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemAction(position,0,1);
                moreShown.clear();
                notifyDataSetChanged();
            }
        });
        // The adapter does not remove the comment itself. It only reports the position and closes
        // the menu, so the listener must update the list and notify.
        holder.mDelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(position);
                moreShown.clear();
                notifyDataSetChanged();
            }
        });
        return view;
    }
    /**
     * Stores the caller's list reference directly, so later changes to that list show up on the
     * next notifyDataSetChanged.
     */
    public void setComments(List<CloudDetails> comments) {
        this.comments=comments;
    }
    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_more_iv)
        ImageView mMoreIv;
        @BindView(R.id.m_reply_ll)
        LinearLayout mReplyLl;
        @BindView(R.id.m_del_ll)
        LinearLayout mDelLl;
        @BindView(R.id.m_comment_tv)
        TextView mCommentTv;
        @BindView(R.id.m_show_ll)
        LinearLayout mShowLl;
        @BindView(R.id.m_show_tv)
        TextView mShowTv;
        @BindView(R.id.m_show_iv)
        ImageView mShowIv;
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;
        @BindView(R.id.m_reply_num_ll)
        LinearLayout mReplyNumLl;
        @BindView(R.id.m_reply_num_tv)
        TextView mReplyNumTv;
        @BindView(R.id.m_reply_num_iv)
        ImageView mReplyNumIv;
        @BindView(R.id.m_reply_lv)
        ListViewForScrollView mReplylv;
        @BindView(R.id.root)
        LinearLayout root;

        /**
         * ButterKnife.bind builds the matching CommentAdapter$ViewHolder_ViewBinding, which fills
         * every annotated field from this row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Marks row i expanded exactly when its comment already holds a reply list. It needs
     * setComments to have been called first and i to be a valid index.
     */
    public void initReplyExpanded(int i){
        if (comments.get(i).list==null){
            replyExpanded.put(i,false);
        }else {
            replyExpanded.put(i,true);
        }
    }

    /**
     * The click handlers call the listener without a null check, so it must be set before rows can
     * be tapped.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
    public void setCurrentUserId(String currentUserId){
        this.currentUserId=currentUserId;
    }

    /**
     * type is 1 when the row's own reply option is tapped and 2 when a reply inside the nested
     * list is confirmed.
     */
    public interface CommentActionListener{
        void onItemAction(int position,int replyPosition,int type);
        void onLoadReplies(int position);
        void onDelete(int position);
    }
}
