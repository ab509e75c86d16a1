/*
 * Records speech as a series of numbered PCM segment files, shows a live waveform and a timer,
 * lets the user preview, discard or save the take, and then merges and hands it on. A tap on the
 * record button passes a permission check into toggleRecording. That method starts RecordService
 * or posts pause/resume RecordEvents on the "record" RxBus tag, and a "start_record" refresh event
 * starts the timer and animation through the Handler. segmentCount, playIndex, pausedDuration,
 * pauseStartTime and state are shared by the record, preview and exit paths. Saving merges the
 * segments into raw.pcm, copies it under the new AudioBean id, and then either uploads it and
 * opens the player or opens the TTS settings screen.
 */
package com.telnelia.wzzyy.ui.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.api.FileUploadRequest;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.rxbus.RecordDataEvent;
import com.telnelia.wzzyy.bl.rxbus.RecordEvent;
import com.telnelia.wzzyy.bl.rxbus.RecordService;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.permission.VoicePlayer;
import com.telnelia.wzzyy.presenter.PermissionHelper;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.PermissionRequester;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.data.SoundCloneManagerHelper;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.task.SaveFileTask;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.play.MusicPlayerActivity2;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity2;
import com.google.gson.Gson;
import com.my.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;
import app.util.AppInfo;
import app.audio.WaveUtils;
import app.common.util.text.StringUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import kotlin.Unit;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

/**
 * Serves as its own timer-tick listener and as the one click listener for back, preview, delete,
 * record and confirm.
 */
public class RecordActivity extends BaseActivity implements Chronometer.OnChronometerTickListener, View.OnClickListener  {

    /**
     * Handler message codes: MSG_TIMER advances segment preview, and MSG_START_RECORD switches the
     * UI into recording once the service reports it has started.
     */
    private static final int MSG_TIMER = 1;
    private static final int MSG_WAVE = 2;
    private static final int MSG_START_RECORD = 3;
    private Chronometer chronometer;
    private ImageView yesButton;
    private TextView playBtn;
    private ImageView noButton;
    private ImageView playAnim;
    AnimationDrawable ttsPlayAnim;
    private ImageView recordButton;
    AnimationDrawable recordAnim;
    private LinearLayout tipLayout;
    private WaveView waveView;
    private LinearLayout botLayout; // 播放按钮布局
    /**
     * Built fresh by a save-dialog button just before a save; it stays null until then, and
     * processRecordedFiles does nothing while it is null.
     */
    private AudioBean ttsData = null;
    private String synthesizer = "synthesizer";
    private VoicePlayer.Player player;
    private VoicePlayer.Player.DataCallback audioDataCallback;
    /**
     * Zero-based index of the newest segment, so the files in use are 0.pcm through
     * segmentCount.pcm; each resume increments it before recording.
     */
    private int segmentCount = 0; // 已录制片段计数
    private boolean isRecording = false; // 是否正在录制状态
    /**
     * Milliseconds recorded in finished segments, summed at each pause; resume rebases the
     * chronometer by this amount so the displayed time carries on.
     */
    private long pausedDuration = 0L; // 已累计的录制时长
    /**
     * elapsedRealtime when the current segment began, used to add that segment's length to
     * pausedDuration on pause or exit.
     */
    private long pauseStartTime = 0L; // 当前片段开始录制的时间
    /**
     * Segment being previewed; bot_layout starts at this index, and every MSG_TIMER moves one
     * segment further.
     */
    private int playIndex = 0; // 当前播放的片段索引

