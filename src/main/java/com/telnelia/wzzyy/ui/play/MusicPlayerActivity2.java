/*
 * Plays a synthesized audio work that arrives in the intent as a MusicInfo, and shows its
 * duration, anchor icon, export price and a scrolling lyric view. It also leads to export or back
 * to the home screen. initData reads the intent and wires the seekbar and lyric listeners; a play
 * tap opens a RandomAccessAudioSource on the AudioTrackPlayer. The player callbacks onOpened,
 * onStopped and onFinished post to a main-thread Handler, which swaps the play icon and drives two
 * self-rescheduling 100 ms loops, one for the seekbar and elapsed time and one for the lyric
 * position. Lyrics come from a local file or are downloaded and then reloaded through the same
 * Handler, while currentPosition and the seekbar progress carry the resume point between these
 * paths.
 */
package com.telnelia.wzzyy.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.player.AudioTrackPlayer;
import app.player.PlayerListener;
import audio.source.RandomAccessAudioSource;
import app.util.AppInfo;
import lib.base.util.PreferenceStore;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.widget.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

public class MusicPlayerActivity2 extends BaseActivity implements PlayerListener {
    /**
     * Handler message codes: the two icon codes set the play button image, MSG_PROGRESS and
     * MSG_LRC_SCROLL reschedule themselves every 100 ms, and MSG_LRC_RELOAD reloads lyrics and
     * restarts the lyric loop.
     */
    private final static int MSG_SHOW_PAUSE = 0x1;
    private final static int MSG_SHOW_PLAY = 0x2;
    private final static int MSG_PROGRESS = 0x3;
    private final static int MSG_LRC_SCROLL = 0x4;
    private static final int MSG_LRC_RELOAD = 0x5;
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.lrc_view)
    LrcView mLrcView;
    @BindView(R.id.m_play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.played_dur)
    TextView playedDur;
    @BindView(R.id.total_dur)
    TextView totalDur;
    @BindView(R.id.m_export_tv)
    TextView mExportTV;

    /**
     * 合成数据
     */
    private MusicInfo ttsData;
    private static final String CACHE_LRC_KEY_PREFIX = "cache_lrc_key_";
    private AudioTrackPlayer player;
    private String playPath = null;
    /**
     * Total length, taken from ttsData.durationMs as an int; the lyric loop stops queuing ticks
     * once the player position passes it.
     */
    private int duration;
    /**
     * True only when a seekbar drag began while playing, so releasing the thumb resumes at the new
     * point; a drag while stopped only moves the thumb.
     */
    private boolean isSeeking = false;
    private boolean isLrcDragged = false;
    /**
     * Set in onDestroy so that onFinished and the lyric download callback skip their UI work after
     * the screen is gone.
     */
    boolean isDestroyed = false;
    boolean hasStarted;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PAUSE:
                    mPlayBtn.setImageResource(R.mipmap.icon_music_pause);
                    break;
                case MSG_SHOW_PLAY:
                    mPlayBtn.setImageResource(R.mipmap.icon_music_play);
                    break;
                // The progress loop keeps running until MSG_PROGRESS is removed, which happens in
                // onStopped, onFinished, onResume2 and onDestroy, and in onOpened just before it
                // restarts the loop.
                case MSG_PROGRESS:
                    seekbar.setProgress(player.getPosition());
                    playedDur.setText(AppInfo.formatDuration(player.getPosition()));
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100); // 10fps
                    break;
                case MSG_LRC_SCROLL:
                    syncLrcPosition();
                    break;
                // Used after a download: the lyrics are reloaded, then any queued scroll tick is
                // dropped before syncing, so only one lyric loop stays scheduled.
                case MSG_LRC_RELOAD:
                    loadLrc();
                    handler.removeMessages(MSG_LRC_SCROLL);
                    syncLrcPosition();
                    break;
            }
        }
    };

    @Override
    public void onPaused() {

    }

    @Override
    public void onProgress(int x) {

    }

    @Override
    public void onErrorDetail(int i, String str) {

    }

    @Override
    public void onBufferUpdate() {

    }

    @Override
    public void onSeeked() {

    }

    /**
     * Last known playback position, shared by the lyric loop, onResume2, onOpened and the lyric
     * tap handler; onFinished resets it to 0.
     */
    private int currentPosition;

    /**
     * Pushes the player position into the lyric view and queues the next tick 100 ms later; once
     * the position exceeds duration no tick is queued, and the loop waits for onOpened or
     * onResume2 to restart it.
     */
    private void syncLrcPosition() {
        currentPosition = player.getPosition();
        mLrcView.updateTime(currentPosition);
        if (currentPosition <= duration) {
            handler.sendEmptyMessageDelayed(MSG_LRC_SCROLL, 100);
        }
    }

    /**
     * Request code for ExportActivity, matched again in onActivityResult.
     */
    private int exportRequestCode = 1000;

    /**
     * Downloads the lyric file from the URL held in music.language into the samples directory as
     * musicId followed by "lrc.lrc", so id 42 gives "<samplesDir>42lrc.lrc"; an empty language
     * field skips the download.
     */
    private void downloadLrc(final MusicInfo music) {
        if (StringUtils.isEmpty(music.language)) {
            return;
        }
        // build file name
        final String path = String.format("%s%slrc.lrc", StoragePaths.samplesDirPath(), music.musicId);
        HttpUtils http = new HttpUtils();
        http.download(music.language, path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(path);

                    // The tag-stripped text goes into music.artist and its length into fileSize,
                    // and localPath is pointed at the file so the next loadLrc reads it directly
                    // instead of downloading again.
                    String string = readLrcText(inputStream);
                    music.artist = string;
                    music.fileSize = string.length();
                    music.localPath = path;
                    if (!isDestroyed) {
                        // The reload goes through the Handler 300 ms later so the lyric view is
                        // updated on the main thread; it is skipped once the activity is
                        // destroyed.
                        handler.sendEmptyMessageDelayed(MSG_LRC_RELOAD, 300);
                    }
                    // The stripped text is cached under CACHE_LRC_KEY_PREFIX + musicId.
                    PreferenceStore.getInstance(MusicPlayerActivity2.this).put(CACHE_LRC_KEY_PREFIX + music.musicId, string);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Chooses the lyric source: a non-empty localPath wins, otherwise the musicId file in the
     * samples directory is loaded if it exists, or else downloaded, which later posts
     * MSG_LRC_RELOAD. Any exception is printed and the view keeps its current lyrics.
     */
    private void loadLrc() {
        if (mLrcView != null) {
            try {
                if (StringUtils.isEmpty(ttsData.localPath)) {
                    String path = String.format("%s%slrc.lrc", StoragePaths.samplesDirPath(), ttsData.musicId);
                    File file = new File(path);
                    if (file.exists()) {
                        mLrcView.loadLrc(new File(path));
                    } else {
                        downloadLrc(ttsData);
                    }
                } else {
                    mLrcView.loadLrc(new File(ttsData.localPath));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player2;
    }

    /**
     * Plays a work of the works list, such as a saved recording.
     */
    public static void open(Activity context, AudioBean work) {
        // Converts a works-list item with MusicInfo.of and opens it like any other track.
        start(context, MusicInfo.of(work));
    }

    /**
     * Passes the MusicInfo as a Serializable extra under "tts_data", the key initData reads; a
     * failure to start the activity is printed, not thrown.
     */
    public static void start(Activity context, MusicInfo musicInfo) {
        try {
            Intent intent = new Intent(context, MusicPlayerActivity2.class);
            intent.putExtra("tts_data", musicInfo);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On return to the screen, the lyric loop restarts after 200 ms and pending icon and progress
     * messages are cleared, leaving the button on the play icon.
     */
    @Override
    public void onResume2() {
        if (mLrcView != null) {
            mLrcView.updateTime(currentPosition);
            handler.sendEmptyMessageDelayed(MSG_LRC_SCROLL, 200);
        }
        handler.removeMessages(MSG_SHOW_PAUSE);
        handler.removeMessages(MSG_SHOW_PLAY);
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_SHOW_PLAY);
    }

    @Override
    protected void initData() {
        // Without the "tts_data" extra the screen shows an error toast and finishes at once.
        ttsData = (MusicInfo) getIntent().getSerializableExtra("tts_data");
        mRightTv.setVisibility(View.VISIBLE);
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setText("作品试听");
        mRightTv.setText("完成");
        RxBus.get().register(this);
        player = new AudioTrackPlayer();
        player.setListener(this);
        if (ttsData == null) {
            ToastUtils.show(this, "合成异常，请重新合成");
            finish();
            return;
        }
        // Repairs a name that ends in "mp3" without the dot, so "voice01mp3" becomes
        // "voice01.mp3"; empty names and names already ending in ".mp3" are left alone.
        if (!StringUtils.isEmpty(ttsData.fileName) && !ttsData.fileName.endsWith(".mp3") && ttsData.fileName.endsWith("mp3")) {
            String fileName = ttsData.fileName;
            ttsData.fileName = fileName.substring(0, fileName.length() - 3) + ".mp3";
        }
        TtsDataManager.getInstance(this).updateFields(ttsData);
        duration = (int) ttsData.durationMs;
        totalDur.setText(AppInfo.formatDuration(duration));
        playedDur.setText("00:00");
        // remotePath is used as the anchor name for the lookup; an unknown anchor or an icon of -1
        // falls back to R.drawable.woman_1.
        if (AnchorManager.instance().getAnchorByName(ttsData.remotePath) != null) {
            int icon = AnchorManager.instance().getAnchorByName(ttsData.remotePath).getIcon();
            if (-1 != icon) {
                mAnchorIv.setImageResource(icon);
            } else {
                mAnchorIv.setImageResource(R.drawable.woman_1);
            }
        } else {
            mAnchorIv.setImageResource(R.drawable.woman_1);
        }
        // The first element of the price array sets the export label: a hidden work or a price of
        // 0 or less gets the plain label, otherwise the price is shown, so 30 gives "导出文件（30金币）".
        int price = AnchorManager.instance().getAnchorPriceById(ttsData.remotePath, ttsData.fileSize)[0];
        ChargeManager.getInstance(this).applyChargeState(ttsData);
        if (ttsData.hidden || price <= 0) {
            mExportTV.setText("导出文件");
        } else {
            mExportTV.setText(String.format("导出文件（%d金币）", price));
        }
        loadLrc();
        // A play tap on a lyric line resets the player and opens a new source at that line's time,
        // and onOpened then restarts both loops. A time of 0 also reloads the lyrics. The source
        // reads playPath, which only the play button sets.
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long playTime) {
                isLrcDragged = true;
                int time = (int) playTime;
                currentPosition = time;
                if (time == 0) {
                    loadLrc();
                }
                player.reset();
                try {
                    // Takes the same source arguments as the seekbar and play button paths.
                    RandomAccessAudioSource source = new RandomAccessAudioSource(playPath, 16000, 1, 16);
                    source.setStartOffset(currentPosition);
                    player.open(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Stopping playback for the drag keeps the progress loop from moving the thumb while
            // the user holds it.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (player.isPlaying()) {
                    isSeeking = true;
                    player.stop();
                } else {
                    isSeeking = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reopens at the released progress only if playback was running when the drag
                // began; the flag is cleared either way.
                if (isSeeking) {
                    RandomAccessAudioSource source = new RandomAccessAudioSource(playPath, 16000, 1, 16);
                    source.setStartOffset(seekbar.getProgress());
                    player.open(source);
                }
                isSeeking = false;
            }
        });
    }

    /**
     * Reads the stream line by line through parseLrcLine and returns the joined result.
     */
    public String readLrcText(InputStream inputStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            parseLrcLine(line, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * At the end of playback the icon returns to play, and the seekbar, the label and
     * currentPosition go back to 0, so the next play tap starts from the beginning.
     */
    @Override
    public void onFinished() {
        if (isDestroyed) {
            return;
        }
        handler.sendEmptyMessage(MSG_SHOW_PLAY);
        handler.removeMessages(MSG_PROGRESS);
        seekbar.setProgress(0);
        currentPosition = 0;
        playedDur.setText("00:00");
    }

    /**
     * Lines without a "[mm:ss.xx]" tag add nothing; matching lines are appended with each tag
     * replaced by a space and no line separator, so "[00:01.00]Hi" appears as " Hi".
     */
    public void parseLrcLine(String line, StringBuilder stringBuilder) {
        Pattern pattern = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]");
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            stringBuilder.append(matcher.replaceAll(" "));
        }
    }

    /**
     * Fires once a source is open: shows the pause icon and restarts both 100 ms loops, removing
     * queued ticks first so that each loop runs only once.
     */
    @Override
    public void onOpened() {
        if (mLrcView != null) {
            mLrcView.updateTime(currentPosition);
            handler.removeMessages(MSG_LRC_SCROLL);
            handler.sendEmptyMessageDelayed(MSG_LRC_SCROLL, 100);
        }
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_SHOW_PAUSE);
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
    }

    @Override
    public void onOpening() {
    }


    /**
     * Clears pending icon changes so the play icon is the last one shown, and ends the progress
     * loop; the lyric loop goes on until it passes duration.
     */
    @Override
    public void onStopped() {
        handler.removeMessages(MSG_SHOW_PAUSE);
        handler.removeMessages(MSG_SHOW_PLAY);
        handler.sendEmptyMessage(MSG_SHOW_PLAY);
        handler.removeMessages(MSG_PROGRESS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ExportActivity returns a record under "data", which replaces ttsData; a hidden or
        // favorite record drops the price from the label.
        if (data != null && requestCode == exportRequestCode) {
            ttsData = (MusicInfo) data.getSerializableExtra("data");
            if (ttsData.hidden || ttsData.favorite) {
                mExportTV.setText("导出文件");
            }
        }
    }

    @OnClick({R.id.m_right_tv, R.id.m_play_btn, R.id.m_export_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // 导出文件
            case R.id.m_export_tv:
                Intent intent = new Intent();
                intent.setClass(this, ExportActivity.class);
                intent.putExtra("key_tts_data", ttsData);
                // 记录来源页面
                intent.putExtra("from", "tts");
                startActivityForResult(intent, exportRequestCode);
                break;
            case R.id.m_right_tv:
                // The "完成" button stops playback, posts two "refresh" bus messages ("export", then
                // "work_index" with flags 0), opens HomeActivity at index 1 and closes this
                // screen.
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                setResult(Activity.RESULT_OK);
                RxBus.get().post("refresh", new BusMessage("export"));
                BusMessage busMessage = new BusMessage("work_index");
                busMessage.flags = 0;
                RxBus.get().post("refresh", busMessage);
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("index", 1);
                startActivity(intent1);
                finish();
                break;

            // 音乐播放
            case R.id.m_play_btn:
                if (player == null) {
                    player = new AudioTrackPlayer();
                    player.setListener(this);
                }
                // Toggles playback: a playing player is stopped; otherwise playback opens at the
                // current seekbar progress, which is 0 after onFinished.
                if (player.isPlaying()) {
                    player.stop();
                } else {
                    // A coverUrl that is a valid path is used only if its file exists, otherwise
                    // playPath keeps its earlier value; an empty or invalid coverUrl selects genre
                    // instead.
                    if (StringUtils.isNotEmpty(ttsData.coverUrl) && FileUtils.isValidPath(ttsData.coverUrl)) {
                        if (new File(ttsData.coverUrl).exists()) {
                            playPath = ttsData.coverUrl;
                        }
                    } else {
                        playPath = ttsData.genre;
                    }
                    try {
                        RandomAccessAudioSource source = new RandomAccessAudioSource(playPath, 16000, 1, 16);
                        source.setStartOffset(seekbar.getProgress());
                        player.open(source);
                        // The seekbar range is set only here, to durationMs, the same scale as the
                        // player positions MSG_PROGRESS writes into it.
                        seekbar.setMax((int) ttsData.durationMs);
                    } catch (Exception e) {
                        // Any failure to open the source shows a "播放错误" toast.
                        Toast.makeText(MusicPlayerActivity2.this, "播放错误", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }

    /**
     * Drops every queued Handler message and flags the activity destroyed before terminating the
     * player, so pending loops end and onFinished and the download callback return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
        isDestroyed = true;
        if (player != null) {
            player.terminate();
        }
    }

    /**
     * Removing a queued MSG_SHOW_PAUSE keeps the pause icon from appearing after the screen is
     * left; playback is stopped here, not paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(MSG_SHOW_PAUSE);
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Listens on the "refresh" bus tag on the main thread, registered in initData and unregistered
     * in onDestroy; "pay_export_success" marks the work favorite and removes the price from the
     * label, the same state onActivityResult checks.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage msg) {
        if (msg.action.equals("pay_export_success")) {
            ttsData.favorite = true;
            mExportTV.setText("导出文件");
        }
    }
}
