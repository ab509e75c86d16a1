/*
 * Static helpers for file handling: closing streams while swallowing errors, deleting and testing
 * files by path, splitting names into base and extension, looking up a MIME type through Android's
 * MimeTypeMap, and thin read and write wrappers over file streams. The MP3 encoding thread uses
 * the close, delete, read and write helpers. Null paths are treated as no-ops or as absent files
 * rather than raising errors.
 */
package app.media.audio;

import android.webkit.MimeTypeMap;

import app.common.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作类
 */
public class FileUtils {

    /**
     * A null stream is ignored, and any exception from close is printed and swallowed, so cleanup
     * paths can call this without their own try block.
     */
    public static void closeInputStream(InputStream inputStream) {
        if (null == inputStream) {
            return;
        }

        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as closeInputStream, for output streams.
     */
    public static void closeOutputStream(OutputStream outputStream) {
        if (null == outputStream) {
            return;
        }

        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    public final static void deleteFile(String filePath) {
        // Null is ignored and a missing file is left alone; the result of delete is not passed
        // back to the caller.
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists())
            file.delete();
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    public final static void deleteFileIfNotBlank(String filePath) {
        // Unlike deleteFile, this also skips empty paths through StringUtils.isEmpty before
        // touching the file system.
        if (!StringUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists())
                file.delete();
        }
    }

    /**
     * 判断是否存在文件
     *
     * @param filePath 文件路径
     */
    public final static boolean fileExists(String filePath) {
        // A null path counts as absent instead of reaching the File constructor, which throws on
        // null.
        return (null != filePath) ? new File(filePath).exists() : false;
    }

    /**
     * Returns the text after the last dot, or "" for null or when there is no dot;
     * "archive.tar.gz" gives "gz" and ".profile" gives "profile".
     */
    public static String getFileExtension(final String fileName) {
        if (fileName == null) {
            return "";
        } else {
            int index = fileName.lastIndexOf(".");
            if (index == -1)
                return "";
            return fileName.substring(index + 1);
        }
    }

    /**
     * Get the mime type for a file
     */
    public static String getMimeType(File file) {
        // The file must be non-null, and only its name, not its contents, decides the result.
        return getMimeTypeFromName(file.getName());
    }

    /**
     * An empty or unrecognised extension makes the platform map return null.
     */
    public static String getMimeTypeFromName(String name) {
        String extension = getFileExtension(name);
        return MimeTypeMap.getSingleton().
                getMimeTypeFromExtension(extension);
    }

    /**
     * 返回文件名，不包含路径和扩展名
     *
     * @param fileName 文件名称
     */
    public final static String getBaseName(String fileName) {
        // Null or empty input returns null.
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }
        // Requiring pIndex > 0 keeps a leading-dot name such as ".nomedia" whole.
        int pIndex = fileName.lastIndexOf('.');
        if (pIndex > 0) {
            fileName = fileName.substring(0, pIndex);
        }
        // Worked example: "/sdcard/rec/voice.pcm" loses ".pcm", then everything up to the last
        // slash, giving "voice"; a name that ends in "/" returns null.
        int sIndex = fileName.lastIndexOf("/");
        if (sIndex >= 0) {
            if (sIndex == fileName.length() - 1) {
                return null;
            } else {
                fileName = fileName.substring(sIndex + 1);
            }
        }
        return fileName;
    }

    /**
     * 读取文件
     */
    public final static int readBytes(FileInputStream inputStream, byte buf[]) throws IOException {
        // Returns the count read into buf, or -1 at end of stream, as FileInputStream.read does.
        return inputStream.read(buf);
    }

    /**
     * 写入文件
     */
    public final static void writeBytes(FileOutputStream output, byte buff[], int len) throws IOException {
        // Zero or negative lengths write nothing, so an encoder's byte count can be passed
        // straight through.
        if (len <= 0) {
            return;
        }

        // Clamps to the buffer: len 5000 with a 4096-byte buffer writes 4096 bytes.
        int count = len;
        if (len > buff.length) {
            count = buff.length;
        }

        output.write(buff, 0, count);
    }
}
