/*
 * Stores RealInfo records in the RealData table of the database that RealDbHelper opens, with one
 * open, statement and close per method and exceptions swallowed. A RealInfo carries two keys. ID
 * is the integer row key SQLite assigns, used by deleteReal and updateReal. id is a string, stored
 * as realId and looked up by queryByRealId. queryAllReal returns rows newest first, and a failed
 * read gives an empty list or an unfilled object instead of an error.
 */
package com.telnelia.wzzyy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;

import java.util.ArrayList;
import java.util.List;

public class RealDao {

    private static RealDao instance;

    RealDbHelper helper;

    public static synchronized RealDao getInstance(Context ctx) {
        if (instance == null) {
            instance = new RealDao(ctx);
        }
        return instance;
    }

    public RealDao(Context ctx) {
        helper = RealDbHelper.getInstance(ctx);
    }

    /**
     * ID is not put, so SQLite assigns the next AUTOINCREMENT value. Nothing prevents two rows
     * from sharing the same realId.
     */
    public void insertReal(RealInfo entity) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("realId", entity.id);
            cv.put("shareUrl", entity.shareUrl);
            cv.put("title", entity.title);
            cv.put("mp3worksName", entity.mp3worksName);
            db.insert("RealData", null, cv);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void deleteReal(RealInfo entity) {

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Matches on the integer row key, not on realId, so entity.ID must come from one of
            // the queries.
            String where = "ID=" + entity.ID;
            db.delete("RealData", where, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public List<RealInfo> queryAllReal() {
        List<RealInfo> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Descending ID lists the most recently inserted rows first.
            cursor = db.rawQuery("SELECT * FROM RealData order by ID DESC" , null);
            while (cursor != null && cursor.moveToNext()) {
                RealInfo entity = new RealInfo();
                entity.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                entity.id = cursor.getString(cursor.getColumnIndex("realId"));
                entity.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
                entity.title = cursor.getString(cursor.getColumnIndex("title"));
                entity.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
                list.add(entity);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                // If the database never opened, db is null here, and this catch absorbs the
                // exception from close.
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    public RealInfo queryByRealId(String realId) {
        // Created before the query and returned unchanged when nothing matches, so the result is
        // never null. Callers tell a miss from a hit by checking fields that are set only when a
        // row is found.
        RealInfo entity = new RealInfo();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM RealData where realId=?";
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{realId});
            // If several rows share the realId, only the first matching row is read.
            if (cursor.moveToFirst()) {
                entity.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                entity.id = cursor.getString(cursor.getColumnIndex("realId"));
                entity.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
                entity.title = cursor.getString(cursor.getColumnIndex("title"));
                entity.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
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
        return entity;
    }

    public void updateReal(RealInfo entity) {

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Every column, realId included, is overwritten from the entity, so the entity must
            // hold the full record.
            values.put("ID", entity.ID);
            values.put("shareUrl", entity.shareUrl);
            values.put("realId", entity.id);
            values.put("title", entity.title);
            values.put("mp3worksName", entity.mp3worksName);
            String where = "ID=" + entity.ID;
            db.update("RealData", values, where, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
