/*
 * Gathers device and app identity strings into the public fields of a lazily created singleton.
 * These are a device id, platform and language tags, the installed version name, a build
 * description, the channel from manifest metadata and the package signature. Only signature has a
 * starting value, an empty string. Every other field stays null until collectDeviceInfo runs, and
 * that method needs MyApplication's instance.
 */
package com.telnelia.wzzyy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.base.util.SignatureUtils;

import com.telnelia.wzzyy.common.ScreenUtils;

public class AppInitializer {
  private static AppInitializer instance = null;

  public String platform;
  public String language;
  public String versionName;
  public String buildInfo;
  public String channel;
  public String signature;
  public String deviceId;
  public String clientId;

  public AppInitializer() {
    signature = "";
  }

  public static AppInitializer getInstance() {
    if (null == instance) {
      instance = new AppInitializer();
    }
    return instance;
  }

  /**
   * Returns the versionName that PackageManager reports for this package, or null if the package
   * lookup throws.
   */
  private String getVersionName() {
    try {
      String pkName = MyApplication.getInstance().getPackageName();
      String versionName = MyApplication.getInstance().getPackageManager().getPackageInfo(pkName, 0).versionName;
      return versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void collectDeviceInfo() {
    TelephonyManager tm = (TelephonyManager) MyApplication.getInstance()
        .getSystemService(Context.TELEPHONY_SERVICE);
    String tmDevice = "", androidId = "";
    // Reading the telephony id can throw, for example SecurityException without the phone-state
    // permission. Any exception leaves it empty, and a null result is also turned into an empty
    // string.
    try {
      tmDevice = tm.getDeviceId();
      if (null == tmDevice) {
        tmDevice = "";
      }
    } catch (Exception e) {
    }

    androidId =
        Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
            Settings.Secure.ANDROID_ID);

    // ANDROID_ID followed by the telephony id, so when no telephony id is available the value is
    // ANDROID_ID alone.
    deviceId = androidId + tmDevice;
    platform = "android";
    language = "zh_hans";
    versionName = getVersionName();

		/* fetch buildInfo */
    buildInfo = Build.BRAND + "|" + Build.PRODUCT + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE
        + "|" + ScreenUtils.getScreenWidth(MyApplication.getInstance()) + "*"
        + ScreenUtils.getScreenHeight(MyApplication.getInstance());

    ApplicationInfo appInfo = null;
    try {
      appInfo = MyApplication.getInstance().getPackageManager().getApplicationInfo(
          MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
      // Reads the UMENG_CHANNEL meta-data entry from the manifest; if the package lookup fails,
      // channel keeps its previous value.
      channel = appInfo.metaData.getString("UMENG_CHANNEL");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Result of SignatureUtils.getSignature for this package with the "SHA1" argument, trimmed of
    // surrounding whitespace.
    this.signature =
        SignatureUtils.getSignature(MyApplication.getInstance(), MyApplication.getInstance().getPackageName(), "SHA1")
            .trim();
  }
}
