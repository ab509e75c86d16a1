/*
 * Shows one category of background music in a list and lets the user preview a track or apply it.
 * setupMusicList reads the arguments that newInstance stored, inserts a placeholder item when
 * needed, and builds the adapter with its listener. Previews go through togglePlayback and the
 * MediaPlayer callbacks, which keep the adapter's playing row in step with the player. Applying a
 * track shows a loading dialog and, for non-raw urls, converts the file to mp3 if no copy exists.
 * It then posts a delayed message to playbackHandler, which either opens a cut dialog or saves the
 * choice directly, depending on type.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItem;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.dialog.MusicCutDialog;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.core.playback.CutListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ui.adapter.MusicAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import app.common.util.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public  class MusicFragment extends Fragment implements DownloadManager.Listener, MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Items for this tab, read from the "items" argument; a placeholder may be inserted at index
     * 0.
     */
    ArrayList<BgMusicItem> musicItems;
    MusicAdapter musicAdapter;
    /**
     * Read from the "type" argument; 0 makes applying a track open MusicCutDialog, and any other
     * value writes it straight into AppSettings.
     */
    int type;
    String typeId;
    /**
     * Kept so onDestroyView can dismiss the dialog if it is still open.
     */
    MusicCutDialog downloadDialog;
    /**
     * Created lazily by togglePlayback and set to null after a stop, an error, destroy or a
     * stop_play_music event, so every use must check for null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Adapter index of the row being prepared or played; onPrepared applies it again once playback
     * starts.
     */
    int playingIndex=-1;
    /**
     * Created on first use and reused for later onUse calls; playbackHandler dismisses it on both
     * the success code and the failure code.
     */
    LoadingDialog loadingDialog;
    @BindView(R.id.m_music_lv)  ListView mMusicLv;
    @SuppressLint("HandlerLeak")
    final Handler refreshHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==0&&musicAdapter!=null){
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Needs mMusicLv bound, so onCreateView calls it only after ButterKnife.bind.
     */
    private void setupMusicList(){
        if(getArguments()!=null){
            musicItems= (ArrayList<BgMusicItem>) getArguments().getSerializable("items");
            typeId=getArguments().getString("typeId");
            type=getArguments().getInt("type");

        }
        // 首项不是免费音乐时补上一项
        if(typeId.equals("1")&&!musicItems.get(0).name.equals("免费音乐")){
           // The placeholder has id and score "0" and an empty url.
           BgMusicItem item= new BgMusicItem();
           item.id="0";
           item.name="免费音乐";
           item.score="0";
           item.size="3.9";
           item.url="";
           musicItems.add(0,item);
        }
        musicAdapter =new MusicAdapter(getActivity());
        musicAdapter.setItems(musicItems);
        // onUse applies a track as background music; onPlayToggle only previews it.
        musicAdapter.setListener(new MusicAdapter.MusicActionListener() {
            @Override
            public void onUse(BgMusicItem item) {
                if(loadingDialog==null){
                    loadingDialog=new LoadingDialog(getActivity(),"解码中...");
                }
                loadingDialog.showDialog();
                // The settings are written before the file is prepared; the failure path in
                // playbackHandler only hides the dialog and does not undo them.
                AppSettings.getInstance(getContext()).setBackgroundMusicUrl(item.url);
                AppSettings.getInstance(getContext()).setBackgroundMusicName(item.name);
                AppSettings.getInstance(getContext()).setBackgroundMusic(true);

                // Raw-url items use the fixed diamond.wav file in the music directory instead of a
                // DownloadManager task, and reach playbackHandler after a one-second delay.
                if(StringUtils.isRawUrl(item.url)){
                    final DownloadTask task = new DownloadTask();
                    task.id=item.id;
                    // score must be an integer string, or parseInt throws NumberFormatException.
                    task.score= Integer.parseInt(item.score);
                    task.localPath =  StoragePaths.musicDirPath() +"diamond.wav";
                    task.url=item.url;
                    task.name=item.name;
                    task.size=item.size;
                    task.taskFrom=DownloadTask.SourceType.Raw;
                    task.flags=1000;
                    Message msgDelay = new Message();
                    msgDelay.what = 1000;
                    msgDelay.obj=task;
                    playbackHandler.sendMessageDelayed(msgDelay,1000);
                }else{
                    // Other items must already be known to DownloadManager under this url; the
                    // task's name gives the local path, e.g. name "song" gives
                    // musicDirPath()+"song" and the converted file "song.mp3".
                    final DownloadTask task= DownloadManager.getInstance(getActivity()).findTaskByUrl(item.url);
                    FileUtils.ensureDir(StoragePaths.tmpMp3Path());
                    task.localPath =  StoragePaths.musicDirPath() +task.name;
                    // An existing .mp3 beside the file skips conversion; both branches end in the
                    // same delayed message with what 1000.
                    if(new File(task.localPath+".mp3").exists()){
                        Message msgDelay = new Message();
                        msgDelay.what = 1000;
                        msgDelay.obj=task;
                        playbackHandler.sendMessageDelayed(msgDelay,1000);
                    }else {
                        // Sending messages hands the conversion result to the main-looper handler
                        // whatever thread the callback runs on; failure sends 2000, which only
                        // dismisses the loading dialog.
                        FfmpegUtils.convertToMp3(task.localPath, task.localPath+".mp3", new ResultCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Message msgDelay = new Message();
                                msgDelay.what = 1000;
                                msgDelay.obj=task;
                                playbackHandler.sendMessageDelayed(msgDelay,1000);
                            }

                            @Override
                            public void onFailed(String s) {
                                playbackHandler.sendEmptyMessage(2000);
                            }
                        });
                    }
                }

            }

            @Override
            public void onPlayToggle(BgMusicItem item,boolean isStop, int position) {
                togglePlayback(item,isStop,position);
            }
        });
        mMusicLv.setAdapter(musicAdapter);
    }

    @SuppressLint("HandlerLeak")
    Handler playbackHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000:
                    // The delayed message can arrive after the fragment detaches; with no activity
                    // the whole step is skipped, including dismissing the dialog.
                    if(getActivity()!=null){
                        if(loadingDialog!=null){
                            loadingDialog.dismissIfShowing();
                        }
                        DownloadTask task= (DownloadTask) msg.obj;
                        // With type 0 the user trims the track first, and the music flag and the
                        // "music" refresh event are posted only when onCutFinished fires.
                        if(type==0){
                            downloadDialog = new MusicCutDialog(getActivity());
                            downloadDialog.setTrack(task);
                            downloadDialog.setListener(new CutListener() {
                                @Override
                                public void onCutFinished(boolean withSound) {
                                    AppSettings.getInstance(getActivity()).setBackgroundMusic(true);
                                    RxBus.get().post("refresh",new BusMessage("music"));
                                }
                            });
                            downloadDialog.show();
                        }else{
                            AppSettings.getInstance(getActivity()).setBackgroundMusicName(task.name);
                            // The path setting joins name and path with ';', e.g.
                            // "song;"+musicDirPath()+"song", without the ".mp3" suffix.
                            AppSettings.getInstance(getActivity()).setBackgroundMusicPath(task.name+";"+task.localPath);
                            AppSettings.getInstance(getActivity()).setBackgroundMusic(true);
                            RxBus.get().post("refresh",new BusMessage("music"));
                        }

                    }
                    break;
                case 2000:
                    if(loadingDialog!=null){
                        loadingDialog.dismissIfShowing();
                    }
            }

        }
    };

    /**
     * Before any preview it posts stop_play and stop_play_local_music and stops PlayerService, so
     * that other players fall silent. With isStop it releases the player only while it is playing;
     * otherwise it reuses the player, prepares it asynchronously and leaves the start to
     * onPrepared.
     */
    private void togglePlayback(BgMusicItem item,boolean isStop,int index){
        RxBus.get().post("refresh",new BusMessage("stop_play"));
        Intent service = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(service);
        RxBus.get().post("refresh",new BusMessage("stop_play_local_music"));
        if(isStop){
            // A stop request that arrives while the player is still preparing leaves it untouched,
            // because isPlaying is false then.
            if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                musicAdapter.setPlayingPosition(-1);
                musicAdapter.notifyDataSetChanged();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer=null;
            }
        }else {
            // One player is reused across items; reset clears the previous source so that
            // setDataSource is allowed again.
            if(mediaPlayer==null){
                mediaPlayer=new MediaPlayer();
            }
            playingIndex=index;
            try {
                mediaPlayer.reset();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                // Raw-url items preview the fixed local diamond.wav rather than their url; other
                // items stream from item.url.
                if(StringUtils.isRawUrl(item.url)){
                    mediaPlayer.setDataSource( StoragePaths.musicDirPath() +"diamond.wav");
                }else {
                    mediaPlayer.setDataSource(item.url);
                }
                mediaPlayer.prepareAsync();
                // The row is marked as playing at once, before preparation ends; onCompletion,
                // onError or a stop clears it.
                musicAdapter.setPlayingPosition(playingIndex);
                musicAdapter.notifyDataSetChanged();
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

    /**
     * The keys here must match the ones setupMusicList reads: "items", "typeId" and "type".
     */
    public static MusicFragment newInstance(ArrayList<BgMusicItem> list,String typeid,int type){
        MusicFragment musicFragment = new MusicFragment();
        // 设置参数
        Bundle args = new Bundle();
        args.putSerializable("items", list);
        args.putString("typeId",typeid);
        args.putInt("type",type);
        musicFragment.setArguments(args);
        return musicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        View view=inflater.inflate(R.layout.fragment_music,null);
        ButterKnife.bind(this,view);
        // Pairs with the unregister in onDestroyView; onRefresh receives events only between the
        // two.
        RxBus.get().register(this);
        setupMusicList();
        return view;
    }

    /**
     * DownloadManager holds one listener field, so calling this makes this page the only receiver
     * of download callbacks; OnlineFragment calls it for the selected page.
     */
    public void registerDownloadListener(){
        DownloadManager.getInstance(getActivity()).listener = this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops preview audio when the view goes away; onError and onRefresh may already have set
        // the field to null, hence the check.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(downloadDialog!=null){
            downloadDialog.dismiss();
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onFinished(DownloadTask downloadTask) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onFailed2(DownloadTask downloadTask) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onProgress(DownloadTask downloadTask, float v) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onInfoChanged(DownloadTask downloadTask, int i, String s, String s1) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPaused(DownloadTask downloadTask) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onQueueFull() {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(musicAdapter!=null){
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if(mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer=null;
            }
            Toast.makeText(getActivity(),"播放出错，请稍候重试",Toast.LENGTH_LONG).show();
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        musicAdapter.setPlayingPosition(playingIndex);
        musicAdapter.notifyDataSetChanged();
    }

    @Subscribe (tags = {
            @Tag("refresh")},thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage msg){
        if(msg.action.equals("stop_play_music")){
            if(mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer=null;
            }
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }
    }
}
