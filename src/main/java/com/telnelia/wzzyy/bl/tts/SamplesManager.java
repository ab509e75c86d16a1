/*
 * Keeps in-memory copies of two sample lists (recorded and text) and of their type lists, filled
 * from a server, a local cache file or bundled assets. The public get methods hand cached data to
 * a stored listener or start a load. The load methods compare the version saved in AppSettings
 * with the one from ConfigManager to choose between reading the cache file and downloading. A
 * successful sample download rewrites the cache file as one encrypted JSON line per item and saves
 * the version. Each of the four resources has one listener slot and a loading/loaded flag pair,
 * and a new listener replaces the old one, so only the latest caller hears the result.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import app.util.log.Logger;

import com.google.gson.Gson;

import com.alibaba.fastjson.JSON;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.bl.bizinterface.model.RecordSamples;
import com.telnelia.wzzyy.bl.bizinterface.model.RecordSamplesType;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamplesType;
import com.telnelia.wzzyy.net.api.TextSampleTypeRequest;
import com.telnelia.wzzyy.api.RecordSamplesLoader;
import com.telnelia.wzzyy.api.RecordSampleTypeLoader;
import com.telnelia.wzzyy.api.TextSamplesLoader;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.ttsrefresh.BaseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 试音功能主模块
 * 本模块为录音数据和文字数据的下载和缓存模块
 *
 */
public class SamplesManager extends BaseManager {

    private static final String TAG = SamplesManager.class.getSimpleName();

    /**
     * Created lazily by instance(), and only read or written inside that synchronized method.
     */
    private static SamplesManager mSelf;

    /**
     * Application context from MyApplication, used for settings, asset access, network checks and
     * the loaders.
     */
    private Context mContext;
    /**
     * Null until a record load fills it; each file read replaces it with a fresh empty object
     * before parsing lines.
     */
    private RecordSamples mRecordSamples;
    /**
     * Null until a text load fills it; each file read replaces it with a fresh empty object before
     * parsing lines.
     */
    private TextSamples mTextSamples;

    // 本地样本文件的加解密密钥
    private final static String KEY = "changeme";
    // 文字样本是否加载成功
    private boolean mTextSamplesloaded = false;
    // 文字样本是否正在加载
    private boolean mTextSamplesloading = false;

    /**
     * One listener slot per type list; each getter call overwrites it, and every completion path
     * reads the slot at the time it fires.
     */
    private TextSamplesTypeListener mTextSamplesTypeListener;
    private RecordSamplesTypeListener mRecordSamplesTypeListener;

    /**
     * Once non-null, getRecordSamplesType answers from memory without touching file, assets or
     * network.
     */
    private RecordSamplesType mRecordSamplesType;
    /**
     * Set to loading when loadTextSamplesType starts and flipped to loaded on each completion
     * path, like the sample flag pairs.
     */
    private boolean mTextSamplesTypeloaded = false;
    private boolean mTextSamplesTypeloading = false;
    // 文字样本的分类数据
    private TextSamplesType mTextSamplesType;
    // 录音样本是否加载完成
    private boolean mRecordSamplesloaded = false;
    // 录音样本是否在加载中
    private boolean mRecordSamplesloading = false;
    // 录音样本的分类加载完成？
    private boolean mRecordSamplesTypeloaded = false;
    // 录音样本的分类是否在加载中？
    private boolean mRecordSamplesTypeloading = false;


    /**
     * Also written by the by-type filter methods, so a filter call redirects the result of a
     * running load to the filter's listener.
     */
    private TextSamplesListener mTextSamplesListener;
    private RecordSamplesListener mRecordSamplesListener;
    /**
     * 获取试音的单例
     */
    public static synchronized SamplesManager instance() {
        // The check and assignment run under the class lock, so concurrent first calls get one
        // instance.
        if (mSelf == null) {
            mSelf = new SamplesManager();
        }

        return mSelf;
    }

    private SamplesManager() {
        mContext = MyApplication.getContext();
    }

