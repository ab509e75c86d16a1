/*
 * Keeps a most-recent-first list in preferences. saveRecord reads the stored JSON list, drops any
 * earlier entry for the same work, puts the new one in front, trims the tail and writes the list
 * back.
 */
package com.telnelia.wzzyy.common.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;

/**
 * The play history of paid works: the latest plays first, each work once, at most MAX_RECORDS,
 * kept as JSON under "play_record" in the app's preferences.
 */
public class PlayRecorder {

    private static final String KEY = "play_record";
    private static final int MAX_RECORDS = 50;

    private final Context context;

    private PlayRecorder(Context context) {
        this.context = context;
    }

    public static PlayRecorder getInstance(Context context) {
        return new PlayRecorder(context);
    }

    public synchronized void saveRecord(AudioBean item) {
        Gson gson = new Gson();
        List<AudioBean> records = null;
        try {
            // A missing or unparsable value starts an empty list, so one bad stored value does not
            // stop recording.
            records = gson.fromJson((String) SharedDataPrefs.get(context, KEY, "[]"),
                    new TypeToken<List<AudioBean>>() {
                    }.getType());
        } catch (Exception ignored) {
        }
        if (records == null) {
            records = new ArrayList<>();
        }
        // Walks backwards so that removing an entry does not skip the next one. A work matches
        // only when workId, uploadId and filePath are all equal, and String.valueOf makes two null
        // paths equal.
        for (int i = records.size() - 1; i >= 0; i--) {
            AudioBean old = records.get(i);
            if (old.workId == item.workId && old.uploadId == item.uploadId && String.valueOf(old.filePath).equals(String.valueOf(item.filePath))) {
                records.remove(i);
            }
        }
        records.add(0, item);
        // Drops the oldest entries from the end: with 50 stored and a new work added, the 51st
        // entry is removed.
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        SharedDataPrefs.put(context, KEY, gson.toJson(records));
    }
}
