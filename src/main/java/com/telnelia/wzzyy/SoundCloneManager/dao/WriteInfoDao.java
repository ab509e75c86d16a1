/*
 * Stores saved writing results in one SQLite table in write.db, under the voice data folder. A
 * lazily made singleton owns the SQLiteOpenHelper. insert writes the new row id back into the
 * entry, delete removes rows by that id, and queryByType maps rows back to WriteInfo objects.
 * Every public method is synchronized on the one instance, so calls from different threads run one
 * at a time.
 */
package com.telnelia.wzzyy.SoundCloneManager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;
import com.telnelia.wzzyy.common.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI writing results the user saved (WriteInfo), in SQLite. A row's ID is the entry's ID.
 */
public class WriteInfoDao {

    /**
     * The table name shared by the DAO's queries and by DbHelper's CREATE statement.
     */
    static final String TABLE = "WriteInfo";

    private static WriteInfoDao instance;

    private final SQLiteOpenHelper helper;

    /**
     * This constructor is package-private; outside the package, getInstance is the only way in,
     * and it always builds a DbHelper.
     */
    WriteInfoDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized WriteInfoDao getInstance() {
        if (instance == null) {
            // The database name is the voice data folder path plus "write.db", passed to DbHelper
            // as a full path. The application's context is used, so callers need not supply one.
            instance = new WriteInfoDao(new DbHelper(MyApplication.getContext(),
                    StoragePaths.voiceDataDirPath() + "write.db"));
        }
        return instance;
    }

    /** Adds the entry and gives it its ID. */
    public synchronized void insert(WriteInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("question_title", info.question_title);
        cv.put("question", info.question);
        cv.put("answer", info.answer);
        cv.put("title", info.title);
        cv.put("type", info.type);
        cv.put("size", info.size);
        cv.put("time", info.time);
        // insert returns the new row id, or -1 on failure; on failure info.ID keeps its earlier
        // value.
        long row = helper.getWritableDatabase().insert(TABLE, null, cv);
        if (row > 0) {
            info.ID = (int) row;
        }
    }

    public synchronized void delete(WriteInfo info) {
        // Rows are matched by ID only; an ID that no row has deletes nothing.
        helper.getWritableDatabase().delete(TABLE, "ID = ?", new String[]{String.valueOf(info.ID)});
    }

    /** The entries of one writing type, newest first. */
    public synchronized List<WriteInfo> queryByType(String type) {
        List<WriteInfo> list = new ArrayList<>();
        // type is bound as text, and SQLite compares it with the INTEGER column through type
        // affinity, so "2" matches rows stored as 2. Because AUTOINCREMENT ids only grow, ID DESC
        // gives newest first.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "type = ?",
                new String[]{type}, null, null, "ID DESC");
        try {
            while (cursor.moveToNext()) {
                WriteInfo info = new WriteInfo();
                // getColumnIndexOrThrow throws when a column is missing instead of reading from a
                // wrong index.
                info.ID = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
                info.question_title = cursor.getString(cursor.getColumnIndexOrThrow("question_title"));
                info.question = cursor.getString(cursor.getColumnIndexOrThrow("question"));
                info.answer = cursor.getString(cursor.getColumnIndexOrThrow("answer"));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                info.size = cursor.getInt(cursor.getColumnIndexOrThrow("size"));
                info.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                list.add(info);
            }
        } finally {
            // The cursor is closed even when mapping a row throws.
            cursor.close();
        }
        return list;
    }

    /** Opens the writing database; the name may be a full path. */
    static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context, String name) {
            // Version 1 with an empty onUpgrade: onUpgrade runs only if this number is raised, and
            // even then it changes nothing.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS makes creation a no-op on a file that already has the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "question_title TEXT, question TEXT, answer TEXT, title TEXT, type INTEGER,"
                    + " size INTEGER, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
