package com.telnelia.wzzyy.ui.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.lyric.LyricWriter;
import app.util.AppInfo;
import app.util.DiscountUtils;
import app.util.ToastUtils;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.DecodeRunnable;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ffmpeg.task.AudioTrimMixTask;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.play.MusicPlayerActivity2;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.VolumeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TTsSettingsActivity2 extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,  VolumeView.ProgressListener {

    private static final int STATE_PAUSED = 1;
    private static final int DEFAULT_PAUSE_TYPE = 2;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_PLAYING = 0;
    private static final String EXTRA_TTS_DATA = "key_tts_data";
    private static final String EXTRA_BGM = "key_bgm";
    private static final String EXTRA_ADD_BGM = "key_addbgm";

    LinearLayout bgMusicLayout;
    private DecodeRunnable decodeTask;
    private boolean discardTempFiles;
    View musicLine;
    View voiceLine;
    View bgMusicLine;
    private TextView playDurText;
    private TextView totalDurText;
    private SeekBar durSeekBar;
    private ImageView playPauseBtn;
    VolumeView textVolumeView;
    VolumeView musicVolumeView;
    private TextView killsText;
    private ImageView loopPlusBtn;
    private ImageView loopMinusBtn;
    private TextView loopTimesText;
    RelativeLayout loopLayout;
    RelativeLayout musicStatusLayout;
    private ImageView musicStatusIcon;
    RelativeLayout musicChooseLayout;
    RelativeLayout loopNumLayout;
    RelativeLayout loopIntervalLayout;
    RelativeLayout voiceLayout;
    private TextView intervalText;
    private ImageView intervalPlusBtn;
    private ImageView intervalMinusBtn;
    private ImageView offsetPlusBtn;
    private ImageView offsetMinusBtn;
    private TextView offsetText;
    private ImageView bgmDurPlusBtn;
    private ImageView bgmDurMinusBtn;
    private View loopLine;
    private View loopNumLine;
    private View loopInvlLine;
    private TextView titleText;
    private TextView offsetTitle;
    private TextView bgmDurTitle;
    private TextView bgmDurValue;
    private View bgmDurRow;
    private Thread decodeThread;
    private MusicInfo ttsData;

    private DownloadTask bgMusic;

    private int loopCount = 1;
    private boolean cancelled = false;
    private int chargeThreshold = 5000;
    private TextView bgMusicTitle;
    private int totalOffset = 0;
    private int startOffset = 0;
    private int lastOffset = 0;
    float startTime = 0.0f;
    float endTime = 0.0f;
    float totalTime = 0.0f;
    int startDelay = 0;
    int endDelay = 0;
    int intervalDur = 0;
    private int endPosition = 2;
    private boolean playBgmToEnd = false;
    private boolean bgmVolumeEnabled = true;
    private boolean musicEnabled = true;
    private AlertDialog processingDialog;
    private boolean pendingPlay = false;
    AnimationDrawable playAnim;
    private TextView volumeHint;
    private TextView bgmSetTitle;
    private TextView bgmVolTitle;
    private CheckBox bgmVolCheck;
    private CheckBox bgmPlayEndCheck;
    LinearLayout secondMusicLayout;
    boolean running = false;
    boolean mixUpToDate = false;
    boolean mixing = false;
    private Thread playbackThread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts_settings;
    }

    /**
     * Started for result with request code 1000. The TTS data is required, and initViews finishes
     * immediately without it.
     */
    public static void launch(Activity activity, MusicInfo ttsData) {
        try {
            Intent intent = new Intent(activity, TTsSettingsActivity2.class);
            intent.putExtra(EXTRA_TTS_DATA, ttsData);
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchWithBgm(Activity activity, MusicInfo ttsData, DownloadTask bgm, boolean addBgm) {
        try {
            Intent intent = new Intent(activity, TTsSettingsActivity2.class);
            intent.putExtra(EXTRA_TTS_DATA, ttsData);
            intent.putExtra(EXTRA_BGM, bgm);
            intent.putExtra(EXTRA_ADD_BGM, addBgm);
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);
        Intent intent = getIntent();
        ttsData = (MusicInfo) intent.getSerializableExtra(EXTRA_TTS_DATA);
        startTime = intent.getFloatExtra("start", 0f);
        endTime = intent.getFloatExtra("end", 0f);
        if (ttsData == null) {
            finish();
            return;
        }

        musicEnabled = AppSettings.getInstance(this).isMusicEnabled();
        chargeThreshold = ConfigManager.getInstance(TTsSettingsActivity2.this).getChargeThreshold();
        musicStatusLayout = ((RelativeLayout) findViewById(R.id.m_music_status_rl));
        musicStatusIcon = ((ImageView) findViewById(R.id.m_music_status_iv));
        musicChooseLayout = ((RelativeLayout) findViewById(R.id.ttssettings_musicchoose_layout));
        musicLine = (findViewById(R.id.m_music_line));
        musicChooseLayout.setOnClickListener(this);
        musicStatusLayout.setOnClickListener(this);
        killsText = ((TextView) findViewById(R.id.m_kills_tv));

        loopLayout = ((RelativeLayout) findViewById(R.id.m_loop_rl));
        loopLine = (findViewById(R.id.m_loop_line));
        loopNumLayout = ((RelativeLayout) findViewById(R.id.m_loop_num_rl));
        loopTimesText = ((TextView) findViewById(R.id.textLoop_times));
        loopPlusBtn = ((ImageView) findViewById(R.id.text_loop_time_plus));
        loopMinusBtn = ((ImageView) findViewById(R.id.text_loop_time_minus));
        loopNumLine = (findViewById(R.id.m_loop_num_line));


        loopIntervalLayout = ((RelativeLayout) findViewById(R.id.m_loop_invl_rl));
        loopInvlLine = (findViewById(R.id.m_loop_invl_line));

        intervalText = ((TextView) findViewById(R.id.text_intvl_dur));
        intervalPlusBtn = ((ImageView) findViewById(R.id.text_intvl_time_plus));
        intervalMinusBtn = ((ImageView) findViewById(R.id.text_intvl_time_minus));


        offsetTitle = ((TextView) findViewById(R.id.text_offset_title));
        offsetText = ((TextView) findViewById(R.id.text_offset_dur));
        offsetPlusBtn = ((ImageView) findViewById(R.id.text_offset_time_plus));
        offsetMinusBtn = ((ImageView) findViewById(R.id.text_offset_time_minus));

        bgmDurTitle = ((TextView) findViewById(R.id.bgm_dur_title));
        bgmDurRow = (findViewById(R.id.bgm_dur));
        bgmDurValue = ((TextView) findViewById(R.id.bgm_dur_dur));
        bgmDurPlusBtn = ((ImageView) findViewById(R.id.bgm_dur_time_plus));
        bgmDurMinusBtn = ((ImageView) findViewById(R.id.bgm_dur_time_minus));

        secondMusicLayout = ((LinearLayout) findViewById(R.id.m_second_music_ll));
        voiceLayout = ((RelativeLayout) findViewById(R.id.m_voice_rl));
        voiceLine = (findViewById(R.id.m_voice_line));
        bgMusicLayout = ((LinearLayout) findViewById(R.id.m_bg_music_ll));
        bgMusicLine = (findViewById(R.id.m_bg_music_line));

        bgmSetTitle = ((TextView) findViewById(R.id.bgm_set_title));
        bgmVolTitle = ((TextView) findViewById(R.id.bgm_vol__set_title));

        bgMusicTitle = ((TextView) findViewById(R.id.ttssettings_bgmusic_title));
        bgMusicTitle.setText(AppSettings.getInstance(this).getBackgroundMusicName());


        titleText = ((TextView) findViewById(R.id.m_title_tv));
        titleText.setText("添加背景音乐");
        killsText.setOnClickListener(this);
        bgmPlayEndCheck = ((CheckBox) findViewById(R.id.bgm_play_end_btn));
        // Loop-to-end hides the loop count and tail length, because both are then derived from the
        // music length. Turning it off resets to one loop. Unless times were passed in, the start
        // delay returns to 2 and the tail is read back from its label.
        bgmPlayEndCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                playBgmToEnd = b;
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                if (!b) {
                    loopNumLayout.setVisibility(View.VISIBLE);
                    bgmDurRow.setVisibility(View.VISIBLE);
                    loopCount = 1;
                    loopTimesText.setText("1");
                    if (loopCount > 1) {
                        loopIntervalLayout.setVisibility(View.VISIBLE);
                        loopInvlLine.setVisibility(View.VISIBLE);
                    } else {
                        loopIntervalLayout.setVisibility(View.GONE);
                        loopInvlLine.setVisibility(View.GONE);
                    }
                } else {
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                    loopInvlLine.setVisibility(View.VISIBLE);
                    loopNumLayout.setVisibility(View.GONE);
                    bgmDurRow.setVisibility(View.GONE);
                }
                if (!(startTime > 0.0f) && !(endTime > 0.0f)) {
                    startDelay = 2;
                    offsetText.setText("" + startDelay);
                    offsetTitle.setText(getString(R.string.tts_play_delay, startDelay));
                    endDelay = Integer.parseInt(bgmDurValue.getText().toString());
                }else {
                    normalizeOffsets();
                }
            }
        });

        ((TextView) findViewById(R.id.btts_volume_title)).setText(R.string.tts_volume);
        bgmVolCheck = (CheckBox) findViewById(R.id.bgm_vol_check);
        bgmVolCheck.setChecked(bgmVolumeEnabled);
        bgmVolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bgmVolumeEnabled = b;
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
            }
        });
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        volumeHint = ((TextView) findViewById(R.id.tts_volume_hint));
        playButton = ((TextView) findViewById(R.id.play_btn));
        playButton.setOnClickListener(this);
        playAnim = ((AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim));

        playPauseBtn = ((ImageView) findViewById(R.id.play_pb_btn));
        playPauseBtn.setOnClickListener(this);
        durSeekBar = ((SeekBar) findViewById(R.id.dur_bar));
        durSeekBar.setOnSeekBarChangeListener(this);

        playDurText = ((TextView) findViewById(R.id.play_dur));
        totalDurText = ((TextView) findViewById(R.id.total_dur));

        musicVolumeView = (VolumeView) findViewById(R.id.m_music_view);
        musicVolumeView.setType("music");
        musicVolumeView.setEnbleTouch("able");
        musicVolumeView.setProgressListener(this);
        textVolumeView = (VolumeView) findViewById(R.id.m_text_view);
        textVolumeView.setType("text");
        textVolumeView.setEnbleTouch("able");
        textVolumeView.setProgressListener(this);
        loopPlusBtn.setOnClickListener(this);
        loopMinusBtn.setOnClickListener(this);
        intervalPlusBtn.setOnClickListener(this);
        intervalMinusBtn.setOnClickListener(this);
        offsetPlusBtn.setOnClickListener(this);
        offsetMinusBtn.setOnClickListener(this);
        bgmDurPlusBtn.setOnClickListener(this);
        bgmDurMinusBtn.setOnClickListener(this);

        initState();


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    private TextView playButton;

    /**
     * New record and file tags are created on every open. mixPath is built from fileTag, so each
     * session writes its own mix file.
     */
    private void initState() {

        String bgmName = AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName();

        ttsData.title = AppInfo.newRecordTag();
        ttsData.author = AppInfo.newFileTag();

        if (startTime > 0.0f || endTime > 0.0f) {
            normalizeOffsets();
        } else {
            startDelay = 2;
            endDelay = 2;
            intervalDur = 5;
        }
        // With no music chosen, unset delays drop to 0 and the music controls are hidden, since
        // there is nothing to play under the voice.
        if (StringUtils.isEmpty(bgmName)) {
            if(startTime==0.0f){
                startDelay = 0;
            }
            if(endTime==0.0f){
                endDelay = 0;
            }
            AppSettings.getInstance(TTsSettingsActivity2.this).setMusicEnabled(false);
            secondMusicLayout.setVisibility(View.GONE);
            bgMusicLayout.setVisibility(View.GONE);
            bgMusicLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            voiceLine.setVisibility(View.GONE);
        }else{
            AppSettings.getInstance(TTsSettingsActivity2.this).setMusicEnabled(true);
        }

        updateLabels();

        musicEnabled = AppSettings.getInstance(TTsSettingsActivity2.this).isMusicEnabled();
        if (musicEnabled) {
            loadBgMusic();
        }
        if (ttsData.genre == null) {
            ToastUtils.show(TTsSettingsActivity2.this, "合成异常，请先检查是否授予权限，然后重新合成!");
            finish();
            return;
        }

        // The byte length of the voice file is converted to milliseconds, then to whole seconds
        // for display.
        int totalSamples = WaveUtils.getDurationMs((int) new File(ttsData.genre).length(), 16, 16000);
        int durSec = totalSamples / 1000;
        totalDurText.setText(formatDuration(durSec));
        // Both volumes are reset to 1.0 on every open, so earlier slider settings do not carry
        // over.
        AppSettings.getInstance(TTsSettingsActivity2.this).setMusicVolume(1.0f);
        AppSettings.getInstance(TTsSettingsActivity2.this).setTextVolume(1.0f);
    }

    private void updateLabels() {
        intervalText.setText("" + intervalDur);
        offsetText.setText("" + startDelay);
        bgmDurValue.setText("" + endDelay);
        offsetTitle.setText(getString(R.string.tts_play_delay, startDelay));
        bgmDurTitle.setText(getString(R.string.bgm_continue_dur, "" + endDelay));
        bgmSetTitle.setText("文本循环至音乐结束");
        bgmVolTitle.setText(getString(R.string.bgm_vol_decrease));
    }


    private void mixAudio(final String inputPcm, final String ttsPcm, String totaltime, final String filterComplex, float volume, String outPcm) {
        new AudioTrimMixTask(inputPcm, ttsPcm, totaltime, filterComplex, volume, outPcm, new FfmpegUtils.ProgressCallback() {
            @Override
            public void onComplete(int returnCode, String out) {
                onMixFinished(returnCode, out);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {
                updateProgress();
            }
            return false;
        }

    });
    /**
     * Acts as a single play, pause and resume toggle. From idle, it prepares the file, starts
     * playback and begins polling progress every 200 ms. From paused, it resumes. From playing, it
     * pauses.
     */
    private void togglePlayback(String path) {

        File file = new File(path);
        if (AudioPlayer.isIdle()) {
            AudioPlayer.play(path, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AudioPlayer.start();
                    Message msg = uiHandler.obtainMessage(2);
                    uiHandler.sendMessageDelayed(msg, 200);
                    durSeekBar.setMax(AudioPlayer.getDuration());
                    totalDurText.setText(DiscountUtils.formatTime(AudioPlayer.getDuration()));
                    playPauseBtn.setImageResource(R.mipmap.icon_pause);
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioPlayer.stop();
                    updatePlayState(STATE_STOPPED);
                }
            });
        } else if (AudioPlayer.isPaused()) {
            AudioPlayer.resume();
            playPauseBtn.setImageResource(R.mipmap.icon_pause);
        } else {
            AudioPlayer.pause();
            updatePlayState(STATE_PAUSED);
        }
    }

    /**
     * Converts the UI settings into whole seconds. Fractional start and end times are truncated by
     * the int cast, which is why normalizeOffsets raises values between 0 and 1 up to 1. The mix
     * is skipped entirely when nothing needs adding or no background music name is set.
     */
    private void generateMix() {
        startOffset = (int) startTime + startDelay;
        totalOffset = (int) totalTime + intervalDur;
        endPosition = (int) endTime + endDelay;
        processingDialog = DialogUtils.showProgressDialog(this, "音频处理中，请稍候");
        // Each offset is passed to ensureDelayAudio before renderMix builds any ".delay" clip name
        // from it.
        AppUtils.ensureDelayAudio(startOffset);
        AppUtils.ensureDelayAudio(totalOffset);
        AppUtils.ensureDelayAudio(endPosition);
        try {
            // This is the no-mix path. mixPath is cleared, so the save step takes the duration
            // from the voice file instead.
            if ((bgMusic == null && loopCount == 1 && startOffset <= 0 && endPosition <= 0 && !playBgmToEnd && getMusicVolume() == 0)
                    || AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName().equals("")) {
                ttsData.coverUrl = null;
                if (pendingPlay) {
                    if (processingDialog != null) processingDialog.dismiss();
                    saveAndExit();
                } else {
                    mixUpToDate = true;
                    renderMix();
                }
            } else if (musicEnabled && ("mp3".equalsIgnoreCase(bgMusic.extension) || (StringUtils.isNotEmpty(this.bgMusic.localPath) && this.bgMusic.localPath.endsWith("mp3")))) {
                final String pcmPath = bgMusic.localPath + ".pcm";
                File decodeFile = new File(pcmPath);
                if (decodeFile.exists()) {
                    // 已解码过，直接渲染
                    if (playBgmToEnd) {
                        int voiceFileLength = (int) (new File(ttsData.genre).length());
                        int voiceSamCount = WaveUtils.getDurationMs(voiceFileLength, 16, 16000);
                        loopCount = AppUtils.calcSegmentCount(voiceSamCount, pcmPath, bgMusic != null ? bgMusic.flags : 0, startOffset, totalOffset, endPosition);
                    }
                    renderMix();
                } else {
                    // 需要解码MP3
                    FfmpegUtils.convertAudio(bgMusic.localPath, pcmPath, new FfmpegUtils.ProgressCallback() {
                        @Override
                        public void onComplete(int returnCode, String out) {
                            if (returnCode == 0) {
                                try {
                                    int voiceFileLength = (int) (new File(ttsData.genre).length());
                                    int voiceSamCount = WaveUtils.getDurationMs(voiceFileLength, 16, 16000);
                                    String bgmPath = bgMusic != null
                                            ? (!"mp3".equalsIgnoreCase(bgMusic.extension)
                                            && !(StringUtils.isNotEmpty(bgMusic.localPath) && bgMusic.localPath.endsWith("mp3")))
                                            ? bgMusic.localPath
                                            : bgMusic.localPath + ".pcm"
                                            : null;
                                    // Outside loop-to-end mode, the loop count set with the buttons
                                    // is kept, as on the cached-PCM path.
                                    if (playBgmToEnd) {
                                        loopCount = AppUtils.calcSegmentCount(voiceSamCount, bgmPath, bgMusic != null ? bgMusic.flags : 0, startOffset, totalOffset, endPosition);
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                renderMix();
                            } else {
                                if (processingDialog != null) processingDialog.dismiss();
                                playButton.setClickable(true);
                                playPauseBtn.setClickable(true);
                                ToastUtils.show(TTsSettingsActivity2.this, "背景音乐解码失败，请选择其他音乐。");
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                }
            } else {
                if (musicEnabled && playBgmToEnd) {
                    int voiceFileLength = (int) (new File(ttsData.genre).length());
                    int voiceSamCount = WaveUtils.getDurationMs(voiceFileLength, 16, 16000);
                    String bgmPath = bgMusic != null
                            ? (!"mp3".equalsIgnoreCase(bgMusic.extension)
                            && !(StringUtils.isNotEmpty(bgMusic.localPath) && bgMusic.localPath.endsWith("mp3")))
                            ? bgMusic.localPath
                            : bgMusic.localPath + ".pcm"
                            : null;
                    loopCount = AppUtils.calcSegmentCount(voiceSamCount, bgmPath, bgMusic != null ? bgMusic.flags : 0, startOffset, totalOffset, endPosition);
                }
                renderMix();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (processingDialog != null) processingDialog.dismiss();
            playButton.setClickable(true);
            playPauseBtn.setClickable(true);
            ToastUtils.show(this, "合成失败");
        }
    }

    /**
     * Shows the save dialog, then stores the record and opens the player. The cancelled flag
     * suppresses this when set. The activity finishes only after a successful save or payment; a
     * failed payment leaves the user on this screen.
     */
    private void saveAndExit() {
        if (cancelled) return;

        pendingPlay = false;

        DialogUtils.showSaveDialog(this, ttsData, new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                if (ttsData.localPath != null) {
                    new File(ttsData.localPath).deleteOnExit();
                }
                if (bgMusic != null && musicEnabled) {
                    ttsData.shareUrl = bgMusic.name;
                }

                int voiceFileLength = (int) (new File(ttsData.genre).length());
                int voiceSamCount = WaveUtils.getDurationMs(voiceFileLength, 16, 16000);
                // Duration is taken from the mix when one exists, otherwise from the voice file.
                // Both are treated as milliseconds.
                if (ttsData.coverUrl != null) {
                    int mixFileLength = (int) (new File(ttsData.coverUrl).length());
                    int mixSamCount = WaveUtils.getDurationMs(mixFileLength, 16, 16000);
                    ttsData.durationMs = mixSamCount;
                } else {
                    ttsData.durationMs = voiceSamCount;
                }

                if (ttsData.artist != null) {
                    // "|&|" marks segment boundaries. They are removed when counting characters
                    // and replaced with "。" in the lyric text.
                    ttsData.fileSize = ttsData.artist.replaceAll("\\|&\\|", "").length();
                    String visualStr = ttsData.artist.replaceAll("\\|&\\|", "。");
                    LyricWriter.writeScrollingLyrics(ttsData.localPath, loopCount, startOffset, totalOffset, visualStr, voiceSamCount);
                }

                // Text longer than chargeThreshold costs coins unless it is already paid. The
                // price is the first entry returned for the first anchor id in the ';'-separated
                // list.
                if (ttsData.fileSize > chargeThreshold && !ttsData.favorite) {
                    final int[] prices = AnchorManager.instance().getAnchorPriceById(ttsData.remotePath.split(";")[0], ttsData.fileSize);
                    final int price = prices[0];
                    ttsData.artist.replaceAll("\\|&\\|", "。");
                    String item;
                    // The purchase label is at most 19 characters of text, normalized and then cut
                    // to 9 characters if still longer than 10. Short texts are normalized whole.
                    if (ttsData.artist.length() > 20) {
                        item = ttsData.artist.substring(0, 19);
                        item = StringUtils.normalize(item);
                        if (item.length() > 10) {
                            item = item.substring(0, 9);
                        }
                    } else {
                        item = StringUtils.normalize(ttsData.artist);
                    }
                    item = item.replaceAll("\\|&\\|", "，");
                    CoinConsumer coin = CoinConsumer.getInstance(TTsSettingsActivity2.this);
                    coin.consume(ttsData, price, item, CoinConsumer.TYPE_1, new PayCallback() {
                        @Override
                        public void onSuccess() {
                            ttsData.favorite = true;
                            ttsData.bitrate = price;
                            ChargeManager manager = ChargeManager.getInstance(TTsSettingsActivity2.this);
                            manager.applyChargeState(ttsData);
                            TtsDataManager.getInstance(TTsSettingsActivity2.this).insert(ttsData);
                            MusicPlayerActivity2.start(TTsSettingsActivity2.this, ttsData);
                            // Clearing discardTempFiles keeps the voice, lyric and mix files,
                            // which the saved record points to, from being deleted in onDestroy.
                            discardTempFiles = false;
                            finish();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    ChargeManager manager = ChargeManager.getInstance(TTsSettingsActivity2.this);
                    manager.applyChargeState(ttsData);
                    TtsDataManager.getInstance(TTsSettingsActivity2.this).insert(ttsData);
                    MusicPlayerActivity2.start(TTsSettingsActivity2.this, ttsData);
                    discardTempFiles = false;
                    finish();
                }
            }

            @Override
            public void onCancel() {
                playButton.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                discardTempFiles = false;
                finish();
                break;
            case R.id.text_offset_time_plus:
                if (startDelay == 0) {
                    offsetMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                startDelay++;
                offsetText.setText("" + startDelay);
                offsetTitle.setText(getString(R.string.tts_play_delay, startDelay));
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.text_offset_time_minus:
                if (startDelay > 0) {
                    startDelay--;
                    if (startDelay == 0) {
                        offsetMinusBtn.setImageResource(R.drawable.minus_sel);
                    }
                }
                offsetTitle.setText(getString(R.string.tts_play_delay, startDelay));
                offsetText.setText("" + startDelay);
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.text_loop_time_plus:
                if (loopCount == 1) {
                    loopMinusBtn.setImageResource(R.drawable.minus_nor);
                }
                loopCount++;
                if (loopCount > 1) {
                    loopMinusBtn.setImageResource(R.drawable.minus_sel);
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                    loopInvlLine.setVisibility(View.VISIBLE);
                }
                // The loop count is capped at 10.
                if (loopCount >= 10) loopCount = 10;
                loopTimesText.setText("" + loopCount);
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.text_loop_time_minus:
                if (loopCount > 1) {
                    loopCount--;
                    if (loopCount == 1) {
                        loopMinusBtn.setImageResource(R.drawable.minus_nor);
                        loopIntervalLayout.setVisibility(View.GONE);
                        loopInvlLine.setVisibility(View.GONE);
                    }
                }
                loopTimesText.setText("" + loopCount);
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.text_intvl_time_plus:
                if (intervalDur == 0) {
                    intervalMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                intervalDur++;
                intervalText.setText("" + intervalDur);
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.text_intvl_time_minus:
                if (intervalDur > 0) {
                    intervalDur--;
                    if (intervalDur == 0) {
                        intervalMinusBtn.setImageResource(R.drawable.minus_sel);
                    }
                }
                intervalText.setText("" + intervalDur);
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.bgm_dur_time_plus:
                // The tail length is fixed while looping to the end, so these buttons do nothing
                // then.
                if (playBgmToEnd) return;
                if (endDelay == 0) {
                    bgmDurMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                endDelay++;
                bgmDurValue.setText("" + endDelay);
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, "" + endDelay));
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.bgm_dur_time_minus:
                if (playBgmToEnd) return;
                if (endDelay > 0) {
                    endDelay--;
                    if (endDelay == 0) {
                        bgmDurMinusBtn.setImageResource(R.drawable.minus_sel);
                    }
                }
                bgmDurValue.setText("" + endDelay);
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, "" + endDelay));
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                break;
            case R.id.ttssettings_musicchoose_layout:
                mixUpToDate = false;
                updatePlayState(STATE_STOPPED);
                startActivity(new Intent(this, SelectMusicActivity.class));
                break;
            case R.id.m_music_status_rl:
                if (musicEnabled) {
                    musicEnabled = false;
                    musicStatusIcon.setImageResource(R.mipmap.icon_unchoice);
                    musicChooseLayout.setVisibility(View.GONE);
                    bgMusic = null;
                } else {
                    musicEnabled = true;
                    musicStatusIcon.setImageResource(R.mipmap.icon_choice);
                    musicChooseLayout.setVisibility(View.VISIBLE);
                    loadBgMusic();
                }
                applyMusicToggle();
                break;
            case R.id.play_pb_btn:
                // An out-of-date mix is rendered first, and the button stays disabled until
                // onMixFinished. Otherwise the existing mix.mp3 is toggled.
                if (!mixUpToDate) {
                    playPauseBtn.setClickable(false);
                    pendingPlay = false;
                    generateMix();
                } else {
                    if (musicEnabled && !AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName().equals("")) {
                        togglePlayback(StoragePaths.getMusicDir() + "mix.mp3");
                    } else {
                        togglePlayback(StoragePaths.getMusicDir() + "mix.mp3");
                    }
                }
                break;
            case R.id.play_btn:
                cancelled = false;
                playButton.setClickable(false);
                // Paid music that is still locked opens the unlock dialog and stops the save here.
                if (!checkMusicUnlocked(bgMusic)) {
                    playButton.setClickable(true);
                    return;
                }
                // Reuses the current mix only if its file still exists. Otherwise a mix is
                // generated with pendingPlay set, so it saves when done.
                if (mixUpToDate && StringUtils.isNotEmpty(ttsData.coverUrl) && new File(ttsData.coverUrl).exists()) {
                    saveAndExit();
                } else {
                    pendingPlay = true;
                    generateMix();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        AudioPlayer.stop();
        if (processingDialog != null) processingDialog.dismiss();
        // Stops the 200 ms progress polling, which would otherwise keep re-posting after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        // Temp files are removed only while discardTempFiles is set. Both the back button and a
        // completed save clear it.
        if (discardTempFiles && ttsData != null) {
            if (StringUtils.isNotEmpty(ttsData.localPath)) {
                File f = new File(ttsData.localPath);
                if (f.exists()) f.delete();
            }
            if (StringUtils.isNotEmpty(ttsData.genre)) {
                File f = new File(ttsData.genre);
                if (f.exists()) f.delete();
            }
            if (StringUtils.isNotEmpty(ttsData.coverUrl)) {
                File f = new File(ttsData.coverUrl);
                if (f.exists()) f.delete();
            }
        }
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        String flag = message.action;
        // "music" is sent after a new choice. An empty name turns music off; otherwise the track
        // is reloaded. Either way the mix must be redone.
        if (flag.equals("music")) {
            if (AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName().equals("")) {
                musicEnabled = false;

                AppSettings.getInstance(TTsSettingsActivity2.this).setMusicEnabled(false);
                bgMusicTitle.setText("");
            } else {
                musicEnabled = true;
                bgMusicTitle.setText(AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName());
                loadBgMusic();
            }
            mixUpToDate = false;
            updatePlayState(STATE_STOPPED);
        } else if (flag.equals("no_selete_music")) {
            applyMusicToggle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicEnabled = AppSettings.getInstance(TTsSettingsActivity2.this).isMusicEnabled();
        if (musicEnabled) {
            musicStatusIcon.setImageResource(R.mipmap.icon_choice);
            musicChooseLayout.setVisibility(View.VISIBLE);
        } else {
            musicStatusIcon.setImageResource(R.mipmap.icon_unchoice);
            musicChooseLayout.setVisibility(View.GONE);
        }
        applyMusicToggle();
    }

    /**
     * Music on means a 2 s default lead-in unless a start time was given, and no extra tail if an
     * end time was given. Music off zeroes any delays not set from times and forces one loop,
     * since looping is only offered with music.
     */
    private void applyMusicToggle() {
        if (musicEnabled) {
            if (startTime == 0.0f) {
                startDelay = 2;
                offsetText.setText("" + startDelay);
                offsetTitle.setText(getString(R.string.tts_play_delay, startDelay));
            }
            if (endTime > 0.0f) {
                endDelay = 0;
                bgmDurValue.setText("" + endDelay);
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, "" + endDelay));
            }
            secondMusicLayout.setVisibility(View.VISIBLE);
            bgMusicLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceLine.setVisibility(View.VISIBLE);
            bgmVolCheck.setChecked(true);
            musicVolumeView.setEnbleTouch("able");
        } else {
            if (startTime == 0.0f) {
                startDelay = 0;
                offsetText.setText("" + startDelay);
                offsetTitle.setText(getString(R.string.tts_play_delay, startDelay));
            }
            if (endTime == 0.0f) {
                endDelay = 0;
                bgmDurValue.setText("" + endDelay);
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, "" + endDelay));
            }
            loopCount = 1;
            secondMusicLayout.setVisibility(View.GONE);
            bgmVolCheck.setChecked(false);
            bgMusicLayout.setVisibility(View.GONE);
            bgMusicLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            voiceLine.setVisibility(View.GONE);
            musicVolumeView.setEnbleTouch("enable");
        }
    }

    // 拼接延时片段与文本音频，再与背景音乐（或静音）混合
    private void renderMix() {
        // Music is scaled by 0.65 and text by 2.8 before mixing; mixAudio receives the scaled
        // text volume as its volume.
        double musicVolume = getMusicVolume();
        musicVolume = musicVolume * 0.65;
        float scaledMusicVolume = (float) musicVolume;

        double textVolume = getTextVolume();
        textVolume = textVolume * 2.8;

        float scaledTextVolume = (float) (textVolume);
        ttsData.coverUrl = String.format("%s%smix.pcm", StoragePaths.getMixDir(), ttsData.author);
        String path = null;
        if (this.bgMusic != null) {
            // The custom music setting is stored as "name;path". If the selected music is that
            // custom entry, its stored path wins over bgMusic.localPath.
            String file = AppSettings.getInstance(TTsSettingsActivity2.this).getCustomMusic();
            String[] files = file.split(";");
            if (files[0].equals(bgMusic.name)) {
                path = files[1];
            } else {
                if ("mp3".equalsIgnoreCase(bgMusic.extension) || (StringUtils.isNotEmpty(bgMusic.localPath) && bgMusic.localPath.endsWith("mp3"))) {
                    path = bgMusic.localPath;
                } else {
                    path = bgMusic.localPath;
                }
            }
        }
        // A missing path, or the built-in wav, falls back to diamond.mp3. When needed, that file
        // is created from the raw resource and converted, so later steps always see an mp3 path.
        if (StringUtils.isEmpty(path) || path.contains("diamond.wav")) {
            path = StoragePaths.getMusicDir() + "diamond.mp3";
            if (!new File(path).exists()) {
                if (!new File(StoragePaths.getMusicDir() + "diamond.wav").exists()) {
                    FileUtils.copyRaw(TTsSettingsActivity2.this, R.raw.diamond, "diamond.wav", StoragePaths.getMusicDir());
                }
                FfmpegUtils.convertToMp3(StoragePaths.getMusicDir() + "diamond.wav", StoragePaths.getMusicDir() + "diamond.mp3", null);
            }
        }
        // Paths tagged with a format in parentheses are decoded and then re-encoded in place
        // before the mp3 conversion below.
        if (path.contains("(flac)") || path.contains("(wav)") || path.contains("(aac)")
                || path.contains("(wma)") || path.contains("(m4a)") || path.contains("(ogg)")) {
            FfmpegUtils.convertAudio(path, StoragePaths.getMusicDir() + "tmp.pcm", null);
            FfmpegUtils.encodePcm(StoragePaths.getMusicDir() + "tmp.pcm", path, null);
        }
        // Every other source is converted to a sibling "<path>.mp3". An existing conversion is
        // reused, so each file is converted only once.
        if (!path.endsWith("mp3")) {
            File file1 = new File(path + ".mp3");
            if (file1.exists()) {
                path += ".mp3";
            } else {
                FfmpegUtils.convertToMp3(path, path + ".mp3", null);
                path += ".mp3";
            }
        }
        long mlength = AudioPlayer.getFileDuration(path) / 1000;
        // The voice PCM is encoded to content.mp3. This file is the unit that gets repeated for
        // each loop.
        FfmpegUtils.encodePcm(ttsData.genre, StoragePaths.getMusicDir() + "content.mp3", null);
        // When looping to the end, loopCount is recalculated from real file durations here. This
        // overrides the estimate made in generateMix.
        if (playBgmToEnd) {
            try {
                long contentLength = AudioPlayer.getFileDuration(StoragePaths.getMusicDir() + "content.mp3");
                long pathLength = AudioPlayer.getFileDuration(path);
                loopCount = AppUtils.calcSegmentsFloat(contentLength, pathLength, bgMusic == null ? 0 : bgMusic.flags, startOffset, totalOffset, endPosition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        long ttsLength = AudioPlayer.getFileDuration(StoragePaths.getMusicDir() + "content.mp3") / 1000;
        long totalLength = 0;
        String arr = "";
        // This is an ffmpeg volume expression of the form 'if(between(t,a,b)+between(...), v1,
        // v2)'. The commas inside are escaped with backslashes so the filter parser keeps the
        // whole expression as one argument. The bare prefix "'if(" is exactly 4 characters long,
        // so the later checks "length() <= 4" mean no between() term has been added yet.
        String playStr = "'if(";
        if (musicEnabled && scaledMusicVolume > 0 && !AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName().equals("")) {
            long lastEnd = 0;
            if (startOffset > 0) {
                totalLength += startOffset;
                // Delay clips are named by seconds × 10, so a 2 s lead-in uses ".delay/20.mp3".
                // ensureDelayAudio has already been called for this value in generateMix.
                arr = StoragePaths.getRootDir() + ".delay/" + (startOffset * 10) + ".mp3";
                playStr = "'if(between(t\\,0\\," + totalLength + "\\)";
                lastEnd = totalLength;
            }
            // Builds the playlist of voice clips and silence clips, joined by '|', together with
            // the time windows in which music plays at full volume. Example: startOffset 2,
            // ttsLength 10, loopCount 2, totalOffset 5 and endPosition 2 give the windows 0–2
            // (lead-in), 13–18 (gap between loops) and 28–30 (tail). Every other second is ducked.
            for (int i = 0; i < loopCount; i++) {
                if (i == loopCount - 1) {
                    if (StringUtils.isEmpty(arr)) {
                        arr = StoragePaths.getMusicDir() + "content.mp3";
                    } else {
                        arr += "|" + StoragePaths.getMusicDir() + "content.mp3";
                    }
                    totalLength = lastEnd + ttsLength;
                } else {
                    if (totalOffset > 0) {
                        arr = (StringUtils.isEmpty(arr) ? "" : arr + "|") + StoragePaths.getMusicDir() + "content.mp3" + "|" + StoragePaths.getRootDir() + ".delay/" + (totalOffset * 10) + ".mp3";
                        // The next window starts one second after the voice ends. totalLength then
                        // advances past the gap, so the following loop and the tail start from
                        // here.
                        long startpos = totalLength + ttsLength + 1;
                        totalLength = totalOffset + startpos;
                        playStr += (playStr.length() <= 4 ? "" : "+") + "between(t\\," + startpos + "\\," + totalLength + "\\)";
                        lastEnd = totalLength;
                    } else {
                        arr = (StringUtils.isEmpty(arr) ? "" : arr + "|") + StoragePaths.getMusicDir() + "content.mp3";
                        totalLength += ttsLength;
                        lastEnd = totalLength;
                    }
                }
            }
            if (endPosition > 0) {
                arr += "|" + StoragePaths.getRootDir() + ".delay/" + (endPosition * 10) + ".mp3";
                long endpos = totalLength + endPosition;
                playStr += (playStr.length() <= 4 ? "" : "+") + "between(t\\," + totalLength + "\\," + endpos + "\\)";
            }

            FfmpegUtils.concat(arr, StoragePaths.getMusicDir() + "combine.mp3", null);
            long ttss = AudioPlayer.getFileDuration(StoragePaths.getMusicDir() + "combine.mp3") / 1000;
            String fStr = "";
            if (bgmVolumeEnabled) {
                // When ducking is on, music outside the windows plays at 0.28 × scaledMusicVolume,
                // formatted to two decimals. For example, a volume of 0.65 becomes 0.18. When
                // ducking is off, both branches use the same level, so the music is flat.
                fStr = "\\," + scaledMusicVolume + "\\," + AppUtils.formatNumber("#.##", "" + scaledMusicVolume * 0.28) + ")'";
            } else {
                fStr = "\\," + scaledMusicVolume + "\\," + scaledMusicVolume + ")'";
            }
            if (playStr.length() > 4) {
                playStr += fStr;
            } else {
                // With no lead-in, gap or tail, a single window spanning the whole combined clip
                // is used. In that case the music is never ducked.
                playStr = "'if(between(t\\,0\\," + ttss + "\\)";
                playStr += fStr;
            }
            totalLength = ttss;
            arr = "";
            // If the combined voice is longer than the music, the music is repeated ceil(total /
            // music) times before mixing. For example, 70 s of voice over a 30 s track needs 3
            // copies. The mix length string is "00:" followed by seconds.
            if (totalLength > mlength) {
                String strlength = "00:" + totalLength;
                int wend = (int) (totalLength / mlength);
                if (totalLength % mlength > 0) wend++;
                for (int i = 0; i < wend; i++) {
                    if (StringUtils.isEmpty(arr)) {
                        arr = path;
                    } else {
                        arr += "|" + path;
                    }
                }
                FfmpegUtils.concat(arr, StoragePaths.getMusicDir() + "bgmusic.mp3", null);
                mixAudio(StoragePaths.getMusicDir() + "bgmusic.mp3", StoragePaths.getMusicDir() + "combine.mp3", strlength, playStr, scaledTextVolume, StoragePaths.getMusicDir() + "mix.mp3");
            } else {
                String strlength = "00:" + totalLength;
                // When looping to the end of the music, the output is cut at the music's length
                // instead of the voice length.
                if (playBgmToEnd) strlength = "00:" + mlength;
                mixAudio(path, StoragePaths.getMusicDir() + "combine.mp3", strlength, playStr, scaledTextVolume, StoragePaths.getMusicDir() + "mix.mp3");
            }
        } else {
            if (startOffset > 0) {
                totalLength += startOffset;
                arr = StoragePaths.getRootDir() + ".delay/" + (startOffset * 10) + ".mp3";
                playStr = "'if(between(t\\,0\\," + totalLength + "\\)";
            }
            if (StringUtils.isEmpty(arr)) {
                arr = StoragePaths.getMusicDir() + "content.mp3";
            } else {
                arr += "|" + StoragePaths.getMusicDir() + "content.mp3";
            }
            if (endPosition > 0) {
                arr += "|" + StoragePaths.getRootDir() + ".delay/" + (endPosition * 10) + ".mp3";
                // The tail window is measured from 0 through the lead-in, the voice and the tail.
                // This way the whole span sits inside a single between() term.
                long endpos = startOffset + AudioPlayer.getFileDuration(StoragePaths.getMusicDir() + "content.mp3") / 1000 + endPosition;
                playStr += (playStr.length() <= 4 ? "" : "+") + "between(t\\," + 0 + "\\," + endpos + "\\)";
            }
            FfmpegUtils.concat(arr, StoragePaths.getMusicDir() + "combine.mp3", null);
            totalLength = AudioPlayer.getFileDuration(StoragePaths.getMusicDir() + "combine.mp3") / 1000;
            String fStr = "\\," + scaledMusicVolume + "\\," + scaledMusicVolume + ")'";
            if (playStr.length() > 4) {
                playStr += fStr;
            } else {
                playStr = "'if(between(t\\,0\\," + totalLength + "\\)" + fStr;
            }
            // Without music, the voice is mixed over silence. One 600 (60 s) delay clip is used
            // per whole minute of voice. Under a minute, a single clip is enough. For example, 130
            // s gives min = 2, so two clips are used.
            String strlength = DiscountUtils.formatTime((int) totalLength * 1000);
            int min = (int) (totalLength / 60);
            arr = "";
            if (min > 0) {
                for (int i = 0; i < min; i++) {
                    if (StringUtils.isEmpty(arr)) {
                        arr = StoragePaths.getRootDir() + ".delay/" + (600) + ".mp3";
                    } else {
                        arr += "|" + StoragePaths.getRootDir() + ".delay/" + (600) + ".mp3";
                    }
                }
                FfmpegUtils.concat(arr, StoragePaths.getMusicDir() + "bgmusic.mp3", null);
                mixAudio(StoragePaths.getMusicDir() + "bgmusic.mp3", StoragePaths.getMusicDir() + "combine.mp3", strlength, playStr, scaledTextVolume, StoragePaths.getMusicDir() + "mix.mp3");
            } else {
                mixAudio(StoragePaths.getRootDir() + ".delay/600.mp3", StoragePaths.getMusicDir() + "combine.mp3", strlength, playStr, scaledTextVolume, StoragePaths.getMusicDir() + "mix.mp3");
            }
        }

    }

    /**
     * Always re-enables the buttons and closes the loading dialog, even on failure. The mp3 mix is
     * decoded into ttsData.coverUrl so the saved record holds PCM. If a save was requested it
     * continues to saveAndExit; otherwise it marks the mix current and plays it.
     */
    private void onMixFinished(int returnCode, String out) {

        playButton.setClickable(true);
        if (processingDialog != null) processingDialog.dismiss();
        mixing = false;
        playPauseBtn.setClickable(true);
        FfmpegUtils.convertAudio(StoragePaths.getMusicDir() + "mix.mp3", ttsData.coverUrl, null);
        if (returnCode == 0) {
            if (pendingPlay) {
                if (bgMusic != null) {
                    ttsData.shareUrl = bgMusic.name;
                }
                saveAndExit();
            } else {
                mixUpToDate = true;
                updatePlayState(STATE_PLAYING);
                togglePlayback(StoragePaths.getMusicDir() + "mix.mp3");
            }
        } else {
            Analytics.logEvent(TTsSettingsActivity2.this, "sysc_text", "sysc_text: " + ttsData.artist);
            Analytics.logEvent(TTsSettingsActivity2.this, "sysc_fail", "sysc_fail: returnCode==" + returnCode + ";;;commandOutput==" + out);
            ToastUtils.show(this, "合成失败");
        }
    }


    /**
     * Maps STATE_PLAYING (0), STATE_PAUSED (1) and STATE_STOPPED (2) onto the player UI. Stop also
     * halts AudioPlayer and shows the raw voice length again, because any edited setting makes the
     * old mix invalid. The seek bar is reset to 0 after every case, so a pause also rewinds the
     * visible progress.
     */
    final void updatePlayState(int state) {

        switch (state) {
            case 0:
                playDurText.setText(formatDuration(0));
                totalDurText.setText(DiscountUtils.formatTime(AudioPlayer.getDuration()));
                durSeekBar.setProgress(0);
                durSeekBar.setMax(AudioPlayer.getDuration());
                playPauseBtn.setImageResource(R.mipmap.icon_pause);
                break;
            case 1:
                playPauseBtn.setImageResource(R.mipmap.icon_play);
                break;
            case 2:
                AudioPlayer.stop();
                playDurText.setText("00:00");
                int duration = WaveUtils.getDurationMs((int) new File(ttsData.genre).length(), 16, 16000);

                int durSec = duration / 1000;
                totalDurText.setText(formatDuration(durSec));
                durSeekBar.setProgress(0);
                playPauseBtn.setImageResource(R.mipmap.icon_play);
                break;
        }
        durSeekBar.setProgress(0);
    }

    /**
     * Re-posts itself every 200 ms while the player is not idle. The loop ends on its own once
     * playback stops.
     */
    private void updateProgress() {
        if (!AudioPlayer.isIdle()) {
            playDurText.setText(formatDuration(AudioPlayer.getPosition() / 1000));
            totalDurText.setText(DiscountUtils.formatTime(AudioPlayer.getDuration()));
            durSeekBar.setProgress(AudioPlayer.getPosition());
        } else {
            return;
        }
        Message msg = uiHandler.obtainMessage(2);
        uiHandler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking pauses playback first. The position comes from the seek bar, whose max was set
        // to the player duration in milliseconds.
        if (seekBar == durSeekBar && !AudioPlayer.isIdle()) {
            AudioPlayer.pause();
            AudioPlayer.seekTo(durSeekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged2(String type, int progressInt) {
        volumeHint.setVisibility(View.VISIBLE);
        // The slider value is stored divided by 10 and shown multiplied by 10 as a percentage. For
        // example, 15 is stored as 1.5 and shown as 150%. Values above 10 add a quality warning,
        // and from 200 upward the label stays at 2000%.
        if (type.equals("music")) {
            if (progressInt <= 10) {
                volumeHint.setText(String.format(getString(R.string.music_volume_size), progressInt * 10));
            } else if (progressInt < 200) {
                volumeHint.setText(Html.fromHtml("音乐音量" + progressInt*10
                        + "% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            } else {
                volumeHint.setText(Html.fromHtml("音乐音量2000% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            }

            AppSettings.getInstance(TTsSettingsActivity2.this).setMusicVolume((float) progressInt / 10);
        } else {
            if (progressInt <= 10) {
                volumeHint.setText(String.format(getString(R.string.text_volume_size), progressInt * 10));
            } else if (progressInt < 200) {
                volumeHint.setText(Html.fromHtml("文本音量" + progressInt*10
                        + "% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            } else {
                volumeHint.setText(Html.fromHtml("文本音量2000% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            }

            AppSettings.getInstance(TTsSettingsActivity2.this).setTextVolume((float) progressInt / 10);
        }
    }

    @Override
    public void onRelease() {
        volumeHint.setVisibility(View.GONE);
        // Any volume change makes the current mix stale.
        mixUpToDate = false;
        updatePlayState(STATE_STOPPED);
    }

    private String formatProgress(int currentMs, int totalMs) {
        String cs = formatDuration(currentMs / 1000);
        String ts = formatDuration(totalMs / 1000);
        return cs + "/" + ts;
    }

    /**
     * Seconds become the du_format string. Under an hour, the first three characters, the hour
     * field, are cut. For example, 3725 gives 01:02:05 and 125 gives 02:05.
     */
    private String formatDuration(int duration) {
        int ss = duration % 60;
        int min = duration / 60;
        int hh = min / 60;
        int mm = min - hh * 60;
        String s = ss < 10 ? "0" + ss : String.valueOf(ss);
        String m = mm < 10 ? "0" + mm : String.valueOf(mm);
        String h = hh < 10 ? "0" + hh : String.valueOf(hh);
        String durationStr = String.format(MyApplication.getInstance().getString(R.string.du_format), h, m, s);
        if (duration < 3600) durationStr = durationStr.substring(3);
        return durationStr;
    }

    /**
     * Explicit start and end times replace the default delays. Values between 0 and 1 become 1 so
     * the int cast does not drop them; for example, 0.4 becomes 1. With no explicit times, the
     * defaults are a 2 s start, 2 s end and 5 s interval. The start delay then depends on whether
     * music is on.
     */
    private void normalizeOffsets() {
        if (startTime > 0.0f || endTime > 0.0f) {
            if (0 < startTime && startTime < 1) startTime = 1;
            if (0 < endTime && endTime < 1) endTime = 1;
            totalTime = startTime + endTime;
            intervalDur = 0;
            if (startTime > 0) startDelay = 0;
            if (endTime > 0) endDelay = 0;
        } else {
            startDelay = 2;
            endDelay = 2;
            intervalDur = 5;
        }
        if (startTime == 0f) {
            if (musicEnabled) {
                startDelay = 2;
            }else{
                startDelay = 0;
            }
        }
    }

    /**
     * Looks up the saved music name in this order: the built-in free track, then the store list,
     * then local files. Any miss falls back to the free track and saves that name. A stored custom
     * entry ("name;path") then overrides the path. Its old .pcm is deleted and decoded again when
     * the custom file exists.
     */
    protected void loadBgMusic() {
        ArrayList<DownloadTask> musics = DownloadManager.getInstance(MyApplication.getInstance()).getHiddenFinishedTasks();
        ArrayList<DownloadTask> musics2 = DownloadManager.getInstance(MyApplication.getInstance()).getShownFinishedTasks();
        DownloadTask freeMusic = new DownloadTask();
        freeMusic.name = "免费音乐";
        freeMusic.price = 0;
        freeMusic.taskFrom = DownloadTask.SourceType.Raw;
        freeMusic.flags = R.raw.diamond;
        freeMusic.localPath = "/storage/emulated/0/wzzyy/music/diamond.wav";
        ArrayList<DownloadTask> timuses = new ArrayList<DownloadTask>();
        timuses.add(0, freeMusic);
        timuses.addAll(musics);
        int musicSize = timuses.size();
        boolean has = false;
        String files = AppSettings.getInstance(TTsSettingsActivity2.this).getBackgroundMusicName();
        if (StringUtils.isNotEmpty(files)) {
            for (int i = 0; i < musicSize; i++) {
                DownloadTask tmpMusic = timuses.get(i);
                if (tmpMusic.name.equalsIgnoreCase(files)) {
                    bgMusic = tmpMusic;
                    has = true;
                    break;
                }
            }

            if (!has) {
                for (int i = 0; i < musics2.size(); i++) {
                    DownloadTask tmpMusic = musics2.get(i);
                    if (tmpMusic.name.equalsIgnoreCase(files)) {
                        bgMusic = tmpMusic;
                        has = true;
                        break;
                    }
                }
            }
            if (!has) {
                bgMusic = freeMusic;
                AppSettings.getInstance(TTsSettingsActivity2.this).setBackgroundMusicName("免费音乐");
                bgMusicTitle.setText("免费音乐");
            }
        } else {
            bgMusic = freeMusic;
            AppSettings.getInstance(TTsSettingsActivity2.this).setBackgroundMusicName("免费音乐");
            bgMusicTitle.setText("免费音乐");
        }

        if (bgMusic != null) {
            String file = AppSettings.getInstance(TTsSettingsActivity2.this).getCustomMusic();
            if (!StringUtils.isEmpty(file)) {
                String[] files2 = file.split(";");
                if (bgMusic.name.equals(files2[0])) {
                    if (bgMusic.localPath != null) {
                        bgMusic.localPath = files2[1];
                        File decodeFile = new File(StoragePaths.getCustomMusicPath() + ".pcm");
                        File noDecodeFile = new File(StoragePaths.getCustomMusicPath());
                        if (decodeFile.exists()) decodeFile.delete();
                        if (noDecodeFile.exists()) {
                            FfmpegUtils.convertAudio(StoragePaths.getCustomMusicPath(), StoragePaths.getCustomMusicPath() + ".pcm", null);
                        } else {
                            switch (bgMusic.taskFrom) {
                                case Local:
                                    bgMusic.localPath = StoragePaths.getMusicDir() + bgMusic.name + ".mp3";
                                    break;
                                case Store:
                                    bgMusic.localPath = StoragePaths.getMusicDir() + bgMusic.name;
                                    break;
                            }
                        }
                    } else {
                        bgMusic.localPath = files2[1];
                    }
                }
            }
        }
        // A selected path that no longer exists on disk also falls back to the free track.
        if (!StringUtils.isEmpty(bgMusic.localPath) && !new File(bgMusic.localPath).exists()) {
            bgMusic = freeMusic;
            AppSettings.getInstance(TTsSettingsActivity2.this).setBackgroundMusicName("免费音乐");
            bgMusicTitle.setText("免费音乐");
        }
    }

    public float getMusicVolume() {
        if (!musicEnabled) return 0;
        return AppSettings.getInstance(TTsSettingsActivity2.this).getMusicVolume();
    }

    public float getTextVolume() {
        return AppSettings.getInstance(TTsSettingsActivity2.this).getTextVolume();
    }

    /**
     * Returns true for no music or free music. Otherwise it shows the unlock dialog and returns
     * false; the outcome is handled by UnlockDialogListener.
     */
    boolean checkMusicUnlocked(DownloadTask task) {
        if (task == null || task.price == 0) return true;
        DialogUtils.showThreeButtonDialog(this,
                "当前背景音乐未解锁，无法保存，解锁后可永久使用。",
                String.format("解锁(%d金币)", task.price),
                "选择其他音乐",
                "取消",
                new UnlockDialogListener(this, task));
        return false;
    }
}
