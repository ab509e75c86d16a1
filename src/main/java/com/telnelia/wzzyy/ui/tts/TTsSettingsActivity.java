/*
 * Lets the user add background music to a synthesized voice track, preview the mix and save it as
 * a work. The incoming MusicInfo carries the paths in use: genre is the voice PCM, coverUrl the
 * mix this screen writes, localPath the lyric target and artist the text. Most setting edits clear
 * mixReady and drop the player, so the next play or save mixes again. Mixing runs prepareAndMix,
 * which may first convert an mp3 to a .pcm copy with ffmpeg. startMixing then hands the work to a
 * save thread whose mixCallback either plays the mix or, when saveAfterMix is set, opens the save
 * dialog. Player callbacks, a 200 ms handler loop and RxBus "refresh" events keep the play
 * controls and the music choice in step.
 */
package com.telnelia.wzzyy.ui.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import app.lyric.LyricWriter;
import app.player.AudioTrackPlayer;
import app.player.PlayerListener;
import app.player.PlayerState;
import audio.source.RandomAccessAudioSource;
import app.util.AppInfo;
import app.util.ToastUtils;
import app.audio.MixThread;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.DecodeRunnable;
import com.telnelia.wzzyy.bl.tts.WorkSaveNoBgmThread;
import com.telnelia.wzzyy.bl.tts.WorkSaveThread;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.dialog.DialogUtils;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 配乐设置页面
 */
