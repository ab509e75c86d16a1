/*
 * Opens one SQLite file that holds two tables of identical layout, MusicData and ChoiceMusic, and
 * creates both tables when the file is first opened. MusicDao does all reads and writes through
 * the single instance that getInstance returns.
 */
package com.telnelia.wzzyy.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.telnelia.wzzyy.common.StoragePaths;

public class MusicDbHelper extends SQLiteOpenHelper {

    private static MusicDbHelper instance;

    public static synchronized MusicDbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new MusicDbHelper(ctx);
        }
        return instance;
    }

    public MusicDbHelper(@Nullable Context context) {
        // The file name is the voice data directory path with music.db appended directly, so that
        // path must end in a separator. The version stays at 1 and onUpgrade does nothing, so
        // raising the version would not change the tables.
        super(context, StoragePaths.voiceDataDirPath() + "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMusicDataTable(db);
        createChoiceMusicTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createMusicDataTable(SQLiteDatabase db) {
        // AUTOINCREMENT keeps IDs from being reused after deletes. size is declared LONG, which
        // SQLite gives NUMERIC affinity, so whole numbers are still stored as integers.
        String sqlCreateMusic = "CREATE TABLE IF NOT EXISTS MusicData (ID INTEGER PRIMARY KEY AUTOINCREMENT,singer TEXT,name TEXT,path TEXT,pathUrl TEXT,duration INTEGER,size LONG)";
        db.execSQL(sqlCreateMusic);
    }

    private void createChoiceMusicTable(SQLiteDatabase db) {
        String sqlCreateMusic = "CREATE TABLE IF NOT EXISTS ChoiceMusic (ID INTEGER PRIMARY KEY AUTOINCREMENT,singer TEXT,name TEXT,path TEXT,pathUrl TEXT,duration INTEGER,size LONG)";
        db.execSQL(sqlCreateMusic);
    }
}
