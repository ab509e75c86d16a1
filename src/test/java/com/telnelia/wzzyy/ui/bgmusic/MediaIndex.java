/*
 * Answers content queries by listing the public Music folder on every call, sorted by path, and
 * turning each audio file into one row in the column order the caller asks for. Nothing is kept
 * between calls: onCreate does no work, and insert, delete, update and getType do nothing.
 * Selection, its arguments and the sort order are ignored, so every query sees every audio file in
 * the folder.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

/**
 * Test stand-in for the system's media store, which Robolectric lacks: as the media scanner does
 * on a device, it indexes the audio files of the public Music folder and answers the audio
 * queries with their title (file name without extension), path, size and time added.
 */
public class MediaIndex extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's projection becomes the cursor's columns and sets the length of every row,
        // so a query must name its columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        // listFiles returns null when the folder is missing or cannot be read; an empty cursor is
        // returned in that case.
        if (files == null) {
            return cursor;
        }
        // Sorting gives the same order on every run, for example 海边.wav before 雨夜.wav.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The extension is lowercased, so TRACK.MP3 counts as mp3. A name with no dot gets an
            // empty extension, which the check below skips.
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            // Folders and non-audio files such as .txt are skipped. Because of this, dot is never
            // negative when the title is cut below.
            if (!file.isFile() || !Arrays.asList("mp3", "wav", "m4a", "aac", "flac", "ogg").contains(ext)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Audio.Media.TITLE:
                        // Only the last extension is dropped: a.b.wav gets the title a.b.
                        row[i] = name.substring(0, dot);
                        break;
                    case MediaStore.Audio.Media.ARTIST:
                        row[i] = "<unknown>";
                        break;
                    case MediaStore.Audio.Media.DATA:
                        row[i] = file.getPath();
                        break;
                    case MediaStore.Audio.Media.SIZE:
                        row[i] = file.length();
                        break;
                    case MediaStore.Audio.Media.DATE_ADDED:
                        // The file time in milliseconds is divided by 1000 to give seconds:
                        // 1700000000123 becomes 1700000000.
                        row[i] = file.lastModified() / 1000;
                        break;
                    default:
                        // Any other requested column gets 0, so no column of a row is left null.
                        row[i] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored on insert; the rows only ever reflect the files on disk.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
