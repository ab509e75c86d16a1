/*
 * Wraps four comment commands of the backend (codes 1208 to 1211) as methods that pack their
 * arguments with params and send them through post, so every result arrives on post's worker
 * thread.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

/**
 * Backend commands of the comments under a cloud work.
 */
public class CommentApi extends BackendRequest {

    public CommentApi(Context context) {
        this.context = context;
    }

    /** One page of comments, starting after the given number already shown. */
    public void loadComments(Object workId, Object offset, Object authorId, ResultCallback callback) {
        // Ids and offsets are typed Object and stored as given, whether numbers or strings, and a
        // null becomes an empty string in the param.
        post("1208", "GetComments", params("workid", workId, "offset", offset, "authorid", authorId), callback);
    }

    public void loadReplies(Object workId, Object commentId, Object userId, Object page, ResultCallback callback) {
        post("1209", "GetReplies", params("workid", workId, "cmtid", commentId, "userid", userId, "page", page), callback);
    }

    public void sendComment(Object workId, Object authorId, Object cloudWorkId, Object userId, String token, String content,
                            Object replyId, Object replyUserId, String replyUsername, ResultCallback callback) {
        // The comment text goes under the key info, and null reply fields are sent as empty
        // strings instead of being left out.
        post("1210", "SendComment", params("workid", workId, "authorid", authorId, "cloudworkid", cloudWorkId,
                "userid", userId, "token", token, "info", content, "replyid", replyId,
                "replyuserid", replyUserId, "replyusername", replyUsername), callback);
    }

    public void deleteComment(Object commentId, Object userId, ResultCallback callback) {
        post("1211", "DeleteComment", params("cmtid", commentId, "userid", userId), callback);
    }
}
