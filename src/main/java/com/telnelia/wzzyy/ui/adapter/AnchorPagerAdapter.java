/*
 * Builds one ViewPager page per anchor in the list set through setAnchors, each showing the
 * anchor's avatar and its name, introduction and character text. instantiateItem inflates the page
 * and starts the avatar load at once. It then posts a message to a Handler on the calling thread,
 * so the text is filled from RealAnchorManager on a later pass of that thread's message loop. Each
 * built page is stored in a position-keyed map that callers read through getViewCache, and the
 * listener is told each time a page is built.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.common.ImageLoader;

import app.common.util.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorPagerAdapter extends PagerAdapter {
    private static final int MSG_ANCHOR_LOADED = 1;
    Context context;
    private OnAnchorPageListener listener;
    /**
     * Maps page position to its inflated view; it is filled on every instantiateItem, so a page
     * built again for the same position replaces the earlier entry.
     */
    private Map<Integer, View> viewCache = new HashMap<>();
    List<AnchorDetails.AnchorsBean> anchors;
    private RealAnchorManager anchorManager;

    public interface OnAnchorPageListener {
        void onPageShown();
        void onPageHidden();
    }

    public AnchorPagerAdapter(Context context, OnAnchorPageListener listener) {
        this.context = context;
        this.listener = listener;
        anchorManager = RealAnchorManager.instance();
    }

    /**
     * Returns the live map rather than a copy, so callers also see pages added later.
     */
    public Map<Integer, View> getViewCache() {
        return viewCache;
    }

    public void setAnchors(List<AnchorDetails.AnchorsBean> anchors) {
        this.anchors = anchors;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.anchor_page, null);
        holder.nameView = view.findViewById(R.id.anchor_name);
        holder.lgView = view.findViewById(R.id.lg);
        holder.descView = view.findViewById(R.id.desc);
        holder.closeIconView = view.findViewById(R.id.close_icon);

        // The avatar comes from this list entry, while the text below is looked up again in
        // RealAnchorManager by this anchor's id.
        AnchorDetails.AnchorsBean.AnchorBean anchor = anchors.get(position).getAnchor();

        if (StringUtils.isEmpty(anchor.getIcon())) {
            holder.closeIconView.setImageResource(R.drawable.avatar_default);
        } else {
            // The context is cast to Activity, so the adapter must be constructed with an Activity
            // whenever an anchor has an icon.
            ImageLoader.with((Activity) context)
                    .newRequest()
                    .load(anchor.getIcon())
                    .into(holder.closeIconView);
        }

        // A Handler built without a Looper binds to the current thread's Looper, so
        // instantiateItem must run on a thread that has one, which for a pager is the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_ANCHOR_LOADED:
                        String anchorId = msg.obj.toString();
                        // If the manager has no anchor for this id, the three text views keep
                        // their inflated content.
                        if (anchorManager.getAnchorById(anchorId) == null) {
                            return;
                        }
                        AnchorDetails.AnchorsBean anchorBean = anchorManager.getAnchorById(anchorId);
                        holder.nameView.setText(anchorBean.getAnchor().getName());
                        holder.lgView.setText(anchorBean.getAnchor().getIntroduce());
                        holder.descView.setText(anchorBean.getAnchor().getCharacter());
                        break;
                }
            }
        };

        // The message carries the anchor id as its obj; handleMessage turns it back into a string
        // with toString before the lookup.
        Message message = handler.obtainMessage(MSG_ANCHOR_LOADED);
        message.obj = anchor.getId();
        message.sendToTarget();

        if (listener != null) {
            listener.onPageShown();
        }
        viewCache.put(position, view);
        container.addView(view);
        return view;
    }

    private static class ViewHolder {
        TextView nameView, lgView, descView;
        ImageView closeIconView;
    }
}
