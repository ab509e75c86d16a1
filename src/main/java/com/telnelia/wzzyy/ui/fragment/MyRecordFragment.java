/*
 * Lists the user's saved speech-synthesis records and handles each record's actions: play, loop
 * play, export, paid share, delete, note editing and reopening in the editor. Taps on list rows go
 * through the adapter listener, and menu choices go through the MoreDialog listener, to private
 * methods. Background results come back on the main-thread Handler as MSG_PLAY, MSG_CHECK or
 * MSG_EXPORT_DONE. The fields selectedRecord, loopIndex, coinPrice and autoPlay carry state from a
 * tap to the dialogs and callbacks that follow it. Playback commands go out on the RxBus "music"
 * tag, and list refreshes come in on "refresh".
 */
package com.telnelia.wzzyy.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.SharedDataPrefs;
import lib.base.util.PreferenceStore;
import app.util.ToastUtils;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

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
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.MusicEvent;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.api.OrderStatusQuery;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.share2.ShareHelper;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.BindPhoneDialog;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.MoreDialog;
import com.telnelia.wzzyy.dialog.TipDialog;
import com.telnelia.wzzyy.ui.adapter.MyRecordAdapter;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.play.PlayActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MyRecordFragment extends Fragment {
    @BindView(R.id.m_record_lv)
    ListView mRecordLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    /**
     * Holds the records shown by the adapter. It is replaced wholesale from
     * TtsDataManager.queryAll on refresh or note cancel, and the positions from the list and
     * MoreDialog index into it.
     */
    ArrayList<MusicInfo> records;
    MyRecordAdapter adapter;
    /**
     * Holds the record last acted on. It is set by onPlay, onExport and the blocked branch of
     * MSG_CHECK, and is read later by exportRecord, checkExportStatus and the replay on
     * "play_finish".
     */
    MusicInfo selectedRecord;
    MoreDialog moreDialog;

    boolean wasPlaying;
    /**
     * Holds the coin price for sharing the record whose menu was opened last. onMore sets it
     * before the menu appears, and consumeCoinsAndExport may reset it to 0 for hidden records.
     */
    int coinPrice;

    /**
     * Holds the adapter position of the record being looped, or -1 when none is looped. It is
     * saved under "loop_index" in SharedDataPrefs so that refresh events can restore the
     * selection.
     */
    int loopIndex = -1;

    /**
     * Set by schedulePlay and cleared by a row click. While it is true, each "play_finish" event
     * schedules the selected record again, which is what makes loop play repeat.
     */
    boolean autoPlay;

    /**
     * Comes from ConfigManager.isShareFree. When it is false, MSG_CHECK shares a record directly
     * without charging coins.
     */
    boolean coinMode;
    private final static int MSG_PLAY = 4;
    private final static int MSG_CHECK = 5;
    private final static int MSG_EXPORT_DONE = 6;

    /**
     * Runs on the looper of the thread that constructs the fragment. The worker thread in
     * checkAndPlay and the order-status callback post here so that UI and dialog work happen on
     * that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The checks run in the background and may answer after the user has left the list.
            if (getActivity() == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_PLAY:
                    // Turns the record into a play request. The record's coverUrl, genre and
                    // shareUrl become the event's localPath, pcmUrl and mp3Url, and position 0
                    // starts playback from the beginning.
                    MusicInfo musicInfo = (MusicInfo) msg.obj;
                    MusicEvent musicPlayEvent = new MusicEvent("play_music_pcm");
                    musicPlayEvent.localPath = musicInfo.coverUrl;
                    musicPlayEvent.pcmUrl = musicInfo.genre;
                    musicPlayEvent.mp3Url = musicInfo.shareUrl;
                    musicPlayEvent.position = 0;
                    musicPlayEvent.playType = 0;
                    RxBus.get().post("music", musicPlayEvent);
                    break;
                case MSG_CHECK:
                    // The value in arg1 is the result of checkSensitive: 0 means the text passed,
                    // and any other value means it was blocked.
                    int res = msg.arg1;
                    MusicInfo item = (MusicInfo) msg.obj;
                    if (res == 0) {
                        if (!item.hidden) {
                            ChargeManager.getInstance(getActivity()).applyChargeState(item);
                        }

                        // Shares at no charge when coin mode is off, when the record is hidden or
                        // already paid (favorite), or when its price is 0. For example, with
                        // coinMode true, favorite false and coinPrice 30, the record goes to the
                        // coin check instead.
                        if (!coinMode || item.hidden || item.favorite || coinPrice == 0) {
                            ShareHelper.getInstance(getActivity()).share(item, getActivity());
                            break;
                        }

                        checkCoinsBeforePlay(item);
                        break;
                    }

                    // Status 7 marks the record as blocked, so a later checkAndPlay shows the
                    // reminder without running the check again. The "export" refresh reloads the
                    // list and restores the loop selection.
                    item.downloadState = 7;
                    selectedRecord = item;
                    TtsDataManager.getInstance(getActivity()).updateFields(selectedRecord);
                    BusMessage loopMessage = new BusMessage("export");
                    RxBus.get().post("refresh", loopMessage);

                    DialogUtils.showSingleButtonDialog(getActivity(), new CommonTipsDialog.TipsCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }, getString(R.string.sensitivity_remind));
                    break;
                case MSG_EXPORT_DONE:
                    MusicInfo item2 = (MusicInfo) msg.obj;
                    // An arg1 of 1 means the order query returned status "2". Marking the record
                    // favorite and saving it means exportRecord goes straight to ExportActivity
                    // the next time.
                    if (msg.arg1 == 1) {
                        item2.favorite = true;
                        TtsDataManager.getInstance(getActivity()).updateFields(item2);
                    }

                    ExportActivity.startWithTtsData(getActivity(), "tts", item2);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Decides whether a record may be shared. A non-null shareUrl counts as passed at once, and
     * status 7 only shows the reminder again. Any other record runs checkSensitive off the main
     * thread, and the result always comes back as MSG_CHECK.
     */
    private void checkAndPlay(MusicInfo musicInfo) {
        Message msg;
        if (musicInfo.shareUrl != null) {
            msg = new Message();
            msg.what = MSG_CHECK;
            msg.arg1 = 0;
            msg.obj = musicInfo;
            // Goes through the handler even on the direct pass, so MSG_CHECK handling is in one
            // place and runs after the current call returns.
            handler.sendMessage(msg);
            return;
        }

        if (musicInfo.downloadState == 7) {
            DialogUtils.showSingleButtonDialog(getActivity(), new CommonTipsDialog.TipsCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.sensitivity_remind));
            return;
        }

        // checkSensitive can make a network request, which Android does not allow on the main
        // thread, so it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = checkSensitive(musicInfo);
                    Message msg = new Message();
                    msg.what = MSG_CHECK;
                    msg.arg1 = result;
                    msg.obj = musicInfo;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A check that cannot run passes, as its failed requests do.
                    handler.sendMessage(handler.obtainMessage(MSG_CHECK, 0, 0, musicInfo));
                }
            }
        }).start();

    }

    /**
     * Exporting needs storage permission. A record that is downloaded but not yet paid first has
     * its order status checked, and every other record opens ExportActivity at once.
     */
    private void exportRecord() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            DialogUtils.showSimpleTipDialog(getActivity(),
                    String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->" +
                            "\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
            return;
        }

        if (selectedRecord.downloaded && !selectedRecord.favorite) {
            checkExportStatus();
            return;
        }

        ExportActivity.startWithTtsData(getActivity(), "tts", selectedRecord);
    }

    /**
     * Builds the adapter from every stored record and restores the loop selection before any
     * listener fires.
     */
    private void initList() {
        records = TtsDataManager.getInstance(getActivity()).queryAll();
        adapter = new MyRecordAdapter(getActivity());
        adapter.setRecords(records);
        adapter.selectedPosition = loopIndex;
        adapter.setListener(new MyRecordAdapter.OnRecordActionListener() {
            @Override
            public void onPlay(final MusicInfo musicInfo, boolean playing, boolean loop) {
                selectedRecord = musicInfo;
                wasPlaying = playing;
                if (wasPlaying) {
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                }
                // Reads the position the adapter has just selected. This value is stored and later
                // restored through the "loop_index" preference.
                loopIndex = adapter.selectedPosition;

                if (!selectedRecord.hidden) {
                    ChargeManager.getInstance(getActivity()).applyChargeState(selectedRecord);
                }

                // Starts PlayerService before any play is scheduled; schedulePlay posts its
                // MSG_PLAY 500 ms later.
                Intent start = new Intent(getActivity(), PlayerService.class);
                getActivity().startService(start);

                AnchorManager manager = AnchorManager.instance();
                // Looks up the price by anchor and file size; a null result leaves the price at 0,
                // which makes the record free to play.
                int[] prices = manager.getAnchorPriceById(selectedRecord.remotePath, selectedRecord.fileSize);
                int price = 0;
                if (prices != null) {
                    price = prices[0];
                }
                if (loop) {
                    SharedDataPrefs.put(getActivity(), "loop_index", loopIndex);
                    // 循环播放
                    if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
                        // For a logged-in user, hidden or already-paid records play at once. A
                        // priced record opens a TipDialog whose onPurchased callback schedules
                        // play.
                        if (!selectedRecord.hidden && !selectedRecord.favorite) {
                            if (price > 0) {
                                TipDialog dialog = new TipDialog(getActivity());
                                dialog.setAction("payCoin");
                                dialog.setItem(selectedRecord);
                                dialog.setCoinCost(price);
                                dialog.setCallback(new TipDialog.Callback() {
                                    @Override
                                    public void onPurchased(MusicInfo itemInfo) {
                                        schedulePlay(itemInfo);
                                    }
                                });
                                dialog.show();
                                // If the balance is below the price, the loop selection is cleared
                                // and saved right away, while the purchase dialog is still open.
                                if (CoinConsumer.getInstance(getActivity()).getCoinBalance() < price) {
                                    loopIndex = -1;
                                    SharedDataPrefs.put(getActivity(), "loop_index", loopIndex);
                                    adapter.selectedPosition = -1;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                schedulePlay(selectedRecord);
                            }
                        } else {
                            schedulePlay(selectedRecord);
                        }
                    } else {
                        // For a user who is not logged in, any priced record clears the loop
                        // selection without saving it, and play starts only when the dialog
                        // reports a purchase.
                        if (price > 0) {
                            TipDialog dialog = new TipDialog(getActivity());
                            dialog.setAction("payCoin");
                            dialog.setItem(selectedRecord);
                            dialog.setCoinCost(price);
                            dialog.setCallback(new TipDialog.Callback() {
                                @Override
                                public void onPurchased(MusicInfo itemInfo) {
                                    schedulePlay(itemInfo);
                                }
                            });
                            dialog.show();
                            loopIndex = -1;
                            adapter.selectedPosition = -1;
                            adapter.notifyDataSetChanged();
                        } else {
                            schedulePlay(selectedRecord);
                        }
                    }
                } else {
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                }
            }

            @Override
            public void onExport(MusicInfo musicInfo) {
                selectedRecord = musicInfo;
                // Without storage permission, a consent dialog is shown, and agreeing requests the
                // permission with request code 1. onRequestPermissionsResult then calls
                // exportRecord if the permission was granted.
                if (!AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setTitle("使用提示");
                    dialog.setMessage("存储权限用于将合成作品存储到存储卡,保存您的作品");
                    dialog.setNegativeButton("不同意", null);
                    dialog.setPositiveButton("同意", 0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            });
                    dialog.show();
                    return;
                }

                exportRecord();
            }

            @Override
            public void onMore(final MusicInfo musicInfo, int position) {
                // Works out coinPrice before the menu appears, because the share path reads it.
                // Status 3 uses the configured record price, and status 5 uses the record's
                // bitrate field. Any other status uses the anchor price, and a null anchor price
                // leaves the previous coinPrice in place.
                if (musicInfo.downloadState == 3) {
                    coinPrice = ConfigManager.getInstance(getActivity()).getRecordPrice();
                } else if (musicInfo.downloadState == 5) {
                    coinPrice = musicInfo.bitrate;
                } else {
                    AnchorManager manager = AnchorManager.instance();
                    int[] prices = manager.getAnchorPriceById(musicInfo.remotePath, musicInfo.fileSize);
                    if (prices != null) {
                        coinPrice = prices[0];
                    }
                }

                // One MoreDialog is created and then reused, and only its position is updated. Its
                // listener sends every action back to this fragment by position.
                if (moreDialog != null) {
                    moreDialog.setPosition(position);
                    moreDialog.show();
                } else {
                    moreDialog = new MoreDialog(getActivity());
                    moreDialog.setPosition(position);
                    moreDialog.setListener(new MoreDialog.ActionListener() {
                        @Override
                        public void onShare(int pos) {
                            confirmAndPlay(pos);
                        }

                        @Override
                        public void onDelete(int pos) {
                            deleteRecord(pos);
                        }

                        @Override
                        public void onNote(int pos) {
                            showEditDialog(pos);
                        }

                        @Override
                        public void onEdit(int pos) {
                            openInTts(pos);
                        }
                    });
                    moreDialog.show();
                }
            }
        });

        mRecordLv.setAdapter(adapter);
        mRecordLv.setEmptyView(mEmptyLl);
    }

    private void loadSettings() {
        // Reads coinMode before the list is built so the value is set before any tap can reach
        // MSG_CHECK.
        coinMode = ConfigManager.getInstance(getActivity()).isShareFree();
        initList();
    }

    /**
     * Saves the loop index and turns on autoPlay so that the next "play_finish" repeats the
     * record. The play request follows 500 ms later as MSG_PLAY; for example, a finish event leads
     * to a restart half a second later.
     */
    private void schedulePlay(MusicInfo musicInfo) {
        SharedDataPrefs.put(getActivity(), "loop_index", loopIndex);
        autoPlay = true;

        Message msg = new Message();
        msg.what = MSG_PLAY;
        msg.obj = musicInfo;
        handler.sendMessageDelayed(msg, 500);
    }

    private void checkCoinsBeforePlay(MusicInfo musicInfo) {
        // Hidden records skip the balance check and go straight to consumption. Otherwise, a local
        // coin count below coinPrice sends a logged-in user to PayCenterActivity2 with the record,
        // and any other user sees a login prompt.
        if (!musicInfo.hidden && SettingsStore.getInstance(getActivity()).getLocalCoinCount() < coinPrice) {
            if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
                Intent vineIntent = new Intent(getActivity(), PayCenterActivity2.class);
                vineIntent.putExtra("data", musicInfo);
                startActivity(vineIntent);
            } else {
                AskDialog askDialog = new AskDialog(getActivity(), getActivity().getString(R.string.coin_not_enough),
                        "请登录后购买金币", "登录", "取消");
                askDialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        // Checks the login state again when confirm is pressed, because it may
                        // have changed while the dialog was open.
                        if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
                            Intent vineIntent = new Intent(getActivity(), ChargeActivity.class);
                            vineIntent.putExtra("index", 0);
                            startActivity(vineIntent);
                        } else {
                            if (PreLoginActivity.isWeChatInstalled(getActivity())) {
                                PreLoginActivity.start(getActivity());
                            } else {
                                LoginActivity.start(getActivity());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                askDialog.show();
            }
        } else {
            consumeCoinsAndExport(musicInfo, "分享导出", CoinConsumer.TYPE_6);
        }
    }

    /**
     * Charges coinPrice for the record through CoinConsumer and shares the record only when the
     * charge succeeds. A coinPrice of 0 or less does nothing.
     */
    private void consumeCoinsAndExport(final MusicInfo itemInfo, String feature, String productCode) {
        if (coinPrice > 0) {
            CoinConsumer.getInstance(getActivity()).getCoinBalance();
            // A hidden record is charged 0 coins under TYPE_4 in place of the product code passed
            // in.
            if (itemInfo.hidden) {
                coinPrice = 0;
                productCode = CoinConsumer.TYPE_4;
            }
            CoinConsumer.getInstance(getActivity()).consume(itemInfo, coinPrice,
                    feature, productCode, new PayCallback() {
                        @Override
                        public void onSuccess() {
                            String songName = itemInfo.fileName;
                            if (itemInfo.albumName != null && StringUtils.isNotEmpty(itemInfo.albumName)
                                    && !StringUtils.isNumeric(itemInfo.albumName)
                                    && !itemInfo.albumName.equals("培音-专业配音服务软件")) {
                                songName = itemInfo.albumName;
                            } else if (itemInfo.lyricName != null && StringUtils.isNotEmpty(itemInfo.lyricName)
                                    && !StringUtils.isNumeric(itemInfo.lyricName)) {
                                songName = itemInfo.lyricName;
                            } else if (itemInfo.albumName != null && StringUtils.isNotEmpty(itemInfo.albumName)
                                    && !StringUtils.isNumeric(itemInfo.albumName)) {
                                if (itemInfo.artist.length() > 20) {
                                    songName = StringUtils.truncate(itemInfo.artist.substring(0, 20)).substring(0, 10);
                                } else {
                                    songName = StringUtils.truncate(itemInfo.artist);
                                }
                            }
                            // Marking the record favorite and saving it makes later shares take
                            // the free path in MSG_CHECK.
                            itemInfo.favorite = true;

                            TtsDataManager.getInstance(getActivity()).updateFields(itemInfo);
                            ShareHelper.getInstance(getActivity()).share(itemInfo, getActivity());

                            // The analytics label is the record's fileSize as a decimal string; a
                            // size of 1024, for example, gives the label "1024".
                            Analytics.logEventWithLabel(getActivity(), "Export_Share_MP3_File_Coin_Consume", String.format("%d", itemInfo.fileSize));
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
    }

    /**
     * Keeps the last text the remote scan blocked, in memory only. A later text that contains it
     * is blocked without a network call.
     */
    String lastFilteredText;

    private void checkExportStatus() {
        OrderStatusQuery query = new OrderStatusQuery(getActivity());
        // Queries by the record's tag. A failed query does nothing, so no export starts.
        query.queryOrderStatus(selectedRecord.tag, new ResultCallback() {
            @Override
            public void onSuccess(String status) {
                Message msg = new Message();
                msg.obj = selectedRecord;
                msg.what = MSG_EXPORT_DONE;
                if (status.equals("2")) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String err) {

            }
        });
    }

    // 文本命中敏感词时返回1，否则返回0
    private int checkSensitive(MusicInfo musicInfo) throws Exception {
        // Runs its checks from cheapest to most costly and returns early at each step. It checks
        // the lyric name and the full text against the configured "|"-separated words, then passes
        // short texts, then uses the blocked-text cache. After that comes a per-anchor switch from
        // the config, and last a remote text scan.
        String fileName = musicInfo.lyricName;
        String[] customs = ConfigManager.getInstance(getActivity()).getSensitivityText().split("\\|");
        for (int i = 0; i < customs.length; ++i) {
            if (fileName.contains(customs[i])) {
                return 1;
            }
        }

        String displayTxt = TtsDataManager.getInstance(getActivity()).getText(musicInfo.musicId);
        for (int i = 0; i < customs.length; ++i) {
            if (displayTxt.contains(customs[i])) {
                return 1;
            }
        }

        // Texts shorter than the configured size pass without a scan; with a size of 10, for
        // example, a text of 8 characters returns 0.
        int size = ConfigManager.getInstance(getActivity()).getTextCheckSize();
        if (displayTxt.length() < size) {
            Logger.log("sensitivityCheck", "Words to short, pass directly.");
            return 0;
        }

        if (!StringUtils.isEmpty(lastFilteredText) && displayTxt.contains(lastFilteredText)) {
            return 1;
        }

        // Each anchor-id prefix has its own bit: bd_ 1, tx_ 2, xzs_ 4, al_ 8, soft_ 16 and sbc_
        // 32. A clear bit passes the text. With a mask of 5, for example, bd_ and xzs_ anchors go
        // on to the scan and tx_ returns 0. The first prefix found by contains() decides, and ids
        // with none of these prefixes are always scanned.
        int textCheckMask = ConfigManager.getInstance(getActivity()).getShareTextCheckFlag();
        // The anchor name is the part of remotePath before the first ";".
        String anchorId = AnchorManager.instance().getAnchorByName(musicInfo.remotePath.split(";")[0]).getDetail().getAnchor().getId();
        if (anchorId.contains("bd_")) {
            if ((textCheckMask & 1) == 0) {
                return 0;
            }
        } else if (anchorId.contains("xzs_")) {
            if ((textCheckMask & 4) == 0) {
                return 0;
            }
        } else if (anchorId.contains("al_")) {
            if ((textCheckMask & 8) == 0) {
                return 0;
            }
        } else if (anchorId.contains("tx_")) {
            if ((textCheckMask & 2) == 0) {
                return 0;
            }
        } else if (anchorId.contains("soft_")) {
            if ((textCheckMask & 16) == 0) {
                return 0;
            }
        } else if (anchorId.contains("sbc_")) {
            if ((textCheckMask & 32) == 0) {
                return 0;
            }
        }

        // Caps the text at 5000 characters before cleaning it, so the scanned content is at most
        // that long.
        if (displayTxt.length() > 5000) {
            displayTxt = displayTxt.substring(0, 5000);
        }

        //设置区域和keyID，完成客户端初始化
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        // Maps the Green product in the cn-shanghai region to its host so the client can resolve
        // the request.
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");
        // 创建DefaultAcsClient实例并初始化
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        // 同步调用，设置返回结果的形式为JSON
        textScanRequest.setAcceptFormat(FormatType.JSON);
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST);
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-shanghai");
        List<Map<String, Object>> tasks = new ArrayList<>();
        Map<String, Object> task1 = new LinkedHashMap<>();
        // Sends one task with a random dataId per call, so only one entry is expected in the
        // response data.
        task1.put("dataId", UUID.randomUUID().toString());
        // Removes the pause markers first, then any leftover brackets and line breaks, then trims
        // the result; "a[1秒]b\n", for example, becomes "ab".
        displayTxt = displayTxt.replaceAll("\\[0.5秒]", "");
        displayTxt = displayTxt.replaceAll("\\[1秒]", "");
        displayTxt = displayTxt.replaceAll("\\[", "");
        displayTxt = displayTxt.replaceAll("]", "");
        displayTxt = displayTxt.replaceAll("\n", "");
        displayTxt = displayTxt.replaceAll("\r", "");
        displayTxt = displayTxt.trim();
        task1.put("content", displayTxt);
        tasks.add(task1);
        JSONObject data = new JSONObject();

        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);
        data.put("bizType", "default");
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        // 请务必设置超时时间
        textScanRequest.setConnectTimeout(3000);
        // The 3 s connect and 6 s read limits cap how long the worker thread waits before the
        // check reports back.
        textScanRequest.setReadTimeout(6000);

        // Exceptions from the request or the parsing are caught here and give a pass (0).
        // Exceptions thrown before this point reach checkAndPlay, which also posts a pass.
        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                int requestCode = scrResponse.getInteger("code");
                if (200 == requestCode) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        if (200 == ((JSONObject) taskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                                String label = ((JSONObject) sceneResult).getString("label");
                                // An empty tag list in the config passes every text. Otherwise a
                                // "block" suggestion fails the text only when its label contains
                                // one of the "|"-separated tags, and the first "block" result
                                // decides either way; for example, tags "a|b" with label "b"
                                // return 1.
                                String textLimitTags = ConfigManager.getInstance(getActivity()).getTextCheck();
                                if (StringUtils.isEmpty(textLimitTags)) {
                                    return 0;
                                }

                                String[] tags = textLimitTags.split("\\|");
                                if ("block".equals(suggestion)) {
                                    for (String tag : tags) {
                                        if (label.contains(tag)) {
                                            lastFilteredText = displayTxt;
                                            return 1;
                                        }
                                    }

                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return 0;
    }

    private void deleteRecord(int position) {
        // Ignores positions outside the list. It then deletes the record from storage and removes
        // it from the list at the same index so the adapter stays in step.
        if (position >= records.size() || position < 0) {
            return;
        }

        TtsDataManager.getInstance(getActivity()).delete(records.get(position));
        records.remove(position);
        adapter.notifyDataSetChanged();
        return;
    }

    private void openInTts(int position) {
        // Stops playback and clears the selection before leaving for the editor.
        RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.setClass(getActivity(), TTSActivity.class);
        String text = TtsDataManager.getInstance(getActivity()).getText(records.get(position).musicId);

        Anchor anchor = AnchorManager.instance().getAnchorByName(records.get(position).remotePath);
        if (anchor != null) {
            // Restores the record's voice and SVIP flag only when its anchor can still be found by
            // the full remotePath.
            AppSettings.getInstance(getActivity()).setVoicePersonId(anchor.getDetail().getAnchor().getId());
            AppSettings.getInstance(getActivity()).setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
        }

        AppSettings.getInstance(getActivity()).setBackgroundMusicName(records.get(position).shareUrl);
        // Hands the text over either through the clipboard or through PreferenceStore, depending
        // on the setting.
        if (AppSettings.getInstance(getActivity()).isClipboardEnable()) {
            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, text);
            clip.setPrimaryClip(clipData);
        } else {
            PreferenceStore.getInstance(getActivity()).putString("tts_text", text);
            // Stores the text length as a string; a text of 12 characters, for example, gives
            // "12".
            PreferenceStore.getInstance(getActivity()).putString("tts_position", String.valueOf(text.length()));
        }

        startActivity(intent);
        return;
    }

    private void showEditDialog(int position) {
        // Reloads every record when the dialog reports onCancel, and does nothing on onConfirm.
        DialogUtils.showNoteEditDialog(getActivity(), records.get(position), new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {
                records = TtsDataManager.getInstance(getActivity()).queryAll();
                adapter.setRecords(records);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onConfirm() {

            }
        });
    }

    private void confirmAndPlay(int position) {
        // Sharing needs a bound phone number. Without one, the check runs only after
        // BindPhoneDialog reports onAction.
        if (StringUtils.isEmpty(UserProfile.getInstance(getActivity()).telephone)) {
            BindPhoneDialog dialog = new BindPhoneDialog(getActivity());
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    checkAndPlay(records.get(position));
                }
            });
            dialog.show();
        } else {
            checkAndPlay(records.get(position));
        }

        return;
    }

    @OnItemClick(R.id.m_record_lv)
    public void OnItemClick(int position) {
        autoPlay = false;
        BusMessage msg = new BusMessage("stop_play");
        RxBus.get().post("refresh", msg);
        Intent start = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(start);
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        PlayActivity.launch(new ArrayList<>(), position, getActivity(), true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_record, null);
        // Binding has to happen before loadSettings, because initList uses mRecordLv and mEmptyLl.
        ButterKnife.bind(this, view);

        RxBus.get().register(this);

        loadSettings();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending MSG_PLAY and other queued messages so none run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusMessage msg) {
        // "save_file" and "export" reload the list, and only "export" also restores the saved loop
        // index. "stop_play" pauses and clears the selection, and "loop_status" only restores the
        // saved index.
        if (msg.action.equals("save_file") || msg.action.equals("export")) {
            records = TtsDataManager.getInstance(getActivity()).queryAll();
            if (msg.action.equals("export")) {
                loopIndex = (int) SharedDataPrefs.get(getActivity(), "loop_index", -1);
                adapter.selectedPosition = loopIndex;
            }

            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        } else if (msg.action.equals("stop_play")) {
            RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
            loopIndex = -1;
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        } else if (msg.action.equals("loop_status")) {
            loopIndex = (int) SharedDataPrefs.get(getActivity(), "loop_index", -1);
            adapter.selectedPosition = loopIndex;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission again instead of reading grantResults, then carries on with the
        // export started in onExport.
        if (AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            exportRecord();
        } else {
            ToastUtils.show(getActivity(), "本功能需要SD卡写入读取权限");
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("music")
            }
    )
    public void onRefresh(MusicEvent action) {
        // On "play_finish" with autoPlay on, the same record is scheduled again. When
        // AppUtils.isRapidRepeat(1000) reports true, a pause is posted first.
        if (action.action.equals("play_finish")) {
            if (autoPlay) {
                if (AppUtils.isRapidRepeat(1000)) {
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                }

                schedulePlay(selectedRecord);
            }
        }
    }
}
