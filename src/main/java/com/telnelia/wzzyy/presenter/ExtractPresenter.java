/*
 * extract runs the whole chain on a new thread for each call: get the file, check its size, probe
 * its duration, convert it to WAV, upload it, then recognize the speech. Each failed check sends
 * one result and returns. The WAV goes to a timestamped temp file that the finally deletes,
 * together with a downloaded source but never a local one. Both backend calls go through
 * SpeechApi, which hands them to ApiBase.request with the command code CODE.
 */
package com.telnelia.wzzyy.presenter;

import android.content.Context;
import android.util.Base64;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ExtractListener;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.api.ApiBase;
import com.telnelia.wzzyy.common.StoragePaths;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Extracts the spoken text of a video or audio: a local file, or a link a parser answered. The
 * sound is taken out with ffmpeg as 16 kHz mono WAV after the file is checked against the size
 * and duration limits of AppConfig; it is uploaded with "UploadFile" and the backend's speech
 * recognition ("AudioToText") answers the text. The listener gets code 2 with the text, 3 with
 * the reason a file is refused and 4 with the message of a failed step, on the worker thread.
 */
public class ExtractPresenter {

    /**
     * Command code for both backend calls, parsed to an int when sent.
     */
    private static final String CODE = "1217";

    private final Context context;
    private final ExtractListener listener;

    public ExtractPresenter(Context context, ExtractListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts the extraction of source, a file path when isLocal, otherwise a link to download.
     */
    public void extract(final String source, final boolean isLocal) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File media = null;
                // Named before the try so the finally can delete it on every path, even when no
                // WAV was made.
                File wav = new File(StoragePaths.tmpDirPath(), "extract_" + System.currentTimeMillis() + ".wav");
                try {
                    // download returns null for a non-200 answer, which is refused the same way as
                    // a missing file.
                    media = isLocal ? new File(source) : download(source);
                    if (media == null || !media.isFile()) {
                        listener.onResult(3, "文件不存在，或不支持");
                        return;
                    }
                    AppConfig config = AppConfig.getInstance();
                    // Local files are held to the video limit and downloaded ones to the file
                    // limit. With a limit of 52,428,800 bytes the message reads 50M.
                    long maxSize = isLocal ? config.getMaxVideoSize() : config.getMaxFileSize();
                    if (media.length() > maxSize) {
                        listener.onResult(3, "文件大小需小于" + maxSize / (1024 * 1024) + "M");
                        return;
                    }
                    MediaInformation info = FFprobe.getMediaInformation(media.getAbsolutePath());
                    // A file FFprobe cannot read gives no information or no duration, and is
                    // refused.
                    if (info == null || info.getDuration() == null) {
                        listener.onResult(3, "无法读取该文件的音频");
                        return;
                    }
                    // The duration is compared in milliseconds. The message divides by 60,000, so
                    // a limit of 300,000 reads 5 minutes.
                    if (info.getDuration() > config.getMaxDuration()) {
                        listener.onResult(3, "时长需小于" + config.getMaxDuration() / (60 * 1000) + "分钟");
                        return;
                    }
                    // -vn drops video, -ac 1 and -ar 16000 give mono at 16 kHz, and pcm_s16le
                    // writes 16-bit samples. -y overwrites any file of the same name. A non-zero
                    // rc means ffmpeg failed.
                    int rc = FFmpeg.execute(new String[]{"-y", "-i", media.getAbsolutePath(), "-vn", "-ac", "1",
                            "-ar", "16000", "-acodec", "pcm_s16le", wav.getAbsolutePath()});
                    if (rc != 0 || !wav.isFile()) {
                        listener.onResult(3, "该文件没有可提取的音频");
                        return;
                    }
                    SpeechApi api = new SpeechApi(context);
                    // The whole WAV is read into memory and sent Base64-encoded inside the JSON
                    // parameter.
                    JSONObject uploaded = api.call("UploadFile", new JSONObject().put("kind", "extract")
                            .put("name", wav.getName()).put("ext", "wav")
                            .put("content", Base64.encodeToString(read(wav), Base64.NO_WRAP)));
                    // Only a status of "0" counts as success. Otherwise the server's descinfo, or
                    // a default text, goes to the listener.
                    if (!"0".equals(uploaded.optString("status"))) {
                        listener.onResult(4, uploaded.optString("descinfo", "上传失败"));
                        return;
                    }
                    // Recognition works on the URL the upload returned, not on the bytes.
                    JSONObject result = api.call("AudioToText", new JSONObject().put("url", uploaded.optString("url")));
                    if (!"0".equals(result.optString("status"))) {
                        listener.onResult(4, result.optString("descinfo", "提取失败"));
                        return;
                    }
                    String text = result.optString("text");
                    // Text of only whitespace counts as nothing recognized.
                    if (text.trim().isEmpty()) {
                        listener.onResult(4, "未识别到文案");
                    } else {
                        listener.onResult(2, text);
                    }
                } catch (Exception e) {
                    // Any exception, whether from the download, ffmpeg, JSON or the network, ends
                    // in the same generic message.
                    listener.onResult(4, "提取失败，请检查网络");
                } finally {
                    wav.delete();
                    // Only a downloaded source belongs to the presenter; a local file is left in
                    // place.
                    if (!isLocal && media != null) {
                        media.delete();
                    }
                }
            }
        }).start();
    }

    /** Downloads a link into the temporary folder; null when it can't be fetched. */
    private static File download(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        String name = new URL(link).getPath();
        // getPath leaves out any query. The extension is kept only when the last dot comes after
        // the last slash: "/v/a.mp4" gives ".mp4", while "/v.1/clip" gives "".
        String ext = name.lastIndexOf('.') > name.lastIndexOf('/') ? name.substring(name.lastIndexOf('.')) : "";
        File file = new File(StoragePaths.tmpDirPath(), "extract_" + System.currentTimeMillis() + ext);
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed even when the copy throws.
            out.close();
            in.close();
        }
        return file;
    }

    private static byte[] read(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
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

    /** The backend commands of an extraction, sent on the calling thread. */
    private static class SpeechApi extends ApiBase {

        SpeechApi(Context context) {
            // context is the inherited ApiBase field, set here before any request is made.
            this.context = context;
        }

        JSONObject call(String cmd, JSONObject param) throws Exception {
            // Sends cmd with its parameters under the command code and returns the backend's JSON
            // answer.
            return request(Integer.parseInt(CODE), cmd, param);
        }
    }
}
