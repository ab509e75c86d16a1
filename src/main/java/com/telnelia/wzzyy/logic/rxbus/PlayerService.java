/*
 * A foreground Android service that plays either raw PCM through an AudioTrackPlayer or an mp3
 * through a MediaPlayer, driven by MusicEvents on the MUSIC topic. A PLAY_MUSIC_PCM event stores
 * the paths, start position and play type, then choosePlayback prefers PCM when pcmUrl is
 * non-empty. Player callbacks post start, stop, pause and finish events, and a self-rescheduling
 * Handler posts the position, but only while playType is 1 and no ACTIVITY_DESTROY has arrived. In
 * any other state, a finished track is replayed from position 0. A looping silent MediaPlayer runs
 * alongside, and onDestroy starts the service again unless STOP_PLAY was received on the REFRESH
 * topic.
 */
package com.telnelia.wzzyy.logic.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import app.player.AudioTrackPlayer;
import app.player.PlayerListener;
import audio.source.RandomAccessAudioSource;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.io.IOException;

public class PlayerService extends Service implements PlayerListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Handler message codes for the two progress loops; the seekbar loop ticks every 200 ms and
     * the duration loop every 500 ms.
     */
    private static final int UPDATE_SEEKBAR_MSG = 1;
    private static final int UPDATE_DUR_MSG = 2;
    /**
     * Used both to create the notification channel on Android O and later and to tag the
     * notification built for startForeground.
     */
    private String channelId = "serviceid";
    private String channelName = "servicename";
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Keeps repeated onStartCommand calls from registering with RxBus twice, and lets onDestroy
     * unregister only when needed.
     */
    private volatile boolean registered = false;
    String localPath;
    String pcmUrl;
    String mp3Url;
    String sourceUrl;
    /**
     * Start offset for the next playback: for PCM it is passed to setStartOffset, and for mp3
     * onPrepared seeks to it when it is above 0.
     */
    int seekPosition;
    /**
     * Only the value 1 lets player callbacks post events and progress ticks; with any other value
     * a finished track restarts from 0.
     */
    int playType;
    boolean destroyed;

    /**
     * Each handled tick posts the active player's position and then queues the same message code
     * again, so a loop runs until removeCallbacksAndMessages(null) clears the queue. The Handler
     * is built without a Looper, so it uses the looper of the thread that constructs the service.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR_MSG:
                    MusicEvent event = new MusicEvent(BusEvents.UPDATE_SEEKBAR);//更新播放进度
                    if (usePcm) {
                        event.position = pcmPlayer.getPosition();
                    } else {
                        event.position = mediaPlayer.getCurrentPosition();
                    }
                    RxBus.get().post(BusTopics.MUSIC, event);//更新对应的播放百分比
                    Message seekbarMessage = progressHandler.obtainMessage(UPDATE_SEEKBAR_MSG);
                    progressHandler.sendMessageDelayed(seekbarMessage, 200);
                    break;
                case UPDATE_DUR_MSG:
                    MusicEvent event2 = new MusicEvent(BusEvents.UPDATE_DUR);//更新播放进度时间
                    if (usePcm) {
                        event2.position = pcmPlayer.getPosition();
                    } else {
                        event2.position = mediaPlayer.getCurrentPosition();
                    }
                    RxBus.get().post(BusTopics.MUSIC, event2);//更新对应的播放进度时间
                    Message durationMessage = progressHandler.obtainMessage(UPDATE_DUR_MSG);//每半秒实时更新文本内容进度
                    progressHandler.sendMessageDelayed(durationMessage, 500);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    /**
     * True only between onPrepared and release.
     */
    boolean prepared = false;
    boolean completed = false;
    private AudioTrackPlayer pcmPlayer;
    private MediaPlayer mediaPlayer;
    private MediaPlayer silentPlayer;
    /**
     * Selects which player releasePlayers frees, which one the progress loops read, and how seek
     * events are handled; set by choosePlayback.
     */
    boolean usePcm = true;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Teardown order: leave foreground, stop silence, free the active player, then drop
        // pending progress ticks before any restart is requested.
        stopForeground(true);
        stopSelf();
        stopSilence();
        releasePlayers();
        progressHandler.removeCallbacksAndMessages(null);
        // Unless STOP_PLAY was received, the service asks to be started again; on O and later this
        // goes through startForegroundService, which onCreate satisfies by calling
        // startForeground.
        if (!stopRequested) {
            Intent intent = new Intent(getApplicationContext(), PlayerService.class);//反复起动Service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }

        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel must exist before startForeground posts a notification
            // that uses channelId.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(1, buildNotification());

        // MediaPlayer.create returns an already prepared player, so startSilence can call start
        // directly; looping keeps the silent track playing until stopSilence is called.
        silentPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);//建立静音播放
        silentPlayer.setLooping(true);//设置循环
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!registered) {//未注册时注册RxBus
            RxBus.get().register(this);//标记接收端
            registered = true;
        }

        // A new thread is started on every start command to begin the silent track.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //启动静音播放
                startSilence();
            }
        });
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("文字转语音")
                .setContentText("正在运行中");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    //释放当前播放器资源
    private void releasePlayers() {
        //播放pcm的时候
        if (usePcm) {
            if (pcmPlayer != null) {
                pcmPlayer.stop();                       //停止播放音频
                pcmPlayer.setListener(null);             //注销播放监听
                pcmPlayer = null;
            }
        } else {
            //播放mp3的时候
            progressHandler.removeCallbacksAndMessages(null);//让Handler消息对列停止
            // A MediaPlayer still preparing is released too, so onPrepared never starts it.
            if (mediaPlayer != null) {
                prepared = false;//停止了播放准备
                //释放MediaPlayer资源
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
    //选择播放方法
    private void choosePlayback() {
        if (StringUtils.isNotEmpty(pcmUrl)){
            usePcm = true;
            playPcm();
        } else if (StringUtils.isNotEmpty(mp3Url)){
            usePcm = false;
            playMp3();
        }
    }

    //播放mp3
    private void playMp3() {
        //停止pcm播放
        if (this.pcmPlayer != null && pcmPlayer.isPlaying()) {
            pcmPlayer.stop();
            pcmPlayer = null;
        }
        //mp3播放
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();//MediaPlayer播放器
        }

        // A non-empty cached file at this path is preferred; otherwise mp3Url itself is given to
        // the player as the data source.
        File file = new File(StoragePaths.voiceDataFilePath(mp3Url));
        try{
            // Reset returns a reused player to the Idle state, which setDataSource requires.
            mediaPlayer.reset();//MediaPlayer重置
            mediaPlayer.setOnCompletionListener(this);  //addListener
            /**
             * 设置要播放的音频
             * 1.file.exists() 文件存在
             * 2.file.length() > 0 文件长度大于0有数据
             * 这个音频是本地的文件
             * 否则是一个在线 未下载完的音频
             */
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频类型
            mediaPlayer.setOnErrorListener(this);//操作错误回调
            mediaPlayer.setOnPreparedListener(this);
            if (file.exists() && file.length()>0){//文件存在,文件长度大于0
                mediaPlayer.setDataSource(file.getAbsolutePath());//设置数据源
            } else {
                mediaPlayer.setDataSource(mp3Url);//设置数据源
            }
            mediaPlayer.prepareAsync();//异步线程去加载Mp3流式传输
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (SecurityException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    //播放pcm
    private void playPcm() {
        //audioTrack播放音频 适合连贯性高的语音播放，一次加载需要的字节，在一直循环播放
        //mediaPlayer播放音频 多用于mp3文件的播放，而mp3规定了播放文件的结尾，适合mp3文件播放
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (pcmPlayer == null) {
            pcmPlayer = new AudioTrackPlayer();
            pcmPlayer.setListener(this);
        }

        // A freshly created player reaches this check too but is not yet playing, so it goes on to
        // open the source.
        if (pcmPlayer.isPlaying()) {
            pcmPlayer.stop();
            return;
        }

        //设置播放地址
        if (StringUtils.isNotEmpty(localPath) && FileUtils.isFilePath(localPath)) { //本地文件存在则播本地
            File localFile = new File(localPath);
            if (localFile.exists()) {
                sourceUrl = localPath;
            } else {
                sourceUrl = pcmUrl;
            }
        } else {                    //否则播在线文件
            sourceUrl = pcmUrl;
        }

        BusMessage testMsg = new BusMessage(BusEvents.LOOP_STATUS);
        // This service's own REFRESH subscriber receives the message too, but it reacts only to
        // STOP_PLAY.
        RxBus.get().post(BusTopics.REFRESH, testMsg);

        try {
            RandomAccessAudioSource source = new RandomAccessAudioSource(sourceUrl, 16000, 1, 16);
            source.setStartOffset(seekPosition);//设置起始播放位置
            pcmPlayer.open(source);
        } catch (Exception e) {
            Toast.makeText(context, "播放错误", Toast.LENGTH_LONG).show();
        }
    }

    //开始静音播放
    private void startSilence() {
        // MediaPlayer.create may return null, so both silence helpers check for it.
        if (silentPlayer != null) {
            silentPlayer.start();
        }
    }
    //停止静音播放
    private void stopSilence() {
        if (silentPlayer != null) {
            silentPlayer.stop();
        }
    }


    @Override
    public void onOpened () {
        completed = false;
        if (destroyed || playType != 1) return;
        MusicEvent playEvent = new MusicEvent(BusEvents.PLAY_START);
        if (usePcm) {
            playEvent.duration = pcmPlayer.getDuration();
            playEvent.position = pcmPlayer.getPosition();
        } else {
            playEvent.duration = mediaPlayer.getDuration();
            playEvent.position = mediaPlayer.getCurrentPosition();
        }
        RxBus.get().post(BusTopics.MUSIC, playEvent);
        Message seekbarMessage = progressHandler.obtainMessage(UPDATE_SEEKBAR_MSG);//开启消息对列
        progressHandler.sendMessageDelayed(seekbarMessage, 200);
        Message durationMessage = progressHandler.obtainMessage(UPDATE_DUR_MSG);
        progressHandler.sendMessageDelayed(durationMessage, 500);
    }

    @Override
    public void onOpening () {}
    @Override
    public void onProgress(int duration) {}
    @Override
    public void onErrorDetail(int errorCode, String message) {}
    @Override
    public void onStopped() {
        if (destroyed || playType != 1) return;
        MusicEvent event = new MusicEvent(BusEvents.PLAY_STOP);
        // A position short of the duration means playback was stopped early, so that position is
        // reported; at the end it reports 0. For example, duration 10000 and position 4000 report
        // 4000, while position 10000 reports 0.
        if (pcmPlayer.getPosition() < pcmPlayer.getDuration()) {//不是播放结束导致的暂停，是操作导致的
            event.position = pcmPlayer.getPosition();
        } else {
            event.position = 0;
        }

        RxBus.get().post(BusTopics.MUSIC, event);//暂停了
        // Stops both progress loops; a later onOpened starts them again.
        progressHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume2() {
        if (destroyed || playType != 1) return;

        MusicEvent event = new MusicEvent(BusEvents.PLAY_RESUME);//播放中
        event.position = pcmPlayer.getPosition();
        RxBus.get().post(BusTopics.MUSIC, event);
    }

    @Override
    public void onSeeked() {}

    @Override
    public void onPaused() {
        if (destroyed || playType != 1) return;
        MusicEvent event = new MusicEvent(BusEvents.PLAY_PAUSE);//播放暂停
        RxBus.get().post(BusTopics.MUSIC, event);
    }
    @Override
    public void onFinished() {
        completed = true;
        if (destroyed || playType != 1) {
            seekPosition = 0;
            pcmPlayer = null;
            choosePlayback();
            return;
        }
        MusicEvent event = new MusicEvent(BusEvents.PLAY_FINISH);
        RxBus.get().post(BusTopics.MUSIC, event);
    }

    @Override
    public void onBufferUpdate() {}

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null){
            prepared = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        completed = true;
        if (destroyed || playType != 1){
            seekPosition = 0;
            choosePlayback();
            return;
        }
        MusicEvent event = new MusicEvent(BusEvents.PLAY_MP3_COMPLETION);
        RxBus.get().post(BusTopics.MUSIC, event);//发送播放完成通知
        progressHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mediaPlayer != null){
            prepared = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (destroyed || playType != 1) return false;
        MusicEvent event = new MusicEvent(BusEvents.PLAY_MP3_ERROR);
        RxBus.get().post(BusTopics.MUSIC, event);//播放操作错误
        progressHandler.removeCallbacksAndMessages(null);
        return false;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }
        mediaPlayer.start();//开始播放
        prepared = true;
        //播放准备好了之后
        if (destroyed || playType != 1) return;
        MusicEvent playEvent = new MusicEvent(BusEvents.PLAY_START);
        playEvent.duration = mediaPlayer.getDuration();
        playEvent.position = mediaPlayer.getCurrentPosition();
        RxBus.get().post(BusTopics.MUSIC, playEvent);
        Message seekbarMessage = progressHandler.obtainMessage(UPDATE_SEEKBAR_MSG);
        progressHandler.sendMessageDelayed(seekbarMessage, 200);
        Message durationMessage = progressHandler.obtainMessage(UPDATE_DUR_MSG);
        progressHandler.sendMessageDelayed(durationMessage, 500);
    }


    /**
     * Runs on the main thread, so player calls here share a thread with progressHandler. Events
     * this service posts to MUSIC itself also arrive here, but none of those actions has a case,
     * so they are ignored.
     */
    @Subscribe(
            tags = {@Tag(BusTopics.MUSIC)},
            thread = EventThread.MAIN_THREAD
    )
    public void onPlayEvent(MusicEvent event) {
        switch (event.action) {
            case BusEvents.PLAY_MUSIC_PCM:
                localPath= event.localPath;
                pcmUrl = event.pcmUrl;
                mp3Url = event.mp3Url;
                seekPosition = event.position;
                playType = event.playType;
                // Clearing destroyed makes the callbacks post events again for this playback.
                destroyed = false;
                choosePlayback();
                break;
            case BusEvents.STOP_MUSIC_PCM:
                // Has no effect when no PCM player exists, for example during mp3 playback.
                if (pcmPlayer != null) {
                    RxBus.get().post(BusTopics.MUSIC, new MusicEvent(BusEvents.RESET_MUSIC));//重设播放状态
                    progressHandler.removeCallbacksAndMessages(null);
                    pcmPlayer.terminate();
                    pcmPlayer = null;
                }
                break;
            case BusEvents.PAUSE_MUSIC_PCM:
                releasePlayers();
                break;

            // For PCM, the source is reopened 200 before the clicked position, and seekPosition
            // keeps that value; a click at 5000 opens at 4800. sourceUrl comes from the last
            // playPcm, and if opening fails the handler returns.
            case BusEvents.LRC_CLICK:
                seekPosition = event.position;

                if (usePcm) {
                    if (pcmPlayer == null) {
                        pcmPlayer = new AudioTrackPlayer();
                        pcmPlayer.setListener(this);
                    }

                    pcmPlayer.reset();
                    //播放音频
                    try {
                        seekPosition -= 200;
                        RandomAccessAudioSource source = new RandomAccessAudioSource(sourceUrl, 16000, 1, 16);
                        source.setStartOffset(seekPosition);//设置起始播放位置
                        pcmPlayer.open(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (mediaPlayer != null){
                    mediaPlayer.seekTo(seekPosition);
                } else {
                    playMp3();
                }

                break;
            // The same flow as LRC_CLICK, but the current PCM player is stopped instead of reset
            // and the offset is used unchanged. An open failure is only printed.
            case BusEvents.STOP_TRACKING_TOUCH:
                seekPosition = event.position;

                if (usePcm) {
                    //停止播放当前的音频
                    if (pcmPlayer != null) {
                        pcmPlayer.stop();
                    }

                    if (pcmPlayer == null) {
                        pcmPlayer = new AudioTrackPlayer();
                        pcmPlayer.setListener(this);
                    }

                    //播放音频
                    try {
                        RandomAccessAudioSource source = new RandomAccessAudioSource(sourceUrl, 16000, 1, 16);
                        source.setStartOffset(seekPosition);//设置起始播放位置
                        pcmPlayer.open(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekPosition);
                } else {
                    playMp3();
                }

                break;

            case BusEvents.ACTIVITY_DESTROY:
                // Only event posting and progress ticks stop; audio continues, and a finished
                // track now replays from 0.
                destroyed = true;
                progressHandler.removeCallbacksAndMessages(null);
                break;
        }
    }

    /**
     * Set only by STOP_PLAY and never cleared in this class, so after that message each later
     * onDestroy ends the service for good.
     */
    boolean stopRequested = false;
    @Subscribe(
            tags = {@Tag(BusTopics.REFRESH)},
            thread = EventThread.MAIN_THREAD
    )
    public void onMusicEvent(BusMessage busMessage) {
        switch (busMessage.action) {
            case BusEvents.STOP_PLAY:
                stopRequested = true;
                break;
        }
    }
}
