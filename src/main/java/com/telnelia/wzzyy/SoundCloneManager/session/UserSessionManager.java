/*
 * A process-wide singleton keeps the collection list in memory and the time of its last load in
 * SharedDataPrefs. requestWorks either reposts the kept list or asks ApiClient2 for it, then
 * parses the "list" array with Gson, stamps the load time and posts the list. deleteWork removes
 * the item locally first, then tells the server. The refresh and clear methods drop the list, so
 * the next request goes to the server.
 */
package com.telnelia.wzzyy.SoundCloneManager.session;

import android.content.Context;

import app.util.SharedDataPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's work collections, as the server lists them. The list is kept after it is
 * loaded and asked for again once it is older than ten minutes, or at once when a screen sets
 * "works_time" to 0 after changing a collection. Each load is posted on the "refresh" tag as a
 * "loadworks" event carrying the list.
 */
public class UserSessionManager {

    /** Lists the user's collections: {"list": [collection, ...]}. */
    static final String CMD_LIST_WORKS = "1060";
    /** Deletes a collection: param {"worksid": id}. */
    static final String CMD_DELETE_WORKS = "1061";

    /**
     * Holds the load time in milliseconds; 0 means never loaded or forced stale.
     */
    private static final String KEY_WORKS_TIME = "works_time";
    /**
     * 10 × 60 × 1000 = 600000 ms.
     */
    private static final long CACHE_MILLIS = 10 * 60 * 1000;

    private static UserSessionManager instance;

    private final Context context;
    private List<CloudDetails> works;

    private UserSessionManager(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserSessionManager(context);
        }
        return instance;
    }

    /**
     * The collections last loaded, or null when none are loaded or the list was dropped.
     */
    public List<CloudDetails> getWorks() {
        return works;
    }

    /**
     * Posts the kept list while it is fresh, otherwise loads it; does nothing while nobody is
     * logged in.
     */
    public void requestWorks() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        // The stored value is cast to Long, so it must have been stored as a long; 0L is returned
        // when the key is absent.
        long loadedAt = (Long) SharedDataPrefs.get(context, KEY_WORKS_TIME, 0L);
        // All three conditions must hold. For a list loaded at t, a request at t + 9 min reposts
        // it; a request at t + 11 min, or one made after works was cleared, loads again. A
        // works_time of 0 forces a load even when a list is kept.
        if (works != null && loadedAt > 0 && System.currentTimeMillis() - loadedAt < CACHE_MILLIS) {
            postWorks();
            return;
        }
        // The params string is empty because the list command takes no arguments.
        ApiClient2.request(context, CMD_LIST_WORKS, "", new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // A reply without "list" yields an empty list, not null.
                    String list = new JSONObject(data).optString("list", "[]");
                    works = new Gson().fromJson(list, new TypeToken<List<CloudDetails>>() {
                    }.getType());
                } catch (Exception e) {
                    // If parsing throws, works and the time stamp stay as they were and nothing is
                    // posted.
                    return;
                }
                // The time is stamped only after a successful parse, so a failed load is retried
                // on the next request.
                SharedDataPrefs.put(context, KEY_WORKS_TIME, System.currentTimeMillis());
                postWorks();
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    private void postWorks() {
        RxEvent event = new RxEvent("loadworks");
        // The event carries the kept List object itself rather than a copy.
        event.setData(works);
        RxBus.get().post("refresh", event);
    }

    /**
     * Deletes the collection on the server and from the kept list.
     */
    public void deleteWork(String worksId) {
        if (works != null) {
            // Only the first match is removed. Ids are compared with worksId.equals, so worksId
            // must not be null.
            for (int i = 0; i < works.size(); i++) {
                if (worksId.equals(works.get(i).id)) {
                    works.remove(i);
                    break;
                }
            }
        }
        // The id is sent as JSON; for example, "12" becomes {"worksid":"12"}.
        HashMap<String, String> param = new HashMap<>();
        param.put("worksid", worksId);
        // The local removal has already happened and is not undone if the server call fails.
        ApiClient2.request(context, CMD_DELETE_WORKS, new Gson().toJson(param), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    public void removeWork(String worksId) {
        deleteWork(worksId);
    }

    /**
     * Drops the kept list and loads it again, after a collection was created, changed or sent
     * for review.
     */
    public void refreshUserInfo() {
        // With works cleared, requestWorks loads from the server whatever works_time says.
        works = null;
        requestWorks();
    }

    public void clearAll() {
        refreshUserInfo();
    }

    public void clearSession() {
        refreshUserInfo();
    }

    /**
     * Has the list of works in the cloud loaded again, after a work's review was withdrawn.
     */
    public void clearLogin() {
        // Only posts an "updatacloud" event on the "refresh" tag; the kept list and works_time are
        // left as they are.
        RxBus.get().post("refresh", new RxEvent("updatacloud"));
    }
}
