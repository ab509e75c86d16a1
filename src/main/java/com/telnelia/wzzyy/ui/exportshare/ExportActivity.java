package com.telnelia.wzzyy.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.exportshare.ExportTypes.ExportType;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;

/**
 * 导出音频文件界面对话框
 * <p>
 * The work comes as a MusicInfo in "key_tts_data"; a ready audio file of it may come in
 * "key_audio_path" and the voice-over order it belongs to in "key_real_info". "from" names the
 * screen that opened it ("tts", "tools", "real"). The work, with any change the export made (paid
 * state, file name), goes back to the caller as "data".
 */
public class ExportActivity extends Activity implements View.OnClickListener {
    private static final String KEY_TTS_DATA = "key_tts_data";
    private static final String KEY_AUDIO_PATH = "key_audio_path";
    private static final String KEY_REAL_INFO = "key_real_info";
    private static final String KEY_FROM = "from";

    /**
     * Set once in onCreate from the launching Intent and never reassigned; the help text and the
     * share manager both read this same object.
     */
    private MusicInfo ttsData;
    private String from;

    /**
     * 通过Intent显示导出音频界面
     * @param activity Activity contexts
     * @param from 来源页面
     * @param musicInfo 要导出的作品；工具生成的作品的音频文件在localPath
     */
    public static void startWithTtsData(Activity activity, String from, MusicInfo musicInfo) {
        String audioPath = "tools".equals(from) ? musicInfo.localPath : null;
        start(activity, from, musicInfo, audioPath, null);
    }

    /**
     * Exports a work of the works list; its audio file is getSourcePath().
     */
    public static void start(Activity activity, String from, AudioBean work) {
        start(activity, from, MusicInfo.of(work), work.getSourcePath(), null);
    }

    /**
     * Exports the finished audio of a voice-over order.
     */
    public static void start(Activity activity, String from, RealInfo order) {
        startWithRealInfo(activity, from, order);
    }

    public static void startWithRealInfo(Activity activity, String from, RealInfo order) {
        MusicInfo info = new MusicInfo();
        info.musicId = order.ID;
        info.lyricName = order.title != null ? order.title : order.text;
        info.artist = order.text;
        info.fileName = order.mp3worksName;
        info.keyword = order.shareUrl;
        info.description = order.resulturl;
        // An order is paid for when it is made, so its audio exports free.
        info.favorite = true;
        start(activity, from, info, null, order);
    }

    private static void start(Activity activity, String from, MusicInfo musicInfo, String audioPath, RealInfo order) {
        // Failures while building or launching the Intent are printed and swallowed, so the caller
        // continues without any signal that the dialog did not open.
        try {
            Intent intent = new Intent(activity, ExportActivity.class);
            intent.putExtra(KEY_TTS_DATA, musicInfo);
            intent.putExtra(KEY_AUDIO_PATH, audioPath);
            intent.putExtra(KEY_REAL_INFO, order);
            intent.putExtra(KEY_FROM, from);
            // Request code 1000 is the same one ExportLrcActivity uses, so a caller's
            // onActivityResult cannot tell the two dialogs apart by code alone.
            activity.startActivityForResult(intent, 1000);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ttsData = (MusicInfo) getIntent().getSerializableExtra(KEY_TTS_DATA);
        from = getIntent().getStringExtra(KEY_FROM);
        // The shared ShareManager has to hold this work before any export button can act, because
        // exportByType passes only the export type.
        ShareManager.getInstance(this).setSong(ttsData, getIntent().getStringExtra(KEY_AUDIO_PATH),
                (RealInfo) getIntent().getSerializableExtra(KEY_REAL_INFO));

        initViews();
    }

    /**
     * Picks the reminder in priority order: paid works first, then works of 10 seconds or less,
     * then a formatted message that includes ShareManager's freeLimit.
     */
    String getPayHelpText() {
        if (ttsData.favorite || ttsData.hidden) {
            return getString(R.string.ExportHelpPayedRemind);
        }

        // The boundary is inclusive, so a duration of exactly 10 still gets the short-work text.
        if (ttsData.durationMs / 1000d <= 10) {
            return getString(R.string.ExportHelpDown10Remind);
        }

        String format = getString(R.string.ExportHelpRemind);
        return String.format(format, ShareManager.getInstance(this).freeLimit);
    }

    private void initViews() {
        setContentView(R.layout.activity_export);

        // Stretches the window to the full display width and pins it to the bottom, so the
        // activity shows as a bottom sheet at content height.
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = display.getWidth();
        // The cast is valid because getAttributes returns WindowManager.LayoutParams; the changed
        // values apply only after they are set back here.
        getWindow().setAttributes((WindowManager.LayoutParams) p);
        getWindow().setGravity(Gravity.BOTTOM);

        updateHelpText();

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.export_upan_help_layout).setOnClickListener(this);
        findViewById(R.id.payhelp_layout).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);
        findViewById(R.id.sendcard_btn).setOnClickListener(this);
    }

    private void updateHelpText() {
        TextView helpTextView = (TextView) findViewById(R.id.payhelp_textview);
        helpTextView.setText(getPayHelpText());
    }

    private void exportByType(ExportType type) {
        Analytics.logEventWithLabel(this, "Export_" + type.name(), from);
        // A new ExportCallback is made for every click, and it receives this activity.
        ShareManager.getInstance(this).share(type, new ExportCallback(this));
    }

    /**
     * Called by ExportCallback once a work is exported: the changed work becomes the result.
     */
    void onExported(MusicInfo work) {
        ttsData = work;
        updateHelpText();
        setResult(RESULT_OK, new Intent().putExtra("data", work));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sendfile_btn:
            exportByType(ExportType.ExportFileType);
            break;
        case R.id.sendlink_btn:
            exportByType(ExportType.ExportLinkType);
            break;
        case R.id.sendcard_btn:
            exportByType(ExportType.ExportCardType);
            break;
        case R.id.payhelp_layout:
            HelpActivity.start(this, "http://biz.tts-app.example/tts/app/payhelp/index.html");
            break;
        case R.id.export_upan_help_layout:
            HelpActivity.start(this, "http://biz.tts-app.example/tts/app/exporthelp/index.html");
            break;
        case R.id.exitBtn:
            finish();
            // Called after finish so the closing animation replaces the default exit transition.
            overridePendingTransition(R.anim.exportclose, 0);
            break;
        }
    }
}
