/*
 * Shows the splash layout for 1.5 seconds, then leaves through goHome. The delay runs through a
 * static Handler that reaches the activity only through a weak reference, so the pending message
 * does not hold the activity; if the activity has already been collected when the message arrives,
 * nothing happens.
 */
package com.telnelia.wzzyy.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telnelia.wzzyy.R;
import com.stats.agent.StatsAgent;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
    private SplashHandler handler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The message value 0 carries no meaning, because handleMessage ignores the message and
        // always calls goHome.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    private void goHome() {
        // MyApplication starts the splash again with "justShowAd" when the app returns from the
        // background; it then closes back onto the screen the user left instead of opening home.
        if (!getIntent().getBooleanExtra("justShowAd", false)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.goHome();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume report here is paired with the pause report in onPause below.
        StatsAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }
}
