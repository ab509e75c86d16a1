/*
 * Static text helpers: emptiness and blankness tests, checks for digits-only names, URLs and local
 * paths, removal of characters a file name may not hold, size formatting, a CRC-32 code, the
 * length of the first lyric line and a GBK byte count. Many public methods only forward to another
 * one, for example sanitize, clean, normalizeText, truncate and getShortName all call
 * sanitizeName, so changing the target changes all of them. The only state is cachedText, which no
 * method here writes.
 */
package app.common.util.text;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Checks and clean-ups of the texts the app shows, stores and turns into file names.
 */
public final class StringUtils {

    /** Characters a file name on the phone's storage may not hold, and line breaks and tabs. */
    private static final String FILE_NAME_FORBIDDEN = "[\\\\/:*?\"<>|\\r\\n\\t]";

    /** Punctuation that ends a lyric line: sentence ends, commas, semicolons and line breaks. */
    private static final String LINE_BREAKS = "。！？；，、!?;,\n";

    /** Text an input screen left for the TTS screen; no screen of this version leaves any. */
    private static String cachedText = "";

    /**
     * Null counts as empty, so callers need no null check of their own; a single space is not
     * empty, which is what isBlank is for.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null, "" and text of white space only. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // Character.isWhitespace covers tabs and line breaks but not the no-break space U+00A0, so
        // text made only of that character is not blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasContent(CharSequence text) {
        return isNotEmpty(text);
    }

    public static boolean isValidText(CharSequence text) {
        return isNotBlank(text);
    }

    /** Blank text, or the word "null" that a missing JSON value turns into. */
    public static boolean isInvalid(String text) {
        // isBlank runs first, so trim never sees null; " null " trims to "null" and matches, but
        // "NULL" does not.
        return isBlank(text) || "null".equals(text.trim());
    }

    /** True when the text is digits only, like the time stamps the app gives unnamed works. */
    public static boolean isNumeric(String text) {
        // Without this check "" would pass the loop, because there is no character to fail on.
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones, so such
            // text counts as numeric too.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A generated name (digits only) that stands for a work the user did not name. */
    public static boolean isPlaceholder(String text) {
        return isNumeric(text);
    }

    /** True when the text holds a character that a file name may not hold. */
    public static boolean hasSpecialChars(String text) {
        // Comparing the text with its stripped copy finds a forbidden character without a second
        // pattern: "a/b" becomes "ab", differs, and gives true. Null gives false.
        return text != null && !text.equals(text.replaceAll(FILE_NAME_FORBIDDEN, ""));
    }

    /** The text with the characters a file name may not hold removed; spaces stay. */
    public static String sanitizeName(String text) {
        // Throws NullPointerException on null, unlike hasSpecialChars; "a:b?.txt" becomes
        // "ab.txt".
        return text.replaceAll(FILE_NAME_FORBIDDEN, "");
    }

    public static String sanitize(String text) {
        return sanitizeName(text);
    }

    public static String clean(String text) {
        return sanitizeName(text);
    }

    public static String normalizeText(String text) {
        return sanitizeName(text);
    }

    public static String truncate(String text) {
        return sanitizeName(text);
    }

    public static String getShortName(String text) {
        return sanitizeName(text);
    }

    /** The text without white space and line breaks, as used for labels and names. */
    public static String normalize(String text) {
        // Without flags \s matches only ASCII white space (space, tab, line breaks, form feed,
        // vertical tab), so a full-width space U+3000 stays in the result.
        return text.replaceAll("\\s", "");
    }

    public static boolean isUrl(String text) {
        if (text == null) {
            return false;
        }
        // Locale.ROOT makes the lower-casing the same whatever the phone's language; only the
        // scheme is checked, not the rest of the address.
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** True when the text names a file that exists on the phone. */
    public static boolean isLocalFile(String path) {
        // The empty check keeps new File("") from being tested; isFile is false for a directory as
        // well as for a missing path.
        return isNotEmpty(path) && new File(path).isFile();
    }

    /** True for an absolute path or a file: URI, as against a web address. */
    public static boolean isLocalPath(String path) {
        // A relative path such as "music/a.mp3" counts as not local here.
        return path != null && (path.startsWith("/") || path.startsWith("file:"));
    }

    /** The built-in background music (in the app's music folder) is listed with no URL. */
    public static boolean isRawUrl(String url) {
        return isEmpty(url);
    }

    /** Extension given to the name of a picture that is shared. */
    public static String getSuffix() {
        return ".jpg";
    }

    public static String getShareSuffix() {
        return getSuffix();
    }

    public static String getCachedText() {
        return cachedText;
    }

    /** A size in bytes as text: 512B, 1.5KB, 2.3MB or 1.1GB. */
    public static String formatFileSize(long bytes) {
        // Each branch divides once and keeps one decimal: 1536 gives "1.5KB" and 1048576 gives
        // "1.0MB"; a negative size falls into this first branch, so -5 gives "-5B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024 * 1024));
    }

    /** A stable number for a text (CRC-32 of its UTF-8 bytes), e.g. a code for a work's seed. */
    public static long encode(String text) {
        // A new CRC32 per call means no state is shared between calls; getValue is the unsigned
        // 32-bit checksum, so the result lies in 0..4294967295. Null text throws.
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    /**
     * Length of the first lyric line of the text: up to and including the first line-ending
     * punctuation mark, or the whole text when it has none. "你好，世界。" gives 3.
     */
    public static long parseDuration(String text) {
        // Only the first mark counts; the result is a count of UTF-16 chars, and "" returns 0.
        for (int i = 0; i < text.length(); i++) {
            if (LINE_BREAKS.indexOf(text.charAt(i)) >= 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    /**
     * Size of the text in GBK bytes, the measure the TTS engines limit a request by: two bytes
     * for a Chinese character, one for an ASCII one.
     */
    public static long byteLength(String text) {
        // Charset.forName throws when the platform has no GBK; characters GBK cannot encode are
        // counted by the charset's replacement bytes.
        return text.getBytes(Charset.forName("GBK")).length;
    }

    private StringUtils() {
    }
}
