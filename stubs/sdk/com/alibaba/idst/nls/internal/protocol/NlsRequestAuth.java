// Stand-in for the Alibaba NLS SDK's request authorisation (the SDK is not served): the members the app's files use.
package com.alibaba.idst.nls.internal.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class NlsRequestAuth {
    /** Authorisation headers, written as one JSON object of strings. */
    public static class Headers {
        public final Map<String, String> values = new LinkedHashMap<>();

        public static class AuthHeadersSerializer implements JsonSerializer<Headers> {
            @Override
            public JsonElement serialize(Headers src, Type typeOfSrc, JsonSerializationContext context) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : src.values.entrySet()) o.addProperty(e.getKey(), e.getValue());
                return o;
            }
        }
    }
}
