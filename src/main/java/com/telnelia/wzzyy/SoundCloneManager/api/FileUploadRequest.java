/*
 * Reads a whole file into memory, Base64-encodes it and sends it with the other fields through
 * post under code 1216. urlOf then pulls the stored link out of the success reply. A file that
 * cannot be read fails at once on the calling thread, while every later outcome arrives on post's
 * worker thread.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import android.util.Base64;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads one file with the "UploadFile" command: its bytes go Base64-encoded in param.content,
 * with the kind of file (image, record, music), a name and an extension. The reply names the
 * stored file's link in "url" (and, for older callers, in "data").
 */
public class FileUploadRequest extends BackendRequest {

    public FileUploadRequest(android.content.Context context) {
        this.context = context;
    }

    public void upload(String kind, String path, String name, String extension, ResultCallback callback) {
        String content;
        try {
            // NO_WRAP keeps the encoded content on a single line, with no line breaks inside the
            // JSON string.
            content = Base64.encodeToString(read(path), Base64.NO_WRAP);
        } catch (IOException e) {
            callback.onFailed("文件读取失败");
            return;
        }
        JSONObject param = params("kind", kind, "name", name, "ext", extension, "content", content);
        post("1216", "UploadFile", param, callback);
    }

    /** The link of the stored file in an UploadFile reply. */
    public static String urlOf(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            // url wins when present and data is used otherwise. A reply that cannot be parsed, or
            // one with neither field, gives an empty string.
            return json.has("url") ? json.getString("url") : json.optString("data");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] read(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
