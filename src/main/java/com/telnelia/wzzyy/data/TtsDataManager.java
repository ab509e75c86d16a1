package com.telnelia.wzzyy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.util.io.FileUtils;
import app.common.util.log.Logger;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.common.StoragePaths;

import java.util.ArrayList;

/**
 * SQLite helper for the TTSData works table and the download_info table, with the database file
 * kept under the voice data directory rather than the app's private database folder.
 */
public class TtsDataManager extends SQLiteOpenHelper {

  private static final String logTag = "TTSDataManager";
  private static TtsDataManager instance;
  private static final int DB_VERSION = 5;
  private static final String DB_NAME = "TextToSpeech1.0.db";

  public TtsDataManager(Context context) {
    // Passing a full path as the name makes SQLiteOpenHelper open that file directly; bumping
    // DB_VERSION runs onUpgrade on existing installs.
    super(context, getDbPath(), null, DB_VERSION);
  }

  private void createTtsTable(SQLiteDatabase db) {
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

  /**
   * Booleans are stored as INTEGER, so any non-zero value reads back as true. A NULL integer
   * column reads back as 0, so false.
   */
  private void fillEntry(MusicInfo info, Cursor cursor) {
    info.id = cursor.getInt(cursor.getColumnIndex("ID"));
    info.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
    info.type = cursor.getInt(cursor.getColumnIndex("type"));
    info.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
    info.title = cursor.getString(cursor.getColumnIndex("title"));
    info.desc = cursor.getString(cursor.getColumnIndex("desc"));
    info.rawPcmFileName = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
    info.mixPcmFileName = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
    info.lrcFileName = cursor.getString(cursor.getColumnIndex("lrcFileName"));
    info.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
    info.bgMusicName = cursor.getString(cursor.getColumnIndex("bgMusicName"));
    info.time = cursor.getString(cursor.getColumnIndex("time"));
    info.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
    info.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
    info.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
    info.mp3Purchased = cursor.getInt(cursor.getColumnIndex("mp3Purchased")) != 0;
    info.lrcPurchased = cursor.getInt(cursor.getColumnIndex("lrcPurchased")) != 0;
    info.isVip = cursor.getInt(cursor.getColumnIndex("isVip")) != 0;
    info.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
    info.isCash = cursor.getInt(cursor.getColumnIndex("isCash")) != 0;
    info.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
  }

  synchronized public static TtsDataManager getInstance(Context context) {
    if (instance == null) {
      instance = new TtsDataManager(context);
    }
    return instance;
  }

  public void insert(MusicInfo info) {
    // Clearing id leaves ID to AUTOINCREMENT; the insert never writes the ID column anyway.
    if (info.id > 0) {
      info.id = 0;
    }

    // An empty orderId is stored as "0", so updateFields always writes a non-null orderId for this
    // row.
    if (StringUtils.isEmpty(info.orderId)) {
      info.orderId = "0";
    }

    String text = info.text;
    // Quotes are stripped from the stored text. The value is bound as a parameter, so this changes
    // the saved text and does not affect how the SQL is parsed.
    text = text.replace("\"", "");
    text = text.replace("\'", "");

    String sql = "insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName'," +
            "'voiceName','time', 'mp3Purchased','lrcPurchased','isVip','isCash','orderId') VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    execute(sql, new Object[]{info.type, info.duration, text, info.textLength, info.rawPcmFileName,
        info.voiceName, info.time, info.mp3Purchased ? 1:0, info.lrcPurchased?1:0, info.isVip?1:0, info.isCash?1:0, info.orderId}); // 添加文字转语音信息到数据库，时间作为唯一标识区分作品，文字和声音作为辅助信息

    // Later columns are filled by matching on time, so time must be unique per work; two rows
    // sharing a time would both receive these values.
    if (info.mixPcmFileName != null) {
      execute("update TTSData set mixPcmFileName= ? where time = ?;",
          new Object[]{info.mixPcmFileName, info.time});
    }

    if (info.lrcFileName != null) {
      execute("update TTSData set lrcFileName = ? where time = ?;",
          new Object[]{info.lrcFileName, info.time});
    }

    if (info.bgMusicName != null) {
      execute("update TTSData set bgMusicName = ? where time = ?;",
          new Object[]{info.bgMusicName, info.time});
    }

