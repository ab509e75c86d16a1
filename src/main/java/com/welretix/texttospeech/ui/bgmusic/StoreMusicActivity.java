/*
 * Fetches the background-music catalogue through MusicBiz on an AsyncTask and shows it as groups
 * and children in an ExpandableListView through StoreMusicAdapter. Tapping a child streams its url
 * through one shared MediaPlayer; playingGroup and playingChild record which row to highlight once
 * preparation finishes. The activity becomes MusicDownloadManager's listener, and download events
 * only redraw the existing adapter. The back button returns result code 1000 so the previous
 * screen reloads.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.bl.bizinterface.ISdkError;
import com.welretix.texttospeech.bl.bizinterface.MusicBiz;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicBase;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItem;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItems;
import com.welretix.texttospeech.bl.download.DownloadTask;
import com.welretix.texttospeech.bl.download.MusicDownloadManager;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class StoreMusicActivity extends Activity implements OnCompletionListener,OnErrorListener,
OnPreparedListener,OnClickListener,MusicDownloadManager.DownloadListener,StoreMusicAdapter.Listener{
	ExpandableListView listView;
	StoreMusicAdapter adapter;
	ArrayList<BgMusicItems> musicItems;
	MusicBiz musicBiz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadMusicList();
		// This takes over the manager's single listener; SelectMusicActivity re-registers itself
		// when this screen returns.
		MusicDownloadManager.getInstance(StoreMusicActivity.this).listener = this;
		
	}

	@Override
	protected void onDestroy() {
		// The player is released after super.onDestroy, whatever state it is in.
		super.onDestroy();
		if(player != null){
			player.release();
			player = null;
		}
	}

	TextView failTip;
	void initViews(){
		setContentView(R.layout.activity_storemusic);
		findViewById(R.id.back).setOnClickListener(this);
		failTip = (TextView)findViewById(R.id.fail_tip);
		listView = (ExpandableListView)findViewById(R.id.exp_list);
	}
	
	void loadMusicList(){
		findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
		// getMusicList is called on the AsyncTask worker thread, so each callback moves to the
		// main thread through handler.post before touching views.
		MusicBiz.Callback callback  = new MusicBiz.Callback() {
			@Override
			public void onSuccess(final BgMusicBase data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.loading_layout).setVisibility(View.GONE);
						showMusicList(data.list);
					}
				});
				
			}
			
			@Override
			public void onFail(ISdkError data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.loading_layout).setVisibility(View.GONE);
						failTip.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				});
			}
		};
		// The MusicBiz singleton is obtained and queried off the main thread. The list reaches the
		// UI only through the callback.
		new AsyncTask<Void, Void, BgMusicBase>() {
			@Override
			protected BgMusicBase doInBackground(Void... params) {
				musicBiz = MusicBiz.getInstance(StoreMusicActivity.this);
				BgMusicBase musics = musicBiz.getMusicList(callback);
				return musics;
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// Result 1000 is what SelectMusicActivity checks before reloading its downloaded list.
			setResult(1000, new Intent());
			finish();
			break;
		}
	}
	
	
	
	/**
	 * Each successful load builds a new adapter over the list, which musicItems also keeps.
	 */
	private void showMusicList(ArrayList<BgMusicItems> list) {
		failTip.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		musicItems = list;
		adapter = new StoreMusicAdapter(list,this,this);
		listView.setAdapter(adapter);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemPlay(BgMusicItem item,boolean isSelected,int groupPosition, int childPosition) {
		// isSelected comes from the adapter for the tapped row. A selected row that is playing is
		// stopped and released. A selected row whose player is not playing, for example one still
		// preparing, is left as it is.
		if(isSelected){
			if(player != null && player.isPlaying()){
				adapter.setPlayingPosition(-1, -1);
				adapter.notifyDataSetChanged();
				player.stop();
				player.release();
				player = null;
			}
		}else{
			// One player is reused across taps; reset() lets a new url be set even while another
			// track is playing.
			if(player == null){
				player = new MediaPlayer();
			}
			playingGroup = groupPosition;
			playingChild = childPosition;
			try {
				player.reset();
				player.setOnCompletionListener(this);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnErrorListener(this);
				player.setOnPreparedListener(this);
				player.setDataSource(item.url);
				player.prepareAsync();
				// The row is highlighted as soon as streaming preparation begins and again in
				// onPrepared. If setDataSource throws, the highlight is not updated.
				adapter.setPlayingPosition(playingGroup, playingChild);
				adapter.notifyDataSetChanged();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	MediaPlayer player;
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(adapter != null){
			adapter.setPlayingPosition(-1, -1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both default to 0. They hold the row being prepared so onPrepared can highlight it once
	 * playback starts.
	 */
	int playingGroup;
	int playingChild;
	@SuppressWarnings("deprecation")
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			if(player != null){
				player.release();
				player = null;
			}
			Toast.makeText(this, "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
			adapter.setPlayingPosition(-1,-1);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false makes MediaPlayer also call onCompletion, which resets the highlight
		// again.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		adapter.setPlayingPosition(playingGroup, playingChild);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Download events only redraw the existing adapter without reloading data. Before the
	 * catalogue loads, the adapter is null and messages are ignored.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * Every download callback posts the same empty message, so progress, start, pause, cancel and
	 * finish all cause one redraw each.
	 */
	@Override
	public void onDownloadProgress(DownloadTask item, float percent) {
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onDownloadFinish(DownloadTask item, int result, String path, String desc) {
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
