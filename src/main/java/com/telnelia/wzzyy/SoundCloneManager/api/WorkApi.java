/*
 * Sends the add, update and purchase-check commands of a cloud work (codes 1212 to 1214) through
 * post.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import android.content.Context;

import com.google.gson.Gson;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

import org.json.JSONObject;

import java.util.Map;

/**
 * Backend commands of one cloud work.
 */
public class WorkApi extends BackendRequest {

    public WorkApi(Context context) {
        this.context = context;
    }

    /** Publishes the work; the reply names its cloud id. */
    public void add(AudioBean work, ResultCallback callback) {
        JSONObject param;
        try {
            // The whole bean goes as the param in its Gson JSON form, so its serialized field
            // names are the keys the server gets, and an empty object is sent if conversion fails.
            param = new JSONObject(new Gson().toJson(work));
        } catch (Exception e) {
            param = new JSONObject();
        }
        post("1212", "AddWork", param, callback);
    }

    /** Changes the given fields of a cloud work ("id" names it). */
    public void update(Map<String, String> fields, ResultCallback callback) {
        // Every value is sent as a string, including id.
        post("1213", "UpdateWork", new JSONObject(fields), callback);
    }

    /** Whether the signed-in user has bought the work. */
    public void checkBuyStatus(String workKey, ResultCallback callback) {
        post("1214", "CheckWorkBuy", params("workkey", workKey), callback);
    }
}
