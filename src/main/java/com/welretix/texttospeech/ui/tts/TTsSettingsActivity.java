/*
 * Lets the user tune how a synthesized speech recording is rendered: loop count, pause between
 * loops, background-music delay and tail, the music track and both volumes. Settings live in
 * fields and AppConfig; any change clears needsRemix and stops playback. Listening or pressing
 * next runs prepareAudio, which may decode an MP3 track on a worker thread, then mixAudio hands
 * the speech PCM and settings to a mix task. Playback goes through a PcmPlayer whose callbacks
 * drive a 200 ms Handler loop that refreshes the progress bar. saveAndFinish writes the info file
 * and stores the Song; leaving through back deletes its temporary files in onDestroy.
 */
package com.welretix.texttospeech.ui.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.welretix.audio.PcmPlayer;
import com.welretix.audio.PlaybackListener;
import com.welretix.audio.source.PcmPlayRequest;
import com.welretix.audio.source.PcmSource;
import com.welretix.util.DensityUtils;
import com.welretix.util.audio.AudioProcessor;
import com.welretix.util.audio.AudioUtils;
import com.welretix.util.text.StringUtils;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.ui.AlertDialogHelper;
import com.welretix.texttospeech.bl.config.AppConfig;
import com.welretix.texttospeech.bl.music.MusicItem;
import com.welretix.texttospeech.bl.music.MusicRepository;
import com.welretix.texttospeech.bl.path.PathUtils;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.bl.work.Song;
import com.welretix.texttospeech.bl.work.WorkRepository;
import com.welretix.texttospeech.bl.writer.SongWriter;
import com.welretix.texttospeech.controller.CheckSwitchButton;
import com.my.widget.ProgressWheel;
import com.welretix.texttospeech.ui.bgmusic.SelectMusicActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is its own click, seek-bar, playback and decode listener, so every callback below
 * runs against the same fields.
 */
public class TTsSettingsActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaybackListener, DecodeTask.Callback {
    /**
     * The only message the handler acts on; each one refreshes the progress view and queues the
     * next.
     */
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * Argument values for setPlayState; they are not stored, each call just switches the views.
     */
    private static final int PLAY_STATUS_PLAY = 0;
    private static final int PLAY_STATUS_PAUSE = 1;
    private static final int PLAY_STATUS_STOP = 2;
    /**
     * Intent extra key for the serialized Song that start() passes in and onCreate reads back.
     */
    private static final String EXT_TTS_DATA = "key_tts_data";

    private ProgressWheel progressWheel;
    private ImageView loopPlusButton;
    private ImageView loopMinusButton;
    private ImageView intervalPlusButton;
    private ImageView intervalMinusButton;
    private ImageView offsetPlusButton;
    private ImageView offsetMinusButton;
    private TextView offsetTipText;
    TextView continueTipText;
    private View bottomLayout;
    private TextView playButtonText;
    private ImageView playAnimView;
    private View playProgressLayout;
    private ImageView playProgressButton;
    private TextView durationText;
    private TextView loopCountText;
    private TextView intervalText;
    private TextView offsetText;
    private TextView bgMusicNameText;

    private CheckSwitchButton bgMusicSwitch;
    boolean bgMusicEnabled = true;
    private TextView bgMusicTitleText;
    AnimationDrawable playAnimation;

    /**
     * Defaults shown on screen; onClick keeps loopCount in 1..10 and the interval, offset and tail
     * seconds at 0 or more, with no upper limit.
     */
    private int loopCount = 1;
    private int intervalSeconds = 10;
    private int offsetSeconds = 5;

    /**
     * When true, the tail-duration buttons are ignored and mixAudio passes 0 as the background
     * tail.
     */
    boolean durationLocked = false;

    boolean bgmVolumeEnabled = true;
    private CheckSwitchButton bgmVolumeSwitch;
    private SeekBar bgmVolumeSeek;
    private SeekBar ttsVolumeSeek;
    private TextView bgmDurText;
    private CheckSwitchButton bgmPlayEndSwitch;
    private SeekBar durationSeek;
    private int bgmDurSeconds = 5;
    private PcmPlayer player;
    /**
     * Set by the back button and cleared by saveAndFinish; onDestroy deletes the Song's info,
     * speech and mix files only when it is true.
     */
    private boolean discardTempFiles;

    View bgmDurLayout;
    View bgmDurDivider;
    private ImageView bgmDurPlusView;
    private ImageView bgmDurMinusView;

    Song ttsData;
    /**
     * Tells prepareAudio whether the caller wants to save and close (next step) or only listen.
     */
    boolean nextStepPressed = false;