    // 使用Handler处理UI更新
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread, so the views can be touched here even when the message was
            // sent from player callbacks.
            switch (msg.what) {
                case MSG_TIMER:
                    // Each player tick plays the next segment file. With segmentCount 2, files 0,
                    // 1 and 2 play, and reaching index 3 resets the preview UI and the index.
                    playIndex++;
                    if (playIndex <= segmentCount) {
                        // 加载下一个片段
                        String filePath = AppPaths.getSegmentDir() + playIndex + ".pcm";
                        player.play(filePath, audioDataCallback);
                    } else {
                        playIndex = 0; // 重置索引
                        playAnim.setImageResource(R.drawable.voice2);
                        playBtn.setText(R.string.click_play);
                        chronometer.stop(); // 停止计时器
                    }
                    break;
                case MSG_WAVE:
                    waveView.addData((Short) msg.obj);
                    break;
                // Reached only through a "start_record" refresh event, after RecordService has
                // been started from the start state.
                case MSG_START_RECORD:
                    tipLayout.setVisibility(View.GONE);
                    RxBus.get().post("record",new RecordEvent(1,segmentCount));
                    // The first segment's start time, which the first pause subtracts from to add
                    // its length to pausedDuration.
                    pauseStartTime = SystemClock.elapsedRealtime();

                    long lastRecordDuration = (SystemClock.elapsedRealtime() - chronometer.getBase())/1000/60;
                    // 设置开始时间
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.setFormat("00:%s");
                    chronometer.start();
                    // In this enum, pause means recording is running and the next record tap will
                    // pause it.
                    state = PlayState.pause;
                    recordButton.setImageDrawable(recordAnim);
                    recordAnim.start(); // 开始动画
                    isRecording = true;
                    break;
            }
            return false;
        }
    });

    private StatusListener recorderStatusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            waveView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRecordData(short[] data, int length) {
            for (int i = 0; i < length; i += 60) {
                waveView.addData(data[i]);
            }
        }

        @Override
        public void onFileSaveFailed(String error) {
            Toast.makeText(RecordActivity.this, "文件保存失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRecordError(int code, String errorMsg) {}

        @Override
        public void onFileSaveSuccess(String fileUri) {}

        @Override
        public void onVoiceVolume(int volume) {}

        @Override
        public void onStopRecording() {}
    };
    private String lastTime;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViews() {
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers the @Subscribe methods for the "refresh" and "record" tags; onDestroy
        // unregisters them.
        RxBus.get().register(this);
        chronometer = findViewById(R.id.chronometer);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("录音机");

        // 设置录音时间监听
        chronometer.setOnChronometerTickListener(this);
        // Puts the display at zero so the "00:00:00" check in back handling sees an empty take
        // until recording begins.
        chronometer.setBase(SystemClock.elapsedRealtime());

        // 返回
        findViewById(R.id.back).setOnClickListener(this);

        //声音录制
        tipLayout = (LinearLayout)findViewById(R.id.m_tip_ll);
        botLayout = (LinearLayout)findViewById(R.id.bot_layout);
        botLayout.setOnClickListener(this);
        waveView = (WaveView)findViewById(R.id.wave_view);
        recordButton = (ImageView) findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);
        yesButton = (ImageView) findViewById(R.id.yes);
        yesButton.setOnClickListener(this);
        // Confirm, delete and preview stay disabled until the first pause, which enables them;
        // resetRecording disables them again.
        yesButton.setClickable(false);
        noButton = (ImageView) findViewById(R.id.no);
        noButton.setOnClickListener(this);
        botLayout.setClickable(false);
        noButton.setClickable(false);
        recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim); // 录制图标动画
        // Segment files are written into this directory, and mergePcmSegments reads them back from
        // it.
        FileUtils.makeDirs(AppPaths.getSegmentDir());
        // start means the next record tap launches RecordService instead of resuming a segment.
        state = PlayState.start;
        //试听
        ttsPlayAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim); // 播放图标动画
        playAnim = (ImageView)findViewById(R.id.play_anim);
        playBtn = (TextView)findViewById(R.id.play_btn);
        playBtn.setText(R.string.click_play);

        // 初始化播放器
        player = new VoicePlayer.Player(new VoicePlayer.Player.PlayerListener() {
            @Override
            public void onStart() {

            }
            // Player ticks are passed to the Handler, which advances to the next segment file
            // (MSG_TIMER).
            @Override
            public void onTick() {
                handler.sendEmptyMessage(MSG_TIMER);
            }

            @Override
            public void onFinish() {
                RecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAnim.setImageResource(R.drawable.voice2);
                        playBtn.setText(R.string.click_play);
                        // While recording, the chronometer is measuring the take, so finishing a
                        // preview must not stop it.
                        if(!isRecording){
                            chronometer.stop();
                        }
                    }
                });

            }

            @Override
            public void onError(String msg) {
            }
        });

        // 设置音频数据回调（用于更新波形）
        audioDataCallback = new VoicePlayer.Player.DataCallback() {
            @Override
            public void onAudioData(byte[] data) {
                // 在UI线程更新波形
                RecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads each 120th byte pair as one little-endian 16-bit sample, which is
                        // every 60th sample, the same thinning used while recording. Bytes 0x34,
                        // 0x12 give 0x1234. Stopping at length - 1 keeps data[i + 1] in range.
                        for (int i = 0; i < data.length - 1; i+= 120) {
                            short value = (short)(((data[i + 1]<<8) &0xff00) + (data[i] &0xff));
                            waveView.addData(value);
                        }
                    }
                });
            }
        };

    }


    /**
     * Back stops any preview and recording first. It leaves at once only when the timer text is
     * exactly "00:00:00"; otherwise the save-or-leave dialog appears.
     */
    @Override
    public void onBackPressed() {
        stopPlayback();
        if("00:00:00".equals(chronometer.getText().toString())){
            finish();
        }else{
            showExitDialog();
        }

    }

    /**
     * Stops preview playback, the record animation and the timer, and posts RecordEvent code 3,
     * the same code the pause path sends, then clears isRecording.
     */
    private void stopPlayback() {
        if(player.isPlaying()){
            player.stop();
        }
        if(recordAnim != null){
            recordAnim.stop();
        }
        if(chronometer != null){
            chronometer.stop();
        }
        RxBus.get().post("record",new RecordEvent(3,segmentCount));
        isRecording = false;
    }

    /**
     * During preview the timer restarts from zero, and lastTime holds the text shown at the last
     * pause. The timer stops once the preview reaches the recorded length. lastTime is null while
     * recording, so this never stops it then.
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        String currentTime = chronometer.getText().toString();
        if(lastTime!= null && currentTime.equals(lastTime)){
            chronometer.stop();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.back){
            stopPlayback();
            if("00:00:00".equals(chronometer.getText().toString())){
                this.finish();
            }else{
                showExitDialog();
            }

        }else if(viewId == R.id.bot_layout){
            // A second tap on the preview area stops playback and rewinds to segment 0, so the
            // next preview starts from the beginning.
            if(player.isPlaying() && player != null){
                player.stop();
                if(ttsPlayAnim != null){
                    ttsPlayAnim.stop();
                }
                playAnim.setImageResource(R.drawable.voice2);
                playBtn.setText(R.string.click_play);
                playIndex = 0;

            }else{
                // The timer restarts from zero for the preview, and onChronometerTick stops it at
                // lastTime.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                playAnim.setImageDrawable(ttsPlayAnim);
                ttsPlayAnim.start();
                playAnim.setVisibility(View.VISIBLE);
                playBtn.setText(R.string.click_pause);
                botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                String url = AppPaths.getSegmentDir()+playIndex+".pcm";
                player.play(url, audioDataCallback);
            }

        }else if(viewId == R.id.no){
            // Deleting asks for confirmation; only "是" calls resetRecording, which clears counters
            // and UI and stops RecordService.
            if(recordAnim != null){
                recordAnim.stop();
            }
            new AlertDialog.Builder(this)
            .setTitle("是否要删除此条录音？")
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetRecording();
                        }
                    }).create().show();
        } else if(viewId == R.id.record_btn){
            // 初始化录音引擎
            IdealRecorder.getInstance().init(this);
            // 请求录音权限
            List<PermissionHelper.Permission> permissions = new ArrayList<>();
            // The lambdas adapt PermissionHelper's Kotlin callbacks; on grant the record button's
            // tap goes on to toggleRecording.
            permissions.add(new PermissionHelper.Permission("android.permission.RECORD_AUDIO", "录音权限：用于记录声音,生成您的作品"));
            PermissionHelper.Companion.checkPermissions(this, permissions, () -> onRecordPermissionGranted(), () -> onRecordPermissionDenied());
        }else if(viewId == R.id.yes){
            if(recordAnim != null){
                recordAnim.stop();
            }

            // Confirming needs a logged-in user because the save paths stamp userId and upload to
            // the server.
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginHelper.goLogin(this);
                return;
            }
            showSaveDialog();
        }
    }

    /**
     * Saves the bean locally, opens it in the player, posts a "save_file" refresh for other
     * screens, resets this screen and closes it.
     */
    private void saveAndOpenPlayer() {
        // The upload answers on a thread of its own; the views are changed on the main thread.
        runOnUiThread(() -> {
            SoundCloneManagerHelper.getInstance(getApplicationContext()).saveLocal(ttsData);
            MusicPlayerActivity2.open(this, ttsData);
            RxBus.get().post("refresh", new RxEvent("save_file"));
            resetRecording();
            finish();
        });
    }

    private void saveToServer() {
        // Empty extraInfo and remark are turned into "" before SaveFileTask serialises the bean.
        if(StringUtils.isEmpty(ttsData.extraInfo)){
            ttsData.extraInfo = "";
        }
        if(StringUtils.isEmpty(ttsData.remark)){
            ttsData.remark = "";
        }
        // Both the success path and the one-argument failure path end in saveAndOpenPlayer, so the
        // file is kept locally even if upload fails; only success sets remoteUrl. The two-argument
        // failure goes to ErrorHandler instead.
        new SaveFileTask(this).save(ttsData,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String result){
                        // On success the reply's link of the uploaded file becomes the remote URL.
                        ttsData.remoteUrl = FileUploadRequest.urlOf(result);
                        saveAndOpenPlayer();
                    }

                    @Override
                    public void onFailed(String result) {
                        saveAndOpenPlayer();
                    }

                    @Override
                    public void onFailed(String result, String code) {
                        ErrorHandler.handle(this, result, code);
                    }
                });
    }

    /**
     * Names the next action of the record button: start launches the service, pause pauses a
     * running segment, resume records a new segment.
     */
    private enum PlayState {
        start,
        resume,
        pause
    }

    private PlayState state;

    /**
     * Clears the take's counters and timer, re-disables confirm, delete and preview, and stops
     * RecordService so the next record tap starts from state start.
     */
    private void resetRecording() {
        // 设置开始时间
        chronometer.setBase(SystemClock.elapsedRealtime());
        FileUtils.makeDirs(AppPaths.getSegmentDir());
        lastTime = null;
        pausedDuration = 0L;
        state = PlayState.start;
        yesButton.setImageResource(R.mipmap.icon_yes);
        yesButton.setClickable(false);
        noButton.setImageResource(R.mipmap.icon_no);
        noButton.setClickable(false);
        botLayout.setClickable(false);
        segmentCount = 0;
        botLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
        findViewById(R.id.next).setClickable(false);
        recordButton.setImageResource(R.drawable.record);
        Intent serverIntent = new Intent(this, RecordService.class);
        stopService(serverIntent);
    }
    /**
     * Both permission results return null where Kotlin expects Unit, as the lambdas at the record
     * button require.
     */
    private Unit onRecordPermissionDenied() {
        showToast("已禁止相关权限");
        return null;
    }
    private Unit onRecordPermissionGranted() {
        toggleRecording();
        return null;
    }
    /**
     * Runs after the permission grant. It checks the login and the platform permission again, then
     * clears other playback and advances the start → pause → resume → pause cycle by one step.
     */
    private void toggleRecording() {
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginHelper.goLogin(this);
            return;
        }
        if(!LoginHelper.hasPermission(this, "android.permission.RECORD_AUDIO")){
            // The stored "refuse_record" flag chooses between asking again and only showing a tip
            // about the denied recording permission.
            if (!(boolean) SharedDataPrefs.get(this, "refuse_record", false)) {
                LoginHelper.requestPermission(this, new PermissionCallback() {
                    @Override
                    public void onDenied(){
                        PermissionRationaleDialog.show(this);
                    }

                    @Override
                    public void onGranted(){
                        PermissionRequester.request(RecordActivity.this, "android.permission.RECORD_AUDIO", "refuse_sdcard", null);
                    }

                });
            } else {
                LoginHelper.showDeniedTip(this, "录音权限");
            }
            return;
        }
        // Clears stored refusal and loop state, and stops other playback through a "stop_play"
        // event and by stopping PlayerService before recording.
        SharedDataPrefs.put(this, "refuse_record", false);
        SharedDataPrefs.remove(MyApplication.getContext(), "loop_index");
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        Intent serverIntent = new Intent(this, PlayerService.class);
        stopService(serverIntent);
        // state is set in onRecordPermissionGranted's path only here, in MSG_START_RECORD and in
        // showExitDialog.
        switch (state) {
            case start:
                // 初始化目录
                FileUtils.makeDirs(AppPaths.getSegmentDir());
                // 删除旧raw文件
                FileUtils.deleteFile(getRawFilePath());
                // Android 8 and later require startForegroundService for a service started like
                // this; the UI switches to recording only when "start_record" arrives.
                Intent intent = new Intent(this, RecordService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                break;
            case resume:
                isRecording = true;  // 设置为录音状态

                // A segment preview that is still playing is stopped first, so the new recording
                // starts cleanly.
                if(player != null && player.isPlaying()){
                    if(player != null){
                        player.stop();
                    }
                    if(ttsPlayAnim != null){
                        ttsPlayAnim.stop();
                    }
                    playAnim.setImageResource(R.drawable.voice2);
                    playBtn.setText(R.string.click_play);
                    playIndex = 0;
                }
                if(recordAnim != null){
                    recordAnim.stop();
                }
                // Moves to the next segment number, which is sent in RecordEvent code 2 with the
                // event, so the new audio goes to a new file.
                segmentCount++;
                // 恢复计时,退出暂停页面时保证计时连贯
                pauseStartTime = SystemClock.elapsedRealtime();
                state = PlayState.pause;

                // Rebases the timer so it resumes from the total so far. After a 5000 ms first
                // segment, the base becomes now − 5000 and the display continues from 00:00:05.
                chronometer.setBase(SystemClock.elapsedRealtime() -pausedDuration);

                lastTime = null;
                chronometer.start();

                recordButton.setImageDrawable(recordAnim);
                recordAnim.start(); // 开始动画
                // Confirm, delete and preview are disabled again until the next pause.
                RxBus.get().post("record", new RecordEvent(2, segmentCount));
                // 更新按钮状态
                botLayout.setClickable(false);
                botLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
                yesButton.setImageResource(R.mipmap.icon_yes);
                yesButton.setClickable(false);
                noButton.setImageResource(R.mipmap.icon_no);
                noButton.setClickable(false);
                break;
            case pause:
                // Adds the finished segment's length to the total, enables confirm, delete and
                // preview, and sends RecordEvent code 3 to pause recording.
                if(recordAnim != null){
                    recordAnim.stop();
                }
                // 暂停录制
                pausedDuration += SystemClock.elapsedRealtime() - pauseStartTime;

                //恢复播放功能
                yesButton.setImageResource(R.mipmap.icon_yes_select);
                yesButton.setClickable(true);
                noButton.setImageResource(R.mipmap.icon_no_select);
                botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                botLayout.setClickable(true);
                noButton.setClickable(true);

                state = PlayState.resume;
                recordButton.setImageResource(R.drawable.record_pause);
                chronometer.stop();

                // 暂停录音
                RxBus.get().post("record", new RecordEvent(3, segmentCount));
                isRecording = false;  // 重置状态
                // The text at pause becomes the stop point for previews in onChronometerTick.
                lastTime = chronometer.getText().toString();
                break;
        }
    }

    /**
     * Used by both back paths after stopPlayback. A running segment is counted into pausedDuration
     * and the screen is left in the paused state before asking whether to save.
     */
    private void showExitDialog() {
        if (state == PlayState.pause) {
            // 累计录制时长
            pausedDuration += SystemClock.elapsedRealtime() - pauseStartTime;
        }
        // Forced to resume so that, if the dialog is closed without leaving, the next record tap
        // starts a new segment.
        state = PlayState.resume;

        yesButton.setImageResource(R.mipmap.icon_yes_select);
        yesButton.setClickable(true);
        noButton.setImageResource(R.mipmap.icon_no_select);
        noButton.setClickable(true);
        botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
        botLayout.setClickable(true);
        recordButton.setImageResource(R.drawable.record_pause);
        ConfirmDialog3 exitDialog = new ConfirmDialog3(this, "", "是否保存此条录音", "是", "否");
        exitDialog.setListener(new ConfirmDialog3.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // "Yes" in this dialog opens the save dialog, and "No" leaves without saving.
                showSaveDialog();//执行保存操作
                exitDialog.dismiss();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
                finish();
            }

        });
        exitDialog.show();
    }

    /**
     * 新建音频
     */
    private void showSaveDialog() {

        // The dialog fills the screen and has three actions: the third only dismisses, the second
        // uploads, and the first goes on to the TTS settings screen.
        AlertDialog saveDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        saveDialog.show();
        Window window = saveDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = ScreenUtils.getWidth(this);
        p.height = ScreenUtils.getHeight(this);
        window.setAttributes(p);
        window.setContentView(R.layout.dialog_record_save_dialog);
        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                        stopPlayback();

                    }
                }
        );
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordAnim != null) {
                            recordAnim.stop();
                        }
                        // A fresh bean gets its own record and file tags; the file tag is its id,
                        // which names the copied raw.pcm and mix.pcm.
                        ttsData = new AudioBean();
                        ttsData.seed = AppInfo.newRecordTag();
                        ttsData.id = AppInfo.newFileTag();
                        ttsData.code = "" + StringUtils.encode(ttsData.seed);
                        ttsData.title = getString(R.string.app_name) + "-专业配音服务软件";
                        ttsData.desc = "";
                        ttsData.userId = UserManager.getInstance().userId;
                        ChargeRepository.getInstance(RecordActivity.this).saveAudio(ttsData);
                        // Uses the cover from the user's avatar when it is set and not the literal
                        // "null", otherwise from the default avatar.
                        if (StringUtils.isNotEmpty(UserManager.getInstance().avatarUrl) && !UserManager.getInstance().avatarUrl.equals("null")) {
                            ttsData.cover = UserManager.getInstance().avatarUrl;
                        } else if (StringUtils.isNotEmpty(UserManager.getInstance().defaultAvatar)) {
                            ttsData.cover = UserManager.getInstance().defaultAvatar;
                        }
                        ttsData.type = 3;
                        stopPlayback();
                        // Merging and copying happen only after ConfirmDialog reports the save, so
                        // cancelling keeps the segment files.
                        ConfirmDialog.show(RecordActivity.this, ttsData, new ConfirmDialog.Callback() {
                            @Override
                            public void onSaved() {
                                // Order matters: segments are merged into raw.pcm, then copied
                                // under the bean id, and only then uploaded.
                                mergePcmSegments();
                                processRecordedFiles();
                                ttsData.filePath = "";
                                ttsData.mixPath = "";
                                ttsData.cover = UserManager.getInstance().avatarUrl;
                                saveToServer();
                                saveDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                stopPlayback();
                            }
                        });

                    }
                }
        );

        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Local path: the bean is filled like the upload path, but the merged
                        // audio goes to TTsSettingsActivity2 with start and end set to 0.0f.
                        ttsData = new AudioBean();
                        ttsData.desc = "";
                        ttsData.type = 3;
                        ttsData.seed = AppInfo.newRecordTag();
                        ttsData.id = AppInfo.newFileTag();
                        ChargeRepository.getInstance(RecordActivity.this).saveAudio(ttsData);
                        ttsData.code = "" + StringUtils.encode(ttsData.seed);
                        ttsData.title = getString(R.string.app_name) + "-专业配音服务软件";
                        ttsData.type = 3;
                        ttsData.userId = UserManager.getInstance().userId;
                        if (StringUtils.isNotEmpty(UserManager.getInstance().avatarUrl) && !UserManager.getInstance().avatarUrl.equals("null")) {
                            ttsData.cover = UserManager.getInstance().avatarUrl;
                        } else if (StringUtils.isNotEmpty(UserManager.getInstance().defaultAvatar)) {
                            ttsData.cover = UserManager.getInstance().defaultAvatar;
                        } else {
                            ttsData.cover = UserManager.getInstance().avatarUrl;
                        }

                        mergePcmSegments();

                        // The duration is read from the merged raw.pcm before processRecordedFiles
                        // copies and then deletes it.
                        ttsData.duration = WaveUtils.calcDurationLong(FileUtils.getLength(getRawFilePath()), 16, 16000);
                        processRecordedFiles();
                        stopPlayback();
                        // resetRecording stops RecordService, and this screen closes after the
                        // next activity is started.
                        resetRecording();
                        if(saveDialog != null){
                            saveDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setClass(RecordActivity.this, TTsSettingsActivity2.class);
                        intent.putExtra("key_tts_data", ttsData);
                        intent.putExtra("start", 0.0f);
                        intent.putExtra("end", 0.0f);
                        RecordActivity.this.startActivity(intent);
                        finish();
                    }
                }
        );
    }

    /**
     * Of all refresh events, only "start_record" is handled here; it starts the recording UI on
     * the main thread.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent info) {
        if (info.tag.equals("start_record")){
            handler.sendEmptyMessage(MSG_START_RECORD);
        }
    }

    @Subscribe(tags = {@Tag("record")}, thread = EventThread.MAIN_THREAD)
    public void onRecordData(RecordDataEvent event) {
        // 处理实时录制数据绘制波形
        short[] data = event.getData();
        // Draws every 60th sample. A 1600-sample chunk adds 27 points, for indexes 0, 60, … 1560.
        for (int i = 0; i < event.getLength(); i+= 60) {
            waveView.addData(data[i]);
        }
    }

    // 合并所有片段为raw.pcm
    private void mergePcmSegments() {
        // Segment files are named by their index, from 0 to segmentCount, under the segment
        // directory.
        String dirPath = AppPaths.getSegmentDir();
        String mixPath = getRawFilePath();
        try {
            // All segments are appended to the shared raw.pcm in order.
            RandomAccessFile mixFile = new RandomAccessFile(mixPath, "rw");
            byte[] buffer = new byte[5*1024];
            for (int i = 0; i <= segmentCount; i++) {
                String segmentPath = String.format("%s%d.pcm", dirPath, i);
                RandomAccessFile segFile = new RandomAccessFile(segmentPath, "r");

                // 跳过WAV头部分
                segFile.seek(44);
                // After the seek past the 44-byte header, the rest is copied in 5 KiB chunks until
                // read returns -1.
                while (true) {
                    int read = segFile.read(buffer);
                    if (read == -1){
                        break;
                    }
                    mixFile.write(buffer, 0, read);
                }
                segFile.close();
                // Each segment file is deleted once copied, so the merge is done only once per
                // take. An exception, such as a missing segment, stops the loop at that segment
                // and is only printed.
                FileUtils.delete(segmentPath);
            }
            mixFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将录音文件复制为以音频id命名的文件
    public void processRecordedFiles() {
        // Needs ttsData because the copies are named by its id, for example root + id + "raw.pcm".
        if (ttsData == null) return;

        // 处理录音原始文件
        String targetRawPath = String.format("%s%sraw.pcm", AppPaths.getRootDir(), ttsData.id);
        String rawFilePath = getRawFilePath();
        // The raw file is copied and then deleted. rawPath and duration are set only after a copy
        // succeeds; if it fails, they stay unchanged and the source is kept.
        if (FileUtils.exists(rawFilePath)) {
            File src = new File(rawFilePath);
            File dst = new File(targetRawPath);
            try {
                FileUtils.copyFile(src, dst);
                ttsData.rawPath = targetRawPath;
                ttsData.duration = WaveUtils.calcDurationLong(new File(targetRawPath).length(), 16, 16000);
                src.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 处理mix.pcm文件
        if (AppConfig.getInstance().isMixEnabled()) {
            // The mix file is copied only when mixing is enabled, and its source is kept.
            String targetMixPath = String.format("%s%smix.pcm", AppPaths.getRootDir(), ttsData.id);
            String mixFilePath = getMixFilePath();
            if (FileUtils.exists(mixFilePath)) {
                File src = new File(mixFilePath);
                File dst = new File(targetMixPath);
                try {
                    FileUtils.copyFile(src, dst);
                    ttsData.mixPath = targetMixPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * raw.pcm is the working file that mergePcmSegments writes; it is deleted on start and after a
     * successful copy.
     */
    public String getRawFilePath() {
        return AppPaths.getRootDir() + "raw.pcm";
    }


    public String getMixFilePath() {
        return AppPaths.getRootDir() + "mix.pcm";
    }

    @Override
    protected void onDestroy() {
        // Removes the two Handler message types, stops RecordService and unregisters from RxBus
        // when the screen closes.
        super.onDestroy();
        // 移除Handler消息防止内存泄漏
        handler.removeMessages(MSG_TIMER);
        handler.removeMessages(MSG_WAVE);
        FileUtils.makeDirs(AppPaths.getSegmentDir());
        Intent serverIntent = new Intent(this, RecordService.class);
        stopService(serverIntent);
        RxBus.get().unregister(this);
    }
}
