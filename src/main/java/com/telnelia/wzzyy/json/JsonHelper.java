/*
 * One shared Gson turns JSON array text into a typed list. The element type is given at run time
 * through TypeToken.getParameterized, because a plain generic Class cannot carry List<T>.
 */
package com.telnelia.wzzyy.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson helpers, used through INSTANCE.
 */
public final class JsonHelper {

    public static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson gson = new Gson();

    private JsonHelper() {
    }

    /**
     * The items of a JSON array as objects of type; null when the text is not such an array.
     */
    public <T> List<T> fromJsonList(String json, Class<T> type) {
        try {
            // A syntax or type mismatch returns null instead of throwing.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (Exception e) {
            return null;
        }
    }
}
