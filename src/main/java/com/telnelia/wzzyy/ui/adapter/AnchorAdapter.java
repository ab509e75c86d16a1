/*
 * Lists voice anchors: each row has a play button that previews the anchor's audio through one
 * shared AudioPlayer, and a body that picks the anchor. The adapter is also the player's listener,
 * so playback callbacks change the last tapped row view directly, while getView redraws button
 * state from playingPosition. When type is "9", each row nests an EmotionAdapter of styled
 * samples. Choosing a sample keeps a single selection in sampleSelections and redraws; using one
 * stores its style and degree in AppSettings before reporting the row through callback. setType
 * must be called before any row is drawn, since getView calls type.equals.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import app.common.util.text.StringUtils;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.telnelia.wzzyy.tools.listener.SampleSelectListener;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorAdapter extends BaseAdapter implements AudioPlayer.PlayerListener {
    private AudioPlayer player;
    /**
     * True from onLoadStart until onCompleted or onStopped; the click handler uses it to decide
     * whether the previous preview must be stopped first.
     */
    private boolean playing = false;

    /**
     * Index of the row whose button was last tapped, -1 for none; getView shows pause only on this
     * row and only while the player is playing or loading.
     */
    private int playingPosition = -1;
    private List<Anchor> anchors;
    AnchorClickListener callback;
    /**
     * Play layout of the last tapped row; player callbacks update its wheel and button in place
     * instead of redrawing the list, and its tag holds that row's index.
     */
    private View playingView;
    int pageIndex = 0;
    /**
     * Scratch values recomputed for each row in getView from sampleSelections and handed to that
     * row's EmotionAdapter; -1 means no sample is chosen in the row.
     */
    int sampleIndex = -1;
    int groupPosition = -1;
    private AnchorPlayListener listener;
    Context context;
    String type;

    /**
     * Maps row index to chosen sample index; onSampleSelected clears it before each put, so it
     * holds at most one entry, e.g. picking sample 2 in row 5 leaves {5=2}.
     */
    HashMap<Integer, Integer> sampleSelections = new HashMap<>();

    public AnchorAdapter(Context context) {
        this.context = context;
        // One player per adapter, shared by every row, so starting a preview in one row goes
        // through the same player as any other.
        player = new AudioPlayer();
        player.setListener(this);
    }

    @Override
    public void onPrepared2() {
        // Loading is done: hide the wheel and show the pause button on the tapped row.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_pause);
    }

    @Override
    public void onCompleted() {
        // playingPosition is left as is; a later redraw still shows play because the player is no
        // longer playing.
        playing = false;
        if (playingView != null) {
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
        }
    }

    @Override
    public void onStopped() {
        playing = false;
    }

    @Override
    public void onLoadStart() {
        // Set before audio starts so a second tap stops this load; the wheel replaces the button
        // and the optional AnchorPlayListener is told.
        playing = true;
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        if (listener != null) {
            listener.onPlayRequested();
        }
    }

    @Override
    public int getCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Anchor.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        AnchorViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.anchor_sample_item, null);
            holder = new AnchorViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            holder.newTag = (ImageView) convertView.findViewById(R.id.m_new_iv);
            holder.recommendTag = (ImageView) convertView.findViewById(R.id.m_recomment_iv);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.emotionList = (ListViewForScrollView) convertView.findViewById(R.id.m_emotion_lv);
            holder.rootLayout = convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(holder);
        } else {
            holder = (AnchorViewHolder) convertView.getTag();
        }

        // Every property is set in every branch because a recycled view keeps the previous row's
        // state; the wheel is hidden here even for a row still loading.
        if (i == playingPosition) {
            if (player.isPlaying() || player.getLoading()) {
                holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_pause);
            } else {
                holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
            }
        } else {
            holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
        }


        AnchorDetail detail = anchors.get(i).getDetail();
        // An empty name or character leaves the TextView as it was.
        if (StringUtils.isNotEmpty(detail.getAnchor().getName()))
            holder.nameView.setText(detail.getAnchor().getName());
        if (StringUtils.isNotEmpty(detail.getAnchor().getCharacter()))
            holder.descView.setText(detail.getAnchor().getCharacter());
        if (anchors.get(i) != null)
            holder.iconView.setBackgroundResource(anchors.get(i).getIcon());
        // Tag icons: issvip "1" shows the svip icon; an empty tag puts the plain tag icon in
        // newTag without changing its visibility; tag "1" shows the new icon; tag "2" shows the
        // recommend icon; any other tag leaves both views untouched.
        if (detail.getAnchor().getIssvip() != null && detail.getAnchor().getIssvip().equals("1")) {
            holder.recommendTag.setVisibility(View.GONE);
            holder.newTag.setVisibility(View.VISIBLE);
            holder.newTag.setImageResource(R.mipmap.icon_anchor_svip);
        } else if (StringUtils.isEmpty(detail.getAnchor().getTag())) {
            holder.recommendTag.setVisibility(View.GONE);
            holder.newTag.setImageResource(R.mipmap.icon_anchor_tag);
        } else {
            if (detail.getAnchor().getTag().equals("1")) {
                holder.newTag.setVisibility(View.VISIBLE);
                holder.newTag.setImageResource(R.mipmap.icon_anchor_new);
                holder.recommendTag.setVisibility(View.GONE);
            } else if (detail.getAnchor().getTag().equals("2")) {
                holder.newTag.setVisibility(View.GONE);
                holder.recommendTag.setVisibility(View.VISIBLE);
            }
        }
        if (type.equals("9")) {
            holder.emotionList.setVisibility(View.VISIBLE);
            holder.rootLayout.setVisibility(View.VISIBLE);

            // Only the row stored in sampleSelections gets its index; every other row gets -1 so
            // its EmotionAdapter shows nothing chosen.
            if (sampleSelections.get(i) == null) {
                sampleIndex = -1;
                groupPosition = -1;
            } else {
                groupPosition = i;
                sampleIndex = sampleSelections.get(i);
            }
            // A fresh EmotionAdapter is built on each bind and receives the row index through
            // setType.
            EmotionAdapter emotionAdapter = new EmotionAdapter(context);
            emotionAdapter.setType(i);
            emotionAdapter.setPlaying(sampleIndex, groupPosition);
            List<AnchorDetail.SampleBean> samples = new ArrayList<>();
            // Samples with an empty style are dropped, so index in the callbacks refers to this
            // filtered list: if sample 0 has no style, index 0 means original sample 1.
            for (int j = 0; j < anchors.get(i).getDetail().getSample().size(); j++) {
                if (!StringUtils.isEmpty(anchors.get(i).getDetail().getSample().get(j).getStyle()))
                    samples.add(anchors.get(i).getDetail().getSample().get(j));
            }
            emotionAdapter.setSamples(samples);
            emotionAdapter.setListener(new SampleSelectListener() {
                @Override
                public void onSampleSelected(int index, int position) {
                    // Clearing before put keeps one selection across all rows; stopPlaying halts
                    // any preview and the redraw refreshes every row's emotion list.
                    sampleSelections.clear();
                    sampleSelections.put(position, index);
                    stopPlaying();
                    notifyDataSetChanged();
                }

                @Override
                public void onSampleUsed(int index, int position) {
                    // Settings are written before the callback so its receiver already sees the
                    // chosen style and degree.
                    AppSettings.getInstance(context).setVoiceEmotionEnabled(true);
                    AppSettings.getInstance(context).setVoiceEmotion(samples.get(index).getStyle());
                    AppSettings.getInstance(context).setVoiceDegree(samples.get(index).getDegree());
                    callback.onAnchorClick(position);
                }
            });
            holder.emotionList.setAdapter(emotionAdapter);
        } else {
            holder.emotionList.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.VISIBLE);
        }

        // The tag carries the row index into the click handler, which also compares tags to detect
        // a second tap on the same row.
        holder.playLayout.setTag(i);
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.get().post("refresh", new BusMessage("stop_play"));
                //先停止声音
                Intent playIntent = new Intent(context, PlayerService.class);
                context.stopService(playIntent);
                // Set before the checks below so a later redraw marks this row.
                playingPosition = Integer.parseInt(view.getTag().toString());
                // Turns the previous row's button back to play.
                if (playingView != null) {
                    playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
                }

                // Tapping the row that is playing stops it and returns, acting as a toggle; e.g.
                // row 3 playing, tap row 3: stop and return; tap row 4: stop, then play row 4.
                if (playing && playingView != null) {
                    //停止前一个声音
                    if (player != null)
                        player.stop();
                    if (view.getTag().equals(playingView.getTag())) {
                        return;
                    }
                }

                //播放新的声音
                playingView = view;
                // The tapped row becomes playingView, so the player callbacks that follow update
                // this view.
                String url = anchors.get(Integer.parseInt(view.getTag().toString())).getDetail().getAnchor().getUrl();
                player.play(url);
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不使用情感风格
                AppSettings.getInstance(context).setVoiceEmotionEnabled(false);
                // Both style and degree are emptied along with the flag, so an earlier emotion
                // choice does not carry into this pick of row i.
                AppSettings.getInstance(context).setVoiceEmotion("");
                AppSettings.getInstance(context).setVoiceDegree("");
                callback.onAnchorClick(i);
            }
        });
        return convertView;
    }

    public void setCallback(AnchorClickListener callback) {
        this.callback = callback;
    }

    private static class AnchorViewHolder {
        TextView nameView;
        TextView descView;
        ImageView iconView;
        RelativeLayout playLayout;
        ImageView newTag;
        ImageView recommendTag;
        ListViewForScrollView emotionList;
        RelativeLayout rootLayout;
    }


    public interface AnchorPlayListener {
        void onPlayRequested();
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged.
     */
    public void setAnchors(List<Anchor> anchors, int pageIndex) {
        this.anchors = anchors;
        this.pageIndex = pageIndex;
    }

    /**
     * Does not redraw; takes effect on the next getView.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Acts only when the player reports it is playing; the last tapped button returns to play
     * while playingPosition is left unchanged.
     */
    public void stopPlaying() {
        if (player.isPlaying()) {
            player.stop();
            if (playingView != null) {
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
            }
        }
    }
}
