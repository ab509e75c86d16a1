/*
 * Runs the editor home screen: a text box with a live length counter, a pause slider that sets the
 * tag to insert, and labels for the stored voice, speed and background music. The fragment
 * registers on RxBus when its view is created and unregisters in onDestroy. It refreshes the
 * labels on "anchor", "speed" and "music" events and again on every resume. It keeps no synthesis
 * state of its own: openInTts stores the trimmed text and its length in PreferenceStore, posts
 * "txtInput" and starts TTSActivity. Most other clicks only start an activity, some with an index
 * or the current text as an extra.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.common.util.text.StringUtils;
import app.util.ToastUtils;
import lib.base.util.PreferenceStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.ai.AICreateActivity;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;
import com.telnelia.wzzyy.ui.tools.ExtractCopyActivity;
import com.telnelia.wzzyy.ui.tts.AnchorActivity;
import com.telnelia.wzzyy.ui.tts.ExampleTxtActivity;
import com.telnelia.wzzyy.ui.tts.PolyphonicActivity;
import com.telnelia.wzzyy.ui.tts.SpeedActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.TaskCenterActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.DelayTimeView;

import java.text.DecimalFormat;

/**
 * A home page that opens on the text editor: the user types the text, inserts pauses of a chosen
 * length and sees the voice, speed and background music in use. Playing or composing hands the
 * text to TTSActivity, which synthesises, charges and saves; the other buttons open the screens for
 * voice, speed, music, polyphonic words, sample texts, text extraction, AI rewriting, coins and
 * membership.
 */
public class HomeFragment2 extends Fragment implements DelayTimeView.ProgressListener {

