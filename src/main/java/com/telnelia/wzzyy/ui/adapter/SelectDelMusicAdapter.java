/*
 * Lists downloaded and pending music tasks from DownloadManager in one flat list so the user can
 * pick some and delete them. Rows come from three lists joined in a fixed order: hidden finished
 * tasks, then shown finished tasks, then unfinished tasks. Cached counts map each position to one
 * of those lists. Taps toggle membership in selectedItems, matched by object identity, and
 * toggleSelectAll fills or empties it. deleteSelected removes files and task records on a
 * background thread, then reloads the lists on the handler's thread.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.DeleteMusicTask;
import com.telnelia.wzzyy.api.MusicListLoader;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class SelectDelMusicAdapter extends BaseAdapter {

    /**
     * Tasks chosen for deletion, compared with == so only the same instances loaded by loadItems
     * match.
     */
    private ArrayList<DownloadTask> selectedItems;
    private ArrayList<DownloadTask> coinItems;
    private int paidCount;
    private int coinCount;
    private ArrayList<DownloadTask> paidItems;
    /**
     * The three counts are set by refreshCounts and getCount and split positions into [0,
     * unlocked), [unlocked, unlocked+coin), then the paid range.
     */
    private int unlockedCount;
    private ArrayList<DownloadTask> unlockedItems;
	private Context context;

	public SelectDelMusicAdapter(Context context) {
		// Works before this.context is assigned because loadItems only uses the application
		// context.
		refreshCounts();
		this.context = context;
		selectedItems = new ArrayList<DownloadTask>();
	}

    private static class ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView icon;
    }

    @SuppressLint("DefaultLocale")
    private void bindCoinItem(final ViewHolder holder, final int position, View container) {
        // Position is shifted past the unlocked rows; with 2 unlocked items, position 3 reads
        // coinItems[1].
        DownloadTask task = coinItems.get(position - unlockedCount);
        holder.titleText.setText(task.name);


		String info = String.format("%d金币  %sMB", task.score, task.size);
		// A score of 0 replaces the coin price with the unlocked label.
		if (task.score == 0) {
			info = String.format("已解锁  %sMB", task.size);
		}
		holder.subtitleText.setText(info);

		String bgName = AppSettings.getInstance(context).getBackgroundMusicName();
		boolean using = task.name.equalsIgnoreCase(bgName);
        // getView replaces this listener with the selection toggle right after binding.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true) {
                 
                    return;
                }

            }
        });
    }

    @SuppressLint("DefaultLocale")
	private void bindPaidItem(final ViewHolder holder, final int position, View container) {
        // The index check leaves the row's text unchanged when the position lies past the paid
        // list.
        int pos = position - unlockedCount - coinCount;
        if (pos < paidItems.size()) {
            DownloadTask task = paidItems.get(pos);
            holder.titleText.setText(task.name);

            String info = String.format("%d金币  %sMB", task.score, task.size);
            if (task.score == 0) {
                info = String.format("已解锁  %sMB", task.size);
            }
            holder.subtitleText.setText(info);
            container.setOnClickListener(null);
        }
    }

    // Positions run through unlocked items first, then coin items, then paid items.
    private DownloadTask getItemAt(int position){
		// Example: 2 unlocked and 3 coin items put position 4 at coinItems[2] and position 6 at
		// paidItems[1].
		if (position < unlockedCount) {
			return unlockedItems.get(position);
		}else if (position >= unlockedCount && position < unlockedCount+coinCount) {
			return coinItems.get(position-unlockedCount);
		}else{
			return paidItems.get(position-unlockedCount - coinCount);
		}
	}
	/**
	 * The coin and paid lists are taken as DownloadManager returns them, while unlockedItems is
	 * one list kept across reloads, cleared and refilled each time.
	 */
	private void loadItems() {
		coinItems = DownloadManager.getInstance(MyApplication.getContext()).getShownFinishedTasks();
		paidItems = DownloadManager.getInstance(MyApplication.getContext()).getUnfinishedTasks();
        ArrayList<DownloadTask> finishedItems = DownloadManager.getInstance(MyApplication.getContext()).getHiddenFinishedTasks();
        if (unlockedItems == null) {
            unlockedItems = new ArrayList<DownloadTask>();
        } else {
            unlockedItems.clear();
        }
        unlockedItems.addAll(finishedItems);
    }
	/**
	 * A linear identity search, so a task with equal content but a different instance shows as not
	 * selected.
	 */
	private void updateSelectionIcon(int position,ViewHolder holder) {
		DownloadTask task = getItemAt(position);

		boolean selected = false;
		for (int i = 0; i < selectedItems.size(); i++) {
			DownloadTask si = selectedItems.get(i);
			if (task == si) {
				selected = true;
				break;
			}
		}

		if (selected) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_selected));
		} else {
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_not_selected));
		}
	}
	/**
	 * Kept as a field so the handler can dismiss it once the background work ends.
	 */
	AlertDialog progressDialog;
	@SuppressLint("HandlerLeak")
	public void deleteSelected(){
		progressDialog = DialogUtils.showProgressDialog(context,"删除中，请稍候");
		// Built on the calling thread, which must have a Looper (normally the main thread);
		// handleMessage then reloads the lists and refreshes rows there.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			
				refreshCounts();
				notifyDataSetChanged();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Database deletion applies only to Local-source tasks that pass both length
				// checks. File deletion and removal from DownloadManager run for every selected
				// task.
				localMusicDb = new DeleteMusicTask(context);
				for (int i= 0; i< selectedItems.size(); i++) {
					DownloadTask item = (DownloadTask)selectedItems.get(i);
					 if(item.taskFrom == DownloadTask.SourceType.Local){
						if(item.url.length()>10&&item.id.length()<10){
							localMusicDb.deleteMusic(item.id, null);
						}
					 }
					File f = new File(item.localPath);
					if(f.exists()){
						f.delete();
					}
					// Also deletes a companion file named by appending ".pcm" to the local path,
					// if it exists.
					File f1 = new File(String.format("%s.pcm", item.localPath));
					if(f1.exists()){
						f1.delete();
					}
					// Both removals are attempted because the task may sit in either the finished
					// or the unfinished list.
					DownloadManager.getInstance(context).removeFinishedTask(item);
					DownloadManager.getInstance(context).removeUnfinishedTask(item);
				}
				// Task lists are saved once after the loop, not once per item.
				DownloadManager.getInstance(context).saveTasks();
				
				localCleaner = new MusicListLoader();
				localCleaner.refreshUserMusic(context);
				
				// The selection is cleared before the message is posted, so rebound rows show
				// nothing selected.
				selectedItems = new ArrayList<DownloadTask>();

				Message m = new Message();
				m.what = 0;
				handler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Selects every task when fewer than all rows are selected, otherwise clears the selection; 3
	 * of 5 selected becomes 5, and 5 of 5 becomes 0.
	 */
	public void toggleSelectAll() {
		int count = getCount();
		if (selectedItems.size() < count) {
			selectedItems = new ArrayList<DownloadTask>();
			selectedItems.addAll(unlockedItems);
			selectedItems.addAll(coinItems);
			selectedItems.addAll(paidItems);
		} else {
			selectedItems = new ArrayList<DownloadTask>();
		}
		notifyDataSetChanged();
	}
	

    DeleteMusicTask localMusicDb;
    MusicListLoader localCleaner;
    
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public Object getItem(int pos) {
		return pos ;
	}

	/**
	 * Must run after the task lists change, since getView dispatches by these counts and getItemAt
	 * reads the lists.
	 */
	public void refreshCounts() {
		loadItems();
        paidCount = paidItems != null ? paidItems.size() : 0;
        coinCount = coinItems != null ? coinItems.size() : 0;
        unlockedCount = unlockedItems != null ? unlockedItems.size() : 0;
    }

	@Override
	public int getCount() {
        // Recomputed here from the current lists, so the row count always equals the sum of their
        // sizes.
        paidCount = paidItems != null ? paidItems.size() : 0;
        coinCount = coinItems != null ? coinItems.size() : 0;
        unlockedCount = unlockedItems != null ? unlockedItems.size() : 0;
        return  paidCount + coinCount + unlockedCount;
         
	}


	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.selectdelmusic_item, null);

			holder = new ViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.localmusic_title);
			holder.subtitleText = (TextView) view.findViewById(R.id.localmusic_subtitle);
			holder.icon = (ImageView) view.findViewById(R.id.selectmusic_img);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
        // Dispatch by range; a position beyond all three ranges binds no text.
        if (position < unlockedCount) {
            bindUnlockedItem(holder, position, view);
        } else if (position >= unlockedCount && position < unlockedCount + coinCount) {
            bindCoinItem(holder, position, view);
        } else if (position >= unlockedCount + coinCount && position < unlockedCount + coinCount + paidCount) {
            bindPaidItem(holder, position, view);
        }

		updateSelectionIcon(position,holder);

		final ViewHolder item = holder;
        final View container = view;
		// A tap toggles this task, removing it if present and adding it otherwise, and flips the
		// icon directly without notifyDataSetChanged.
		container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadTask task = getItemAt(position);

				boolean selected = false;
				for (int i = 0; i < selectedItems.size(); i++) {
					DownloadTask si = selectedItems.get(i);
					if (task == si) {
						selected = true;
						selectedItems.remove(i);
						break;
					}
				}

				if (selected) {
					item.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_not_selected));
				} else {
					item.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_selected));
					selectedItems.add(task);
				}
			
			}
		});
		return view;
	}

    private void bindUnlockedItem(final ViewHolder holder, int position, View container) {
        // Unlocked rows always show the unlocked label with the size and no price.
        DownloadTask task = unlockedItems.get(position);
        holder.titleText.setText(task.name);

		String bgName = AppSettings.getInstance(context).getBackgroundMusicName();
		boolean using = task.name.equalsIgnoreCase(bgName);
        String size=String.format("已解锁  %sMB", task.size);
        holder.subtitleText.setText(size);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true) {
                    return;
                }

            }
        });
	}
	
	

}
