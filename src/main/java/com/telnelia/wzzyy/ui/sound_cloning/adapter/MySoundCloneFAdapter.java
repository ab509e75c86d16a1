/*
 * Binds each cloned voice to a row. convert turns the state and status into a label, marks the
 * voice whose speakerId AppConfig holds as in use, labels the selected row as playing and loads
 * the head picture. Only convert reads selectedIndex, so after setSelectedIndex the screen must
 * refresh the affected rows for the labels to change.
 */
package com.telnelia.wzzyy.ui.sound_cloning.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.ui.sound_cloning.bean.SoundCloneHistoryItem;

import java.util.Locale;

/**
 * The user's cloned voices: head picture, name, introduction and state of each, with the buttons
 * use (tvUse: "去使用", or "使用中" for the voice chosen now), edit (tvEditInfo), listen (tvPlay:
 * "试听", "停止" on the row playing) and retry (btnRetry, shown when the training failed). Clicks
 * go through BaseQuickAdapter's item child click listener, which the screen sets.
 */
public class MySoundCloneFAdapter extends BaseQuickAdapter<SoundCloneHistoryItem, BaseViewHolder> {

    /**
     * -1 matches no position, so every row shows the listen label.
     */
    private int selectedIndex = -1;

    public MySoundCloneFAdapter() {
        super(R.layout.item_my_sound_clone);
        // Only these four views raise item child clicks.
        addChildClickViewIds(R.id.tvUse, R.id.tvEditInfo, R.id.tvPlay, R.id.btnRetry);
    }

    /** The row whose demo is playing, -1 for none. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SoundCloneHistoryItem item) {
        // Case is ignored, so "SUCCESS" counts as success. A null or unknown state falls to the
        // last branch and shows the failed label.
        String state = item.getTimbreState() == null ? "" : item.getTimbreState().toLowerCase(Locale.ROOT);
        String stateText;
        if (state.equals("training")) {
            stateText = "克隆中";
        } else if (state.equals("success")) {
            // A successful clone is usable only at status 0; any other status shows it as no
            // longer valid.
            stateText = item.getStatus() == 0 ? "可使用" : "已失效";
        } else {
            stateText = "克隆失败";
        }
        // A null speakerId is never in use. Otherwise the row matches when it equals AppConfig's
        // current speaker id.
        boolean inUse = item.getSpeakerId() != null
                && item.getSpeakerId().equals(AppConfig.getInstance().getSpeakerId());
        holder.setText(R.id.tvName, item.getName())
                .setText(R.id.tvIntroduction, item.getIntroduction())
                .setText(R.id.tvState, stateText)
                .setText(R.id.tvUse, inUse ? "使用中" : "去使用")
                .setText(R.id.tvPlay, holder.getAdapterPosition() == selectedIndex ? "停止" : "试听");
        // Retry appears only for the exact state "failed". An unknown state gets the failed label
        // but no retry button.
        holder.getView(R.id.btnRetry).setVisibility(state.equals("failed") ? View.VISIBLE : View.GONE);
        ImageView head = holder.getView(R.id.ivHead);
        // The placeholder shows while the picture loads.
        ImageLoader.with(getContext()).load(item.getHeadShot()).placeholder(R.drawable.man_1).into(head);
    }
}
