/*
 * Opens the real.db file in the voice data directory and creates its one RealData table when the
 * file is first opened. RealDao reaches it through the single instance that getInstance returns.
 */
package com.telnelia.wzzyy.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.telnelia.wzzyy.common.StoragePaths;

public class RealDbHelper extends SQLiteOpenHelper {

    private static RealDbHelper instance;

    public static synchronized RealDbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new RealDbHelper(ctx);
        }
        return instance;
    }

    public RealDbHelper(@Nullable Context context) {
        // The directory path and the file name are joined with no separator added. The version is
        // fixed at 1 and onUpgrade is empty, so schema changes would not reach files that already
        // exist.
        super(context, StoragePaths.voiceDataDirPath() + "real.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createRealDataTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createRealDataTable(SQLiteDatabase db) {
        String sqlCreateMusic = "CREATE TABLE IF NOT EXISTS RealData (ID INTEGER PRIMARY KEY AUTOINCREMENT,realId TEXT,title TEXT,mp3worksName TEXT,shareUrl TEXT)";
        db.execSQL(sqlCreateMusic);
    }
}
