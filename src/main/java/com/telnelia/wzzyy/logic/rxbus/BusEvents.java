/*
 * String action keys that tag bus events; a receiver such as PlayerService compares an event's
 * action against these constants in a switch. Because they are compile-time constant strings, they
 * can serve directly as case labels. Some keys only drive UI state, while others carry a play,
 * pause, stop or seek request to the service.
 */
package com.telnelia.wzzyy.logic.rxbus;

public class BusEvents {
    /**
     * Posted by PlayerService once a player opens or is prepared, carrying the track's duration
     * and current position.
     */
    public static final String PLAY_START = "play_start";//播放开始
    public static final String PLAY_FINISH = "play_finish";
    public static final String PLAY_RESUME = "play_resume";//播放中
    public static final String PLAY_PAUSE = "play_pause";//播放暂停
    public static final String PLAY_STOP = "play_stop";//播放停止
    /**
     * Posted about every 500 ms while playing, with the current position for the time text.
     */
    public static final String UPDATE_DUR = "update_dur";//更新控制栏播放进度
    /**
     * Posted about every 200 ms while playing, with the current position for the progress bar.
     */
    public static final String UPDATE_SEEKBAR = "update_seekbar";//更新带动进度条
    /**
     * Posted by PlayerService just before it terminates the PCM player on STOP_MUSIC_PCM.
     */
    public static final String RESET_MUSIC = "reset_music";//重设播放
    /**
     * Makes PlayerService stop posting playback events and progress ticks; playback itself goes
     * on.
     */
    public static final String ACTIVITY_DESTROY = "activity_destroy";//Activity销毁
    public static final String PLAY_MP3_COMPLETION = "play_mp3_completion";
    public static final String PLAY_MP3_ERROR = "play_mp3_error";
    /**
     * Asks PlayerService to seek to the event's position, moved back by 200 for PCM playback.
     */
    public static final String LRC_CLICK = "lrc_click";//歌词点击
    /**
     * Asks PlayerService to restart playback at the event's position, without the 200 back-off
     * that LRC_CLICK applies.
     */
    public static final String STOP_TRACKING_TOUCH = "stop_tracking_touch";//点击改变seekBar进度
    /**
     * Posted on the REFRESH topic each time PCM playback is about to open a source.
     */
    public static final String LOOP_STATUS = "loop_status";//循环播放状态
    public static final String SIGN_SUCCESS = "sign_success";
    public static final String COUPON = "coupon";
    public static final String COUPON_USE = "coupon_use";
    public static final String COUPON_GET = "coupon_get";
    public static final String COUPON_INDEX = "coupon_index";
    public static final String PAY_REAL_SUCCESS = "pay_real_success";
    public static final String WORK_INDEX = "work_index";
    public static final String WORK_REFRESH = "work_refresh";
    public static final String IS_REAL_LOGIN = "is_real_login";
    public static final String TO_REAL = "to_real";
    public static final String AGREE_XIEYI = "agree_xieyi";
    public static final String REFUSE_XIEYI = "refuse_xieyi";
    public static final String TXT_INPUT = "txtInput";
    public static final String PAY_EXPORT_SUCCESS = "pay_export_success";
    public static final String PAY_CASH = "pay_cash";
    public static final String PAY_VIP_SUCCESS = "pay_vip_success";
    public static final String COIN = "coin";
    public static final String UPDATA_MUSIC = "updata_music";
    public static final String SPEED = "speed";
    public static final String DELETE_FILE = "delete_file";
    public static final String LOGIN = "login";
    public static final String NO_CUT_MUSIC = "no_cut_music";
    public static final String USER_INFO = "userinfo";
    public static final String UPDATE_AUDIO = "update_audio";
    public static final String FINISH = "finish";
    public static final String UPDATE_AUDIO_WORK = "update_audio_work";
    public static final String MUSIC = "music";
    public static final String NO_SELECT_MUSIC = "no_selete_music";
    public static final String EXPORT = "export";
    public static final String EXPORT2 = "export2";
    public static final String VIP = "vip";
    public static final String AD = "ad";
    public static final String ANCHOR = "anchor";
    public static final String DATA = "data";
    public static final String CLOSE = "close";
    public static final String SAVE_FILE = "save_file";
    /**
     * Sets PlayerService's stop flag so that onDestroy does not start the service again.
     */
    public static final String STOP_PLAY = "stop_play";//停止播放
    public static final String STOP_PLAY_RECORD = "stop_play_record";
    public static final String STOP_PLAY_MUSIC = "stop_play_music";
    public static final String STOP_PLAY_LOCAL_MUSIC = "stop_play_local_music";
    /**
     * Carries the local path, the PCM and mp3 URLs, the start position and the play type for a new
     * playback.
     */
    public static final String PLAY_MUSIC_PCM = "play_music_pcm";
    /**
     * Releases whichever player is active, so resuming needs a new PLAY_MUSIC_PCM with a position.
     */
    public static final String PAUSE_MUSIC_PCM = "pause_music_pcm";
    /**
     * Terminates the PCM player only; mp3 playback is left running.
     */
    public static final String STOP_MUSIC_PCM = "stop_music_pcm";
}
