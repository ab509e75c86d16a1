// Stand-in for the Alibaba NLS SDK's request type (the SDK is not served): the members the app's files use.
package com.alibaba.idst.nls.internal.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class NlsRequest {
    /** Named request parts, written as one JSON object. */
    public static class RequestSet {
        public final Map<String, Object> parts = new LinkedHashMap<>();

        public static class RequestSetSerializer implements JsonSerializer<RequestSet> {
            @Override
            public JsonElement serialize(RequestSet src, Type typeOfSrc, JsonSerializationContext context) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, Object> e : src.parts.entrySet()) o.add(e.getKey(), context.serialize(e.getValue()));
                return o;
            }
        }
    }
}
