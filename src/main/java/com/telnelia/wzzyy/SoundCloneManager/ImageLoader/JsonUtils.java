/*
 * Shares one Gson instance across the app for parsing and serialising. get treats null or empty
 * input as no value and returns null instead of handing it to Gson.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import com.google.gson.Gson;

/**
 * One shared Gson for reading and writing JSON.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /** Parses json into the given class; null when json is null or empty. */
    public static <T> T get(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