    /**
     * 获取录音样本的音频列表
     */
    public void getRecordSamples(RecordSamplesListener l) {
        // Stored before the loading check, so a load already in progress reports to this caller
        // when it finishes.
        mRecordSamplesListener = l;
        if (mRecordSamplesloading) {
            // 如果已经在加载
            return;
        }

        // When neither loading nor loaded, only the listener is stored; the list arrives once
        // loadRecordSamples runs, for example from onRefresh. Loaded with a null list is the state
        // a failed download leaves, so this branch retries.
        if (mRecordSamplesloaded) {
            // 如果录音样本的列表已经加载完毕
            if (mRecordSamples != null) {
                // 将加载完毕的列表直接结果的listener并返回
                mRecordSamplesListener.onSuccess(mRecordSamples);
            } else {
                // 如果加载完毕但列表为空，则重新加载列表
                loadRecordSamples();
            }
        }
    }

    /**
     * 获取录音样本中的文字元素类型
     */
    public void getRecordSamplesType(RecordSamplesTypeListener l) {
        mRecordSamplesTypeListener = l;
        // A cached value calls back synchronously; otherwise the load may answer at once from the
        // file or assets, or later from the network.
        if (mRecordSamplesType != null) {
            mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
        } else {
            loadRecordSamplesType();
        }
    }

    /**
     * 根据type获取录音样本列表中的文字
     */
    public void getRecordSamplesByType(RecordSamplesListener recordSamplesListener, String type) {
        // A null type returns without calling the listener.
        if (type == null) {
            return;
        }

        mRecordSamplesListener = recordSamplesListener;
        // If nothing is loaded yet, the listener is only stored and receives the next full load
        // result instead of a filtered one.
        if (mRecordSamples != null && mRecordSamples.getItems() != null) {
            // Exact, case-sensitive match: items typed "1", "2", "1" filtered by "1" give a new
            // list of two items, and the cache is left unchanged.
            List<RecordSamples.ItemsBean> list = new ArrayList<>();
            for (RecordSamples.ItemsBean item : mRecordSamples.getItems()) {
                if (type.equals(item.getType())) {
                    list.add(item);
                }
            }

            // A new wrapper holds the filtered items, so the cached object keeps its full list.
            RecordSamples recordSamples = new RecordSamples();
            recordSamples.setItems(list);
            mRecordSamplesListener.onSuccess(recordSamples);
        }
    }

    /**
     * 获取类型为"1"的录音样本的数量
     */
    public int getRecordSamplesSize() {
        // Returns 0 while nothing is loaded; for items typed "1", "2", "1" it returns 2.
        int len = 0;

        if (mRecordSamples != null && mRecordSamples.getItems() != null) {
            for (RecordSamples.ItemsBean item : mRecordSamples.getItems()) {
                if ("1".equals(item.getType())) {
                    len++;
                }
            }
        }

        return len;
    }

    /**
     * 获取文字样本的列表
     */
    public void getTextSamples(TextSamplesListener l) {
        // Same flow as getRecordSamples: stored listener, no action while loading, cached delivery
        // or a reload when the loaded list is null.
        mTextSamplesListener = l;
        if (mTextSamplesloading) {
            return;
        }

        if (mTextSamplesloaded) {
            if (mTextSamples != null) {
                mTextSamplesListener.onSuccess(mTextSamples);
            } else {
                loadTextSamples();
            }
        }
    }

    /**
     * 获取文字的类型
     */
    public void getTextSamplesType(TextSamplesTypeListener l) {
        mTextSamplesTypeListener = l;
        // A cached value calls back synchronously; otherwise loadTextSamplesType answers from
        // file, assets or network.
        if (mTextSamplesType != null) {
            mTextSamplesTypeListener.onSuccess(mTextSamplesType);
        } else {
            loadTextSamplesType();
        }
    }

    /**
     * 根据类型获取文字样本
     */
    public void getTextSamplesByType(TextSamplesListener textSamplesListener, String type) {
        // A null type returns without calling the listener.
        if (type == null) {
            return;
        }

        mTextSamplesListener = textSamplesListener;
        // Only the wrapper is checked here; the item list is iterated directly and matched exactly
        // on the type string.
        if (mTextSamples != null) {
            List<TextSamples.ItemsBean> list = new ArrayList<>();
            for (TextSamples.ItemsBean item : mTextSamples.getItems()) {
                if (type.equals(item.getType())) {
                    list.add(item);
                }
            }

            TextSamples textSamples = new TextSamples();
            textSamples.setItems(list);
            mTextSamplesListener.onSuccess(textSamples);
        }
    }