    /**
     * Cleared by every setting change and by picking music; while true, listen plays mixPcmPath
     * directly and next step saves without mixing again.
     */
    boolean needsRemix = false;
    MusicItem selectedMusic;


    private DecodeTask mixTask;
    private Thread mixThread;
    AlertDialog loadingDialog;

    /**
     * Launches with request code 1000; any failure starting the activity is only printed.
     */
    public static void start(Activity activity, Song data) {
        try {
            Intent intent = new Intent(activity, TTsSettingsActivity.class);
            intent.putExtra(EXT_TTS_DATA, data);
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the music whose name matches the stored config name, ignoring case. It checks the
     * built-in default and local tracks first, then downloaded tracks, and falls back to the
     * default while writing its name back to config. If the stored name is empty, selectedMusic is
     * left unchanged, which on first run is null.
     */
    protected void resolveSelectedMusic() {
        ArrayList<MusicItem> ioLocals = MusicRepository.getInstance(MyApplication.getInstance()).getLocalMusics();
        ArrayList<MusicItem> downLocals = MusicRepository.getInstance(MyApplication.getInstance()).getDownloadedMusics();
        MusicItem defMusic = new MusicItem();
        defMusic.name = "钻石";
        defMusic.price = 0;
        defMusic.sourceType = MusicItem.SourceType.Raw;
        defMusic.rawResId = R.raw.diamond;


        ArrayList<MusicItem> allMusics = new ArrayList<MusicItem>();
        // The default goes first, so a local track with the same name never wins over it.
        allMusics.add(0, defMusic);
        allMusics.addAll(ioLocals);

        int allLen = allMusics.size();
        AppConfig config = AppConfig.getInstance(this);
        String musicName = config.getBgMusicName();
        if (StringUtils.isNotEmpty(musicName)) {
            boolean find = false;
            for (int i = 0; i < allLen; i++) {
                MusicItem item = allMusics.get(i);
                if (item.name.equalsIgnoreCase(musicName)) {
                    selectedMusic = item;
                    find = true;
                    break;
                }
            }
            if (!find) {
                for (int i = 0; i < downLocals.size(); i++) {
                    MusicItem item = downLocals.get(i);
                    if (item.name.equalsIgnoreCase(musicName)) {
                        selectedMusic = item;
                        find = true;
                        break;
                    }
                }
            }
            // Without this fallback selectedMusic could still point to a track removed since it
            // was chosen.
            if (!find) {
                selectedMusic = defMusic;
                AppConfig.getInstance(this).setBgMusicName("钻石");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tts_settings);

        Intent intent = getIntent();
        ttsData = (Song) intent.getSerializableExtra(EXT_TTS_DATA);
        // Without a Song there is nothing to configure, so the screen closes before any view is
        // bound.
        if (ttsData == null) {
            finish();
            return;
        }

        // Must run before the views are filled, because the name label below reads config, which
        // this may have rewritten.
        resolveSelectedMusic();
        bgMusicEnabled = (AppConfig.getInstance(this).isBgMusicEnabled());

        View bgmChosLayout = findViewById(R.id.ttssettings_musicchoose_layout);
        bgmChosLayout.setOnClickListener(this);
        bgMusicTitleText = (TextView) findViewById(R.id.bgmusic_sw_title);
        bgMusicSwitch = (CheckSwitchButton) findViewById(R.id.bgmusic_sw_btn);
        bgMusicSwitch.setChecked(bgMusicEnabled);
        bgMusicSwitch.setOnCheckedChangeListener(new BgMusicSwitchListener(this));
        bgMusicNameText = (TextView) findViewById(R.id.ttssettings_bgmusic_title);
        bgMusicNameText.setText(AppConfig.getInstance(this).getBgMusicName());
        loopCountText = (TextView) findViewById(R.id.textLoop_times);

        loopPlusButton = (ImageView) findViewById(R.id.text_loop_time_plus);
        loopMinusButton = (ImageView) findViewById(R.id.text_loop_time_minus);
        loopPlusButton.setOnClickListener(this);
        loopMinusButton.setOnClickListener(this);

        intervalText = (TextView) findViewById(R.id.text_intvl_dur);
        intervalPlusButton = (ImageView) findViewById(R.id.text_intvl_time_plus);
        intervalMinusButton = (ImageView) findViewById(R.id.text_intvl_time_minus);
        intervalPlusButton.setOnClickListener(this);
        intervalMinusButton.setOnClickListener(this);

        offsetText = (TextView) findViewById(R.id.text_offset_dur);
        offsetPlusButton = (ImageView) findViewById(R.id.text_offset_time_plus);
        offsetMinusButton = (ImageView) findViewById(R.id.text_offset_time_minus);
        offsetPlusButton.setOnClickListener(this);
        offsetMinusButton.setOnClickListener(this);

        bgmDurLayout = findViewById(R.id.bgm_dur);
        bgmDurDivider = findViewById(R.id.bgm_dur_divider);
        bgmDurText = (TextView) findViewById(R.id.bgm_dur_dur);
        bgmDurPlusView = (ImageView) findViewById(R.id.bgm_dur_time_plus);
        bgmDurMinusView = (ImageView) findViewById(R.id.bgm_dur_time_minus);
        bgmDurPlusView.setOnClickListener(this);
        bgmDurMinusView.setOnClickListener(this);

        bgmPlayEndSwitch = (CheckSwitchButton) findViewById(R.id.bgm_play_end_btn);
        bgmPlayEndSwitch.setOnCheckedChangeListener(new PlayEndListener(this));
        bgmVolumeSwitch = (CheckSwitchButton) findViewById(R.id.bgm_vol_check);
        bgmVolumeSwitch.setChecked(bgmVolumeEnabled);
        bgmVolumeSwitch.setOnCheckedChangeListener(new VolumeListener(this));


        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        View nextBtn = findViewById(R.id.next_step);
        nextBtn.setOnClickListener(this);

        offsetTipText = (TextView) findViewById(R.id.text_offset_set_tip);
        continueTipText = (TextView) findViewById(R.id.bgm_continue_tip_tv);

        // Needs all six text views, so it runs only after the offset and continue tip views are
        // found above.
        updateTipTexts();

        bgmVolumeSeek = (SeekBar) findViewById(R.id.bgmusicSeekId);
        bgmVolumeSeek.setMax(100);
        float vol = (AppConfig.getInstance(this).getBgmVolume());
        // Stored volume is a 0..1 float and the bar runs 0..100, e.g. 0.35 becomes 35; the int
        // cast truncates.
        int volProgress = (int) (vol * 100);
        bgmVolumeSeek.setProgress(volProgress);

        bgmVolumeSeek.setOnSeekBarChangeListener(this);

        ttsVolumeSeek = (SeekBar) findViewById(R.id.tts_vol_seekabr);
        ttsVolumeSeek.setMax(100);
        float ttsVol = AppConfig.getInstance(this).getSpeechVolume();
        int ttsVolProgress = (int) (ttsVol * 100);
        ttsVolumeSeek.setProgress(ttsVolProgress);
        ttsVolumeSeek.setOnSeekBarChangeListener(this);

        bottomLayout = findViewById(R.id.bot_layout);
        bottomLayout.setOnClickListener(this);
        playButtonText = (TextView) findViewById(R.id.play_btn);
        playButtonText.setText(R.string.click_listen);
        Resources resources = getResources();
        playAnimation = (AnimationDrawable) resources.getDrawable(R.drawable.tts_play_anim);
        playAnimView = (ImageView) findViewById(R.id.play_anim);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtils.dpToPx(1.5f));
        playProgressLayout = findViewById(R.id.play_pb_layout);
        playProgressButton = (ImageView) findViewById(R.id.play_pb_btn);
        playProgressButton.setOnClickListener(this);

        durationSeek = (SeekBar) findViewById(R.id.dur_bar);
        durationSeek.setOnSeekBarChangeListener(this);
        durationText = (TextView) findViewById(R.id.play_dur);

        // Runs last because it touches almost every view; it also sets offsetSeconds to 5 or 0.
        updateBgMusicViews();
    }
    /**
     * Enables and darkens the background-music controls when music is on, or disables and greys
     * them when off. Each call resets offsetSeconds to 5 (on) or 0 (off), so toggling throws away
     * a custom delay.
     */
    final void updateBgMusicViews() {
        if (bgMusicEnabled) {
            bgMusicTitleText.setText("背景音乐已开启");
            offsetSeconds = 5;
            offsetText.setText(offsetSeconds + "秒");
            findViewById(R.id.ttssettings_musicchoose_layout).setEnabled(true);

            ((TextView)findViewById(R.id.ttssettings_bgmusic_remind)).setTextColor(Color.parseColor("#333333"));
            ((TextView)findViewById(R.id.ttssettings_bgmusic_title)).setTextColor(Color.parseColor("#333333"));
            ((TextView)findViewById(R.id.text_offset_title)).setTextColor(Color.parseColor("#333333"));
            ((TextView)findViewById(R.id.text_offset_dur)).setTextColor(Color.parseColor("#333333"));
            findViewById(R.id.text_offset_time_minus).setEnabled(true);
            findViewById(R.id.text_offset_time_plus).setEnabled(true);
            ((TextView)findViewById(R.id.bgm_set_title)).setTextColor(Color.parseColor("#333333"));
            bgmPlayEndSwitch.setEnabled(true);
            ((TextView)findViewById(R.id.bgm_dur_title)).setTextColor(Color.parseColor("#333333"));
            findViewById(R.id.bgm_dur_time_minus).setEnabled(true);
            findViewById(R.id.bgm_dur_time_plus).setEnabled(true);
            ((TextView)findViewById(R.id.bgm_dur_dur)).setTextColor(Color.parseColor("#333333"));
            ((TextView)findViewById(R.id.bgm_vol__set_title)).setTextColor(Color.parseColor("#333333"));
            bgmVolumeSwitch.setEnabled(true);
            ((TextView)findViewById(R.id.bgmusic_volume_title)).setTextColor(Color.parseColor("#333333"));
            bgmVolumeSeek.setEnabled(true);

        } else {
            bgMusicTitleText.setText("背景音乐已关闭");
            offsetSeconds = 0;
            offsetText.setText(offsetSeconds + "秒");
            findViewById(R.id.ttssettings_musicchoose_layout).setEnabled(false);

            ((TextView)findViewById(R.id.ttssettings_bgmusic_remind)).setTextColor(Color.parseColor("#999999"));
            ((TextView)findViewById(R.id.ttssettings_bgmusic_title)).setTextColor(Color.parseColor("#999999"));
            ((TextView)findViewById(R.id.text_offset_title)).setTextColor(Color.parseColor("#999999"));
            ((TextView)findViewById(R.id.text_offset_dur)).setTextColor(Color.parseColor("#999999"));
            findViewById(R.id.text_offset_time_minus).setEnabled(false);
            findViewById(R.id.text_offset_time_plus).setEnabled(false);
            ((TextView)findViewById(R.id.bgm_set_title)).setTextColor(Color.parseColor("#999999"));
            bgmPlayEndSwitch.setEnabled(false);
            ((TextView)findViewById(R.id.bgm_dur_title)).setTextColor(Color.parseColor("#999999"));
            findViewById(R.id.bgm_dur_time_minus).setEnabled(false);
            findViewById(R.id.bgm_dur_time_plus).setEnabled(false);
            ((TextView)findViewById(R.id.bgm_dur_dur)).setTextColor(Color.parseColor("#999999"));
            ((TextView)findViewById(R.id.bgm_vol__set_title)).setTextColor(Color.parseColor("#999999"));
            bgmVolumeSwitch.setEnabled(false);
            ((TextView)findViewById(R.id.bgmusic_volume_title)).setTextColor(Color.parseColor("#999999"));
            bgmVolumeSeek.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        // Stops any pending progress refresh so the loop does not run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);

        // Files are kept after a save, because the saved Song still refers to them.
        if (discardTempFiles) {
            if (ttsData != null) {
                if (StringUtils.isNotEmpty(ttsData.infoPath)) {
                    File tmp = new File(ttsData.infoPath);
                    if (tmp.exists())
                        tmp.delete();
                }
                if (StringUtils.isNotEmpty(ttsData.ttsPcmPath)) {
                    File tmp = new File(ttsData.ttsPcmPath);
                    if (tmp.exists())
                        tmp.delete();
                }
                if (StringUtils.isNotEmpty(ttsData.mixPcmPath)) {
                    File tmp = new File(ttsData.mixPcmPath);
                    if (tmp.exists())
                        tmp.delete();
                }
            }
        }
    }

    /**
     * Writes every counter to its label and fills the two format tips; the offset and tail values
     * each appear in two places.
     */
    private void updateTipTexts() {
        loopCountText.setText(loopCount + "次");
        intervalText.setText(intervalSeconds + "秒");
        offsetText.setText(offsetSeconds + "秒");
        bgmDurText.setText(bgmDurSeconds + "秒");

        offsetTipText.setText(String.format(getString(R.string.bgm_delay_tip), offsetSeconds));
        continueTipText.setText(String.format(getString(R.string.bgm_continue_tip), bgmDurSeconds));
    }

    /**
     * Only result code 1000 is handled: the music is resolved again from the config name and its
     * label refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1000: {
                resolveSelectedMusic();
                bgMusicNameText.setText(AppConfig.getInstance(this).getBgMusicName());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // Marks the Song's temporary files for deletion in onDestroy.
                discardTempFiles = true;
                finish();
            }
            break;
            case R.id.next_step: {
                MusicItem item = selectedMusic;
                // A priced track shows the unlock dialog and stops here.
                if (isMusicUnlocked(item))
                {
                    // Mixes again when the current mix is stale, has no path, or its file is gone;
                    // otherwise the existing mix is saved as is.
                    if (!needsRemix || !StringUtils.isNotEmpty(ttsData.mixPcmPath) || !new File(ttsData.mixPcmPath).exists()) {
                        nextStepPressed = true;
                        prepareAudio();
                    } else {
                        saveAndFinish();
                    }
                }
            }
            break;
            case R.id.bot_layout: {
                // A stale mix is rebuilt first; with nextStepPressed false, prepareAudio ends in
                // playback, not saving.
                if (!needsRemix) {
                    prepareAudio();
                } else {
                    playFile(ttsData.mixPcmPath);
                }
            }
            break;
            case R.id.play_pb_btn: {
                playFile(ttsData.mixPcmPath);
            }
            break;
            case R.id.ttssettings_musicchoose_layout: {
                // The chosen music may change, so the mix is marked stale and playback stopped
                // before opening the picker.
                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);
                Intent intent = new Intent(this, SelectMusicActivity.class);
                startActivityForResult(intent, 1000);
            }
            break;
            case R.id.text_loop_time_minus: {
                // Loop count never drops below 1; at 1 the minus icon shows its inactive image.
                if (loopCount > 1) {
                    loopCount--;
                    if (loopCount == 1) {
                        loopMinusButton.setImageResource(R.drawable.minus_nor);
                    }
                }
                loopCountText.setText(loopCount + "次");

                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);
            }
            break;
            case R.id.text_loop_time_plus: {
                if (loopCount == 1) {
                    loopMinusButton.setImageResource(R.drawable.minus_sel);
                }
                // The minus icon is activated before this check, and at 10 the method returns
                // before touching needsRemix or playback.
                if (loopCount == 10) {
                    Toast.makeText(this, "循环次数已经最大了", Toast.LENGTH_LONG).show();
                    return;
                }
                loopCount++;
                loopCountText.setText(loopCount + "次");

                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);
            }
            break;
            case R.id.text_intvl_time_minus: {
                // Same pattern as the loop count, with 0 as the lower bound and no upper limit on
                // the plus side.
                if (intervalSeconds > 0) {
                    intervalSeconds--;
                    if (intervalSeconds == 0) {
                        intervalMinusButton.setImageResource(R.drawable.minus_nor);
                    }
                }
                intervalText.setText(intervalSeconds + "秒");

                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);
            }
            break;
            case R.id.text_intvl_time_plus: {
                if (intervalSeconds == 0) {
                    intervalMinusButton.setImageResource(R.drawable.minus_sel);
                }
                intervalSeconds++;
                intervalText.setText(intervalSeconds + "秒");

                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);
            }
            break;
            case R.id.text_offset_time_minus: {
                if (offsetSeconds > 0) {
                    offsetSeconds--;
                    if (offsetSeconds == 0) {
                        offsetMinusButton.setImageResource(R.drawable.minus_nor);
                    }
                }
                offsetText.setText(offsetSeconds + "秒");

                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);

                offsetTipText.setText(String.format(getString(R.string.bgm_delay_tip), offsetSeconds));
            }
            break;
            case R.id.text_offset_time_plus: {
                if (offsetSeconds == 0) {
                    offsetMinusButton.setImageResource(R.drawable.minus_sel);
                }
                offsetSeconds++;
                offsetText.setText(offsetSeconds + "秒");

                needsRemix = false;
                setPlayState(PLAY_STATUS_STOP);

                offsetTipText.setText(String.format(getString(R.string.bgm_delay_tip), offsetSeconds));
            }
            break;
            case R.id.bgm_dur_time_minus: {
                // While locked, the tail buttons change nothing, not even the play state.
                if (!durationLocked) {
                    if (bgmDurSeconds > 0) {
                        bgmDurSeconds--;
                        if (bgmDurSeconds == 0) {
                            bgmDurMinusView.setImageResource(R.drawable.minus_nor);
                        }
                    }
                    bgmDurText.setText(bgmDurSeconds + "秒");

                    needsRemix = false;
                    setPlayState(PLAY_STATUS_STOP);

                    continueTipText.setText(String.format(getString(R.string.bgm_continue_tip), bgmDurSeconds));
                }
            }
            break;
            case R.id.bgm_dur_time_plus: {
                if (!durationLocked) {
                    if (bgmDurSeconds == 0) {
                        bgmDurMinusView.setImageResource(R.drawable.minus_sel);
                    }
                    bgmDurSeconds++;
                    bgmDurText.setText(bgmDurSeconds + "秒");

                    needsRemix = false;
                    setPlayState(PLAY_STATUS_STOP);

                    continueTipText.setText(String.format(getString(R.string.bgm_continue_tip), bgmDurSeconds));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows the unlock dialog for any track with a nonzero price; a null item or
     * free track passes. The dialog's listener gets the item for its own actions.
     */
    boolean isMusicUnlocked(final MusicItem item) {
        if (item != null && item.price != 0) {
            String tip = "当前背景音乐未解锁，无法保存，解锁后可永久使用。";
            String title = String.format("解锁(%d金币)", item.price);

            AlertDialogHelper.showConfirmDialog(this, tip, title, "选择其他音乐", "取消", new UnlockClickListener(this, item));
            return false;
        }
        return true;
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits, e.g. 3725 gives
     * "01", "02", "05". Below one hour the first three characters of the formatted string are cut
     * off, which removes the hours only if du_format begins with the hours and a single separator.
     * Hours of 100 or more print three digits.
     */
    private String formatTime(int secondTime) {
        int secd = secondTime % 60;
        int mind = (secondTime / 60) % 60;
        int hourd = (secondTime / 60) / 60;

        String secs = (secd < 10) ? ("0" + secd) : String.valueOf(secd);
        String mins = (mind < 10) ? ("0" + mind) : String.valueOf(mind);
        String hours = (hourd < 10) ? ("0" + hourd) : String.valueOf(hourd);

        String dus = String.format(MyApplication.getInstance().getString(R.string.du_format), hours, mins, secs);
        if (secondTime < 3600)
            dus = dus.substring(3);

        return dus;
    }

    /**
     * Both arguments are milliseconds and are cut to whole seconds, e.g. 65400 and 130000 give
     * formatTime(65) and formatTime(130).
     */
    private String formatProgress(int progress, int duration) {
        String duration_s = formatTime((int) (progress / 1000));
        String sum = formatTime((int) (duration / 1000));
        return duration_s + "/" + sum;
    }

    /**
     * The label uses ttsData.duration as the total while the bar follows the player position. Each
     * call queues the next one 200 ms later, so the loop keeps running until the player is null or
     * the pause, complete or destroy callbacks clear the handler.
     */
    private void updateProgressView() {
        if (player != null) {
            durationText.setText(formatProgress(player.getPosition(), (int) (ttsData.duration)));
            int progress = player.getPosition();
            int duration = player.getDuration();
            durationSeek.setProgress(player.getPosition());

            Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS);
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * PLAY needs a non-null player, since it reads the duration for the bar's maximum; STOP
     * releases the player and nulls it, so the next playFile builds a new one.
     */
    final void setPlayState(int stat) {
        switch (stat) {
            case PLAY_STATUS_PLAY: {
                bottomLayout.setVisibility(View.GONE);
                playProgressLayout.setVisibility(View.VISIBLE);
                durationText.setText(formatProgress(0, (int) (ttsData.duration)));
                durationSeek.setProgress(0);

                // Set again in onPlayStarted, in case the duration is not known until playback has
                // really begun.
                durationSeek.setMax(player.getDuration());

                playProgressButton.setImageResource(R.drawable.btn_pause);
            }
            break;
            case PLAY_STATUS_PAUSE: {
                playProgressButton.setImageResource(R.drawable.btn_play);
            }
            break;
            case PLAY_STATUS_STOP: {
                if (player != null) {
                    player.release();
                    player = null;
                }
                bottomLayout.setVisibility(View.VISIBLE);
                playProgressLayout.setVisibility(View.GONE);
                durationText.setText("00:00/00:00");
                durationSeek.setProgress(0);
                playProgressButton.setImageResource(R.drawable.btn_play);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs only after a mix file exists. The duration comes from the mix byte length and the
     * speech length from the raw TTS file, both at 16 bits and 16000 Hz. Word count is the text
     * length times loopCount, e.g. 20 characters looped 3 times gives 60.
     */
    final void saveAndFinish() {
        File pcm = new File(ttsData.infoPath);
        pcm.deleteOnExit();

        if (selectedMusic != null && bgMusicEnabled) {
            ttsData.bgMusicName = selectedMusic.name;
        }

        File srcFile = new File(ttsData.ttsPcmPath);
        // File length is cast to int, so lengths above Integer.MAX_VALUE bytes would wrap.
        int srcDataLen = (int) (srcFile.length());
        int pcmDataLen = AudioUtils.calcDuration(srcDataLen, 16, 16000);

        File mixF = new File(ttsData.mixPcmPath);
        int mixDataLen = (int) (mixF.length());

        ttsData.duration = (AudioUtils.calcDuration(mixDataLen, 16, 16000));
        ttsData.wordCount = (ttsData.text.length() * loopCount);

        // The info file gets the loop, offset and interval settings and the single-pass speech
        // length, not the mixed duration.
        SongWriter.write(ttsData.infoPath, loopCount, offsetSeconds, intervalSeconds, ttsData.text, pcmDataLen);

        WorkRepository.getInstance(this).save(ttsData);
        setResult(RESULT_OK);
        // Keeps the files this Song now refers to from being removed in onDestroy.
        discardTempFiles = false;
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Settings are saved only when the finger lifts, not while dragging. Volume changes are stored
     * in AppConfig, mark the mix stale and stop playback. A drag on the progress bar pauses the
     * player and restarts it on a fresh PcmSource seeked to the new position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == bgmVolumeSeek) {
            int prog = bgmVolumeSeek.getProgress();
            float vol = prog / 100.0f;
            AppConfig.getInstance(this).setBgmVolume(vol);
            needsRemix = false;
            setPlayState(PLAY_STATUS_STOP);
        } else if (seekBar == ttsVolumeSeek) {
            int prog = ttsVolumeSeek.getProgress();
            float vol = prog / 100.0f;
            AppConfig.getInstance(this).setSpeechVolume(vol);
            needsRemix = false;
            setPlayState(PLAY_STATUS_STOP);
        } else if (seekBar == durationSeek) {
            if (player != null) {
                player.pause();

                int progress = durationSeek.getProgress();
                String path = null;
                // A mix path that exists is preferred; with no mix path set, the raw speech file
                // is used.
                if (StringUtils.isNotEmpty(ttsData.mixPcmPath)) {
                    File fd = new File(ttsData.mixPcmPath);
                    if (fd.exists())
                        path = ttsData.mixPcmPath;
                } else {
                    path = ttsData.ttsPcmPath;
                }
                // Same PCM layout as playFile: 16000 Hz, mono, 16-bit.
                PcmSource source = new PcmSource(path, 16000, 1, 16);
                source.seekTo(progress);
                player.playSource(source);
            }
        }
    }

    /**
     * Maps bar progress to 0..2, e.g. 50 of 100 gives 1.0; returns 0 when background music is off,
     * which prepareAudio and mixAudio read as no background.
     */
    public float getBgMusicVolume() {
        if (!bgMusicEnabled)
            return 0.0f;
        float bgVol = bgmVolumeSeek.getProgress() * 1.0f / (bgmVolumeSeek.getMax() * 1.0f) * 2;
        return bgVol;
    }

    /**
     * Maps bar progress to 0..10, e.g. 30 of 100 gives 3.0; both engine branches use the same
     * scale.
     */
    public float getTtsVolume() {
        if (SynthesizerManage.voiceEngine == 0) {
            float ttsvolume = ttsVolumeSeek.getProgress() * 1.0f / (ttsVolumeSeek.getMax() * 1.0f) * 10;
            return ttsvolume;
        } else {
            float ttsvolume = ttsVolumeSeek.getProgress() * 1.0f / (ttsVolumeSeek.getMax() * 1.0f) * 10;
            return ttsvolume;
        }
    }

    /**
     * Either plays or saves the raw speech directly, or shows a loading dialog and starts a mix.
     * An MP3 track is first decoded to a cached PCM file on a worker thread. Any exception is only
     * printed, which can leave the loading dialog showing.
     */
    private void prepareAudio() {
        try {
            //无背景音乐,无效果
            //检测参数，无背景音乐，无effect
            if (selectedMusic == null) {
                // The shortcut applies only when no music is selected and every setting is
                // neutral; the mix path is then set to null so later reads fall back to the speech
                // file.
                if (loopCount == 1 && offsetSeconds <= 0 && bgmDurSeconds <= 0 && !durationLocked && getBgMusicVolume() == 0) {
                    ttsData.mixPcmPath = null;
                    if (!nextStepPressed) {
                        // Set here so the next listen press plays the speech file through the
                        // mixPcmPath branch of onClick.
                        needsRemix = true;
                        playFile(ttsData.ttsPcmPath);
                    } else {
                        WorkRepository.getInstance(this).save(ttsData);
                        setResult(RESULT_OK);
                        finish();
                    }
                    return;
                }
            }
            //需要进行音频混合
            loadingDialog = AlertDialogHelper.showLoadingDialog(this, "音频处理中，请稍候");

            // An MP3 track is decoded to a sibling file with a .pcm suffix, once; later calls
            // reuse that file and mix at once.
            if (bgMusicEnabled && selectedMusic != null && ("mp3".equalsIgnoreCase(selectedMusic.format) || (StringUtils.isNotEmpty(selectedMusic.path) && selectedMusic.path.endsWith("mp3")))) {
                String pcmMus = selectedMusic.path + ".pcm";
                if (!new File(pcmMus).exists()) {
                    // The decode task reports back through onDecodeProgress and onCompleted on its
                    // own thread, so mixing continues from there instead of here.
                    mixTask = new DecodeTask(selectedMusic.path, pcmMus, this, selectedMusic.id);
                    mixThread = new Thread(mixTask);
                    mixThread.start();
                } else {
                    mixAudio();
                }
            } else {
                mixAudio();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mixPcmPath to the mix directory plus the Song id plus "mix.pcm", then starts one of two
     * tasks that report through synthListener. With background music on and a volume above 0,
     * BgMixTask gets the speech, music file or raw resource, timings and volumes; otherwise
     * PcmMixTask repeats the speech alone.
     */
    final void mixAudio() {
        float bgVol = getBgMusicVolume();
        float ttsVol = getTtsVolume();

        File srcFile = new File(ttsData.ttsPcmPath);

        int srcLen = (int) srcFile.length();
        ttsData.mixPcmPath = (String.format("%s%smix.pcm", PathUtils.getMixDir(), ttsData.id));

        int pcmDataLen = AudioUtils.calcDuration(srcLen, 16, 16000);

        String bgFile = null;
        if (selectedMusic != null) {
            // Must use the same MP3 test as prepareAudio, so the mixer reads the .pcm file decoded
            // there.
            if ("mp3".equalsIgnoreCase(selectedMusic.format) || (StringUtils.isNotEmpty(selectedMusic.path) && selectedMusic.path.endsWith("mp3"))) {
                bgFile = selectedMusic.path + ".pcm";
            } else {
                bgFile = selectedMusic.path;
            }
        }

        if (bgMusicEnabled && bgVol > 0) {
            // A locked tail duration passes 0 seconds of background after the speech.
            int bgDur = durationLocked ? 0 : bgmDurSeconds;
            BgMixTask task = new BgMixTask(ttsData.ttsPcmPath, bgFile, selectedMusic != null ? selectedMusic.rawResId : null, loopCount, intervalSeconds, this.offsetSeconds, bgDur, ttsData.mixPcmPath, bgVol, ttsVol, synthListener, pcmDataLen, bgmVolumeEnabled);
            task.start(synthListener);
        } else {
            PcmMixTask pcmTask = new PcmMixTask(ttsData.ttsPcmPath, loopCount, intervalSeconds, this.offsetSeconds, ttsData.mixPcmPath, synthListener, pcmDataLen);
            pcmTask.start(synthListener);
        }
    }
    /**
     * Built when the activity is constructed and shared by both mix tasks.
     */
    AudioProcessor.Listener synthListener = new SynthesizeListener(this);

    /**
     * Works as a toggle: if the player is playing, it only pauses. Otherwise it plays the path as
     * 16 kHz mono 16-bit PCM from a new request, and switches the views to the playing state.
     */
    private void playFile(final String path) {
        if (player == null) {
            player = new PcmPlayer();
            player.setListener(this);
        } else {
            if (player.isPlaying()) {
                player.pause();
                return;
            }
        }

        PcmPlayRequest request = new PcmPlayRequest(0);
        request.setPath(path);
        request.setSampleRate(16000);
        request.setChannels(1);
        request.setBitsPerSample(16);

        player.play(request);
        setPlayState(PLAY_STATUS_PLAY);
    }

    @Override
    public void onPlayStarted() {
        // Starts the 200 ms refresh loop that updateProgressView then keeps going.
        Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS);
        handler.sendMessageDelayed(msg, 200);
        durationSeek.setMax(player.getDuration());
        playProgressButton.setImageResource(R.drawable.btn_pause);
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onPlayPaused() {
        playProgressButton.setImageResource(R.drawable.btn_play);
        // Clearing every message stops the refresh loop; onPlayStarted restarts it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlayCompleted() {
        playProgressButton.setImageResource(R.drawable.btn_play);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFormatInfo(int sampleRate, int channels, int bits) {
    }

    @Override
    public void onCompleted(String path, int code) {
        // Decode callbacks come from the worker thread started in prepareAudio, so the follow-up
        // work is posted to the UI thread.
        runOnUiThread(new CompletionTask(this));
    }

    @Override
    public void onDecodeProgress(int finished, int total) {
        runOnUiThread(new ProgressTask(this, finished));
    }

    /**
     * Holds the activity through a weak reference, so queued refresh messages do not keep a
     * finished activity alive.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<TTsSettingsActivity> activityRef;

        public ActivityHandler(TTsSettingsActivity activity) {
            activityRef = new WeakReference<TTsSettingsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TTsSettingsActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS: {
                    activity.updateProgressView();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Built with the activity and used both by the progress loop and by onDestroy's cleanup.
     */
    private ActivityHandler handler = new ActivityHandler(this);
}
