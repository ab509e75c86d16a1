// Stand-in for Umeng's UMConfigure (not served): the SDK's early set-up, which here only notes the
// app key and channel in the log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit channel=" + channel);
    }
}
