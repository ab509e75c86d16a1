/*
 * Wraps three review commands. Each method packs its ids into params and passes them with a
 * command code and name to the inherited post, and the caller's callback gets the outcome.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

/**
 * Backend commands of the review state of works and collections.
 */
public class WorkRequest extends BackendRequest {

    public WorkRequest(Context context) {
        this.context = context;
    }

    /**
     * Asks for the review state of one work, keyed by its id.
     */
    public void fetchVerifyStatus(Object workId, ResultCallback callback) {
        post("1205", "GetWorkVerifyStatus", params("workid", workId), callback);
    }

    /**
     * The collection counterpart of fetchVerifyStatus, keyed by collectionid.
     */
    public void fetchAlbumStatus(Object collectionId, ResultCallback callback) {
        post("1206", "GetCollectionVerifyStatus", params("collectionid", collectionId), callback);
    }

    /**
     * Withdraws a work or collection from review: its id, the id of its review record, and the
     * kind, "1" for a work and "2" for a collection.
     */
    public void revoke(Object id, Object checkId, Object type, ResultCallback callback) {
        // The id is sent under workid even when type marks the item as a collection.
        post("1207", "RevokeVerify", params("workid", id, "checkid", checkId, "type", type), callback);
    }
}
