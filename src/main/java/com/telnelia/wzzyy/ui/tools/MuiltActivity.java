package com.telnelia.wzzyy.ui.tools;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.dialog.DataLoader;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.permission.VoicePlayer.AudioPlayer;
import com.telnelia.wzzyy.permission.music.MusicItem;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity is its own listener for list item actions, synthesizer events and delay picks, so
 * those callbacks must be implemented here.
 */
public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.DelayListener {

    /**
     * ButterKnife fills these views when binding runs, so they cannot be private and stay null
     * until then.
     */
    @BindView(R.id.m_compose_tv)     TextView m_compose_tv;
    @BindView(R.id.m_music_name_tv)  TextView mMusicNameTv;
    @BindView(R.id.m_progress_tv)    TextView mProgressTv;
    @BindView(R.id.play_btn)         TextView mPlayBtn;
    @BindView(R.id.m_speed_tv)       TextView mSpeedTv;
    @BindView(R.id.m_multi_lv)       ListView mMultiLv;
    @BindView(R.id.root_view)        LinearLayout mRootView;
    @BindView(R.id.m_title_tv)       TextView mTitleTv;
    @BindView(R.id.m_root_ll)        LinearLayout mRootLl;
    @BindView(R.id.m_music_ll)       LinearLayout mMusicLl;
    @BindView(R.id.tts_panel)        LinearLayout mTTSPanel;
    @BindView(R.id.delay_panel)      LinearLayout mDelayPanel;
    @BindView(R.id.delay)            DelayTimeView delayView;

    public static final String TTS_FINNISH_PACKAGE = "com.my.peiyin.tts_finnish";
    LoadingDialog loadingDialog;
    int totalCharCount;
    int pendingCount;
    TextAdapter adapter;
    float speechRate, endTime;
    ControlQueue controlQueue;

    String delayText = "[0.5秒]";
    /**
     * Starts at -1, which no real text length can equal, so it can be told apart from an empty
     * text of length 0.
     */
    int textLength = -1;
    private int pendingAction = 0;
    List<VoicePerson> voicePersons = new ArrayList<>();
    int completedCount;
    private boolean hasStarted = false;
    private boolean isPlaying = false;
    private boolean cancelRequested = false;
    private AudioPlayer audioPlayer;
    private boolean autoPlay = false;
    /**
     * These codes, together with 102 to 104 below, are all distinct. Keep them unique if one
     * handler switches on them, or two messages would take the same branch.
     */
    public static final int MSG_START = 105;
    public static final int MSG_PROGRESS = 106;
    public static final int MSG_PAUSE = 107;
    public static final int MSG_RESUME = 108;
    public static final int MSG_ERROR = 109;
    public static final int MSG_FINISH = 110;
    public static final int MSG_PLAY = 102;
    public static final int MSG_PREV = 103;
    public static final int MSG_STOP = 104;
    private DataLoader progressDialog;
    private boolean isCompleted = false;
    private boolean isLoading = false;
    private AudioBean ttsData = null;
    private String lastText;

    private int mTimeout = 20000;
    /**
     * Each of these indices starts at -1, below any valid 0-based list position, so they match no
     * row until one is assigned.
     */
    int currentPosition = -1;
    int lastVoiceIndex = -1;
    int lastPlayedIndex = -1;
    private boolean isRunning;
    private MusicItem currentMusic;
    String mode = "0";
    private int retryCount = 0;
    private int lastFlameIndex = 0;

}
