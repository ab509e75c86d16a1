/*
 * Settings screen built on BaseActivity's getLayoutId and initView overrides. initView wires the
 * back icon and three rows to the single onClick, and each click either opens another screen or
 * closes this one.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.util.ToastUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.main.BaseActivity;

/**
 * 设置: leads to deleting the account (logged-in users only), the algorithm filing notice and the
 * log files.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        applyRootPadding(findViewById(R.id.title_layout));
        ((TextView) findViewById(R.id.m_title_tv)).setText("设置");
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_unregister_ll).setOnClickListener(this);
        findViewById(R.id.m_publicity_ll).setOnClickListener(this);
        findViewById(R.id.m_log_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four views given this listener in initView reach this switch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_unregister_ll:
                // The login check runs at click time, so a user who logs in elsewhere and comes
                // back can open it without this screen being recreated.
                if (UserProfile.getInstance(this).isLoggedIn()) {
                    UnregisterActivity.start(this);
                } else {
                    // Without a login a toast asks the user to log in first, and nothing opens.
                    ToastUtils.show(this, "您还未登录，请先去登录!");
                }
                break;
            case R.id.m_publicity_ll:
                startActivity(new Intent(this, PublicityActivity.class));
                break;
            case R.id.m_log_ll:
                startActivity(new Intent(this, LogActivity.class));
                break;
        }
    }
}
