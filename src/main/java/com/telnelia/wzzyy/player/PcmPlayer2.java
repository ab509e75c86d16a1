/*
 * Plays a raw PCM file as 16 kHz mono 16-bit samples through a streaming AudioTrack, on a new
 * thread for each play. The worker reads up to one buffer of bytes at a time, writes it to the
 * track, and ends when a read comes up short or cancelled is set, then reports onCancelled or
 * onFinished. A play that arrives while another runs sets cancelled and reposts itself to the main
 * looper after 500 ms, and keeps doing so until the earlier worker clears playing. The playing,
 * cancelled, path and audioTrack fields are written from both the calling thread and the worker.
 */
package com.telnelia.wzzyy.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 播放pcm音频
 */
public class PcmPlayer2 {

    private static final String TAG = "c";

    // 延迟重新播放的消息
    private static final int MSG_PLAY = 1;

    // 音频相关的参数信息
    private int sampleRate = 16000;       // 采样率
    private int streamType = AudioManager.STREAM_MUSIC;     // 播放类型
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO; // 通道设置:单通道
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 采样精度
    /**
     * Any file is fed to the track as samples in exactly this layout.
     */
    private int transferMode = AudioTrack.MODE_STREAM;  // 属性设置为:流式写入

    // 音频控制对象
    private AudioTrack audioTrack;

    // 监听器
    private PcmListener listener;

    // 音频文件的路径
    private String path;

    //是否取消
    private boolean cancelled = false;

    /**
     * Runs on the main looper and reads path when the message arrives, so only the most recently
     * requested path is played.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    play(path);
                    break;
            }
        }
    };

    /**
     * Set by play before the worker starts; the worker clears it at the end or when the file
     * cannot be opened.
     */
    private boolean playing = false;

    public PcmPlayer2(PcmListener listener) {
        this.listener = listener;
    }

    /**
     * Only acts once a track exists: it ends a running loop after its current write and drops the
     * listener so later callbacks are skipped.
     */
    public void release() {
        if (audioTrack != null) {
            cancelled = true;
            listener = null;
        }
    }

    /**
     * 开始播放音频
     *
     * @param path 音频路径
     */
    public void play(final String path) {
        // Stored first so a deferred retry plays this newest path.
        this.path = path;
        if (playing) {
            cancelled = true;
            handler.sendEmptyMessageDelayed(MSG_PLAY, 500);
            return;
        }

        // Drops a pending retry so a direct call is not followed by a second playback.
        handler.removeMessages(MSG_PLAY);

        playing = true;
        // 需要读取数据的线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Already set by play before this thread starts.
                playing = true;
                DataInputStream dis;
                try {
                    dis = new DataInputStream(new BufferedInputStream(new FileInputStream(PcmPlayer2.this.path)));
                } catch (FileNotFoundException e) {
                    playing = false;
                    listener.onError(e.getMessage());
                    return;
                }
                // 获得构建对象的最小缓冲区大小
                int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

                audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, minBufSize, transferMode);

                // 循环读取数据，写入播放
                byte[] buffer = new byte[minBufSize];
                int readCount;
                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    // If starting the track throws, it is released and rebuilt once with the same
                    // settings.
                    if (audioTrack != null) {
                        try {
                            audioTrack.stop();
                            audioTrack.release();
                        } catch (IllegalStateException e1) {}
                    }
                    audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, minBufSize, transferMode);
                    audioTrack.play();
                }
                if (listener != null) {
                    listener.onStarted();
                }
                // Clears the cancel set by a retry that waited for the previous playback, so only
                // cancels made from here end this loop.
                cancelled = false;
                while (true) {
                    readCount = 0;
                    try {
                        // Reads byte by byte while bytes remain: with a 1280-byte buffer and a
                        // 3000-byte file the passes read 1280, 1280 and 440, and the short pass
                        // ends the loop.
                        for (; dis.available() > 0 && readCount < buffer.length; readCount++) {
                            buffer[readCount] = dis.readByte();
                        }
                    } catch (IOException e) {
                        listener.onError(e.getMessage());
                    }
                    // 将整个缓冲区写入播放
                    audioTrack.write(buffer, 0, readCount);

                    // 读取的数据不足一个缓冲区或已取消时结束
                    if (readCount != buffer.length || cancelled) {
                        break;
                    }
                }
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    if (cancelled) {
                        listener.onCancelled();
                    } else {
                        listener.onFinished();
                    }
                }
                // Track released before playing is cleared, so a waiting retry starts only after
                // this track is gone.
                audioTrack.stop();
                audioTrack.release();
                playing = false;
            }
        }).start();

    }

    /**
     * 停止播放音频，其实就是将取消标志位置为true结束循环
     */
    public void stop() {
        // The worker sees the flag after its current write and then reports onCancelled.
        cancelled = true;
    }

    //接口
    public interface PcmListener {
        void onStarted();
        void onCancelled();
        void onFinished();
        void onError(String msg);
    }

}