    @BindView(R.id.m_root_ll)
    ConstraintLayout mRootLl;
    @BindView(R.id.m_help_tv)
    ImageView mHelpTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_progress_tv)
    TextView mProgressTv;
    @BindView(R.id.pause)
    DelayTimeView delayView;
    @BindView(R.id.delay_layout)
    RelativeLayout delayLayout;
    @BindView(R.id.delay_panel)
    LinearLayout mDelayPanel;
    @BindView(R.id.m_music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.m_music_name_tv)
    TextView mMusicNameTv;
    @BindView(R.id.emotional_selection_tv)
    TextView emotional_selection_tv;
    @BindView(R.id.m_speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.m_speed_ll)
    LinearLayout mSpeedLl;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    @BindView(R.id.prohibit_tv)
    TextView mProhibitTv;
    @BindView(R.id.m_compose_tv)
    TextView m_compose_tv;
    @BindView(R.id.tts_panel)
    LinearLayout mTTSPanel;
    @BindView(R.id.root_view)
    View mRoot;
    @BindView(R.id.anchor_gv)
    GridView mAnchorGv;

    /**
     * The tag m_insert_tv puts at the cursor; the delay slider changes its length.
     */
    String mPauseTag = "[0.5秒]";

    /**
     * Set once in initViews from the membership level. It is used only in the counter text; this
     * class does not cut typing at the limit.
     */
    int mMaxTextLength;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home2, null);
        ButterKnife.bind(this, view);
        // From here until onDestroy, onRefresh receives the events posted on the "refresh" tag.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void initViews() {
        // SVIP members may type the longer SVIP limit, as in TTSActivity.
        if (ChargeManager.getInstance(getActivity()).isNormalEnabled()) {
            mMaxTextLength = ConfigManager.getInstance(getActivity()).getSvipMaxTextSize();
        } else {
            mMaxTextLength = ConfigManager.getInstance(getActivity()).getMaxTextSize();
        }
        // The counter starts from the text already in the box, for example "0/300" for an empty
        // box with a limit of 300.
        mSizeTv.setText(mInputEt.getText().length() + "/" + mMaxTextLength);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every character counts, tags included, so inserting "[0.5秒]" adds 6.
                mSizeTv.setText(s.length() + "/" + mMaxTextLength);
            }
        });
        // The slider reports through onProgress; onTouchEnd does nothing.
        delayView.setProgressListener(this);
        refreshLabels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are reread on every return to this screen, because the voice, speed or music may
        // have changed in another activity. The check skips this when the views are not bound.
        if (mInputEt != null) {
            refreshLabels();
        }
    }

    /**
     * Shows the voice, speed and background music as they are stored now.
     */
    private void refreshLabels() {
        String anchorName = AnchorManager.instance().getAnchorNameById(AppSettings.getInstance(getActivity()).getVoicePersonId());
        // An empty name leaves the label's previous text in place.
        if (StringUtils.isNotEmpty(anchorName)) {
            emotional_selection_tv.setText(anchorName);
        }
        mSpeedTv.setText(getSpeedText());
        String musicName = AppSettings.getInstance(getActivity()).getBackgroundMusicName();
        if (StringUtils.isEmpty(musicName)) {
            // When no music name is stored, the placeholder string is shown.
            mMusicNameTv.setText(getString(R.string.empty));
        } else {
            mMusicNameTv.setText(musicName);
        }
    }

    /**
     * Speed 50 is the normal speed and shows the plain label; others show the rate, as TTSActivity
     * does.
     */
    private String getSpeedText() {
        // The stored speed is a string holding an integer; parseInt throws on anything else.
        int speed = Integer.parseInt(AppSettings.getInstance(getActivity()).getVoiceSpeed());
        if (50 == speed) {
            return getString(R.string.read_speed);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Any other speed shows speed/125 + 0.6 with two decimals: 100 gives "1.40X" and 0 gives
        // "0.60X".
        return decimalFormat.format(speed / 125f + 0.6f) + "X";
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage msg) {
        // Other actions on this tag, such as "txtInput" or "update_audio", are ignored.
        if (msg.action.equals("anchor") || msg.action.equals("speed") || msg.action.equals("music")) {
            refreshLabels();
        }
    }

    /**
     * The slider runs 0..100 for 0..10 seconds of pause.
     */
    @Override
    public void onProgress(int progress) {
        // Values above 97 snap to 100, so the slider reaches the full 10 seconds even when the
        // drag stops a little short, for example 98 becomes 100.
        if (progress > 97) {
            progress = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        float value = AppUtils.divideDecimal("" + progress, "10", 2);
        // The tag and the label use the same value, each with its own pattern. A new tag affects
        // only later inserts; tags already in the text keep their length.
        mPauseTag = "[" + AppUtils.formatNumber("#.##", "" + value) + "秒]";
        mProgressTv.setText("停顿" + AppUtils.formatNumber("0.0", "" + value) + "秒");
    }

    @Override
    public void onTouchEnd() {
    }

    /**
     * Hands the typed text to TTSActivity, the way the sample lists do, and opens it.
     */
    private void openInTts() {
        // The text is trimmed, so a box holding only spaces counts as empty and stays here with a
        // toast.
        String text = mInputEt.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            ToastUtils.show(getActivity(), "请输入内容");
            return;
        }
        PreferenceStore.getInstance(getActivity()).putString("tts_text", text);
        // The position is stored as the text length, which puts the cursor at the end: 12
        // characters store "12".
        PreferenceStore.getInstance(getActivity()).putString("tts_position", String.valueOf(text.length()));
        // Posted before the activity starts, so only subscribers that are already registered
        // receive it.
        RxBus.get().post("refresh", new BusMessage("txtInput"));
        startActivity(new Intent(getActivity(), TTSActivity.class));
    }

    @OnClick({R.id.m_help_tv, R.id.m_music_ll, R.id.m_speed_ll, R.id.m_play_tv, R.id.m_compose_tv,
            R.id.m_earn_tv, R.id.m_pick_up_tv, R.id.m_wyc_tv, R.id.m_single_tv, R.id.m_polyphonic_ll,
            R.id.m_delete_tv, R.id.m_try_tv, R.id.m_insert_tv, R.id.m_txt_tv, R.id.promotion_ll,
            R.id.emotional_selection_ll, R.id.pause_tv})
    public void onViewClicked(View view) {
        // One Intent is shared by the cases; only the branches that call setClass use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_help_tv:
                DialogUtils.showSimpleTipDialog(getActivity(), getString(R.string.tts_edit_tps));
                break;
            case R.id.m_music_ll:
                intent.setClass(getActivity(), SelectMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.m_speed_ll:
                // The new speed reaches the label through the "speed" event or the next onResume.
                SpeedActivity.startForResult(getActivity());
                break;
            case R.id.m_play_tv:
            // All four buttons do the same thing: hand the text to TTSActivity.
            case R.id.m_try_tv:
            case R.id.m_compose_tv:
            case R.id.m_single_tv:
                openInTts();
                break;
            case R.id.m_earn_tv:
                intent.setClass(getActivity(), TaskCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.m_pick_up_tv:
                intent.setClass(getActivity(), ExtractCopyActivity.class);
                startActivity(intent);
                break;
            case R.id.m_wyc_tv:
                // Page 1 of the AI screen is the rewriting ("伪原创") page.
                intent.setClass(getActivity(), AICreateActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.m_polyphonic_ll:
                intent.setClass(getActivity(), PolyphonicActivity.class);
                // The raw, untrimmed text is passed as the "input" extra.
                intent.putExtra("input", mInputEt.getText().toString());
                startActivity(intent);
                break;
            case R.id.m_delete_tv:
                // Nothing is asked when the box is already empty.
                if (!StringUtils.isEmpty(mInputEt.getText().toString())) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("是否要清除文本？");
                    dialog.setPositiveButton("清除", 0, R.color.theme_color, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mInputEt.setText("");
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }
                break;
            case R.id.m_insert_tv:
                // The tag goes in at the selection start; when a range is selected, it goes in
                // before the range and the selected text stays.
                mInputEt.getText().insert(mInputEt.getSelectionStart(), mPauseTag);
                break;
            case R.id.m_txt_tv:
                intent.setClass(getActivity(), ExampleTxtActivity.class);
                startActivity(intent);
                break;
            case R.id.promotion_ll:
                intent.setClass(getActivity(), ChargeActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.emotional_selection_ll:
                intent.setClass(getActivity(), AnchorActivity.class);
                startActivity(intent);
                break;
            case R.id.pause_tv:
                // Shows the pause slider in place of the voice panel, and back.
                if (mDelayPanel.getVisibility() == View.VISIBLE) {
                    mDelayPanel.setVisibility(View.GONE);
                    mTTSPanel.setVisibility(View.VISIBLE);
                } else {
                    mDelayPanel.setVisibility(View.VISIBLE);
                    mTTSPanel.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
