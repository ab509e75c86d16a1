/*
 * Reads and writes rows of the MusicData and ChoiceMusic tables that MusicDbHelper creates,
 * turning each row into a LocalMusic and back. Every method takes the table name and splices it
 * into the SQL text, so the name must be one of those two tables. Each call opens the database
 * through the shared helper, runs one statement and closes the database in finally. Any exception
 * is swallowed, so a failed write leaves no sign and a failed read gives an empty list or false. A
 * row's ID travels in LocalMusic.state: queries fill it, and deleteMusic and updateMusic use it to
 * find the row.
 */
package com.telnelia.wzzyy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnelia.wzzyy.f.format.LocalMusic;

import java.util.ArrayList;
import java.util.List;

public class MusicDao {


    /**
     * Comes from MusicDbHelper.getInstance, so every MusicDao opens the same database file,
     * including one built with the public constructor.
     */
    MusicDbHelper helper;
    private static MusicDao instance;


    /**
     * Creates one instance lazily, on the first call. The method is synchronized so that two
     * concurrent first calls do not build two instances. The Context given on later calls is
     * ignored.
     */
    public static synchronized MusicDao getInstance(Context ctx) {
        if (instance == null) {
            instance = new MusicDao(ctx);
        }
        return instance;
    }


    public MusicDao(Context ctx) {
        helper = MusicDbHelper.getInstance(ctx);
    }

    /**
     * ID is not put, so SQLite's AUTOINCREMENT assigns it. The new ID is not returned and
     * entity.state is left as it was, so the row has to be read back through a query before it can
     * be deleted or updated.
     */
    public void insertMusic(LocalMusic entity, String tableName) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("singer", entity.artist);
            cv.put("path", entity.path);
            cv.put("pathUrl", entity.displayPath);
            cv.put("name", entity.title);
            cv.put("duration", entity.duration);
            cv.put("size", entity.size);
            db.insert(tableName, null, cv);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes every row but keeps the table. With AUTOINCREMENT, later inserts continue after the
     * highest ID ever used; they do not restart at 1.
     */
    public void clearTable(String tableName){
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            String sql = "delete from " + tableName;
            db.execSQL(sql);
        }catch (Exception e){
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void deleteMusic(LocalMusic entity, String tableName){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // state must hold the row ID read by queryAllMusic or searchByName. With any other
            // value the delete removes whatever row has that number, or none.
            String where = "ID=" + entity.state;
            db.delete(tableName, where, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public List<LocalMusic> queryAllMusic(String tableName){
        List<LocalMusic> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Descending ID puts the most recently inserted rows first, because AUTOINCREMENT IDs
            // only grow.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                LocalMusic entity = new LocalMusic();
                entity.state = cursor.getInt(cursor.getColumnIndex("ID"));
                entity.artist = cursor.getString(cursor.getColumnIndex("singer"));
                entity.title = cursor.getString(cursor.getColumnIndex("name"));
                entity.path = cursor.getString(cursor.getColumnIndex("path"));
                entity.displayPath = cursor.getString(cursor.getColumnIndex("pathUrl"));
                entity.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                entity.size = cursor.getLong(cursor.getColumnIndex("size"));
                list.add(entity);
            }
        } catch (Exception e) {
        } finally {
            // This try is nested because db is null when the database never opened. db.close()
            // then throws, this catch absorbs it, and the list collected so far is still returned.
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    public boolean existsByName(String name, String tableName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The name is bound as a parameter and compared exactly; only the table name is spliced
        // into the SQL.
        String sql = "SELECT * FROM " + tableName + " where name=?";
        boolean flag = false;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{name});
            // Becomes true as soon as one row matches; duplicate rows are not counted.
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
            }
        }
        return flag;
    }

    public List<LocalMusic> searchByName(String tableName, String name){
        List<LocalMusic> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "SELECT * FROM " + tableName + " where name like ?";
        try {
            db = helper.getReadableDatabase();
            // Wraps the text in % for a substring match. For example, "love" matches "Lovely Day",
            // since SQLite's LIKE ignores ASCII case by default. An empty name gives "%%", which
            // matches every row whose name is not null, and a null name turns into "%null%".
            cursor= db.rawQuery(sql, new String[]{"%" + name + "%"});
            while(cursor != null && cursor.moveToNext()) {
                LocalMusic entity = new LocalMusic();
                entity.state = cursor.getInt(cursor.getColumnIndex("ID"));
                entity.artist = cursor.getString(cursor.getColumnIndex("singer"));
                entity.title = cursor.getString(cursor.getColumnIndex("name"));
                entity.path = cursor.getString(cursor.getColumnIndex("path"));
                entity.displayPath = cursor.getString(cursor.getColumnIndex("pathUrl"));
                entity.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                entity.size = cursor.getLong(cursor.getColumnIndex("size"));
                list.add(entity);
            }
        } catch (Exception e) {
        } finally{
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    public void updateMusic(LocalMusic entity, String tableName){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // ID is written back with its own value and every other column is overwritten from the
            // entity, so the entity must carry the full row, not only the changed fields.
            values.put("ID", entity.state);
            values.put("singer", entity.artist);
            values.put("name", entity.title);
            values.put("path", entity.path);
            values.put("pathUrl", entity.displayPath);
            values.put("duration", entity.duration);
            values.put("size", entity.size);
            String where = "ID=" + entity.state;
            db.update(tableName, values, where, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
