/*
 * Lists text samples of the type given by the starting Intent and lets the user preview, play or
 * reuse each one. SamplesManager loads the samples; on success they fill ExampleAdapter and a
 * parallel MusicInfo playlist, and on failure a Handler swaps the loading view for a failure tip.
 * The row controls preview a sample's mp3 through a static AudioPlayer, or export its text to
 * TTSActivity through the clipboard or preferences. Tapping a row opens PlayActivity on the
 * playlist. Before any new playback, the code stops PlayerService and posts "stop_play" on the
 * bus.
 */
package com.telnelia.wzzyy.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.base.util.PreferenceStore;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.tts.SamplesManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.player.AudioPlayer;
import com.telnelia.wzzyy.ui.adapter.ExampleAdapter;
import com.telnelia.wzzyy.ui.play.PlayActivity;
import com.telnelia.wzzyy.ui.tts.TTSActivity;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 文本示例
 */
public class TextExampleActivity extends BaseActivity implements AudioPlayer.PlayerListener {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_example_lv)
    ListView mExampleLv;

    @BindView(R.id.checkProgressBar)
    ProgressBar checkProgressBar;

    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;

    @BindView(R.id.fail_tip)
    TextView failTip;

    ExampleAdapter adapter;
    /**
     * This field is static, so one player is shared by every instance of this screen, and each run
     * of initViews assigns a new one.
     */
    private static AudioPlayer player;
    /**
     * Stays null until the first successful load.
     */
    List<TextSamples.ItemsBean> samples;
    String title;
    String typeId;
    /**
     * Built in the same order as samples, so one list position indexes both.
     */
    ArrayList<MusicInfo> playlist = new ArrayList<>();

    /**
     * Previews one sample in place. Both branches first post stop_play and stop PlayerService, so
     * the preview never starts while service playback runs. isPause receives the adapter's isEnd
     * flag. When it is true, playback only stops. When it is false, the sample's mp3 URL plays and
     * its row is highlighted.
     */
    private void togglePlayback(final int position, final boolean isPause) {
        RxBus.get().post("refresh", new BusMessage("stop_play"));
        Intent intent = new Intent(this, PlayerService.class);
        stopService(intent);
        if (isPause) {
            // The highlight is reset only when something was actually playing or still loading.
            if (player.isPlaying() || player.getLoading()) {
                player.stop();
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (player.isPlaying() || player.getLoading()) {
                // Any clip that is playing or still loading is stopped before the new URL plays,
                // so a tap on a second row switches clips.
                player.stop();
            }
            player.play(samples.get(position).getMp3url());
            adapter.setPlayingPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The what value of the load-failure message. onDestroy removes pending messages by this
     * value.
     */
    private final int loadFailMsg = 2000;

    /**
     * The handler is created while the activity is constructed, so it uses that thread's looper
     * and the failure views change there. The null checks cover views already cleared by unbind.
     * Returning false lets the handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == loadFailMsg) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (failTip != null) {
                    failTip.setVisibility(View.VISIBLE);
                }
                if (mExampleLv != null) {
                    mExampleLv.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    private void loadSamples() {
        // The results arrive through the listener. onFail only posts a message, while onSuccess
        // updates the views directly.
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(loadFailMsg);
            }

            @Override
            public void onSuccess(TextSamples textSamples) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Each success replaces samples, the adapter items and the playlist together, so
                // their positions stay in step.
                samples = textSamples.getItems();
                adapter.setItems(samples);
                adapter.notifyDataSetChanged();
                playlist.clear();
                for (int i = 0; i < samples.size(); i++) {
                    MusicInfo musicInfo = new MusicInfo();
                    // Integer.parseInt throws NumberFormatException when an id is not a plain
                    // integer, and the loop then stops with the playlist only partly built.
                    musicInfo.musicId = Integer.parseInt(samples.get(i).getId());
                    musicInfo.shareUrl = samples.get(i).getBgname();
                    musicInfo.remotePath = samples.get(i).getAnchorname();
                    musicInfo.lyricName = samples.get(i).getTitle();
                    musicInfo.language = samples.get(i).getLrcurl();
                    musicInfo.description = samples.get(i).getMp3url();
                    playlist.add(musicInfo);
                }
            }
        }, typeId);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_example;
    }

    @Override
    protected void initViews() {
        // typeId picks which samples load; title only labels the screen.
        title = getIntent().getStringExtra("title");
        typeId = getIntent().getStringExtra("typeId");
        mTitleTv.setText(title);
        // The loading layout stays visible until onSuccess hides it or the failure message
        // replaces it with failTip.
        loadingLayout.setVisibility(View.VISIBLE);

        player = new AudioPlayer();
        player.setListener(this);

        adapter = new ExampleAdapter(this);
        adapter.setListener(new ExampleAdapter.ExampleItemListener() {
            @Override
            public void onPlay(int position, boolean isEnd) {
                togglePlayback(position, isEnd);
            }

            @Override
            public void onExport(final TextSamples.ItemsBean musicInfo) {
                // The highlight is cleared and the preview stopped before TTSActivity starts.
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                stopPlayback();
                Intent intent = new Intent(TextExampleActivity.this, TTSActivity.class);
                String inputText = musicInfo.getText().trim();
                // The text reaches TTSActivity through the clipboard or through prefs, chosen by
                // the setting as TTSActivity reads it: from Android 10 on it reads prefs only. It
                // is not passed as an intent extra.
                if (Build.VERSION.SDK_INT < 29 && AppSettings.getInstance(TextExampleActivity.this).isClipboardEnable()) {
                    // pass the text on through the clipboard
                    final ClipboardManager clipboardManager = (ClipboardManager) TextExampleActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    final ClipData clipData = ClipData.newPlainText(null, inputText);
                    clipboardManager.setPrimaryClip(clipData);
                } else {
                    PreferenceStore.getInstance(TextExampleActivity.this).putString("tts_text", inputText);
                    // tts_position holds the text length as a string, which is the end of the
                    // text. For example, "你好" stores "2".
                    PreferenceStore.getInstance(TextExampleActivity.this).putString("tts_position", String.valueOf(inputText.length()));
                }
                // The sample's anchor id and background music name are saved in AppSettings, not
                // passed as intent extras.
                AppSettings.getInstance(TextExampleActivity.this).setVoicePersonId(musicInfo.getAnchorid());
                AppSettings.getInstance(TextExampleActivity.this).setBackgroundMusicName(musicInfo.getBgname());
                startActivity(intent);
            }
        });
        mExampleLv.setAdapter(adapter);


        loadSamples();

    }

    @OnItemClick(R.id.m_example_lv)
    public void OnItemClick(final int position) {

        adapter.setPlayingPosition(-1);
        adapter.notifyDataSetChanged();
        RxBus.get().post("refresh", new BusMessage("stop_play"));
        Intent intent = new Intent(this, PlayerService.class);
        stopService(intent);
        PlayActivity.launch(playlist, position, this, true);

    }

    public void stopPlayback() {
        // The null check covers calls made before initViews creates the player.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending failure message so it is not handled after the screen is destroyed.
        handler.removeMessages(loadFailMsg);
    }

    /**
     * The player's callbacks are empty, so this screen acts on none of its events.
     */
    @Override
    public void onPrepared2() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the preview whenever the screen leaves view, including when TTSActivity or
        // PlayActivity opens over it.
        stopPlayback();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onLoadStart() {

    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked() {
        finish();
    }
}
