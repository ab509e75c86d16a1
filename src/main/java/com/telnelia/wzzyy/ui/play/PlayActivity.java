/*
 * Plays one synthesized speech work from a list, keeps its lyric text in step with playback, and
 * offers share, MP3 export, re-edit and play-mode controls. Playback is driven through RxBus: the
 * screen starts PlayerService, posts commands on the "music" tag and reacts to the progress events
 * that come back on the same tag by updating the seek bar, time labels and LrcView. The event
 * callbacks, a main-thread Handler that runs delayed steps, and several dialog callbacks all read
 * and write the same fields, chiefly currentItem, playPosition, loopMode and isSeeking. Sharing
 * first runs a sensitivity check: local keyword lists, then a remote text scan on a worker thread.
 * Its result comes back through the Handler and leads either to a coin charge or straight to
 * sharing.
 */
package com.telnelia.wzzyy.ui.play;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import lib.base.util.PreferenceStore;
import com.telnelia.wzzyy.common.DensityUtils;
import app.util.SharedDataPrefs;

import app.util.log.Logger;
import app.common.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ad.AdManager;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.MusicEvent;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.api.OrderStatusQuery;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.BindPhoneDialog;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.PlayModeDialog;
import com.telnelia.wzzyy.dialog.TipDialog;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.widget.RoundImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

