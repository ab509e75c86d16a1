/*
 * Wraps the backend's cloud-work calls, all posted under the code "1213" through the inherited
 * post(), with a fresh instance for every getInstance call. Update and delete send an id, or a
 * work's fields, and ignore the answer. syncCloud stores the new time only when the answer can be
 * read, then publishes the list on RxBus to subscribers of "refresh". fromCloud converts one
 * returned CloudDetails into an AudioBean for local storage.
 */
package com.telnelia.wzzyy.common.net;

import android.content.Context;

import com.google.gson.Gson;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;

import java.util.List;

import app.common.util.text.StringUtils;
import app.util.SharedDataPrefs;

import org.json.JSONObject;

/**
 * The cloud copies of the user's works. An uploaded work (named by its uploadId) gets its changed
 * fields sent ("UpdateWork") or is deleted ("DeleteWork"); syncCloud asks for the works changed
 * since the last sync ("GetUserWorks", time kept under "cloud_time") and posts them as a
 * "loadcloud" event on the "refresh" bus; fromCloud makes a local work of one of them.
 */
public class CloudApi extends BackendRequest {

    private CloudApi(Context context) {
        this.context = context;
    }

    public static CloudApi getInstance(Context context) {
        return new CloudApi(context);
    }

    /** Sends the work's fields; the answer is not waited for. */
    public void updateWork(AudioBean work) {
        JSONObject param;
        try {
            // The whole bean is sent as the request body, with "id" set to uploadId. If turning it
            // into JSON fails, only the id is sent.
            param = new JSONObject(new Gson().toJson(work));
            param.put("id", String.valueOf(work.uploadId));
        } catch (Exception e) {
            param = params("id", String.valueOf(work.uploadId));
        }
        post("1213", "UpdateWork", param, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
            }
        });
    }

    public void deleteCloud(String id, ResultCallback callback) {
        post("1213", "DeleteWork", params("id", id), callback);
    }

    /** Deletes the cloud work; the answer is not waited for. */
    public void deleteCloudWork(String id) {
        deleteCloud(id, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
            }
        });
    }

    public void syncCloud() {
        // Read through Number, so the boxed type of the stored value does not matter. Before any
        // sync has succeeded, it sends 0.
        final long since = ((Number) SharedDataPrefs.get(context, "cloud_time", 0L)).longValue();
        // Taken before the request, in seconds, so works changed while the request runs fall after
        // the stored time and come again on the next sync.
        final long now = System.currentTimeMillis() / 1000;
        post("1213", "GetUserWorks", params("time", String.valueOf(since)), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                List<CloudDetails> works;
                try {
                    // A missing "data" field is read as an empty array, and the event then carries
                    // an empty list.
                    works = new Gson().fromJson(new JSONObject(data).optString("data", "[]"),
                            new TypeToken<List<CloudDetails>>() {
                            }.getType());
                } catch (Exception e) {
                    // An unreadable answer leaves cloud_time unchanged and posts nothing, so the
                    // next sync asks from the same time.
                    return;
                }
                SharedDataPrefs.put(context, "cloud_time", now);
                RxEvent event = new RxEvent("loadcloud");
                event.setData(works);
                RxBus.get().post("refresh", event);
            }
        });
    }

    /** A local work made from a cloud work: its id, texts, links, fee and review state. */
    public AudioBean fromCloud(CloudDetails detail) {
        AudioBean work = new AudioBean();
        // An empty id gives 0. Any other text must be a whole number, otherwise a
        // NumberFormatException leaves this method, and the same holds for fee, ischeck, status
        // and checkstatus.
        work.workId = StringUtils.isEmpty(detail.id) ? 0 : Integer.parseInt(detail.id);
        // uploadId mirrors workId, so updateWork and deleteCloud address the same cloud work.
        work.uploadId = work.workId;
        work.fromCloud = 1;
        work.title = detail.title;
        work.description = detail.description;
        work.text = detail.text;
        work.anchorName = detail.anchor;
        // The share link takes precedence over the audio link. An empty shareurl with audiourl
        // "a.mp3" gives "a.mp3", and both empty give "".
        work.audioUrl = StringUtils.isEmpty(detail.shareurl) ? (StringUtils.isEmpty(detail.audiourl) ? "" : detail.audiourl) : detail.shareurl;
        work.shareUrl = detail.shareurl;
        work.lrcUrl = detail.lrcurl;
        work.iconUrl = StringUtils.isEmpty(detail.iconurl) ? null : detail.iconurl;
        work.fee = StringUtils.isEmpty(detail.fee) ? 0 : Integer.parseInt(detail.fee);
        work.isCheck = StringUtils.isEmpty(detail.ischeck) ? 0 : Integer.parseInt(detail.ischeck);
        work.status = StringUtils.isEmpty(detail.status) ? 0 : Integer.parseInt(detail.status);
        work.checkStatus = StringUtils.isEmpty(detail.checkstatus) ? 0 : Integer.parseInt(detail.checkstatus);
        work.userId = detail.userid;
        return work;
    }
}
