/*
 * Lists the audio files found on the device by MusicScanner, shows an empty-state reminder when
 * there are none, and lets the user preview or import a track. Previewing uses one shared
 * MediaPlayer: onPlayClick prepares it asynchronously, onPrepared starts playback and highlights
 * the row, and onCompletion or onError clear the highlight. onError also releases the player.
 * Tapping a row opens an import confirmation whose dialog listener receives this activity and the
 * item.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.f.format.MusicScanner;
import com.telnelia.wzzyy.ui.adapter.LocalMusicAdapter;

import java.io.IOException;

public class LocalMusicActivity extends Activity implements OnCompletionListener,OnErrorListener,
OnPreparedListener,OnClickListener,LocalMusicAdapter.OnLocalMusicActionListener{
	private ListView listView;
	private LocalMusicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	
	void initViews(){
		setContentView(R.layout.activity_localmusic);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tip).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.localbgmusic_listview);
		adapter = new LocalMusicAdapter(this,this);	
		// The scan runs synchronously during onCreate, so the adapter holds its data before the
		// list is first shown.
		adapter.setData(MusicScanner.scanLocalMusic(this));
		listView.setAdapter(adapter);
		// With no tracks found, the list is hidden and the reminder is shown instead; the adapter
		// stays attached.
		if(adapter.getCount() == 0){
			findViewById(R.id.noItemRemind).setVisibility(View.VISIBLE);
			findViewById(R.id.localbgmusic_listview).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// The player is only released here if it is playing; a prepared-but-paused or
			// completed player is released in onDestroy.
			if(player != null && player.isPlaying()){
				player.stop();
				player.release();
				player = null;
			}
			finish();
			break;
		case R.id.tip:
			DialogUtils.showSimpleTipDialog(this, "您可以通过“QQ音乐”下载音乐到本地。");
			break;
		}
	}

	@Override
	public void onItemClick(int position, LocalMusic item) {
		// Only confirmation happens here; the import itself is left to LocalMusicDialogListener,
		// which receives the activity and the tapped item.
		DialogUtils.showDialogWithButtons(LocalMusicActivity.this, "将“" + item.title + "”导入到本地音乐？", "导入", "取消", new LocalMusicDialogListener(this,item) );
	}
	
	/**
	 * Starts at 0, but the stop branch also requires a live, playing player, so a first tap on row
	 * 0 starts playback rather than stopping it.
	 */
	private int playingPosition;
	MediaPlayer player;
	@Override
	public void onPlayClick(int position, LocalMusic item) {
		// tapping the track that is already playing stops it
		if(position == playingPosition && player != null && player.isPlaying()){
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
			player.stop();
			player.release();
			player = null;
		}else{
			// The same player is reused across taps; reset() returns it to the idle state so a new
			// data source can be set even while another track is playing.
			if(player == null){
				player = new MediaPlayer();
			}
			playingPosition = position;
			try {
				player.reset();
				player.setOnCompletionListener(this);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnErrorListener(this);
				player.setOnPreparedListener(this);
				player.setDataSource(item.path);
				// Preparation is asynchronous and the row is only highlighted in onPrepared. If
				// setDataSource throws, the error is logged, the player stays reset and no row is
				// highlighted.
				player.prepareAsync();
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

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(adapter != null){
			adapter.setSelectedPosition(-1);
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
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion, which clears the highlight a second time.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		adapter.setSelectedPosition(playingPosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Releases any player the back button left alive, such as a paused or finished one.
		if(player != null){
			player.release();
			player = null;
		}
		super.onDestroy();
	}
	
	
	
}
