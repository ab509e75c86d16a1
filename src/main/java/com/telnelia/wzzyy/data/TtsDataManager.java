/*
 * Stores text-to-speech works in a SQLite table named TTSData in the voice data directory, next to
 * a download_info table, through one shared helper. insert adds a row, and then updateFields fills
 * the remaining columns. Each of those statements finds the row by its time column, which holds
 * MusicInfo.title, while delete and queryText address rows by ID. fillEntry reads back the same
 * column-to-field pairing that insert and updateFields write, so a renamed column must change in
 * all three. Every write goes through execute, which opens and closes the database for each
 * statement.
 */
package com.telnelia.wzzyy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnelia.wzzyy.common.FileUtils;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.common.StoragePaths;

import java.util.ArrayList;

public class TtsDataManager extends SQLiteOpenHelper {

  private static final String logTag = "TTSDataManager";
  private static TtsDataManager instance;
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so each new column
   * also needs an ALTER step there.
   */
  private static final int DB_VERSION = 5;
  private static final String DB_NAME = "TextToSpeech1.0.db";

  public TtsDataManager(Context context) {
    super(context, getDbPath(), null, DB_VERSION);
  }

  private void createTtsTable(SQLiteDatabase db) {
    // A fresh database gets every column here at once, while onUpgrade adds mp3worksName, isVip,
    // isCash and orderId to older files, so both places must list the same columns.
    String sql = "CREATE TABLE IF NOT EXISTS TTSData (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
        "type INTEGER," +
        "text TEXT," +
        "textLength INTEGER," +
        "title TEXT," +
        "desc TEXT," +
        "rawPcmFileName TEXT," +
        "mixPcmFileName TEXT," +
        "lrcFileName TEXT," +
        "voiceName TEXT," +
        "bgMusicName TEXT," +
        "time TEXT," +
        "duration REAL," +
        "ossMp3Url TEXT," +
        "ossLrcUrl TEXT," +
        "shareUrl TEXT," +
        "mp3Purchased INTEGER," + // db不支持bool，bool用INTEGER
        "lrcPurchased INTEGER," +
        "isVip INTEGER," +  // 0表示非VIP
        "mp3worksName TEXT," +
        "isCash INTEGER," +
        "orderId TEXT)";
    db.execSQL(sql);
  }

  private void createDownloadTable(SQLiteDatabase db) {
    // IF NOT EXISTS lets both onCreate and every onUpgrade call this without failing when the
    // table is already there.
    String query = "CREATE TABLE IF NOT EXISTS download_info("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, start_pos INTEGER, "
        + "end_pos INTEGER, compelete_size INTEGER, url TEXT);";
    db.execSQL(query);
  }

  private static String getDbPath() {
    String pathName = StoragePaths.voiceDataDirPath() + DB_NAME;
    Logger.d(logTag, "getDbPathName: " + pathName);
    return pathName;
  }

  private void fillEntry(MusicInfo info, Cursor cursor) {
    // Columns are looked up by name, so the cursor must include every TTSData column; the flag
    // fields read any nonzero integer as true.
    info.musicId = cursor.getInt(cursor.getColumnIndex("ID"));
    info.durationMs = cursor.getDouble(cursor.getColumnIndex("duration"));
    info.downloadState = cursor.getInt(cursor.getColumnIndex("type"));
    info.artist = cursor.getString(cursor.getColumnIndex("text"));
    info.fileSize = cursor.getInt(cursor.getColumnIndex("textLength"));
    info.lyricName = cursor.getString(cursor.getColumnIndex("title"));
    info.albumName = cursor.getString(cursor.getColumnIndex("desc"));
    info.genre = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
    info.coverUrl = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
    info.localPath = cursor.getString(cursor.getColumnIndex("lrcFileName"));
    info.remotePath = cursor.getString(cursor.getColumnIndex("voiceName"));
    info.shareUrl = cursor.getString(cursor.getColumnIndex("bgMusicName"));
    info.title = cursor.getString(cursor.getColumnIndex("time"));
    info.language = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
    info.description = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
    info.keyword = cursor.getString(cursor.getColumnIndex("shareUrl"));
    info.favorite = cursor.getInt(cursor.getColumnIndex("mp3Purchased")) != 0;
    info.lrcPurchased = cursor.getInt(cursor.getColumnIndex("lrcPurchased")) != 0;
    info.hidden = cursor.getInt(cursor.getColumnIndex("isVip")) != 0;
    info.fileName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
    info.downloaded = cursor.getInt(cursor.getColumnIndex("isCash")) != 0;
    info.tag = cursor.getString(cursor.getColumnIndex("orderId"));
  }

