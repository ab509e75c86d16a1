/*
 * Holds one map of string values behind a lazily created singleton. The constructor fills it from
 * the JSON file in the conf directory, and refreshConfig then asks the server through
 * GrayControlRequest. update merges the answer into the map and rewrites the file. Every typed
 * getter reads the map under the instance lock and parses the string again on each call. A key
 * that is missing or cannot be parsed gives the getter's own default, so callers never see null or
 * an exception.
 */
package com.telnelia.wzzyy.config;

import android.content.Context;

import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.net.api.GrayControlRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The switches, limits, prices and addresses the server sends with the GrayControlV2 command: a
 * flat set of string values, one per key. The last set received is kept in the conf directory, so
 * it is at hand before the server answers; a key the server has never sent reads as its default.
 * The first getInstance loads the kept set and asks the server for a fresh one.
 */
public class ConfigManager {
    /**
     * Created by the first getInstance call and never replaced, so later calls ignore the Context
     * they pass.
     */
    private static ConfigManager instance;

    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    ConfigManager(Context context) {
        // The application context is kept when there is one, because this singleton lives for the
        // whole process and should not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The file is loaded before any server request, so getters return the last saved values
        // from the start.
        load();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
            // The server is asked only when the instance is first created; later refreshes must
            // call refreshConfig directly.
            instance.refreshConfig();
        }
        return instance;
    }

    /**
     * Asks the server for the current configuration; the answer replaces the values it names and
     * is saved. A failed request leaves the values as they were.
     */
    public void refreshConfig() {
        new GrayControlRequest(context).getGrayControl(new GrayControlRequest.GrayControlCallback() {
            @Override
            public void onSuccess(HashMap<String, String> received) {
                // The received map is merged as it arrives; the callback adds no thread handoff of
                // its own.
                update(received);
            }

            // A failure is ignored: values and file keep their previous contents, and no retry is
            // scheduled here.
            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * putAll only adds and overwrites: a key missing from an answer keeps its old value, and no
     * key is ever removed. For example, an answer {"maxTextSize":"8000"} changes only that key,
     * and the whole map is then saved.
     */
    synchronized void update(Map<String, String> received) {
        values.putAll(received);
        save();
    }

    /**
     * Without a file the map stays empty, so every getter returns its default until update runs.
     */
    private synchronized void load() {
        File file = new File(StoragePaths.configFilePath());
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length before reading.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends, and only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // org.json's getString turns a number or boolean in the file into its text, so
                // every value is stored as a String.
                values.put(key, json.getString(key));
            }
        } catch (Exception e) {
            // A damaged file is ignored; the next answer from the server rewrites it.
        }
    }

    /**
     * The whole map is written on each save, replacing the file, so the file always mirrors the
     * map after an update.
     */
    private void save() {
        try (OutputStream out = new FileOutputStream(StoragePaths.configFilePath())) {
            out.write(new JSONObject(values).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with update, so a getter never reads the map while an answer is being merged.
     */
    private synchronized String getString(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }

    /**
     * A missing key becomes "", which fails to parse and gives the default. Surrounding spaces are
     * trimmed, so " 12" gives 12, while "1.5" or "abc" gives defValue.
     */
    private int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Parsed the same way as getInt, but with a long, so values beyond the int range are read
     * correctly.
     */
    private long getLong(String key, long defValue) {
        try {
            return Long.parseLong(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The server sends switches as "1"/"0"; "true"/"false" are read as well.
     */
    private boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, "").trim();
        if (value.isEmpty()) {
            return defValue;
        }
        // Only an empty value gives the default. Any other text, such as "0", "false" or "yes",
        // reads as false; for example, aliAnchorEnabled is true when unset and false once the
        // server sends "0".
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    // Versions of the server data; a higher one than the device holds makes it download again

    public int getAnchorDetailVersion() {
        // All version getters default to 0 when the server has sent no version.
        return getInt("anchorDetailVersion", 0);
    }

    public int getRealAnchorVersion() {
        return getInt("realAnchorVersion", 0);
    }

    public int getRecordSampleVersion() {
        return getInt("recordSampleVersion", 0);
    }

    public int getTextSampleVersion() {
        return getInt("textSampleVersion", 0);
    }

    public int getBannerVersion() {
        return getInt("bannerVersion", 0);
    }

    public int getChargeVersion() {
        return getInt("chargeVersion", 0);
    }

    /**
     * The server's clock in milliseconds when it answered, "" when unknown.
     */
    public String getTimestamp() {
        return getString("timestamp", "");
    }

    // Engines and voices

    public boolean isSbcEnable() {
        return getBoolean("sbcEnable", false);
    }

    public boolean isYZSEnable() {
        return getBoolean("yzsEnable", false);
    }

    public boolean isYZSEnableNew() {
        return getBoolean("yzsEnableNew", false);
    }

    public boolean isAliAnchorEnabled() {
        // One of the few switches that defaults to on, along with shareFree, showShare and
        // showCircle.
        return getBoolean("aliAnchorEnabled", true);
    }

    public boolean isShowSdh() {
        return getBoolean("showSdh", false);
    }

    public int getDefaultCode() {
        return getInt("defaultCode", 0);
    }

    public String getYZSAppKey() {
        return getString("yzsAppKey", "");
    }

    public String getYZSAppSecret() {
        return getString("yzsAppSecret", "");
    }

    public String getBaiduVoiceAppId() {
        return getString("baiduVoiceAppId", "");
    }

    public String getBaiduVoiceKey() {
        return getString("baiduVoiceKey", "");
    }

    public String getBaiduVoiceSecretKey() {
        return getString("baiduVoiceSecretKey", "");
    }

    /**
     * Seconds an Alibaba token is used before a new one is fetched.
     */
    public int getAliTokenInvalidTime() {
        // 600 seconds, that is ten minutes, when the server sends nothing.
        return getInt("aliTokenInvalidTime", 600);
    }

    // Text limits and checks

    public int getMaxTextSize() {
        // The default of 5000 is the same as longTextThreshold and chargeThreshold; the svip limit
        // defaults to 20000.
        return getInt("maxTextSize", 5000);
    }

    public int getSvipMaxTextSize() {
        return getInt("svipMaxTextSize", 20000);
    }

    public int getFreeSaveTextSize() {
        return getInt("freeSaveTextSize", 300);
    }

    public int getTrialTextLimit() {
        return getInt("trialTextLimit", 300);
    }

    public int getSvipTextLimit() {
        return getInt("svipTextLimit", 300);
    }

    public int getLongTextThreshold() {
        return getInt("longTextThreshold", 5000);
    }

    public int getChargeThreshold() {
        return getInt("chargeThreshold", 5000);
    }

    /**
     * Words that stop a work from being shared, separated by '|'.
     */
    public String getSensitivityText() {
        // Callers split the text on '|' to get the individual words.
        return getString("sensitivityText", "赌博|色情|毒品");
    }

    /**
     * Texts shorter than this pass the content check without asking the server.
     */
    public int getTextCheckSize() {
        return getInt("textCheckSize", 10);
    }

    /**
     * Bits of the engines whose texts are checked before synthesis.
     */
    public int getTextCheckFlag() {
        return getInt("textCheckFlag", 0);
    }

    /**
     * Bits of the engines whose texts are checked before a work is shared.
     */
    public int getShareTextCheckFlag() {
        return getInt("shareTextCheckFlag", 0);
    }

    public String getTextCheck() {
        return getString("textCheck", "");
    }

    public boolean isUnlockImageToText() {
        return getBoolean("unlockImageToText", false);
    }

    // Prices and coins

    public int getRecordPrice() {
        return getInt("recordPrice", 10);
    }

    public int getLocalMusicPrice() {
        return getInt("localMusicPrice", 10);
    }

    /**
     * Whether exporting and sharing a work costs coins.
     */
    public boolean isShareFree() {
        return getBoolean("shareFree", true);
    }

    /**
     * Whether every work exports and shares free of charge; off unless the server says so.
     */
    public boolean isAllFree() {
        return getBoolean("allFree", false);
    }

    /**
     * Free uses a day of each paid tool for a user without a membership; none unless the server
     * gives some.
     */
    public int getToolFreeTimes() {
        return getInt("toolFreeTimes", 0);
    }

    public int getRewardVideoCoins() {
        return getInt("rewardVideoCoins", 0);
    }

    public int getRewardVideoTimes() {
        return getInt("rewardVideoTimes", 0);
    }

    public int getSignMaxCoins() {
        return getInt("signMaxCoins", 0);
    }

    public boolean isOpenRecommender() {
        return getBoolean("openRecommender", false);
    }

    /**
     * Returns the raw number despite the boolean-style name; it is 0 when unset.
     */
    public int isForceBindPhone() {
        return getInt("forceBindPhone", 0);
    }

    // Human voice-over

    public int getRealVoiceEnable() {
        // Defaults to 1, unlike most int flags here, which default to 0.
        return getInt("realVoiceEnable", 1);
    }

    /**
     * The period orders are not taken, "" when they are.
     */
    public String getRealVoiceDate() {
        return getString("realVoiceDate", "");
    }

    // Ads

    /**
     * Bits of the ad kinds shown; 0 shows none.
     */
    public int getStoreVerifyAd() {
        return getInt("storeVerifyAd", 0);
    }

    public String getAdRatio() {
        return getString("adRatio", "");
    }

    public String getRewardVideoRadio() {
        return getString("rewardVideoRadio", "");
    }

    /**
     * Milliseconds in the background after which the splash ad shows again.
     */
    public long getSplashAdRefreshTime() {
        // The default is 30 * 60 * 1000 = 1,800,000 ms, that is thirty minutes.
        return getLong("splashAdRefreshTime", 30 * 60 * 1000L);
    }

    public String getPlayAdCustomize() {
        // Defaults to the text "0" rather than "", so callers comparing against "0" treat an unset
        // key as that value.
        return getString("playAdCustomize", "0");
    }

    public String getPlayAdImageUrl() {
        return getString("playAdImageUrl", "");
    }

    public String getWxUserName() {
        return getString("wxUserName", "");
    }

    public String getCoverUrl() {
        return getString("coverUrl", "");
    }

    // Sharing

    public boolean isShowShare() {
        return getBoolean("showShare", true);
    }

    public boolean isShowCircle() {
        return getBoolean("showCircle", true);
    }

    public int getShareWXSmallApp() {
        return getInt("shareWXSmallApp", 0);
    }

    /**
     * Percent of shares that go out as a mini program.
     */
    public int getShareWXSmallAppRatio() {
        return getInt("shareWXSmallAppRatio", 0);
    }

    /**
     * Mini program ids with weights, "id,weight|id,weight".
     */
    public String getShareWXAppIdNew() {
        return getString("shareWXAppIdNew", "");
    }

    public String getShareVipSmallId() {
        return getString("shareVipSmallId", "");
    }

    public String getShareVipSmallPath() {
        return getString("shareVipSmallPath", "");
    }

    public String getPrefixShareUrl() {
        return getString("prefixShareUrl", "");
    }

    public String getCdnUrl() {
        return getString("cdnUrl", "");
    }

    // Pages

    public String getHelpUrl() {
        return getString("helpUrl", "");
    }

    public String getEarnCoinUrl() {
        return getString("earnCoinUrl", "");
    }

    /** Address of the desktop version. */
    public String getPcUrl() {
        return getString("pcUrl", "");
    }

    public String getGiftCardUrl() {
        return getString("giftCardUrl", "");
    }

    /**
     * Page listing the users the signed-in user recommended (old user centre).
     */
    public String getRecommendUrl() {
        return getString("recommendUrl", "");
    }

    /** Link, title and icon of the card that shares a recommend code (old user centre). */
    public String getShareWebUrl() {
        return getString("shareWebUrl", "");
    }

    public String getShareTitle() {
        return getString("shareTitle", "");
    }

    public String getShareIconUrl() {
        return getString("shareIconUrl", "");
    }

    // App versions

    /**
     * The lowest version code the server still serves; 0 when it names none.
     */
    public int getMinVersionCode() {
        return getInt("minVersionCode", 0);
    }

    /**
     * The version code of the newest release; 0 when the server names none.
     */
    public int getLatestVersionCode() {
        return getInt("latestVersionCode", 0);
    }

    /**
     * Where the newest release is downloaded, "" when unknown.
     */
    public String getUpdateUrl() {
        return getString("updateUrl", "");
    }
}
