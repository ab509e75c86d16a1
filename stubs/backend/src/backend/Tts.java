// Stand-in for the cloud speech services the app's synthesizers call (Microsoft, Tencent, SBC and the
// web synthesis; not part of the app), speaking with Debian's espeak-ng.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in backend (not part of the app): the cloud speech services the app's synthesizers call,
 * speaking with Debian's espeak-ng (16 kHz mono 16-bit PCM through ffmpeg, MP3 through lame).
 *
 * <ul>
 * <li>Microsoft: POST /sts/v1.0/issueToken (header Ocp-Apim-Subscription-Key) answers a token
 * valid ten minutes; POST /cognitiveservices/v1 (Authorization: Bearer token, SSML body,
 * X-Microsoft-OutputFormat raw-16khz-16bit-mono-pcm or riff-16khz-16bit-mono-pcm) answers the
 * audio. The voice's xml:lang, xml:gender and prosody rate shape it.</li>
 * <li>Tencent TextToVoice: a POST with header X-TC-Action: TextToVoice and the JSON body Text,
 * Speed (-2..6), VoiceType, PrimaryLanguage (1 Chinese, 2 English), SampleRate, Codec (pcm, wav,
 * mp3) answers {"Response": {"Audio": Base64, "SessionId", "RequestId"}} or
 * {"Response": {"Error": {"Code", "Message"}, "RequestId"}}.</li>
 * <li>SBC: POST /v1/tts (Authorization: Bearer token) with {text, voice, speed (length scale,
 * 1.25 normal), format pcm, sample_rate} answers the PCM.</li>
 * <li>Web synthesis, api.php commands by number: 1012 splits a text into frames
 * (taskId, totalFrames, serverUri), 1001 (whole text) and 1014 (one frame) answer the addresses
 * of the audio (rawMp3Url, ossMp3Url) and lyrics (ossLrcUrl), made when first fetched with GET
 * /synth/ID.mp3 and /synth/ID.lrc; 1155 records a count of synthesised characters.</li>
 * </ul>
 * A voice is male, female or a child's by its anchor in anchors.json (gender "1" male) or by its
 * name; the language follows the text (Mandarin when it holds Chinese characters).
 */
public class Tts {

    static final String WEB_FILES = "http://oss.voice-service.example/synth/";
    static final int FRAME_CHARS = 200;
    static final long AZURE_TOKEN_MS = 10 * 60 * 1000L;

    private static final String[] MALE_NAMES = {"xiaogang", "kenny", "aicheng", "aida", "xiaoming", "xiaofeng",
            "yunxi", "yunyang", "yunjian", "guy", "davis", "tony", "jason", "brian", "ryan"};
    private static final String[] CHILD_NAMES = {"aitong", "jielidou", "tangtang", "xiaoyou", "yunxia"};

    /** A text of the web synthesis whose audio is made when fetched. */
    static final class Job {
        String text;
        String anchor;
        double speed;
        int pitch;
        File mp3;
        File lrc;
    }

    private final Api api;
    private final Map<String, Long> azureTokens = new HashMap<>();
    private final Map<String, Job> jobs = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, List<String>> tasks = Collections.synchronizedMap(new HashMap<>());
    private File cacheDir;

    Tts(Api api) {
        this.api = api;
    }

    // ------------------------------------------------------------------ api.php commands

    /** The web synthesis commands, to register with Api. */
    Map<String, Api.Handler> commands() {
        Map<String, Api.Handler> m = new LinkedHashMap<>();
        m.put("1012", c -> {
            String text = Api.str(c.param, "text");
            if (text.isEmpty()) {
                throw new Api.Fail("100003", "请输入文本");
            }
            List<String> frames = split(text, FRAME_CHARS);
            String taskId = UUID.randomUUID().toString().replace("-", "");
            tasks.put(taskId, frames);
            JsonObject o = ok();
            o.addProperty("taskId", taskId);
            o.addProperty("totalFrames", frames.size());
            JsonArray uri = new JsonArray();
            for (String f : frames) {
                uri.add(f);
            }
            o.add("serverUri", uri);
            return o;
        });
        m.put("1001", c -> webAnswer(c.param, Api.str(c.param, "text")));
        m.put("1014", c -> {
            String taskId = Api.str(c.param, "taskId");
            if (!tasks.containsKey(taskId)) {
                throw new Api.Fail("100003", "任务不存在，请重新合成");
            }
            JsonObject o = webAnswer(c.param, Api.str(c.param, "text"));
            o.addProperty("taskId", taskId);
            return o;
        });
        m.put("1155", c -> {
            log("synthesised " + Api.str(c.param, "textnum") + " characters (type " + Api.str(c.param, "type") + ")");
            return ok();
        });
        return m;
    }