  /**
   * Lazily creates one shared helper; synchronized keeps concurrent first calls from building two.
   */
  synchronized public static TtsDataManager getInstance(Context context) {
    if (instance == null) {
      instance = new TtsDataManager(context);
    }
    return instance;
  }

  public void insert(MusicInfo info) {
    // A positive ID is reset to 0; the insert below never writes the ID column, so AUTOINCREMENT
    // assigns it.
    if (info.musicId > 0) {
      info.musicId = 0;
    }

    if (StringUtils.isEmpty(info.tag)) {
      info.tag = "0";
    }

    // Quote characters are stripped before storage, so queryText later returns the text without
    // them; artist must not be null, since replace would throw before anything is written.
    String text = info.artist;
    text = text.replace("\"", "");
    text = text.replace("\'", "");

    // Only these twelve columns go into the insert; the rest are set afterwards by updates matched
    // on time, so every row sharing that time value receives them.
    String sql = "insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName'," +
            "'voiceName','time', 'mp3Purchased','lrcPurchased','isVip','isCash','orderId') VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    execute(sql, new Object[]{info.downloadState, info.durationMs, text, info.fileSize, info.genre,
        info.remotePath, info.title, info.favorite ? 1:0, info.lrcPurchased?1:0, info.hidden?1:0, info.downloaded?1:0, info.tag}); // 添加文字转语音信息到数据库，时间作为唯一标识区分作品，文字和声音作为辅助信息

    if (info.coverUrl != null) {
      execute("update TTSData set mixPcmFileName= ? where time = ?;",
          new Object[]{info.coverUrl, info.title});
    }

    if (info.localPath != null) {
      execute("update TTSData set lrcFileName = ? where time = ?;",
          new Object[]{info.localPath, info.title});
    }

    if (info.shareUrl != null) {
      execute("update TTSData set bgMusicName = ? where time = ?;",
          new Object[]{info.shareUrl, info.title});
    }

    updateFields(info);
  }

  public void delete(MusicInfo info) {
    // Each file is removed only when its path is non-empty; the row is deleted by ID, so musicId
    // must hold the value read by fillEntry, not the 0 that insert leaves on the object.
    if (info.coverUrl != null && info.coverUrl.length() > 0) {
      FileUtils.deleteFile(info.coverUrl);
    }

    if (info.genre != null && info.genre.length() > 0) {
      FileUtils.deleteFile(info.genre);
    }

    if (info.localPath != null && info.localPath.length() > 0) {
      FileUtils.deleteFile(info.localPath);
    }

    if (info.fileName != null && info.fileName.length() > 0) {
      FileUtils.deleteFile(info.getFilePath());
    }

    execute(String.format("delete from TTSData where ID = %d;", info.musicId), null);
  }
  // 执行sql，并关闭操作
  protected boolean execute(String sql, Object[] values) {
    // Returns true only when the statement ran without throwing; failures are logged, not
    // rethrown, so callers such as insert go on to their next statement even after one fails.
    boolean ret = false;
    SQLiteDatabase sqLiteDatabase = null;
    try {
      sqLiteDatabase = getWritableDatabase();
      if (values != null) {
        sqLiteDatabase.execSQL(sql, values);
      } else {
        sqLiteDatabase.execSQL(sql);
      }
      ret = true;
    } catch (Exception e) {
      Logger.e(logTag, "", e);
    }

    // The database is closed after every statement, so each call opens it again, and one insert
    // can open and close it many times.
    try {
      sqLiteDatabase.close();
    } catch (Exception e) {
      Logger.e(logTag, "", e);
    }
    return ret;
  }

  public ArrayList<MusicInfo> queryAll() {
    ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
    SQLiteDatabase sqLiteDatabase = null;
    Cursor cursor = null;
    try {
      sqLiteDatabase = getReadableDatabase();
      cursor = sqLiteDatabase.rawQuery("SELECT * FROM TTSData order by ID DESC", null);
      while(cursor != null &&  cursor.moveToNext()) {
        MusicInfo info = new MusicInfo();
        fillEntry(info, cursor);
        list.add(info);
      }
    } catch (Exception e) {
      Logger.e(logTag, "", e);
    }
    try {
      if (cursor != null)
        cursor.close();
      sqLiteDatabase.close();
    } catch (Exception e) {
      Logger.e(logTag, "", e);
    }
    return list;
  }

  public String getText(int id) {
    // queryText yields "" when no row matches or the query fails, and trimming leaves that as "".
    return queryText(String.valueOf(id)).trim();
  }

  public String queryText(String id) {
    String text = "";
    SQLiteDatabase sqLiteDatabase = null;
    Cursor cursor = null;
    try {
      sqLiteDatabase = getReadableDatabase();
      cursor = sqLiteDatabase.rawQuery("SELECT * FROM TTSData where ID=?",
          new String[]{id});
      boolean result = cursor.moveToFirst();
      if (result)
        text = cursor.getString(cursor.getColumnIndex("text"));
    } catch (Exception e) {
      Logger.e(logTag, "", e);
    }
    try {
      if (cursor != null)
        cursor.close();
      sqLiteDatabase.close();
    } catch (Exception e) {
      Logger.e(logTag, "", e);
    }

    return text;
  }

  /**
   * Each column gets its own statement matched on time = info.title; string columns are written
   * only for non-null fields, so a null field leaves the stored value unchanged.
   */
  public void updateFields(MusicInfo info) {
    if (info.lyricName != null) {
      execute("update TTSData set title= ? where time = ?;",
          new Object[]{info.lyricName, info.title});
    }

    if (info.albumName != null) {
      execute("update TTSData set desc= ? where time = ?;",
          new Object[]{info.albumName, info.title});
    }

    if (info.description != null) {
      execute("update TTSData set ossMp3Url= ? where time = ?;",
          new Object[]{info.description, info.title});
    }

    if (info.language != null) {
      execute("update TTSData set ossLrcUrl= ? where time = ?;",
          new Object[]{info.language, info.title});
    }

    if (info.keyword != null) {
      execute("update TTSData set shareUrl= ? where time = ?;",
          new Object[]{info.keyword, info.title});
    }

    // The four flags below are written only when true, so this method can set isVip, mp3Purchased,
    // lrcPurchased or isCash to 1 but never back to 0; hidden = false leaves a stored isVip of 1
    // as it is.
    int isVip = info.hidden? 1:0;
    if (isVip != 0) {
      execute(String.format("update TTSData set isVip= %d where time = '%s';",
              isVip, info.title), null);
    }

    int mp3Purchased = info.favorite? 1:0;
    if (mp3Purchased != 0) {
      execute(String.format("update TTSData set mp3Purchased= %d where time = '%s';",
          mp3Purchased, info.title), null);
    }

    int lrcPurchased = info.lrcPurchased? 1:0;
    if (lrcPurchased != 0) {
      execute(String.format("update TTSData set lrcPurchased= %d where time = '%s';",
          lrcPurchased, info.title), null);
    }

    if (info.fileName != null) {
      execute("update TTSData set mp3worksName= ? where time = ?;",
              new Object[]{info.fileName, info.title});
    }

    int isCash = info.downloaded? 1:0;
    if (isCash != 0) {
      execute(String.format("update TTSData set isCash= %d where time = '%s';",
              isCash, info.title), null);
    }

    if (info.tag != null) {
      execute("update TTSData set orderId= ? where time = ?;",
              new Object[]{info.tag, info.title});
    }

    // type is written on every call, as a quoted number that SQLite stores as an integer under the
    // column's INTEGER affinity.
    execute(String.format("update TTSData set type= '%d' where time = '%s';",
        info.downloadState, info.title), null);

  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Logger.i(logTag, "onCreate ");
    createTtsTable(db);
    createDownloadTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.i(logTag, "onUpgrade ver:" + oldVersion + "=>" + newVersion);
    // each step falls through, so every later column is added too
    switch (oldVersion) {
      // Example: a file at version 3 enters at case 3 and gains isVip, isCash and orderId, and
      // version 2 gains all four columns; version 1 matches no case and gets only the download
      // table.
      case 2:
        db.execSQL("ALTER TABLE TTSData ADD mp3worksName TEXT");
      case 3:
        db.execSQL("ALTER TABLE TTSData ADD isVip INTEGER");
      case 4:
        db.execSQL("ALTER TABLE TTSData ADD isCash INTEGER");
        db.execSQL("ALTER TABLE TTSData ADD orderId TEXT");
    }
    createDownloadTable(db);
  }
}
