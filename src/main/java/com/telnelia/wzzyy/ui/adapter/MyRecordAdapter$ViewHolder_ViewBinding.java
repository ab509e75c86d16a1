/*
 * Binds the views of one MyRecordAdapter row to the holder's annotated fields, and clears them
 * again on unbind. The constructor finds each view by id in the inflated row, checks its type and
 * stores it in the holder. ButterKnife.bind in the holder's constructor looks this class up by
 * name and runs it. unbind can run only once, because it drops the target before clearing the
 * fields.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class MyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MyRecordAdapter.ViewHolder target;

    @UiThread
    public MyRecordAdapter$ViewHolder_ViewBinding(MyRecordAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the layout lacks the id or the view is of another
        // class; the quoted field name goes into that error message.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
        target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
        target.mMusicIv = Utils.findRequiredViewAsType(source, R.id.m_music_iv, "field 'mMusicIv'", ImageView.class);
        target.mMusicTv = Utils.findRequiredViewAsType(source, R.id.m_music_tv, "field 'mMusicTv'", TextView.class);
        target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
        target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
        target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
        target.mExportLl = Utils.findRequiredViewAsType(source, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyRecordAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes a second unbind fail the null check above.
        this.target = null;

        target.mTitleTv = null;
        target.mHeadIv = null;
        target.mAnchorTv = null;
        target.mMusicIv = null;
        target.mMusicTv = null;
        target.mMoreLl = null;
        target.mPlayLl = null;
        target.mPlayIv = null;
        target.mExportLl = null;
        target.mTimeTv = null;
    }
}
