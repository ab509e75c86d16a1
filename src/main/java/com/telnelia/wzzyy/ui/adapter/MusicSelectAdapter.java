/*
 * Backs a music-picker list with one flat row sequence built from three DownloadTask lists plus a
 * trailing footer row. refresh() rebuilds the lists from DownloadManager and the user music file.
 * getView() maps each position to its list by subtracting the sizes of the lists that come before
 * it. Free and local rows mark the row whose name matches the stored background music name, and
 * store rows show download progress and controls. Clicks go out through MusicActionListener, and
 * local rows hand unlocking to UnlockClickListener.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.MusicListLoader;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItem;
import com.telnelia.wzzyy.bl.bizinterface.model.UserMusicItems;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;

import java.util.ArrayList;

public class MusicSelectAdapter extends BaseAdapter {
    private ArrayList<DownloadTask> storeItems;
    private ArrayList<DownloadTask> localItems;
    /**
     * Cached list sizes, recomputed by refresh() and by every getCount() call; getView's range
     * tests and the bind methods' index arithmetic read them.
     */
    private int storeCount;
    private int localCount;
    MusicActionListener listener;
    private ArrayList<DownloadTask> freeItems;
    private int freeCount;
    private Drawable playIcon;
    private Drawable pauseIcon;
    /**
     * Row whose icon shows the pause drawable; -1 matches no row, since positions start at 0.
     */
    private int selectedPosition=-1;
    Context context;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Caches one inflated row's child views so recycled rows skip findViewById; getView stores it
     * as the row's tag.
     */
    static class ViewHolder {
        View titleLayout;
        ImageView icon;
        TextView titleText;
        ImageView selectedMark;
        View infoLayout;
        TextView subtitleText;
        TextView rightButton;

        private ViewHolder() {}
    }

    /**
     * refresh() loads the lists first, then the two drawables that updatePlayIcon swaps between
     * are fetched.
     */
    public MusicSelectAdapter(MusicActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        this.refresh();
        this.playIcon = context.getResources().getDrawable(R.drawable.download_music_play);
        this.pauseIcon = context.getResources().getDrawable(R.drawable.download_music_pause);
    }

    /**
     * Local rows come after the free rows, so with 3 free items position 4 reads localItems[1].
     * The subtitle shows the coin price, or the unlocked text once score is 0. Tapping the row
     * opens the unlock dialog, and tapping the icon reports the file's local path.
     */
    @SuppressLint("DefaultLocale")
    private void bindLocalItem(final ViewHolder holder, final int position, View view) {
        holder.infoLayout.setVisibility(View.VISIBLE);
        holder.infoLayout.setVisibility(View.VISIBLE);
        final DownloadTask item = localItems.get(position-freeCount);
        holder.titleText.setText(item.name);
        String subtitle = String.format("%d金币  %sMB", item.score, item.size);
        if (item.score == 0) {
            subtitle = String.format("已解锁  %sMB", item.size);
        }
        holder.subtitleText.setText(subtitle);
		holder.icon.setImageResource(R.drawable.download_music_play);
        String ss = AppSettings.getInstance(context).getBackgroundMusicName();
        // A case-insensitive match with the saved background music name shows the mark; getView
        // reset it to GONE, so non-matching rows stay unmarked.
        if(item.name.equalsIgnoreCase(ss)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new UnlockClickListener(this,item));

        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(MusicSelectAdapter.this.listener != null) {
                    MusicSelectAdapter.this.listener.onItemAction(position,item.localPath);
                }
            }
        });
    }
    /**
     * Store rows follow the free and local rows: with 3 free and 2 local items, position 6 gives
     * index 1. If the index is past the list's end, nothing is bound. The icon reports the
     * download URL rather than a local path.
     */
    @SuppressLint("DefaultLocale")
    private void bindStoreItem(final ViewHolder holder, final int position, View view) {
        holder.infoLayout.setVisibility(View.VISIBLE);
        int index = position-freeCount-localCount;
        if (index < storeItems.size()) {
            final DownloadTask item = storeItems.get(index);
            holder.titleText.setText(item.name);
            String subtitle = String.format("%d金币  %sMB", item.score, item.size);
            if (item.score == 0) {
                subtitle = String.format("已解锁  %sMB", item.size);
            }
            holder.subtitleText.setText(subtitle);

            bindDownloadState(holder, item);

            // Clears a row click listener left by a free or local row that this recycled view
            // showed before.
            view.setOnClickListener(null);

            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(MusicSelectAdapter.this.listener != null) {
                        MusicSelectAdapter.this.listener.onItemAction(position,item.url);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds freeItems with a fixed built-in entry at index 0 followed by the raw tasks, and
     * takes the local and store lists from DownloadManager. Each user music entry becomes a paused
     * Local task with a path of the music directory plus its name and .mp3, and is registered with
     * DownloadManager after the lists above were read.
     */
    private void loadMusicData() {
        localItems = DownloadManager.getInstance(MyApplication.getContext()).getLocalTasks();
        storeItems = DownloadManager.getInstance(MyApplication.getContext()).getStoreTasks();
        ArrayList<DownloadTask> raw = DownloadManager.getInstance(MyApplication.getContext()).getRawTasks();
        DownloadTask diamond = new DownloadTask();
        diamond.name = "免费音乐";
        diamond.score = 0;
        diamond.taskFrom = DownloadTask.SourceType.Raw;
        // flags carries the raw resource id of the built-in track.
        diamond.flags = R.raw.diamond;
        diamond.size = "3.9";
        // Cleared on later refreshes, so the list holds only this load's entries.
        if(freeItems == null) {
            freeItems = new ArrayList<DownloadTask>();
        } else {
            freeItems.clear();
        }
        freeItems.add(0,diamond);
        freeItems.addAll(raw);
        UserMusicItems userMusic = new MusicListLoader().loadUserMusic(context);
        if(userMusic != null){
            for(int i = 0;i<userMusic.items.size();i++){
                BgMusicItem userMusicItem = userMusic.items.get(i);
                DownloadTask item = new DownloadTask();
                item.id = userMusicItem.id;
                // User music starts at score 0, so its row shows the unlocked subtitle.
                item.score = 0;
                item.localPath = StoragePaths.musicDirPath()+userMusicItem.name+".mp3";
                item.url = userMusicItem.url;
                item.name = userMusicItem.name;
                item.size = userMusicItem.size;
                item.md5 = userMusicItem.md5;
                item.taskFrom = DownloadTask.SourceType.Local;
                item.extension = "mp3";
                DownloadManager.getInstance(context).addPausedTask(item);
            }
        }
    }
    /**
     * Runs for every row. The last position, past all three lists, shows the title layout with the
     * more-music click and hides the info layout; other rows get the reverse, undoing a recycled
     * footer. Its getCount() call also refreshes the counts getView's branches use next.
     */
    private void bindFooter(final ViewHolder holder, final int position) {
        if(position == this.getCount() -1){
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(MusicSelectAdapter.this.listener != null){
                        MusicSelectAdapter.this.listener.onMoreClick();
                    }
                }
            });
            holder.infoLayout.setVisibility(View.GONE);
        }else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Free rows index freeItems directly and always show the unlocked subtitle. Tapping the row
     * saves the name as background music, redraws so the mark moves, and notifies the listener;
     * the icon reports the local path.
     */
    private void bindFreeItem(final ViewHolder holder, final int position, View view) {
        final DownloadTask item = freeItems.get(position);
        holder.titleText.setText(item.name);
		holder.icon.setImageResource(R.drawable.download_music_play);
        String ss = AppSettings.getInstance(context).getBackgroundMusicName();
        if(item.name.equalsIgnoreCase(ss)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        String subtitle = String.format("已解锁  %sMB", item.size);
        holder.subtitleText.setText(subtitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppSettings.getInstance(MusicSelectAdapter.this.context).setBackgroundMusicName(item.name);
               MusicSelectAdapter.this.notifyDataSetChanged();
               MusicSelectAdapter.this.listener.onDataChanged();
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(MusicSelectAdapter.this.listener != null){
                    MusicSelectAdapter.this.listener.onItemAction(position, item.localPath);
                }
            }
        });
    }

    /**
     * Sets the store row's button from the task status: Downloading shows the percentage and
     * pauses on tap; Paused, Waiting and Failed show their label and start the task; Finished
     * installs an empty listener so a recycled button does nothing.
     */
    private void bindDownloadState(ViewHolder holder, DownloadTask task) {
        holder.rightButton.setVisibility(View.VISIBLE);

        if (task == null) {
            holder.rightButton.setText("下载");
            holder.rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DownloadManager.getInstance(context).startTask(task);

                }
            });
            return;
        }

        switch (task.status) {
            case Downloading:
                // Float division printed with no decimals: 512 downloaded of 2048 gives 25%.
                holder.rightButton.setText(String.format("%.0f%%", task.downloadedLength * 100.0f
                        / task.totalLength));
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance(context).pauseTask(task);
                    }
                });
                break;
            case Paused:
                holder.rightButton.setText("下载");
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance(context).startTask(task);
                    }
                });
                break;
            case Waiting:
                holder.rightButton.setText("等待下载");
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance(context).startTask(task);
                    }
                });
                break;
            case Failed:
                holder.rightButton.setText("下载失败");
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance(context).startTask(task);
                    }
                });
                break;
            case Finished:
                holder.rightButton.setText("已下载");
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Adds one footer row to the three list sizes: 3 free, 2 local and 4 store items give 10 rows,
     * with position 9 as the footer. Null lists count 0, so there is always at least the footer.
     */
    @Override
    public int getCount() {
        storeCount = storeItems != null ? storeItems.size() : 0;
        localCount = localItems != null ? localItems.size() : 0;
        freeCount = freeItems != null ? freeItems.size() : 0;
        return storeCount + localCount +freeCount +1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        ViewHolder holder;
        if (currentView == null) {
            currentView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.selectmusic_item, null);
            holder = new ViewHolder();
            holder.titleLayout = currentView.findViewById(R.id.part_title_layout);
            holder.icon = (ImageView) currentView.findViewById(R.id.selectmusic_img);
            holder.titleText = (TextView) currentView.findViewById(R.id.localmusic_title);
            holder.infoLayout = currentView.findViewById(R.id.bgm_info_layout);
            holder.subtitleText = (TextView) currentView.findViewById(R.id.localmusic_subtitle);
            holder.selectedMark = (ImageView) currentView.findViewById(R.id.selectmusic_rightselect);
            holder.rightButton = (TextView) currentView.findViewById(R.id.selectmusic_rightbtn_title);
            currentView.setTag(holder);
        } else {
            holder = (ViewHolder) currentView.getTag();
        }
        holder.selectedMark.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);
        bindFooter(holder, position);
        // Rows: free items, then local items, then store items, then the footer
        if(position < freeCount) {
            bindFreeItem(holder, position, currentView);
            updatePlayIcon(holder, position);
        } else if(position>=freeCount && position < freeCount + localCount) {
            bindLocalItem(holder,position,currentView);
            updatePlayIcon(holder, position);
        }else if(position>=freeCount + localCount && position < freeCount + localCount + storeCount) {
            bindStoreItem(holder,position,currentView);
            updatePlayIcon(holder, position);
        }
        // Shown on every row, the footer included.
        holder.icon.setVisibility(View.VISIBLE);
        return currentView;
    }

    /**
     * Only stores the position; the pause icon appears when the list next redraws.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    /**
     * Does not redraw; notifyDataSetChanged is still needed for the list to show the new data.
     */
    public void refresh() {
        loadMusicData();
        storeCount = storeItems != null ? storeItems.size() : 0;
        localCount = localItems != null ? localItems.size() : 0;
        freeCount = freeItems != null ? freeItems.size() : 0;
    }
    /**
     * Overrides the play image set by the bind methods: the pause drawable goes to the row at
     * selectedPosition, the play drawable to all others.
     */
    void updatePlayIcon(ViewHolder holder, int position) {
        if(position == selectedPosition) {
            holder.icon.setImageDrawable(pauseIcon);
        }else {
            holder.icon.setImageDrawable(playIcon);
        }
    }

    /**
     * onItemAction carries the row position and a local path or, for store rows, a URL;
     * onMoreClick comes from the footer; onDataChanged follows a background music change.
     */
    public interface MusicActionListener{
        public void onItemSelected(DownloadTask task, boolean isChecked);
        public void onItemAction(int position,String path);
        public void onMoreClick();
        void onDataChanged();
    }
}
