/*
 * loadMusicList first tries the cached items file when asked to. Otherwise it calls GetBgMusic,
 * parses the items, caches the raw items array and reports the list. refreshUserMusic saves the
 * whole GetUserMusic reply, which loadUserMusic later parses into UserMusicItems. Each public
 * method stores the given context in the inherited field first.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItems;
import com.telnelia.wzzyy.bl.bizinterface.model.UserMusicItems;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The background music of the store by category (GetBgMusic) and the music of the user's account
 * (GetUserMusic). Both answers are kept in files under the configuration directory. The calls run
 * on the calling thread, so callers make them off the main thread.
 */
public class MusicListLoader extends ApiBase {

    public interface MusicListCallback {
        void onSuccess(ArrayList<BgMusicItems> list);

        void onFailed();
    }

    /**
     * The file name is added with no separator, so confDirPath() decides the directory boundary.
     */
    private static String musicListPath() {
        return StoragePaths.confDirPath() + "bgmusic.data";
    }

    private static String userMusicPath() {
        return StoragePaths.confDirPath() + "usermusic.data";
    }

    /**
     * The music categories; with fromCache the list kept from the last answer is given when there
     * is one, else the server is asked.
     */
    public void loadMusicList(boolean fromCache, MusicListCallback callback, Context context) {
        this.context = context;
        // A cache that is missing, unreadable or fails to parse falls through to the server
        // request.
        if (fromCache && new File(musicListPath()).exists()) {
            ArrayList<BgMusicItems> cached = parseItems(FileUtils.readTxt(musicListPath()));
            if (cached != null) {
                callback.onSuccess(cached);
                return;
            }
        }
        ArrayList<BgMusicItems> list;
        try {
            JSONObject result = request(1023, "GetBgMusic", new JSONObject());
            // On a non-zero status onFailed is called with no detail, and the old cache file is
            // left as it was.
            if (!result.getString("status").equals("0")) {
                callback.onFailed();
                return;
            }
            String items = result.getJSONArray("items").toString();
            list = parseItems(items);
            if (list == null) {
                callback.onFailed();
                return;
            }
            // Only the items array is written, so the cache can be read back with the same
            // parseItems. The write happens only after parsing succeeds, so unparsable data is
            // never cached. If writing throws, the caller gets onFailed even though the list was
            // parsed.
            FileUtils.writeFile(musicListPath(), items, false);
        } catch (Exception e) {
            callback.onFailed();
            return;
        }
        // Called outside the try, so an exception thrown by the callback is not turned into
        // onFailed.
        callback.onSuccess(list);
    }

    /** Asks the server for the account's music and keeps the answer for {@link #loadUserMusic}. */
    public void refreshUserMusic(Context context) {
        this.context = context;
        try {
            JSONObject result = request(1022, "GetUserMusic", new JSONObject());
            // The file is replaced only on status "0". Any failure leaves the previous file, and
            // errors are ignored without a trace.
            if (result.getString("status").equals("0")) {
                FileUtils.writeFile(userMusicPath(), result.toString(), false);
            }
        } catch (Exception e) {
        }
    }

    /** The account's music as last fetched by {@link #refreshUserMusic}, or null. */
    public UserMusicItems loadUserMusic(Context context) {
        this.context = context;
        if (!new File(userMusicPath()).exists()) {
            return null;
        }
        try {
            // The file holds the whole reply, not just its items, and Gson maps it onto
            // UserMusicItems.
            return new Gson().fromJson(FileUtils.readTxt(userMusicPath()), UserMusicItems.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on malformed JSON. Gson also returns null for empty text, so both cases count
     * as a failed parse.
     */
    private static ArrayList<BgMusicItems> parseItems(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<BgMusicItems>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
