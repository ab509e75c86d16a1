/*
 * Plays a PCM AudioSource through an AudioTrack in streaming mode. open derives the duration from
 * the source length and format, then createTrack builds the track with an end marker and a
 * periodic notification every 10 ms of frames. A worker thread then runs run, which reads the
 * source into buffer and writes it to the track. Completion arrives either through onMarkerReached
 * or through a delayed handler message posted when run ends, and onComplete uses the notified flag
 * so onFinished fires at most once per open. stop and terminate clear playThread and audioTrack,
 * which makes the worker loop exit and release its own track.
 */
package app.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import audio.source.AudioSource;

/**
 * 基于AudioTrack播放器,负责打开播放PCM文件
 */
public class AudioTrackPlayer extends AbstractPlayer implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener {
    /**
     * Used both to size the notification period in frames and as the milliseconds added to
     * position per notification.
     */
    public final static int NOTIFY_INTERVAL = 10;    // 通知间隔时长,单位:毫秒

    private AudioSource source;            // 数据源
    private AudioSource.Format format;    // 源格式
    private int duration = 0;        // 播放的时长
    private PlayerListener listener;        // 回调接口

    private AudioTrack audioTrack;        // 音频设备
    private Thread playThread;        // 播放线程
    private int minBufferSize = 0;    // 最小缓冲区
    private int notifyPeriod;
    private byte[] buffer = null;        // 当前播放缓存
    private int position = 0;        // 当前播放位置
    private PlayerState state = PlayerState.UNINIT;
    private boolean prepared = false;        // 是否已经准备好数据
    private boolean stopped = false;        // 播放器是否结束
    private boolean notified = false;        // 是否已经发送通知
    /**
     * Handler() binds to the Looper of the constructing thread, so the player must be created on a
     * thread with a Looper. Message 0 carries the posting worker; it is acted on only while that
     * worker is still playThread, so messages from a stopped or replaced worker are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj == playThread) {
                onComplete();
            }
        }
    };

    /**
     * 初始化音频设备
     */
    private int createTrack() {
        // One channel maps to mono and any other count to stereo; bytesPerSample equal to 8
        // selects 8-bit PCM, anything else 16-bit.
        int channelConfig = format.channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int sampleSizeInBits = format.bytesPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        minBufferSize = AudioTrack.getMinBufferSize(format.sampleRate, channelConfig, sampleSizeInBits);

        // Clips of 2000 ms or longer use the minimum buffer; shorter ones first try a quarter of
        // it and fall back to the full size if AudioTrack rejects that with
        // IllegalArgumentException.
        if (duration >= 2000) {
            buffer = new byte[minBufferSize];
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig,
                    sampleSizeInBits, minBufferSize, AudioTrack.MODE_STREAM);
        } else {
            try {
                buffer = new byte[minBufferSize / 4];
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig,
                        sampleSizeInBits, minBufferSize / 4, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                buffer = new byte[minBufferSize];
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig,
                        sampleSizeInBits, minBufferSize, AudioTrack.MODE_STREAM);
            }
        }

        // Frames per 10 ms, e.g. 441 at 44100 Hz.
        notifyPeriod = format.sampleRate * NOTIFY_INTERVAL / 1000;
        audioTrack.setPositionNotificationPeriod(notifyPeriod);

        // Marker at the clip's last frame; widening to long keeps sampleRate × duration from
        // overflowing int, e.g. 44100 × 60000 is about 2.6 billion.
        int markerPosition = (int) ((long) format.sampleRate * duration / 1000);
        audioTrack.setNotificationMarkerPosition(markerPosition);

        audioTrack.setPlaybackPositionUpdateListener(this);

        onBufferReady();
        return 0;
    }

    /**
     * State returns to READY in every case, but when stopped nothing is reported; otherwise
     * onFinished fires only if not yet notified, and any pending completion message is cancelled
     * so the handler path cannot repeat it.
     */
    private void onComplete() {
        this.state = PlayerState.READY;
        if (stopped) {
            return;
        }
        if (listener != null && !notified) {
            notified = true;
            listener.onFinished();
        }
        handler.removeMessages(0);
    }

    private void onBufferReady() {

    }

    @Override
    public void init(Context context) {
        state = PlayerState.READY;
    }

    /**
     * 取得当前播放的位置
     *
     * @return <0: Invalid;
     */
    public int getPosition() {
        // Starts at the source's start offset in open and grows by NOTIFY_INTERVAL on each
        // periodic notification; stop does not reset it.
        return position;
    }

    /**
     * 取得播放的时长
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public boolean isSupportedType(SourceType type) {
        return type == SourceType.TypePCM;
    }

    /**
     * 能否定位
     */
    public boolean isSeekable() {
        return false;
    }

    /**
     * 是否在运行
     */
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    /**
     * 不支持定位
     */
    public int seek(int position) {
        return 0;
    }

    /**
     * 暂停播放
     */
    public boolean pause() {
        // Acts only while PLAYING; a failing audioTrack.pause() is logged, but the state still
        // becomes PAUSED, onPaused is still sent, and the worker then idles in its sleep loop.
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
            try {
                audioTrack.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onPaused();
            }
            return true;
        }
        return false;
    }

    /**
     * 启动并播放源
     */

    public int open(MediaSource source) {

        // stopped is cleared even when source is null and -1 is returned.
        stopped = false;

        if (source == null) {
            return -1;
        }

        notified = false;
        state = PlayerState.OPENING;
        if (listener != null) {
            listener.onOpening();
        }

        // Any MediaSource that is not an AudioSource fails here with ClassCastException.
        this.source = (AudioSource) source;
        position = this.source.getStartOffset();
        format = this.source.getFormat();

        // Returning here leaves the state at OPENING.
        if (format == null) {
            return -1;
        }

        long len = this.source.getLength();
        if (format.channels == 2) {
            len /= 2;
        }

        // Duration in ms = len × 8000 / (sampleRate × bytesPerSample), with stereo halving len
        // first; e.g. mono 64000 bytes at 16000 Hz with bytesPerSample 16 gives 2000.
        duration = (int) (len * 1000 * 8 / (format.sampleRate * format.bytesPerSample));
        createTrack();
        state = PlayerState.PLAYING;
        if (listener != null) {
            listener.onOpened();
        }

        // Each open starts a new worker, and an earlier worker leaves its loop once it sees
        // playThread changed.
        playThread = new Thread(this);
        playThread.start();

        return 0;
    }

    @Override
    public void reset() {
        stop();
    }

    /**
     * 恢复播放
     */
    public boolean resume() {
        // Clears stopped and restarts the track only from PAUSED; it returns false in every case,
        // even after a successful resume.
        stopped = false;
        if (state == PlayerState.PAUSED) {
            audioTrack.play();
            state = PlayerState.PLAYING;
            if (listener != null) {
                listener.onResume2();
            }
        }
        return false;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        // Called when playback reaches the end marker set in createTrack.
        state = PlayerState.READY;
        onComplete();
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        // One notification comes per 10 ms of frames, so position counts milliseconds of played
        // audio.
        position += NOTIFY_INTERVAL;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 停止
     */
    public int stop() {
        // Setting stopped first makes a later onComplete report nothing. Nulling playThread and
        // audioTrack is what ends the worker loop, and the worker, not stop, releases the track.
        // Track and source failures are only logged; the state always ends at READY, with
        // onStopped sent.
        try {
            this.stopped = true;
            if (playThread != null) {
                playThread.interrupt();
                playThread = null;
            }

            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = null;
        }

        state = PlayerState.READY;
        if (listener != null) {
            listener.onStopped();
        }
        return 0;
    }

    public int terminate() {
        // Same teardown as stop, but reports onFinished instead of onStopped.
        try {
            this.stopped = true;
            if (playThread != null) {
                playThread.interrupt();
                playThread = null;
            }

            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = null;
        }

        state = PlayerState.READY;
        if (listener != null) {
            listener.onFinished();
        }
        return 0;
    }

    @Override
    public void run() {
        // Works on local copies, so stop nulling the fields cannot pull the track or source away
        // mid-loop; the fields are only compared to detect replacement.
        AudioTrack track = audioTrack;
        AudioSource src = source;
        byte[] buf = buffer;
        try {
            int offset = 0;
            int size = 0;
            int length = src.getLength();// 获取原始流数据总长度

            // The first chunk is written before play() so the track starts with data queued.
            offset += (size = src.read(buf));
            track.write(buf, 0, size);
            track.play();
            while (true) {
                // The loop exits when the read count passes the length, or when stop or a newer
                // open has replaced the thread or track.
                if (offset > length || playThread != Thread.currentThread() || audioTrack != track) {
                    break;
                }
                // Thread.interrupted() also clears the flag that stop sets.
                if (Thread.interrupted()) {
                    break;
                }
                if ((size = src.read(buf)) <= 0) {
                    break;
                }
                offset += size;
                synchronized (this) {
                    if (track == null) {
                        return;
                    }
                    track.write(buf, 0, size);
                }
                // wait while paused
                while (state == PlayerState.PAUSED) {
                    Thread.sleep(100);
                }
            }
            // Reached only when the loop ends without an exception; the message carries this
            // thread and is delivered 200 ms later, and the handler ignores it if playThread has
            // changed.
            handler.sendMessageDelayed(handler.obtainMessage(0, Thread.currentThread()), 200);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The worker releases its own track both after a normal end and after a caught exception.
        if (track != null) {
            track.release();
        }
    }
}
