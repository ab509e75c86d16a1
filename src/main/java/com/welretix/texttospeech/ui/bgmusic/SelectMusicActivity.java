/*
 * Shows the downloaded background-music list through SelectMusicAdapter and can swap the same
 * ListView to EditMusicAdapter for a select-and-delete mode. It opens the local and store pickers
 * with request code 1000 and finishes with result code 1000 when a track is chosen. One
 * MediaPlayer previews tracks: row 0 plays a bundled raw resource and other rows play from a path.
 * The activity registers itself as MusicDownloadManager's single listener, and every download
 * callback posts a message so the handler rebuilds the list on the main thread.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.bl.download.DownloadTask;
import com.welretix.texttospeech.bl.download.MusicDownloadManager;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SelectMusicActivity extends Activity implements OnCompletionListener,OnErrorListener,
OnPreparedListener,OnClickListener,MusicDownloadManager.DownloadListener,SelectMusicAdapter.Listener {
	private ArrayList<DownloadTask> items = new ArrayList<DownloadTask>();
	private ListView listView;
	SelectMusicAdapter adapter;
	private EditMusicAdapter editAdapter;
	private TextView editButton;
	private View fromLocalLayout;
	private View titleLayout;
	private View delTitleLayout;
	private View delButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		stopPlayer();
		MusicDownloadManager manager = MusicDownloadManager.getInstance(SelectMusicActivity.this);
		// The manager holds a single listener, so it is cleared only if it still points here; a
		// listener that another screen has since registered is left in place.
		if(manager.listener == this){
			manager.listener = null;
		}
		super.onDestroy();
	}
	
	
	void initViews(){
		setContentView(R.layout.activity_selectbgmusic);
		findViewById(R.id.back).setOnClickListener(this);
		fromLocalLayout = findViewById(R.id.selectbgmusic_fromlocal_layout);
		fromLocalLayout.setOnClickListener(this);
		titleLayout =findViewById(R.id.title_layout);
		delTitleLayout = findViewById(R.id.del_title_layout);
		findViewById(R.id.sel_all).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
		delButton = findViewById(R.id.del_btn);
		delButton.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.selectbgmusic_listview);
		editButton  = (TextView)findViewById(R.id.edit);
		editButton.setOnClickListener(this);
		refreshAdapter();
		// This overwrites whatever listener was registered before.
		MusicDownloadManager.getInstance(SelectMusicActivity.this).listener = this;
	}
	

	private void refreshAdapter() {
		// The first call creates and attaches the adapter. Later calls reload data into that same
		// adapter and keep it attached.
		if(adapter == null){
			adapter = new SelectMusicAdapter(this,this);
			listView.setAdapter(adapter);
		}else{
			adapter.refreshData();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			stopPlayer();
			finish();
			break;
		// Edit mode hides the title bar and the from-local row and shows the delete bar and
		// button. The list then switches to editAdapter, which is created once and reloaded each
		// time edit mode is entered. Playback is not stopped.
		case R.id.edit:
			titleLayout.setVisibility(View.GONE);
			fromLocalLayout.setVisibility(View.GONE);
			delTitleLayout.setVisibility(View.VISIBLE);
			delButton.setVisibility(View.VISIBLE);
			if(editAdapter == null){
				editAdapter = new EditMusicAdapter(this);
			}
			editAdapter.refreshData();
			listView.setAdapter(editAdapter);
			break;
		case R.id.sel_all:
			// This relies on editAdapter having been created by the edit case first.
			editAdapter.selectAll();
			break;
		case R.id.complete:
			titleLayout.setVisibility(View.VISIBLE);
			fromLocalLayout.setVisibility(View.VISIBLE);
			delTitleLayout.setVisibility(View.GONE);
			delButton.setVisibility(View.GONE);
			// The main adapter is reloaded before it is reattached, so deletions made in edit mode
			// appear in the normal list.
			adapter.refreshData();
			editAdapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			break;
		case R.id.selectbgmusic_fromlocal_layout:
			stopPlayer();
			// Request code 1000 is passed, but onActivityResult only checks the result code.
			startActivityForResult(new Intent(this, LocalMusicActivity.class), 1000);
			break;
		case R.id.del_btn:
			editAdapter.deleteSelected();
			break;
		}
	}


	@Override
	public void onMusicSelected() {
		stopPlayer();
		// The intent carries no track data; the caller is only told through result code 1000.
		setResult(1000, new Intent());
		finish();
	}


	@Override
	public void onOpenStore() {
		stopPlayer();
		startActivityForResult(new Intent(this, StoreMusicActivity.class), 1000);
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is re-registered because StoreMusicActivity makes itself the manager's
		// listener in its onCreate. Result 1000, which the store returns from its back button,
		// reloads the list so new downloads appear.
		MusicDownloadManager.getInstance(SelectMusicActivity.this).listener = this;
		switch(resultCode){
		case 1000:
			refreshAdapter();
			break;
		}
	}
	
	MediaPlayer player;
	private int playingPosition;
	/**
	 * Works whether or not a player exists. stop() is issued only while playing, and any existing
	 * player is then released and cleared.
	 */
	private void stopPlayer(){
		if(player != null){
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	@Override
	public void onItemPlay(int position,String rulesId) {
		if(position == playingPosition && player != null && player.isPlaying()){
			adapter.setPlayingPosition(-1);
			adapter.notifyDataSetChanged();
			player.stop();
			player.release();
			player = null;
		}else{
			// Row 0 always uses a fresh player from create(), while other rows reuse one player
			// through reset(), so any switch to or from row 0 discards the old player. Example:
			// row 0 playing, tap row 2: the player is released and a new MediaPlayer is made
			// below. Row 3 playing, tap row 2: nothing is released and the player is reset.
			// Because playingPosition starts at 0, a first tap enters this branch, but no player
			// exists yet.
			if(playingPosition == 0|| position == 0){
				if(player != null){
					adapter.setPlayingPosition(-1);
					stopPlayer();
				}
			}
			// position 0 is the bundled default track
			if(position == 0){
				// create() already prepares the player, so this track is started directly below
				// instead of being prepared again.
				player = MediaPlayer.create(this, R.raw.diamond);
			}else{
				try {
					if(player == null){
						player = new MediaPlayer();
					}
					player.reset();
					player.setDataSource(rulesId);
				} catch (Exception e) {
					e.printStackTrace();
					// When the source cannot be set, the method returns with playingPosition and
					// the highlight unchanged.
					return;
				}
				
			}
			playingPosition = position;
			try {
				player.setOnCompletionListener(this);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnErrorListener(this);
				player.setOnPreparedListener(this);
				// Row 0 is already prepared and starts at once. Other rows are highlighted
				// immediately here and again in onPrepared.
				if(position == 0){
					player.start();
				}else{
					player.prepareAsync();
				}
				adapter.setPlayingPosition(playingPosition);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(adapter != null){
			adapter.setPlayingPosition(-1);
			adapter.notifyDataSetChanged();
		}
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			if(player != null){
				player.release();
				player = null;
			}
			Toast.makeText(this, "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
			adapter.setPlayingPosition(-1);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false makes MediaPlayer also call onCompletion, which clears the highlight
		// again.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		adapter.setPlayingPosition(playingPosition);
		adapter.notifyDataSetChanged();
	}


	/**
	 * The handler is created with the activity on the main thread. Every message, whatever its
	 * what value, triggers a full refreshAdapter, so each progress update reloads the list data.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			refreshAdapter();
		};
	};
	
	/**
	 * Each download callback below only posts an empty message and ignores its arguments.
	 */
	@Override
	public void onDownloadProgress(DownloadTask item, float percent) {
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onDownloadFinish(DownloadTask item,int result, String path, String desc) {
		handler.sendEmptyMessage(0);
	}


	@Override
	public void onDownloadStart(DownloadTask item) {
		handler.sendEmptyMessage(0);
	}


	@Override
	public void onDownloadPause(DownloadTask item) {
		handler.sendEmptyMessage(0);
	}


	@Override
	public void onDownloadCancel(DownloadTask item) {
		handler.sendEmptyMessage(0);
	}


	@Override
	public void onTaskListChanged() {
		handler.sendEmptyMessage(0);
	}
	
	
	
	
}
