/*
 * Fetches the user's invitation link from the backend and, as a separate step, renders any text
 * into a square QR picture of 600 pixels. request runs its callback on BackendRequest's worker
 * thread, while generate works synchronously on the calling thread. The two steps share nothing,
 * so the link from request has to be passed to generate.
 */
package com.telnelia.wzzyy.SoundCloneManager.ShareHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;
import com.telnelia.wzzyy.common.QrCodeGenerator;

import org.json.JSONObject;

/**
 * The user's invitation QR code: the invitation link comes from the backend, the picture is drawn
 * into AppPaths.getTempPath(), which the showing screen removes when it closes.
 */
public class QrGenerator extends BackendRequest {

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onFailed(String error);
    }

    static final int SIZE = 600;

    public QrGenerator(Context context) {
        this.context = context;
    }

    /** Fetches the invitation link; onSuccess gets the link itself. */
    public void request(final ResultCallback callback) {
        // Sends command code 1215 with an empty param object, and status handling stays in post.
        post("1215", "GetInviteQrCode", params(), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // A reply without a url field, or one that is not JSON at all, fails here, and
                    // String.valueOf turns a null exception message into "null" instead of passing
                    // null.
                    callback.onSuccess(new JSONObject(data).getString("url"));
                } catch (Exception e) {
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /** Draws content as a QR code and hands the picture back. */
    public void generate(String content, BitmapCallback callback) {
        // The picture is written to the shared temp path first and read back from there, so each
        // call overwrites the previous picture.
        String path = AppPaths.getTempPath();
        if (!QrCodeGenerator.saveQrCode(context, "black", content, SIZE, SIZE, null, path)) {
            callback.onFailed("二维码生成失败");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            callback.onFailed("二维码生成失败");
        } else {
            callback.onBitmap(bitmap);
        }
    }
}
