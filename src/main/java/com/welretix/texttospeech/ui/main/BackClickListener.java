/*
 * Click listener that finishes the activity it was built with; the clicked view is ignored, so one
 * instance can serve several views.
 */
package com.welretix.texttospeech.ui.main;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a screen: closes it.
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
