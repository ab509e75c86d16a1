/*
 * Stores works as SQLite rows in a database file in the voice data directory, reached through one
 * shared instance. Each write turns the whole bean into JSON and stores it next to copies of its
 * work id, user id and category. Reads query on those columns, newest row first, and rebuild beans
 * from the JSON, taking the index from the row number. Every method that touches the database is
 * synchronized on the instance, so calls from different threads run one at a time.
 */
package com.telnelia.wzzyy.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.common.StoragePaths;

import java.util.ArrayList;

/**
 * The user's works (AudioBean) in SQLite. Each row keeps the columns that are searched on and
 * the whole bean as JSON, so every field of a work comes back as it was saved. The row number is
 * the bean's index; the server id is its workId.
 */
public class WorkDao {

    static final String TABLE = "works";

    private static WorkDao instance;

    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    WorkDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Keeps the application context rather than the caller's, so the shared helper does not hold
     * on to an activity.
     */
    public static synchronized WorkDao getInstance(Context context) {
        if (instance == null) {
            instance = new WorkDao(new DbHelper(context.getApplicationContext(),
                    StoragePaths.voiceDataDirPath() + "works.db"));
        }
        return instance;
    }

    public static WorkDao getWorkDao(Context context) {
        return getInstance(context);
    }

    /** Adds the work as a new row and gives the bean its index. */
    public synchronized void insert(AudioBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long row = db.insert(TABLE, null, toValues(bean));
        if (row > 0) {
            bean.index = (int) row;
            ContentValues cv = new ContentValues();
            cv.put("data", gson.toJson(bean));
            db.update(TABLE, cv, "idx = ?", new String[]{String.valueOf(row)});
        }
    }

    /** Writes the work over its row. */
    public synchronized void update(AudioBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(TABLE, toValues(bean), "idx = ?", new String[]{String.valueOf(bean.index)});
    }

    /** Updates a work that has a row, inserts one that has none. */
    public synchronized void save(AudioBean bean) {
        if (bean.index > 0 && findRow("idx = ?", String.valueOf(bean.index)) != null) {
            update(bean);
        } else {
            insert(bean);
        }
    }

    public synchronized void delete(AudioBean bean) {
        helper.getWritableDatabase().delete(TABLE, "idx = ?", new String[]{String.valueOf(bean.index)});
    }

    /** The works of one user, newest first. */
    public ArrayList<AudioBean> getAll(String userId) {
        return list("user_id = ?", userId == null ? "" : userId);
    }

    public ArrayList<AudioBean> query(String userId) {
        return getAll(userId);
    }

    public ArrayList<AudioBean> queryWorks(String userId) {
        return getAll(userId);
    }

    /** Works made without a signed-in user, newest first. */
    public ArrayList<AudioBean> queryLocal() {
        return list("user_id = ?", "");
    }

    /** The work with this server id, or null. */
    public AudioBean getById(String workId) {
        // Trimmed because work_id holds the decimal text of workId, so " 42 " finds the row saved
        // with workId 42.
        return findRow("work_id = ?", workId == null ? "" : workId.trim());
    }

    public AudioBean findById(String workId) {
        return getById(workId);
    }

    public AudioBean findByCloudId(String cloudId) {
        return getById(cloudId);
    }

    /** The text of the work at this index, or "" when there is none. */
    public String getText(int index) {
        AudioBean bean = findRow("idx = ?", String.valueOf(index));
        return bean == null || bean.text == null ? "" : bean.text;
    }

    /** The text of the newest work of this category, to put back in the input box; "" if none. */
    public String toCacheKey(String category) {
        ArrayList<AudioBean> works = list("category = ?", category == null ? "" : category);
        if (works.isEmpty() || works.get(0).text == null) {
            return "";
        }
        return works.get(0).text;
    }

    private ContentValues toValues(AudioBean bean) {
        ContentValues cv = new ContentValues();
        // A workId of 0 is written as an empty column, and any other value as its decimal text.
        cv.put("work_id", bean.workId == 0 ? "" : String.valueOf(bean.workId));
        cv.put("user_id", bean.userId == null ? "" : bean.userId);
        cv.put("category", bean.category == null ? "" : bean.category);
        cv.put("data", gson.toJson(bean));
        return cv;
    }

    private AudioBean findRow(String where, String arg) {
        ArrayList<AudioBean> found = list(where, arg);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Only idx and data are read. The idx column replaces whatever index the JSON holds, so a bean
     * read back carries its real row number. Rows whose JSON parses to null are skipped, and the
     * cursor is closed even if parsing throws.
     */
    private synchronized ArrayList<AudioBean> list(String where, String arg) {
        ArrayList<AudioBean> works = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"idx", "data"},
                where, new String[]{arg}, null, null, "idx DESC");
        try {
            while (cursor.moveToNext()) {
                AudioBean bean = gson.fromJson(cursor.getString(1), AudioBean.class);
                if (bean != null) {
                    bean.index = cursor.getInt(0);
                    works.add(bean);
                }
            }
        } finally {
            cursor.close();
        }
        return works;
    }

    /** Opens the works database; the name may be a full path. */
    static class DbHelper extends SQLiteOpenHelper {

        /**
         * Version 1, with the file in the voice data directory instead of the app's databases
         * folder.
         */
        DbHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (idx INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "work_id TEXT, user_id TEXT, category TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