    private JsonObject webAnswer(JsonObject param, String text) throws Api.Fail {
        if (text.trim().isEmpty()) {
            throw new Api.Fail("100003", "请输入文本");
        }
        Job job = new Job();
        job.text = text;
        job.anchor = Api.str(param, "anchor");
        int speed = intOr(Api.str(param, "speed"), 50);
        job.speed = speed <= 50 ? 0.5 + speed / 100.0 : 1 + (speed - 50) / 50.0;
        job.pitch = intOr(Api.str(param, "intonation"), 50) * 99 / 100;
        String id = UUID.randomUUID().toString().replace("-", "");
        jobs.put(id, job);
        JsonObject o = ok();
        o.addProperty("rawMp3Url", WEB_FILES + id + ".mp3");
        o.addProperty("ossMp3Url", WEB_FILES + id + ".mp3");
        o.addProperty("intactRawUrl", WEB_FILES + id + ".mp3");
        o.addProperty("intactOssUrl", WEB_FILES + id + ".mp3");
        o.addProperty("ossLrcUrl", WEB_FILES + id + ".lrc");
        o.addProperty("lrcUrl", WEB_FILES + id + ".lrc");
        return o;
    }

    /**
     * Cuts a text into frames of at most max characters, each ending at a sentence end (。！？!?；;
     * or a line break) where one lies within the frame.
     */
    static List<String> split(String text, int max) {
        List<String> frames = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(text.length(), start + max);
            if (end < text.length()) {
                for (int i = end - 1; i > start; i--) {
                    if ("。！？!?；;\n".indexOf(text.charAt(i)) >= 0) {
                        end = i + 1;
                        break;
                    }
                }
            }
            String frame = text.substring(start, end);
            if (!frame.trim().isEmpty()) {
                frames.add(frame);
            }
            start = end;
        }
        return frames;
    }

    // ------------------------------------------------------------------ HTTP

    /** Answers the request when it is one of the speech services'; false when it is not. */
    boolean serve(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("POST") && path.endsWith("/sts/v1.0/issueToken")) {
            azureToken(ex);
        } else if (method.equals("POST") && path.endsWith("/cognitiveservices/v1")) {
            azureSpeech(ex);
        } else if (method.equals("POST") && "TextToVoice".equals(ex.getRequestHeaders().getFirst("X-TC-Action"))) {
            tencent(ex);
        } else if (method.equals("POST") && path.endsWith("/v1/tts")) {
            sbc(ex);
        } else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith("/synth/")) {
            webFile(ex, path.substring("/synth/".length()));
        } else {
            return false;
        }
        return true;
    }

    private void azureToken(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        // Any non-empty key gets a token here; Azure checks the key against its resource and
        // answers 401 for a wrong one, and the token handed out is not tied to that key.
        String key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        if (key == null || key.isEmpty()) {
            send(ex, 401, "application/json", "{\"error\":{\"code\":\"401\",\"message\":\"Access denied due to missing subscription key.\"}}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        synchronized (azureTokens) {
            azureTokens.put(token, System.currentTimeMillis() + AZURE_TOKEN_MS);
        }
        send(ex, 200, "text/plain", token);
    }

    private void azureSpeech(HttpExchange ex) throws IOException {
        String ssml = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        Long until;
        synchronized (azureTokens) {
            until = azureTokens.get(token);
        }
        if (until == null || until < System.currentTimeMillis()) {
            send(ex, 401, "text/plain", "Unauthorized: the token is missing or expired");
            return;
        }
        String format = ex.getRequestHeaders().getFirst("X-Microsoft-OutputFormat");
        boolean riff = "riff-16khz-16bit-mono-pcm".equals(format);
        // Only the two 16 kHz PCM formats are accepted, and others get 400; Azure's endpoint also
        // offers other formats, such as MP3, Opus and other sample rates.
        if (!riff && !"raw-16khz-16bit-mono-pcm".equals(format)) {
            send(ex, 400, "text/plain", "unsupported output format: " + format);
            return;
        }
        String lang = attr(ssml, "voice", "xml:lang", attr(ssml, "speak", "xml:lang", "zh-CN"));
        String gender = attr(ssml, "voice", "xml:gender", "female");
        // Azure picks the voice by this name attribute and rejects a name it does not know. Here
        // any name is accepted: it only steers espeak-ng between its male, female and child
        // variants, together with xml:gender.
        String name = attr(ssml, "voice", "name", "");
        double factor = 1;
        Matcher rate = Pattern.compile("<prosody[^>]*rate=[\"']([+-]?[0-9.]+)%").matcher(ssml);
        if (rate.find()) {
            factor = Math.max(0.5, 1 + Double.parseDouble(rate.group(1)) / 100);
        }
        String text = unescape(ssml.replaceAll("<[^>]*>", " ")).trim();
        if (text.isEmpty()) {
            send(ex, 400, "text/plain", "the SSML holds no text");
            return;
        }
        char kind = "male".equalsIgnoreCase(gender) ? 'm' : kindOf(name, 'f');
        try {
            byte[] pcm = pcm(text, voice(language(text, lang), kind), factor, 50);
            send(ex, 200, riff ? "audio/wav" : "application/octet-stream", riff ? wav(pcm) : pcm);
        } catch (IOException e) {
            send(ex, 500, "text/plain", "synthesis failed: " + e.getMessage());
        }
    }

    private void tencent(HttpExchange ex) throws IOException {
        // The request is never checked for credentials. Tencent Cloud's API rejects a TextToVoice
        // call that lacks a valid signed Authorization header with an AuthFailure error, and this
        // stub accepts any caller.
        String requestId = UUID.randomUUID().toString();
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", tencentError("InvalidParameter", "the body is not JSON", requestId));
            return;
        }
        String text = Api.str(req, "Text");
        // Only empty text is refused here, and text of any length is spoken. Tencent's TextToVoice
        // rejects text over its length limit.
        if (text.isEmpty()) {
            send(ex, 200, "application/json", tencentError("InvalidParameterValue.TextEmpty", "Text is empty", requestId));
            return;
        }
        String codec = Api.str(req, "Codec").isEmpty() ? "wav" : Api.str(req, "Codec");
        String rate = Api.str(req, "SampleRate").isEmpty() ? "16000" : Api.str(req, "SampleRate");
        if (!codec.equals("pcm") && !codec.equals("wav") && !codec.equals("mp3")
                || !rate.equals("16000") && !rate.equals("8000")) {
            send(ex, 200, "application/json", tencentError("InvalidParameterValue", "unsupported Codec or SampleRate", requestId));
            return;
        }
        double speed = doubleOr(Api.str(req, "Speed"), 0);
        double factor = speed <= 0 ? 1 + 0.2 * Math.max(speed, -2) : 1 + 0.25 * Math.min(speed, 6);
        String voiceType = Api.str(req, "VoiceType");
        String lang = "2".equals(Api.str(req, "PrimaryLanguage")) ? "en-us" : "cmn";
        char kind = anchorKind("tx_" + voiceType, kindOf(voiceType, 'f'));
        try {
            byte[] audio = pcm(text, voice(language(text, lang), kind), factor, 50);
            if (rate.equals("8000")) {
                audio = halve(audio);
            }
            if (codec.equals("wav")) {
                audio = wavAt(audio, Integer.parseInt(rate));
            } else if (codec.equals("mp3")) {
                audio = mp3(wavAt(audio, Integer.parseInt(rate)));
            }
            JsonObject resp = new JsonObject();
            resp.addProperty("Audio", Base64.getEncoder().encodeToString(audio));
            // A missing SessionId is echoed back as "" instead of being refused. Tencent's
            // TextToVoice requires SessionId.
            resp.addProperty("SessionId", Api.str(req, "SessionId"));
            resp.addProperty("RequestId", requestId);
            JsonObject o = new JsonObject();
            o.add("Response", resp);
            send(ex, 200, "application/json", o.toString());
        } catch (IOException e) {
            send(ex, 200, "application/json", tencentError("InternalError", e.getMessage(), requestId));
        }
    }

    private static String tencentError(String code, String message, String requestId) {
        JsonObject err = new JsonObject();
        err.addProperty("Code", code);
        err.addProperty("Message", message);
        JsonObject resp = new JsonObject();
        resp.add("Error", err);
        resp.addProperty("RequestId", requestId);
        JsonObject o = new JsonObject();
        o.add("Response", resp);
        return o.toString();
    }

    private void sbc(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            send(ex, 401, "application/json", "{\"code\":401,\"message\":\"token required\"}");
            return;
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", "{\"code\":400,\"message\":\"the body is not JSON\"}");
            return;
        }
        String text = Api.str(req, "text");
        if (text.isEmpty()) {
            send(ex, 400, "application/json", "{\"code\":400,\"message\":\"text is empty\"}");
            return;
        }
        String format = Api.str(req, "format");
        if (!format.isEmpty() && !format.equals("pcm")) {
            send(ex, 400, "application/json", "{\"code\":400,\"message\":\"unsupported format\"}");
            return;
        }
        double scale = doubleOr(Api.str(req, "speed"), 1.25);
        double factor = scale > 0 ? 1.25 / scale : 1;
        String voiceId = Api.str(req, "voice");
        try {
            byte[] pcm = pcm(text, voice(language(text, "cmn"), anchorKind("sbc_" + voiceId, kindOf(voiceId, 'f'))), factor, 50);
            if ("8000".equals(Api.str(req, "sample_rate"))) {
                pcm = halve(pcm);
            }
            send(ex, 200, "application/octet-stream", pcm);
        } catch (IOException e) {
            send(ex, 500, "application/json", "{\"code\":500,\"message\":\"synthesis failed\"}");
        }
    }

    private void webFile(HttpExchange ex, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        Job job = dot < 0 ? null : jobs.get(name.substring(0, dot));
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        if (job == null || !ext.equals("mp3") && !ext.equals("lrc")) {
            send(ex, 404, "text/plain", "not found: " + name);
            return;
        }
        try {
            File f;
            synchronized (job) {
                if (job.mp3 == null) {
                    byte[] pcm = pcm(job.text, voice(language(job.text, "cmn"), anchorKind(job.anchor, kindOf(job.anchor, 'f'))),
                            job.speed, job.pitch);
                    File mp3 = new File(cache(), name.substring(0, dot) + ".mp3");
                    Files.write(mp3.toPath(), mp3(wav(pcm)));
                    File lrc = new File(cache(), name.substring(0, dot) + ".lrc");
                    Files.write(lrc.toPath(), lyrics(job.text, pcm.length * 1000L / 32000).getBytes(StandardCharsets.UTF_8));
                    job.mp3 = mp3;
                    job.lrc = lrc;
                }
                f = ext.equals("mp3") ? job.mp3 : job.lrc;
            }
            byte[] data = Files.readAllBytes(f.toPath());
            String type = ext.equals("mp3") ? "audio/mpeg" : "text/plain; charset=utf-8";
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, -1);
                return;
            }
            send(ex, 200, type, data);
        } catch (IOException e) {
            send(ex, 500, "text/plain", "synthesis failed: " + e.getMessage());
        }
    }

    /** LRC lines, one a sentence, timed by their share of the text's characters. */
    static String lyrics(String text, long millis) {
        List<String> lines = new ArrayList<>();
        for (String s : text.split("(?<=[。！？!?；;\\n])")) {
            if (!s.trim().isEmpty()) {
                lines.add(s.trim());
            }
        }
        int total = 0;
        for (String l : lines) {
            total += l.length();
        }
        StringBuilder sb = new StringBuilder();
        long at = 0;
        for (String l : lines) {
            long ms = total == 0 ? 0 : at * millis / total;
            sb.append(String.format("[%02d:%02d.%02d]%s\n", ms / 60000, ms / 1000 % 60, ms % 1000 / 10, l));
            at += l.length();
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ voices

    /** 'm', 'c' or 'f' by the anchor's gender in anchors.json, else def. */
    private char anchorKind(String anchorId, char def) {
        JsonObject anchors;
        try {
            synchronized (api.store()) {
                anchors = api.data("anchors.json");
            }
        } catch (RuntimeException e) {
            return def;
        }
        try {
            for (JsonElement e : anchors.getAsJsonArray("anchors")) {
                JsonObject a = e.getAsJsonObject().getAsJsonObject("anchor");
                if (a != null && anchorId.equals(Api.str(a, "id"))) {
                    String type = Api.str(a, "type");
                    if (("," + type + ",").contains(",6,")) {
                        return 'c';
                    }
                    return "1".equals(Api.str(a, "gender")) ? 'm' : 'f';
                }
            }
        } catch (RuntimeException e) {
            // no anchor file: the name decides
        }
        return def;
    }

    private static char kindOf(String name, char def) {
        String n = name == null ? "" : name.toLowerCase();
        for (String s : MALE_NAMES) {
            if (n.contains(s)) {
                return 'm';
            }
        }
        for (String s : CHILD_NAMES) {
            if (n.contains(s)) {
                return 'c';
            }
        }
        return def;
    }

    /** espeak-ng's language: Mandarin for a text with Chinese characters, else the asked one. */
    private static String language(String text, String asked) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return "cmn";
            }
        }
        String a = asked.toLowerCase();
        if (a.startsWith("zh") || a.equals("cmn")) {
            return "cmn";
        }
        if (a.startsWith("en-gb")) {
            return "en-gb";
        }
        if (a.startsWith("en")) {
            return "en-us";
        }
        return a.length() >= 2 ? a.substring(0, 2) : "en-us";
    }

    private static String voice(String lang, char kind) {
        return lang + (kind == 'm' ? "+m3" : kind == 'c' ? "+f5" : "+f3");
    }

    // ------------------------------------------------------------------ audio

    /** 16 kHz mono 16-bit PCM of the text. */
    static byte[] pcm(String text, String voice, double speedFactor, int pitch) throws IOException {
        File dir = Files.createTempDirectory("tts").toFile();
        File txt = new File(dir, "text.txt");
        File wav = new File(dir, "speech.wav");
        File raw = new File(dir, "speech.pcm");
        try {
            Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
            int wpm = (int) Math.max(80, Math.min(450, Math.round(175 * speedFactor)));
            run("espeak-ng", "-v", voice, "-s", String.valueOf(wpm), "-p", String.valueOf(Math.max(0, Math.min(99, pitch))),
                    "-b", "1", "-w", wav.getPath(), "-f", txt.getPath());
            run("ffmpeg", "-loglevel", "error", "-y", "-i", wav.getPath(), "-f", "s16le", "-acodec", "pcm_s16le",
                    "-ar", "16000", "-ac", "1", raw.getPath());
            byte[] pcm = Files.readAllBytes(raw.toPath());
            if (pcm.length == 0) {
                throw new IOException("no audio");
            }
            return pcm;
        } finally {
            txt.delete();
            wav.delete();
            raw.delete();
            dir.delete();
        }
    }

    static byte[] wav(byte[] pcm) {
        return wavAt(pcm, 16000);
    }

    /** A RIFF WAVE file of mono 16-bit PCM. */
    static byte[] wavAt(byte[] pcm, int rate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + pcm.length);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le32(out, 36 + pcm.length);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le32(out, 16);
        le16(out, 1);
        le16(out, 1);
        le32(out, rate);
        le32(out, rate * 2);
        le16(out, 2);
        le16(out, 16);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le32(out, pcm.length);
        out.writeBytes(pcm);
        return out.toByteArray();
    }

    private static byte[] mp3(byte[] wav) throws IOException {
        File dir = Files.createTempDirectory("tts-mp3").toFile();
        File in = new File(dir, "in.wav");
        File out = new File(dir, "out.mp3");
        try {
            Files.write(in.toPath(), wav);
            run("lame", "--quiet", "-b", "64", in.getPath(), out.getPath());
            return Files.readAllBytes(out.toPath());
        } finally {
            in.delete();
            out.delete();
            dir.delete();
        }
    }

    private static byte[] halve(byte[] pcm) {
        byte[] out = new byte[pcm.length / 4 * 2];
        for (int i = 0, j = 0; j + 1 < out.length; i += 4, j += 2) {
            out[j] = pcm[i];
            out[j + 1] = pcm[i + 1];
        }
        return out;
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    private static void run(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        try {
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException(cmd[0] + " timed out");
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new IOException(cmd[0] + " interrupted");
        }
        String msg = new String(out, StandardCharsets.UTF_8).trim();
        if (p.exitValue() != 0 || msg.startsWith("Error")) {
            throw new IOException(cmd[0] + " failed: " + msg);
        }
    }

    // ------------------------------------------------------------------ helpers

    private synchronized File cache() throws IOException {
        if (cacheDir == null) {
            cacheDir = Files.createTempDirectory("backend-tts").toFile();
        }
        return cacheDir;
    }

    /** The value of an attribute of the first element of that name, else def. */
    private static String attr(String xml, String element, String name, String def) {
        Matcher m = Pattern.compile("<" + element + "\\b[^>]*\\s" + Pattern.quote(name) + "=[\"']([^\"']*)[\"']").matcher(xml);
        return m.find() ? m.group(1) : def;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static int intOr(String s, int def) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double doubleOr(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("descinfo", "成功");
        return o;
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
        System.out.flush();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type.startsWith("text/") || type.contains("json") ? type + "; charset=utf-8" : type,
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }
}
