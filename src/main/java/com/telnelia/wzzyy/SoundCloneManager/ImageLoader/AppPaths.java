/*
 * Builds the app's file and directory paths from the locations StoragePaths supplies: the storage
 * root, music, temporary, works, picture and voice-data directories. Many getters are aliases that
 * return the same place, so different screens share one directory. subDir creates a folder the
 * first time it is asked for and then appends the separator.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import com.telnelia.wzzyy.common.StoragePaths;

import java.io.File;

/**
 * Named paths under the app's storage root, built on {@link StoragePaths}. Every directory path
 * ends with a separator, so callers append file names directly.
 */
public class AppPaths {

    /** The storage root, where finished works keep their raw and mix files. */
    public static String getRootDir() {
        return StoragePaths.getRootDir();
    }

    /**
     * Alias of getRootDir; the root, base and photo paths all resolve to the same directory.
     */
    public static String getRootPath() {
        return getRootDir();
    }

    public static String getBaseDir() {
        return getRootDir();
    }

    /** Where the camera picture ("Camera.jpg") is written. */
    public static String getPhotoDir() {
        return getRootDir();
    }

    /** The cropped picture that text recognition reads. */
    public static String getCropPath() {
        return getRootDir() + "crop.jpg";
    }

    public static String getMusicDir() {
        return StoragePaths.getMusicDir();
    }

    /** The temporary directory: synthesis segments, recorded segments and lyric caches. */
    public static String getCacheDir() {
        return StoragePaths.tmpDirPath();
    }

    public static String getLrcCacheDir() {
        return getCacheDir();
    }

    /** Directory of the numbered segment files (".0.mp3", "0.pcm", ...). */
    public static String getAudioDir() {
        // Goes through subDir, so the folder is created again on the next call if it was removed.
        return subDir(getRootDir() + "audio");
    }

    public static String getSegmentDir() {
        return getAudioDir();
    }

    public static String getMp3Dir() {
        return getAudioDir();
    }

    public static String getVoicePrefix() {
        return getAudioDir();
    }

    public static String getWorkDir() {
        return getAudioDir();
    }

    public static String getAudioFilePrefix() {
        return getAudioDir();
    }

    /** The synthesised content audio of the current work. */
    public static String getTempAudioPath() {
        // The name is fixed, so each new synthesis writes over the previous content file.
        return getMusicDir() + "content.mp3";
    }

    /** Local copy of a work's audio, named after the last segment of its URL. */
    public static String getAudioFilePath(String url) {
        // Example: a URL ending in "/works/a1.mp3?sign=x" gives "a1.mp3?sign=x", and the query cut
        // below leaves "a1.mp3". A null URL gives no file name, so the result is the works
        // directory itself.
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return getCachePath() + name;
    }

    /** Kept files made from cloud works and tool results. */
    public static String getCachePath() {
        return StoragePaths.worksDirPath();
    }

    public static String getOutputDir() {
        return getCachePath();
    }

    /** Where compressed pictures go. */
    public static String getCacheDirectory() {
        return StoragePaths.imgDirPath();
    }

    public static String getSaveDir() {
        return StoragePaths.imgDirPath();
    }

    /** A fresh directory for one compression run. */
    public static String newCompressTag() {
        // The millisecond timestamp gives each run its own folder, and subDir creates it before
        // the path is returned.
        return subDir(StoragePaths.imgDirPath() + "compress_" + System.currentTimeMillis());
    }

    /** The temporary picture a share screen writes and removes again. */
    public static String getTempPath() {
        return getCacheDir() + "share_temp.jpg";
    }

    public static String getLyricDir() {
        return StoragePaths.voiceDataDirPath();
    }

    public static String getVideoDir() {
        return subDir(getRootDir() + "video");
    }

    /** Working directory of the picture tools, removed whole when such a screen closes. */
    public static String getDir() {
        return subDir(getRootDir() + "face");
    }

    /**
     * mkdirs also creates missing parent folders. Its result is not checked, so the path with
     * separator comes back either way.
     */
    private static String subDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + File.separator;
    }
}
