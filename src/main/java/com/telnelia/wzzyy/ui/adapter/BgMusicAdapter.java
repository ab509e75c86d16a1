/*
 * Backs an expandable list of background-music categories, where each group is a BgMusicItems and
 * its item list supplies the child rows. Each child row shows name, price and size, plus a
 * play/pause icon driven by the selected group/child pair. Its action button takes its label and
 * click behaviour from the DownloadManager task matching the item's URL. Clicks go either to
 * DownloadManager (add, start or pause a task) or to the OnItemActionListener (open a finished
 * item, toggle playback). Callers mark the playing row with setSelectedPosition and then refresh
 * the list so the icons are rebound.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItem;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItems;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BgMusicAdapter extends BaseExpandableListAdapter {
	ArrayList<BgMusicItems> groups;
	OnItemActionListener listener;
	private Context context;

	/**
	 * Group and child of the row shown as playing; -1 for both means no row, since no list
	 * position is negative.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
    /**
     * Used as the separator line's height in pixels, set once in the constructor from the screen
     * width.
     */
    private int columns;

	public BgMusicAdapter(ArrayList<BgMusicItems> groups, OnItemActionListener l,Context context) {
        this.context=context;
		this.groups = groups;
		listener = l;

        // Example: a 1080-pixel-wide screen gives a 2-pixel separator, a 720-pixel one gives 1.
        if (ScreenUtils.getScreenWidth(MyApplication.getContext()) > 960) {
            columns = 2;
        } else {
            columns = 1;
        }
	}

	/**
	 * Only stores the pair and does not call notifyDataSetChanged, so the caller must refresh the
	 * list for the icons to change.
	 */
	public void setSelectedPosition(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
	}

	private static class GroupViewHolder {
		public TextView nameText;
	}

	private static class ChildViewHolder {
		TextView titleText;
		TextView subtitleText;
		public TextView actionText;
		public View separator;
		public LinearLayout buyButton;
		public ImageView icon;
	}

	/**
	 * Receiver for row actions; onPlayToggle's playing flag is true when the tapped row was the
	 * selected one at the moment of the tap.
	 */
	public interface OnItemActionListener {
		void onItemOpen(BgMusicItem item);

		void onPlayToggle(BgMusicItem item, boolean playing, int group, int child);
	}


	/**
	 * Returns the child position itself, not a BgMusicItem; getChildView reads items from groups
	 * directly.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup arg4) {
		// Views are recycled, so a holder is built once per inflated view and stored as its tag,
		// and each widget touched below must be set again on every bind.
		ChildViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.onlinechild_item, null);

			holder = new ChildViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.music_title);
			holder.subtitleText = (TextView) view.findViewById(R.id.music_subtitle);
			holder.separator = view.findViewById(R.id.sep_line);
			holder.buyButton = (LinearLayout) view.findViewById(R.id.buy_coin);
			holder.actionText = (TextView) view.findViewById(R.id.storemusic_rightbtn_title);
			holder.icon=(ImageView) view.findViewById(R.id.storemusic_img);

			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}
		
		// The selected row shows the pause drawable and every other row shows the play drawable.
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			holder.icon.setImageResource(R.drawable.download_music_pause);
		} else {
			holder.icon.setImageResource(R.drawable.download_music_play);
		}
        holder.separator.setVisibility(View.VISIBLE);
        // Changing the height through getLayoutParams takes effect on the row's next layout pass.
        holder.separator.getLayoutParams().height = columns;

        BgMusicItems itemClass = groups.get(groupPosition);
		if (itemClass != null && itemClass.item.size() > 0) {
            final BgMusicItem item = itemClass.item.get(childPosition);
            if (item != null) {
                holder.titleText.setText(item.name);
                
                bindDownloadState(holder, item);

                // Integer.parseInt throws NumberFormatException on a non-numeric score. A score of
                // 0 gives a label without coins, while score "30" and size "4.2" give "30金币
                // 4.2MB".
                if(Integer.parseInt(item.score)==0){
                    String txt = String.format("免费  %sMB", item.size);
                    holder.subtitleText.setText(txt);
                }else{
                	String txt = String.format("%s金币  %sMB", item.score,item.size);
                	holder.subtitleText.setText(txt);
                }
               
                
            }
            // The selection is read when the tap happens, not when the row was bound, so the flag
            // matches setSelectedPosition even before rebinding.
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPlayToggle(item, selectedGroup == groupPosition && selectedChild == childPosition, groupPosition, childPosition);
                    }
                }
            });
		}
		return view;
	}
    /**
     * Builds the target as the music directory plus the item name. It returns null when the
     * canonical form of that path is not inside the canonical music directory, for example a name
     * whose ".." segments lead out of it. An IOException while resolving also yields null.
     */
    private static String musicFilePath(String name) {
        String dir = StoragePaths.musicDirPath();
        String path = dir + name;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "music2" from passing as being under
            // "music", and rejects a path equal to the directory itself.
            if (!target.startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    /**
     * Picks the label and click action from the existing download task for item.url. With no task,
     * it chooses between the owned-paid branch and the plain download branch.
     */
    public void bindDownloadState(final ChildViewHolder holder, final BgMusicItem item) {
    	final DownloadTask task = DownloadManager.getInstance(context).findTaskByUrl(item.url);
		if (task == null) {
			
			// An owned paid item (id known to UserProfile and score above 0) gets a task with
			// score 0, while the other branch copies the item's parsed score into the task.
			if (UserProfile.getInstance(context).hasMusicId(item.id) && Integer.parseInt(item.score) > 0) {
				holder.actionText.setText("已付费");
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // A null path means the name resolves outside the music directory, and the
	                    // click then does nothing.
	                    String path = musicFilePath(item.name);
	                    if (path == null) {
	                        return;
	                    }
	                    DownloadTask task = new DownloadTask();
	                    task.id=item.id;
	                    task.score=0;
	                    task.localPath = path;
	                    task.url = item.url;
	                    task.name = item.name;
	                    task.size = item.size;
	                    DownloadManager.getInstance(context).addTask(task);
	                }
	            });
			} else {
				holder.actionText.setText("下载");
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {

	                    String path = musicFilePath(item.name);
	                    if (path == null) {
	                        return;
	                    }
	                    DownloadTask task = new DownloadTask();
	                    task.id = item.id;
	                    task.score = Integer.parseInt(item.score);
	                    task.localPath = path;
	                    task.url = item.url;
	                    task.name = item.name;
	                    task.size = item.size;
	                    DownloadManager.getInstance(context).addTask(task);
	                }
	            });
			}
			
		} else {
			// Each case sets both label and listener because the view may be recycled from a row
			// in another state.
			switch (task.status) {
			case Waiting:
				holder.actionText.setText("等待下载");
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Waiting, Paused and Failed all resume through startTask on the same task
	                    // object found at bind time.
	                    DownloadManager.getInstance(context).startTask(task);
	                }
	            });
				break;
			case Finished:
				holder.actionText.setText("已下载");
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    listener.onItemOpen(item);
	                }
	            });
				break;
			case Paused:
				holder.actionText.setText("暂停中");
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    DownloadManager.getInstance(context).startTask(task);
	                }
	            });
				break;
			case Failed:
				holder.actionText.setText("下载失败");
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    DownloadManager.getInstance(context).startTask(task);
	                }
	            });
				break;
			case Downloading:
				// Percentage with no decimals; for example, 512 downloaded of 2048 total gives
				// 25.0 and shows "25%".
				holder.actionText.setText(String.format("%.0f%%", task.downloadedLength * 100.0f / task.totalLength));
				holder.buyButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    DownloadManager.getInstance(context).pauseTask(task);
	                }
	            });
				break;
			default:
				break;
			}
		}
    }
	@Override
	public int getChildrenCount(int groupPos) {
		BgMusicItems item = groups.get(groupPos);
		if (item != null) {
			return groups.get(groupPos).item.size();
		} else
			return 0;
	}

	@Override
	public Object getGroup(int groupPos) {

		return groupPos;
	}

	@Override
	public int getGroupCount() {

		return groups.size();
	}

	@Override
	public long getGroupId(int groupPos) {

		return groupPos;
	}

	/**
	 * The group header shows the category typename and, like the child rows, inflates its layout
	 * only when there is no recycled view.
	 */
	@Override
	public View getGroupView(int groupPos, boolean isExpand, View view, ViewGroup arg3) {
		GroupViewHolder holder = null;

		if (view == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.online_bgm_gruop_item, null);

			holder = new GroupViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.bgm_col_name);
			

			view.setTag(holder);

		} else {
			holder = (GroupViewHolder) view.getTag();

		}

		BgMusicItems item = groups.get(groupPos);
		if (item != null) {
			holder.nameText.setText(item.typename);
            
		} 

		return view;
	}

	/**
	 * Ids are plain positions, so they are not stable across data changes.
	 */
	@Override
	public boolean hasStableIds() {

		return false;
	}

	/**
	 * Children are not selectable, so taps are handled only by the icon and button listeners set
	 * in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {

		return false;
	}
}
