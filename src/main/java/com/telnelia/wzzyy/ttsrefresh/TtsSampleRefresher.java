/*
 * Keeps one lazily created refresher that, once the application reports it has launched, reloads
 * the "record" and "text" sample sets and touches the AnchorManager singleton.
 */
package com.telnelia.wzzyy.ttsrefresh;

import android.content.Context;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.SamplesManager;

public class TtsSampleRefresher {
    private Context context;
    private static TtsSampleRefresher instance;

    private TtsSampleRefresher(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock; only the first context passed in is stored.
     */
    public static TtsSampleRefresher getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsSampleRefresher.class) {
                if (instance == null) {
                    instance = new TtsSampleRefresher(context);
                }
            }
        }
        return instance;
    }

    public void refreshSamples() {
        // Before launch nothing happens. The result of AnchorManager.instance() is discarded, so
        // only the call's own effect matters.
        if (MyApplication.isLaunched) {
            SamplesManager.instance().onRefresh("record");
            SamplesManager.instance().onRefresh("text");
            AnchorManager.instance();
        }
    }
}
