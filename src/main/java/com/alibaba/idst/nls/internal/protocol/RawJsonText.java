/*
 * Wraps a string that already holds JSON, so that Gson writes it as an embedded object instead of
 * a quoted string. Also builds the Gson instance used for the request and response types.
 */
package com.alibaba.idst.nls.internal.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RawJsonText {

    public String text=null;

    public RawJsonText(String text){
        this.text = text;
    }

    private static class RawJsonDataSerializer implements JsonSerializer<RawJsonText> {
        @Override
        public JsonElement serialize(RawJsonText src,
                           Type typeOfSrc, JsonSerializationContext context) {
            JsonParser parser = new JsonParser();
            // The text is parsed again and must be a JSON object; an array or primitive makes
            // getAsJsonObject throw.
            return parser.parse(src.text).getAsJsonObject();
        }
    }

    public static Gson createGson(Boolean sg){
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();
        gson.registerTypeAdapter(NlsResponse.class,
                new NlsResponse.NlsResponseDeserializer());
        gson.registerTypeAdapter(RawJsonText.class,
                new RawJsonDataSerializer());
        gson.registerTypeAdapter(NlsRequest.RequestSet.class,
                new NlsRequest.RequestSet.RequestSetSerializer());
        gson.registerTypeAdapter(NlsRequestAuth.Headers.class,
                new NlsRequestAuth.Headers.AuthHeadersSerializer());
        // sg selects indented output; the no-argument overload gives compact output.
        if(sg)gson.setPrettyPrinting();
        return gson.create();
    }

    public static Gson createGson(){
        return createGson(false);
    }

}
