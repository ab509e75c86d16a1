/*
 * Keeps a record of exported works as one JSON array string under a single preference key, with
 * the newest entry first. add builds an entry from the work, puts it at the front, copies the
 * older entries behind it until MAX is reached, and writes the whole array back. getInstance
 * returns a new object on every call, and every such object reads and writes the same preferences
 * file.
 */
package com.telnelia.wzzyy.SoundCloneManager.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The works the user has exported, newest first, at most MAX entries, kept in preferences.
 */
public class ExportHistory {

    static final String PREFS = "export_history";
    static final String KEY = "items";
    static final int MAX = 100;

    private final SharedPreferences prefs;

    private ExportHistory(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ExportHistory getInstance(Context context) {
        return new ExportHistory(context);
    }

    public synchronized void add(AudioBean work) {
        try {
            // An empty store reads as "[]". If the stored text fails to parse, the catch below
            // drops the new entry, and the stored list stays as it was.
            JSONArray old = new JSONArray(prefs.getString(KEY, "[]"));
            JSONArray items = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("workId", work.workId);
            item.put("index", work.index);
            item.put("title", work.title == null ? "" : work.title);
            item.put("time", System.currentTimeMillis());
            items.put(item);
            // With 100 entries stored, the new entry and the first 99 old ones are kept, so the
            // oldest entry falls off.
            for (int i = 0; i < old.length() && items.length() < MAX; i++) {
                items.put(old.get(i));
            }
            // apply saves the new array in memory at once and writes it to disk in the background.
            prefs.edit().putString(KEY, items.toString()).apply();
        } catch (Exception ignored) {
        }
    }
}