public class PlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so the 300 ms debounce in onPlayFinished is shared by every instance of this screen;
     * it holds the time of the last handled play_finish event, not of a click.
     */
    public static long lastClickTime=0;
    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_PREPARE_PLAY = 1;
    private static final int MSG_PROGRESS_REFRESH = 2;
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_POS = "pos";
    private static final String EXTRA_SHOW_AD = "show_ad";
    private static final String TAG = PlayActivity.class.getSimpleName();
    /**
     * Prefix of the PreferenceStore key under which lyric text is cached per musicId; downloadLrc
     * writes it and loadAndPlay reads it before falling back to a download.
     */
    private static final String LRC_CACHE_KEY_PREFIX = "cache_lrc_key_";
    // 展示歌词
    private static final int MSG_UPDATE_LRC_UI = 3;
    private static final int MSG_START_PCM = 4; // 加载合成音频
    private static final int MSG_CHECK_SENSITIVE = 5; // 检查敏感词汇
    private static final int MSG_EXPORT_RESULT = 6; // 打开导出页面

    /**
     * Equal in value to LOOP_MODE_SINGLE. refreshItemInfo assigns it to loopMode for priced or
     * logged-out playback, and the play-mode dialog callback uses it, minus one, as is and plus
     * one, as its three option numbers.
     */
    private static final int DEFAULT_ORDER_MODE = 1; // 单曲播放模式
    private static final int LOOP_MODE_LOOP = 0; // 循环播放
    private static final int LOOP_MODE_SINGLE = 1;  // 单曲播放
    private static final int LOOP_MODE_SEQUENCE = 2; // 顺序播放

    /**
     * Decides what onPlayFinished does and is recomputed by refreshItemInfo for every item. Call
     * updateLoopModeUi after each change so that orderMode, the mode icon and the stored
     * loop_index stay in step with it.
     */
    private int loopMode = LOOP_MODE_SINGLE; // 当前播放模式
    private boolean showAd = true;
    /**
     * Toggled only by the play button; the reset_music event sets it to false.
     */
    boolean isPlaying = true;
    /**
     * Set when the user seeks (seek bar or lyric tap) or when loop mode restarts an item, so that
     * the next play_finish event only clears it instead of switching tracks.
     */
    private boolean isSeeking = false;
    /**
     * Position in milliseconds, taken from player events and seek actions; every MSG_START_PCM
     * carries it as the start position.
     */
    private int playPosition;
    /**
     * Track length in milliseconds from the play_start event. It stays 0 until one arrives, and 0
     * disables the near-end stop in onProgressChanged.
     */
    int durationMs;
    ArrayList<MusicInfo> playList;
    private int playIndex; // current play index
    private int initialIndex;  // first play index
    MusicInfo currentItem = null;
    int orderMode = 0; // 播放模式弹窗中选中的选项：0单曲，1顺序，2循环
    /**
     * Set when sequence playback moves to the next item. It is consumed by the next finish handled
     * in single mode, which then opens the coin dialog for that item.
     */
    public boolean pendingPayment = false; // 标记是否需要弹出支付

    /**
     * Coin cost of exporting the current item, recomputed by refreshItemInfo. When the anchor
     * price lookup returns null it keeps the previous item's value.
     */
    int coinPrice;
    /**
     * True for items where neither genre nor coverUrl holds content. Such items start in loop
     * mode, show share instead of export, and skip charging in switchPlayMode.
     */
    boolean isShareOnly = false;

    /**
     * Copied from ConfigManager.isShareFree in initViews. When true, sharing an item that is not
     * hidden, not favorite and has a nonzero coinPrice goes through handleExportPayment.
     */
    boolean isCoinCostEnabled;
    /**
     * Mini-program user name opened by the answer icon; it is only loaded when the play-ad
     * customize setting is not "0".
     */
    String wxUserName;
    /**
     * Last text the remote scan blocked. checkSensitivity rejects any later text containing it
     * without making a network call.
     */
    String lastSensitiveText;


    /**
     * Created while the activity is built on the main thread, so every case runs on the main
     * thread. The sensitivity worker thread, the lyric download and the order query all hand their
     * results back through it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_SENSITIVE:
                    // arg1 is 0 when sharing may go ahead and 1 when the text was judged
                    // sensitive.
                    int result = msg.arg1;
                    try {
                        if (result == 0) {

                            // Charging applies only when coin cost is enabled, the item is neither
                            // hidden nor favorite (doExport sets favorite after a successful
                            // charge), and coinPrice is nonzero; every other case shares at once.
                            if (isCoinCostEnabled && !currentItem.hidden && !currentItem.favorite) {
                                if(coinPrice!=0){
                                    handleExportPayment();
                                }else{
                                    ShareHelper.getInstance(PlayActivity.this).share(currentItem, PlayActivity.this);
                                }
                            } else {
                                ShareHelper.getInstance(PlayActivity.this).share(currentItem, PlayActivity.this);
                            }
                        }else {
                            // Download state 7 is saved so that later share attempts stop at the
                            // early exit in checkSensitivityAndExport and show the reminder
                            // without scanning again.
                            currentItem.downloadState = 7;
                            TtsDataManager.getInstance(PlayActivity.this).updateFields(currentItem);
                            DialogUtils.showSingleButtonDialog(PlayActivity.this, new CommonTipsDialog.TipsCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }, getString(R.string.sensitivity_remind));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // One tick of the lyric sync chain started by onPlayStart, onPlayResumed or
                // updateLrcPosition.
                case MSG_UPDATE_PROGRESS:
                    updateLrcPosition();
                    break;
                // Sent by downloadLrc once a lyric file is ready; it reloads the file and restarts
                // the position sync.
                case MSG_UPDATE_LRC_UI:
                    loadLrcFile();
                    updateLrcPosition();
                    break;
                case MSG_START_PCM:
                    // Asks the player on the music tag to play the current item, starting at the
                    // position in arg1. coverUrl is sent as the local path, genre as the PCM URL
                    // and description as the MP3 URL.
                    MusicEvent event2 = new MusicEvent("play_music_pcm");
                    event2.localPath = currentItem.coverUrl;
                    event2.pcmUrl = currentItem.genre;
                    event2.playType = 1;
                    event2.mp3Url = currentItem.description;
                    event2.position = msg.arg1;
                    RxBus.get().post("music",event2);
                    // Only a start from the beginning reloads the lyrics; a start from a saved
                    // position keeps the LrcView as it is.
                    if (msg.arg1 == 0) {
                        loadLrcFile();
                    }
                    break;
                case MSG_EXPORT_RESULT:
                    // obj is the item captured when the order query was sent, which may no longer
                    // be currentItem. arg1 is 1 when the order status was "2", and in that case
                    // the item is marked favorite and saved before the export page opens.
                    MusicInfo info = (MusicInfo)msg.obj;
                    if (msg.arg1 == 1) {
                        info.favorite = true;
                        TtsDataManager.getInstance(PlayActivity.this).updateFields(info);
                    }
                    ExportActivity.startWithTtsData(PlayActivity.this, "tts", info);
                    break;
            }
            return false;
        }
    });


    /**
     * Handles play_resume: it moves the lyric view to the resumed position, restarts the lyric
     * tick 200 ms later and shows the pause icon.
     */
    private void onPlayResumed() {
        if (lrcView != null) {
            lrcView.updateTime(this.playPosition);
            this.handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
        }
        Message actionMsg = this.handler.obtainMessage(MSG_PREPARE_PLAY); 
        handler.sendMessageDelayed(actionMsg, 200);

        Message progressMsg = this.handler.obtainMessage(MSG_PROGRESS_REFRESH); 
        handler.sendMessageDelayed(progressMsg, 200);
        playButton.setImageResource(R.mipmap.icon_red_pause);
    }

    /**
     * Shown when the user has no phone number. Confirming it runs the same sensitivity check and
     * share flow as the share buttons.
     */
    private void showConfirmDialog() {
        BindPhoneDialog dialog = new BindPhoneDialog(this);
        dialog.setCallback(new ActionCallback() {
            @Override
            public void onAction() {
                checkSensitivityAndExport();
            }
        });
        dialog.show();
    }

    /**
     * Handles play_finish according to loopMode. A finish that follows a seek only clears
     * isSeeking. Otherwise, finishes less than 300 ms apart count once: with lastClickTime 1000, a
     * finish at 1250 gives l = 250 and is dropped, while one at 1400 is handled.
     */
    private void onPlayFinished() {
        if(isSeeking){
            isSeeking = false;
        }else { // 根据循环模式设置进行切换
            long currentTimeMillis = System.currentTimeMillis();  // 获取当前系统时间
            long l = currentTimeMillis - lastClickTime;
            // 防抖：300ms内重复触发直接忽略
            if(0 < l && l < 300){
                return;
            }else{
            lastClickTime = currentTimeMillis;
            // Each case pauses the player first; playback only resumes when refreshCurrentItemUi
            // posts a new MSG_START_PCM.
            switch (loopMode) {
                case LOOP_MODE_LOOP: // 循环播放
                    // isSeeking makes the next play_finish a no-op while the same item restarts
                    // from 0.
                    isSeeking = true;
                    RxBus.get().post("music",new MusicEvent("pause_music_pcm"));
                    playPosition = 0;  // 重置播放位置
                    durationBar.setProgress(0);
                    refreshCurrentItemUi();
                    break;
                case LOOP_MODE_SEQUENCE: // 顺序播放
                    // Wraps to the first item: with 3 items and playIndex 2, the index becomes 3,
                    // equals the size and resets to 0.
                    playIndex++;
                    if (playIndex == playList.size()) {
                        playIndex = 0;
                    }
                    // 获取下一首音频
                    currentItem = playList.get(playIndex);
                    // A null slot in the list also falls back to the first item.
                    if(currentItem == null){
                        playIndex = 0;
                        currentItem = playList.get(playIndex);
                    }
                    // refreshItemInfo recomputes coinPrice and loopMode for the new item, so the
                    // next finish can be handled in single mode and pick up pendingPayment.
                    refreshItemInfo();
                    if(loopMode == LOOP_MODE_LOOP){  // 处理循环模式
                        loopMode = LOOP_MODE_SEQUENCE;
                        RxBus.get().post("music",new MusicEvent("pause_music_pcm"));
                        playPosition = 0;  // 重置播放位置
                        durationBar.setProgress(0);
                        refreshCurrentItemUi();
                    }else{  // 处理未支付情况
                        // Sets pendingPayment so the next single-mode finish offers payment, then
                        // restarts the new item from position 0.
                        RxBus.get().post("music",new MusicEvent("pause_music_pcm"));
                        pendingPayment = true;
                        playPosition = 0;  // 重置播放位置
                        durationBar.setProgress(0);
                        refreshCurrentItemUi();
                    }
                    break;
                case LOOP_MODE_SINGLE: // 单曲播放
                    // Single mode stops after one play and shows the play icon. If sequence
                    // playback left pendingPayment set, the flag is cleared, the mode is forced
                    // back to single and a coin dialog for the current item opens.
                    RxBus.get().post("music",new MusicEvent("pause_music_pcm"));
                    durationBar.setProgress(0);
                    playButton.setImageResource(R.mipmap.icon_red_play);
                    if(pendingPayment){
                        pendingPayment = false;
                        // 弹出支付弹窗
                        AnchorManager anchorManager = AnchorManager.instance();
                        // The price lookup takes the anchor name and fileSize. A null result means
                        // no price, and the dialog then gets a cost of 0.
                        int[] price = anchorManager.getAnchorPriceById(currentItem.remotePath, currentItem.fileSize);
                        int coinCost = price!=null? price[0] : 0;
                        loopMode = LOOP_MODE_SINGLE;
                        orderMode = 0;
                        updateLoopModeUi();
                        TipDialog dialog = new TipDialog(this);
                        dialog.setAction("payCoin");
                        dialog.setItem(currentItem);
                        dialog.setCoinCost(coinCost);
                        dialog.setCallback(new TipDialog.Callback() {
                            @Override
                            public void onPurchased(MusicInfo item) {
                                // The dialog hands back the updated item after purchase, and it
                                // replaces currentItem before the mode UI refreshes.
                                currentItem = item;
                                updateLoopModeUi();
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
          }
        }
    }

    /**
     * Entry point for sharing. An item with a description (the value sent as the MP3 URL) skips
     * the scan and passes. An item already marked with download state 7 only gets the reminder.
     * Any other item is scanned on a new thread because checkSensitivity makes a blocking network
     * call, and the result is posted to the Handler.
     */
    private void checkSensitivityAndExport() {
        if (currentItem.description != null) {
            Message msg = new Message();
            msg.what = MSG_CHECK_SENSITIVE;
            msg.arg1 = 0;
            msg.obj = currentItem;
            handler.sendMessage(msg);
            return;
        }
        // 检查是否已被判定含有敏感内容
        if(currentItem.downloadState == 7){
            DialogUtils.showSingleButtonDialog(PlayActivity.this, new CommonTipsDialog.TipsCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.sensitivity_remind));
            return;
        }
        // The worker reads currentItem when it runs, so the item is scanned as it is at that
        // moment.
        new Thread(new Runnable() {
            public void run() {
                try {
                    int result = checkSensitivity();
                    Message msg = new Message();
                    msg.what = MSG_CHECK_SENSITIVE;
                    msg.arg1 = result;
                    msg.obj = currentItem;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A check that cannot run passes, as its failed requests do.
                    handler.sendMessage(handler.obtainMessage(MSG_CHECK_SENSITIVE, 0, 0, currentItem));
                }
            }
        }).start();
    }

    // 更新播放模式UI
    private void updateLoopModeUi() {
        // Derives orderMode from loopMode (single 0, sequence 1, loop 2) and sets the mode icon
        // and label. It stores loop_index as playIndex in loop mode and -1 otherwise, then posts
        // loop_status on the refresh tag.
        switch (loopMode) {
            case LOOP_MODE_SINGLE:
                loopMode = LOOP_MODE_SINGLE;
                orderMode = 0;
                playModelIcon.setImageResource(R.mipmap.icon_choice_single);
                playModelText.setText("单曲播放");
                SharedDataPrefs.put(this, "loop_index", -1);
                RxBus.get().post("refresh", new BusMessage("loop_status"));
                break;
            case LOOP_MODE_SEQUENCE:
                loopMode = LOOP_MODE_SEQUENCE;
                orderMode = 1;
                playModelIcon.setImageResource(R.mipmap.icon_choice_sequ);
                playModelText.setText("顺序播放");
                SharedDataPrefs.put(this, "loop_index", -1);
                RxBus.get().post("refresh", new BusMessage("loop_status"));
                break;
            case LOOP_MODE_LOOP:
                loopMode = LOOP_MODE_LOOP;
                orderMode = 2;
                playModelIcon.setImageResource(R.mipmap.icon_choice_loop);
                playModelText.setText("循环播放");
                // In share-only mode playIndex is -1, so loop mode stores -1 here as well.
                SharedDataPrefs.put(this, "loop_index", playIndex);
                RxBus.get().post("refresh", new BusMessage("loop_status"));
                break;
        }
    }

    /**
     * Applies a mode chosen in the dialog and charges first when needed. A positive anchor price
     * opens a payCoin TipDialog, and the mode then changes only in onPurchased; a price of 0
     * switches at once. Share-only items switch without charge for every user, hidden or favorite
     * items only for logged-in users.
     */
    private void switchPlayMode(int mode) {
        AnchorManager anchorManager = AnchorManager.instance();
        int[] price = anchorManager.getAnchorPriceById(currentItem.remotePath, currentItem.fileSize);
        int coinCost = 0;
        if (price != null) {
            coinCost = price[0];
        }

        if (UserProfile.getInstance(this).isLoggedIn()) {
            if (isShareOnly || currentItem.hidden || currentItem.favorite) {
                loopMode = mode;
                updateLoopModeUi();
                return;
            }
            
            if (coinCost > 0) {
                TipDialog dialog = new TipDialog(this);
                dialog.setAction("payCoin");
                dialog.setItem(currentItem);
                dialog.setCoinCost(coinCost);
                dialog.setCallback(new TipDialog.Callback() {
                    @Override
                    public void onPurchased(MusicInfo item) {
                        currentItem = item;
                        loopMode = mode;
                        updateLoopModeUi();
                    }
                });
                dialog.show();
            }  else {
                loopMode = mode;
                updateLoopModeUi();
            }
        }else{
            if (isShareOnly) {
                loopMode = mode;
                updateLoopModeUi();
                return;
            }
            if (coinCost > 0) {
                TipDialog dialog = new TipDialog(this);
                dialog.setAction("payCoin");
                dialog.setItem(currentItem);
                dialog.setCoinCost(coinCost);
                dialog.setCallback(new TipDialog.Callback() {
                    @Override
                    public void onPurchased(MusicInfo item) {
                        currentItem = item;
                        loopMode = mode;
                        updateLoopModeUi();
                    }
                });
                dialog.show();
            }  else {
                loopMode = mode;
                updateLoopModeUi();
            }
        }
    }

    /**
     * Downloads the lyric file whose URL is held in language into the samples directory as musicId
     * plus "lrc.lrc". On success the timestamps are stripped into plain text; that text goes into
     * artist, its length into fileSize (which the anchor price lookups also receive), the file
     * path into localPath, and the text into the cache. On failure the item simply stays without
     * lyrics.
     */
    private void downloadLrc(final MusicInfo item) {
        if (StringUtils.isEmpty(item.language)) {
            return;
        }
        final String path = StoragePaths.samplesDirPath() + item.musicId + "lrc.lrc";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(item.language, path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(path);
                    String content = readLrcStream(fileInputStream);
                    item.artist = content;
                    item.fileSize = content.length();
                    item.localPath = path;
                    // The lyric view refreshes 300 ms later through the Handler, and only while
                    // the activity lives; the cache write below happens either way.
                    if (!isDestroyed()) {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_LRC_UI, 300);
                    }
                    // Add to cache
                    PreferenceStore.getInstance(PlayActivity.this).put(LRC_CACHE_KEY_PREFIX + item.musicId, content);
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
     * Turns a count of seconds into zero-padded hours, minutes and seconds for the du_format
     * string. For 3725: seconds 5, minutes 62, hours 1, minutes reduced to 2, giving "01", "02",
     * "05".
     */
    private String formatDuration(int duration) {
        int seconds = duration % 60;
        int minutes = (duration / 60);
        int hrs = minutes / 60;
        minutes = minutes - hrs * 60;
        String seconds_String = seconds < 10 ? "0" + seconds : "" + seconds;
        String minutes_String = minutes < 10 ? "0" + minutes : minutes + "";
        String hrs_String = hrs < 10 ? "0" + hrs : hrs + "";
        return String.format(MyApplication.getInstance().getString(R.string.du_format), hrs_String, minutes_String, seconds_String);
    }

    /**
     * Same layout for milliseconds: 90500 ms is 90 s, giving "00", "01", "30". Anything under one
     * second, including negative values, returns the literal "00:00:00" without du_format.
     */
    private String formatPlayTime(int ms) {
        int duration = ms / 1000;
        String str = "00:00:00";
        if (duration <= 0) {
            return str;
        }
        int seconds = duration % 60;
        int minutes = (duration / 60);
        int hrs = minutes / 60;
        minutes = minutes - hrs * 60;
        String seconds_String = seconds < 10 ? "0" + seconds : "" + seconds;
        String minutes_String = minutes < 10 ? "0" + minutes : minutes + "";
        String hrs_String = hrs < 10 ? "0" + hrs : hrs + "";
        return String.format(MyApplication.getInstance().getString(R.string.du_format), hrs_String, minutes_String, seconds_String);
    }

    /**
     * Prepares the screen and pricing for currentItem without starting playback. It applies the
     * charge state unless the item is hidden, reloads the text from TtsDataManager unless
     * share-only, picks coinPrice, sets the anchor badge and title, and finally chooses loopMode.
     */
    private void refreshItemInfo() {
        if (currentItem != null) {
            if (!currentItem.hidden) {
                ChargeManager.getInstance(this).applyChargeState(currentItem);
            }
            if (!isShareOnly) {
                currentItem.artist = TtsDataManager.getInstance(this).getText(currentItem.musicId);
            }
            // 根据音频类型确定价格
            if (currentItem.downloadState == 3) {
                coinPrice = ConfigManager.getInstance(this).getRecordPrice();
            } else if (currentItem.downloadState == 5) {
                coinPrice = currentItem.bitrate;
            }else{
                AnchorManager anchorManager = AnchorManager.instance();
                int[] price = anchorManager.getAnchorPriceById(currentItem.remotePath,currentItem.fileSize);
                if (price != null) {
                    coinPrice = price[0];
                }
            }

            // An anchor icon of -1 means no bundled image, so the user's profile photo is loaded;
            // items with no known anchor get the default avatar.
            if (null != currentItem.remotePath && null != AnchorManager.instance().getAnchorByName(currentItem.remotePath)) {
                int icon = AnchorManager.instance().getAnchorByName(currentItem.remotePath).getIcon();
                if (-1 != icon) {
                    anchorIconView.setImageResource(icon);
                } else {
                    String photo = UserProfile.getInstance(this).photo;
                    ImageLoader.getInstance(this).builder()
                            .load(photo)
                            .into(anchorIconView);
                }
            }else {
                anchorIconView.setImageResource(R.drawable.avatar_default);
            }
            // Title order of preference: albumName, then lyricName, then the first 20 characters
            // of the text in artist, then a fixed app caption.
            if(StringUtils.isEmpty(currentItem.albumName)){
                if(StringUtils.isEmpty(currentItem.lyricName)){
                	if (!StringUtils.isEmpty(currentItem.artist)) {
                    		if(currentItem.artist.length()>20){
                            titleText.setText(currentItem.artist.substring(0,20));
                        	}else{
                        	titleText.setText(currentItem.artist);
                    		}
                	} else {
                	    titleText.setText("文字转语音-专业配音软件");
                	}
                }else{
                    titleText.setText(currentItem.lyricName);
                }
            }else{
                titleText.setText(currentItem.albumName);
            }
            anchorNameView.setText(currentItem.remotePath);
            String name = currentItem.shareUrl;
            // Logged-in users get loop mode for a free, hidden or favorite item and single mode
            // for a priced one; logged-out users always get single mode.
            if (UserProfile.getInstance(this).isLoggedIn()) {
                if (!currentItem.hidden && !currentItem.favorite) {
                	AnchorManager anchorManager = AnchorManager.instance();
                	int[] price = anchorManager.getAnchorPriceById(currentItem.remotePath,currentItem.fileSize);
                	int coinCost = price!=null?price[0]:0;
                    if(coinCost>0){
                    	loopMode = DEFAULT_ORDER_MODE;
                    }else{
                	    loopMode = LOOP_MODE_LOOP;
                    }
                } else {
                    loopMode = LOOP_MODE_LOOP;
                }
            } else {
                loopMode = DEFAULT_ORDER_MODE;
            }
            // Share-only items start in loop mode whatever the login state.
            if (isShareOnly) {
                loopMode = LOOP_MODE_LOOP;
            }
        }
    }

    /**
     * Checks the local coin balance before charging, except for hidden items, which skip the
     * check. If the balance is short, a logged-in user goes to the pay center with the item, a
     * logged-out user gets a dialog leading to login, and the export stops. Otherwise doExport
     * charges under TYPE_6.
     */
    private void handleExportPayment() {
        if (currentItem.hidden) {
        } else {
            // Example: with 5 local coins and coinPrice 8 the purchase path is taken; with 8 or
            // more the charge proceeds.
            int localCoin = SettingsStore.getInstance(this).getLocalCoinCount();
            if (localCoin < coinPrice) {
                UserProfile up = UserProfile.getInstance(this);
                if (up.isLoggedIn()) {
                    Intent it = new Intent(this, PayCenterActivity2.class);
                    it.putExtra("data", currentItem);
                    startActivity(it);
                } else {
                    AskDialog ad = new AskDialog(this, getString(R.string.coin_not_enough),
                            "请登录后购买金币", "登录", "取消");
                    ad.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            UserProfile up = UserProfile.getInstance(PlayActivity.this);
                            if (up.isLoggedIn()) {
                                Intent it = new Intent(PlayActivity.this, ChargeActivity.class);
                                it.putExtra("index", 0);
                                startActivity(it);
                            } else {
                                if (PreLoginActivity.isWeixinInstalled(PlayActivity.this)) {
                                    PreLoginActivity.launch(PlayActivity.this);
                                } else {
                                    LoginActivity.start(PlayActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    ad.show();
                }
                return;
            }
        }
        doExport("分享导出", CoinConsumer.TYPE_6);
    }

    /**
     * Charges coinPrice through CoinConsumer and, on success, marks the item favorite, saves it,
     * shares it and logs an analytics event labelled with fileSize. Nothing happens when coinPrice
     * is 0 or less. A hidden item is charged 0 under TYPE_4, and coinPrice itself stays 0 until
     * refreshItemInfo recomputes it.
     */
    private void doExport(String orderTitle, String orderType) {
        if (coinPrice > 0) {
            CoinConsumer.getInstance(this).getCoinBalance();
            if (currentItem.hidden) {
                coinPrice = 0;
                orderType = CoinConsumer.TYPE_4;
            }

            CoinConsumer.getInstance(this).consume(currentItem, coinPrice, orderTitle, orderType, new PayCallback() {
                @Override
                public void onSuccess() {
                    String fileName = currentItem.fileName;

                    if (currentItem.albumName != null && StringUtils.isNotEmpty(currentItem.albumName) && !StringUtils.isPlaceholder(currentItem.albumName) && !currentItem.albumName.equals("培音-专业配音服务软件")) {
                        fileName = currentItem.albumName;
                    } else if (currentItem.lyricName != null && StringUtils.isNotEmpty(currentItem.lyricName) && !StringUtils.isPlaceholder(currentItem.lyricName)) {
                        fileName = currentItem.lyricName;
                    } else if (currentItem.albumName != null && StringUtils.isNotEmpty(currentItem.albumName) && !StringUtils.isPlaceholder(currentItem.albumName)) {
                        if(currentItem.artist.length()>20) {
                            fileName = StringUtils.normalizeText(currentItem.artist.substring(0, 20)).substring(0, 10);
                        }
                        else {
                            fileName = StringUtils.normalizeText(currentItem.artist);
                        }
                    }

                    // Setting favorite is what later lets the Handler, switchPlayMode and
                    // refreshItemInfo treat this item as free.
                    currentItem.favorite = true;
                    TtsDataManager.getInstance(PlayActivity.this).updateFields(currentItem);

                    ShareHelper.getInstance(PlayActivity.this).share(currentItem, PlayActivity.this);

                    Analytics.logEventWithLabel(PlayActivity.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d", currentItem.fileSize));

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Handles play_start: it syncs the lyrics, sets the seek bar's maximum to the reported
     * duration in milliseconds and shows the total time.
     */
    private void onPlayStart() {
        if (lrcView != null) {
            this.lrcView.updateTime(this.playPosition);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
        }

        this.durationBar.setMax(this.durationMs);
        this.totalDurView.setText(formatPlayTime(this.durationMs));
        playButton.setImageResource(R.mipmap.icon_red_pause);
    }

    /**
     * Starts an item that has no local PCM path but a remote audio URL in description. It sets the
     * title, fetches the audio into the voice cache if missing, sets the seek bar's maximum from
     * the item, loads lyrics and then posts MSG_START_PCM at once with playPosition, without
     * waiting for the download.
     */
    private void loadAndPlay() {
        if(StringUtils.isEmpty(currentItem.albumName)){
            if(StringUtils.isEmpty(currentItem.lyricName)){
                if(currentItem.artist.length()>20){
                    titleText.setText(currentItem.artist.substring(0,20));
                }else{
                    titleText.setText(currentItem.artist);
                }
            }else{
                titleText.setText(currentItem.lyricName);
            }
        }else{
            titleText.setText(currentItem.albumName);
        }
        // The cache file name comes from the audio URL, so replaying the same URL finds the
        // earlier download.
        final File pcmFile = new File(StoragePaths.voiceDataFilePath(currentItem.description));
        if (!pcmFile.exists()) {
            if (this.httpUtils == null) {
                this.httpUtils = new HttpUtils();
            } else if (this.downloadHandler != null) {
                this.downloadHandler.cancel();
            }
            // Downloads beside the cache path and moves the file there once complete, so a partial
            // download is never taken for the cached copy.
            final File tmpFile = new File(pcmFile.getAbsolutePath() + ".tmp");
            this.downloadHandler = this.httpUtils.download(currentItem.description, tmpFile.getAbsolutePath(), null, true, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    (responseInfo.result != null ? responseInfo.result : tmpFile).renameTo(pcmFile);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }

        try {
            this.durationBar.setMax((int) currentItem.durationMs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If we have cache, use it
        String content = PreferenceStore.getInstance(this).get(LRC_CACHE_KEY_PREFIX + currentItem.musicId);

        // Text already on the item is used unless its download state is 4. Otherwise cached lyric
        // text is copied in, with fileSize set to its length as downloadLrc does, and only when
        // neither exists is the lyric file downloaded.
        if (StringUtils.isNotEmpty(currentItem.artist) && currentItem.downloadState!=4) {
            loadLrcFile();
        } else if(StringUtils.isNotEmpty(content)){
            currentItem.artist = content;
            currentItem.fileSize = content.length();
            loadLrcFile();
        }else{
            downloadLrc(currentItem);
        }
        // 通知播放PCM
        Message msg = new Message();
        // Sent straight away; refreshTitleDelayed sends the same message after 500 ms.
        msg.what = MSG_START_PCM;
        msg.arg1 = playPosition;
        handler.sendMessage(msg);
    }

    //延时执行
    private void refreshTitleDelayed() {
        // Used for items with a local PCM path in genre: it sets the title as loadAndPlay does and
        // asks for playback 500 ms later from the current playPosition.
        if(StringUtils.isEmpty(currentItem.albumName)){
            if(StringUtils.isEmpty(currentItem.lyricName)){
                if(currentItem.artist.length()>20){
                    titleText.setText(currentItem.artist.substring(0,20));
                }else{
                    titleText.setText(currentItem.artist);
                }
            }else{
                titleText.setText(currentItem.lyricName);
            }
        }else{
            titleText.setText(currentItem.albumName);
        }

        // 延时通知播放PCM
        Message msg = new Message();
        msg.what = MSG_START_PCM;
        msg.arg1 = playPosition;
        handler.sendMessageDelayed(msg,500);
    }

    /**
     * Queries the state of the order whose id is in tag. On success the Handler opens the export
     * page; a failed query does nothing.
     */
    private void requestDownload() {
        OrderStatusQuery query = new OrderStatusQuery(this);
        query.queryOrderStatus(currentItem.tag,new ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                Message message = new Message();
                message.obj = currentItem;
                message.what = MSG_EXPORT_RESULT;
                // Only status "2" sets arg1 to 1, which makes the Handler mark the item favorite
                // before exporting.
                if (msg.equals("2")) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 0;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * Returns 1 when the current item must not be shared and 0 otherwise. Cheap local checks run
     * first: configured keywords, split on |, against lyricName and then the full text. Then come
     * a length threshold, the last blocked text, a per-anchor switch, and finally the remote text
     * scan.
     */
    private int checkSensitivity() throws Exception {
        String lyrics = currentItem.lyricName;
        String[] keywords = ConfigManager.getInstance(this).getSensitivityText().split("\\|");
        for (int i = 0; i < keywords.length; ++i) {
            if (lyrics.contains(keywords[i])) {
                return 1;
            }
        }

        String text = TtsDataManager.getInstance(this).getText(currentItem.musicId);
        for (int i = 0; i < keywords.length; ++i) {
            if (text.contains(keywords[i])) {
                return 1;
            }
        }
        // Texts shorter than the configured size pass once the keyword checks are done: with a
        // threshold of 50, a 30-character text returns 0 here.
        int limitSize = ConfigManager.getInstance(this).getTextCheckSize();
        if (text.length() < limitSize) {
            // if word count less than server setting, pass directly
            Logger.log("sensitivityCheck", "Words to short, pass directly.");
            return 0;
        }
        // Any text that still contains the last blocked text fails without a remote call.
        if (!StringUtils.isEmpty(lastSensitiveText)) {
            if (text.contains(lastSensitiveText)) {
                return 1;
            }
        }

        // check setting first
        int shareTextCheckFlag = ConfigManager.getInstance(this).getShareTextCheckFlag();
        // The anchor is looked up by the part of remotePath before the first ";".
        Anchor anchor = AnchorManager.instance().getAnchorByName(currentItem.remotePath.split(";")[0]);
        String anchorId = anchor.getDetail().getAnchor().getId();
        // Each anchor id prefix has its own bit in shareTextCheckFlag, and a clear bit skips the
        // remote scan. With flag 0x05, ids containing bd_ (0x01) or xzs_ (0x04) go on to be
        // scanned, while al_ (0x08) returns 0. Ids matching none of the prefixes go on to the
        // scan.
        if (anchorId.contains("bd_")) {
            if ((shareTextCheckFlag & 0x01) == 0) {
                return 0;
            }
        } else if (anchorId.contains("xzs_")) {
            if ((shareTextCheckFlag & 0x04) == 0) {
                return 0;
            }
        } else if (anchorId.contains("al_")) {
            if ((shareTextCheckFlag & 0x08) == 0) {
                return 0;
            }
        } else if (anchorId.contains("tx_")) {
            if ((shareTextCheckFlag & 0x02) == 0) {
                return 0;
            }
        } else if (anchorId.contains("soft_")){
            if ((shareTextCheckFlag & 0x10) == 0) {
                return 0;
            }
        } else if (anchorId.contains("sbc_")){
            if ((shareTextCheckFlag & 0x20) == 0) {
                return 0;
            }
        }

        // limit check size to less than 5K
        if (text.length() > 5000) {
            text = text.substring(0, 5000);
        }

        // Check Sensitivity
        String regionId = "cn-shanghai";
        String accessKeyId = "YOUR_ACCESS_KEY_ID";
        String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        DefaultProfile profile = DefaultProfile.getProfile(regionId, accessKeyId, accessKeySecret);
        DefaultProfile.addEndpoint(regionId, regionId, "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);

        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); // 指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId(regionId);

        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        // One task per request, tagged with a random dataId.
        task1.put("dataId", UUID.randomUUID().toString());
        // 去掉停顿标记、方括号和换行
        text = text.replaceAll("\\[0.5秒]", "");
        text = text.replaceAll("\\[1秒]", "");
        text = text.replaceAll("\\[", "");
        text = text.replaceAll("]", "");


        text = text.replaceAll("\n", "");
        text = text.replaceAll("\r", "");
        text = text.trim();
        // Pause markers and brackets are stripped after the 5000-character cut, so the scanned
        // content can end up shorter than 5000 characters.
        task1.put("content", text);
        tasks.add(task1);
        JSONObject data = new JSONObject();

        /**
         * 检测场景, 文本垃圾检测传递：antispam
         **/
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);
        data.put("bizType", "default");
        String json = data.toJSONString();
        textScanRequest.setHttpContent(json.getBytes("UTF-8"), "UTF-8", FormatType.JSON);

        // 设置超时时间
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);
        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if(httpResponse.isSuccess()){
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                // Only a top-level code of 200 and a task code of 200 are read. Any other status,
                // a failed HTTP response or an exception ends in 0, so sharing goes ahead when the
                // scan gives no answer.
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        if(200 == ((JSONObject)taskResult).getInteger("code")){
                            JSONArray sceneResults = ((JSONObject)taskResult).getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String suggestion = ((JSONObject)sceneResult).getString("suggestion");
                                String label = ((JSONObject)sceneResult).getString("label");

                                // An empty label setting passes the text outright. A block
                                // suggestion fails the text only when its label contains one of
                                // the configured |-separated entries, and that text is then kept
                                // in lastSensitiveText. Results with other suggestions move on to
                                // the next scene result.
                                String check = ConfigManager.getInstance(this).getTextCheck();
                                if(StringUtils.isEmpty(check)){
                                    return 0;
                                }
                                String[] checkList = check.split("\\|");
                                if("block".equals(suggestion)){
                                    for(String item : checkList){
                                        if (label.contains(item)) {
                                            lastSensitiveText = text;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                    return 0;
                } else {
                    // 检测失败处理
                    return 0;
                }
            }else{
                // 请求失败处理
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the list, start index and ad flag from the launch intent, starts PlayerService and
     * binds the views. It then decides share-only mode, prepares the item, sets up ads, and ends
     * by starting playback through refreshCurrentItemUi.
     */
    @Override
    protected void initViews() {
        RxBus.get().register(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // An empty list falls back to every record stored in TtsDataManager.
        playList = (ArrayList<MusicInfo>) intent.getSerializableExtra(EXTRA_DATA);
        if(playList.size()==0){
            playList = TtsDataManager.getInstance(this).queryAll();
        }
        // The start index must point into the list, since currentItem is read from it directly.
        playIndex = intent.getIntExtra(EXTRA_POS, 0);
        initialIndex = playIndex;
        currentItem = playList.get(playIndex);
        isCoinCostEnabled = ConfigManager.getInstance(this).isShareFree();

        // The service is started before any play command is posted on the music tag.
        startService(new Intent(PlayActivity.this,PlayerService.class));

        showAd = intent.getBooleanExtra(EXTRA_SHOW_AD, true);

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.m_right_tv);
        titleText = (TextView) findViewById(R.id.m_title_tv);
        playOrderLayout = (LinearLayout) findViewById(R.id.play_order);
        playButton = (ImageView) findViewById(R.id.play_btn);
        containerView = (ViewGroup) findViewById(R.id.container);
        containerView.setVisibility(View.VISIBLE);
        answerIcon = (ImageView) findViewById(R.id.m_answer_iv);
        editButton = (Button)findViewById(R.id.m_edit_btn);
        editButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        answerIcon.setOnClickListener(this);

        playModelText = (TextView)findViewById(R.id.m_play_model_tv);
        playModelIcon = (ImageView)findViewById(R.id.m_play_model_iv);
        exportText = (TextView)findViewById(R.id.m_export_tv);
        exportIcon = (ImageView)findViewById(R.id.m_export_iv);

        playOrderLayout.setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        playButton.setOnClickListener(this);
        playedDurView = (TextView) findViewById(R.id.played_dur);
        totalDurView = (TextView) findViewById(R.id.total_dur);
        durationBar = (SeekBar) findViewById(R.id.dur_bar);
        durationBar.setOnSeekBarChangeListener(this);
        durationBar.setPadding(0, 0, 0, 0);
        durationBar.setThumbOffset(0);

        lrcView = (LrcView)findViewById(R.id.lrc_view);
        lrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                // Tapping a lyric line seeks to its timestamp through lrc_click. isSeeking makes
                // the finish that the jump may cause a no-op, and a jump to 0 reloads the lyrics.
                isSeeking = true;
                playPosition = (int) time;
                if(playPosition == 0){
                    loadLrcFile();
                }
                MusicEvent event = new MusicEvent("lrc_click");
                event.position = playPosition;
                RxBus.get().post("music",event);
                return true;
            }
        });

        // An item counts as share-only when neither genre nor coverUrl holds content; playIndex
        // becomes -1 for it below.
        if(!FileUtils.hasContent(currentItem.genre) && !FileUtils.hasContent(currentItem.coverUrl)){
            loopMode = LOOP_MODE_LOOP;
            isShareOnly = true;
        }
        anchorNameView = (TextView)findViewById(R.id.anchor_name);
        anchorIconView = (RoundImageView) findViewById(R.id.anchor_icon);

        refreshItemInfo();
        if (isShareOnly) {
            rightText.setVisibility(View.GONE);
            exportText.setText("分享");
            exportIcon.setImageResource(R.mipmap.icon_share);
            editButton.setText("选择模板制作");
            playIndex = -1;
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("分享");
            exportText.setText("导出Mp3");
            exportIcon.setImageResource(R.mipmap.icon_export_mp3);
            editButton.setText("重新编辑");

            // Outside share-only mode, the top share entry is shown only when the config allows
            // it.
            if(ConfigManager.getInstance(this).isShowShare()){
                rightText.setVisibility(View.VISIBLE);
            }else{
                rightText.setVisibility(View.GONE);
            }
        }

        // Runs after refreshItemInfo so the icon, label and stored loop_index match the mode
        // chosen for the item.
        updateLoopModeUi();

        // A VIP or SVIP status of "1" turns off both the interstitial and the native ad.
        String vipStatus = AppSettings.getInstance(this).getVipStatus();
        String svipStatus = AppSettings.getInstance(this).getSVipStatus();
        if (vipStatus.equals("1") || svipStatus.equals("1")) {
            showAd = false;
        }

        if (showAd) {
            if (AppUtils.refreshStoragePermission(this)) {
                AdManager.getInstance().showInsertAd(this, null);
            }
        }

        // A play-ad setting of "0", or no configured mini-program name, shows the native ad.
        // Otherwise the ad container is hidden and the answer icon, which opens the WeChat mini
        // program, is shown with the configured image.
        if (ConfigManager.getInstance(this).getPlayAdCustomize().equals("0")) {
            setupAdView();
        } else {
            wxUserName = ConfigManager.getInstance(this).getWxUserName();
            if (StringUtils.isEmpty(wxUserName)) {
                setupAdView();
            } else {
                containerView.setVisibility(View.GONE);
                answerIcon.setVisibility(View.VISIBLE);
                showAd = false;
                String imageUrl = ConfigManager.getInstance(this).getPlayAdImageUrl();
                if (!StringUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance(this).builder()
                            .load(imageUrl)
                            .into(answerIcon);
                }
            }
        }

        // Playback starts only here, after every view is bound, because refreshCurrentItemUi and
        // what it calls write to those views.
        refreshCurrentItemUi();
    }

    // Helper method to setup ad view
    private void setupAdView() {
        // The container is shown only when refreshStoragePermission returns true, and it is filled
        // with a native ad only while showAd holds.
        if (AppUtils.refreshStoragePermission(this)) {
            containerView.setVisibility(View.VISIBLE);
            answerIcon.setVisibility(View.GONE);
            if (showAd) {
                AdManager.getInstance().showNativeAd(this, containerView, null, null);
            }
        }
    }

    /**
     * Opens this screen at item pos of data. An empty list makes it load every stored record
     * instead, and showAd set to false suppresses the interstitial.
     */
    public final static void launch(ArrayList<MusicInfo> data, int pos, Context context, boolean showAd) {
        Intent it = new Intent(context, PlayActivity.class);
        it.putExtra(EXTRA_DATA, data);
        it.putExtra(EXTRA_POS, pos);
        it.putExtra(EXTRA_SHOW_AD, showAd);
        context.startActivity(it);
    }

    /**
     * Refreshes the anchor badge, then starts playback: items with a local PCM path in genre go
     * through refreshTitleDelayed, otherwise items with a URL in description go through
     * loadAndPlay. An item with neither is not played.
     */
    private void refreshCurrentItemUi() {
        // 首先检查currentItem是否为null，如果是则直接返回
        if (currentItem == null) {
            return;
        }
        if (null != currentItem.remotePath && null != AnchorManager.instance().getAnchorByName(currentItem.remotePath)) {
            int icon = AnchorManager.instance().getAnchorByName(currentItem.remotePath).getIcon();
            if (-1 != icon) {
                anchorIconView.setImageResource(icon);
            } else {
                String photo = UserProfile.getInstance(this).photo;
                ImageLoader.getInstance(this).builder()
                        .load(photo)
                        .into(anchorIconView);
            }
            anchorNameView.setText(currentItem.remotePath);
        } else {
            anchorIconView.setImageResource(R.drawable.avatar_default);
            anchorNameView.setText("Null");
        }
        // genre wins over description when both are set, so the local PCM path is preferred.
        if (StringUtils.isNotEmpty(currentItem.genre)) {
            refreshTitleDelayed();
        } else if (StringUtils.isNotEmpty(currentItem.description)) {
            loadAndPlay();
        }
    }

    /**
     * Pushes playPosition to the lyric view and reschedules itself every 100 ms while the position
     * is within the duration. Removing pending MSG_UPDATE_PROGRESS first keeps a single chain even
     * when several callers start one. The position only moves when player events update it.
     */
    private void updateLrcPosition() {
        this.lrcView.updateTime(this.playPosition);
        if (this.playPosition <= this.durationMs) {
            this.handler.removeMessages(MSG_UPDATE_PROGRESS);
            this.handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
        }
    }

    private ImageView playButton;
    private ImageView playModelIcon;
    private ImageView exportIcon;
    private ImageView answerIcon;
    private TextView playedDurView;
    private TextView totalDurView;
    private SeekBar durationBar;
    private LrcView lrcView;
    private TextView anchorNameView;
    private RoundImageView anchorIconView;
    /**
     * Kept across calls so loadAndPlay can cancel the previous audio download through
     * downloadHandler.
     */
    private HttpUtils httpUtils;
    private HttpHandler downloadHandler;
    private TextView titleText;
    private TextView rightText;
    private TextView playModelText;
    private TextView exportText;
    private View placeholderView;
    private LinearLayout playOrderLayout;
    private Button editButton;

    private ViewGroup containerView;


    /**
     * Handles play_pause. Clearing every Handler message also ends the lyric tick chain and drops
     * any delayed MSG_START_PCM still waiting from refreshTitleDelayed.
     */
    private void onPlayPaused() {
        this.playedDurView.setText("00:00:00");
        this.playButton.setImageResource(R.mipmap.icon_red_play);
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the lyric stream line by line with the platform default charset and returns the text
     * that parseLrcLine builds up.
     */
    public String readLrcStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return sb.toString();
            }
            this.parseLrcLine(line, sb);
        }
    }

    /**
     * Only lines with at least one [mm:ss.xx] tag add text. Each tag found appends the whole line
     * with every tag replaced by a space, and nothing separates lines: "[00:01.50]Hello" adds "
     * Hello".
     */
    public void parseLrcLine(String line, StringBuilder sb) {
        Pattern pattern = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]");
        Matcher match = pattern.matcher(line);
        while (match.find()) {
            sb.append(match.replaceAll(" "));
        }
    }

    /**
     * Handles play_stop: it shows the stopped position and the play icon. A stop near the end has
     * already been rewound to 0 by the event handler.
     */
    public void onPlayStop() {
        this.playedDurView.setText(formatDuration(this.playPosition / 1000));
        this.playButton.setImageResource(R.mipmap.icon_red_play);
    }

    /**
     * Loads lyrics into LrcView from localPath, or from the default samples file when localPath is
     * empty. If that file is missing it is downloaded, and downloadLrc calls back here through
     * MSG_UPDATE_LRC_UI.
     */
    private void loadLrcFile() {
        if (lrcView != null) {
            try {
                if (StringUtils.isEmpty(currentItem.localPath)) {
                    String localPathToLrc = StoragePaths.samplesDirPath() + currentItem.musicId + "lrc.lrc";
                    File localFileToLrc = new File(localPathToLrc);

                    if (localFileToLrc.exists()) {
                        lrcView.loadLrc(localFileToLrc);
                    } else {
                        downloadLrc(currentItem);
                    }
                } else {
                    lrcView.loadLrc(new File(currentItem.localPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the played time in whole seconds: 61999 ms becomes 61 s, i.e. "00", "01", "01" for
     * du_format.
     */
    private void updatePlayedTime() {
        this.playedDurView.setText(formatDuration(this.playPosition / 1000));
    }

    /**
     * The seek bar's maximum is in milliseconds (see onPlayStart), so the position is used as is.
     */
    private void updateSeekBar() {
        this.durationBar.setProgress(this.playPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play;
    }

    /**
     * Pending Handler work is cleared after back navigation, so no delayed playback or lyric
     * message runs while the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                handler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.m_answer_iv:
                // Opens the configured WeChat mini program; miniprogramType 0 asks for its release
                // build.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName =  wxUserName;
                req.miniprogramType = 0;
                api.sendReq(req);
                break;
            case R.id.m_right_tv:
                // Sharing needs a bound phone number; without one, the bind dialog runs the share
                // flow when confirmed.
                if (StringUtils.isEmpty(UserProfile.getInstance(this).telephone)) {
                    showConfirmDialog();
                } else {
                    checkSensitivityAndExport();
                }
                break;
            case R.id.play_btn: // 播放按钮
                // Pausing posts pause_music_pcm and, in loop mode, resets the stored loop_index to
                // -1. Playing stores playIndex again and restarts the item from playPosition
                // through refreshCurrentItemUi.
                if (isPlaying) {
                    isPlaying = false;
                    playButton.setImageResource(R.mipmap.icon_red_play);
                    if (loopMode == LOOP_MODE_LOOP) {
                        SharedDataPrefs.put(this, "loop_index", -1);
                        RxBus.get().post("refresh", new BusMessage("loop_status"));
                    }
                    RxBus.get().post("music",new MusicEvent("pause_music_pcm"));
                } else {
                    isPlaying = true;
                    if (loopMode == LOOP_MODE_LOOP) {
                        SharedDataPrefs.put(this, "loop_index", playIndex);
                        RxBus.get().post("refresh", new BusMessage("loop_status"));
                    }
                    playButton.setImageResource(R.mipmap.icon_red_pause);
                    refreshCurrentItemUi();
                }
                break;
            case R.id.play_order: // 循环模式选择
                // orderMode uses dialog numbering (0 single, 1 sequence, 2 loop). The loop-mode
                // constants happen to share those numbers, so the dialog opens on the option equal
                // to orderMode.
                PlayModeDialog playModeDialog = new PlayModeDialog(this);
                // 设置当前选中模式
                switch (orderMode) {
                    case LOOP_MODE_LOOP:
                        playModeDialog.setMode(0);
                        break;
                    case LOOP_MODE_SINGLE:
                        playModeDialog.setMode(1);
                        break;
                    case LOOP_MODE_SEQUENCE:
                        playModeDialog.setMode(2);
                        break;
                }
                playModeDialog.setModeListener(new AnchorClickListener() {
                    @Override
                    public void onAnchorClick(int mode) {
                        orderMode = mode;
                        // Dialog choice 0 switches to single mode directly; choices 1 and 2 go
                        // through switchPlayMode, which may ask for coins first.
                        switch (mode) {
                            case DEFAULT_ORDER_MODE - 1:
                                loopMode = LOOP_MODE_SINGLE;
                                updateLoopModeUi();
                                break;
                            case DEFAULT_ORDER_MODE:
                                switchPlayMode(LOOP_MODE_SEQUENCE);
                                break;
                            case DEFAULT_ORDER_MODE + 1:
                                switchPlayMode(LOOP_MODE_LOOP);
                                break;
                        }
                    }
                });
                playModeDialog.showAtLocation(playModelIcon, android.view.Gravity.BOTTOM | android.view.Gravity.LEFT,
                        DensityUtils.dipToPx(26, this), DensityUtils.dipToPx(140, this));
                break;
            case R.id.m_edit_btn:
                // 重新编辑
                Intent jumpIntent = new Intent();
                jumpIntent.setClass(this, TTSActivity.class);
                // Hands the text back to the editor. It is saved under cache, the item's anchor
                // and background music become the editor's current choices, and the text goes
                // either to the clipboard or to tts_text with tts_position set to its length. The
                // screen finishes after starting TTSActivity even when there is no text.
                String workText = currentItem.artist;
                if (workText != null) {
                    workText = workText.trim();
                    SharedDataPrefs.put(this, "cache", workText);

                    Anchor anchor = AnchorManager.instance().getAnchorByName(currentItem.remotePath);
                    if (anchor != null) {
                        AppSettings.getInstance(this).setVoicePersonId(anchor.getDetail().getAnchor().getId());
                        AppSettings.getInstance(this).setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                    }
                    AppSettings.getInstance(this).setBackgroundMusicName(currentItem.shareUrl);
                    boolean statu = AppSettings.getInstance(this).isClipboardEnable();
                    if(statu){
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null,workText);
                        clipboard.setPrimaryClip(clip);
                    }else{
                        PreferenceStore.getInstance(this).put("tts_text", workText);
                        PreferenceStore.getInstance(this).put("tts_position", String.valueOf(workText.length()));
                    }
                }
                startActivity(jumpIntent);
                finish();
                break;
            case R.id.download: // 下载按钮
                if (isShareOnly) {
                    if (StringUtils.isEmpty(UserProfile.getInstance(this).telephone)) {
                        showConfirmDialog();
                    } else {
                        checkSensitivityAndExport();
                    }
                } else {
                    // A result of -1 is PERMISSION_DENIED; export needs external storage.
                    if (ContextCompat.checkSelfPermission(PlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
                        DialogUtils.showSimpleTipDialog(PlayActivity.this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
                        return;
                    }
                    // Items marked downloaded but not favorite have their order status checked
                    // first; all others open the export page directly.
                    if (currentItem.downloaded && !currentItem.favorite) {
                        requestDownload();
                    } else {
                        ExportActivity.startWithTtsData(this, "tts", currentItem);
                    }
                }
                break;
        }
    }

    /**
     * Tells the player the screen is gone. Outside loop mode it also stops playback and shuts
     * PlayerService down; in loop mode the service keeps running. Unregistering and clearing the
     * Handler stop further events and delayed messages from reaching this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxBus.get().post("music",new MusicEvent("activity_destroy"));
        if (this.loopMode!=LOOP_MODE_LOOP) {
            RxBus.get().post("refresh",new BusMessage("stop_play"));
            stopService(new Intent(PlayActivity.this,PlayerService.class));
        }

        RxBus.get().unregister(this);
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the player once the bar is within the last 300 ms of a known duration, whether the
     * user moved it or update_seekbar did. With durationMs 10000, progress 9750 leaves 250 and
     * stops; 9600 does not.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(durationMs > 0 && durationMs - progress < 300){
            isSeeking = false;
            RxBus.get().post("music",new MusicEvent("stop_music_pcm"));
        }

    }

    /**
     * Handles refresh-tag messages: data replaces the current item, export hides the ad container
     * for hidden items or reapplies the charge state otherwise, and export2 marks the item
     * favorite.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage event) {
        String state = event.action;
        if (state.equals("data")) {
            currentItem = event.getPcmInfo();
        } else if (state.equals("export")) {
            if (currentItem.hidden) {
                containerView.setVisibility(View.GONE);
            } else {
                ChargeManager.getInstance(this).applyChargeState(currentItem);
            }
        } else if (state.equals("export2")) {
            currentItem.favorite = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A seek sets isSeeking so the resulting finish does nothing, unless the bar is released
     * exactly at the item's full duration. The new position goes to the player as
     * stop_tracking_touch.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        int progress = durationBar.getProgress();
        playPosition = progress; 
        if(currentItem.durationMs == progress){
            isSeeking = false;
        }
        MusicEvent event = new MusicEvent("stop_tracking_touch");
        event.position = progress;
        RxBus.get().post("music",event);
    }

    /**
     * Copies player state onto the screen, updating playPosition or durationMs from the event
     * before calling the matching handler.
     */
    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicEvent event) {

        String state = event.action;
        if (state.equals("play_start")) {
            this.playPosition = event.position;
            this.durationMs = event.duration;
            onPlayStart();
        } else if (state.equals("play_finish")) {
            onPlayFinished();
        } else if (state.equals("play_resume")) {
            this.playPosition = event.position;
            onPlayResumed();
        } else if (state.equals("play_pause")) {
            onPlayPaused();
        } else if (state.equals("play_stop")) {
            this.playPosition = event.position;
            // A stop within 400 ms of the end counts as finished and rewinds: with durationMs
            // 10000, a stop at 9700 resets the position to 0, while 9500 is kept.
            if(playPosition + 400 > durationMs){
                playPosition = 0;
            }
            onPlayStop();
        } else if (state.equals("update_seekbar")) {
            playPosition = event.position;
            updateSeekBar();
        } else if (state.equals("update_dur")) {
            this.playPosition = event.position;
            updatePlayedTime();
        } else if (state.equals("reset_music")) { //进入播放界面重置音频
            // Puts the screen in a stopped state at 0 and clears isSeeking so the next finish is
            // handled normally.
            isSeeking = false;
            playedDurView.setText("00:00:00");
            durationBar.setProgress(0);
            isPlaying = false;
            playPosition = 0;
        } else if (state.equals("play_mp3_completion")) {
            try {

                // The play icon, the rewind to 0 and the cleared time label apply in every mode.
                playButton.setImageResource(R.mipmap.icon_red_play);
                if (loopMode != LOOP_MODE_SINGLE) { // 非单曲播放时重新加载当前音频
                    playPosition = 0;  // 重置播放位置
                    playedDurView.setText("00:00:00");
                    durationBar.setProgress(0);
                    refreshCurrentItemUi();
                } else {
                    playPosition = 0;  // 重置播放位置
                    playedDurView.setText("00:00:00");
                    durationBar.setProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state.equals("play_mp3_error")) {
            try {

                // The message tells a playback failure apart from a missing network.
                if (AppUtils.isNetworkAvailable(this)) {
                    Toast.makeText(PlayActivity.this, R.string.play_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PlayActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                }

                playButton.setImageResource(R.mipmap.icon_red_play);
                playedDurView.setText("00:00:00");
                durationBar.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
