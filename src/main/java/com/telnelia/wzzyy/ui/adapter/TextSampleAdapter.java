/*
 * Lists text samples, each with a title, anchor and background names, an anchor icon, a make
 * button and a play area for previewing the sample's audio. One AudioPlayer previews one sample at
 * a time. A tap on the play area records playingPosition, points playingView at the tapped layout
 * and plays the item's mp3 url. The player callbacks onLoadStart, onPrepared2, onCompleted and
 * onStopped then switch the progress wheel and the play/pause icon inside playingView. The make
 * button passes the sample text and anchor id to ItemListener.onGenerate and then stops any
 * preview.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.player.AudioPlayer;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;

import com.telnelia.wzzyy.common.ScreenUtils;

import java.util.List;

public class TextSampleAdapter extends BaseAdapter implements AudioPlayer.PlayerListener {
    /**
     * Play layout of the row whose preview is current. stopPlaying clears it, and a tap on another
     * row reassigns it. Because it is static, it is shared by every instance of the adapter.
     */
    private static View playingView;
    /**
     * Static and replaced by each constructor, so the newest adapter becomes the listener of the
     * player every instance uses.
     */
    private static AudioPlayer player;
    private ItemListener listener;
    private List<TextSamples.ItemsBean> items;
    private int initialPosition = 0;
    private boolean playing = false;
    /**
     * Row whose preview is current, or -1 when there is none. getView uses it to decide which
     * recycled row shows the pause icon.
     */
    private int playingPosition = -1;
    private int selectedPosition = -1;
    private int columnCount;

    public TextSampleAdapter(List<TextSamples.ItemsBean> items, ItemListener listener, int startPosition) {
        this.items = items;
        this.listener = listener;
        this.initialPosition = startPosition;
        if (ScreenUtils.getScreenWidth(MyApplication.getContext()) > 960) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }
        player = new AudioPlayer();
        player.setVolume(1f);
        player.setListener(this);
    }

    @Override
    public void onCompleted() {
        playing = false;

        // Only the icon is reset; playingView and playingPosition stay set. The next tap on the
        // same row therefore takes the toggle branch of the click handler, which plays the sample
        // again when the player is neither playing nor loading.
        if (playingView != null) {
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
        }
    }

    public void stopPlaying() {
        // Does nothing unless the player is playing or loading. Otherwise it stops the player,
        // restores the play icon in the current row and forgets both that row's position and its
        // view.
        if (player.isPlaying() || player.getLoading()) {
            player.stop();

            if (playingView != null) {
                playingPosition = -1;
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
                playingView = null;
            }
        }
    }

    @Override
    public void onStopped() {
        playing = false;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the sample object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onLoadStart() {
        playing = true;

        // While loading, the progress wheel takes the place of the play button in the current row.
        if (playingView != null) {
            playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
            playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.text_samples_tab_adapter, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.hintView = (TextView) convertView.findViewById(R.id.hint);
            holder.makeButton = (ImageView) convertView.findViewById(R.id.make_btn);
            holder.anchorIcon = (ImageView) convertView.findViewById(R.id.anchor_icon);
            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            holder.playLayout.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view may still show another row's playback state, so its buttons are
            // rebuilt. Rows other than playingPosition get the play icon. The current row gets the
            // pause icon only while the player is playing or loading. A freshly inflated view
            // keeps the layout's defaults.
            if (playingPosition != position) {
                holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
            } else {
                if (player.isPlaying() || player.getLoading()) {
                    holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
                } else {
                    holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
                }
            }
        }

        // Captured as final so the two click listeners below act on this row's sample even after
        // the view is recycled.
        final TextSamples.ItemsBean item = items.get(position);
        // 设置主播头像(默认好像是女的)
        holder.anchorIcon.setImageResource(R.drawable.icon_woman);
        holder.titleView.setText(item.getTitle());
        holder.hintView.setText(item.getAnchorname() + " " + item.getBgname());
        if (item.getAnchorid().contains("xzs_")) {
            item.setAnchorid(item.getAnchorid().replaceAll("xzs_", "xzs_"));
        }
        // The default woman icon set above stays when AnchorManager knows no anchor with this id.
        Anchor anchor = AnchorManager.instance().getAnchorById(item.getAnchorid());
        if (anchor != null) {
            holder.anchorIcon.setImageResource(anchor.getIcon());
        }
        // 点击测试话术制作
        holder.makeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before stopPlaying, so the preview is still running when
                // onGenerate receives the text and anchor id.
                listener.onGenerate(item.getText(), item.getAnchorid());
                stopPlaying();
            }
        });
        // 点击播放按钮（播放主播声音或者暂停之类的）
        holder.playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Handles the first tap or a tap on a different row. The previous row's icon is
                // reset before playingView moves, because after that the old view can no longer be
                // reached. The player is stopped only if it was playing or loading, and then the
                // tapped row's url is played.
                if (playingView == null || playingPosition != position) {
                    playingPosition = position;
                    if (playingView != null) {
                        if (player != null) {
                            if (player.isPlaying() || player.getLoading()) {
                                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                                playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                                ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);

                                playingView = view;
                                player.stop();
                            } else {
                                playingView = view;
                            }
                        } else {
                            playingView = view;
                        }
                    } else {
                        playingView = view;
                    }

                    //试听声音的路径
                    player.play(item.getMp3url());
                } else {
                    // A repeated tap on the current row toggles playback: while playing or loading
                    // it stops and restores the play icon, otherwise it plays the same url again.
                    if (player != null && (player.isPlaying() || player.getLoading())) {
                        player.stop();

                        if (playingView != null) {
                            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                            playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
                        }
                    } else {
                        //试听声音的路径
                        player.play(item.getMp3url());
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void onPrepared2() {
        // Once the audio is prepared, the wheel disappears and the play button shows the pause
        // icon.
        if (playingView != null) {
            playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
        }
    }

    /**
     * Replaces the list and redraws. playingPosition is kept, so it now refers to that position in
     * the new list.
     */
    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Sets which row getView treats as current when it rebinds recycled views. It does not redraw
     * by itself.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    private static class ViewHolder {
        TextView titleView, hintView;
        ImageView anchorIcon;
        ImageView makeButton;
        RelativeLayout playLayout;
    }

    /**
     * Callback to the hosting screen. The make button calls onGenerate with the sample's text and
     * anchor id.
     */
    public interface ItemListener {
        void onItemSelected(int postion);

        void onGenerate(String text, String anchorId);
    }
}
