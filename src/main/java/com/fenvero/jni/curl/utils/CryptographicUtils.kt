/*
 * Declares native methods that pass device, user, token and app details into the native_net
 * library, which is loaded when the class is first initialized.
 */
package com.fenvero.jni.curl.utils

import android.content.Context

class CryptographicUtils {
    companion object {
        init {
            System.loadLibrary("native_net")
        }
    }
    external fun setDeviceId(deviceId: String?)
    external fun setUserId(user_id: String?, context_object: Context)
    external fun setToken(token: String?)
    external fun initAppinfo(deviceId: String?, df: String?, ua: String?, userid: String?, context_object: Context)

}
