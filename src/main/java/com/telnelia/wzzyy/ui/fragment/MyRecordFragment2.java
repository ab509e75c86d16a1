/*
 * Shows the signed-in user's saved audio works, or local ones when signed out, from WorkDao in a
 * ListView, and lets the user loop-play, edit, revise, share, export, pay for and delete them.
 * Cloud work details arrive as an RxBus "refresh" event tagged "loadcloud". cloudLoopRunnable
 * merges them into WorkDao on a HandlerThread, then posts MSG_REFRESH_LIST to mainHandler, which
 * reloads records into the adapter. records, playingIndex and selectedItem are shared by the
 * adapter callbacks, bus handlers and dialogs, and the "loop_index" preference mirrors
 * playingIndex. onCreateView must run first, because it binds the views and builds loadHandler,
 * which the adapter setup and every later event rely on.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.logic.rxbus.MusicEvent;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.bl.tts.WebSynthesizer;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.common.callback.SimpleCallback;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.common.floatview.FloatViewManager;
import com.telnelia.wzzyy.common.net.CloudApi;
import com.telnelia.wzzyy.SoundCloneManager.cloud.CloudSyncManager;
import com.telnelia.wzzyy.api.OrderStatusQuery;
import com.telnelia.wzzyy.common.pay.PayCallback;
import com.telnelia.wzzyy.common.pay.PayManager;
import com.telnelia.wzzyy.common.pay.PlayRecorder;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import app.util.log.Logger;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.presenter.PermissionHelper;
import com.telnelia.wzzyy.dialog.CloudShareDialog;
import com.telnelia.wzzyy.dialog.CoinDialog;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.MoreDialog;
import com.telnelia.wzzyy.dialog.ReviseDialog;
import com.telnelia.wzzyy.dialog.BindPhoneDialog;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.json.JsonHelper;
import com.telnelia.wzzyy.network.download.Downloader;
import com.telnelia.wzzyy.ui.adapter.MyRecordAdapter;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.play.PlayActivity2;
import com.telnelia.wzzyy.ui.sound_cloning.bean.SoundCloneHistoryItem;
import com.telnelia.wzzyy.ui.tools.MuiltActivity;
import com.telnelia.wzzyy.ui.tools.BaseFragment;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.works.AddToWorksActivity;
import com.telnelia.wzzyy.ui.works.RemarkActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

public class MyRecordFragment2 extends BaseFragment {
    @BindView(R.id.m_record_lv)
    ListView mRecordLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    /**
     * List the adapter currently shows; adapter positions index into it. Several paths replace it
     * with a fresh WorkDao.getAll result instead of editing it, so call setData again after
     * replacing it.
     */
    ArrayList<AudioBean> records = new ArrayList<>();
    /**
     * Row index of the looping item, or -1 for none. It is copied into adapter.playingIndex and
     * stored as the "loop_index" preference so other bus events can restore it.
     */
    int playingIndex = -1;
    MyRecordAdapter adapter;
    /**
     * The work that export, loop playback and the share dialogs act on. It is set by row clicks,
     * dialog confirms and the "updatacloud3" event, and a "play_finish" event replays it.
     */
    AudioBean selectedItem;
    @BindView(R.id.del_ll)
    LinearLayout mDelLl;
    @BindView(R.id.del_tv)
    TextView mDelTv;
    @BindView(R.id.m_tip_ll)
    LinearLayout mTipLl;
    boolean isLocalAudio;
    /**
     * isLoadingCloud keeps cloudLoopRunnable's loop running and is cleared after one pass or in
     * onDestroy. isWaitingPlayEnd is set by sendPlayMessage and cleared by OnItemClick; while it
     * is true, every "play_finish" starts the same item again.
     */
    boolean reviewMode, isLoadingCloud, isWaitingPlayEnd;
    String pendingTag;
    List<CloudDetails> cloudList = new ArrayList<>();
    /**
     * Set only by the More dialog path. When the anchor price lookup returns null, it keeps
     * whatever value an earlier click left. onPlayLoopClick uses its own local price instead.
     */
    int price;
    MoreDialog moreDialog;
    /**
     * what codes handled by mainHandler; the loader thread and async callbacks use them to get
     * work onto mainHandler's thread.
     */
    private static final int MSG_PLAY_MUSIC = 4;
    private static final int MSG_SHARE = 5;
    private static final int MSG_EXPORT = 6;
    private static final int MSG_REFRESH_LIST = 7;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * fragment. Returning false lets Handler's own handleMessage run afterwards, which does
     * nothing here.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_MUSIC:
                    AudioBean mItem = (AudioBean) msg.obj;
                    // Sends playback to whoever listens on the "music" bus tag, starting at
                    // position 0.
                    MusicEvent mEvent = new MusicEvent("play_music_pcm");
                    mEvent.localPath = mItem.filePath;
                    mEvent.pcmUrl = mItem.audioPath;
                    // Prefers shareUrl over audioUrl as the mp3 source: for example, shareUrl "s"
                    // and audioUrl "a" gives "s", while an empty shareUrl gives "a".
                    if (StringUtils.isEmpty(mItem.shareUrl))
                        mEvent.mp3Url = mItem.audioUrl;
                    else
                        mEvent.mp3Url = mItem.shareUrl;
                    mEvent.playType = 0;
                    mEvent.position = 0;
                    RxBus.get().post("music", mEvent);
                    break;
                case MSG_SHARE:
                    // arg1 holds a list position that is resolved only when the message runs, so
                    // the row must still be at that index.
                    shareItem(records.get(msg.arg1));
                    break;
                case MSG_EXPORT:
                    AudioBean pItem = (AudioBean) msg.obj;
                    // arg1 == 1 means the order query returned "2". The item is marked paid and
                    // saved before the export screen opens, and any other arg1 exports unchanged.
                    if (msg.arg1 == 1) {
                        pItem.paid = true;
                        WorkDao.getWorkDao(getActivity()).update(pItem);
                    }
                    ExportActivity.start(getActivity(), "tts", pItem);
                    break;
                case MSG_REFRESH_LIST:
                    // Runs after cloudLoopRunnable has merged the cloud rows, so it reads the
                    // updated table for the current user.
                    records = WorkDao.getWorkDao(getActivity()).getAll(UserManager.getInstance().userId);
                    adapter.setData(records);
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });
    HandlerThread loadThread;
    Handler loadHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied to a
        // container.
        View view = inflater.inflate(R.layout.fragment_my_record2, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        // Must follow bind because initLoader configures refreshLayout and mRecordLv and calls
        // loadRecordList through initAdapter.
        initLoader();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag and removing the queued runnable stops a pending merge. A pass already
        // running still finishes its loop over cloudList before it checks the flag.
        isLoadingCloud = false;
        loadHandler.removeCallbacks(cloudLoopRunnable);
        mainHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Dispatches on the event's string tag. Tags not listed here are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent mEvent) {
        switch (mEvent.tag) {
            case "save_file":
            case "export":
                records = WorkDao.getWorkDao(getActivity()).getAll(UserManager.getInstance().userId);
                // Only "export" restores the looping row from preferences, because export screens
                // may have changed it.
                if (mEvent.tag.equals("export")) {
                    playingIndex = (int) SharedDataPrefs.get(getActivity(), "loop_index", -1);
                    adapter.playingIndex = playingIndex;
                }
                adapter.setData(records);
                adapter.notifyDataSetChanged();
                break;
            case "stop_play":
                RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                // Clears the looping highlight in both the fragment and the adapter after pausing
                // playback.
                playingIndex = -1;
                adapter.playingIndex = -1;
                adapter.notifyDataSetChanged();
                break;
            case "loop_status":
                playingIndex = (int) SharedDataPrefs.get(getActivity(), "loop_index", -1);
                adapter.playingIndex = playingIndex;
                adapter.notifyDataSetChanged();
                break;
            case "loadcloud":
                cloudList = mEvent.getList();
                isLoadingCloud = true;
                // Merging happens on the "loadCloud" thread, so WorkDao writes stay off this
                // handler's thread.
                loadHandler.post(cloudLoopRunnable);
                break;
            case "login":
                loadRecordList();
                break;
            case "updatacloud":
                // Stores 0 under "cloud_time" before reloading.
                SharedDataPrefs.put(getActivity(), "cloud_time", 0L);
                loadRecordList();
                break;
            case "share_cloud":
                AudioBean mItem = mEvent.getAudio();
                String baseUrl = AppConfig.getInstance().getShareUrl();
                // Share link format: base URL plus "?workid=12&authorid=34" for uploadId 12 and
                // authorId 34.
                LoginHelper.shareLink(getActivity(), baseUrl + "?workid=" + mItem.uploadId + "&authorid=" + mItem.authorId, mItem.title, mItem.iconUrl);
                break;
            case "init_work":
                loadRecordList();
                break;
            case "updatacloud3":
                selectedItem = mEvent.getAudio();
                break;
        }
    }

    /**
     * Together with sendPlayMessage this keeps replaying selectedItem. Each replay sets
     * isWaitingPlayEnd again, so the loop lasts until OnItemClick clears it. When
     * LoginHelper.isFastClick(1000) reports true, a pause is posted before the replay.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("music")})
    public void onRefresh(MusicEvent mEvent) {
        if (mEvent.action.equals("play_finish")) {
            if (isWaitingPlayEnd) {
                if (LoginHelper.isFastClick(1 * 1000))
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                sendPlayMessage(selectedItem);
            }
        }

    }

    private void initLoader() {
        reviewMode = AppConfig.getInstance().isReviewMode();
        // Dedicated thread whose looper backs loadHandler. cloudLoopRunnable runs there.
        loadThread = new HandlerThread("loadCloud");
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper());
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Closes the pull-to-refresh spinner after a 3000 ms delay whether or not the
                // reload has finished.
                refreshlayout.finishRefresh(3000);
                postReadMsg();
            }
        });
        // Called last because initAdapter ends with loadRecordList, which needs the refresh layout
        // and loader in place.
        initAdapter();
    }


    private void initAdapter() {
        adapter = new MyRecordAdapter(getActivity());
        adapter.setData(records);
        // Starts the adapter with the fragment's current looping row, -1 on first creation.
        adapter.playingIndex = playingIndex;
        adapter.setOnItemActionListener(new MyRecordAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos) {
                OnItemClick(pos);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onSelectChanged(int count) {
                // Reads the selection map's size instead of the count argument, so the label
                // always matches what a delete would remove.
                mDelTv.setText("删除(" + adapter.getSelected().keySet().size() + ")");
            }

            @Override
            public void onMoreClick(AudioBean item, int position) {
                Logger.log("作品列表  onMoreBtnClick data==" + new Gson().toJson(item));
                // Price source depends on item.source: "3" uses the global cloud price, "5" uses
                // the item's clone price, and anything else uses the first entry of the anchor
                // price table for the anchor name and character count.
                if ("3".equals(item.source))
                    price = AppConfig.getInstance().getCloudPrice();
                else if ("5".equals(item.source))
                    price = item.clonePrice;
                else {
                    int[] pDatas = AnchorManager.instance().getAnchorPriceById(item.anchorName, item.count);
                    if (pDatas != null)
                        price = pDatas[0];
                }
                if (moreDialog == null)
                    moreDialog = new MoreDialog(getActivity());
                Logger.log("作品列表  onExportBtnClick uploadId==" + item.uploadId);
                moreDialog.setPosition(position);
                // uploadId 0 marks a work that exists only locally. The dialog gets tag "older"
                // for it and "work" for uploaded ones.
                if (item.uploadId == 0)
                    moreDialog.setTag("older");
                else moreDialog.setTag("work");
                // The dialog is reused, so its listener is replaced on each open. The position set
                // above comes back as the onAction argument.
                moreDialog.setOnActionListener(new MoreDialog.OnActionListener() {
                    @Override
                    public void onAction(String action, int position) {
                        if (action.equals("revise")) {
                            reviseRecord(position);
                        } else if (action.equals("edit")) {
                            editRecord(position);
                        } else if (action.equals("share")) {
                            shareRecord(position);
                        } else if (action.equals("del")) {
                            deleteRecord(position);
                        } else if (action.equals("add")) {
                            addToWorks(position);
                        }
                    }
                });
                moreDialog.show();
            }

            @Override
            public void onExportClick(AudioBean item) {
                selectedItem = item;
                Logger.log("作品列表  onExportBtnClick data==" + new Gson().toJson(selectedItem));
                exportSelected();
            }

            @Override
            public void onShareClick(AudioBean item, int position) {
                shareRecord(position);
            }

            @Override
            public void onPlayLoopClick(AudioBean item, boolean isLocal, boolean isPlaying) {
                Analytics.logEvent(getActivity(), "PlayLoop", "主播id:" + item.anchorId + " 主播:" + item.anchorName);
                Logger.log("作品列表  onPlayLoopClick data==" + new Gson().toJson(selectedItem));
                selectedItem = item;
                isLocalAudio = isLocal;
                // Local audio pauses any current bus playback before the new state is applied.
                if (isLocal)
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                //点击时记录列表的状态
                playingIndex = adapter.playingIndex;
                if (!selectedItem.free)
                    PlayRecorder.getInstance(getActivity()).saveRecord(selectedItem);
                // Starts PlayerService when the row switches to playing. Switching off clears
                // "loop_index", broadcasts "stop_play" and stops the service.
                if (isPlaying) {
                    Intent mIntent = new Intent(getActivity(), PlayerService.class);
                    getActivity().startService(mIntent);
                } else {
                    SharedDataPrefs.put(getActivity(), "loop_index", -1);
                    RxBus.get().post("refresh", new RxEvent("stop_play"));
                    Intent mIntent = new Intent(getActivity(), PlayerService.class);
                    getActivity().stopService(mIntent);
                }
                // Local price from the anchor table only, defaulting to 0 when the lookup returns
                // null. The More dialog's price field is not used here.
                int[] pDatas = AnchorManager.instance().getAnchorPriceById(selectedItem.anchorName, selectedItem.count);
                int price = 0;
                if (pDatas != null)
                    price = pDatas[0];
                if (isPlaying) {
                    //判断来源
                    if (!TextUtils.isEmpty(selectedItem.anchorId) && selectedItem.anchorId.contains("clone")) {
                        sendPlayMessage(selectedItem);
                        return;
                    } else
                        SharedDataPrefs.put(getActivity(), "loop_index", playingIndex);
                    if (UserManager.getInstance().isLogin()) {
                        // A signed-in user with a priced, unpaid, non-free item gets the paywall.
                        // A coin balance below the price only clears the highlight, and the VIP or
                        // non-VIP dialog follows in both cases.
                        if (!selectedItem.free && !selectedItem.paid && price > 0) {
                            if (PayManager.getInstance(getActivity()).getCoin() < price) {
                                playingIndex = -1;
                                SharedDataPrefs.put(getActivity(), "loop_index", playingIndex);
                                adapter.playingIndex = -1;
                                adapter.notifyDataSetChanged();
                            }
                            if (AppConfig.getInstance().isVip()) {
                                CoinDialog coinDialog = new CoinDialog(getActivity());
                                coinDialog.setPayType("payCoin");
                                coinDialog.setData(selectedItem);
                                coinDialog.setPrice(price);
                                // Playback starts only if the user confirms the coin dialog, with
                                // the confirmed item.
                                coinDialog.setListener(new CoinDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(AudioBean item) {
                                        sendPlayMessage(item);
                                    }
                                });
                                coinDialog.show();
                            } else {
                                LoginHelper.showConfirm(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new ConfirmListener() {
                                    @Override
                                    public void onConfirm(int isOk) {
                                        if (isOk == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), ChargeActivity.class);
                                            intent.putExtra("index", 0);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Free, paid or zero-priced items play directly.
                            sendPlayMessage(selectedItem);
                        }
                    } else {
                        // When signed out, any positive anchor price blocks playback. VIP users
                        // see a "payVip" coin dialog with no confirm listener and the highlight is
                        // cleared; others get the VIP prompt. Price 0 plays.
                        if (price > 0) {
                            if (AppConfig.getInstance().isVip()) {
                                CoinDialog coinDialog = new CoinDialog(getActivity());
                                coinDialog.setPayType("payVip");
                                coinDialog.setPrice(price);
                                coinDialog.setData(selectedItem);
                                coinDialog.show();
                                playingIndex = -1;
                                adapter.playingIndex = -1;
                                adapter.notifyDataSetChanged();
                            } else {
                                LoginHelper.showConfirm(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new ConfirmListener() {
                                    @Override
                                    public void onConfirm(int isOk) {
                                        if (isOk == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), ChargeActivity.class);
                                            intent.putExtra("index", 0);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else
                            sendPlayMessage(selectedItem);
                    }
                } else
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
            }
        });
        // Lets the buttons inside each row take focus and clicks while the list still handles item
        // focus.
        mRecordLv.setItemsCanFocus(true);
        mRecordLv.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
        mRecordLv.setAdapter(adapter);
        mRecordLv.setEmptyView(mEmptyLl);
        // Fills the list for the first time once the adapter is attached.
        loadRecordList();
    }

    private void shareRecord(int position) {
        // A user without an account string must first bind a phone. The share runs afterwards
        // through MSG_SHARE with the same position.
        if (StringUtils.isEmpty(UserManager.getInstance().account)) {
            BindPhoneDialog shareDialog = new BindPhoneDialog(getActivity());
            shareDialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    Message mMsg = new Message();
                    mMsg.what = MSG_SHARE;
                    mMsg.arg1 = position;
                    mainHandler.sendMessage(mMsg);
                }
            });
            shareDialog.show();
        } else {
            shareItem(records.get(position));
        }
    }

    private void addToWorks(int position) {
        Intent mIntent = new Intent(getActivity(), AddToWorksActivity.class);
        // The upload id is sent as a decimal string, for example 0 becomes "0".
        mIntent.putExtra("workId", "" + records.get(position).uploadId);
        startActivity(mIntent);
    }

    private void reviseRecord(int position) {
        // Local-only works are revised in place through ReviseDialog and the list is reloaded on
        // OK. Uploaded works open RemarkActivity with the whole bean.
        if (records.get(position).uploadId == 0) {
            ReviseDialog.show(getActivity(), records.get(position), new ReviseDialog.OnResultListener() {
                @Override
                public void onOk() {
                    records = WorkDao.getWorkDao(getActivity()).getAll(UserManager.getInstance().userId);
                    adapter.setData(records);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });

        } else {
            Intent mIntent = new Intent(getActivity(), RemarkActivity.class);
            mIntent.putExtra("data", records.get(position));
            startActivity(mIntent);
        }
    }

    private void exportSelected() {
        // Without the storage permission, nothing is exported. If the "refuse_sdcard" flag is
        // unset, an explanation dialog leads to the request, whose callback opens app settings.
        // Otherwise only a tip is shown.
        if (!LoginHelper.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Boolean isTip = (Boolean) SharedDataPrefs.get(getActivity(), "refuse_sdcard", false);
            if (!isTip) {
                LoginHelper.showPermissionDialog(getActivity(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        PermissionHelper.request(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                LoginHelper.openAppSettings(getActivity());
                            }
                        });
                    }
                });
            } else
                LoginHelper.showPermissionTip(getActivity(), "读取手机存储权限");
        } else {
            // Having the permission resets the refusal flag, so a later loss of the permission
            // shows the explanation dialog again.
            SharedDataPrefs.put(getActivity(), "refuse_sdcard", false);
            // Clone-voice works go straight to export through mainHandler with arg1 0, so they are
            // not marked paid.
            if (!TextUtils.isEmpty(selectedItem.anchorId) && selectedItem.anchorId.contains("clone")) {
                Message mMsg = new Message();
                mMsg.obj = selectedItem;
                mMsg.what = MSG_EXPORT;
                mMsg.arg1 = 0;
                mainHandler.sendMessage(mMsg);
                return;
            }
            // Needs-pay items wait for the order status query. Others export a local file directly
            // or download it first.
            if (selectedItem.needPay && !selectedItem.paid) {
                checkPayState();
            } else {
                if (FileUtils.isLocal(selectedItem.audioPath) || FileUtils.isLocal(selectedItem.filePath))
                    ExportActivity.start(getActivity(), "tts", selectedItem);
                else
                    downloadAndExport();
            }
        }
    }

    private void downloadAndExport() {
        // Works with no remote URL are skipped silently.
        if (StringUtils.isEmpty(selectedItem.audioUrl))
            return;
        // Captured so later changes to selectedItem don't redirect this download's result.
        final AudioBean work = selectedItem;
        try {
            Downloader.getInstance().download(new URL(work.audioUrl),
                    AppPaths.getRootPath(), "play.mp3", new Downloader.DownloadListener() {
                        @Override
                        public void onDownloading(int i) {
                        }

                        @Override
                        public void onDownloadSuccess(File f) {
                            // Copies the shared "play.mp3" into a uniquely named cache file so the
                            // next download cannot overwrite this work's audio. At epoch second
                            // 1000 the name would be the cache path plus "1000mix.mykj".
                            String getnewfile = AppPaths.getCachePath() + System.currentTimeMillis() / 1000 + "mix.mykj";
                            FileUtils.copyFile(AppPaths.getRootPath() + "play.mp3", getnewfile);
                            work.audioPath = getnewfile;
                            work.filePath = getnewfile;
                            // Both paths are set to the copy and saved, so a later export finds
                            // the file local and skips the download.
                            WorkDao.getWorkDao(getActivity()).update(work);
                            ExportActivity.start(getActivity(), "tts", work);
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    private void editRecord(int position) {
        selectedItem = records.get(position);
        // Editing stops playback and clears the highlight before leaving the list.
        RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
        adapter.playingIndex = -1;
        adapter.notifyDataSetChanged();
        // Works without text open TTS settings instead of an editor.
        if (StringUtils.isEmpty(selectedItem.text)) {
            TTsSettingsActivity.start(getActivity(), selectedItem);
            return;
        }
        // anchorName lists one voice per segment separated by ";". A single voice edits on the
        // home screen, and several open the multi-voice editor.
        String[] mPlayMode = selectedItem.anchorName.split(";");
        if (mPlayMode.length == 1)
            openHomeWithAnchor(position);
        else {
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), MuiltActivity.class);
            // Text segments are split on the literal "|&|" and ids on ",". Index i reads
            // mPlayMode[i] and mIds[i], so both must have at least as many parts as there are text
            // segments. Example: anchorName "A;B", anchorId "1,2" and text "hi|&|yo" give persons
            // (A,"hi",1) and (B,"yo",2).
            String[] mDatas = selectedItem.text.split("\\|&\\|");
            String[] mIds = null;
            if (!TextUtils.isEmpty(selectedItem.anchorId))
                mIds = selectedItem.anchorId.split(",");
            List<VoicePerson> mList = new ArrayList<>();
            for (int i = 0; i < mDatas.length; i++) {
                VoicePerson mPerson = new VoicePerson();
                mPerson.name = mPlayMode[i];
                mPerson.intput = mDatas[i];
                Anchor mAnchor = null;
                // Looks up by id when anchorId is present, otherwise by the segment's name.
                if (mIds != null && mIds.length > 0) {
                    mPerson.id = mIds[i];
                    mAnchor = AnchorManager.instance().getAnchorById(mPerson.id);
                } else
                    mAnchor = AnchorManager.instance().getAnchorByName(mPerson.name);
                if (mAnchor != null) {
                    // Known anchor details replace the stored name, id and icon URL. An icon
                    // resource of -1 falls back to the default avatar.
                    if (mAnchor.getDetail() != null && mAnchor.getDetail().getAnchor() != null) {
                        mPerson.iconUrl = mAnchor.getDetail().getAnchor().getIcon();
                        mPerson.name = mAnchor.getDetail().getAnchor().getName();
                        mPerson.id = mAnchor.getDetail().getAnchor().getId();
                    }
                    int mRes = mAnchor.getIcon();
                    if (-1 != mRes)
                        mPerson.icon = mRes;
                    else
                        mPerson.icon = R.drawable.avatar_default;
                } else {
                    // An unknown anchor gets a fixed fallback voice with its own icon, id and
                    // name.
                    mPerson.icon = R.drawable.woman_1;
                    mPerson.id = "al_sijia";
                    mPerson.name = "思佳";
                }
                mList.add(mPerson);
            }
            // The multi-voice screen reads the persons from AppConfig, so they must be set before
            // it starts.
            AppConfig.getInstance().setVoicePersons(mList);
            startActivity(mIntent);
        }
    }

    private void openHomeWithAnchor(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HomeActivity.class);
        intent.putExtra("index", 0);
        // The work's text is stored under the "cache" preference for the home screen to pick up.
        SharedDataPrefs.put(getActivity(), "cache", records.get(position).text);
        Anchor anchor = AnchorManager.instance().getAnchorById(records.get(position).anchorId);
        // A known anchor updates AppConfig and posts "txtInput" at once. An unknown one triggers
        // fetchCloneList, whose result arrives after the home screen has already started.
        if (anchor != null) {
            AppConfig.getInstance().setAnchorId(anchor.getDetail().getAnchor().getId());
            AppConfig.getInstance().setIsVip(anchor.getDetail().getAnchor().getIssvip());
            AppConfig.getInstance().setIsRt(anchor.getDetail().getAnchor().getIssrt());
            AppConfig.getInstance().setName(records.get(position).anchorName);
            AppConfig.getInstance().setTtsParams(records.get(position).ttsParams);
            RxBus.get().post("refresh", new RxEvent("txtInput"));
        } else
            fetchCloneList(position);
        // Uploaded works also post "reset_ttsdata" carrying the whole record.
        if (records.get(position).uploadId > 0) {
            RxEvent mEvent = new RxEvent("reset_ttsdata");
            mEvent.setData(records.get(position));
            RxBus.get().post("refresh", mEvent);
        }
        startActivity(intent);
    }

    private void fetchCloneList(int index) {
        showLoading("");
        new WebSynthesizer(requireContext()).reqSoundCloneList(new ResultCallback() {
            @Override
            public void onSuccess(String str) {
                hideLoading();
                // An empty or unparsable response ends here with no event, leaving AppConfig
                // unchanged.
                List<SoundCloneHistoryItem> list = JsonHelper.INSTANCE.fromJsonList(str, SoundCloneHistoryItem.class);
                if (null == list || list.size() <= 0) {
                    return;
                }
                SoundCloneHistoryItem item = null;
                for (SoundCloneHistoryItem item1 : list) {
                    // Takes the first clone whose name equals the record's anchorName. The record
                    // is read at callback time, so index must still point to the same row.
                    if (TextUtils.equals(item1.getName(), records.get(index).anchorName)) {
                        item = item1;
                        break;
                    }
                }
                if (null != item) {
                    // Wraps the clone in an AnchorDetail with type "100" and issvip "0" so it can
                    // be used like a catalog anchor.
                    AnchorDetail detail = new AnchorDetail();
                    AnchorDetail.AnchorBean bean = new AnchorDetail.AnchorBean();
                    bean.setCharacter(item.getIntroduction());
                    bean.setDesc(item.getIntroduction());
                    bean.setIcon(item.getHeadShot());
                    bean.setId(item.getSpeakerId());
                    bean.setIssvip("0");
                    bean.setName(item.getName());
                    bean.setType("100");
                    bean.setUrl(item.getDemoUrl());
                    detail.setAnchor(bean);
                    Anchor anchor = new Anchor(detail);
                    RxEvent mEvent = new RxEvent("sound_clone_anchor");
                    mEvent.anchor = anchor;
                    AppConfig.getInstance().setAnchorId(anchor.getDetail().getAnchor().getId());
                    AppConfig.getInstance().setName(anchor.getDetail().getAnchor().getName());
                    AppConfig.getInstance().setIcon(anchor.getDetail().getAnchor().getIcon());
                    AppConfig.getInstance().setIsVip("0");
                    // The second setName writes the record's anchorName, which equals the clone's
                    // name because the match required it.
                    AppConfig.getInstance().setName(records.get(index).anchorName);
                    AppConfig.getInstance().setTtsParams(records.get(index).ttsParams);
                    RxBus.get().post("refresh", mEvent);
                }
            }

            @Override
            public void onFailed(String str) {
                hideLoading();
            }
        });
    }

    private void payAndExport(AudioBean item, String exportType, String payType) {
        // Free items are charged 0 with the free pay type, whatever fee they had.
        if (item.free) {
            item.fee = 0;
            payType = PayManager.PAY_TYPE_FREE;
        }
        PayManager.getInstance(getActivity()).pay(item, item.fee, exportType, payType, new PayCallback() {
            @Override
            public void onSuccess() {
                String title;
                if (item.description != null && StringUtils.isValidText(item.description) && !StringUtils.hasSpecialChars(item.description) && !item.description.equals("培音-专业配音服务软件"))
                    title = item.description;
                else if (item.title != null && StringUtils.isValidText(item.title) && !StringUtils.hasSpecialChars(item.title))
                    title = item.title;
                else if (item.description != null && StringUtils.isValidText(item.description) && !StringUtils.hasSpecialChars(item.description))
                    if (item.text.length() > 20)
                        title = StringUtils.getShortName(item.text.substring(0, 20)).substring(0, 10);
                    else
                        title = StringUtils.getShortName(item.text);
                // After payment the item is saved locally and through CloudApi with paid set and
                // fee 0. Calling shareItem then sees fee 0 and goes to the share path instead of
                // paying again.
                item.paid = true;
                item.fee = 0;
                WorkDao.getWorkDao(getActivity()).update(item);
                CloudApi.getInstance(getActivity()).updateWork(item);
                records = WorkDao.getWorkDao(getActivity()).getAll(UserManager.getInstance().userId);
                adapter.setData(records);
                shareItem(item);
                Analytics.logEvent(getActivity(), "Export_Share_MP3_File_Coin_Consume", String.format("%d", item.count));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void checkPayState() {
        OrderStatusQuery orderChecker = new OrderStatusQuery(getActivity());
        // Uses selectedItem as it is when the query answers. A failed query does nothing.
        orderChecker.queryOrderStatus(selectedItem.orderId, new ResultCallback() {
            @Override
            public void onSuccess(String str) {
                Message mMsg = new Message();
                mMsg.obj = selectedItem;
                mMsg.what = MSG_EXPORT;
                // Only the status string "2" marks the work as paid. Every other successful answer
                // still exports, with arg1 0.
                if (str.equals("2")) {
                    mMsg.arg1 = 1;
                } else
                    mMsg.arg1 = 0;
                mainHandler.sendMessage(mMsg);
            }

            @Override
            public void onFailed(String s) {
            }
        });
    }

    private void deleteRecord(int index) {
        // Out-of-range positions are ignored.
        if (index >= records.size() || index < 0) {
            return;
        }
        // Stops the service and clears "loop_index" before removing the row, so no stale index
        // points into the shortened list.
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        Intent mIntent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(mIntent);
        SharedDataPrefs.put(getActivity(), "loop_index", -1);
        RxBus.get().post("refresh", new RxEvent("loop_status"));
        if (records.get(index).uploadId != 0) {
            // The cloud copy is deleted without waiting for a result, and the local row goes
            // regardless.
            CloudApi.getInstance(getActivity()).deleteCloudWork("" + records.get(index).uploadId);
        }
        WorkDao.getWorkDao(getActivity()).delete(records.get(index));
        records.remove(index);
        adapter.notifyDataSetChanged();
    }

    public void OnItemClick(int pos) {
        // Taps within 500 ms are dropped by LoginHelper.isFastClick.
        if (!LoginHelper.isFastClick(500)) {
            // Clearing the flag ends the "play_finish" replay loop before playback is stopped.
            isWaitingPlayEnd = false;
            RxBus.get().post("refresh", new RxEvent("stop_play"));
            Intent mIntent = new Intent(getActivity(), PlayerService.class);
            getActivity().stopService(mIntent);
            adapter.playingIndex = -1;
            adapter.notifyDataSetChanged();
            ArrayList<AudioBean> mList = new ArrayList<>();
            Intent intent = new Intent(getActivity(), PlayActivity2.class);
            // PlayActivity2 receives an empty list under "data" and the tapped row under "pos".
            intent.putExtra("data", mList);
            intent.putExtra("pos", pos);
            startActivity(intent);
        }
    }

    private void postReadMsg() {
        RxBus.get().post("refresh", new RxEvent("read_msg"));
        loadRecordList();
    }

    /**
     * Runs on the "loadCloud" thread. The while loop makes one pass, because the flag is cleared
     * at its end. Entries with status "1" are skipped.
     */
    Runnable cloudLoopRunnable = new Runnable() {
        @Override
        public void run() {
            while (isLoadingCloud) {
                for (int i = 0; i < cloudList.size(); i++) {
                    if (!cloudList.get(i).status.equals("1")) {
                        AudioBean mItem = WorkDao.getWorkDao(getActivity()).getById(cloudList.get(i).id);
                        if (mItem == null) {
                            // A cloud work that is not stored locally is inserted only if it has
                            // an audio or share URL.
                            if (!StringUtils.isEmpty(cloudList.get(i).audiourl) || !StringUtils.isEmpty(cloudList.get(i).shareurl)) {
                                AudioBean mAudio = CloudApi.getInstance(getActivity()).fromCloud(cloudList.get(i));
                                WorkDao.getWorkDao(getActivity()).insert(mAudio);
                            }
                        } else {
                            CloudDetails mDetail = cloudList.get(i);
                            mItem.title = mDetail.title;
                            mItem.description = mDetail.description;
                            // audioUrl falls back from shareurl to audiourl to "". For example,
                            // shareurl "" with audiourl "u" gives "u".
                            mItem.audioUrl = StringUtils.isEmpty(mDetail.shareurl) ? (StringUtils.isEmpty(mDetail.audiourl) ? "" : mDetail.audiourl) : mDetail.shareurl;
                            mItem.shareUrl = mDetail.shareurl;
                            mItem.lrcUrl = mDetail.lrcurl;
                            // Numeric fields are parsed with Integer.parseInt, and an empty string
                            // counts as 0. A non-numeric value throws on this thread.
                            mItem.fee = StringUtils.isEmpty(mDetail.fee) ? 0 : Integer.parseInt(mDetail.fee);
                            mItem.iconUrl = StringUtils.isEmpty(mDetail.iconurl) ? null : mDetail.iconurl;
                            mItem.isCheck = StringUtils.isEmpty(mDetail.ischeck) ? 0 : Integer.parseInt(mDetail.ischeck);
                            // A local status of 2 is kept and not overwritten by the cloud status.
                            if (mItem.status != 2)
                                mItem.status = StringUtils.isEmpty(mDetail.status) ? 0 : Integer.parseInt(mDetail.status);
                            mItem.checkStatus = StringUtils.isEmpty(mDetail.checkstatus) ? 0 : Integer.parseInt(mDetail.checkstatus);
                            WorkDao.getWorkDao(getActivity()).update(mItem);
                        }
                    }
                }
                isLoadingCloud = false;
                // The list reload happens on mainHandler's thread after the merge pass.
                mainHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        }
    };

    private void loadRecordList() {
        if (UserManager.getInstance().isLogin()) {
            if (LoginHelper.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                // Signed-in users get a cloud sync when storage access is granted, and records is
                // not reloaded here.
                CloudApi.getInstance(getActivity()).syncCloud();
            }
            mTipLl.setVisibility(View.VISIBLE);
        } else {
            // Clears the list object the adapter holds, so without the permission a signed-out
            // user sees an empty list.
            records.clear();
            if (LoginHelper.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                records = WorkDao.getWorkDao(getActivity()).queryLocal();
            }
            mTipLl.setVisibility(View.GONE);
            adapter.setData(records);
            adapter.notifyDataSetChanged();
        }
    }

    private void shareItem(AudioBean item) {
        // Non-free items are recorded in PlayRecorder.
        if (!item.free)
            PlayRecorder.getInstance(getActivity()).saveRecord(item);
        // Free, paid or app-wide-free items are shared without a charge.
        if (item.free || item.paid || AppConfig.getInstance().isAllFree())
            item.fee = 0;
        if (item.fee > 0) {
            exportOrPay(item);
        } else if (item.isCheck == 1) {
            // For checked works, statuses 0 to 2 share the link directly, 3 offers the
            // export-or-upload dialog, and any other value does nothing.
            switch (item.checkStatus) {
                case 0:
                case 1:
                case 2:
                    LoginHelper.shareLink(getActivity(), AppConfig.getInstance().getShareUrl() + "?workid=" + item.uploadId + "&authorid=" + item.authorId, item.title, item.iconUrl);
                    break;
                case 3:
                    CloudShareDialog cloudShareDialog = new CloudShareDialog(getActivity());
                    cloudShareDialog.setType("cloud");
                    cloudShareDialog.setListener(new ConfirmListener() {
                        @Override
                        public void onConfirm(int isOk) {
                            // exportSelected reads selectedItem, so it is set before either
                            // choice. isOk 0 exports and any other value uploads to the cloud.
                            selectedItem = item;
                            if (isOk == 0)
                                exportSelected();
                            else {
                                CloudSyncManager.getInstance(getActivity()).uploadWork(item, "cloud", 0, MyRecordFragment2.this.getActivity());
                            }
                        }
                    });
                    cloudShareDialog.show();
                    break;
            }
        } else {
            CloudShareDialog cloudShareDialog = new CloudShareDialog(getActivity());
            cloudShareDialog.setType("cloud");
            cloudShareDialog.setListener(new ConfirmListener() {
                @Override
                public void onConfirm(int isOk) {
                    selectedItem = item;
                    if (isOk == 0)
                        exportSelected();
                    else {
                        CloudSyncManager.getInstance(getActivity()).uploadWork(item, "cloud", 0, MyRecordFragment2.this.getActivity());
                    }
                }
            });
            cloudShareDialog.show();
        }
    }

    private void exportOrPay(AudioBean item) {
        // Only a non-free item costing more than the coin balance blocks. For example, fee 30 with
        // balance 20 opens the payment paths, and balance 30 goes to payAndExport.
        if (!item.free
                && CoinConsumer.getInstance(getActivity()).getCoinBalance() < item.fee) {
            if (UserManager.getInstance().isLogin()) {
                boolean isvip = AppConfig.getInstance().isVip();
                Intent intent = new Intent();
                // VIP users open the pay center with the item. Others are asked to open VIP first.
                if (isvip) {
                    intent.setClass(getActivity(), PayCenterActivity2.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                } else {
                    LoginHelper.showConfirm(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new ConfirmListener() {
                        @Override
                        public void onConfirm(int isOk) {
                            if (isOk == 1) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                final AskDialog confirmDialog = new AskDialog(getActivity(), "温馨提示", "您还没有登录，请先去登录!", "登录", "取消");
                confirmDialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again when the dialog is confirmed, so a user who
                        // signed in meanwhile goes to charging.
                        if (UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), ChargeActivity.class);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        } else
                            LoginHelper.login(getActivity());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }
        } else {
            payAndExport(item, "分享导出", PayManager.PAY_TYPE_NORMAL);
        }
    }

    private void sendPlayMessage(AudioBean item) {
        // Stores the current looping row before playback so "loop_status" and "export" events can
        // restore it.
        SharedDataPrefs.put(getActivity(), "loop_index", playingIndex);
        isWaitingPlayEnd = true;
        Message mMsg = new Message();
        mMsg.what = MSG_PLAY_MUSIC;
        mMsg.obj = item;
        // Playback reaches the bus after a 500 ms delay, through MSG_PLAY_MUSIC.
        mainHandler.sendMessageDelayed(mMsg, 500);
    }

    /**
     * Deletes the selected rows one at a time by recursion, and for cloud works only after each
     * result comes back. The indices arrive sorted in descending order, so removing a row never
     * shifts an index still waiting. Example: {4,1} removes row 4 and then row 1, while ascending
     * order would make 4 refer to the former row 5.
     */
    private void deleteSelected(LinkedList<Integer> items) {
        // When the list is empty, it reloads, leaves delete mode, resets the label and hides the
        // loading indicator.
        if (items == null || items.isEmpty()) {
            postReadMsg();
            toggleDeleteMode();
            mDelTv.setText("删除(0)");
            hideLoading();
            return;
        }
        Logger.log("integers " + items.size());
        final int index = items.get(0);
        // Indices outside the current list are dropped and the rest continue.
        if (index >= records.size() || index < 0) {
            items.remove(0);
            deleteSelected(items);
            return;
        }
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        Intent mIntent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(mIntent);
        SharedDataPrefs.put(getActivity(), "loop_index", -1);
        RxBus.get().post("refresh", new RxEvent("loop_status"));
        Logger.log("items.get(index).uploadId " + records.get(index).uploadId);
        if (records.get(index).uploadId != 0) {
            // A failed cloud delete keeps the local row and moves on to the next index.
            CloudApi.getInstance(getActivity()).deleteCloud("" + records.get(index).uploadId, new ResultCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    Logger.log("onSuccess");
                    WorkDao.getWorkDao(getActivity()).delete(records.get(index));
                    items.remove(0);
                    Log.e("TAG", "onSuccess: " + index);
                    records.remove(index);
                    adapter.notifyDataSetChanged();
                    deleteSelected(items);
                }

                @Override
                public void onFailed(String msg) {
                    Logger.log("onFailed " + msg);
                    items.remove(0);
                    deleteSelected(items);
                }
            });
            return;
        }
        // Local-only works are removed from the database here, but records is not trimmed.
        WorkDao.getWorkDao(getActivity()).delete(records.get(index));
        items.remove(0);
        deleteSelected(items);
        Logger.log("onSuccess2 ");
    }

    @OnClick({R.id.del_all_tv, R.id.del_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.del_all_tv) {
            adapter.selectAll();
            // Updates the label straight away, because selectAll doesn't go through
            // onSelectChanged.
            mDelTv.setText("删除(" + adapter.getSelected().keySet().size() + ")");
        } else if (id == R.id.del_tv) {
            showLoading("操作中...");
            try {
                // Copies the selected positions and sorts them from highest to lowest, as
                // deleteSelected requires.
                LinkedList<Integer> integers = new LinkedList<>(adapter.getSelected().keySet());
                Collections.sort(integers, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o2.compareTo(o1);
                    }
                });
                deleteSelected(integers);
            } catch (Exception e) {
                hideLoading();
            }
        }
    }

    public int toggleDeleteMode() {
        // Mode 0 is normal browsing and mode 1 is selection. Entering mode 1 shows the delete bar
        // and hides the floating view. Leaving it hides the bar and clears the selection. Returns
        // the new mode.
        if (adapter.getMode() == 0) {
            adapter.setMode(1);
            mDelLl.setVisibility(View.VISIBLE);
            FloatViewManager.getInstance().hide();
        } else {
            adapter.setMode(0);
            mDelLl.setVisibility(View.GONE);
            adapter.clearSelected();
        }
        return adapter.getMode();
    }
}
