/*
 * Supplies option rows in one of two modes. Mode 1 pairs an icon array with a name array and shows
 * a picture and a name per row, while any other mode shows each AnchorDetail sample with a loaded
 * image and a short label. Tapping a sample row makes it the selected one, reports it to the
 * listener with auto-play on, and redraws all rows so the check image follows the selection.
 * Tapping the selected row again stops MediaInfo playback if it is running and otherwise reports
 * the row again. The listener must be set before any sample row is tapped.
 */
package com.telnelia.wzzyy.ui.adapter;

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
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.core.media.MediaInfo;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ImageLoader2;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    Context context;
    int[] icons;
    String[] names;
    int position;
    /**
     * Position of the sample shown as chosen, with -1 meaning none. The field is public, so code
     * outside the adapter can read or reset it.
     */
    public int selectedPosition = -1;
    int mode;
    OnItemSelectedListener listener;
    List<AnchorDetail.SampleBean> samples;

    public interface OnItemSelectedListener {
        /**
         * The position is the tapped sample's index, and this adapter's click handler always
         * passes true for autoPlay.
         */
        public void onItemSelected(int position, boolean autoPlay);
    }

    public OptionAdapter(Context context) {
        this.context = context;

    }

    // mode 1 lists pictures with names, any other mode lists the samples
    @Override
    public int getCount() {
        return mode == 1 ? (names == null ? 0 : names.length) : (samples == null ? 0 : samples.size());
    }

    @Override
    public Object getItem(int position) {
        return mode == 1 ? names[position] : samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_option, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mode == 1) {
            viewHolder.mEmotionLl.setVisibility(View.GONE);
            viewHolder.mPicLl.setVisibility(View.VISIBLE);
            // icons is indexed by the same position as names, so it must hold at least as many
            // entries as names has.
            viewHolder.mPicIv.setImageResource(icons[position]);
            viewHolder.mNameTv.setText(names[position]);
        } else {
            viewHolder.mEmotionLl.setVisibility(View.VISIBLE);
            viewHolder.mPicLl.setVisibility(View.GONE);
            // Both visibilities are set in each branch because a recycled row could otherwise keep
            // the check or the image state of the row it last showed.
            if (selectedPosition == position) {
                viewHolder.mChoiceIv.setVisibility(View.VISIBLE);
                viewHolder.mEmotionIv.setVisibility(View.GONE);

            } else {
                viewHolder.mEmotionIv.setVisibility(View.VISIBLE);
                viewHolder.mChoiceIv.setVisibility(View.GONE);
                ImageLoader2.loadImage(viewHolder.mEmotionIv, samples.get(position));

            }

            // Only the first two characters of the name are shown; a shorter name is shown
            // whole.
            String name = samples.get(position).getName();
            viewHolder.mEmotionTv.setText(name.substring(0, Math.min(2, name.length())));

            // A new listener is attached on each bind, so the click uses this call's position and
            // not the position the recycled row was first drawn for.
            viewHolder.mEmotionLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tapping the selected item again stops playback if it is running
                    if (selectedPosition == position) {
                        if (MediaInfo.getInstance().isPlaying()) {
                            MediaInfo.getInstance().stop();
                        } else {
                            listener.onItemSelected(position, true);
                        }
                    } else {
                        selectedPosition = position;
                        listener.onItemSelected(position, true);
                    }

                    // Redrawing every row moves the check image to the newly selected position and
                    // brings back the sample image on the row selected before.
                    OptionAdapter.this.notifyDataSetChanged();
                }
            });


        }
        return convertView;

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Set this before the list draws, since getCount and getView both branch on it; the default of
     * 0 selects the sample mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSamples(List<AnchorDetail.SampleBean> samples) {
        this.samples = samples;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_pic_ll)
        LinearLayout mPicLl;
        @BindView(R.id.m_emotion_ll)
        LinearLayout mEmotionLl;
        @BindView(R.id.m_emotion_iv)
        ImageView mEmotionIv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_emotion_tv)
        TextView mEmotionTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