    /**
     * 有网络时从网络下载录音样本，否则从本地文件或assets读取
     */
    private void downloadRecordSamples(String recordSamplesFile, final int version) {
        // Online, the server is used; offline, the cache file or the bundled asset is read, and
        // version is only saved on a successful download.
        if (AppUtils.isNetworkAvailable(mContext)) {
            RecordSamplesLoader fetcher = new RecordSamplesLoader(mContext);
            // The load finishes only when one of these callbacks fires; until then
            // mRecordSamplesloading stays true and getRecordSamples calls just swap the listener.
            fetcher.fetchRecordSamples(new RecordSamplesLoader.RecordSamplesCallback() {
                @Override
                public void onFailed(final String errMsg) {
                    // On failure the cache is left as it was; loaded becomes true, so a later
                    // getRecordSamples with a null cache triggers a reload.
                    Logger.debug(TAG, "Record sample download error");
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onFail();
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }

                @Override
                public void onSuccess(final RecordSamples recordSamples) {
                    String filePath = StoragePaths.recordSamplesFilePath();

                    // The writes below append, so the old file is removed first; otherwise new
                    // lines would follow the stale ones.
                    FileUtils.deleteFile(filePath);
                    Gson parser = new Gson();
                    ArrayList<RecordSamples.ItemsBean> list = new ArrayList<>();

                    mRecordSamples = recordSamples;
                    // Each item is written as its own encrypted JSON line, the exact format
                    // loadRecordSamplesDetail reads back line by line.
                    for (RecordSamples.ItemsBean item : recordSamples.getItems()) {
                        String jsonItem = parser.toJson(item);
                        RecordSamples.ItemsBean itemsBean = parser.fromJson(jsonItem, RecordSamples.ItemsBean.class);
                        list.add(itemsBean);
                        String desText = DesCipher.encrypt(jsonItem, KEY);
                        FileUtils.writeFile(filePath, desText + "\n", true);
                    }

                    // The version is saved only after every item line is written.
                    AppSettings settings = AppSettings.getInstance(mContext);
                    settings.setRecordSamplesVersion(version);

                    // The listener receives the server object itself, the same one now held in
                    // mRecordSamples.
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onSuccess(recordSamples);
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }
            });
        } else {
            // Offline fallback: the cache file if present, else the bundled asset, both read as
            // encrypted lines; errors while opening are caught here without calling the listener.
            File file = new File(recordSamplesFile);
            try {
                if (file.exists()) {
                    loadRecordSamplesDetail(new FileInputStream(file), true);
                } else {
                    loadRecordSamplesDetail(mContext.getAssets().open("record_samples.data"), true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 文字样本的列表下载，并写入文件
     */
    private void downloadTextSamples(String textSamplesFile, final int version) {
        // Same online/offline split as downloadRecordSamples, for the text cache file and asset.
        if (AppUtils.isNetworkAvailable(mContext)) {
            TextSamplesLoader fetcher = new TextSamplesLoader(mContext);
            fetcher.fetchTextSamples(new TextSamplesLoader.TextSamplesCallback() {
                @Override
                public void onFailed(final String errMsg) {
                    // On failure the cache is left as it was and loaded becomes true, so
                    // getTextSamples with a null cache reloads.
                    Logger.debug(TAG, "Anchor details download error");
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onFail();
                    }
                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }

                @Override
                public void onSuccess(final TextSamples textSamples) {
                    // 文件路径
                    String filePath = StoragePaths.textSamplesFilePath();

                    // 删除原文件
                    FileUtils.deleteFile(filePath);
                    Gson parser = new Gson();
                    ArrayList<TextSamples.ItemsBean> list = new ArrayList<>();

                    // 赋值在缓存中
                    mTextSamples = textSamples;
                    // Unlike the record path, the version is saved before the item lines are
                    // written.
                    AppSettings settings = AppSettings.getInstance(mContext);
                    settings.setTextSamplesVersion(version);

                    // 逐条写入文件
                    for (TextSamples.ItemsBean item : textSamples.getItems()) {
                        String jsonItem = parser.toJson(item);
                        TextSamples.ItemsBean itemsBean = parser.fromJson(jsonItem, TextSamples.ItemsBean.class);
                        list.add(itemsBean);
                        String desText = DesCipher.encrypt(jsonItem, KEY);
                        FileUtils.writeFile(filePath, desText + "\n", true);
                    }

                    // The listener receives the server object, the same one now cached in
                    // mTextSamples.
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onSuccess(textSamples);
                    }
                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }
            });
        } else {
            // Offline fallback: the cache file if present, else the bundled text asset; opening
            // errors are only printed.
            try {
                File file = new File(textSamplesFile);
                if (file.exists()) {
                    loadTextSamplesDetail(new FileInputStream(file), true);
                } else {
                    loadTextSamplesDetail(mContext.getAssets().open("text_samples.data"), true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从文件中获取文字样本信息
     */
    private void loadTextSamplesDetail(InputStream inputStream, boolean crypt) {
        // A null stream does nothing: no listener call and the flags stay as they were.
        if (inputStream != null) {
            try {
                InputStreamReader isread = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isread);
                String str;
                Gson parser = new Gson();
                // The cache is replaced before reading, so during the read it is non-null but has
                // no items set.
                mTextSamples = new TextSamples();
                List<TextSamples.ItemsBean> itemsBeans = new ArrayList<>();
                // One item per line until end of stream.
                while (true) {
                    if ((str = reader.readLine()) == null) {
                        break;
                    }

                    // Every caller passes true, so each line is decrypted with KEY before parsing.
                    if (crypt) {
                        String ss = DesCipher.decrypt(str, KEY);
                        // A line that fails to decrypt marks the cache file as unusable: it is
                        // deleted and the whole read restarts from the bundled asset, dropping
                        // items already parsed.
                        if (ss == null) {
                            String filePath = StoragePaths.textSamplesFilePath();
                            File file = new File(filePath);
                            file.delete();

                            loadTextSamplesDetail(mContext.getAssets().open("text_samples.data"), true);
                            return;
                        }
                        str = ss;
                    }

                    // Lines that parse to null, such as an empty line, are skipped.
                    TextSamples.ItemsBean item = parser.fromJson(str, TextSamples.ItemsBean.class);
                    if (item != null) {
                        itemsBeans.add(item);
                    }
                }
                inputStream.close();
                // Items are attached only after the whole stream is read, so the listener always
                // sees the complete list.
                mTextSamples.setItems(itemsBeans);
                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onSuccess(mTextSamples);
                }
                mTextSamplesloaded = true;
                mTextSamplesloading = false;
            } catch (Exception e) {
                // Any read, decrypt or parse error lands here; mTextSamples keeps the empty object
                // made above, so a later getTextSamples delivers it rather than reloading.
                Logger.error(TAG, "Read text samples file error: " + e.getMessage());
                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onFail();
                }
                mTextSamplesloaded = true;
                mTextSamplesloading = false;
            }
        }
    }

    /**
     * 从文件中获取录音样本列表
     */
    private void loadRecordSamplesDetail(InputStream inputStream, boolean crypt) {
        // Same line format and recovery as loadTextSamplesDetail, using the record cache file and
        // asset.
        if (inputStream != null) {
            try {
                InputStreamReader isread = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isread);
                String str;
                Gson parser = new Gson();
                mRecordSamples = new RecordSamples();
                List<RecordSamples.ItemsBean> itemBeanList = new ArrayList<>();
                while (true) {
                    if ((str = reader.readLine()) == null) {
                        break;
                    }

                    if (crypt) {
                        String ss = DesCipher.decrypt(str, KEY);
                        // An undecryptable line deletes the record cache file and restarts the
                        // read from the bundled asset.
                        if (ss == null) {
                            String filePath = StoragePaths.recordSamplesFilePath();
                            File file = new File(filePath);
                            file.delete();

                            loadRecordSamplesDetail(mContext.getAssets().open("record_samples.data"), true);
                            return;
                        }
                        str = ss;
                    }

                    // Lines that parse to null are skipped.
                    RecordSamples.ItemsBean item = parser.fromJson(str, RecordSamples.ItemsBean.class);
                    if (item != null) {
                        itemBeanList.add(item);
                    }
                }
                inputStream.close();
                mRecordSamples.setItems(itemBeanList);
                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onSuccess(mRecordSamples);
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            } catch (Exception e) {
                // mRecordSamples keeps the empty object made above, so a later getRecordSamples
                // delivers it instead of reloading.
                Logger.error(TAG, "Read record samples file error: " + e.getMessage());
                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onFail();
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            }
        }
    }

    /**
     * 加载录音样本，本地版本过旧或文件不存在时从服务器下载
     */
    public void loadRecordSamples() {
        // Flags are set before the branch. When the version is current and the cache is already
        // filled, nothing below runs and no listener is called.
        mRecordSamplesloaded = false;
        mRecordSamplesloading = true;
        String path = StoragePaths.recordSamplesFilePath();
        File file = new File(path);
        int currentVersion = AppSettings.getInstance(mContext).getRecordSamplesVersion();
        int newVersion = ConfigManager.getInstance(mContext).getRecordSampleVersion();
        // Stored 3 and config 3 take the local branch; stored 2 and config 3 download.
        if (currentVersion >= newVersion) {
            // 如果本地录音样本的版本不低于服务器的版本
            if (mRecordSamples == null) {
                try {
                    // Saves the config version as current; since stored is at least config here,
                    // this can lower it, for example from 5 to 3.
                    AppSettings.getInstance(mContext).setRecordSamplesVersion(newVersion);
                    if (file.exists()) {
                        // 如果存在本地
                        loadRecordSamplesDetail(new FileInputStream(file), true);
                    } else {
                        // 如果不存在本地
                        downloadRecordSamples(path, newVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onFail();
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }
            }
        } else {
            // 如果本地的录音样本的版本小
            file.deleteOnExit();
            // deleteOnExit above only schedules removal when the VM exits; a successful download
            // deletes and rewrites the file right away.
            downloadRecordSamples(path, newVersion);
        }
    }

    /**
     * 获取文字样本的信息
     */
    public void loadTextSamples() {
        mTextSamplesloading = true;
        mTextSamplesloaded = false;
        String path = StoragePaths.textSamplesFilePath();
        File file = new File(path);
        int currentVersion = AppSettings.getInstance(mContext).getTextSamplesVersion();
        int newVersion = ConfigManager.getInstance(mContext).getTextSampleVersion();
        // Same version rule as loadRecordSamples, using the text version keys.
        if (currentVersion >= newVersion) {
            // 如果当前版本不低于新版本
            if (mTextSamples == null) {
                try {
                    // Saves the config version as current, which can lower a higher stored value.
                    AppSettings.getInstance(mContext).setTextSamplesVersion(newVersion);
                    if (file.exists()) {
                        // 如果文件存在，从文件中获取
                        loadTextSamplesDetail(new FileInputStream(file), true);
                    } else {
                        // 如果文件不存在，从网络上获取
                        downloadTextSamples(path, newVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onFail();
                    }
                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }
            }
        } else {
            file.deleteOnExit();
            // The stale file is only marked for deletion at exit; a successful download replaces
            // it immediately.
            downloadTextSamples(path, newVersion);
        }
    }

    /**
     * 向服务器请求文字元素的type
     */
    public void loadTextSamplesType() {
        mTextSamplesTypeloaded = false;
        mTextSamplesTypeloading = true;
        // The type list shares its version settings with the text samples; only the samples
        // download marks them as current.
        int currentVersion = AppSettings.getInstance(mContext).getTextSamplesVersion();
        int newVersion = ConfigManager.getInstance(mContext).getTextSampleVersion();
        String path = StoragePaths.textSamplesTypePath();
        File file = new File(path);
        // Unlike the samples, the type file holds plain JSON with no encryption.
        if (currentVersion >= newVersion) {
            if (mTextSamplesType == null) {
                if (file.exists()) {
                    readTextFileData(file);
                } else {
                    requestTextSamplesType(path, newVersion);
                }
            }
        } else {
            file.deleteOnExit();
            // The file is only marked for removal at exit; a successful request overwrites it.
            requestTextSamplesType(path, newVersion);
        }
    }

    /**
     * 向服务器请求录音样本的type
     */
    public void loadRecordSamplesType() {
        mRecordSamplesTypeloading = true;
        mRecordSamplesTypeloaded = false;
        String path = StoragePaths.recordSamplesTypeFilePath();
        File file = new File(path);
        // Uses the record samples version, which only the record samples load updates; a type
        // request alone does not change it.
        int currentVersion = AppSettings.getInstance(mContext).getRecordSamplesVersion();
        int newVersion = ConfigManager.getInstance(mContext).getRecordSampleVersion();
        if (currentVersion >= newVersion) {
            if (mRecordSamplesType == null) {
                if (file.exists()) {
                    // Reads the cached plain JSON; the listener is called from inside
                    // readRecordFileData.
                    readRecordFileData(file);
                } else {
                    requestRecordSamplesType(path, newVersion);
                }
            }
        } else {
            file.deleteOnExit();
            requestRecordSamplesType(path, newVersion);
        }
    }

    /**
     * 从本地文件中获取录音样本文件中的文字的类型
     */
    private void readRecordFileData(File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader isread = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isread);
            String str;
            // Each line is parsed and the last one wins; the request path writes the whole object
            // as a single line.
            while ((str = reader.readLine()) != null) {
                Gson parser = new Gson();
                mRecordSamplesType = parser.fromJson(str, RecordSamplesType.class);
            }

            inputStream.close();
            // Success is reported even when parsing gave null, for example for an empty file.
            if (mRecordSamplesTypeListener != null) {
                mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
            }

            mRecordSamplesTypeloading = false;
            mRecordSamplesTypeloaded = true;
        } catch (Exception e) {
            Logger.error(TAG, "Read record samples file error: " + e.getMessage());
            if (mRecordSamplesTypeListener != null) {
                mRecordSamplesTypeListener.onFail();
            }
            // On a read or parse error, mRecordSamplesType keeps whatever value it had before.
            mRecordSamplesTypeloading = false;
            mRecordSamplesTypeloaded = true;
        }
    }

    /**
     * 从本地文件中获取文字样本文件中的文字的类型
     */
    private void readTextFileData(final File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader isread = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isread);
            String str;
            // Each line is parsed and the last one wins; the request path writes the whole object
            // as a single line.
            while ((str = reader.readLine()) != null) {
                Gson parser = new Gson();
                mTextSamplesType = parser.fromJson(str, TextSamplesType.class);
            }
            inputStream.close();
            // A missing or empty item list counts as a bad cache; a file holding "{}" gives null
            // items and takes this branch.
            if (mTextSamplesType == null || mTextSamplesType.getItems() == null || mTextSamplesType.getItems().size() == 0) {
                mTextSamplesType = null;
                String text = StoragePaths.textSamplesTypePath();
                FileUtils.deleteFile(text);
                // The file is gone now, so the rerun goes to the server or the bundled asset and
                // does not read this file again.
                loadTextSamplesType();
            } else {
                if (mTextSamplesTypeListener != null) {
                    mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                }
                mTextSamplesTypeloaded = true;
                mTextSamplesTypeloading = false;
            }
        } catch (Exception e) {
            // On error the listener gets onFail and mTextSamplesType keeps whatever it held
            // before.
            Logger.error(TAG, "Read text samples type file error: " + e.getMessage());
            if (mTextSamplesTypeListener != null) {
                mTextSamplesTypeListener.onFail();
            }
            mTextSamplesTypeloaded = true;
            mTextSamplesTypeloading = false;
        }
    }

    /**
     * 向服务器请求录音样本文件中的文字的type
     */
    private void requestRecordSamplesType(final String path, final int newVersion) {
        // Online, the server is asked; offline, the cache file or the bundled asset answers
        // synchronously.
        if (AppUtils.isNetworkAvailable(mContext)) {
            // 如果网络已经连接
            RecordSampleTypeLoader fetcher = new RecordSampleTypeLoader(mContext);
            fetcher.fetchRecordSampleTypes(new RecordSampleTypeLoader.RecordSampleTypeCallback() {
                @Override
                public void onFailed(String errMsg) {
                    if (mRecordSamplesTypeListener != null) {
                        mRecordSamplesTypeListener.onFail();
                    }
                    mRecordSamplesTypeloading = false;
                    mRecordSamplesTypeloaded = true;
                }

                @Override
                public void onSuccess(RecordSamplesType recordSamplesTypes) {
                    mRecordSamplesType = recordSamplesTypes;
                    // The file is written with fastjson but read back with Gson, so field names
                    // must map the same way in both libraries.
                    String content = JSON.toJSONString(recordSamplesTypes);
                    // Append is false, so the single JSON line replaces any earlier content.
                    FileUtils.writeFile(path, content, false);
                    if (mRecordSamplesTypeListener != null) {
                        mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
                    }
                    mRecordSamplesTypeloading = false;
                    mRecordSamplesTypeloaded = true;
                }
            });
        } else {
            File file = new File(path);
            if (file.exists()) {
                // Offline with a cached file, the type list is read from it.
                readRecordFileData(file);
            } else {
                // The asset fallback fills the cache, notifies the listener and clears the loading
                // flags.
                String defaultFileData = AppUtils.readAssetText(mContext, "record_samples_type.data");
                Gson parser = new Gson();
                mRecordSamplesType = parser.fromJson(defaultFileData, RecordSamplesType.class);
                if (mRecordSamplesTypeListener != null) {
                    if (mRecordSamplesType != null) {
                        mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
                    } else {
                        mRecordSamplesTypeListener.onFail();
                    }
                }
                mRecordSamplesTypeloading = false;
                mRecordSamplesTypeloaded = true;
            }
        }
    }

    /**
     * 向服务器请求文字样本的type
     */
    private void requestTextSamplesType(final String path, final int newVersion) {
        // Same online/offline handling as requestRecordSamplesType, for the text type file and
        // asset.
        if (AppUtils.isNetworkAvailable(mContext)) {
            new TextSampleTypeRequest(mContext).getTextSampleTypes(
                    new TextSampleTypeRequest.TextSampleTypeCallback() {
                        @Override
                        public void onFailed(String errMsg) {
                            if (mTextSamplesTypeListener != null) {
                                mTextSamplesTypeListener.onFail();
                            }
                            mTextSamplesTypeloaded = true;
                            mTextSamplesTypeloading = false;
                        }

                        @Override
                        public void onSuccess(TextSamplesType textSamplesType) {
                            // Mirrors the record type success path: cache, file, then listener
                            // and flags.
                            mTextSamplesType = textSamplesType;

                            // Written with fastjson and read back with Gson by readTextFileData,
                            // as a single overwriting line.
                            String content = JSON.toJSONString(textSamplesType);
                            FileUtils.writeFile(path, content, false);

                            if (mTextSamplesTypeListener != null) {
                                mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                            }
                            mTextSamplesTypeloaded = true;
                            mTextSamplesTypeloading = false;
                        }
                    }
            );

        } else {
            File file = new File(path);

            if (file.exists()) {
                // readTextFileData may delete this file and call loadTextSamplesType again if the
                // list inside is empty.
                readTextFileData(file);
            } else {
                // As with record types, the bundled default is cached, the listener is notified
                // and the flags are cleared.
                String defaultFileData = AppUtils.readAssetText(mContext, "text_samples_type.data");
                Gson parser = new Gson();
                mTextSamplesType = parser.fromJson(defaultFileData, TextSamplesType.class);
                if (mTextSamplesTypeListener != null) {
                    if (mTextSamplesType != null) {
                        mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                    } else {
                        mTextSamplesTypeListener.onFail();
                    }
                }
                mTextSamplesTypeloaded = true;
                mTextSamplesTypeloading = false;
            }
        }
    }

    /**
     * "text" (exact match) reloads the text data; any other value reloads the record data. Types
     * load before samples in both cases, and a null path throws.
     */
    @Override
    public void onRefresh(String path) {
        if (path.equals("text")) {
            loadTextSamplesType();
            loadTextSamples();
        } else {
            loadRecordSamplesType();
            loadRecordSamples();
        }
    }

    /**
     * onSuccess may be called synchronously, from inside getRecordSamplesType, when the data comes
     * from memory, file or assets.
     */
    public interface RecordSamplesTypeListener {
        void onSuccess(RecordSamplesType recordSamplesType);

        void onFail();
    }

    /**
     * Called from filters, file reads and download callbacks; onSuccess receives either the full
     * list or a filtered copy.
     */
    public interface RecordSamplesListener {
        void onSuccess(RecordSamples recordSamples);

        void onFail();
    }

    /**
     * Receives the full text list or a filtered copy, synchronously or from a download callback.
     */
    public interface TextSamplesListener {
        void onSuccess(TextSamples textSamples);

        void onFail();
    }

    /**
     * May fire synchronously from getTextSamplesType when the data is cached, read from file or
     * taken from assets.
     */
    public interface TextSamplesTypeListener {
        void onSuccess(TextSamplesType textSamplesType);

        void onFail();
    }
}