    // updateFields writes only non-null strings and true flags, so it can set values but never
    // clear them back to null or false.
    updateFields(info);
  }

  public void delete(MusicInfo info) {
    if (info.mixPcmFileName != null && info.mixPcmFileName.length() > 0) {
      FileUtils.deleteFile(info.mixPcmFileName);
    }

    if (info.rawPcmFileName != null && info.rawPcmFileName.length() > 0) {
      FileUtils.deleteFile(info.rawPcmFileName);
    }

    if (info.lrcFileName != null && info.lrcFileName.length() > 0) {
      FileUtils.deleteFile(info.lrcFileName);
    }

    if (info.mp3worksName != null && info.mp3worksName.length() > 0) {
      FileUtils.deleteFile(info.getFilePath());
    }

    // The files are deleted before the row, so if the delete fails the row remains and points at
    // files that no longer exist.
    execute(String.format("delete from TTSData where ID = %d;", info.id), null);
  }
  // 执行sql，并关闭操作
  protected boolean execute(String sql, Object[] values) {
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

    try {
      // If getWritableDatabase threw, sqLiteDatabase is null here; the resulting
      // NullPointerException is caught and logged.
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
      // Rows come back newest first because ID is AUTOINCREMENT. On any error the method returns
      // an empty or partly filled list.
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
    // queryText returns "" when no row matches. A stored NULL text comes back as null, and trim()
    // then throws.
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

  public void updateFields(MusicInfo info) {
    if (info.title != null) {
      execute("update TTSData set title= ? where time = ?;",
          new Object[]{info.title, info.time});
    }

    if (info.desc != null) {
      execute("update TTSData set desc= ? where time = ?;",
          new Object[]{info.desc, info.time});
    }

    if (info.ossMp3Url != null) {
      execute("update TTSData set ossMp3Url= ? where time = ?;",
          new Object[]{info.ossMp3Url, info.time});
    }

    if (info.ossLrcUrl != null) {
      execute("update TTSData set ossLrcUrl= ? where time = ?;",
          new Object[]{info.ossLrcUrl, info.time});
    }

    if (info.shareUrl != null) {
      execute("update TTSData set shareUrl= ? where time = ?;",
          new Object[]{info.shareUrl, info.time});
    }

    // The flags are only ever set to 1 here, never reset to 0, so a flag that is true in the row
    // stays true after an update with false.
    int isVip = info.isVip? 1:0;
    if (isVip != 0) {
      execute(String.format("update TTSData set isVip= %d where time = '%s';",
              isVip, info.time), null);
    }

    int mp3Purchased = info.mp3Purchased? 1:0;
    if (mp3Purchased != 0) {
      execute(String.format("update TTSData set mp3Purchased= %d where time = '%s';",
          mp3Purchased, info.time), null);
    }

    int lrcPurchased = info.lrcPurchased? 1:0;
    if (lrcPurchased != 0) {
      execute(String.format("update TTSData set lrcPurchased= %d where time = '%s';",
          lrcPurchased, info.time), null);
    }

    if (info.mp3worksName != null) {
      execute("update TTSData set mp3worksName= ? where time = ?;",
              new Object[]{info.mp3worksName, info.time});
    }

    int isCash = info.isCash? 1:0;
    if (isCash != 0) {
      execute(String.format("update TTSData set isCash= %d where time = '%s';",
              isCash, info.time), null);
    }

    if (info.orderId != null) {
      execute("update TTSData set orderId= ? where time = ?;",
              new Object[]{info.orderId, info.time});
    }

    // type is always written, quoted as text, but the INTEGER column affinity converts it back,
    // for example '3' is stored as 3.
    execute(String.format("update TTSData set type= '%d' where time = '%s';",
        info.type, info.time), null);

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
      case 2:
        db.execSQL("ALTER TABLE TTSData ADD mp3worksName TEXT");
      case 3:
        db.execSQL("ALTER TABLE TTSData ADD isVip INTEGER");
      case 4:
        db.execSQL("ALTER TABLE TTSData ADD isCash INTEGER");
        db.execSQL("ALTER TABLE TTSData ADD orderId TEXT");
    }
    // Runs on every upgrade; IF NOT EXISTS makes it harmless when the table is already present.
    createDownloadTable(db);
  }
}
