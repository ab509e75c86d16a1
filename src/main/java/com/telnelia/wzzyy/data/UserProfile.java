/*
 * Holds the user's profile as one shared object that loads itself from an encrypted JSON file on
 * the first getInstance and writes every field back through save. The file name is derived from
 * device identifiers, and the JSON keys read by the constructor must match those save writes.
 * musicIds is a list in memory and a single "|"-joined string on disk, converted by joinMusicIds
 * and loadMusicIds. isLoggedIn drops the shared instance when the session is incomplete, so the
 * next getInstance reads the file again.
 */
package com.telnelia.wzzyy.data;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.common.util.CryptoUtils;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserProfile {

  private static UserProfile instance;

  public String name = "";
  public int sex = 2;
  public String qq = "";
  public String telephone = "";
  public String weixin = "";
  public String email = "";
  public String photo = "";
  public int netCoins = 0;

  // 认证相关信息
  public String authType = "";
  public String authName = "";
  public String authPassword = "";
  public String authUnionid = "";
  public String province = "";
  public String city = "";
  public String area = "";

  public String serverUpdateIndex = "0";
  public String userId = "";
  public String sid = "";
  public boolean hasSession = false;
  public ArrayList<String> musicIds = new ArrayList<String>();

  private Context context;

  // 返回UserProfile文件名：设备标识的MD5
  public static String getFileName() {
    // Identifier lookups can fail; values obtained before an exception are still used, and any ID
    // that cannot be read stays "".
    String imei = "";
    String androidId = "";
    try {
      TelephonyManager tm = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
      androidId = Settings.Secure.getString(
          MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

      String imeiTemp = tm.getDeviceId();
      if (imeiTemp != null) {
        imei = imeiTemp;
      }
    } catch (Exception e) {
      Logger.e(TAG, "getDBFileName fail: " + e.getMessage());
    }

    // Not "default": SettingsStore keeps its own file under that name in the same folder.
    if (StringUtils.isEmpty(imei) && StringUtils.isEmpty(androidId)) {
      return "defaultuserinfo";
    }

    // The same device yields the same hashed name on every run, so the file is found again; a
    // change in either identifier points to a file that does not exist yet, giving default values.
    MD5FileNameGenerator generator = new MD5FileNameGenerator();
    String fileName = generator.generate(imei + androidId + "userinfo");
    return fileName;
  }

  private static final String TAG = "i";
  private static final String ENCRYPT_KEY = "CHANGEME";

  private static String getFilePath() {
    return StoragePaths.confDirPath() + getFileName();
  }

  private UserProfile(Context context) {
    this.context = context;
    File file = new File(getFilePath());
    if (file.exists()) {
      FileInputStream fin = null;
      try {
        fin = new FileInputStream(file);
        // available() is taken as the whole file length and one read fills the buffer; decryption
        // uses the same key as save, and any failure is caught, leaving fields not yet parsed at
        // their initial values.
        int length = fin.available();
        byte[] buffer = new byte[length];
        fin.read(buffer);
        byte[] decryptedData = CryptoUtils.decrypt(buffer, ENCRYPT_KEY.getBytes());
        String content = new String(decryptedData);

        JSONObject json = JSON.parseObject(content);
        // Each key is optional, and a missing key keeps the field's initial value.
        if (json.containsKey("name")) {
          name = json.getString("name");
        }
        if (json.containsKey("sex")) {
          sex = json.getIntValue("sex");
        }
        if (json.containsKey("qq")) {
          qq = json.getString("qq");
        }
        if (json.containsKey("telephone")) {
          telephone = json.getString("telephone");
        }
        if (json.containsKey("weixin")) {
          weixin = json.getString("weixin");
        }
        if (json.containsKey("email")) {
          email = json.getString("email");
        }
        if (json.containsKey("photo")) {
          photo = json.getString("photo");
        }
        if (json.containsKey("netCoins")) {
          netCoins = json.getIntValue("netCoins");
        }

        if (json.containsKey("authType")) {
          authType = json.getString("authType");
        }
        if (json.containsKey("authName")) {
          authName = json.getString("authName");
        }
        if (json.containsKey("authPassword")) {
          authPassword = json.getString("authPassword");
        }
        if (json.containsKey("authUnionid")) {
          authUnionid = json.getString("authUnionid");
        }
        if (json.containsKey("province")) {
          province = json.getString("province");
        }
        if (json.containsKey("city")) {
          city = json.getString("city");
        }
        if (json.containsKey("area")) {
          area = json.getString("area");
        }

        // These three fields use the lower-case keys that save writes, which differ from the field
        // names.
        if (json.containsKey("serverupdateindexinclient")) {
          serverUpdateIndex = json.getString("serverupdateindexinclient");
        }
        if (json.containsKey("userid")) {
          userId = json.getString("userid");
        }
        if (json.containsKey("sid")) {
          sid = json.getString("sid");
        }
        if (json.containsKey("musicids")) {
          String mids = json.getString("musicids");
          loadMusicIds(mids);
        }
        fin.close();
      } catch (Exception e) {
        if (fin != null) {
          try {
            fin.close();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        e.printStackTrace();
      }

      // Runs only when a profile file exists; if it held no ids, the list is seeded with the ids
      // of the hidden finished download tasks.
      if (musicIds.size() == 0) {
        ArrayList<DownloadTask> finishedList = DownloadManager.getInstance(this.context).getHiddenFinishedTasks();
        for (int i = 0; i < finishedList.size(); i++) {
          DownloadTask task = finishedList.get(i);
          musicIds.add(task.id);
        }
      }
    }
  }

  /**
   * synchronized so concurrent first calls build one instance; the context passed on that first
   * call is the one kept.
   */
  synchronized public static UserProfile getInstance(Context context) {
    if (instance == null) {
      instance = new UserProfile(context);
    }
    return instance;
  }

  /**
   * The loop stops at the first match, so index equals size only when the id is absent; ["a","b"]
   * plus "b" stays unchanged, while plus "c" becomes ["a","b","c"].
   */
  public void addMusicId(String musicId) {
    int index = 0;
    for (index = 0; index < musicIds.size(); index++) {
      String mid = musicIds.get(index);
      if (mid.equals(musicId)) {
        break;
      }
    }
    if (index == musicIds.size()) {
      musicIds.add(musicId);
    }
  }

  public String joinMusicIds() {
    String ids = "";
    // The separator goes before every id but the first: ["a","b"] gives "a|b", and an empty list
    // gives "".
    for (int i = 0; i < musicIds.size(); i++) {
      String musicId = musicIds.get(i);
      if (ids.length() != 0) {
        ids += "|";
      }
      ids += musicId;
    }
    return ids;
  }

  public boolean hasMusicId(String musicId) {
    for (int i = 0; i < musicIds.size(); i++) {
      String mid = musicIds.get(i);
      if (mid.equals(musicId)) {
        return true;
      }
    }
    return false;
  }

  public boolean isLoggedIn() {
    // When sid or userId is empty the shared instance is dropped, so the next getInstance builds a
    // fresh one from the file; references already held keep their state.
    if (StringUtils.isNotEmpty(sid) && StringUtils.isNotEmpty(userId)) {
      if (sid.length() > 0 && userId.length() > 0) {
        return true;
      }
    } else {
      instance = null;
    }
    return false;
  }

  public void save() {
    JSONObject json = new JSONObject();
    json.put("name", name);
    json.put("sex", sex);
    json.put("qq", qq);
    json.put("telephone", telephone);
    json.put("weixin", weixin);
    json.put("email", email);
    json.put("photo", photo);
    json.put("netCoins", netCoins);

    json.put("authType", authType);
    json.put("authName", authName);
    json.put("authPassword", authPassword);
    json.put("authUnionid", authUnionid);
    json.put("province", province);
    json.put("city", city);
    json.put("area", area);

    json.put("serverupdateindexinclient", serverUpdateIndex);
    json.put("userid", userId);
    json.put("sid", sid);
    json.put("musicids", joinMusicIds());

    try {
      String content = json.toString();
      // The old file is deleted before writing, and the content is encrypted with ENCRYPT_KEY, so
      // the constructor must decrypt with the same key.
      File file = new File(getFilePath());
      if (file.exists()) {
        file.delete();
      }
      FileOutputStream fout = new FileOutputStream(file);
      byte[] data = content.getBytes();
      byte[] encryptedData = CryptoUtils.encrypt(data, ENCRYPT_KEY.getBytes());
      if (encryptedData != null) {
        fout.write(encryptedData);
      }
      fout.close();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void loadMusicIds(String mids) {
    // An empty string leaves the current list untouched; otherwise the list is replaced, not
    // merged, and String.split drops trailing empty tokens, so "a|b|" yields two ids.
    if (mids.length() == 0)
      return;

    String[] tokens = mids.split("\\|");
    musicIds = new ArrayList<String>();
    for (int i = 0; i < tokens.length; i++) {
      musicIds.add(tokens[i]);
    }
  }
}
