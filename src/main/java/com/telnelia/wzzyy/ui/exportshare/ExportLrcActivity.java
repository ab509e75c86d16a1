/*
 * Shows a bottom sheet that exports the lyrics of one work as a file, a link or a card. start
 * packs the MusicInfo into the intent, onCreate unpacks it and hands it to the shared LrcManager,
 * and each export button then passes only the export type to that manager, so setSong has to run
 * before initViews wires the buttons. Closing plays the exportclose animation.
 */
package com.telnelia.wzzyy.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.exportshare.ExportTypes.ExportType;

public class ExportLrcActivity extends Activity implements View.OnClickListener {
    private MusicInfo ttsData;

    public static void start(Activity activity, MusicInfo song) {
        // Any exception from building or launching the intent is printed and swallowed, so the
        // caller gets no sign that the sheet did not open.
        try {
            Intent intent = new Intent(activity, ExportLrcActivity.class);
            intent.putExtra("key_tts_data", song);
            activity.startActivityForResult(intent, 1000);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ttsData = (MusicInfo) getIntent().getSerializableExtra("key_tts_data");
        LrcManager.getInstance(this).setSong(ttsData);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_export_lrc);

        Display display = getWindowManager().getDefaultDisplay();
        // The window is widened to the full display width and its height follows the content; with
        // bottom gravity, the window then sits as a sheet along the bottom edge of the screen.
        ViewGroup.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = display.getWidth();
        getWindow().setAttributes((WindowManager.LayoutParams) p);
        getWindow().setGravity(Gravity.BOTTOM);

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);
        findViewById(R.id.sendcard_btn).setOnClickListener(this);
    }

    private void exportByType(ExportType type) {
        LrcManager.getInstance(this).export(type);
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
            case R.id.exitBtn:
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
        }
    }
}
