/*
 * Plays one audio work chosen from a list, and shows its lyrics, a seek bar, a loop-mode menu, a
 * comment thread and export and share actions around it. Playback runs by posting MusicEvent
 * commands on the RxBus "music" tag to PlayerService. The service answers on the same tag with
 * start, progress, stop and completion events, which update mCurrentPosition, mDuration and the
 * views. Network callbacks for comments, replies and purchase checks hand their results to
 * mHandler, which applies them on the main thread. initData picks mCurrentItem, then
 * refreshPlayData sets price, title and mPlayMode, updateLoopUi shows that mode, and startPlayback
 * begins the audio.
 */
package com.telnelia.wzzyy.ui.play;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.DialogListener;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.CommentApi;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApi;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.export.ExportCallback;
import com.telnelia.wzzyy.SoundCloneManager.export.ExportManager;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.SoundCloneManager.share.ExportHistory;
import com.telnelia.wzzyy.SoundCloneManager.share.ShareHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import app.util.log.Logger;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.util.PlayListCache;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.logic.rxbus.MusicEvent;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.Anchor;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.LoginDialog;
import com.telnelia.wzzyy.dialog.LoopMenu;
import com.telnelia.wzzyy.dialog.SourceSelectDialog;
import com.telnelia.wzzyy.dialog.TipDialog;
import com.telnelia.wzzyy.dialog.VipDialog;
import com.telnelia.wzzyy.ui.adapter.CommentAdapter;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.exportshare.PayCenterActivity2;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.main.HomeActivity;
import com.telnelia.wzzyy.ui.tools.MuiltActivity;
import com.telnelia.wzzyy.ui.tts.TTsSettingsActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.view.LyricView;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.widget.ListViewForScrollView;
import com.my.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.SharedDataPrefs;
import lib.base.util.PreferenceStore;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

/**
 * The activity is its own seek bar listener. Bar progress is in milliseconds, because mDuration
 * from the service is divided by 1000 before formatting.
 */
