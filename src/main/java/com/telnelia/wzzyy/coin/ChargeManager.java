/*
 * Keeps the list of charge entries and serves it split into VIP entries and normal entries. A
 * refresh call (onRefresh, then loadCharges) takes the list from one of three sources: an
 * encrypted local cache file, a remote product query, or the bundled "charge.data" asset. It then
 * splits the list by product type and sorts the normal entries by price. The fields charges,
 * normalCharges, vipCharges, cachePath and serverVersion are shared by every load path. The
 * getters reload from the asset whenever their list is empty.
 */
package com.telnelia.wzzyy.coin;

import android.content.Context;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.api.ProductInfoLoader;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ttsrefresh.BaseManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ChargeManager extends BaseManager {
    private static ChargeManager instance;

    private Context context;
    private List<ChargeInfo> charges;
    private List<ChargeInfo> normalCharges;
    private List<ChargeInfo> vipCharges;

    /**
     * The same key encrypts the cache file and decrypts both the cache file and the bundled asset.
     */
    private static final String CACHE_KEY = "charge_key^";
    /**
     * Set only in loadCharges. The fetch and cache paths build a File from it, so loadCharges must
     * run before them; new File(null) throws NullPointerException.
     */
    private String cachePath;

    /**
     * The server version comes from ConfigManager. It is saved as the local recharge version after
     * a successful read or fetch, so the next load skips the forced refetch.
     */
    private int serverVersion;
    private int localVersion;

    public ChargeManager(Context context) {
        this.context = context;
        serverVersion = 0;
        localVersion = 0;
        charges = new ArrayList<>();
        normalCharges = new ArrayList<>();
        vipCharges = new ArrayList<>();
    }

    /**
     * Bubble sort done in place, comparing prices parsed as doubles and swapping neighbours when
     * the earlier price is smaller, which gives descending order. Example: "3","10","5" becomes
     * 10,3,5 and then 10,5,3. It returns the same list it was given. A price that is not numeric
     * throws NumberFormatException.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> entryList) {
        for (int i = 0; i < entryList.size() - 1; i++) {
            for (int j = 1; j < entryList.size() - i; j++) {
                if (Double.valueOf(Double.parseDouble(entryList.get(j - 1).getPrice()))
                        .compareTo(Double.valueOf(Double.parseDouble(entryList.get(j).getPrice()))) < 0) {
                    ChargeInfo temp = entryList.get(j - 1);
                    entryList.set(j - 1, entryList.get(j));
                    entryList.set(j, temp);
                }
            }
        }

        return entryList;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static ChargeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargeManager.class) {
                if (instance == null) {
                    instance = new ChargeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Checks in order: a higher server version deletes the cache and refetches; otherwise a stale
     * fetch time refetches; otherwise an empty in-memory list loads the cache file, or fetches if
     * the file is missing. A fresh, non-empty list is left untouched.
     */
    private void loadCharges() {
        cachePath = StoragePaths.chargeFilePath();
        localVersion = AppSettings.getInstance(context).getRechargeVersion();
        serverVersion = ConfigManager.getInstance(context).getChargeVersion();

        File chargeFile = new File(cachePath);

        if (serverVersion > localVersion) {
            chargeFile.delete();
            fetchRemoteCharges();
        } else {
            // The time is stored in seconds by fetchRemoteCharges. The default of 0 makes the
            // first load count as stale. Example: stored 1000, now 8300 gives 7300 > 7200, so it
            // refetches.
            long chargeTime = (long) SharedDataPrefs.get(context, "charge_time", 0L);
            // the cached list is refetched once it is older than two hours
            if (System.currentTimeMillis() / 1000 - chargeTime > 60 * 60 * 2) {
                if (chargeFile.exists()) {
                    chargeFile.delete();
                }
                fetchRemoteCharges();
            } else if (charges == null || charges.size() == 0) {
                if (chargeFile.exists()) {
                    readCacheFile(chargeFile);
                } else {
                    fetchRemoteCharges();
                }
            }
        }
    }

    /**
     * Each line is decrypted and parsed as a whole list, so a later line replaces an earlier one;
     * the writer stores a single string. Any exception leaves charges holding whatever was last
     * assigned.
     */
    private void readCacheFile(File file) {
        try {
            InputStream cacheFileInputStream = new FileInputStream(file);
            InputStreamReader cacheInputStreamReader = new InputStreamReader(cacheFileInputStream);
            BufferedReader cacheFileReader = new BufferedReader(cacheInputStreamReader);
            String chargeLine = null;
            while ((chargeLine = cacheFileReader.readLine()) != null) {
                Gson parser = new Gson();
                charges = parser.fromJson(DesCipher.decrypt(chargeLine, CACHE_KEY),
                    new TypeToken<List<ChargeInfo>>() {
                    }.getType());
                // A null parse or an empty first entry deletes the file and falls back to the
                // network; an empty list makes get(0) throw, which the catch swallows.
                if (charges == null) {
                    file.delete();
                    fetchRemoteCharges();
                    return;
                } else if (parser.toJson(charges.get(0)).equals("{}")) {
                    // an entry that serializes to an empty object means the cache is unusable
                    file.delete();
                    fetchRemoteCharges();
                    return;
                }
            }
            // Reached only when every line parsed with a usable first entry; the version is
            // recorded before splitting.
            AppSettings.getInstance(context).setRechargeVersion(serverVersion);
            splitCharges();
            cacheFileInputStream.close();
        } catch (Exception e) {}
    }

    /**
     * The fetch time is written before the request is sent, so a failed request still counts as
     * fresh for two hours. On success the list is split, versioned and saved encrypted to
     * cachePath. On failure, or with no network, the cache file is read, or the asset if there is
     * no file.
     */
    private void fetchRemoteCharges() {
        if (AppUtils.isNetworkAvailable(context)) {
            long currentTime = System.currentTimeMillis() / 1000;
            SharedDataPrefs.put(context, "charge_time", currentTime);
            ProductInfoLoader loader = new ProductInfoLoader(context);
            loader.queryProductInfo(new ProductInfoLoader.ProductCallback() {
                @Override
                public void onSuccess(List<ChargeInfo> result) {
                    charges = result;
                    splitCharges();
                    AppSettings.getInstance(context).setRechargeVersion(serverVersion);
                    Gson parser = new Gson();
                    FileUtils.writeText(cachePath, DesCipher.encrypt(parser.toJson(charges), CACHE_KEY), false);
                }

                @Override
                public void onFailed(String errorInfo) {
                    File cacheFile = new File(cachePath);
                    if (cacheFile.exists()) {
                        readCacheFile(cacheFile);
                    } else {
                        String chargeInfoContent =
                            DesCipher.decrypt(AppUtils.readAssetText(context, "charge.data"), CACHE_KEY);
                        Gson parser = new Gson();
                        charges = parser.fromJson(chargeInfoContent,
                            new TypeToken<List<ChargeInfo>>() {
                            }.getType());
                    }
                }
            });
        } else {
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                readCacheFile(cacheFile);
            } else {
                String chargeInfoContent =
                    DesCipher.decrypt(AppUtils.readAssetText(context, "charge.data"), CACHE_KEY);
                Gson parser = new Gson();
                charges = parser.fromJson(chargeInfoContent,
                    new TypeToken<List<ChargeInfo>>() {
                    }.getType());
            }
        }
    }

    /**
     * Both lists are cleared first so repeated calls do not duplicate entries. Product type "1"
     * goes to the VIP list and every other type goes to the normal list; only the normal list is
     * sorted. A null product type throws.
     */
    private void splitCharges() {
        normalCharges.clear();
        vipCharges.clear();

        for (int i = 0; i < charges.size(); i++) {
            if (charges.get(i).getProductType().equals("1"))
                vipCharges.add(charges.get(i));
            else
                normalCharges.add(charges.get(i));
        }

        normalCharges = sortByPriceDesc(normalCharges);
    }

    public boolean isNormalEnabled() {
        String vipStatus = AppSettings.getInstance(context).getSVipStatus();
        return !StringUtils.isEmpty(vipStatus) && "1".equals(vipStatus);
    }

    public boolean isVipEnabled() {
        String vipStatus = AppSettings.getInstance(context).getVipStatus();
        return !StringUtils.isEmpty(vipStatus) && "1".equals(vipStatus);
    }

    /**
     * When empty, replaces charges with the asset contents and re-splits, which also rebuilds the
     * normal list.
     */
    public List<ChargeInfo> getVipCharges() {
        if (vipCharges == null || vipCharges.size() == 0) {
            String chargeInfoContent = DesCipher.decrypt(AppUtils.readAssetText(context, "charge.data"), CACHE_KEY);
            Gson parser = new Gson();
            charges = parser.fromJson(chargeInfoContent,
                new TypeToken<List<ChargeInfo>>() {
                }.getType());
            splitCharges();
        }

        return vipCharges;
    }

    public List<ChargeInfo> getCharges() {
        return charges;
    }

    /**
     * Uses the same asset fallback as getVipCharges, and it rebuilds the VIP list too.
     */
    public List<ChargeInfo> getNormalCharges() {
        if (normalCharges == null || normalCharges.size() == 0) {
            String chargeInfoContent = DesCipher.decrypt(AppUtils.readAssetText(context, "charge.data"), CACHE_KEY);
            Gson parser = new Gson();
            charges = parser.fromJson(chargeInfoContent,
                new TypeToken<List<ChargeInfo>>() {
                }.getType());
            splitCharges();
        }

        return normalCharges;
    }
    
    @Override
    public void onRefresh(String tag) {
        loadCharges();
    }

    /**
     * Sets hidden to true when either stored status is "1", and to false otherwise.
     */
    public void applyChargeState(MusicInfo musicInfo) {
        if (isVipEnabled())
            musicInfo.hidden = true;
        else if (isNormalEnabled())
            musicInfo.hidden = true;
        else
            musicInfo.hidden = false;
    }
}
