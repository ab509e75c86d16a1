// Stand-in for mobile-ffmpeg's FFprobe class (the library's native code can't load here): asks Debian's
// `ffprobe` for a file's format and streams.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FFprobe {

    /**
     * Returns the file's format, duration and streams, or null when ffprobe can't read it.
     */
    public static MediaInformation getMediaInformation(String path) {
        // Runs an external ffprobe process, which must be on the PATH, instead of the library's
        // in-process native code; a nonzero exit, an I/O failure, an interruption or output
        // without a format object gives null.
        ProcessBuilder builder = new ProcessBuilder("ffprobe", "-v", "error", "-hide_banner",
                "-print_format", "json", "-show_format", "-show_streams", path);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        String json;
        try {
            Process process = builder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
            json = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject format = root.optJSONObject("format");
            if (format == null) {
                return null;
            }
            Long duration = null;
            String seconds = format.optString("duration", null);
            if (seconds != null) {
                duration = Math.round(Double.parseDouble(seconds) * 1000);
            }
            List<StreamInformation> streams = new ArrayList<>();
            JSONArray array = root.optJSONArray("streams");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject s = array.getJSONObject(i);
                streams.add(new StreamInformation(s.optString("codec_type", null),
                        s.has("width") ? s.getLong("width") : null,
                        s.has("height") ? s.getLong("height") : null));
            }
            return new MediaInformation(format.optString("format_name", null), duration, streams);
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }
}
