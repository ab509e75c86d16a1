/*
 * Process-wide wrapper around one private SharedPreferences file. The first call to getInstance
 * creates it, and every later call returns the same object whatever context is passed.
 */
package lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Texts kept between screens and launches, e.g. the text and cursor position handed to the TTS
 * screen ("tts_text", "tts_position") and cached lyrics. Absent keys read as "".
 */
public final class PreferenceStore {

    private static final String PREFS_NAME = "preference_store";

    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new text.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Alias of getString, with the same "" default.
     */
    public String get(String key) {
        return getString(key);
    }

    public void put(String key, String value) {
        putString(key, value);
    }
}
