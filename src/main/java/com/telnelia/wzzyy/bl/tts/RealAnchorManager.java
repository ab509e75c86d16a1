/*
 * Keeps one shared cache of anchor categories and anchor details, read from local JSON files or
 * fetched from the network. A file is fetched again when it is missing, unreadable, holds an empty
 * list, or when the configured version is newer than the stored one. loadData reads categories
 * first, then anchors. Each loader either parses its file into a field, or starts an asynchronous
 * request whose success callback fills that field and rewrites the file. The lookup methods read
 * these fields, so they see null or old data until a load or request has finished.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import com.google.gson.Gson;

import com.alibaba.fastjson.JSON;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.api.AnchorDetailApi;
import com.telnelia.wzzyy.api.RealTtsTypeApi;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.config.ConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：主播管理类
 */
public class RealAnchorManager {

    private static RealAnchorManager anchorManager = null;

    private Context mContext = MyApplication.getContext();

    private AnchorTypes mAnchorTypes = null;
    AnchorDetails anchorDetails = null;

    private RealAnchorManager() {
    }

    /**
     * Creates the shared instance on first call; the second check inside the lock stops a thread
     * that waited on the lock from building another instance.
     */
    public static RealAnchorManager instance() {
        if (anchorManager == null) {
            synchronized (RealAnchorManager.class) {
                if (anchorManager == null) {
                    anchorManager = new RealAnchorManager();
                }
            }
        }
        return anchorManager;
    }

