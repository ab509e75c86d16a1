/*
 * Broadcasts a reload request on the RxBus "refresh" topic to any subscriber listening there.
 */
package com.telnelia.wzzyy.SoundCloneManager.RefreshModule;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;

/**
 * Tells the works lists to reload from the server.
 */
public class Sync {

    private Sync() {
    }

    /**
     * Returns a new object on every call, and context is not used.
     */
    public static Sync getInstance(Context context) {
        return new Sync();
    }

    /** Posts "loadworks" on the "refresh" topic; tag is not used. */
    public void onRefresh(String tag) {
        RxBus.get().post("refresh", new RxEvent("loadworks"));
    }
}
