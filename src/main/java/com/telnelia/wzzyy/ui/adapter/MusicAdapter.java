/*
 * Shows background music rows with a name, a size label, a play/pause icon and a status button
 * whose label and click action depend on the item. Items without a URL can be used at once. For
 * the rest, the status is read from the DownloadManager task for that URL, and clicks add, start
 * or pause downloads there. Use and play actions go out through MusicActionListener. The playing
 * row and the item list are set by the caller, and nothing here redraws the list after a change.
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

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItem;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import app.common.util.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {

    Context context;
    ArrayList<BgMusicItem> items;
    /**
     * A value of -1 matches no position, so no row shows the pause icon.
     */
    int playingPosition = -1;
    /**
     * May be null for the play button, which checks it. The use clicks call it unchecked, so it
     * must be set before such rows can be tapped.
     */
    MusicActionListener listener;

    public MusicAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<BgMusicItem> items) {
        this.items = items;
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated once per recycled view, with the holder cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setText(items.get(position).name);
        // The size is appended as stored, after a fixed prefix. For example, a size of 3 yields
        // the prefix followed by "3MB".
        holder.mSizeTv.setText("来源：用户分享   " + items.get(position).size + "MB");
        // Only the row equal to playingPosition shows pause. Moving it needs setPlayingPosition
        // plus a redraw.
        if (playingPosition == position) {
            holder.mPlayIv.setImageResource(R.mipmap.icon_music_pause);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_music_play);
        }

        holder.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is computed when the click happens, from the current playingPosition,
                // not from the value at bind time.
                if (listener != null) {
                    listener.onPlayToggle(items.get(position),
                            playingPosition == position,
                            position);
                }
            }
        });

        // An empty URL means there is nothing to download, so the row always offers use.
        if (StringUtils.isEmpty(items.get(position).url)) {
            holder.mStatusTv.setBackgroundResource(R.drawable.rect_theme_15);
            holder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.mStatusTv.setText("使用");
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUse(items.get(position));
                }
            });
        } else {
            bindStatus(holder, items.get(position));
        }

        return convertView;
    }

    /**
     * Public so a caller holding a row's holder can refresh just that row's status from the
     * current task state.
     */
    public void bindStatus(final ViewHolder vh, final BgMusicItem item) {
        final DownloadTask task = DownloadManager.getInstance(context).findTaskByUrl(item.url);
        // With no task and the item excluded, the label and click listener are cleared, so a
        // recycled row does not keep whatever the previous item left.
        if (task == null) {
            // No download task yet: offer the download unless the item is excluded
            if (!UserProfile.getInstance(context).hasMusicId(item.id) || Integer.parseInt(item.score) <= 0) {
                // The score is parsed only when hasMusicId is true, thanks to short-circuiting.
                // For example, an owned id with score "5" gives the blank branch, while an unowned
                // id never reaches the parse.
                vh.mStatusTv.setBackgroundResource(R.drawable.rect_gray_15);
                vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                vh.mStatusTv.setText("下载");
                vh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target file is the music directory path joined with the item name. A
                        // name that resolves outside that directory, such as one with "../", makes
                        // the click do nothing.
                        String musicDir = StoragePaths.musicDirPath();
                        String localPath = musicDir + item.name;
                        if (!isInsideDir(musicDir, localPath)) {
                            return;
                        }
                        // The score is parsed here even on the unowned path, so a non-numeric
                        // score throws NumberFormatException on click.
                        DownloadTask cacheTask = new DownloadTask();
                        cacheTask.id = item.id;
                        cacheTask.score = Integer.parseInt(item.score);
                        cacheTask.localPath = localPath;
                        cacheTask.url = item.url;
                        cacheTask.name = item.name;
                        cacheTask.size = item.size;
                        // The row itself is not changed here. The new status shows only when this
                        // row is bound again.
                        DownloadManager.getInstance(context).addTask(cacheTask);
                    }
                });
            } else {
                vh.mStatusTv.setBackgroundResource(R.drawable.rect_gray_15);
                vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                vh.mStatusTv.setText("");
                vh.root.setOnClickListener(null);
            }
        } else {
            switch (task.status) {
                // Waiting, Paused and Failed all resume the same existing task through startTask.
                case Waiting:
                    vh.mStatusTv.setBackgroundResource(R.drawable.rect_gray_15);
                    vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    vh.mStatusTv.setText("等待");
                    vh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManager.getInstance(context).startTask(task);
                        }
                    });
                    break;
                // A finished download looks and acts like a row with no URL: theme colors and
                // onUse.
                case Finished:
                    vh.mStatusTv.setBackgroundResource(R.drawable.rect_theme_15);
                    vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                    vh.mStatusTv.setText("使用");
                    vh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onUse(item);
                        }
                    });
                    break;
                case Paused:
                    vh.mStatusTv.setBackgroundResource(R.drawable.rect_gray_15);
                    vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    vh.mStatusTv.setText("暂停");
                    vh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManager.getInstance(context).startTask(task);
                        }
                    });
                    break;
                case Failed:
                    vh.mStatusTv.setBackgroundResource(R.drawable.rect_gray_15);
                    vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    vh.mStatusTv.setText("失败");
                    vh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManager.getInstance(context).startTask(task);
                        }
                    });
                    break;
                case Downloading:
                    vh.mStatusTv.setBackgroundResource(R.drawable.rect_gray_15);
                    vh.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                    // Truncating percentage: 512 of 2048 bytes gives 25. A totalLength of 0 makes
                    // the float division Infinity (or NaN when both are 0), which the int cast
                    // turns into Integer.MAX_VALUE or 0.
                    vh.mStatusTv.setText((int)(task.downloadedLength * 100f/ task.totalLength) + "%");
                    // While downloading, a tap pauses the task instead of starting it.
                    vh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManager.getInstance(context).pauseTask(task);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Both paths are made canonical so ".." and links are resolved before comparing. The base gets
     * a trailing separator so "/a/music2/x" is not accepted for base "/a/music". Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fields are filled by ButterKnife from the row view by resource ID.
     */
    static class ViewHolder {
        @BindView(R.id.root)
        LinearLayout root;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * onUse fires for rows that can be used now. onPlayToggle gets isPlaying true when the tapped
     * row was the one showing pause.
     */
    public interface MusicActionListener {
        void onUse(BgMusicItem item);

        void onPlayToggle(BgMusicItem item, boolean isPlaying, int position);
    }
}
