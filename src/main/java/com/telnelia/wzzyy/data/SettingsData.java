/*
 * Holds the four saved settings values and builds them from the JSON object that SettingsStore
 * decrypts.
 */
package com.telnelia.wzzyy.data;

import com.alibaba.fastjson.JSONObject;

public class SettingsData {
    public int voicePurchaseBit;
    public int localCoinCount;
    public boolean adDeleted;
    public boolean sharedWeibo;

    /**
     * A key missing from obj leaves its field at the Java default, 0 or false, and obj must not be
     * null. The JSON keys isDelAd and isSharedWeibo differ from the field names and must match the
     * keys SettingsStore.saveSettings writes.
     */
    public SettingsData(JSONObject obj) {
        if (obj.containsKey("voicePurchaseBit")) {
            voicePurchaseBit = obj.getIntValue("voicePurchaseBit");
        }

        if (obj.containsKey("localCoinCount")) {
            localCoinCount = obj.getIntValue("localCoinCount");
        }

        if (obj.containsKey("isDelAd")) {
            adDeleted = obj.getBooleanValue("isDelAd");
        }

        if (obj.containsKey("isSharedWeibo")) {
            sharedWeibo = obj.getBooleanValue("isSharedWeibo");
        }
    }

    public SettingsData() {
    }
}
