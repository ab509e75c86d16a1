/*
 * Shows the desktop-version screen: a title, the app name with a "PC版" suffix, and a link read
 * from AppConfig, plus a button that copies that link to the clipboard. initView fills the text
 * views and wires the back button to finish() and the copy button to copyLink.
 */
package com.telnelia.wzzyy.ui.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ClipboardHelper;

public class PCActivity extends BaseActivity {

    TextView pcNameTv;
    TextView linkTv;
    TextView copyLinkTv;

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        setRootView(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked);
        TextView titleTv = (TextView) findViewById(R.id.m_title_tv);
        titleTv.setText("电脑版");
        pcNameTv = (TextView) findViewById(R.id.pc_name_tv);
        linkTv = (TextView) findViewById(R.id.link_tv);
        // The link is read from AppConfig only once, here; later changes in AppConfig do not reach
        // this screen until it is reopened.
        linkTv.setText(AppConfig.getInstance().getLink());
        pcNameTv.setText(getString(R.string.app_name) + "PC版");
        copyLinkTv = (TextView) findViewById(R.id.copy_link_tv);
        copyLinkTv.setOnClickListener(this::copyLink);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void copyLink(View view) {
        // Copies what linkTv currently shows rather than reading AppConfig again, so the copied
        // text always matches the text on screen.
        ClipboardHelper.with(this).copy(this, linkTv.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pc;
    }
}
