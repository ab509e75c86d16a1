// Stand-in for the backend's file hosts (not part of the app): the pictures, audio, lyrics and pages
// the catalogue's URLs name, made on this machine, and the files the app uploads.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in backend (not part of the app): the files that the catalogue's URLs point at. A path is
 * served from data/www when a file lies there; otherwise data/media.json may say how to make it:
 * {"speak": text, "voice": espeak-ng voice} is spoken by espeak-ng (mp3 through lame, or wav),
 * {"tone": Hz, "seconds": n} is a tone made by ffmpeg, {"color": "#rrggbb", "w": .., "h": ..} is a
 * PNG or JPEG of one colour, {"text": ..} is a text file (lyrics). Made files are cached.
 */
public class Media {

    private final File wwwDir;
    private final JsonObject entries;
    private final File cacheDir;
    private final Map<String, File> uploads = new HashMap<>();

    public Media(File dataDir, JsonObject entries) {
        this.wwwDir = new File(dataDir, "www");
        this.entries = entries;
        try {
            this.cacheDir = Files.createTempDirectory("backend-media").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file for a URL path, made when needed; null when the path is unknown. */
    public synchronized File file(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        File plain = new File(wwwDir, path);
        if (plain.isFile()) {
            return plain;
        }
        File uploaded = uploads.get(path);
        if (uploaded != null) {
            return uploaded;
        }
        JsonElement e = entries.get(path);
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        JsonObject spec = e.getAsJsonObject();
        String name = path.replaceAll("[^A-Za-z0-9._-]", "_");
        File out = new File(cacheDir, name);
        if (out.isFile()) {
            return out;
        }
        String lower = path.toLowerCase();
        if (spec.has("speak")) {
            speak(spec.get("speak").getAsString(), str(spec, "voice", "cmn"), out, lower.endsWith(".mp3"));
        } else if (spec.has("tone")) {
            tone(spec.get("tone").getAsString(), str(spec, "seconds", "5"), out);
        } else if (spec.has("color")) {
            image(spec, out, lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png");
        } else if (spec.has("text")) {
            Files.write(out.toPath(), spec.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            return null;
        }
        return out;
    }

    /** Removes the files made and uploaded so far, with their temporary folder. */
    public synchronized void delete() {
        File[] made = cacheDir.listFiles();
        if (made != null) {
            for (File f : made) {
                f.delete();
            }
        }
        cacheDir.delete();
    }

    /** Keeps an uploaded file (UploadFile) to be served at path. */
    public synchronized void put(String path, byte[] data) throws IOException {
        File out = new File(cacheDir, "upload" + path.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(out.toPath(), data);
        uploads.put(path, out);
    }

    /**
     * The speech of a served audio or video file as text, recognised by Debian's pocketsphinx
     * (US English model) after ffmpeg makes it 16 kHz mono WAV; null when the path is unknown.
     */
    public String recognize(String path) throws IOException {
        File in = file(path);
        if (in == null) {
            return null;
        }
        File wav = File.createTempFile("recognize", ".wav", cacheDir);
        try {
            run("ffmpeg", "-y", "-loglevel", "error", "-i", in.getPath(), "-ar", "16000", "-ac", "1", wav.getPath());
            Process p = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                throw new IOException("pocketsphinx failed");
            }
            return text.trim().replaceAll("\\s+", " ");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            wav.delete();
        }
    }

    /** Size in bytes and MD5 (lower-case hex) of a served path, or null. */
    public String[] sizeAndMd5(String path) {
        try {
            File f = file(path);
            if (f == null) {
                return null;
            }
            byte[] data = Files.readAllBytes(f.toPath());
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new String[] {String.valueOf(data.length), sb.toString()};
        } catch (Exception e) {
            return null;
        }
    }

    public static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html") || p.endsWith(".htm") || p.endsWith(".php")) return "text/html; charset=utf-8";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (p.endsWith(".css")) return "text/css; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    private void speak(String text, String voice, File out, boolean mp3) throws IOException {
        File wav = mp3 ? new File(out.getPath() + ".wav") : out;
        run("espeak-ng", "-v", voice, "-w", wav.getPath(), text);
        if (mp3) {
            run("lame", "--quiet", "-b", "64", wav.getPath(), out.getPath());
            wav.delete();
        }
    }

    private void tone(String hz, String seconds, File out) throws IOException {
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=" + hz + ":duration=" + seconds, "-ac", "2", "-ar", "44100", "-b:a", "64k", out.getPath());
    }

    private static void image(JsonObject spec, File out, String format) throws IOException {
        int w = spec.has("w") ? spec.get("w").getAsInt() : 200;
        int h = spec.has("h") ? spec.get("h").getAsInt() : 200;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(spec.get("color").getAsString()));
        g.fillRect(0, 0, w, h);
        if (spec.has("label")) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 6)));
            g.drawString(spec.get("label").getAsString(), w / 10, h / 2);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, format, bytes);
        Files.write(out.toPath(), bytes.toByteArray());
    }

    private static void run(String... cmd) throws IOException {
        List<String> args = new ArrayList<>();
        for (String c : cmd) {
            args.add(c);
        }
        Process p = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                throw new IOException(cmd[0] + " failed");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) ? o.get(key).getAsString() : def;
    }
}
