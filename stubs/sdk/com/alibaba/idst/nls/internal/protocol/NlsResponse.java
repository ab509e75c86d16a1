// Stand-in for the Alibaba NLS SDK's response type (the SDK is not served): the members the app's files use.
package com.alibaba.idst.nls.internal.protocol;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class NlsResponse {
    public int status;
    public String id;
    public String result;

    /** Reads status, id and result from a response object; result may be a string or any JSON value. */
    public static class NlsResponseDeserializer implements JsonDeserializer<NlsResponse> {
        @Override
        public NlsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject o = json.getAsJsonObject();
            NlsResponse r = new NlsResponse();
            if (o.has("status")) r.status = o.get("status").getAsInt();
            if (o.has("id")) r.id = o.get("id").getAsString();
            if (o.has("result")) {
                JsonElement e = o.get("result");
                r.result = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return r;
        }
    }
}
