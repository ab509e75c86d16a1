/*
 * Gives static lists of audio from two sources: media store queries and folder listings.
 * scanLocalMusic and loadMp3Infos both read the media store newest first and skip rows whose file
 * is gone. loadMusicList reuses scanFolder on the works folder. scanFolder reads each file's
 * duration itself through readDuration, which turns any failure into 0.
 */
package com.telnelia.wzzyy.f.format;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.telnelia.wzzyy.SoundCloneManager.AudioUtils.TimeUtils;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Finds audio on the device: the music the media store knows of, and the audio files of a folder
 * such as the app's works folder.
 */
public class MusicScanner {

    /** Extensions taken for audio, lower case. */
    static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "m4a", "aac", "flac", "ogg", "amr");

    /** Music in the media store, newest first. */
    public static List<LocalMusic> scanLocalMusic(Context context) {
        List<LocalMusic> list = new ArrayList<>();
        // The projection's order fixes the column indexes read below: 0 title, 1 artist, 2 data
        // path, 3 duration, 4 size. The selection keeps rows whose IS_MUSIC is not "0".
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // A null cursor means the query could not run and gives an empty list rather than an
        // error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                // Rows can outlive their files, so a row with no path or a deleted file is
                // skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                LocalMusic music = new LocalMusic();
                music.title = cursor.getString(0);
                music.artist = cursor.getString(1);
                music.path = path;
                music.displayPath = path;
                music.duration = cursor.getInt(3);
                music.size = cursor.getLong(4);
                list.add(music);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    /** The audio files the app has made, in its works folder. */
    public static List<LocalMusic> loadMusicList(Context context) {
        return scanFolder(new File(StoragePaths.worksDirPath()));
    }

    /**
     * The audio files directly in a folder, by name; the title is the file name without its
     * extension. A missing folder gives an empty list.
     */
    public static List<LocalMusic> scanFolder(File dir) {
        List<LocalMusic> list = new ArrayList<>();
        // listFiles gives null when dir is missing, is not a folder or cannot be read, and each of
        // these gives an empty list.
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        // Sorting uses String.compareTo, which is case-sensitive, so "B.mp3" comes before "a.mp3".
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            // The extension is lowered with Locale.US so "SONG.MP3" matches "mp3" whatever the
            // device language is.
            String ext = FileUtils.getExtension(file.getName()).toLowerCase(Locale.US);
            // Folders and files with other extensions are skipped, and subfolders are never
            // entered.
            if (!file.isFile() || !AUDIO_EXTENSIONS.contains(ext)) {
                continue;
            }
            LocalMusic music = new LocalMusic();
            music.title = FileUtils.getBaseName(file.getPath());
            music.path = file.getPath();
            music.displayPath = file.getPath();
            music.size = file.length();
            // Opens every file to read its length, so scanning a large folder costs one metadata
            // read per track.
            music.duration = readDuration(file.getPath());
            list.add(music);
        }
        return list;
    }

    /** Audio files in the media store as Mp3Info, newest first. */
    public static List<Mp3Info> loadMp3Infos(Context context) {
        List<Mp3Info> list = new ArrayList<>();
        // There is no selection here, so unlike scanLocalMusic this takes every audio row,
        // including ones not flagged as music.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Only columns 0 (path) and 1 (duration) exist in this projection.
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                Mp3Info info = new Mp3Info();
                // Title and file name are both the full file name, extension included.
                info.setTitle(file.getName());
                info.setUrl(file.getPath());
                info.setFileName(file.getName());
                info.setCreateTime(FileUtils.getCreateTime(file.getPath()));
                info.setDuration(cursor.getLong(1));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Milliseconds as "mm:ss" ("h:mm:ss" from one hour on). */
    public static String formatDuration(int millis) {
        return TimeUtils.formatDuration(millis);
    }

    /**
     * Returns the duration in milliseconds, or 0 when the file has no duration tag, the tag is not
     * a number or the file cannot be opened.
     */
    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            // release sits in its own try, so a failure while releasing cannot replace the value
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
