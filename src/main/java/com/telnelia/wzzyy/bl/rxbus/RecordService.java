/*
 * Runs as a foreground service that records 16 kHz mono PCM from the microphone into numbered .pcm
 * files, driven by RxBus events on the "record" tag. onStartCommand registers the service on the
 * bus once and posts "start_record" on "refresh". A type 1 event creates the recorder and starts
 * capturing, type 2 switches to a new file index and starts again, and type 3 stops. While
 * capturing, each audio buffer is posted back on "record" as a RecordDataEvent, and onDestroy
 * unregisters from the bus and stops the recorder.
 */
package com.telnelia.wzzyy.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.IdealRecorder.RecordConfig;
import tech.oom.idealrecorder.StatusListener;

import java.io.File;
import java.io.IOException;

public class RecordService extends Service {
    //录音模块引用
    private IdealRecorder recorder;
    /**
     * Set only by createRecorder; startCapture dereferences recorder, so a type 1 event must
     * arrive before any type 2 event.
     */
    private RecordConfig audioConfig;
    private StatusListener audioListener;
    //通知
    private NotificationManager notificationManager;

    //文件名称与名称基础
    private String filePath = "synthesizer";
    /**
     * Becomes the file name, so an index of 3 writes to "3.pcm" under the audio directory.
     */
    private int fileIndex = 0;
    //是否已注册到RxBus
    private volatile boolean registered = false;

    //通知渠道
    private String channelId = "recordid";
    private String channelName = "recordname";

    /**
     * The channel id is attached only on Android O and above, where onCreate has already created
     * that channel.
     */
    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("文字转语音")
                .setContentText("正在录音中");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    private void startRecording() {
        startCapture();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above, the channel must exist before startForeground posts a notification
            // that refers to it.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Calling startForeground in onCreate puts the service in the foreground as soon as it is
        // created, showing notification id 1.
        startForeground(1, buildNotification());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service unregisters only if onStartCommand registered it.
        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }
        // stopRecording does nothing when no recorder has been created yet.
        stopRecording();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 接收record消息通道
     */
    @Subscribe(
            tags = {@Tag("record")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRecordEvent(RecordEvent record) {
        int type = record.getType();

        // Any type other than 1, 2 or 3 is ignored.
        switch (type) {
            case 1:
                createRecorder();
                startRecording();
                break;
            case 2:
                // Reuses the recorder and config from an earlier type 1 event and only changes the
                // target file.
                fileIndex = record.getFileIndex();
                startCapture();
                break;
            case 3:
                stopRecording();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every startService call, and this flag keeps the service from
        // registering on the bus more than once.
        if (!registered) {
            RxBus.get().register(this);
            registered = true;
        }
        RxBus.get().post("refresh", new RxEvent("start_record"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    //开始缓存数据
    public void startCapture() {
        // The path is the audio directory followed by the index and ".pcm"; for example, index 0
        // gives "0.pcm".
        filePath = AppPaths.getAudioDir() + fileIndex + ".pcm";

        if (FileUtils.exists(filePath)) {
            File file = new File(filePath);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The recorder comes from a shared getInstance, so the path and config must be set again
        // here before each start.
        recorder.setRecordFilePath(filePath);

        // 配置音频录制参数，采样率、通道数、采样点位数
        recorder.setRecordConfig(audioConfig)
                // 设置最大录音时长
                .setMaxRecordTime(2147483647L)
                // 设置回调间隔（毫秒）
                .setVolumeInterval(200L);
        // 配置音频监听者
        recorder.setStatusListener(new StatusListener() {
            @Override
            public void onRecordData(short[] data, int size) {
                RxBus.get().post("record", new RecordDataEvent(data, size));
            }
        });
        // 开始录制
        recorder.start();

    }

    ///停止录音缓存入pcm文件
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    ///创建录音模块
    public void createRecorder() {
        // IdealRecorder.getInstance returns a shared instance, and this field holds a reference to
        // it.
        recorder = IdealRecorder.getInstance();
        // 16000 samples per second of 16-bit mono audio comes to 32000 bytes per second in the
        // .pcm file.
        audioConfig = new RecordConfig(MediaRecorder.AudioSource.MIC,
                16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Resetting the index makes the first capture after a type 1 event write to "0.pcm".
        fileIndex = 0;
    }

    /**
     * Shifts each of the read samples right by 2, which divides it by 4 and keeps its sign (1000
     * becomes 250, -1000 becomes -250), then posts the buffer with a fixed size of 1600, which is
     * 100 ms at 16 kHz.
     */
    void publishAudio(short[] buffer, int offset, int read) {
        for (int i = 0; i < read; i++) {
            buffer[i + offset] >>= 2;
        }
        RxBus.get().post("record", new RecordDataEvent(buffer, 1600));
    }
}
