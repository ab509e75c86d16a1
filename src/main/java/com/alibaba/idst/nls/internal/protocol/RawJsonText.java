package com.alibaba.idst.nls.internal.protocol;

import b.e.a.f_2;
import b.e.a.g_2;
import b.e.a.l;
import b.e.a.q;
import b.e.a.s;
import b.e.a.t;

import java.lang.reflect.Type;

public class RawJsonText {

    public String text=null;

    public RawJsonText(String text){
        this.text = text;
    }

    private static class RawJsonDataSerializer implements t<RawJsonText> {
        @Override
        public l serialize(RawJsonText src,
                           Type typeOfSrc, s context) {
            q parser = new q();
            return parser.c(src.text).q();
        }
    }

    public static f_2 createGson(Boolean sg){
        g_2 gson = new g_2();
        gson.e();
        gson.k(NlsResponse.class,
                new NlsResponse.NlsResponseDeserializer());
        gson.k(RawJsonText.class,
                new RawJsonDataSerializer());
        gson.k(NlsRequest.RequestSet.class,
                new NlsRequest.RequestSet.RequestSetSerializer());
        gson.k(NlsRequestAuth.Headers.class,
                new NlsRequestAuth.Headers.AuthHeadersSerializer());
        if(sg)gson.x();
        return gson.d();
    }

    public static f_2 createGson(){
        return createGson(false);
    }

}
