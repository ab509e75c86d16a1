/*
 * A list adapter for voice samples where each row can play or stop its sample's audio through the
 * shared AudioPlayer. playingPosition and playingType record which row is playing. type tells this
 * adapter apart from others that use the same player, so a row only shows the pause icon when both
 * values match. Taps on the play area start or stop audio, and the player callbacks clear that
 * state, report to the listener and redraw the list. Taps elsewhere on the row report the sample
 * as used.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.tools.listener.SampleSelectListener;
import com.my.widget.ProgressWheel;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {

    Context context;

    List<AnchorDetail.SampleBean> samples;

    /**
     * -1 means nothing is playing; otherwise the position of the row whose audio was started.
     */
    int playingPosition = -1;

    /**
     * Holds the type of the adapter that started playback, so several lists sharing AudioPlayer
     * show pause only in the one that owns it.
     */
    int playingType = -1;

    /**
     * Defaults to 1; it is passed to the listener and compared with playingType.
     */
    int type = 1;

    SampleSelectListener listener;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSamples(List<AnchorDetail.SampleBean> samples) {
        this.samples = samples;
    }

    public void setListener(SampleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Lets outside code mark a row as playing without starting audio; the caller must still
     * refresh the list.
     */
    public void setPlaying(int playingPosition, int playingType) {
        this.playingPosition = playingPosition;
        this.playingType = playingType;
    }

    /**
     * Releases the player but leaves the playing fields set; the next getView for that row sees
     * the released player and resets them.
     */
    public void stopPlayback() {
        AudioPlayer.release();
    }

    @Override
    public int getCount() {
        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int i) {
        return samples.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_emotion, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.mEmotionTv.setText(samples.get(position).getName());
        // With playingPosition = 3 and playingType equal to type, row 3 shows pause while the
        // player is live. Once the player is released, the fields go back to -1 and the row shows
        // play.
        if (playingPosition == position && playingType == type) {
            if (AudioPlayer.isReleased()) {
                playingPosition = -1;
                playingType = -1;
                holder.mPlayIv.setImageResource(R.drawable.anchor_play);
            } else {
                holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
            }
        } else {
            holder.mPlayIv.setImageResource(R.drawable.anchor_play);
        }

        // A new listener is attached on every bind because position is captured and recycled rows
        // change position.
        holder.mPlayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is playing stops it. The fields are cleared first, so the
                // listener receives -1 as the type.
                if (playingPosition != -1 && playingPosition == position && playingType == type) {
                    playingPosition = -1;
                    playingType = -1;

                    holder.mPlayIv.setImageResource(R.drawable.anchor_play);
                    listener.onSampleSelected(position, playingType);
                    AudioPlayer.release();
                } else {
                    // The state is set before the player is ready, but the icon only turns to
                    // pause when onPrepared redraws the list.
                    playingPosition = position;
                    playingType = type;
                    AudioPlayer.play(samples.get(position).getUrl(), new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            // Reports the current playingType, which is this adapter's type unless
                            // another tap changed it before preparation finished.
                            listener.onSampleSelected(position, playingType);
                            notifyDataSetChanged();
                        }
                    }, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback ends, the state is cleared and the listener gets -1.
                            // The redraw turns the icon back to play.
                            playingPosition = -1;
                            playingType = -1;

                            listener.onSampleSelected(position, playingType);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        // A tap on the rest of the row uses the sample, with no effect on playback.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSampleUsed(position, type);
            }
        });
        return v;
    }

    static class ViewHolder {

        @BindView(R.id.m_emotion_tv)
        TextView mEmotionTv;
        @BindView(R.id.progress_wheel)
        ProgressWheel progressWheel;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_rl)
        RelativeLayout mPlayRl;
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
