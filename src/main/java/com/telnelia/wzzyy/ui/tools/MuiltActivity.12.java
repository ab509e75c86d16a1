package com.telnelia.wzzyy.ui.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.media.music.MusicItem;
import com.telnelia.wzzyy.media.music.MusicRepository;
import com.telnelia.wzzyy.data.config.TimeoutConfig;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.tts.AnchorActivity;
import com.my.widget.DelayTimeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import app.util.DiscountUtils;
import app.common.util.text.StringUtils;

public class MuiltActivity extends BaseActivity
    implements TextAdapter.OnItemClickListener,
    BaseSynthesizer.SynthesizerManageListener,
    DelayTimeView.ProgressListener {
  @BindView(R.id.m_multi_lv) ListView mMultiLv;
  @BindView(R.id.delay) DelayTimeView delayView;
  @BindView(R.id.m_music_ll) LinearLayout mMusicLl;
  @BindView(R.id.m_title_tv) TextView mTitleTv;
  @BindView(R.id.m_speed_tv) TextView mSpeedTv;
  @BindView(R.id.m_music_name_tv) TextView mMusicNameTv;
  @BindView(R.id.m_progress_tv) TextView mProgressTv;
  TextAdapter adapter;
  private MusicItem currentMusic;
  private AudioPlayer audioPlayer;
  ControlQueue controlQueue;
  String delayText = "[0.5秒]";
  int textLength = -1;
  List<VoicePerson> voicePersons = new ArrayList<>();
  private boolean isPlaying = false;
  private boolean isCompleted = false;
  private AudioBean ttsData = null;
  private int mTimeout = 20 * 1000;

  int lastPlayedIndex = -1;
  boolean addingAnchor = false;

  @Override protected int getLayoutId() {
    return R.layout.activity_muilt;
  }

  @Override protected void initView() {
    mTimeout = TimeoutConfig.getInstance().getTimeout();
    //注册消息服务
    RxBus.get().register(this);
    mTitleTv.setText("多人配音");
    cancelSynthesis();
    // The VIP timeout replaces the base timeout read above, so this must run after that first
    // assignment.
    if(ChargeRepository.getInstance(this).isVip()){
      //vip账户可以增加超时时间
      mTimeout = TimeoutConfig.getInstance().getVipTimeout();
    }
    controlQueue = new ControlQueue();
    delayView.setProgressListener(this);
    voicePersons = AppConfig.getInstance().getVoicePersons();
    // 所有输入都为空时重新生成列表
    boolean complate = true;
    for (int i=0;i<voicePersons.size();i++) {
      VoicePerson textBean = voicePersons.get(i);
      if (!StringUtils.isEmpty(textBean.intput)) {
        complate = false;
        break;
      }
    }
    if(complate == true){
      AppConfig.getInstance().clearVoicePersons();
      voicePersons = AppConfig.getInstance().getVoicePersons();
    }
    String musicText = AppConfig.getInstance().getMusicName();
    setMusicText(musicText);
    loadMusicList();
    mSpeedTv.setText(getSpeedText());
    adapter = new TextAdapter(this);
    adapter.setData(voicePersons);
    adapter.setListener(this);
    mMultiLv.setAdapter(adapter);
    SynthesizerManage.instance(this).clearPcmFile();
    audioPlayer = new AudioPlayer();
    audioPlayer.playVoice(0.3f);

    // A fresh AudioBean is handed to ChargeRepository on each entry, replacing any earlier
    // session's data.
    ttsData = new AudioBean();
    ChargeRepository.getInstance(this).setTtsData(ttsData);
    // Without all-files storage access the background music row is hidden, since music files live
    // in external storage.
    boolean bpermission = AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    if(!bpermission){
      mMusicLl.setVisibility(View.GONE);
    }
  }

  @Override public void onSynthesizeCombine(int amount) {

  }

  @Override public void onSynthesizePause() {

  }

  @Override public void onSynthesizePlayProgress(int progress) {

  }

  @Override public void onSynthesizeFailed(String error) {

  }

  @Override public void onSynthesizeRange(int start, int end) {

  }

  @Override public void hideProgress() {
    mProgressTv.setVisibility(View.GONE);
  }

  @Override public void onProgressChanged(int progress) {
    // Values above 97 snap to 100 so the top of the slider reaches the full 10-second pause; for
    // example 98 becomes 100, which gives 10 seconds.
    if(progress >97){
      progress = 100;
    }
    mProgressTv.setVisibility(View.VISIBLE);
    // Divides progress by 10 at two decimals, so 35 gives 3.5 seconds, stored as "[3.5秒]" for
    // insertion into the text.
    float fprogress = DiscountUtils.divide(progress + "", "10", 2);
    String vale = AppUtils.formatNumber("#.##",fprogress +"");
    delayText = "["+vale + "秒]";
    // Below 10 seconds the label shows one decimal; at 10 it shows a fixed label.
    if(fprogress < 10){
      mProgressTv.setText("停顿" + AppUtils.formatNumber("0.0",fprogress +"")+"秒");
    }else{
      mProgressTv.setText("停顿10秒");
    }
  }

  @Override public void onItemClick(int position) {
    // Playback is stopped through the bus and the service before leaving, so audio does not keep
    // playing over the anchor screen.
    RxBus.get().post("refresh",new RxEvent("stop_play"));
    stopService(new Intent(this,PlayerService.class));
    // Remembers which row was tapped so the anchor chosen in AnchorActivity can be applied to that
    // row on return.
    textLength = position;
    addingAnchor = false;
    Intent intent = new Intent(this, AnchorActivity.class);
    intent.putExtra("type","multi");
    startActivity(intent);
  }

  // 根据保存的音乐名查找当前背景音乐
  protected void loadMusicList() {
    ArrayList<MusicItem> musicList = MusicRepository.getInstance(MyApplication.getContext()).getMusicList();
    ArrayList<MusicItem> localMusicList =
        MusicRepository.getInstance(MyApplication.getContext()).getLocalMusicList();
    int count = musicList.size();
    String musicText = AppConfig.getInstance().getMusicName();
    // Single-element array so the flag can be set inside the loops; it is only read in this
    // method.
    final boolean[] find = {false};
    //没有背景音乐
    if (!StringUtils.isNotEmpty(musicText) || "".equals(musicText)) {
      currentMusic = null;
      AppConfig.getInstance().setPlaying(false);
    } else {
      for (int i = 0; i < count; i++) {
        MusicItem musicItem = musicList.get(i);
        if (musicItem.name.equalsIgnoreCase(musicText)) {
          currentMusic = musicItem;
          find[0] = true;
          break;
        }
      }
      if (!find[0]) {
        //查找本地音乐
        for (int i = 0; i < localMusicList.size(); i++) {
          MusicItem musicItem = localMusicList.get(i);
          if (musicItem.name.equalsIgnoreCase(musicText)) {
            currentMusic = musicItem;
            find[0] = true;
            break;
          }
        }
      }
      // A saved name that matches neither the online nor the local list falls back to the bundled
      // raw track, so a non-empty name always ends with a track and playing set to true.
      if (!find[0]) {
        if (!StringUtils.isEmpty(musicText)) {
          currentMusic = new MusicItem();
          currentMusic.name = "免费音乐";
          currentMusic.type = 0;
          currentMusic.source = MusicItem.Source.Raw;
          currentMusic.resId = R.raw.diamond;
          currentMusic.path = AppPaths.getMusicDir()+"diamond.mp3";
          find[0] = true;
          mMusicNameTv.setText("免费音乐");
        }
      }
      if (!find[0]) {
        //没找到音乐
        currentMusic = null;
        AppConfig.getInstance().setPlaying(false);
      } else {
        AppConfig.getInstance().setPlaying(true);
      }
    }
    if(currentMusic!=null&&currentMusic.path!=null){
      // Expects the saved music text to be "name;path"; a value without ';' makes musicProper[1]
      // throw ArrayIndexOutOfBounds once the names match.
      String[] musicProper = AppConfig.getInstance().getMusicText().split(";");
      // Only when the stored name matches the resolved track is its saved path reused, so a stale
      // path for another track is never applied.
      if(currentMusic.name.equals(musicProper[0])){
        currentMusic.path = musicProper[1];
        File file = new File(AppPaths.getCacheDir());
        // If the cache directory is missing, the saved path is rebuilt from the music directory
        // and the track name, with ".mp3" added only when the store URL ends in mp3.
        if(!file.exists()){
          //在线音乐或者本地音乐路径改为最新路径
          switch (currentMusic.source){
            case Store:
              if(currentMusic.url.endsWith("mp3")) {
                currentMusic.path = AppPaths.getMusicDir() + currentMusic.name + ".mp3";
              }else{
                currentMusic.path = AppPaths.getMusicDir() + currentMusic.name ;
              }
              break;
            case Local:
              currentMusic.path = AppPaths.getMusicDir() + currentMusic.name + ".mp3";
              break;
            default:
              break;
          }
        }
      }
    }
  }

}
