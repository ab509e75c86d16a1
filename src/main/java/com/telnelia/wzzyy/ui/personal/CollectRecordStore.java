/*
 * Keeps, for each kind of personal information, a JSON array of records in a private preferences
 * file of its own. Each record holds what was read and the local time it was read. add reads the
 * array under the key, appends one object and writes the whole array back. getRecords reads that
 * array and turns each object into a PersonalInfo. Both methods are synchronized on the one
 * instance, so two adds cannot overwrite each other's record.
 */
package com.telnelia.wzzyy.ui.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.bl.bizinterface.model.PersonalInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records of each time the app collected a piece of personal information, kept per kind (key) in
 * the app's preferences. The personal information screens show how many records each kind has and
 * list them. KEY_PHONE and KEY_THIRD_PARTY_LOGIN name plain counters in SharedDataPrefs.
 */
public class CollectRecordStore {

    public static final String KEY_PHONE = "collect_phone";
    public static final String KEY_THIRD_PARTY_LOGIN = "collect_third_party_login";
    public static final String KEY_CLIPBOARD = "collect_clipboard";
    public static final String KEY_MODEL = "collect_model";
    public static final String KEY_OS_VERSION = "collect_os_version";
    public static final String KEY_SN = "collect_sn";
    public static final String KEY_OAID = "collect_oaid";
    public static final String KEY_ANDROID_ID = "collect_android_id";
    public static final String KEY_APP_INSTALL = "collect_app_install";
    public static final String KEY_RESOLUTION = "collect_resolution";
    public static final String KEY_LOGIN_IP = "collect_login_ip";
    public static final String KEY_CARRIER = "collect_carrier";
    public static final String KEY_SYSTEM_LOG = "collect_system_log";

    private static final String PREFS_NAME = "collect_records";

    /**
     * Created on the first getInstance call, from the application context.
     */
    private static CollectRecordStore instance;

    private final SharedPreferences prefs;

    private CollectRecordStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls on different threads still make only one store.
     */
    public static synchronized CollectRecordStore getInstance() {
        if (instance == null) {
            instance = new CollectRecordStore(MyApplication.getContext());
        }
        return instance;
    }

    public static CollectRecordStore getStore() {
        return getInstance();
    }

    /**
     * Keeps one record of the given kind: what was read, stamped with the current time.
     */
    public synchronized void add(String key, String content) {
        try {
            // A key never written reads as an empty array, so the first add starts a new list.
            JSONArray records = new JSONArray(prefs.getString(key, "[]"));
            JSONObject record = new JSONObject();
            record.put("content", content);
            // Year-month-day hour:minute:second in 24-hour form, in the device's default time
            // zone.
            record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            records.put(record);
            // apply writes to disk later but updates the in-memory preferences at once, so a
            // getRecords straight after sees the new record.
            prefs.edit().putString(key, records.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The records of one kind, oldest first; empty when none were kept.
     */
    public synchronized List<PersonalInfo> getRecords(String key) {
        List<PersonalInfo> list = new ArrayList<>();
        try {
            JSONArray records = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                PersonalInfo info = new PersonalInfo();
                info.key = key;
                // optString tolerates a missing field instead of throwing.
                info.content = record.optString("content");
                info.time = record.optString("time");
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as getRecords.
     */
    public List<PersonalInfo> query(String key) {
        return getRecords(key);
    }
}