public class TTsSettingsActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,PlayerListener,DecodeRunnable.OnAudioRunListener,VolumeView.ProgressListener {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.play_pb_btn)
    ImageView mPlayPbBtn;
    @BindView(R.id.play_dur)
    TextView mPlayDurtv;
    @BindView(R.id.total_dur)
    TextView mTotalDurTv;
    @BindView(R.id.dur_bar)
    SeekBar mPlayDurBar;
    @BindView(R.id.ttssettings_bgmusic_title)
    TextView mBgMusicTitle;

    @BindView(R.id.bgm_dur)
    RelativeLayout mBgmSetView;
    @BindView(R.id.bgm_dur_title)
    TextView mPlayBgTv;
    @BindView(R.id.text_offset_title)
    TextView mPlayTxtTv;
    @BindView(R.id.bgm_play_end_btn)
    CheckBox mBgmMoreSwitch;
    @BindView(R.id.bgm_dur_time_plus)
    ImageView mBgmMorePlus;
    @BindView(R.id.bgm_dur_time_minus)
    ImageView mBgmMoreMinus;
    @BindView(R.id.bgm_dur_dur)
    TextView mBgmMoreTv;
    @BindView(R.id.text_offset_time_plus)
    ImageView mDelayPlus;
    @BindView(R.id.text_offset_time_minus)
    ImageView mDelayMinus;
    @BindView(R.id.text_offset_dur)
    TextView mTextOffsetTv;

    @BindView(R.id.m_voice_rl)
    RelativeLayout mVoiceRl;
    @BindView(R.id.m_voice_line)
    View mVoiceLine;

    @BindView(R.id.bgm_vol__set_title)
    TextView mVolTipTv;
    @BindView(R.id.bgm_vol_check)
    CheckBox mBgmDecreaseSwitch;


    @BindView(R.id.m_loop_rl)
    RelativeLayout mLoopRl;

    @BindView(R.id.bgm_set_title)
    TextView mLoopTipTv;
    @BindView(R.id.m_loop_line)
    View mLoopLine;
    @BindView(R.id.text_intvl_time_plus)
    ImageView mInvtlPlus;
    @BindView(R.id.text_intvl_time_minus)
    ImageView mInvtlMinus;
    @BindView(R.id.text_intvl_dur)
    TextView mLoopIntvlTv;
    @BindView(R.id.m_loop_invl_rl)
    RelativeLayout mLoopInvlRl;
    @BindView(R.id.m_loop_invl_line)
    View mLoopInvlLine;
    @BindView(R.id.text_loop_time_plus)
    ImageView mLoopPlus;
    @BindView(R.id.text_loop_time_minus)
    ImageView mLoopMinus;
    @BindView(R.id.textLoop_times)
    TextView mLoopTimesTv;
    @BindView(R.id.m_loop_num_rl)
    RelativeLayout mLoopNumRl;
    @BindView(R.id.m_loop_num_line)
    View mLoopNumLine;


    @BindView(R.id.play_btn)
    TextView mPlayBtn;

    @BindView(R.id.ttssettings_musicchoose_layout)
    RelativeLayout mMusicRl;
    @BindView(R.id.m_music_status_iv)
    ImageView mMusicStatusIv;

    @BindView(R.id.m_text_view)
    VolumeView textView;
    @BindView(R.id.m_music_view)
    VolumeView musicView;

    @BindView(R.id.tts_volume_hint)
    TextView mVolumeHintTV;

    @BindView(R.id.m_second_music_ll)
    LinearLayout mSecondMusicLl;
    @BindView(R.id.m_bg_music_line)
    View mBgMusicLine;
    @BindView(R.id.m_bg_music_ll)
    LinearLayout mBgMusicLl;


    /**
     * The only message the handler acts on; refreshProgress and the player callbacks post it with
     * a 200 ms delay, and removeCallbacksAndMessages(null) stops the loop.
     */
    private static final int MSG_UPDATE_PROGRESS=2;
    private static final String KEY_TTS_DATA="key_tts_data";
    private static final String KEY_BGM="key_bgm";
    private static final String KEY_ADDBGM="key_addbgm";
    /**
     * Argument codes for updatePlayState; the unlock dialog passes the literal 2, so STATE_RESET
     * must keep that value.
     */
    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_RESET = 2;



    /**
     * Read only by onDestroy: when true it deletes the files at ttsData.localPath, genre and
     * coverUrl. The back button and both save paths set it false before finish().
     */
    private boolean needCleanup;
    private DecodeRunnable decodeTask;

    private Thread workThread;
    private boolean isCancelled=false;
    /**
     * Text length above which saving costs coins; initViews replaces the default 5000 with the
     * value from ConfigManager.
     */
    private int longTextThreshold =5000;

    /**
     * startTime and endTime come from the "start" and "end" intent extras; adjustOffsets raises
     * any value between 0 and 1 up to 1 and sets totalDuration to their sum.
     */
    float startTime=0.0f,endTime=0.0f,totalDuration=0.0f;
    int textDelay=0, bgmContinueSec =0,intervalSec=0;  //界面上的设置值
    /**
     * Filled by prepareAndMix from the fields above: textStartMs = (int)startTime + textDelay,
     * bgmDelay = (int)totalDuration + intervalSec, endOffset = (int)endTime + bgmContinueSec. With
     * no start or end marker the defaults 2, 2 and 5 give textStartMs 2, bgmDelay 5 and endOffset
     * 2. saveResult reuses textStartMs and bgmDelay for the lyric file, which is why a save always
     * comes after a prepareAndMix run.
     */
    private int textStartMs=0,bgmDelay=0,endOffset=2,sampleOffset=0;//处理后真实值

    /**
     * The work being edited, read from the intent; the screen finishes at once when it is missing.
     * saveResult fills its duration, size and charge fields and stores it.
     */
    private MusicInfo ttsData;
    /**
     * The selected music track, chosen by loadBgmChoice and set to null when the music toggle is
     * switched off. Its extension or localPath suffix decides whether mixing reads localPath
     * itself or a converted localPath + ".pcm" copy.
     */
    private DownloadTask bgmMusic;
    /**
     * bgmLooping repeats the text until the music ends; bgmDecrease mirrors mBgmDecreaseSwitch and
     * is passed to WorkSaveThread; bgmEnabled says whether music is mixed and makes getMusicVolume
     * return 0 when false.
     */
    private boolean bgmLooping=false,bgmDecrease=true,bgmEnabled =true;
    /**
     * Text repeat count: the plus and minus buttons keep it between 1 and 10, turning music off
     * resets it to 1, and when bgmLooping is on AppUtils.calcSegmentCount replaces it from the
     * voice and music lengths.
     */
    private int loopCount =1;

    private AlertDialog progressDialog;
    private AudioTrackPlayer player;
    AnimationDrawable playAnim;
    private Thread saveThread;
    /**
     * Set by the save button: once the mix finishes, mixCallback and the no-mix shortcut in
     * prepareAndMix go to saveResult instead of playback. saveResult clears it on entry.
     */
    private boolean saveAfterMix=false;
    /**
     * mixReady means ttsData.coverUrl holds a mix that matches the current settings; each settings
     * change clears it. seeking lets onFinished tell a stop caused by a seek from a real end
     * of playback.
     */
    boolean seeking=false,mixReady=false;

    /**
     * Holds the activity through a WeakReference so queued progress messages do not keep a
     * finished screen alive; onDestroy also removes them.
     */
    private ActivityHandler uiHandler=new ActivityHandler(this);
    /**
     * Starts the editor with request code 1000; any exception while building or starting the
     * intent is only printed.
     */
    public static void launchEditor(Activity activity, MusicInfo musicInfo){
        try{
            Intent intent=new Intent(activity,TTsSettingsActivity.class);
            intent.putExtra(KEY_TTS_DATA,musicInfo);
            activity.startActivityForResult(intent,1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for a work of the works list (one without text, such as a recording): its
     * voice is the PCM at rawPath and its mix the one at mixPath.
     */
    public static void start(Activity activity, AudioBean work){
        launchEditor(activity,MusicInfo.of(work));
    }

    /**
     * Like launchEditor but also passes a music task under KEY_BGM and the needAdd flag under
     * KEY_ADDBGM.
     */
    public static void launchEditorWithBgm(Activity activity,MusicInfo musicInfo,DownloadTask task,boolean needAdd){
        try{
            Intent intent=new Intent(activity,TTsSettingsActivity.class);
            intent.putExtra(KEY_TTS_DATA,musicInfo);
            intent.putExtra(KEY_BGM,task);
            intent.putExtra(KEY_ADDBGM,needAdd);
            activity.startActivityForResult(intent,1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts_settings;
    }

    // 定时刷新播放进度
    private static class ActivityHandler extends Handler{
        private WeakReference<TTsSettingsActivity> activityRef;
        public ActivityHandler(TTsSettingsActivity activity){
            this.activityRef=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            TTsSettingsActivity activity=activityRef.get();
            if(msg.what==MSG_UPDATE_PROGRESS){
                activity.refreshProgress();
            }
        }
    }

    /**
     * The player position is divided by 1000 for the seconds text and used raw on the seek bar.
     * The method queues itself again after 200 ms, so the loop runs until the player is dropped or
     * the queue is cleared.
     */
    private void refreshProgress(){
        if(player!=null){
            mPlayDurtv.setText(formatTime(player.getPosition()/1000));
            mTotalDurTv.setText(formatTime((int)ttsData.durationMs/1000));
            mPlayDurBar.setProgress(player.getPosition());
            Message msg=uiHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            uiHandler.sendMessageDelayed(msg,200);
        }
    }

    /**
     * Reapplies defaults after music is switched on or off. With music, an unset start marker
     * gives a 2 s text delay and an end marker zeroes the continue time; without music, delays
     * fall to 0 where no marker exists, loopCount goes back to 1 and the volume and second-music
     * rows are hidden.
     */
    private void applyBgmVisibility(){
        if(bgmEnabled){
            if(startTime==0){
                textDelay=2;
                mTextOffsetTv.setText(textDelay+"");
                mPlayTxtTv.setText(getString(R.string.tts_play_delay,textDelay));
            }
            if(endTime>0.0f){
                bgmContinueSec =0;
                mBgmMoreTv.setText(bgmContinueSec +"");
                mPlayBgTv.setText(getString(R.string.bgm_continue_dur, bgmContinueSec +""));
            }
            mSecondMusicLl.setVisibility(View.VISIBLE);
            mBgMusicLl.setVisibility(View.VISIBLE);
            mVoiceRl.setVisibility(View.VISIBLE);
            mVoiceLine.setVisibility(View.VISIBLE);
            mBgmDecreaseSwitch.setChecked(true);
            musicView.setEnbleTouch("able");
        }else{
            if(startTime==0){
                textDelay=0;
                mTextOffsetTv.setText(textDelay+"");
                mPlayTxtTv.setText(getString(R.string.tts_play_delay,textDelay));
            }
            if(endTime==0){
                bgmContinueSec =0;
                mBgmMoreTv.setText(bgmContinueSec +"");
                mPlayBgTv.setText(getString(R.string.bgm_continue_dur, bgmContinueSec +""));
            }
            loopCount =1;
            mSecondMusicLl.setVisibility(View.GONE);
            mBgmDecreaseSwitch.setChecked(false);
            mBgMusicLl.setVisibility(View.GONE);
            mBgMusicLine.setVisibility(View.GONE);
            mVoiceRl.setVisibility(View.GONE);
            mVoiceLine.setVisibility(View.GONE);
            musicView.setEnbleTouch("enable");
        }
    }


    /**
     * Called from the mixing thread, so both callbacks hop to the UI thread before touching the
     * dialog or starting playback.
     */
    MixThread.MixListener mixCallback=new MixThread.MixListener(){
        @Override
        public void onFailed(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog!=null)progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), "背景音添加失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
        @Override
        public void onFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog!=null)progressDialog.dismiss();
                    // A save request skips preview: the music name is copied to shareUrl and the
                    // save dialog opens.
                    if(saveAfterMix) {
                        if (bgmMusic != null) ttsData.shareUrl = bgmMusic.name;
                        saveResult();
                    }else{
                        // Otherwise the mix is marked current, its duration is derived from the
                        // mix file's byte length at 16 bits and 16000 Hz, and playback starts from
                        // it.
                        mixReady=true;
                        ttsData.durationMs= WaveUtils.calcDurationLong(new File(ttsData.coverUrl).length(),16,16000);
                        startPlayer(ttsData.coverUrl);
                    }
                }
            });
        }
    };



    /**
     * Computes the final offsets, then reaches startMixing by one of three routes: directly when
     * the track needs no conversion, directly when its .pcm copy already exists, or after ffmpeg
     * converts an mp3 first. Exceptions are caught and printed.
     */
    private void prepareAndMix() {
        textStartMs=(int)startTime+textDelay;
        bgmDelay=(int)totalDuration+intervalSec;
        endOffset=(int)endTime+ bgmContinueSec;
        try{
            // Shortcut when there is nothing to add or no music name is stored: coverUrl is
            // cleared, then either the save dialog opens or startMixing runs with mixReady already
            // set.
            if((bgmMusic==null&&loopCount==1&&textStartMs<=0&&endOffset<=0&&!bgmLooping&&getMusicVolume()==0)||AppSettings.getInstance(this).getBackgroundMusicName().equals("")){
                ttsData.coverUrl=null;
                if(saveAfterMix){
                    saveResult();
                }else{
                    mixReady=true;
                    startMixing();
                }
                return;
            }
            // The dialog is closed by mixCallback, by onRunError or by the ffmpeg failure branch
            // below.
            progressDialog = DialogUtils.showProgressDialog(this,"音频处理中，请稍候");
            // An mp3 track, judged by extension or by a localPath ending in "mp3", is mixed from a
            // PCM copy beside it named localPath + ".pcm", e.g. song.mp3 becomes song.mp3.pcm.
            if(bgmEnabled&& ("mp3".equalsIgnoreCase(bgmMusic.extension)||(StringUtils.isNotEmpty(bgmMusic.localPath)&&bgmMusic.localPath.endsWith("mp3")))){
                String tmpBgmPath=bgmMusic.localPath+".pcm";
                Analytics.logEventWithLabel(this,"log","pcm=="+tmpBgmPath);
                // An existing copy is reused instead of converting again.
                if(new File(tmpBgmPath).exists()){
                    // In loop mode the repeat count is recomputed from the voice length (PCM bytes
                    // at 16 bits, 16000 Hz) and the music PCM before mixing.
                    if(bgmLooping){
                        int tmpLen=WaveUtils.calcDuration((int)new File(ttsData.genre).length(),16,16000);
                        loopCount =AppUtils.calcSegmentCount(tmpLen,tmpBgmPath,bgmMusic!=null?bgmMusic.flags:0, textStartMs, bgmDelay, endOffset);
                    }
                    startMixing();
                }else{
                    // onComplete gets the ffmpeg return code and output; only code 0 goes on to
                    // mixing.
                    FfmpegUtils.convertAudio(bgmMusic.localPath, tmpBgmPath, new FfmpegUtils.ProgressCallback() {
                        @Override
                        public void onProgress(int i) {

                        }

                        @Override
                        public void onComplete(int i, String s) {
                            if(i==0){
                                try {
                                    int tmpLen = WaveUtils.calcDuration((int) new File(ttsData.genre).length(), 16, 16000);
                                    // The path is rebuilt from bgmMusic here, taking the .pcm copy
                                    // for mp3 tracks and localPath otherwise.
                                    String tmpBgmPath = bgmMusic != null ? (("mp3".equalsIgnoreCase(bgmMusic.extension) || (StringUtils.isNotEmpty(bgmMusic.localPath) && bgmMusic.localPath.endsWith("mp3"))) ? bgmMusic.localPath + ".pcm" : bgmMusic.localPath) : null;
                                    if (bgmLooping) {
                                        loopCount =AppUtils.calcSegmentCount(tmpLen, tmpBgmPath, bgmMusic != null ? bgmMusic.flags : 0, textStartMs, bgmDelay, endOffset);
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                startMixing();
                            }else{
                                // On decode failure the progress dialog is dismissed, then a toast
                                // and a log event follow.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(progressDialog!=null)progressDialog.dismiss();
                                    }
                                });
                                Analytics.logEventWithLabel(TTsSettingsActivity.this,"log","test returnCode=="+i+";;executeOutput=="+s);
                                ToastUtils.show(TTsSettingsActivity.this, "背景音乐解码失败，请选择其他音乐。");
                            }
                        }
                    });
                }
            }else{
                // Non-mp3 tracks, or music switched off, skip conversion; localPath is passed to
                // mixing as is.
                if(bgmEnabled&&bgmLooping){
                    int tmpLen= WaveUtils.calcDuration((int)new File(ttsData.genre).length(),16,16000);
                    String tmpBgmPath=bgmMusic!=null?(("mp3".equalsIgnoreCase(bgmMusic.extension)||(StringUtils.isNotEmpty(bgmMusic.localPath)&&bgmMusic.localPath.endsWith("mp3")))?bgmMusic.localPath+".pcm":bgmMusic.localPath):null;
                    loopCount =AppUtils.calcSegmentCount(tmpLen,tmpBgmPath,bgmMusic!=null?bgmMusic.flags:0, textStartMs, bgmDelay, endOffset);
                }
                startMixing();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the mix to voiceDataDirPath + author + "mix.pcm", generating a title and author first
     * when author is empty; e.g. an author "a1" gives ".../a1mix.pcm". Volumes come from
     * AppSettings, and the work is handed to WorkSaveNoBgmThread or WorkSaveThread, which report
     * through mixCallback.
     */
    private void startMixing() {
        float mBgMusicV = getMusicVolume();
        float voiceV = getVoiceVolume();

        if(AppUtils.isEmptyText(ttsData.author)){
            ttsData.title= AppInfo.generateTitle();
            ttsData.author= AppInfo.generateAuthor();
        }
        ttsData.coverUrl=String.format("%s%smix.pcm", StoragePaths.voiceDataDirPath(),ttsData.author);
        String voiceSource=ttsData.genre;
        // Voice length from the PCM byte count at 16 bits and 16000 Hz; both save threads take it
        // along with the voice path.
        int voiceLen = WaveUtils.calcDuration((int)new File(voiceSource).length(),16,16000);
        // Music source for WorkSaveThread: null when music is off, the .pcm copy for mp3 tracks,
        // else localPath.
        String tmpBgPath = bgmEnabled? (bgmMusic!=null ?(("mp3".equalsIgnoreCase(bgmMusic.extension)||(StringUtils.isNotEmpty(bgmMusic.localPath)&&bgmMusic.localPath.endsWith("mp3")))?bgmMusic.localPath+".pcm":bgmMusic.localPath):null):null;
        if(bgmEnabled&&bgmMusic!=null){
            // The built-in free track gets its default wav path if it has none.
            if(bgmMusic.name.equals("免费音乐")){
                if(StringUtils.isEmpty(bgmMusic.localPath)){
                    bgmMusic.localPath = StoragePaths.musicDirPath() + "diamond.wav";
                }
            }
        }

        // Voice-only mixing when music is off, its volume is 0 or no music name is stored. An
        // endOffset of 0 is passed as 1 to both threads, and WorkSaveThread gets 0 whenever
        // looping is on.
        if(!bgmEnabled||mBgMusicV<=0||AppSettings.getInstance(this).getBackgroundMusicName().equals("")){
            WorkSaveNoBgmThread workNoBgmThread=new WorkSaveNoBgmThread(ttsData.genre,loopCount, bgmDelay, textStartMs, this.endOffset==0?1:this.endOffset, ttsData.coverUrl ,mixCallback,voiceLen,voiceV);
            workNoBgmThread.startMix(mixCallback);
        }else{
            WorkSaveThread worker = new WorkSaveThread(ttsData.genre,tmpBgPath,bgmMusic!=null?bgmMusic.flags:0, loopCount, bgmDelay, textStartMs, bgmLooping?0:(this.endOffset==0?1:this.endOffset), ttsData.coverUrl, mBgMusicV, voiceV, mixCallback,voiceLen,bgmDecrease,bgmLooping);
            worker.startMix(mixCallback);
        }
    }


    /**
     * Splits a second count into zero-padded hours, minutes and seconds, e.g. 3725 gives "01",
     * "02", "05", and fills them into the du_format string in that order. Below 3600 s the first
     * three characters of the result are dropped.
     */
    private String formatTime(int second) {
        int seconds = second % 60;    //转换秒
        int minutes = (second / 60);   //转换分钟
        int hours = minutes / 60;     //转换小时
        minutes = minutes - hours * 60;
        String secondStr = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        String minuteStr = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String hourStr = hours < 10 ? "0" + hours : String.valueOf(hours);
        String fm = String.format(MyApplication.getInstance().getString(R.string.du_format), new Object[]{hourStr, minuteStr, secondStr});
        return second<3600?fm.substring(3):fm;
    }

    /**
     * Both arguments are milliseconds, shown as seconds.
     */
    private String formatDuration(int sample, int totalSample){
        return formatTime(sample/1000)+"/"+formatTime(totalSample/1000);
    }

    /**
     * With a start or end marker, fractions below 1 s are raised to 1, totalDuration becomes their
     * sum, the interval is 0 and the delay on each marked side is zeroed. Without markers the
     * defaults are text delay 2, continue 2 and interval 5. Example: startTime 0.4, endTime 0
     * gives startTime 1, totalDuration 1, intervalSec 0, textDelay 0. Finally an unmarked start
     * gives a text delay of 2 with music and 0 without.
     */
    private void adjustOffsets(){
        if((startTime> 0.0f||endTime> 0.0f)){
            if (0.0f < startTime && startTime < 1.0f) startTime = 1.0f;
            if (0.0f < endTime && endTime < 1.0f) endTime = 1.0f;
            totalDuration=startTime+endTime;
            intervalSec=0;
            if(startTime>0)textDelay=0;
            if(endTime>0) bgmContinueSec =0;
        }else{
            textDelay=2; bgmContinueSec =2; intervalSec=5;
        }
        if(startTime==0){
            if(bgmEnabled)textDelay=2;
            else textDelay=0;
        }
    }

    /**
     * Prepares the first state of the screen: a fresh title and author, offsets from the markers,
     * labels, and the music switch, stored in AppSettings as on exactly when a music name exists.
     * It finishes the screen when there is no voice path, shows the voice length and resets both
     * stored volumes to 1.0.
     */
    private void initMusicState(){
        String tmpBgName=AppSettings.getInstance(this).getBackgroundMusicName();
        ttsData.title= AppInfo.generateTitle();
        ttsData.author= AppInfo.generateAuthor();
        if(startTime>0.0f||endTime>0.0f){
            adjustOffsets();
        }else{
            textDelay=2; bgmContinueSec =2; intervalSec=5;
        }
        updateLabels();

        // With no stored music name, delays fall to 0 on unmarked sides and all music rows are
        // hidden.
        if(StringUtils.isEmpty(tmpBgName)){
            if(startTime==0)textDelay=0;
            if(endTime==0) bgmContinueSec =0;
            AppSettings.getInstance(this).setBgmEnabled(false);
            mSecondMusicLl.setVisibility(View.GONE);
            mBgMusicLl.setVisibility(View.GONE);
            mBgMusicLine.setVisibility(View.GONE);
            mVoiceRl.setVisibility(View.GONE);
            mVoiceLine.setVisibility(View.GONE);
        }else{
            AppSettings.getInstance(this).setBgmEnabled(true);
        }
        // Read back from AppSettings, which the branch above has just set.
        bgmEnabled=AppSettings.getInstance(this).isBgmEnabled();
        if(bgmEnabled){
            // loadBgmChoice picks bgmMusic and may replace the stored name with the free track.
            loadBgmChoice();
            mMusicStatusIv.setImageResource(R.mipmap.icon_choice);
            mMusicRl.setVisibility(View.VISIBLE);
        }else{
            mMusicStatusIv.setImageResource(R.mipmap.icon_unchoice);
            mMusicRl.setVisibility(View.GONE);
        }
        if(ttsData.genre==null){
            ToastUtils.show(this,"合成异常，请先检查是否授予权限，然后重新合成!");
            finish();
            return;
        }
        int len=WaveUtils.calcDuration((int)new File(ttsData.genre).length(),16,16000);
        mTotalDurTv.setText(formatTime(len/1000));
        // Both volumes are reset to 1.0 each time the screen opens, so earlier slider values are
        // not reused.
        AppSettings.getInstance(this).setMusicVolume(1.0F);
        AppSettings.getInstance(this).setVoiceVolume(1.0F);
    }

    private void updateLabels() {
        mLoopIntvlTv.setText(intervalSec +"");
        mTextOffsetTv.setText(textDelay+"");
        mBgmMoreTv.setText(bgmContinueSec +"");
        mLoopTipTv.setText("文本循环至音乐结束");
        mVolTipTv.setText(getString(R.string.bgm_vol_decrease));
        mPlayTxtTv.setText(getString(R.string.tts_play_delay,textDelay));
        mPlayBgTv.setText(getString(R.string.bgm_continue_dur, bgmContinueSec +""));
    }


    @Override
    protected void initViews() {
        // Registers for "refresh" events before any early finish; onDestroy unregisters.
        RxBus.get().register(this);
        ttsData = (MusicInfo) getIntent().getSerializableExtra(KEY_TTS_DATA);
        startTime =getIntent().getFloatExtra("start",0.0f);
        endTime =getIntent().getFloatExtra("end",0.0f);
        if (ttsData==null) {
            finish();
            return;
        }
        bgmEnabled=AppSettings.getInstance(TTsSettingsActivity.this).isBgmEnabled();
        longTextThreshold= ConfigManager.getInstance(this).getLongTextThreshold();
        mBgMusicTitle.setText(AppSettings.getInstance(this).getBackgroundMusicName());
        // Loop mode hides the repeat count and music-continue rows and shows the interval row;
        // leaving it resets loopCount to 1, so the interval row is hidden again. Either way the
        // mix is marked stale and the text delay is recomputed.
        mBgmMoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean loop) {
                bgmLooping = loop;
                mixReady=false;
                updatePlayState(STATE_RESET);
                if(!loop){
                    mLoopNumRl.setVisibility(View.VISIBLE);
                    loopCount =1;
                    mLoopTimesTv.setText("1");
                    if(loopCount >1){
                        mLoopInvlRl.setVisibility(View.VISIBLE);
                        mLoopInvlLine.setVisibility(View.VISIBLE);
                    }else{
                        mLoopInvlRl.setVisibility(View.GONE);
                        mLoopInvlLine.setVisibility(View.GONE);
                    }
                    mBgmSetView.setVisibility(View.VISIBLE);
                }else{
                    mLoopInvlRl.setVisibility(View.VISIBLE);
                    mLoopInvlLine.setVisibility(View.VISIBLE);
                    mLoopNumRl.setVisibility(View.GONE);
                    mBgmSetView.setVisibility(View.GONE);
                }
                if((startTime> 0.0f||endTime> 0.0f)){
                    adjustOffsets();
                }else{
                    textDelay=2;
                    mTextOffsetTv.setText(textDelay+"");
                    mPlayTxtTv.setText(getString(R.string.tts_play_delay,textDelay));
                    // The continue time is read back from its label, so the label must hold a
                    // plain integer.
                    bgmContinueSec =Integer.parseInt(mBgmMoreTv.getText().toString());
                }
            }
        });
        // The switch starts from the field's value, true by default, and later changes mark the
        // mix stale.
        mBgmDecreaseSwitch.setChecked(bgmDecrease);
        mBgmDecreaseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean decrease) {
                bgmDecrease=decrease;
                mixReady=false;
                updatePlayState(STATE_RESET);
            }
        });
        mTitleTv.setText(R.string.bgmusic_title);
        playAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        mPlayDurBar.setOnSeekBarChangeListener(this);

        musicView.setType("music");
        musicView.setEnbleTouch("able");
        musicView.setProgressListener(this);
        textView=(VolumeView)findViewById(R.id.m_text_view);
        textView.setType("text");
        textView.setEnbleTouch("able");
        textView.setProgressListener(this);
        initMusicState();
    }

    /**
     * The offset, loop and interval buttons each mark the mix stale and drop the player through
     * updatePlayState(STATE_RESET), so the next play or save mixes again.
     */
    @OnClick({R.id.m_back_iv,R.id.m_music_status_rl, R.id.play_btn, R.id.ttssettings_musicchoose_layout,
            R.id.bgm_dur_time_minus,R.id.bgm_dur_time_plus,R.id.text_offset_time_plus,R.id.text_offset_time_minus,R.id.text_loop_time_plus,R.id.text_loop_time_minus,
            R.id.text_intvl_time_plus,R.id.text_intvl_time_minus,R.id.play_pb_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                needCleanup=false;
                finish();
                break;
            // The toggle only changes bgmEnabled in memory; turning it on reselects a track
            // through loadBgmChoice, turning it off clears bgmMusic.
            case R.id.m_music_status_rl:
                if(bgmEnabled){
                    bgmEnabled = false;
                    mMusicStatusIv.setImageResource(R.mipmap.icon_unchoice);
                    mMusicRl.setVisibility(View.GONE);
                    bgmMusic = null;
                }else{
                    bgmEnabled = true;
                    mMusicStatusIv.setImageResource(R.mipmap.icon_choice);
                    mMusicRl.setVisibility(View.VISIBLE);
                    loadBgmChoice();
                }
                applyBgmVisibility();
                break;
            case R.id.ttssettings_musicchoose_layout:
                mixReady=false;
                updatePlayState(STATE_RESET);
                startActivity(new Intent(this,SelectMusicActivity.class));
                break;
            // A priced track stops the save behind the unlock dialog. Otherwise an up-to-date mix
            // file is saved as is; if not, saveAfterMix is set and a fresh mix ends in the save
            // dialog.
            case R.id.play_btn:
                isCancelled=false;
                if(checkBgmUnlocked(bgmMusic)){
                    if(mixReady&&StringUtils.isNotEmpty(ttsData.coverUrl)&&new File(ttsData.coverUrl).exists()){
                        saveResult();
                    }else{
                        saveAfterMix=true;
                        prepareAndMix();
                    }
                }
                break;
            // The interval has no upper bound; the minus icon turns active when leaving 0.
            case R.id.text_intvl_time_plus:
                if(intervalSec==0) mInvtlMinus.setImageResource(R.drawable.minus_sel);
                intervalSec++;
                mLoopIntvlTv.setText(intervalSec +"");
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            case R.id.text_intvl_time_minus:
                if(intervalSec>0){
                    intervalSec--;
                    if(intervalSec==0) mInvtlMinus.setImageResource(R.drawable.minus_nor);
                }
                mLoopIntvlTv.setText(intervalSec +"");
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            // Capped at 10 after the increment: 10 becomes 11 and is set back to 10. Any count
            // above 1 shows the interval row.
            case R.id.text_loop_time_plus:
                if(loopCount ==1) mLoopMinus.setImageResource(R.drawable.minus_nor);
                loopCount++;
                if(loopCount >1){
                    mLoopMinus.setImageResource(R.drawable.minus_sel);
                    mLoopInvlRl.setVisibility(View.VISIBLE);
                    mLoopInvlLine.setVisibility(View.VISIBLE);
                }
                if(loopCount >=10){
                    loopCount =10;
                }
                mLoopTimesTv.setText(loopCount +"");
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            case R.id.text_loop_time_minus:
                if(loopCount >1){
                    loopCount--;
                    if(loopCount ==1){
                        mLoopMinus.setImageResource(R.drawable.minus_nor);
                        mLoopInvlRl.setVisibility(View.GONE);
                        mLoopInvlLine.setVisibility(View.GONE);
                    }
                }
                mLoopTimesTv.setText(loopCount +"");
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            case R.id.bgm_dur_time_plus:
                // Continue time cannot change in loop mode; return skips the label update and the
                // stale marking.
                if(bgmLooping) return;
                if(bgmContinueSec==0) mBgmMoreMinus.setImageResource(R.drawable.minus_sel);
                bgmContinueSec++;
                mBgmMoreTv.setText(bgmContinueSec +"");
                mPlayBgTv.setText(getString(R.string.bgm_continue_dur, bgmContinueSec +""));
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            case R.id.bgm_dur_time_minus:
                if(bgmLooping) return;
                if(bgmContinueSec >0){
                    bgmContinueSec--;
                    if(bgmContinueSec ==0) mBgmMoreMinus.setImageResource(R.drawable.minus_nor);
                }
                mBgmMoreTv.setText(bgmContinueSec +"");
                mPlayBgTv.setText(getString(R.string.bgm_continue_dur, bgmContinueSec +""));
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            case R.id.text_offset_time_plus:
                // Text delay has no upper bound; the minus button stops at 0.
                if(textDelay==0) mDelayMinus.setImageResource(R.drawable.minus_sel);
                textDelay++;
                mTextOffsetTv.setText(textDelay+"");
                mPlayTxtTv.setText(getString(R.string.tts_play_delay,textDelay));
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            case R.id.text_offset_time_minus:
                if(textDelay >0){
                    textDelay--;
                    if(textDelay ==0) mDelayMinus.setImageResource(R.drawable.minus_nor);
                }
                mTextOffsetTv.setText(textDelay+"");
                mPlayTxtTv.setText(getString(R.string.tts_play_delay,textDelay));
                mixReady=false;
                updatePlayState(STATE_RESET);
                break;
            // Without a current mix this button mixes first and plays when mixCallback finishes;
            // with one it toggles between stopping the player, which also stops the progress loop,
            // and playing the mix file.
            case R.id.play_pb_btn:
                if(!mixReady){
                    prepareAndMix();
                }else{
                    if(player!=null){
                        if(player.getState()==PlayerState.PLAYING){
                            player.stop();
                            uiHandler.removeCallbacksAndMessages(null);
                        }else{
                            playMixFile();
                        }
                    }else{
                        playMixFile();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void playMixFile(){
        if(bgmEnabled&&!AppSettings.getInstance(TTsSettingsActivity.this).getBackgroundMusicName().equals("")){
            startPlayer(ttsData.coverUrl);
        }else{
            startPlayer(ttsData.coverUrl);
        }
    }

    /**
     * Creates the player and listener on first use. If it is already playing, the call only stops
     * it. Otherwise the file is opened as 16000 Hz mono 16-bit PCM from the seek bar position;
     * open errors are printed.
     */
    private void startPlayer(String source){
        if(source==null) return;
        if(player==null){
            player =new AudioTrackPlayer();
            player.setListener(this);
        }else if(player.isPlaying()){
            player.stop();
            return;
        }
        try {
            RandomAccessAudioSource source1=new RandomAccessAudioSource(source,16000,1,16);
            source1.setStartOffset(mPlayDurBar.getProgress());
            player.open(source1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends in the save dialog; on confirm the work gets its duration, text size and lyric file, is
     * charged when long, then is stored, announced on the "refresh" bus and opened in the player
     * screen before this screen finishes. isCancelled stops it early.
     */
    private void saveResult(){
        if(isCancelled)return;
        saveAfterMix=false;
        DialogUtils.showSaveDialog(this, ttsData, new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                // File.deleteOnExit schedules deletion for when the VM exits, not now.
                if(ttsData.localPath!=null) new File(ttsData.localPath).deleteOnExit();
                if(bgmMusic!=null&&bgmEnabled)ttsData.shareUrl=bgmMusic.name;
                int voiceLen = WaveUtils.calcDuration((int)new File(ttsData.genre).length(),16,16000);
                // Duration comes from the mix file when one exists, else from the voice PCM, at 16
                // bits and 16000 Hz.
                if(ttsData.coverUrl!=null) ttsData.durationMs=WaveUtils.calcDuration((int)new File(ttsData.coverUrl).length(),16,16000);
                else ttsData.durationMs=voiceLen;
                if(ttsData.artist!=null){
                    // The size counts text characters without the "|&|" separators, and the lyric
                    // text joins segments with "。"; e.g. "ab|&|cd" gives fileSize 4 and content
                    // "ab。cd".
                    ttsData.fileSize =ttsData.artist.replaceAll("\\|&\\|","").length();
                    String content=ttsData.artist.replaceAll("\\|&\\|","。");
                    LyricWriter.writeScrollingLyrics(ttsData.localPath, loopCount, textStartMs, bgmDelay, content, voiceLen);
                }
                ChargeManager.getInstance(TTsSettingsActivity.this).applyChargeState(ttsData);
                // Coins are charged only for visible, unpaid works whose text exceeds
                // longTextThreshold; the price is the first entry returned for the first
                // ";"-separated id in remotePath and the text size.
                if(!ttsData.hidden&& ttsData.fileSize > longTextThreshold&&!ttsData.favorite){
                    final int price= AnchorManager.instance().getAnchorPriceById(ttsData.remotePath.split(";")[0], ttsData.fileSize)[0];
                    String targetContent=ttsData.artist.replaceAll("\\|&\\|","。");
                    String content1;
                    // Builds the payment label from the text: over 20 characters it takes the
                    // first 19, normalizes them and keeps 9 if more than 10 remain, so the label
                    // is at most 10 characters.
                    if(ttsData.artist.length()>20){
                        content1=StringUtils.normalize(ttsData.artist.substring(0,19));
                        if(content1.length()>10) content1=content1.substring(0,9);
                    }else{
                        content1=StringUtils.normalize(ttsData.artist);
                    }
                    content1=content1.replaceAll("\\|&\\|","，");

                    CoinConsumer.getInstance(TTsSettingsActivity.this).consume(ttsData, price, content1, CoinConsumer.TYPE_1, new PayCallback() {
                        @Override
                        public void onSuccess() {
                            // A paid work is marked favorite with its price in bitrate, so the
                            // !favorite check does not charge it again.
                            ttsData.favorite=true;
                            ttsData.bitrate=price;
                            ChargeManager.getInstance(TTsSettingsActivity.this).applyChargeState(ttsData);
                            TtsDataManager.getInstance(TTsSettingsActivity.this).insert(ttsData);
                            RxBus.get().post("refresh",new BusMessage("save_file"));
                            RxBus.get().post("refresh",new BusMessage("finish"));
                            MusicPlayerActivity2.start(TTsSettingsActivity.this,ttsData);
                            needCleanup=false;
                            finish();
                        }

                        // A failed payment leaves the screen open and nothing stored.
                        @Override
                        public void onFailed() {

                        }
                    });
                }else {
                    // Short or already paid works are stored without payment, with the same bus
                    // posts and navigation.
                    ChargeManager.getInstance(TTsSettingsActivity.this).applyChargeState(ttsData);
                    TtsDataManager.getInstance(TTsSettingsActivity.this).insert(ttsData);
                    RxBus.get().post("refresh",new BusMessage("save_file"));
                    RxBus.get().post("refresh",new BusMessage("finish"));
                    MusicPlayerActivity2.start(TTsSettingsActivity.this,ttsData);
                    needCleanup=false;
                    finish();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * STATE_PLAYING needs a live player for the seek bar maximum. STATE_RESET releases the player
     * and nulls it so the next play builds a new one, and shows the voice length rather than the
     * mix length. Every state ends with the seek bar at 0.
     */
    final void updatePlayState(int state){
        switch (state){
            case STATE_PLAYING:
                mPlayDurtv.setText(formatTime(0));
                mTotalDurTv.setText(formatTime((int)ttsData.durationMs/1000));
                mPlayDurBar.setProgress(0);
                mPlayDurBar.setMax(player.getDuration());
                mPlayPbBtn.setImageResource(R.mipmap.icon_pause);
                break;
            case STATE_PAUSED:
                mPlayPbBtn.setImageResource(R.mipmap.icon_play);
                break;
            case STATE_RESET:
                if(player!=null){
                    player.reset();
                    player =null;
                }
                mPlayDurtv.setText("00:00");
                int totalLen=WaveUtils.calcDuration((int)new File(ttsData.genre).length(),16,16000);
                mTotalDurTv.setText(formatTime(totalLen/1000));
                mPlayPbBtn.setImageResource(R.mipmap.icon_play);
                break;
        }
        mPlayDurBar.setProgress(0);
    }


    /**
     * Playback resumed: show pause and restart the progress loop.
     */
    @Override
    public void onResume2() {
        mPlayPbBtn.setImageResource(R.mipmap.icon_pause);
        Message msg=uiHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        uiHandler.sendMessageDelayed(msg,200);
    }

    @Override
    public void onPaused() {
        mPlayPbBtn.setImageResource(R.mipmap.icon_play);
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * seeking separates stops this screen causes from a real end. A seek sets it before stopping,
     * so an onFinished that follows only clears it. At a real end it is set before stop(), so an
     * onFinished raised by that stop is consumed the same way.
     */
    @Override
    public void onFinished() {
        if(seeking){
            seeking=false;
        }else{
            seeking=true;
            mPlayPbBtn.setImageResource(R.mipmap.icon_play);
            mPlayDurtv.setText("00:00");
            mPlayDurBar.setProgress(0);
            player.stop();
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When the player releases, the mix is marked stale and the player dropped, so the next play
     * mixes again.
     */
    @Override
    public void onRelease() {
        mVolumeHintTV.setVisibility(View.GONE);
        mixReady=false;
        updatePlayState(STATE_RESET);
    }

    @Override
    public void onOpening() {

    }

    @Override
    public void onSeeked() {

    }

    /**
     * The seek bar maximum is set from the opened source, so progress and seek offsets share the
     * player's unit.
     */
    @Override
    public void onOpened() {
        Message msg=uiHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        uiHandler.sendMessageDelayed(msg,200);
        mPlayDurBar.setMax(player.getDuration());
        mPlayPbBtn.setImageResource(R.mipmap.icon_pause);
    }

    @Override
    public void onStopped() {
        if(mPlayPbBtn!=null)mPlayPbBtn.setImageResource(R.mipmap.icon_play);
    }

    @Override
    public void onErrorDetail(int err,String key) {

    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onBufferUpdate() {

    }

    /**
     * Ends playback when the bar comes within 200 of the duration, e.g. duration 10000 and
     * progress 9850 leave 150. seeking is cleared first so onFinished treats this as a real end.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if(player!=null&&player.getDuration()>0&&player.getDuration()-i<200){
            if(player!=null){
                seeking=false;
                player.terminate();
            }
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drag, playback reopens at the bar's new position: from the mix file when
        // coverUrl names an existing file, from the voice PCM when coverUrl is empty.
        if(seekBar==mPlayDurBar){
            if(player!=null){
                seeking=true;
                player.stop();
                int offset=mPlayDurBar.getProgress();
                String source = null;
                if(StringUtils.isNotEmpty(ttsData.coverUrl)){
                    if(new File(ttsData.coverUrl).exists())source=ttsData.coverUrl;
                }else{
                    source=ttsData.genre;
                }
                RandomAccessAudioSource source1 = new RandomAccessAudioSource(source, 16000, 1, 16);
                source1.setStartOffset(offset);
                player.open(source1);
            }
        }
    }
    /**
     * Music volume is 0 whenever music is off, which prepareAndMix and startMixing treat as
     * voice-only.
     */
    public float getMusicVolume(){
        if(!bgmEnabled) return 0.0F;
        return AppSettings.getInstance(TTsSettingsActivity.this).getMusicVolume();
    }
    public float getVoiceVolume(){
        return AppSettings.getInstance(TTsSettingsActivity.this).getVoiceVolume();
    }

    /**
     * Slider progress is in tenths: the stored volume is progress/10 and the hint shows
     * progress*10 percent, e.g. 15 gives 1.5 and 150%. Above 10 a quality warning is added, and
     * from 200 up the hint text stays at 2000% while the stored value keeps following progress.
     */
    @Override
    public void onProgressChanged2(String type, int progress) {
        mVolumeHintTV.setVisibility(View.VISIBLE);
        if(type.equals("music")){
            if(progress<=10) mVolumeHintTV.setText(String.format(getString(R.string.music_volume_size),progress*10));
            else if(progress<200) mVolumeHintTV.setText(Html.fromHtml("音乐音量"+progress*10+"% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            else mVolumeHintTV.setText(Html.fromHtml("音乐音量2000% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            AppSettings.getInstance(TTsSettingsActivity.this).setMusicVolume(progress/10.0f);
        }else{
            if(progress<=10) mVolumeHintTV.setText(String.format(getString(R.string.text_volume_size),progress*10));
            else if(progress<200) mVolumeHintTV.setText(Html.fromHtml("文本音量"+progress*10+"% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            else mVolumeHintTV.setText(Html.fromHtml("文本音量2000% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            AppSettings.getInstance(TTsSettingsActivity.this).setVoiceVolume(progress/10.0f);
        }
    }

    /**
     * Reacts on the main thread to the "refresh" tag: "music" reloads the choice from AppSettings,
     * turning music off when the name is empty, and marks the mix stale; "no_selete_music" only
     * restores the stored on/off state.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusMessage message){
        String rs=message.action;
        if(rs.equals("music")){
            if(AppSettings.getInstance(TTsSettingsActivity.this).getBackgroundMusicName().equals("")){
                bgmEnabled = false;
                AppSettings.getInstance(TTsSettingsActivity.this).setBgmEnabled(false);
                mBgMusicTitle.setText("");
                mMusicStatusIv.setImageResource(R.mipmap.icon_unchoice);
                mMusicRl.setVisibility(View.GONE);
            }else{
                bgmEnabled = true;
                mMusicStatusIv.setImageResource(R.mipmap.icon_choice);
                mMusicRl.setVisibility(View.VISIBLE);
                loadBgmChoice();
                mBgMusicTitle.setText(AppSettings.getInstance(TTsSettingsActivity.this).getBackgroundMusicName());
            }
            applyBgmVisibility();
            mixReady=false;
            updatePlayState(STATE_RESET);
        }else if(rs.equals("no_selete_music")){
            bgmEnabled =AppSettings.getInstance(this).isBgmEnabled();
            if(bgmEnabled){
                mMusicStatusIv.setImageResource(R.mipmap.icon_choice);
                mMusicRl.setVisibility(View.VISIBLE);
            }else{
                mMusicStatusIv.setImageResource(R.mipmap.icon_unchoice);
                mMusicRl.setVisibility(View.GONE);
            }
            applyBgmVisibility();
        }
    }

    /**
     * Resolves the stored music name to a task, matching names without case: first the built-in
     * free track and hidden finished downloads, then shown finished downloads. No name or no match
     * falls back to the free track and stores its name. A cached "name;path" entry for the chosen
     * track then overrides localPath, and a localPath that does not exist also falls back to the
     * free track.
     */
    protected void loadBgmChoice() {
        ArrayList<DownloadTask> tasks = DownloadManager.getInstance(MyApplication.getInstance()).getHiddenFinishedTasks();
        ArrayList<DownloadTask> defaultTasks = DownloadManager.getInstance(MyApplication.getInstance()).getShownFinishedTasks();

        DownloadTask dTask=new DownloadTask();
        dTask.name="免费音乐";
        dTask.price=0;
        dTask.taskFrom= DownloadTask.SourceType.Raw;
        // The free track's flags hold a raw resource id, which the mixing code receives as the
        // task flags.
        dTask.flags=R.raw.diamond;
        dTask.localPath=StoragePaths.musicDirPath()+"diamond.wav";
        ArrayList<DownloadTask> taskList=new ArrayList<>();
        taskList.add(0,dTask);
        taskList.addAll(tasks);
        int i,len=taskList.size();
        boolean find=false;
        String bgmName=AppSettings.getInstance(this).getBackgroundMusicName();
        if(StringUtils.isNotEmpty(bgmName)){
            for (i=0;i<len;i++){
                DownloadTask task=taskList.get(i);
                if(!task.name.equalsIgnoreCase(bgmName))
                    continue;
                else{
                    bgmMusic=task;
                    find=true;
                    break;
                }
            }
            if(!find){
                len=defaultTasks.size();
                for (i=0;i<len;i++){
                    DownloadTask task=defaultTasks.get(i);
                    if(!task.name.equalsIgnoreCase(bgmName))
                        continue;
                    else{
                        bgmMusic=task;
                        find=true;
                        break;
                    }
                }
            }
            if(!find){
                bgmMusic=dTask;
                AppSettings.getInstance(this).setBackgroundMusicName("免费音乐");
                mBgMusicTitle.setText("免费音乐");
            }else{
                mBgMusicTitle.setText(bgmName);
            }
        }else{
            bgmMusic=dTask;
            AppSettings.getInstance(this).setBackgroundMusicName("免费音乐");
            mBgMusicTitle.setText("免费音乐");
        }
        if(bgmMusic!=null){
            String tmpBgCache=AppSettings.getInstance(this).getBackgroundMusicCache();
            if(!StringUtils.isEmpty(tmpBgCache)){
                // The cache holds "name;path"; index 1 is used as the new localPath.
                String[] bgList=tmpBgCache.split(";");
                if(bgmMusic.name.equals(bgList[0])){
                    if(bgmMusic.localPath!=null){
                        bgmMusic.localPath=bgList[1];
                        // For a track that had a path, the shared temporary mp3 is reconverted to
                        // a fresh .pcm copy when it exists; otherwise localPath is rebuilt in the
                        // music folder from the name, adding ".mp3" for local tracks.
                        File file=new File(StoragePaths.tmpMp3Path()+".pcm");
                        File file1=new File(StoragePaths.tmpMp3Path());
                        if(file.exists()) file.delete();
                        if(file1.exists()){
                            FfmpegUtils.convertAudio(StoragePaths.tmpMp3Path(), StoragePaths.tmpMp3Path() + ".pcm", null);
                        }else{
                            switch (bgmMusic.taskFrom)
                            {
                                case Store:
                                    bgmMusic.localPath = StoragePaths.musicDirPath() + bgmMusic.name;
                                    break;
                                case Local:
                                    bgmMusic.localPath = StoragePaths.musicDirPath() + bgmMusic.name + ".mp3";
                                    break;
                                default:
                                    break;
                            }
                        }
                    }else bgmMusic.localPath=bgList[1];
                }
            }
        }
        if(!StringUtils.isEmpty(bgmMusic.localPath)&&!new File(bgmMusic.localPath).exists()){
            bgmMusic=dTask;
            AppSettings.getInstance(this).setBackgroundMusicName("免费音乐");
            mBgMusicTitle.setText("免费音乐");
        }
    }

    @Override
    public void onRunProgress(int len, int total, int sample) {

    }

    /**
     * Decode finished: the loop count is recomputed from the voice length and the music PCM, or
     * reset to 1 without looping, then mixing starts on the UI thread. A read error leaves the old
     * count.
     */
    @Override
    public void onRunComplete(String status, int jobCount) {
        try{
            int tmpLen=WaveUtils.calcDuration((int)new File(ttsData.genre).length(),16,16000);
            String tmpBgmPath=bgmMusic!=null?(("mp3".equalsIgnoreCase(bgmMusic.extension)||(StringUtils.isNotEmpty(bgmMusic.localPath)&&bgmMusic.localPath.endsWith("mp3")))?bgmMusic.localPath+".pcm":bgmMusic.localPath):null;

            if(bgmLooping){
                loopCount =AppUtils.calcSegmentCount(tmpLen,tmpBgmPath,bgmMusic!=null?bgmMusic.flags:0, textStartMs, bgmDelay, endOffset);
            }else{
                loopCount =1;
            }
        }catch (IOException e1){
            e1.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startMixing();
            }
        });
    }

    /**
     * Maps decode error codes to messages: -4 for an undecodable track, -2 for low storage,
     * anything else for a damaged file; the code and job count are logged first.
     */
    @Override
    public void onRunError(int errorCode, int jobCount) {
        Analytics.logEventWithLabel(this,"log","err=="+errorCode+";;type=="+jobCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tip;
                switch (errorCode){
                    case -4:
                        tip="背景音乐解码失败，请选择其他音乐。";
                        break;
                    case -2:
                        tip="存储空间不足，请清理后再选择导入";
                        break;
                    default:
                        tip="背景音乐文件损坏，请选择其他音乐。";
                        break;
                }
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                Toast.makeText(TTsSettingsActivity.this,tip, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A null or free task passes; a priced one opens the unlock dialog and blocks the save.
     */
    boolean checkBgmUnlocked(DownloadTask task){
        if(task!=null&&task.price!=0){
            DialogUtils.showThreeButtonDialog(this, "当前背景音乐未解锁，无法保存，解锁后可永久使用。", String.format("解锁(%d金币)",task.price),"选择其他音乐", "取消", new UnlockDialogListener(TTsSettingsActivity.this,task));
            return false;
        }
        return true;
    }
    /**
     * Releases the player, dialog and queued progress messages, then deletes the work's files only
     * when needCleanup is still true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if(player!=null){
            player.reset();
        }
        if(progressDialog!=null) progressDialog.dismiss();
        uiHandler.removeCallbacksAndMessages(null);
        if(needCleanup&&ttsData!=null){
            if(StringUtils.isNotEmpty(ttsData.localPath)){
                File file=new File(ttsData.localPath);
                if(file.exists()) file.delete();
            }
            if(StringUtils.isNotEmpty(ttsData.genre)){
                File file=new File(ttsData.genre);
                if(file.exists()) file.delete();
            }
            if(StringUtils.isNotEmpty(ttsData.coverUrl)){
                File file=new File(ttsData.coverUrl);
                if(file.exists()) file.delete();
            }
        }
    }
}
