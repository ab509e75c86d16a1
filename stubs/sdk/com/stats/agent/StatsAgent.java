// Stand-in for a statistics agent (com.stats.agent, not served): reports nothing remotely; each page
// visit is written to the log, so a run shows what would have been reported.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public final class StatsAgent {
    private static final String TAG = "StatsAgent";

    private StatsAgent() {
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
