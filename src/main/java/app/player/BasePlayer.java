/*
 * Abstract contract for players: open a MediaSource and start playback, pause, resume, seek, stop
 * and reset, query position, duration and state, and report events to a PlayerListener. ResultCode
 * lists int result values, and AudioTrackPlayer's returns of 0 and -1 equal OK and FAILURE.
 */
package app.player;

import android.content.Context;

/**
 * 播放器接口基类
 */

public abstract class BasePlayer {


    public abstract void init(Context context);

    public abstract int getPosition();

    public abstract int getDuration();

    public abstract PlayerState getState();

    public abstract boolean isSeekable();

    public abstract boolean isSupportedType(SourceType type);

    public abstract boolean isPlaying();

    /**
     * 定位到指定位置
     */
    public abstract int seek(int pos);

    /**
     * 暂停
     */
    public abstract boolean pause();

    /**
     * 复位播放器
     */
    public abstract void reset();

    /**
     * 恢复
     */
    public abstract boolean resume();

    /**
     * 打开媒体源并开始播放
     */
    public abstract int open(MediaSource source);


    /**
     * 停止播放
     */
    public abstract int stop();

    /**
     * 当前播放源改变
     */
    public void onSourceChanged(int oldValue, int newValue) {

    }

    /**
     * 设置回调接口
     */
    public abstract void setListener(PlayerListener listener);

    /**
     * 结果码
     */
    public interface ResultCode {
        /**
         * Interface fields are implicitly public static final; success is 0 and every failure code
         * is negative.
         */
        final int OK = 0;
        final int FAILURE = -1;
        final int BUSY = -2;
        final int TIMEOUT = -3;
        final int UNSUPPORTED = -4;
        final int INVALID_ARGUMENT = -5;
    }
}
