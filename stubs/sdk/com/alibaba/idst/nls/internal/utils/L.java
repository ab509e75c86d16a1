// Stand-in for the Alibaba NLS SDK's log helper (the SDK is not served): writes to Android's log.
package com.alibaba.idst.nls.internal.utils;

import android.util.Log;

public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