    private void loadAnchorType() {
        String realTypePath = StoragePaths.realTypeFilePath();
        File file = new File(realTypePath);
        int version = AppSettings.getInstance(mContext).getRealAnchorDetailVersion();

        // A newer configured version discards the cache; for example, stored 3 and configured 4
        // deletes the file and requests again, while stored 4 and configured 4 reads the file.
        if (ConfigManager.getInstance(mContext).getRealAnchorVersion() > version) {
            if (file.exists()) {
                file.delete();
            }
            requestRealType();
            return;
        }
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                // Each line overwrites the field, so only the last line's JSON is kept;
                // requestRealType writes the data as a single line.
                while ((line = bufferedReader.readLine()) != null) {
                    Gson jsonParser = new Gson();
                    mAnchorTypes = jsonParser.fromJson(line, AnchorTypes.class);
                }
                inputStream.close();
                // An empty or missing item list deletes the file and recurses once; the second
                // call finds no file and goes to the network, so the recursion stops there.
                if (mAnchorTypes == null
                        || mAnchorTypes.getItems() == null
                        || mAnchorTypes.getItems().size() == 0) {
                    FileUtils.deleteFile(StoragePaths.realTypeFilePath());
                    loadAnchorType();
                }
            } catch (Exception e) {
                FileUtils.deleteFile(StoragePaths.realTypeFilePath());
                requestRealType();
            }
        } else {
            requestRealType();
        }
    }

    private void loadAnchors() {
        String realAnchorsPath = StoragePaths.realAnchorsFilePath();
        File file = new File(realAnchorsPath);
        // Compares against the same stored version as the category loader; only a successful
        // category request updates that value.
        int version = AppSettings.getInstance(mContext).getRealAnchorDetailVersion();

        if (ConfigManager.getInstance(mContext).getRealAnchorVersion() > version) {
            if (file.exists()) {
                file.delete();
            }
            requestRealList();
            return;
        }
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    Gson jsonParser = new Gson();
                    anchorDetails = jsonParser.fromJson(line, AnchorDetails.class);
                }
                inputStream.close();
                if (anchorDetails == null
                        || anchorDetails.getAnchors() == null
                        || anchorDetails.getAnchors().size() == 0) {
                    FileUtils.deleteFile(StoragePaths.realAnchorsFilePath());
                    // As with categories, recursing after the delete falls through to
                    // requestRealList, because the file no longer exists.
                    loadAnchors();
                }
            } catch (Exception e) {
                FileUtils.deleteFile(StoragePaths.realAnchorsFilePath());
                requestRealList();
            }
        } else {
            requestRealList();
        }
    }

    private void requestRealList() {
        new AnchorDetailApi(mContext).getAnchorDetail(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson jsonParser = new Gson();
                anchorDetails = jsonParser.fromJson(result, AnchorDetails.class);

                // Prefixes each anchor's type with "0," so every anchor also matches the "0"
                // all-anchors category; for example, "2,5" becomes "0,2,5".
                for (int i = 0; i < anchorDetails.getAnchors().size(); i++) {
                    String s = "0," + anchorDetails.getAnchors().get(i).getAnchor().getType();
                    anchorDetails.getAnchors().get(i).getAnchor().setType(s);
                }
                // Saves the data as one JSON line for loadAnchors to read back; on failure the
                // cache and the file are left as they were.
                FileUtils.writeFile(StoragePaths.realAnchorsFilePath(), JSON.toJSONString(anchorDetails), false);
            }

            @Override
            public void onFailed(String e) {
            }
        });
    }

    private void requestRealType() {

        new RealTtsTypeApi(mContext).requestRealTtsTypes(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson jsonParser = new Gson();
                mAnchorTypes = jsonParser.fromJson(result, AnchorTypes.class);

                List<AnchorTypes.ItemsBean> itemsBeans = mAnchorTypes.getItems();

                // Inserts an all-anchors entry at index 0 with id and type "0", which matches the
                // "0," prefix that requestRealList adds.
                AnchorTypes.ItemsBean itemsBean = new AnchorTypes.ItemsBean();
                itemsBean.setId("0");
                itemsBean.setName("所有主播");
                itemsBean.setType("0");
                itemsBeans.add(0, itemsBean);
                mAnchorTypes.setItems(itemsBeans);

                // Records the configured version only after a successful fetch, so later loads
                // read the file instead of requesting again.
                AppSettings.getInstance(mContext).setRealAnchorDetailVersion(ConfigManager.getInstance(mContext).getRealAnchorVersion());

                FileUtils.writeFile(StoragePaths.realTypeFilePath(), JSON.toJSONString(mAnchorTypes), false);
            }

            @Override
            public void onFailed(String e) {
            }
        });
    }

    /**
     * Returns the anchor's index in the list, or 0 when it is not found or nothing is loaded,
     * which looks the same as a match at index 0.
     */
    public int getPositionById(String id) {
        if (anchorDetails != null) {
            for (int i = 0; i < anchorDetails.getAnchors().size(); i++) {
                if (anchorDetails.getAnchors().get(i).getAnchor().getId().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first anchor whose id matches exactly, or null when none matches or nothing is
     * loaded.
     */
    public AnchorDetails.AnchorsBean getAnchorById(String id) {
        if (anchorDetails != null) {
            for (AnchorDetails.AnchorsBean anchorsBean : anchorDetails.getAnchors()) {
                if (anchorsBean.getAnchor().getId().equals(id)) {
                    return anchorsBean;
                }
            }
        }
        return null;
    }

    /**
     * Call only after anchors are loaded, since anchorDetails is used without a null check; a type
     * of "0" returns every anchor fetched by requestRealList.
     */
    public List<AnchorDetails.AnchorsBean> getAnchorsByType(String type) {
        List<AnchorDetails.AnchorsBean> anchorsBeans = new ArrayList<>();

        for (AnchorDetails.AnchorsBean anchor : anchorDetails.getAnchors()) {
            String[] types = anchor.getAnchor().getType().split(",");
            for (String s : types) {
                // Compares each comma-separated part exactly, so "1" does not match "12"; the
                // break adds an anchor at most once.
                if (s.equals(type)) {
                    anchorsBeans.add(anchor);
                    break;
                }
            }
        }
        return anchorsBeans;
    }

    public AnchorTypes getAnchorTypes() {
        return mAnchorTypes;
    }

    /**
     * Returns null when no data is loaded or the anchor list is absent, so callers must check the
     * result.
     */
    public AnchorDetails getAnchors() {
        if (anchorDetails != null && anchorDetails.getAnchors() != null) {
            return anchorDetails;
        }
        return null;
    }

    /**
     * Replaces the in-memory cache only; the file on disk is not rewritten.
     */
    public void setAnchorDetails(AnchorDetails anchorDetails) {
        this.anchorDetails = anchorDetails;
    }

    /**
     * Each loader may start a network request, and its result arrives later, after this method has
     * returned.
     */
    public void loadData() {
        loadAnchorType();
        loadAnchors();
    }
}