public class PlayActivity2 extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Intent extra holding the serialized ArrayList of AudioBean items. It is ignored when the
     * "type" extra is non-empty, because the list then comes from PlayListCache.
     */
    private static final String EXTRA_DATA = "data";

    /**
     * Intent extra with the index of the item to open. initData rejects it when it is not below
     * the list size.
     */
    private static final String EXTRA_POS = "pos";
    private static final int TYPE_CLOUD = 1;

    /**
     * Joined with an item's index to form the PreferenceStore key for downloaded lyric text.
     * prepareMusic reads it back so a later visit can skip the download.
     */
    private static final String CACHE_LRC_KEY_PREFIX = "cache_lrc_key_";

    /**
     * Message codes for mHandler. Codes 0 and 2 are each shared by two constants, so the switch
     * treats MSG_LRC_TICK and MSG_NONE as one case.
     */
    private static final int MSG_SEEKBAR_TICK = 0x1;
    private static final int MSG_LRC_TICK = 0;
    private static final int MSG_REPLY_OK = 0x8;
    private static final int MSG_PLAY_PCM = 0x4;

    private static final int MSG_OPEN_EXPORT = 0x6;
    private static final int MSG_REPLY_ERROR = 0x9;
    private static final int MSG_NONE = 0x0;
    private static final int MSG_REFRESH_COMMENTS = 0x7;
    private static final int MSG_SHOW_LOGIN = 0x5;
    private static final int MSG_LOAD_LRC = 0x3;
    private static final int MSG_PROGRESS_TICK = 2;
    private static final int MSG_SPARE = 1 << 1;

    /**
     * Static, so it is shared by every instance of this screen. onPlayFinished stores the time of
     * the last completion it handled here and drops another one that arrives within 300 ms.
     */
    public static long lastClickTime;
    @BindView(R.id.dur_bar)
    SeekBar mPlayBar;
    @BindView(R.id.total_dur)
    TextView mTotalDurTv;
    @BindView(R.id.m_play_iv)
    ImageView mPlayIv;
    @BindView(R.id.root_view)
    RelativeLayout mRoot;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLl;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_edit_iv)
    ImageView mEditIv;
    @BindView(R.id.m_share_iv)
    ImageView mShareIv;
    @BindView(R.id.lrc_view)
    LyricView mLrcView;
    @BindView(R.id.played_dur)
    TextView mCurDurTv;
    @BindView(R.id.m_export_ll)
    LinearLayout mExportLl;
    @BindView(R.id.m_loop_ll)
    LinearLayout mLoopLl;
    @BindView(R.id.m_loop_iv)
    ImageView mLoopIv;
    @BindView(R.id.loop)
    View loop;
    @BindView(R.id.comment_line)
    View commentLine;
    @BindView(R.id.m_face_iv)
    RoundImageView mFaceIv;
    @BindView(R.id.m_loop_tv)
    TextView mLoopTv;

    @BindView(R.id.m_works_ll)
    LinearLayout mWorksLl;
    @BindView(R.id.m_works_iv)
    RoundImageView mWorksIv;
    @BindView(R.id.m_num_tv)
    TextView mNumTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_reply_et)
    EditText mReplyEt;
    @BindView(R.id.m_reply_ll)
    LinearLayout mReplyLl;
    @BindView(R.id.m_comment_ll)
    LinearLayout mCommentLl;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_more_tv)
    TextView mMoreTv;

    @BindView(R.id.m_work_lv)
    ListViewForScrollView mWorkLv;
    @BindView(R.id.m_comment_lv)
    ListViewForScrollView mCommentLv;

    @BindView(R.id.m_empty_ll)
    LinearLayout mEmplyLl;
    /**
     * Price for the current item, set by refreshPlayData from the item type or the anchor price
     * table. If the table has no entry, the value from the previous item is kept.
     */
    int mPrice;
    boolean mIsVip;
    /**
     * Handle of the running background download of the current mp3. prepareMusic cancels it before
     * it starts a download for another item.
     */
    private HttpHandler mDownloadHandler;
    private HttpUtils mHttpUtils;
    ArrayList<AudioBean> mDataList;
    /**
     * Playback mode as read by updateLoopUi and onPlayFinished: 0 repeats the current item, 1
     * plays it once, 2 moves through mDataList in order.
     */
    private int mPlayMode = 1;
    CommentAdapter mCommentAdapter;
    String mReplyUserId;
    String mReplyUsername;
    String mType;
    int mCurrentPosition;
    int mDuration;
    AudioBean mCurrentItem = null;
    boolean mIsPaying = false;
    private boolean mIsSeekToTime = false;
    boolean mIsPlaying = true;
    /**
     * Index of the selected loop-menu row. updateLoopUi derives it from mPlayMode as 0 to 2, 1 to
     * 0 and 2 to 1, so the menu rows are single, sequential and loop.
     */
    int mLoopMode = 0;
    /**
     * Set when sequential play moves to an item that refreshPlayData put in single mode. When that
     * item finishes, onPlayFinished sees the flag and shows the VIP or charge prompt.
     */
    public boolean mNeedResume = false;
    /**
     * Lets the layout listener hide the reply bar only after the keyboard was seen open, so
     * ordinary layout passes do not hide it.
     */
    private boolean mIsKeyboardShown = false;
    private int mInitPos = 0;
    private int mCurrentIndex = 0;
    /**
     * 评论列表
     */
    List<CloudDetails> mCommentList = new ArrayList<>();
    /**
     * Reply target captured from the last comment-list action. sendReply sends these, and
     * MSG_REPLY_OK uses mReplyPosition to bump that comment's reply count.
     */
    int mReplyPosition;
    String mReplyType;
    String mReplyId;
    String mSensitiveWord;

    /**
     * Created with the activity on the main thread, so work posted from HTTP callbacks runs there.
     * Every branch returns false, and the early return in the comment refresh case has the same
     * effect as break.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPLY_ERROR:
                    String string = (String) msg.obj;
                    ToastUtils.show(PlayActivity2.this, string);
                    break;
                case MSG_REPLY_OK:
                    // The reply count is raised by one in memory instead of reloading from the
                    // server. mReplyPosition must still index the same comment that was replied
                    // to.
                    CloudDetails details = mCommentList.get(mReplyPosition);
                    details.replaynum = mCommentList.get(mReplyPosition).replaynum +
                            1;
                    LoginHelper.hideKeyboard(PlayActivity2.this, mReplyEt);
                    mCommentAdapter.initReplyExpanded(mReplyPosition);
                    mCommentAdapter.notifyDataSetChanged();
                    ToastUtils.show(PlayActivity2.this, "评论成功!");
                    break;
                case MSG_SHOW_LOGIN:
                    // Sent when the login dialog is cancelled, so sharing continues without a
                    // login.
                    shareWork();
                    break;
                case MSG_REFRESH_COMMENTS:
                    // Comment responses can arrive after the screen starts closing, so the refresh
                    // is skipped then to avoid touching its views.
                    if (!isFinishing()) {
                        // An empty list hides the whole comment area and turns off load-more.
                        // Deleting the last comment therefore also collapses the section.
                        if (mCommentList.size() == 0) {
                            mWorksLl.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            mCommentLl.setVisibility(View.GONE);
                            mReplyLl.setVisibility(View.GONE);
                            commentLine.setVisibility(View.GONE);
                            refreshLayout.setEnableRefresh(false);
                            refreshLayout.setEnableLoadMore(false);
                            return false;
                        }
                        mCommentAdapter.setComments(mCommentList);
                        // The adapter gets the work's author id, not the viewer's id.
                        mCommentAdapter.setCurrentUserId(mCurrentItem.authorId);
                        mCommentAdapter.notifyDataSetChanged();

                        // 解决 ScrollView 与 ListView 的滑动冲突，按子项重新设置列表高度
                        LoginHelper.setListViewHeight(mCommentLv);
                    }
                    break;
                case MSG_OPEN_EXPORT:
                    //点击导出按钮,进行跳转
                    AudioBean audio = (AudioBean) msg.obj;
                    // arg1 is 1 only when checkReplyAuth got "2" from the server. The item is then
                    // marked purchased and saved before the export screen opens.
                    if (msg.arg1 == 1) {
                        audio.isPurchased = true;
                        WorkDao.getInstance(PlayActivity2.this).save(audio);
                    }
                    ExportActivity.start(PlayActivity2.this, "tts", audio);
                    break;
                case MSG_LOAD_LRC:
                    // Posted 300 ms after a lyric download. It reloads the file, which now has
                    // lrcPath set, and restarts the lyric tick.
                    loadLyric();
                    updateLyricProgress();
                    break;
                case MSG_LRC_TICK:
                    updateLyricProgress();
                    break;
                case MSG_PLAY_PCM:
                    // Builds the play command for PlayerService. The local file path and the PCM
                    // info travel alongside an mp3 url, which prefers playUrl and falls back to
                    // audioUrl.
                    MusicEvent event = new MusicEvent("play_music_pcm");
                    event.pcmUrl = mCurrentItem.audioInfo;
                    event.localPath = mCurrentItem.filePath;
                    event.playType = 1;
                    if (StringUtils.isEmpty(mCurrentItem.playUrl)) {
                        event.mp3Url = mCurrentItem.audioUrl;
                    } else {
                        event.mp3Url = mCurrentItem.playUrl;
                    }

                    // arg1 is the start position in milliseconds, copied from mCurrentPosition by
                    // prepareMusic or schedulePlay.
                    event.position = msg.arg1;
                    event.title = "" + mCurrentItem.workId;
                    // Math.toIntExact throws ArithmeticException if the item's duration does not
                    // fit in an int, so the command is then not posted.
                    event.duration = Math.toIntExact(mCurrentItem.getDuration());
                    //添加播放进度控制
                    RxBus.get().post("music", event);
                    // Starting at position 0 also reloads the lyric file, so a restart from the
                    // beginning shows fresh lyrics.
                    if (msg.arg1 == 0) {
                        loadLyric();
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Refreshes everything that depends on mCurrentItem: price, title, anchor label, mPlayMode
     * and, through updateDetailViews, the avatar and comment section. It does nothing when no item
     * is selected.
     */
    private void refreshPlayData() {
        if (mCurrentItem != null) {
            boolean flag = mCurrentItem.isVip;
            if (!flag) {
                //如果原数据是VIP,则不检查了
                ChargeRepository.getInstance(this).refreshAudio(mCurrentItem);
            }
            // Type 3 uses the global digit price and type 5 uses the item's fixed price. Every
            // other type looks up the anchor price table by anchor name and text length and takes
            // the first entry.
            if (mCurrentItem.type == 3) {
                mPrice = AppConfig.getInstance().getDigitPrice();
            } else if (mCurrentItem.type == 5) {
                mPrice = mCurrentItem.fixedPrice;
            } else {
                //根据主播和文本长度获取价格
                int[] price = AnchorManager.instance().getAnchorPriceById(mCurrentItem.anchorName
                        ,
                        mCurrentItem.textLength);
                if (price != null) {
                    mPrice = price[0];
                }
            }


            // Title rules: when source is set, the name is shown even if it is empty. Otherwise
            // the name is used, then the first 10 characters of text, then a fixed app title. For
            // example, a 12-character text with no name or source shows its first 10 characters.
            if (StringUtils.isEmpty(mCurrentItem.source)) {
                if (StringUtils.isEmpty(mCurrentItem.name)) {
                    if (!StringUtils.isEmpty(mCurrentItem.text)) {
                        if (mCurrentItem.text.length() > 10) {
                            mTitleTv.setText(mCurrentItem.text.substring(0, 10));
                        } else {
                            mTitleTv.setText(mCurrentItem.text);
                        }
                    } else {
                        mTitleTv.setText("语音合成助手-专业配音软件");
                    }
                } else {
                    mTitleTv.setText(mCurrentItem.name);
                }
            } else {
                mTitleTv.setText(mCurrentItem.name);
            }
            mAnchorNameTv.setText(mCurrentItem.anchorName);
            // A logged-in user with a VIP or purchased item starts in repeat mode (0). Otherwise
            // the user gets single play (1) when the anchor price is above zero, and repeat (0)
            // when it is free. Logged-out users are always put in single play.
            if (UserManager.getInstance().isLogin()) {
                if (mCurrentItem.isVip || mCurrentItem.isPurchased) {
                    mPlayMode = 0;
                } else {
                    //否则，直接获取播放金额
                    int[] price = AnchorManager.instance().getAnchorPriceById(mCurrentItem.anchorName
                            ,
                            mCurrentItem.textLength);
                    int result = 0;
                    if (price != null) {
                        result = price[0];
                    }
                    if (result > 0) {
                        mPlayMode = 1;
                    } else {
                        mPlayMode = 0;
                    }
                }
            } else {
                //未登录的默认单播
                mPlayMode = 1;
            }

            updateDetailViews();
        }
    }

    /**
     * Charges for and exports the current item through ExportManager. VIP items are exported at
     * price 0 with TYPE_VIP, which replaces the type the caller passed.
     */
    private void exportMusic(String counter, String type) {
        if (mCurrentItem.isVip) {
            mCurrentItem.price = 0;
            type = ExportManager.TYPE_VIP;
        }
        ExportManager.getInstance(this).exportAudio(mCurrentItem, mCurrentItem.price, counter, type
                , new ExportCallback() {
                    // After a successful export the item is stored as purchased with price 0.
                    // Because of that, the shareWork call at the end takes its free branch instead
                    // of charging again.
                    @Override
                    public void onSuccess() {
                        String description = mCurrentItem.desc;
                        String source = mCurrentItem.source;
                        String shareTitle = "";
                        if (source != null && StringUtils.isNotEmpty(source)
                                && !StringUtils.isBlank(mCurrentItem.source)
                                && !mCurrentItem.source.equals("培音-专业配音服务软件")) {
                            shareTitle = mCurrentItem.source;
                        } else {
                            String name = mCurrentItem.name;
                            if (name != null && StringUtils.isNotEmpty(name)
                                    && !StringUtils.isBlank(mCurrentItem.name)) {
                                shareTitle = mCurrentItem.name;
                            } else {
                                String backup = mCurrentItem.source;
                                if (backup != null && StringUtils.isNotEmpty(backup)
                                        && !StringUtils.isBlank(mCurrentItem.source)) {
                                    if (mCurrentItem.text.length() > 20) {
                                        shareTitle = StringUtils.clean(mCurrentItem.text.substring(0, 20)).substring(0, 10);
                                    } else {
                                        shareTitle = StringUtils.clean(mCurrentItem.text);
                                    }
                                }
                            }
                        }
                        mCurrentItem.isPurchased = true;
                        mCurrentItem.isPurchased = true;
                        mCurrentItem.price = 0;
                        WorkDao.getInstance(PlayActivity2.this).save(mCurrentItem);

                        // Records the export in ExportHistory after the saved item has been
                        // updated.
                        ExportHistory.getInstance(PlayActivity2.this).add(mCurrentItem);
                        shareWork();
                        Analytics.onEvent(PlayActivity2.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d"
                                , mCurrentItem.textLength));
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Priced items go through the coin check first, and that check comes back here at price 0
     * after a successful export. Free cloud items with source types 0 to 2 share a web link
     * straight away, type 3 offers a choice between export and share, and other cloud source types
     * do nothing. Local items always get the choice dialog, with the "cloud2" share tag.
     */
    private void shareWork() {
        if (mCurrentItem.price > 0) {
            checkCoinAndShare();
        } else {
            if (mCurrentItem.fromCloud == 1) {
                switch (mCurrentItem.sourceType) {
                    case 1:
                    case 2:
                    case 0:
                        // The share url adds workid and authorid as query parameters to the
                        // configured share base url.
                        String url = AppConfig.getInstance().getShareUrl() +
                                "?workid=" + mCurrentItem.workId + "&authorid=" +
                                mCurrentItem.authorId;
                        LoginHelper.shareLink(this, url,
                                mCurrentItem.name, mCurrentItem.avatarUrl);
                        break;
                    case 3:
                        //显示导出或分享的选择框
                        SourceSelectDialog sourceSelectDialog = new SourceSelectDialog(this);
                        sourceSelectDialog.setType("cloud");
                        sourceSelectDialog.setListener(new ConfirmListener() {
                            @Override
                            public void onConfirm(int index) {
                                // Row 0 is export and any other row is share. Export follows the
                                // same rules as the export button: storage permission first, then
                                // a server purchase check for the owner's unpurchased work.
                                if (index == 0) {
                                    //没有存储权限,需要手动开启
                                    if (!LoginHelper.hasPermission(PlayActivity2.this,
                                            Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                        // The %s is filled with the app name from resources.
                                        ConfirmDialog.show(PlayActivity2.this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用" +
                                                        "，打开存储卡使用权限！",
                                                PlayActivity2.this.getString(R.string.app_name)));
                                        return;
                                    }
                                    if (mCurrentItem.isOwner) {
                                        //自己的作品且没有购买时，先检查购买状态
                                        if (!mCurrentItem.isPurchased) {
                                            checkReplyAuth();
                                            return;
                                        }
                                    }
                                    ExportActivity.start(PlayActivity2.this, "tts", mCurrentItem);
                                } else {
                                    //进行分享
                                    ShareHelper.getInstance(PlayActivity2.this).loadShare
                                            (mCurrentItem, "cloud", 0,
                                                    PlayActivity2.this);
                                }
                            }
                        });
                        sourceSelectDialog.show();
                        break;
                }

            } else {
                SourceSelectDialog sourceSelectDialog = new SourceSelectDialog(this);
                sourceSelectDialog.setType("cloud");
                sourceSelectDialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(int index) {

                        if (index == 0) {
                            //没有存储权限,需要手动开启
                            if (!LoginHelper.hasPermission(PlayActivity2.this,
                                    Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                ConfirmDialog.show(PlayActivity2.this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用" +
                                                "，打开存储卡使用权限！",
                                        PlayActivity2.this.getString(R.string.app_name)));
                                return;
                            }
                            if (mCurrentItem.isOwner) {
                                //自己的作品且没有购买时，先检查购买状态
                                if (!mCurrentItem.isPurchased) {
                                    checkReplyAuth();
                                    return;
                                }
                            }
                            ExportActivity.start(PlayActivity2.this, "tts", mCurrentItem);
                        } else {
                            //进行分享
                            ShareHelper.getInstance(PlayActivity2.this).loadShare
                                    (mCurrentItem, "cloud2", 0,
                                            PlayActivity2.this);
                        }
                    }
                });
                sourceSelectDialog.show();
            }

        }
    }

    /**
     * position is the play mode the user asked for: 2 for sequential and 0 for repeat. Paid,
     * unbought items need a VIP dialog (for VIP users) or a charge prompt before the mode changes.
     * For example, an anchor price of 30 with no purchase opens the dialog, and a price of 0
     * applies the mode at once.
     */
    private void checkVipPlay(int position) {
        int[] price = AnchorManager.instance().getAnchorPriceById(mCurrentItem.anchorName
                ,
                mCurrentItem.textLength);
        int result = 0;
        if (price != null) {
            result = price[0];
        }
        //进行检查金额，根据不同的情况显示不同的播放方式
        if (UserManager.getInstance().isLogin()) {
            // mIsPaying, isVip or isPurchased lets a logged-in user skip the price check. The
            // logged-out branch below looks only at mIsPaying.
            if (!mIsPaying && !mCurrentItem.isVip && !mCurrentItem.isPurchased) {
                if (result > 0) {
                    //显示收费弹框
                    if (AppConfig.getInstance().isVipUser()) {
                        VipDialog vipDialog = new VipDialog(this);
                        vipDialog.setType("payVip");
                        vipDialog.setAudio(mCurrentItem);
                        vipDialog.setPrice(result);
                        vipDialog.setCallback(new VipDialog.Callback() {
                            @Override
                            public void onBought(AudioBean audio) {
                                // The dialog returns the bought item, which replaces mCurrentItem
                                // before the new mode is applied.
                                mCurrentItem = audio;
                                mPlayMode = position;
                                updateLoopUi();
                            }
                        });
                        vipDialog.show();
                    } else {
                        LoginHelper.showConfirm(PlayActivity2.this, "开通VIP,即可使用此功能!",
                                "取消", "去开通", new ConfirmListener() {
                                    @Override
                                    public void onConfirm(int index) {
                                        if (index == 1) {
                                            Intent it = new Intent();
                                            it.setClass(PlayActivity2.this, ChargeActivity.class);
                                            it.putExtra("index", 0);
                                            startActivity(it);
                                        }
                                    }
                                });
                        // The mode stays unchanged while the user is sent to the charge prompt.
                        // The caller has already stored the new menu index in mLoopMode.
                        return;
                    }

                } else {
                    mPlayMode = position;
                    updateLoopUi();
                }
            } else {
                mPlayMode = position;
                updateLoopUi();
            }
        } else {
            if (!mIsPaying) {
                if (result > 0) {
                    //显示收费弹框
                    if (AppConfig.getInstance().isVipUser()) {
                        VipDialog vipDialog = new VipDialog(this);
                        vipDialog.setType("payVip");
                        vipDialog.setAudio(mCurrentItem);
                        vipDialog.setPrice(result);
                        vipDialog.setCallback(new VipDialog.Callback() {
                            @Override
                            public void onBought(AudioBean audio) {
                                mCurrentItem = audio;
                                mPlayMode = position;
                                updateLoopUi();
                            }
                        });
                        vipDialog.show();
                    } else {
                        LoginHelper.showConfirm(PlayActivity2.this, "开通VIP,即可使用此功能!",
                                "取消", "去开通", new ConfirmListener() {
                                    @Override
                                    public void onConfirm(int index) {
                                        if (index == 1) {
                                            Intent it = new Intent();
                                            it.setClass(PlayActivity2.this, ChargeActivity.class);
                                            it.putExtra("index", 0);
                                            startActivity(it);
                                        }
                                    }
                                });
                    }

                } else {
                    mPlayMode = position;
                    updateLoopUi();
                }
            } else {
                mPlayMode = position;
                updateLoopUi();
            }

        }
    }


    /**
     * Loads one page of replies to a comment and appends it to that comment's list. page is an
     * offset: onLoadReplies passes "0" the first time and then the number of replies already held.
     */
    private void loadCommentReplies(int index, String cmtid, String userid, String page) {
        CommentApi commentApi = new CommentApi(this);
        commentApi.loadReplies(mCurrentItem.workId + "", cmtid, userid, page, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Data entity = gson.fromJson(result, Data.class);
                // A comment with no replies loaded yet has a null list, so one is created before
                // appending.
                if (mCommentList.get(index).list == null) {
                    mCommentList.get(index).list = new ArrayList<>();
                }
                mCommentList.get(index).list.addAll(entity.data);

                mHandler.sendEmptyMessage(MSG_REFRESH_COMMENTS);
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }


    /**
     * Removing all callbacks and messages cancels pending play commands, lyric ticks, lyric loads
     * and comment refreshes together, not just the progress updates.
     */
    private void resetPlayUi() {
        mCurDurTv.setText("00:00:00");
        mPlayIv.setImageResource(R.mipmap.icon_play2);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * hasPcm is true when a local file exists, so no download is needed. The seek bar max is first
     * set from the item's duration, and onPlayStart replaces it with the duration the service
     * reports.
     */
    private void prepareMusic(boolean hasPcm) {
        try {
            mPlayBar.setMax((int) mCurrentItem.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasPcm) {
            //本地没有音频文件时先下载
            File file = new File(AppPaths.getAudioFilePath(mCurrentItem.audioUrl));
            if (!file.exists()) {
                if (mHttpUtils == null) {
                    mHttpUtils = new HttpUtils();
                } else {
                    if (mDownloadHandler != null) {
                        mDownloadHandler.cancel();
                    }
                }
                mDownloadHandler = mHttpUtils.download(
                        mCurrentItem.audioUrl, file.getAbsolutePath(), null, true, true, null);
            }
        }

        // Lyric source, in order: the item's own text (except for type 4), then text cached in
        // preferences under the item index, then a download from lrcUrl.
        String cacheText = PreferenceStore.getInstance(this).getString(CACHE_LRC_KEY_PREFIX + mCurrentItem.index);

        if (StringUtils.isNotEmpty(mCurrentItem.text) && mCurrentItem.type != 4) {
            loadLyric();
        } else {
            if (StringUtils.isNotEmpty(cacheText)) {
                mCurrentItem.text = cacheText;
                mCurrentItem.textLength = cacheText.length();
                loadLyric();
            } else {
                downloadLrc(mCurrentItem);
            }
        }

        // The play command is posted at once, starting from mCurrentPosition, so a resume
        // continues where playback stopped.
        Message msg = new Message();
        msg.what = MSG_PLAY_PCM;
        msg.arg1 = mCurrentPosition;
        mHandler.sendMessage(msg);
    }

    /**
     * Chooses how to start the current item. A local file ending in "pcm" is played after a 500 ms
     * delay without lyric preparation. Any other local file skips the download. With only a remote
     * url, the file is downloaded as well. An item with neither path nor url is not played.
     */
    private void startPlayback() {
        if (mCurrentItem == null) {
            return;
        }
        if (StringUtils.isNotEmpty(mCurrentItem.filePath)) {
            if (mCurrentItem.filePath.endsWith("pcm")) {
                //解析pcm播放
                schedulePlay();
            } else {
                prepareMusic(true);
            }

        } else if (StringUtils.isNotEmpty(mCurrentItem.audioUrl)) {
            //播放网络mp3
            prepareMusic(false);
        }
    }

    /**
     * A workId of 0 marks an item that has no server work, so comments, replies and sharing are
     * hidden, and the avatar comes from the first anchor in the semicolon-separated anchor list.
     * Otherwise the comment list is set up with a fresh adapter and its first page is requested.
     */
    private void updateDetailViews() {
        if (mCurrentItem.workId == 0) {
            //隐藏评论
            mWorksLl.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
            mCommentLl.setVisibility(View.GONE);
            mReplyLl.setVisibility(View.GONE);
            mShareIv.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);


            //找不到主播时显示默认头像
            if (mCurrentItem.anchorName == null
                    ||
                    AnchorManager.instance().getAnchorByName(mCurrentItem.anchorName.split(";")[0]) == null) {
                mFaceIv.setImageResource(R.mipmap.default_face);
            } else {
                Anchor anchor = AnchorManager.instance().getAnchorByName(mCurrentItem.anchorName.split(";")[0]);
                if (anchor != null) {
                    ImageLoader.with(this).placeholder(R.mipmap.default_face).load(anchor.getDetail().getAnchor().getIcon()).into(mFaceIv);
                } else {
                    mFaceIv.setImageResource(R.mipmap.default_face);
                }
            }
        } else {
            //显示评论
            mWorksLl.setVisibility(View.GONE);
            commentLine.setVisibility(View.VISIBLE);
            mCommentLl.setVisibility(View.VISIBLE);

            // Avatar order for published works: the author avatar, then the backup avatar, then
            // the icon of the anchor looked up by the full anchorName, then the default face.
            if (!StringUtils.isEmpty(mCurrentItem.avatarUrl)) {
                ImageLoader.with(this).placeholder(R.mipmap.default_face).load(mCurrentItem.avatarUrl).into(mFaceIv);
            } else {
                if (!StringUtils.isEmpty(mCurrentItem.backupAvatarUrl)) {
                    ImageLoader.with(this).placeholder(R.mipmap.default_face).load(mCurrentItem.backupAvatarUrl).into(mFaceIv);
                } else {
                    Anchor anchor = AnchorManager.instance().getAnchorByName(mCurrentItem.anchorName);
                    if (anchor != null) {
                        ImageLoader.with(this).placeholder(R.mipmap.default_face).load(anchor.getDetail().getAnchor().getIcon()).into(mFaceIv);
                    } else {
                        mFaceIv.setImageResource(R.mipmap.default_face);
                    }
                }
            }


            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(true);
            // Each load-more asks for the next page. The offset is the current comment count, so
            // the list must be cleared when the item changes.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    loadComments();

                }
            });
            mCommentAdapter = new CommentAdapter(this);
            mCommentAdapter.setListener(new CommentAdapter.CommentActionListener() {
                @Override
                public void onItemAction(int position, int reply, int type) {
                    mReplyPosition = position;
                    // 1 replies to a top-level comment; any other
                    // value replies to entry reply of that comment's reply list.
                    mReplyType = type + "";
                    if (type == 1) {
                        mReplyId = mCommentList.get(position).id;
                        mReplyUserId = mCommentList.get(position).userid;
                        mReplyUsername = mCommentList.get(position).username;
                    } else {
                        // For a nested reply, the reply's belongid becomes the target id, so the
                        // answer is attached to the same thread.
                        mReplyId = mCommentList.get(position).list.get(reply).belongid;
                        mReplyUserId = mCommentList.get(position).list.get(reply).userid;
                        mReplyUsername = mCommentList.get(position).list.get(reply).username;
                    }

                    mReplyLl.setVisibility(View.VISIBLE);
                    // Focus is requested before showSoftInput, because the input method opens only
                    // for a focused view. The keyboard listener then keeps the reply bar visible.
                    mReplyEt.requestFocus();
                    mReplyEt.setText("");
                    // 显示输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mReplyEt, InputMethodManager.SHOW_IMPLICIT);
                }

                @Override
                public void onLoadReplies(int index) {
                    // A null list means no replies are loaded yet, so the offset is "0". Otherwise
                    // it is the count already shown, for example "10" after one page of ten.
                    if (mCommentList.get(index).list == null) {
                        loadCommentReplies(index, mCommentList.get(index).id,
                                mCommentList.get(index).userid, "0");
                    } else {
                        loadCommentReplies(index, mCommentList.get(index).id,
                                mCommentList.get(index).userid, "" + mCommentList.get(index).list.size());
                    }
                }

                @Override
                public void onDelete(int position) {
                    deleteComment(position);
                }
            });

            mCommentLv.setAdapter(mCommentAdapter);
            mCommentLv.setEmptyView(mEmplyLl);
            loadComments();
        }
    }

    @Override
    protected void initData() {
        Logger.log("------------初始化播放界面 ---------");
        //注册监听器
        RxBus.get().register(this);
        Intent it = getIntent();
        if (it == null) {
            finish();
        }
        mDataList = (ArrayList<AudioBean>) it.getSerializableExtra(EXTRA_DATA);
        mType = it.getStringExtra("type");
        // A non-empty "type" extra switches the data source to the static PlayListCache list.
        // Without it, an empty serialized list is replaced with the current user's saved works
        // from WorkDao.
        if (!StringUtils.isEmpty(mType)) {
            mDataList = PlayListCache.list;
        } else {
            if (mDataList.size() == 0) {
                mDataList = WorkDao.getInstance(this).query(UserManager.getInstance().userId);
            }
        }
        mCurrentIndex = it.getIntExtra(EXTRA_POS, 0);
        mInitPos = mCurrentIndex;
        // An empty list or an index past the end closes the screen with a toast before any item is
        // used.
        if (mDataList == null || mDataList.size() == 0 || mCurrentIndex >= mDataList.size()) {
            ToastUtils.show(this, "数据获取失败,请稍后重试");
            finish();
            return;
        }

        mCurrentItem = mDataList.get(mCurrentIndex);
        Logger.i(new Gson().toJson(mCurrentItem));
        mIsVip = AppConfig.getInstance().isVipEnabled();
        // Starting the service here lets it receive the play command that startPlayback posts
        // below.
        startService(new Intent(this, PlayerService.class));


        mLrcView.setOnPlayerClickListener(new LyricView.OnPlayerClickListener() {
            // Tapping a lyric line seeks to that line's time. A tap at 0 reloads the lyric file,
            // and the service is told through "lrc_click".
            @Override
            public void onClick(long progress, String content) {
                Logger.d("PlayerService isSeekToTime = " + mIsSeekToTime);
                mIsSeekToTime = true;
                int position = (int) progress;
                mCurrentPosition = position;
                if (mCurrentPosition == 0) {
                    loadLyric();
                }
                MusicEvent event = new MusicEvent("lrc_click");
                event.position = position;
                RxBus.get().post("music", event);

            }
        });

        mPlayBar.setOnSeekBarChangeListener(this);
        // Zero padding and thumb offset make the bar span the full width, so the thumb sits at the
        // very ends at 0 and at max.
        mPlayBar.setPadding(0, 0, 0, 0);
        mPlayBar.setThumbOffset(0);
        refreshPlayData();
        updateLoopUi();
        startPlayback();
        setupKeyboardListener();
    }

    /**
     * Runs for both "play_finish" and "play_mp3_completion". A second call within 300 ms of the
     * previous one is ignored: events at 1000 and 1150 ms are 150 ms apart, so the second is
     * dropped. A gap of exactly 0 is not dropped.
     */
    private void onPlayFinished() {
        Logger.d("PlayerService 播放界面  onPlayFinished  isSeekToTime==" + mIsSeekToTime + ";;; mCurPlayMode==" + mPlayMode);
        long curTime = System.currentTimeMillis();
        long gap = curTime - lastClickTime;
        if (0 < gap && gap < 300) {
            return;
        }
        lastClickTime = curTime;

        // Repeat mode pauses the service, rewinds to 0 and starts the same item again.
        if (mPlayMode == 0) {
            Logger.d("PlayerService isSeekToTime = " + mIsSeekToTime);
            mIsSeekToTime = true;
            RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
            mCurrentPosition = 0;
            mPlayBar.setProgress(0);
            startPlayback();
        } else if (mPlayMode == 2) {
            //列表播放下一首
            mCurrentIndex++;
            // Wraps to the start after the last item. With 5 items, index 4 becomes 5, which
            // equals the size, so it returns to 0.
            if (mCurrentIndex == mDataList.size()) {
                mCurrentIndex = 0;
            }
            mCurrentItem = (mDataList.get(mCurrentIndex));
            if (mCurrentItem == null) {
                mCurrentIndex = 0;
                mCurrentItem = (mDataList.get(mCurrentIndex));
            }
            // Comments belong to the previous work. Clearing them makes the next load start at
            // offset 0.
            mCommentList.clear();
            refreshPlayData();
            // refreshPlayData has just recomputed mPlayMode for the new item. A free or bought
            // item comes back as 0 and is restored to sequential (2). A paid item stays in single
            // mode with mNeedResume set, so sequential play stops after it and shows the purchase
            // prompt.
            if (mPlayMode == 0) {
                mPlayMode = 2;
                RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                mCurrentPosition = 0;
                mPlayBar.setProgress(0);
                startPlayback();
            } else {
                RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                mNeedResume = true;
                mCurrentPosition = 0;
                mPlayBar.setProgress(0);
                startPlayback();
            }
        } else {
            RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
            mCurrentPosition = 0;
            mPlayBar.setProgress(0);
            mIsPlaying = false;
            mPlayIv.setImageResource(R.mipmap.icon_play2);

            // Set by the sequential branch above, so the prompt appears only when the run of items
            // was cut short by a paid item. The screen returns to single mode before the prompt.
            if (mNeedResume) {
                mNeedResume = false;
                int[] price = AnchorManager.instance().getAnchorPriceById(mCurrentItem.anchorName
                        ,
                        mCurrentItem.textLength);
                int result = 0;
                if (price != null) {
                    result = price[0];
                }

                mPlayMode = 1;
                mLoopMode = 0;
                updateLoopUi();
                if (AppConfig.getInstance().isVipUser()) {
                    VipDialog vipDialog = new VipDialog(this);
                    vipDialog.setType("payVip");
                    vipDialog.setPrice(result);
                    vipDialog.setAudio(mCurrentItem);
                    vipDialog.show();
                } else {
                    LoginHelper.showConfirm(PlayActivity2.this, "开通VIP,即可使用此功能!",
                            "取消", "去开通", new ConfirmListener() {
                                @Override
                                public void onConfirm(int index) {
                                    if (index == 1) {
                                        Intent it = new Intent();
                                        it.setClass(PlayActivity2.this, ChargeActivity.class);
                                        it.putExtra("index", 0);
                                        startActivity(it);
                                    }
                                }
                            });
                }


            }
        }
    }

    @OnClick({R.id.m_edit_iv, R.id.m_loop_ll, R.id.m_play_iv, R.id.m_export_ll, R.id
            .m_share_iv, R.id.m_back_iv, R.id.m_send_btn})
    public void onClick(View view) {
        // Button handler. Each case reads mCurrentItem, so initData must already have set it.
        switch (view.getId()) {

            case R.id.m_back_iv:
                // Pending messages are dropped before finish so queued play or lyric work does not
                // run while the screen closes.
                mHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.m_send_btn:
                // 发送评论操作
                if (StringUtils.isEmpty(UserManager.getInstance().token)) {
                    showLoginDialog();
                } else {
                    //发送评论
                    String contentText = mReplyEt.getText().toString();
                    if (StringUtils.isEmpty(contentText)) {
                        ToastUtils.show(this, "请输入评论内存");
                    } else {
                        if (!StringUtils.isEmpty(mSensitiveWord)) {
                            if (contentText.contains(mSensitiveWord)) {
                                ToastUtils.show(this, "存在敏感词");
                            }
                        }

                        try {
                            int checkIndex = checkSensitiveWords(contentText);
                            if (checkIndex == 1) {
                                ToastUtils.show(this, "存在敏感词");
                            } else {
                                sendReply(contentText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
                break;
            case R.id.m_edit_iv:
                // Playback is paused before any editor opens.
                RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                //分成单人文本和多人文本两种情况，多人文本用|&|分隔
                if (StringUtils.isEmpty(mCurrentItem.text)) {
                    //没有文本数据，直接进入编辑界面
                    TTsSettingsActivity.start(PlayActivity2.this, mCurrentItem);
                } else {
                    //有数据,判断是单人还是多人模式
                    String modes[] = mCurrentItem.anchorName.split(";");
                    if (modes.length == 1) {
                        //单人模式
                        openHome();
                    } else {
                        //多人模式,进行窗口跳转
                        Intent it = new Intent();
                        it.setClass(this, MuiltActivity.class);
                        String values[] = mCurrentItem.text.split("\\|&\\|");
                        List<VoicePerson> datas = new ArrayList<>();
                        for (int i = 0; i < values.length; i++) {
                            VoicePerson model = new VoicePerson();
                            model.name = modes[i];
                            model.intput = values[i];
                            // Unknown anchors fall back to a fixed icon and a fixed anchor id. A
                            // known anchor with an icon of -1 gets the default avatar.
                            Anchor anchor = AnchorManager.instance().getAnchorByName(model.name);
                            int avatar = -1;
                            if (anchor != null) {
                                avatar = anchor.getIcon();
                                if (-1 != avatar) {
                                    model.icon = avatar;
                                } else {
                                    model.icon = R.drawable.avatar_default;
                                }
                                model.id = anchor.getDetail().getAnchor().getId();
                            } else {
                                model.icon = R.drawable.woman_1;
                                model.id = "al_sijia";
                            }
                            datas.add(model);
                        }
                        //传递数据
                        AppConfig.getInstance().setVoicePersons(datas);
                        startActivity(it);
                    }
                }
                break;
            case R.id.m_loop_ll:
                //显示选择列表
                LoopMenu menu = new LoopMenu(this, 0);
                // Marks the current row before showing the menu, so the selection matches
                // mLoopMode.
                switch (mLoopMode) {
                    case 0:
                        menu.select(0);
                        break;
                    case 1:
                        menu.select(1);
                        break;
                    case 2:
                        menu.select(2);
                        break;
                }
                menu.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(int index) {
                        // Single play is free and applied at once. Sequential and repeat go
                        // through checkVipPlay, which can block the change for paid items.
                        mLoopMode = index;
                        switch (index) {
                            case 0:
                                mPlayMode = 1;
                                updateLoopUi();
                                break;
                            case 1:
                                checkVipPlay(2);
                                break;
                            case 2:
                                checkVipPlay(0);
                                break;
                            default:

                        }

                    }
                });

                menu.showAsDropDown(loop);


                break;
            case R.id.m_play_iv:
                // In repeat mode, pausing stores -1 as "loop_index" and resuming stores the
                // current index. "loop_status" is broadcast so other screens can update their loop
                // marker.
                if (mIsPlaying) {
                    //需要暂停
                    mIsPlaying = false;
                    mPlayIv.setImageResource(R.mipmap.icon_play2);
                    if (mPlayMode == 0) {
                        SharedDataPrefs.put(this, "loop_index", -1);
                        RxBus.get().post("refresh", new RxEvent("loop_status"));
                    }
                    RxBus.get().post("music", new MusicEvent("pause_music_pcm"));
                } else {
                    mIsPlaying = true;
                    if (mPlayMode == 0) {
                        SharedDataPrefs.put(this, "loop_index", mCurrentIndex);
                        RxBus.get().post("refresh", new RxEvent("loop_status"));
                    }
                    mPlayIv.setImageResource(R.mipmap.icon_pause2);
                    //需要播放
                    startPlayback();
                }
                break;

            case R.id.m_export_ll:
                //检查是否有权限保存音频
                if (!LoginHelper.hasPermission(PlayActivity2.this,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ConfirmDialog.show(PlayActivity2.this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用" +
                                    "，打开存储卡使用权限！",
                            this.getString(R.string.app_name)));
                    return;
                }
                // The owner's unbought work needs a server purchase check first. checkReplyAuth
                // opens the export screen after it.
                if (mCurrentItem.isOwner) {
                    //自己的作品且没有购买时，先检查购买状态
                    if (!mCurrentItem.isPurchased) {
                        checkReplyAuth();
                        return;
                    }
                }
                ExportActivity.start(PlayActivity2.this, "tts", mCurrentItem);
                break;
            case R.id.m_share_iv:
                //进行分享操作
                if (StringUtils.isEmpty(UserManager.getInstance().token)) {
                    showLoginDialog();
                } else {
                    shareWork();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then pending messages are dropped so none run
        // afterwards.
        super.onBackPressed();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent event) {
        switch (event.tag) {
            case "sharecloud2":
                String url = AppConfig.getInstance().getShareUrl() +
                        "?workid=" + mCurrentItem.workId + "&authorid=" +
                        mCurrentItem.authorId;
                LoginHelper.shareLink(PlayActivity2.this, url,
                        mCurrentItem.name, mCurrentItem.avatarUrl);
                break;
            case "updatacloud3":
                mCurrentItem = event.getAudio();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is always told the screen is gone. In repeat mode it keeps running, so the
        // loop continues after the screen closes. In other modes playback and the service are
        // stopped.
        RxBus.get().post("music", new MusicEvent("activity_destroy"));
        //停止播放
        if (mPlayMode != 0) {
            RxBus.get().post("refresh", new RxEvent("stop_play"));
            stopService(new Intent(this, PlayerService.class));
        }

        // Unregistering comes after the posts above, because events posted here are not meant for
        // this screen.
        RxBus.get().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mDuration > 0 && mDuration - progress < 300) {
            //则中断播放
            Logger.d("PlayerService isSeekToTime = " + mIsSeekToTime);
            mIsSeekToTime = false;
            RxBus.get().post("music", new MusicEvent("stop_music_pcm"));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d("PlayerService isSeekToTime = " + mIsSeekToTime);
        mIsSeekToTime = true;
        int progress = mPlayBar.getProgress();
        mCurrentPosition = progress;
        if (mCurrentItem.duration == mCurrentPosition) {
            Logger.d("PlayerService isSeekToTime = " + mIsSeekToTime);
            mIsSeekToTime = false;
        }
        MusicEvent playEvent = new MusicEvent("stop_tracking_touch");
        playEvent.position = progress;
        RxBus.get().post("music", playEvent);
    }


    /**
     * Reads the lyric file line by line with the platform default charset and returns the text of
     * the timed lines joined without line breaks. The result becomes the item's text and
     * textLength.
     */
    public String readStream(InputStream inStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(inStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line = "";
        StringBuilder builder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            parseLrcLine(line, builder);
        }
        return builder.toString();
    }

    /**
     * Timed lines like "[01:02.50]words" have each tag replaced by a space. Lines without an
     * mm:ss.xx tag, such as "[ti:...]" headers or blank lines, add nothing to builder.
     */
    public void parseLrcLine(String line, StringBuilder builder) {
        String strLine = line;
        String patternStr = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(strLine);

        while (matcher.find()) {
            strLine = matcher.replaceAll(" ");
            builder.append(strLine);
        }
    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicEvent event) {
        switch (event.action) {
            case "play_start":
                mCurrentPosition = event.position;
                mDuration = event.duration;
                onPlayStart();
                break;
            case "play_finish":
                onPlayFinished();
                break;
            case "play_resume":
                mCurrentPosition = event.position;
                resumeProgress();
                break;
            case "play_pause":
                resetPlayUi();
                break;
            case "play_stop":
                mCurrentPosition = event.position;
                // A stop within 400 ms of the end counts as finished. With position 59700 and
                // duration 60000, 60100 is greater than 60000, so the next play starts from 0.
                if ((mCurrentPosition + 400) > mDuration) {
                    mCurrentPosition = 0;
                }
                onPlayStop();
                break;
            case "update_seekbar":
                mCurrentPosition = event.position;
                updateProgress();
                break;
            case "update_dur":
                mCurrentPosition = event.position;
                updateDurationText();
                break;
            case "reset_music":
                Logger.d("PlayerService isSeekToTime = " + mIsSeekToTime);
                mIsSeekToTime = false;
                mCurDurTv.setText("00:00:00");
                mPlayBar.setProgress(0);
                mIsPlaying = false;
                mCurrentPosition = 0;
                break;
            case "play_mp3_completion":
                onPlayFinished();
                break;
            case "play_mp3_error":
                //改变状态,播放图标
                try {
                    // The error text depends on whether any network is available.
                    boolean network = LoginHelper.isNetworkAvailable(this);
                    if (network) {
                        Toast.makeText(this, R.string.play_error, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                    mPlayIv.setImageResource(R.mipmap.icon_play2);
                    mCurDurTv.setText("00:00:00");
                    mPlayBar.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "refresh_data":
                // Reloads the current item from WorkDao by its workId.
                String id = "" + mCurrentItem.workId;
                mCurrentItem = WorkDao.getInstance(this).getById(id);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play2;
    }

    // 停止播放
    public void onPlayStop() {
        mCurDurTv.setText(formatTime(mCurrentPosition / 1000));
        mPlayIv.setImageResource(R.mipmap.icon_play2);
    }

    /**
     * time is in seconds. For example, 3725 gives 5 seconds and 62 minutes, which becomes 1 hour
     * and 2 minutes, passed as "01", "02", "05" to the du_format string. Each part is zero-padded
     * to two digits, and hours of 100 or more keep all their digits.
     */
    private String formatTime(int time) {

        int seconds, minutes, hours;

        seconds = (time % 60);

        minutes = time / 60;

        hours = minutes / 60;

        minutes = minutes - hours * 60;

        String secondStr = "";

        String minuteStr = "";

        String hourStr = "";

        if (seconds < 10) {

            secondStr = "0" + seconds;

        } else secondStr = String.valueOf(seconds);

        if (minutes < 10) {

            minuteStr = "0" + minutes;

        } else minuteStr = String.valueOf(minutes);

        if (hours < 10) {

            hourStr = "0" + hours;

        } else hourStr = String.valueOf(hours);

        return String.format(MyApplication.getContext().getString(R
                .string.du_format), hourStr, minuteStr, secondStr);

    }

    // 更新播放时间
    private void updateDurationText() {
        mCurDurTv.setText(formatTime(mCurrentPosition / 1000));
    }

    private void updateProgress() {
        mPlayBar.setProgress(mCurrentPosition);
    }

    private void onPlayStart() {
        // Moves the lyrics to the start position and starts the 300 ms lyric tick, replacing any
        // tick already queued.
        if (mLrcView != null) {
            mLrcView.seekTo(mCurrentPosition);
            mHandler.removeMessages(MSG_LRC_TICK);
            mHandler.sendEmptyMessageDelayed(MSG_LRC_TICK, 300);
        }

        // The duration reported by the service sets the seek bar range in milliseconds, replacing
        // the estimate from prepareMusic.
        mPlayBar.setMax(mDuration);
        mTotalDurTv.setText(formatTime(mDuration / 1000));

        // 显示暂停按钮
        mPlayIv.setImageResource(R.mipmap.icon_pause2);
    }

    /**
     * Requests the next page of comments using the current count as the offset, and appends the
     * results. Both success and the one-argument failure end the load-more spinner. A null
     * refreshLayout is checked because the views may already be unbound.
     */
    private void loadComments() {
        CommentApi commentApi = new CommentApi(this);
        commentApi.loadComments(mCurrentItem.workId + "", mCommentList.size() + "", mCurrentItem.authorId,
                new ResultCallback() {
                    @Override
                    public void onFailed(String error) {
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        Data entity = gson.fromJson(data, Data.class);
                        mCommentList.addAll(entity.data);
                        // The list is rendered through mHandler so the adapter is changed on the
                        // main thread.
                        mHandler.sendEmptyMessage(MSG_REFRESH_COMMENTS);
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ErrorHandler.handle(this, code, msg);
                    }
                });
    }

    /**
     * Confirm opens LoginActivity. Cancel continues with sharing through MSG_SHOW_LOGIN.
     */
    private void showLoginDialog() {
        LoginDialog dialog = new LoginDialog(this);
        dialog.setListener(new DialogListener() {
            @Override
            public void onCancel() {
                mHandler.sendEmptyMessage(MSG_SHOW_LOGIN);
            }

            @Override
            public void onConfirm() {
                LoginActivity.start(PlayActivity2.this);
            }
        });
        dialog.show();
    }


    // 跳转主页，编辑音频
    private void openHome() {
        Intent it = new Intent();
        it.setClass(this, HomeActivity.class);
        it.putExtra("index", 0);
        SharedDataPrefs.put(PlayActivity2.this, "cache", mCurrentItem.text);
        Anchor anchor = AnchorManager.instance().getAnchorByName(mCurrentItem.anchorName);
        if (anchor != null) {
            AppConfig.getInstance().setAnchorId(anchor.getDetail().getAnchor().getId());
            AppConfig.getInstance().setAnchorName(mCurrentItem.anchorName);
            AppConfig.getInstance().setVip(anchor.getDetail().getAnchor().getIssvip());
            AppConfig.getInstance().setRt(anchor.getDetail().getAnchor().getIssrt());
        }

        if (StringUtils.isEmpty(mCurrentItem.ttsSource)) {
            AppConfig.getInstance().setSource("");
        } else {
            AppConfig.getInstance().setSource(mCurrentItem.ttsSource);
        }
        RxBus.get().post("refresh", new RxEvent("txtInput"));
        if (mCurrentItem.workId > 0) {
            RxEvent event = new RxEvent("reset_ttsdata");
            event.setAudio(mCurrentItem);
            RxBus.get().post("refresh", event);
        }
        startActivity(it);
    }

    /**
     * VIP items skip the balance check. With a balance of 20 and a price of 50, a logged-in VIP
     * user goes to PayCenterActivity2 with the item, other logged-in users get the VIP prompt, and
     * logged-out users get a dialog that leads to login. A sufficient balance exports with
     * TYPE_SHARE, and that export calls shareWork again.
     */
    private void checkCoinAndShare() {
        if (!mCurrentItem.isVip && CoinConsumer.getInstance(PlayActivity2.this)
                .getCoinBalance() < mCurrentItem.price) {
            if (UserManager.getInstance().isLogin()) {
                //进入充值界面
                boolean isVip = AppConfig.getInstance().isVipUser();
                Intent it = new Intent();
                if (isVip) {
                    it.setClass(this, PayCenterActivity2.class);
                    it.putExtra("data", mCurrentItem);
                    startActivity(it);
                } else {
                    //显示开通Vip弹框
                    LoginHelper.showConfirm(this, "开通VIP,即可使用此功能!",
                            "取消", "去开通", new ConfirmListener() {
                                @Override
                                public void onConfirm(int index) {
                                    if (index == 1) {
                                        Intent it = new Intent();
                                        it.setClass(PlayActivity2.this, ChargeActivity.class);
                                        it.putExtra("index", 0);
                                        startActivity(it);
                                    }
                                }
                            });
                }

            } else {
                //显示未登录的弹框
                AskDialog dialog = new AskDialog(this, getString(R.string
                        .coin_not_enough), "请登录后购买金币", "登录", "取消");
                dialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again when the button is pressed, because it may have
                        // changed while the dialog was open.
                        if (UserManager.getInstance().isLogin()) {
                            Intent it = new Intent(PlayActivity2.this,
                                    ChargeActivity.class);
                            it.putExtra("index", 0);
                            startActivity(it);
                        } else {
                            LoginHelper.login(PlayActivity2.this);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        } else {
            //金币足够，扣费后导出分享
            exportMusic("分享导出", ExportManager.TYPE_SHARE);
        }

    }


    /**
     * PCM items are played through the same MSG_PLAY_PCM path after 500 ms, from mCurrentPosition.
     */
    private void schedulePlay() {
        Message msg = new Message();
        msg.what = MSG_PLAY_PCM;
        msg.arg1 = mCurrentPosition;
        mHandler.sendMessageDelayed(msg, 500);

    }

    /**
     * Brings the view back in step after "play_resume": lyrics jump to the reported position, the
     * lyric tick restarts and the button shows pause.
     */
    private void resumeProgress() {
        if (mLrcView != null) {
            mLrcView.seekTo(mCurrentPosition);
            mHandler.removeMessages(MSG_LRC_TICK);
            mHandler.sendEmptyMessageDelayed(MSG_LRC_TICK, 300);
        }

        Message msg = mHandler.obtainMessage(MSG_SEEKBAR_TICK);
        mHandler.sendMessageDelayed(msg, 200);

        msg = mHandler.obtainMessage(MSG_PROGRESS_TICK);
        mHandler.sendMessageDelayed(msg, 200);

        mPlayIv.setImageResource(R.mipmap.icon_pause2);
    }

    // 更新歌词进度
    private void updateLyricProgress() {
        mLrcView.seekTo(mCurrentPosition);
        if (mCurrentPosition <= mDuration) {
            mHandler.removeMessages(MSG_LRC_TICK);
            mHandler.sendEmptyMessageDelayed(MSG_LRC_TICK, 300);
        }
    }

    private void loadLyric() {
        if (mLrcView != null) {
            String path;

            try {

                // Without lrcPath, the lyric file is looked up as the cache dir, then the item
                // index, then "lrc.lrc". downloadLrc saves under the lyric cache dir and sets
                // lrcPath, so later loads take the lrcPath branch.
                if (StringUtils.isEmpty(mCurrentItem.lrcPath)) {
                    path = String.format("%s%slrc.lrc", AppPaths.getCacheDir(), mCurrentItem.index);
                    File file = new File(path);
                    if (file.exists()) {
                        mLrcView.setLrcFile(file);
                    } else {
                        //进行下载
                        downloadLrc(mCurrentItem);
                    }
                } else {
                    //直接是歌词文件
                    if (new File(mCurrentItem.lrcPath).exists()) {
                        mLrcView.setLrcFile(new File(mCurrentItem.lrcPath));

                    } else {
                        downloadLrc(mCurrentItem);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the text in the reply box as a reply. The display name is the nickname, else the user
     * name, else empty. token here holds UserManager's headUrl, or empty when it is missing.
     */
    private void sendReply(String contentText) {
        String userid;
        if (StringUtils.isNotEmpty(UserManager.getInstance().nickName)) {
            userid = UserManager.getInstance().nickName;
        } else if (StringUtils.isNotEmpty(UserManager.getInstance().userName)) {
            userid = UserManager.getInstance().userName;
        } else {
            userid = "";
        }
        String token = UserManager.getInstance().headUrl;
        if (StringUtils.isEmpty(token)) {
            token = "";
        }

        CommentApi commentApi = new CommentApi(this);
        // mReplyType, mReplyId, mReplyUserId and mReplyUsername come from the last comment action, so
        // a reply must be started from the list first.
        commentApi.sendComment(mCurrentItem.workId + "", mCurrentItem.authorId, mReplyType,
                userid, token, contentText,
                mReplyId, mReplyUserId, mReplyUsername, new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Success is handled on the main thread, where the reply count is raised
                        // and the keyboard is hidden.
                        mHandler.sendEmptyMessage(MSG_REPLY_OK);
                    }

                    @Override
                    public void onFailed(String error) {
                        Message msg = new Message();
                        msg.what = MSG_REPLY_ERROR;
                        msg.obj = error;
                        mHandler.sendMessage(msg);

                    }


                    @Override
                    public void onFailed(String code, String msg) {
                        ErrorHandler.handle(this, code, msg);
                    }
                });
    }

    /**
     * Asks the server whether workKey is bought and then opens export either way. A reply of "2"
     * also marks the item purchased and saves it. A failure without a code does nothing.
     */
    private void checkReplyAuth() {
        WorkApi workApi = new WorkApi(this);
        workApi.checkBuyStatus(mCurrentItem.workKey, new ResultCallback() {

            @Override
            public void onSuccess(String data) {
                Message msg = new Message();
                msg.obj = mCurrentItem;
                msg.what = MSG_OPEN_EXPORT;
                if (data.equals("2")) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailed(String data) {

            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }

        });
    }

    /**
     * The comment is removed by position only after the server confirms, and the list is then
     * rendered again. If it becomes empty, the comment section is hidden.
     */
    private void deleteComment(int position) {
        CommentApi commentApi = new CommentApi(this);
        commentApi.deleteComment(mCommentList.get(position).id, mCommentList.get(position).userid,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        mCommentList.remove(position);
                        mHandler.sendEmptyMessage(MSG_REFRESH_COMMENTS);
                    }

                    @Override
                    public void onFailed(String error) {

                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ErrorHandler.handle(this, code, msg);
                    }
                });
    }

    /**
     * Turns mPlayMode into the matching menu index, icon and label, and broadcasts "loop_status".
     * Only repeat mode stores the current index as "loop_index" and logs a PlayLoop analytics
     * event. Sequential and single store -1. Any other mode value changes nothing.
     */
    private void updateLoopUi() {
        switch (mPlayMode) {
            case 0:
                mPlayMode = 0;
                mLoopMode = 2;
                mLoopIv.setImageResource(R.mipmap.icon_loop);
                SharedDataPrefs.put(this, "loop_index", mCurrentIndex);
                mLoopTv.setText("循环播放");
                RxBus.get().post("refresh", new RxEvent("loop_status"));
                Analytics.onEvent(this, "PlayLoop",
                        "主播id:" + mCurrentItem.anchorId + " 主播:"
                                + mCurrentItem.anchorName + " userid:"
                                + UserManager.getInstance().userId + " isVip:"
                                + mCurrentItem.isVip + " 文本长度:"
                                + mCurrentItem.textLength);
                break;
            case 1:
                mPlayMode = 1;
                mLoopMode = 0;
                mLoopIv.setImageResource(R.mipmap.icon_single);
                SharedDataPrefs.put(this, "loop_index", -1);
                mLoopTv.setText("单曲播放");
                RxBus.get().post("refresh", new RxEvent("loop_status"));
                break;
            case 2:
                mPlayMode = 2;
                mLoopMode = 1;
                mLoopIv.setImageResource(R.mipmap.icon_sequ);
                mLoopTv.setText("顺序播放");
                SharedDataPrefs.put(this, "loop_index", -1);
                RxBus.get().post("refresh", new RxEvent("loop_status"));
                break;
        }
    }

    /**
     * Items without lrcUrl keep whatever lyrics they already have. A successful download fills the
     * item's text, textLength and lrcPath, caches the text under the index key, and schedules
     * MSG_LOAD_LRC 300 ms later while the activity still exists.
     */
    private void downloadLrc(AudioBean item) {
        String url = item.lrcUrl;
        if (StringUtils.isEmpty(url)) {
            return;
        }

        String path = String.format("%s%slrc.lrc", AppPaths.getLrcCacheDir(), item.index);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    FileInputStream is = new FileInputStream(path);
                    String lrcText = readStream(is);
                    item.text = lrcText;
                    item.textLength = lrcText.length();
                    item.lrcPath = path;
                    if (!isDestroyed()) {
                        mHandler.sendEmptyMessageDelayed(MSG_LOAD_LRC, 300);
                    }
                    PreferenceStore.getInstance(PlayActivity2.this).putString(CACHE_LRC_KEY_PREFIX + item.index, lrcText);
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
     * Watches layout changes to tell when the soft keyboard opens. It compares the window's full
     * height with the bottom of the visible frame, and a gap of at least 50 dp counts as open. For
     * example, a height of 2000 px with a visible bottom of 1200 px gives 800 px, which shows the
     * reply bar. The bar is hidden again only after the keyboard was seen open.
     */
    private void setupKeyboardListener() {
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int screenHeight = getWindow().getDecorView().getHeight();
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        boolean isShown = screenHeight != rect.bottom &&
                                (screenHeight - rect.bottom >= ScreenUtils.dp2px(50.0F));
                        if (isShown) {
                            // 键盘弹出时的处理
                            mIsKeyboardShown = true;
                            if (mReplyLl != null) {
                                mReplyLl.setVisibility(View.VISIBLE);
                            }
                        } else if (mIsKeyboardShown) {
                            // 键盘隐藏时的处理
                            mIsKeyboardShown = false;
                            if (mReplyLl != null) {
                                mReplyLl.setVisibility(View.GONE);
                            }
                        }

                    }
                });
    }

    private int checkWorkSensitivity() throws Exception {
        String words = AppConfig.getInstance().getSensitiveConfig();
        String[] items = words.split("\\|");
        //先检查作品名称
        for (int i = 0; i < items.length; i++) {
            if (mCurrentItem.name.contains(items[i])) {
                return 1;
            }
        }
        //再检查本地保存的文本
        String cache = WorkDao.getInstance(this).getText(mCurrentItem.index);
        for (int i = 0; i < items.length; i++) {
            if (cache.contains(items[i])) {
                return 1;
            }
        }
        int configCounter = AppConfig.getInstance().getSensitiveMinLength();
        //文本短于配置的字数时不需要检查
        if (cache.length() < configCounter) {
            Logger.d("sensitivityCheck",
                    "Words to short, pass directly.");
            return 0;
        }
        if (!StringUtils.isEmpty(mSensitiveWord)) {
            if (cache.contains(mSensitiveWord)) {
                return 1;
            }
        }
        //按主播前缀判断是否开启了检查
        int result = AppConfig.getInstance().getSensitiveFlags();
        String name = AnchorManager.instance().getAnchorByName(mCurrentItem.anchorName.split(";")[0]).getDetail().getAnchor().getId();
        if (name.contains("bd_")) {
            if ((result & 1) == 0) {
                return 0;
            }
        } else if (name.contains("al_")) {
            if ((result & 0x8) == 0) {
                return 0;
            }
        } else if (name.contains("als_")) {
            if ((result & 0x40) == 0) {
                return 0;
            }
        } else if (name.contains("tx_")) {
            if ((result & 2) == 0) {
                return 0;
            }
        } else if (name.contains("soft_")) {
            if ((result & 0x10) == 0) {
                return 0;
            }
        } else if (name.contains("sbc_")) {
            if ((result & 0x20) == 0) {
                return 0;
            }
        } else {
            return 0;
        }
        //最多检查5000字
        String data = cache;
        if (data.length() > 5000) {
            data = data.substring(0, 5000);
        }
        return checkSensitiveWords(data);
    }

    private int checkSensitiveWords(String contentText) throws Exception {
        return 0;
    }
}
