/*
 * Builds every file and directory path the app uses from a root chosen on each call, and creates
 * directories on demand. Directory getters go through dir(), which appends a name to the root and
 * makes that directory. Conf file getters go through confFile(), so asking for a file path also
 * creates the conf directory. The root needs the context held by ContextHolder, which must be set
 * before any path is asked for. The legacy path is the exception: it sits on shared external
 * storage and is never created here.
 */
package com.telnelia.wzzyy.common;

import android.content.Context;
import android.os.Environment;

import app.base.util.ContextHolder;
import app.util.Md5Util;

import java.io.File;

/**
 * Where the app keeps its files. Everything lives under one root, the app's external files
 * directory, or its internal files directory when no external storage is mounted. Directory paths
 * end with '/', and each directory is created the first time its path is asked for.
 */
public class StoragePaths {

    /**
     * The public directory older versions wrote to.
     */
    private static final String LEGACY_DIR = "wzzyy";

    /**
     * Checks and creates on every call, so a directory removed in the meantime is made again. The
     * trailing separator lets callers append a file name directly.
     */
    private static String dir(String name) {
        File dir = new File(getRootDir() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static String confFile(String fileName) {
        return confDirPath() + fileName;
    }

    public static String getRootDir() {
        Context context = ContextHolder.getInstance().getContext();
        // getExternalFilesDir gives null when external storage is unavailable, and the root then
        // moves to internal storage, so the same getter can return different paths over time.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + File.separator;
    }

    public static String getRootPath() {
        return getRootDir();
    }

    /**
     * Only needed for the root itself, since every dir() call creates its own folder together with
     * any missing parents.
     */
    public static void createRootDir() {
        File root = new File(getRootDir());
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * Lies outside the app's own directories and is not created here, so callers must check that
     * it exists.
     */
    public static String legacyDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + LEGACY_DIR + File.separator;
    }

    /**
     * Synthesised voice data, its databases and mix files.
     */
    public static String voiceDataDirPath() {
        return dir("tts_data");
    }

    public static String getMixDir() {
        return voiceDataDirPath();
    }

    /**
     * The cached copy of a voice file downloaded from url, named by the MD5 of the url.
     */
    public static String voiceDataFilePath(String url) {
        // Hashing the url gives a fixed-length name with no path characters, and the same url
        // always maps to the same file.
        return voiceDataDirPath() + Md5Util.md5(url);
    }

    /**
     * Background music, downloaded or copied in.
     */
    public static String musicDirPath() {
        return dir("music");
    }

    public static String getMusicDir() {
        return musicDirPath();
    }

    /**
     * The trimmed background music a user cut from a longer track.
     */
    public static String tmpMp3Path() {
        // One fixed name, so only one trimmed track can exist at this path at a time.
        return musicDirPath() + "custom.mp3";
    }

    public static String getCustomMusicPath() {
        return tmpMp3Path();
    }

    /**
     * Configuration and catalogue data cached from the server.
     */
    public static String confDirPath() {
        return dir("conf");
    }

    public static String logDirPath() {
        return dir("log");
    }

    public static String tmpDirPath() {
        return dir("tmp");
    }

    /**
     * Saved works.
     */
    public static String worksDirPath() {
        return dir("works");
    }

    public static String imgDirPath() {
        return dir("img");
    }

    public static String signDirPath() {
        return dir("sign");
    }

    /**
     * Lyrics of the sample works.
     */
    public static String samplesDirPath() {
        return dir("samples");
    }

    public static String anchorsFilePath() {
        return confFile("anchors.data");
    }

    public static String typeFilePath() {
        return confFile("type.data");
    }

    public static String realAnchorsFilePath() {
        return confFile("real_anchors.data");
    }

    public static String realTypeFilePath() {
        return confFile("real_type.data");
    }

    public static String recordSamplesFilePath() {
        return confFile("record_samples.data");
    }

    public static String recordSamplesTypeFilePath() {
        return confFile("record_samples_type.data");
    }

    public static String textSamplesFilePath() {
        return confFile("text_samples.data");
    }

    public static String textSamplesTypePath() {
        return confFile("text_samples_type.data");
    }

    public static String bannerFilePath() {
        return confFile("banner.data");
    }

    public static String couponFilePath() {
        return confFile("coupon.data");
    }

    public static String chargeFilePath() {
        return confFile("charge.data");
    }

    public static String consumeCacheFilePath() {
        return confFile("consume.data");
    }

    /**
     * Configuration the server sent last, kept by ConfigManager.
     */
    public static String configFilePath() {
        return confFile("graycontrol.data");
    }
}
