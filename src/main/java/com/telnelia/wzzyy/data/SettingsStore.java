/*
 * Keeps the settings values in memory and in an encrypted JSON file in the configuration
 * directory, with the file named after a hash of the device's identifiers. The file is read once,
 * when the single instance is built. Each setter changes the in-memory SettingsData and then
 * rewrites the whole file, while getters only read memory. CryptoUtils encrypts and decrypts with
 * the same key bytes, and the JSON keys written here are the ones SettingsData reads back.
 */
package com.telnelia.wzzyy.data;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.common.StoragePaths;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import app.common.util.CryptoUtils;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsStore {
    private static final String LOG_TAG = "KeychainManage";
    private SettingsData settings = new SettingsData();
    /**
     * The same bytes encrypt and decrypt the file. Changing them leaves existing files
     * undecryptable, and loadSettings then falls back to the defaults.
     */
    private final static String ENCRYPT_KEY = "tts%2016";
    private static SettingsStore instance;

    // 以设备ID与ANDROID_ID的MD5作为配置文件名，两者都取不到时用 default
    private static String getDeviceFileSuffix() {
        String androidID = "";
        String deviceID = "";
        String fileName = "default";
        try {
            final TelephonyManager tm = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // ANDROID_ID is read before getDeviceId. If getDeviceId throws, for example without
            // the phone-state permission, the name still comes from ANDROID_ID alone.
            androidID = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String tmDevice = tm.getDeviceId();

            if (tmDevice != null) {
                deviceID = tmDevice;
            }
        } catch (Exception ex) {
            Logger.error(LOG_TAG, "getDBFileName fail: " + ex.getMessage());
        }

        // The name depends on which identifiers can be read at that moment. If they change, for
        // example when the permission is granted later, the store points to a different file and
        // the saved settings appear reset.
        if (StringUtils.isEmpty(deviceID) && StringUtils.isEmpty(androidID)) {
            return fileName;
        } else {
            MD5FileNameGenerator generator = new MD5FileNameGenerator();
            fileName = generator.generate(deviceID + androidID);
            return fileName;
        }
    }

    private static String getDbPath() {
        // The directory path and the suffix are joined directly, so confDirPath must end in a
        // separator.
        String dbPath = StoragePaths.confDirPath() + getDeviceFileSuffix();
        Logger.debug(LOG_TAG, "getDbPathName: " + dbPath);
        return dbPath;
    }

    public static synchronized SettingsStore getInstance(Context ctx) {
        if (instance == null){
            instance = new SettingsStore(ctx);
        }
        return instance;
    }

    /**
     * ctx is not used; the context comes from MyApplication. Because loading happens here, the
     * file is read only once per process when callers go through getInstance.
     */
    public SettingsStore(Context ctx) {
        loadSettings();
    }

    private void loadSettings() {
        // Defaults are set first, so a missing, undecryptable or malformed file leaves 0 and false
        // in place. settings is replaced only after decryption and parsing both succeed.
        settings.voicePurchaseBit = 0;
        settings.localCoinCount = 0;
        settings.adDeleted = false;
        settings.sharedWeibo = false;

        File file = new File(getDbPath());
        if (file.exists()) {
            FileInputStream fis = null;
            byte[] buffer;
            try {
                fis = new FileInputStream(file);
                //创建与文件大小相同的缓冲区
                buffer = new byte[fis.available()];
                //将文件的内容读入到缓冲区
                fis.read(buffer);
                //解密
                byte[] result = CryptoUtils.decrypt(buffer, ENCRYPT_KEY.getBytes());
                //格式化转换
                JSONObject json = JSON.parseObject(new String(result));
                settings = new SettingsData(json);
                //关闭读写流
                fis.close();
            } catch (Exception e) {
                // On failure the stream is closed here, because the normal close in the try block
                // was skipped.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    private void saveSettings() {
        // Key names must stay the ones SettingsData reads: voicePurchaseBit, isDelAd,
        // localCoinCount and isSharedWeibo.
        JSONObject obj = new JSONObject();
        try {
            obj.put("voicePurchaseBit", settings.voicePurchaseBit);
            obj.put("isDelAd", settings.adDeleted);
            obj.put("localCoinCount", settings.localCoinCount);
            obj.put("isSharedWeibo", settings.sharedWeibo);
            /**实现加密*/
            String data = obj.toString();
            File file = new File(getDbPath());
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos;
            fos = new FileOutputStream(file);
            byte[] resultData = CryptoUtils.encrypt(data.getBytes(), ENCRYPT_KEY.getBytes());

            // When encryption returns null, nothing is written, and an empty file remains in place
            // of the old settings.
            if (resultData != null) {
                fos.write(resultData);
            }
            fos.close();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isAdDeleted() {
        return settings.adDeleted;
    }

    public boolean isSharedWeibo() {
        return settings.sharedWeibo;
    }

    public int getLocalCoinCount() {
        return settings.localCoinCount;
    }

    public int getVoicePurchaseBit() {
        return settings.voicePurchaseBit;
    }

    /**
     * Each setter rewrites the whole file, even when the value does not change. The assignment
     * must come before saveSettings so that the new value is the one saved.
     */
    public void setAdDeleted(boolean isAdDeleted) {
        settings.adDeleted = isAdDeleted;
        saveSettings();
    }

    public void setSharedWeibo(boolean sharedWeibo) {
        settings.sharedWeibo = sharedWeibo;
        saveSettings();
    }

    public void setLocalCoinCount(int coinCount) {
        settings.localCoinCount = coinCount;
        saveSettings();
    }

    public void setVoicePurchaseBit(int voicePurchaseBit) {
        settings.voicePurchaseBit = voicePurchaseBit;
        saveSettings();
    }

}
