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
import com.welretix.texttospeech.bl.f.Song;
import com.welretix.texttospeech.bl.h.ExportTypes.ExportType;
import com.welretix.texttospeech.bl.h.ShareManager;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;

/**
 * 导出音频文件界面对话框
 */
public class ExportActivity extends Activity implements View.OnClickListener {
    /**
     * Set once in onCreate from the launching Intent and never reassigned; the help text and the
     * share manager both read this same object.
     */
    private Song ttsData;

    /**
     * 通过Intent显示导出音频界面
     * @param activity Activity contexts
     * @param song 要导出的作品
     */
    public static void start(Activity activity, Song song) {
        // Failures while building or launching the Intent are printed and swallowed, so the caller
        // continues without any signal that the dialog did not open.
        try {
            Intent intent = new Intent(activity, ExportActivity.class);
            intent.putExtra("key_tts_data", song);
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

        ttsData = (Song) getIntent().getSerializableExtra("key_tts_data");
        // The shared ShareManager has to hold this song before any export button can act, because
        // exportByType passes only the export type.
        ShareManager.getInstance(this).setSong(ttsData);

        initViews();
    }

    /**
     * Picks the reminder in priority order: paid works first, then works of 10 or less, then a
     * formatted message that includes ShareManager's freeLimit.
     */
    String getPayHelpText() {
        if (ttsData.isPaid) {
            return getString(R.string.ExportHelpPayedRemind);
        }

        // The boundary is inclusive, so a duration of exactly 10 still gets the short-work text.
        if (ttsData.duration <= 10) {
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

        TextView helpTextView = (TextView) findViewById(R.id.payhelp_textview);
        helpTextView.setText(getPayHelpText());

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.export_upan_help_layout).setOnClickListener(this);
        findViewById(R.id.payhelp_layout).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);
        findViewById(R.id.sendcard_btn).setOnClickListener(this);
    }

    private void exportByType(ExportType type) {
        // A new ExportCallback is made for every click, and it receives this activity.
        ShareManager.getInstance(this).share(type, new ExportCallback(this));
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
