/*
 * Wraps the collection commands of the backend. Each method packs its arguments into a params map
 * under the server's field names and hands it to the inherited post, along with a command code and
 * name, and the caller's callback gets the result. The only state is the context set in the
 * constructor.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

/**
 * Backend commands of the user's collections (albums of works). A collection is sent under the
 * names the list of collections answers with (CloudDetails): title, descinfo, iconurl, type and
 * typename.
 */
public class WorkApiClient extends BackendRequest {

    /**
     * Stores the context in the inherited field; the client keeps nothing else between calls.
     */
    public WorkApiClient(Context context) {
        this.context = context;
    }

    public void create(String name, String intro, String iconUrl, Object categoryId, String categoryName, ResultCallback callback) {
        // params takes keys and values in alternating order, so each key must come right before
        // its own argument.
        post("1201", "CreateCollection", params("title", name, "descinfo", intro, "iconurl", iconUrl,
                "type", categoryId, "typename", categoryName), callback);
    }

    public void update(Object id, String name, String intro, String iconUrl, Object categoryId, String categoryName, ResultCallback callback) {
        // Sends the same fields as create, plus id, which picks the collection to change.
        post("1202", "UpdateCollection", params("id", id, "title", name, "descinfo", intro, "iconurl", iconUrl,
                "type", categoryId, "typename", categoryName), callback);
    }

    /** Puts a cloud work into a collection. */
    public void addWork(Object collectionId, Object workId, ResultCallback callback) {
        post("1203", "AddWorkToCollection", params("collectionid", collectionId, "workid", workId), callback);
    }

    /**
     * Sends the same command and keys as addWork, but places workNo under workid, so the server
     * reads it as the work id.
     */
    public void submitWork(Object collectionId, Object workNo, ResultCallback callback) {
        post("1203", "AddWorkToCollection", params("collectionid", collectionId, "workid", workNo), callback);
    }

    /** The works of a collection. */
    public void fetchWorks(Object collectionId, ResultCallback callback) {
        // Only the collection id is sent, so the reply covers that one collection.
        post("1204", "GetCollectionWorks", params("collectionid", collectionId), callback);
    }
}
