/*
 * Loads and caches the catalogue of text-to-speech voices (anchors) and their categories in one
 * shared instance, then answers lookups by id, name, category and price. Categories and details
 * come from cached files when the stored detail version is at least the configured one, otherwise
 * from network APIs, with the bundled assets "type.data" and "anchors.data" as fallbacks.
 * Downloaded details are stored one DES-encrypted JSON line per anchor and decrypted on read,
 * while bundled asset lines are plain JSON. Only anchors whose valid flag is "1" enter mAnchors,
 * each given a drawable from icons by group. loadData registers the listener that the loading
 * paths report to, and the isLoading and loaded flags decide whether it reloads or reports
 * straight away.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import app.util.log.Logger;
import app.util.SharedDataPrefs;

import com.alibaba.fastjson.JSON;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.AnchorDetailApi2;
import com.telnelia.wzzyy.api.AnchorTypeApi;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.ConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnchorManager {
    private static final String TAG = AnchorManager.class.getSimpleName();
    /**
     * Passed to DesCipher both when writing cached detail lines and when reading them back, so
     * both sides must use this same value.
     */
    private static final String KEY = "iioo00_^";
    /**
     * Created lazily by instance() with double-checked locking.
     */
    private static AnchorManager mSelf;
    private Context mContext;
    private AnchorTypes mAnchorTypes;
    /**
     * Set from the valid flag of the detail whose id is "al_sijia" each time details are turned
     * into anchors; getAnchorNameById uses it to pick the fallback voice when an id is not found.
     */
    public boolean isSiJiaEnable=true;
    /**
     * The single listener set by loadData; each call replaces it, and load callbacks report to
     * whichever listener is current when they run.
     */
    private ILoadListener mListener;
    /**
     * Becomes true only when loadAnchors finishes building anchors; loadData uses it to decide
     * whether to report completion at once.
     */
    private boolean loaded = false;
    /**
     * True from the start of loadAnchors until its details succeed or fail; while set,
     * loadAnchorType's success path stays silent so the listener hears once, from the details
     * step.
     */
    private boolean isLoading = false;
    private List<Anchor> mAnchors;
    private Map<String, Integer> mVoicePersonMap;
    /**
     * Rows are man, woman, child, foreign man, foreign woman, with 9, 18, 4, 2 and 2 entries; each
     * group's counter wraps with modulo, so the tenth man reuses man_1.
     */
    private int[][] icons = {
            {R.drawable.man_1, R.drawable.man_2, R.drawable.man_3, R.drawable.man_4, R.drawable.man_5,
                    R.drawable.man_6, R.drawable.man_7, R.drawable.man_8, R.drawable.man_9
            },
            {R.drawable.woman_1, R.drawable.woman_2, R.drawable.woman_3, R.drawable.woman_4, R.drawable.woman_5,
                    R.drawable.woman_6, R.drawable.woman_7, R.drawable.woman_8, R.drawable.woman_9, R.drawable.woman_10,
                    R.drawable.woman_11, R.drawable.woman_12, R.drawable.woman_13, R.drawable.woman_14, R.drawable.woman_15,
                    R.drawable.woman_16, R.drawable.woman_17, R.drawable.woman_18
            },
            {R.drawable.child_1, R.drawable.child_2, R.drawable.child_3, R.drawable.child_4},
            {R.drawable.f_man_1, R.drawable.f_man_2},
            {R.drawable.f_woman_1, R.drawable.f_woman_2}
    };

    /**
     * Loading starts here on the first instance() call, before any listener can be set, so that
     * first result is only recorded in loaded and mAnchors.
     */
    private AnchorManager() {
        this.mContext = MyApplication.getContext();
        loaded = false;
        loadAnchors();
    }

    /**
     * On success, rebuilds the anchors cache file from the downloaded list, one encrypted line per
     * anchor, and passes the same details to listener. It records the configured version as
     * current, so later loads read the file instead of downloading. On failure it falls back to
     * the bundled plain asset.
     */
    private void downAnchor(ILoadAnchorListener listener) {
        AnchorDetailApi2 anchorDetailApi = new AnchorDetailApi2(mContext);
        anchorDetailApi.requestAnchorDetails(new AnchorDetailApi2.AnchorDetailsCallback() {
            @Override
            public void onSuccess(AnchorDetails anchorDetailRet) {
                String path = StoragePaths.anchorsFilePath();
                // Each write below appends, so without this delete the lines of an older download
                // would stay and be read back as duplicates.
                FileUtils.delete(path);
                List<AnchorDetail> anchorDetailList = new ArrayList<>();
                Gson jsonParser = new Gson();
                for (AnchorDetails.AnchorsBean mAnchor : anchorDetailRet.getAnchors()) {
                    String json = jsonParser.toJson(mAnchor);
                    // Serialising the bean and parsing it back converts it into AnchorDetail
                    // through matching JSON field names.
                    AnchorDetail anchorDetail = jsonParser.fromJson(json, AnchorDetail.class);
                    anchorDetailList.add(anchorDetail);
                    String content = DesCipher.encrypt(json, KEY) + "\n";
                    FileUtils.write(path, content, true);
                }
                // Done only after every line is written, so a version check never points at a
                // half-written file within this flow.
                AppSettings.getInstance(mContext).setAnchorDetailVersion(ConfigManager.getInstance(mContext).getAnchorDetailVersion());
                listener.onLoadAnchorSuccess(anchorDetailList);
            }

            @Override
            public void onFailed(String description) {
                Logger.warn(TAG, "Anchor details download error");
                try {
                    // The asset holds plain JSON, hence isEncrypt false; if opening it throws, the
                    // error is only printed and no listener is told.
                    loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static AnchorManager instance() {
        if (mSelf == null) {
            synchronized (AnchorManager.class) {
                if (mSelf == null) {
                    mSelf = new AnchorManager();
                }
            }
        }
        return mSelf;
    }

    /**
     * When the stored version is current, reads the cached type file, or the bundled "type.data"
     * if there is none; each line is parsed as a whole AnchorTypes and the last line wins. When
     * the version is outdated, fetches types from AnchorTypeApi instead and stores the result at
     * the same path.
     */
    private void loadAnchorType() {
        final String path = StoragePaths.typeFilePath();
        File file = new File(path);
        if (AppSettings.getInstance(mContext).getAnchorDetailVersion() >= ConfigManager.getInstance(mContext).getAnchorDetailVersion()) {
            try {
                InputStream inputStream=null;
                if(file.exists()){
                    inputStream=new FileInputStream(file);
                }else{
                    inputStream = mContext.getAssets().open("type.data");
                }
                if (inputStream != null) {
                    try {
                        InputStreamReader inputReader = new InputStreamReader(inputStream);
                        BufferedReader bufReader = new BufferedReader(inputReader);
                        String line;
                        while ((line=bufReader.readLine()) != null) {
                            Gson jsonParser = new Gson();
                            mAnchorTypes = jsonParser.fromJson(line, AnchorTypes.class);
                        }
                        inputStream.close();
                        // An empty or item-less result deletes the cached file and runs again;
                        // with that file gone, the next pass reads the bundled asset.
                        if (mAnchorTypes==null||mAnchorTypes.getItems()==null||mAnchorTypes.getItems().size()==0){
                            FileUtils.delete(StoragePaths.typeFilePath());
                            loadAnchorType();
                        }else if (null != mListener && !isLoading) {
                            mListener.onLoadFinish();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Read anchor file error: " + e.getMessage());
                        // delete() returns false when there is no cached file, meaning the asset
                        // itself failed, so a retry happens only after a cached file was removed.
                        if (file.delete()) {
                            loadAnchorType();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (null != mListener) {
                    mListener.onLoadFail();
                }
            }
        } else {//api version update delete type.data
            // deleteOnExit only schedules removal when the process ends; during this run the file
            // stays until the download below writes the same path.
            file.deleteOnExit();
            AnchorTypeApi typeApi = new AnchorTypeApi(mContext);
            typeApi.fetchAnchorTypes(new AnchorTypeApi.AnchorTypesCallback() {
                @Override
                public void onSuccess(AnchorTypes anchorTypeRet) {
                    mAnchorTypes = anchorTypeRet;
                    // Written as one fastjson line, which matches the reader above that parses
                    // each line as a complete object.
                    FileUtils.write(path, JSON.toJSONString(anchorTypeRet), false);
                    if (null != mListener && !isLoading) {
                        mListener.onLoadFinish();
                    }
                }

                @Override
                public void onFailed(String description) {
                    if (null != mListener) {
                        mListener.onLoadFail();
                    }
                }
            });
        }
    }

    /**
     * Parses one AnchorDetail per line, decrypting first when isEncrypt is set. If at least one
     * detail is found, it hands the list to listener; if none is found, it reads the plain bundled
     * asset instead. Any exception, including a failed decrypt or parse of a single line, goes to
     * mListener's onLoadFail and clears both flags, not to listener.
     */
    private void loadAnchorsDetail(ILoadAnchorListener listener, InputStream inputStream, boolean isEncrypt) {
        List<AnchorDetail> anchorDetails = new ArrayList<>();
        if (inputStream != null) {
            try {
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                while ((line=bufReader.readLine()) != null) {
                    Gson jsonParser = new Gson();
                    String content = line;
                    if (isEncrypt) {
                        content = DesCipher.decrypt(line, KEY);
                    }
                    // Gson returns null for an empty line, which the check below skips.
                    AnchorDetail anchorDetail = jsonParser.fromJson(content, AnchorDetail.class);
                    if (null != anchorDetail) {
                        anchorDetails.add(anchorDetail);
                    }
                }
                inputStream.close();
                if (anchorDetails.size() > 0) {
                    listener.onLoadAnchorSuccess(anchorDetails);
                } else {
                    loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
                }
            } catch (Exception e) {
                Logger.error(TAG, "Read anchor file error: " + e.getMessage());
                if (null != mListener) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }
        }
    }

    /**
     * Builds mAnchors synchronously from the plain bundled asset and appends every detail,
     * encrypted, to the anchors cache file. This lets later loadAnchorData calls read that file.
     * It does not touch loaded, isLoading or any listener, and it assigns icons the same way
     * loadAnchors does.
     */
    private void loadLocalAnchor() {
        List<AnchorDetail> anchorDetails = new ArrayList<>();
        try {
            InputStream inputStream = null;
            inputStream = mContext.getAssets().open("anchors.data");
            AssetManager.AssetInputStream assetInputStream = (AssetManager.AssetInputStream) inputStream;
            if (inputStream != null) {
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    Gson jsonParser = new Gson();
                    AnchorDetail anchorDetail = jsonParser.fromJson(line, AnchorDetail.class);
                    if (null != anchorDetail) {
                        anchorDetails.add(anchorDetail);
                    }
                }
                inputStream.close();
                mAnchors = new ArrayList<>();
                int childIcon = 0;
                int maleIcon = 0;
                int femaleIcon = 0;
                int fMaleIcon = 0;
                int fFemaleIcon = 0;
                for (AnchorDetail detail : anchorDetails) {
                    if (detail.getAnchor().getId().equals("al_sijia")){
                        isSiJiaEnable="1".equals(detail.getAnchor().getVaild());
                    }
                    // Every detail is written, including those that are not valid, so the cache
                    // mirrors the whole asset; the caller deletes the file first because these
                    // writes append.
                    FileUtils.write(StoragePaths.anchorsFilePath(), DesCipher.encrypt(new Gson().toJson(detail), KEY) + "\n", true);
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        Anchor anchor = new Anchor(detail);
                        if (anchor.isChild()){
                            // Taking the modulo before use keeps the index in range: with 4 child
                            // icons, the fifth child has counter 4 % 4 = 0 and gets child_1.
                            childIcon = childIcon % icons[2].length;
                            anchor.setIcon(icons[2][childIcon]);
                            childIcon++;
                        } else if(anchor.isForeigner()&&anchor.isMan()){
                            fMaleIcon = fMaleIcon % icons[3].length;
                            anchor.setIcon(icons[3][fMaleIcon]);
                            fMaleIcon++;
                        } else if(anchor.isForeigner()&&!anchor.isMan()){
                            fFemaleIcon = fFemaleIcon % icons[4].length;
                            anchor.setIcon(icons[4][fFemaleIcon]);
                            fFemaleIcon++;
                        } else if (anchor.isMan()) {
                            maleIcon = maleIcon % icons[0].length;
                            anchor.setIcon(icons[0][maleIcon]);
                            maleIcon++;
                        } else {
                            femaleIcon = femaleIcon % icons[1].length;
                            anchor.setIcon(icons[1][femaleIcon]);
                            femaleIcon++;
                        }
                        mAnchors.add(anchor);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Linear search returning the first anchor with a matching id, or null when nothing is loaded
     * or nothing matches.
     */
    public Anchor getAnchorById(String id){
        if (mAnchors!=null){
            for (Anchor anchor:mAnchors){
                // replace changes every "yzs" in the id, not only the leading one; after the first
                // pass the id no longer starts with it, so the rewrite runs at most once.
                if (id.startsWith("yzs")){
                    id=id.replace("yzs","xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)){
                    return anchor;
                }
            }
        }
        return null;
    }

    /**
     * Adds voices from elsewhere (the user's cloned voices) to the loaded list; a voice whose id is
     * already there replaces that entry, so adding a list again adds nothing twice.
     */
    public void addAnchorList(List<Anchor> anchors) {
        // Lets voices be added before any loading; a later loadAnchors or loadLocalAnchor assigns
        // a new list, so voices added here do not survive a reload.
        if (mAnchors == null) {
            mAnchors = new ArrayList<>();
        }
        for (Anchor anchor : anchors) {
            String id = anchor.getDetail().getAnchor().getId();
            int index = -1;
            for (int i = 0; i < mAnchors.size(); i++) {
                if (mAnchors.get(i).getDetail().getAnchor().getId().equals(id)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mAnchors.set(index, anchor);
            } else {
                mAnchors.add(anchor);
            }
        }
    }

    /**
     * First anchor whose name equals name exactly, or null.
     */
    public Anchor getAnchorByName(String name){
        if (mAnchors!=null){
            for (Anchor anchor:mAnchors){
                if (anchor.getDetail().getAnchor().getName().equals(name)){
                    return anchor;
                }
            }
        }
        return null;
    }
    /**
     * Uses the same prefix rewrite and search as getAnchorById. When nothing matches, it also
     * overwrites the saved voice selection with a fallback and returns that voice's name:
     * "al_sijia" when isSiJiaEnable is set, otherwise the first loaded anchor.
     */
    public String getAnchorNameById(String id) {
        if (mAnchors!=null&&mAnchors.size()>0){
            for (Anchor anchor:mAnchors){
                if (id.startsWith("yzs")){
                    id=id.replace("yzs","xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)){
                    return anchor.getDetail().getAnchor().getName();
                }
            }
        }
        if (isSiJiaEnable){
            AppSettings.getInstance(mContext).setVoicePersonId("al_sijia");
            // Fixed display name paired with "al_sijia"; it is returned without looking that
            // anchor up in mAnchors.
            return "\u601d\u4f73";
        }else {
            AppSettings.getInstance(mContext).setVoicePersonId(mAnchors.get(0).getDetail().getAnchor().getId());
            return mAnchors.get(0).getDetail().getAnchor().getName();
        }
    }

    /**
     * Looks the anchor up by name and reads its price string of "limit,price" tiers joined by "|",
     * returning {price, tier limit}. For an unknown name the result stays {configured record
     * price, 1}. With the default string and time 60: 20 and 50 fail, then 60 > 50 and 60 <= 100
     * gives {160, 100}.
     */
    public int[] getAnchorPriceById(String name, int time) {
        int[] newPrice = new int[]{ConfigManager.getInstance(mContext).getRecordPrice(),1};
        Anchor selectedAnchor=getAnchorByName(name);
        if (selectedAnchor!=null){
            String price="20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
            if (selectedAnchor.getDetail().getAnchor()!=null) {
                price = selectedAnchor.getDetail().getAnchor().getPrice();
            } else if (mAnchors.size()>0) {
                Anchor firstAnchor=mAnchors.get(0);
                if (firstAnchor.getDetail().getAnchor()!=null) {
                    price = firstAnchor.getDetail().getAnchor().getPrice();
                }
            }
            int maxTime=0;
            int maxPrice=0;
            String minTime="0";
            String maxTimeString="0";
            String[] priceList=price.split("\\|");
            for (String s:priceList){
                String[] item=s.split(",");
                maxTimeString=item[0];
                // Each tier covers times above the previous tier's limit up to and including its
                // own, so the tiers must be listed in ascending limit order. A time of 0 or less
                // matches no tier and, being below maxTime, keeps the default result.
                if (time>Integer.parseInt(minTime)&&time<=Integer.parseInt(maxTimeString)){
                    newPrice[0]=Integer.parseInt(item[1]);
                    newPrice[1]=Integer.parseInt(maxTimeString);
                    return newPrice;
                }
                if (Integer.parseInt(maxTimeString)>maxTime){
                    maxTime = Integer.parseInt(maxTimeString);
                    maxPrice= Integer.parseInt(item[1]);
                }
                minTime=item[0];
            }
            // Above the largest limit, the largest tier is used: time 30000 with the default
            // string gives {1040, 20000}.
            if (time>maxTime){
                newPrice[0]=maxPrice;
                newPrice[1]=maxTime;
            }
        }
        return newPrice;
    }

    public AnchorTypes getAnchorTypes() {
        return mAnchorTypes;
    }

    public List<Anchor> getAnchors() {
        if (null != mAnchors) {
            return mAnchors;
        }
        return null;
    }

    /**
     * The type field is comma-separated, and the break adds an anchor once even if type appears
     * twice. When nothing is loaded, it starts loadAnchors and still returns the empty list from
     * this call.
     */
    public List<Anchor> getAnchorsByType(String type) {
        List<Anchor> anchors=new ArrayList<>();
        if (null != mAnchors) {
            for (Anchor anchor:mAnchors){
                String[] temp = anchor.getDetail().getAnchor().getType().split(",");
                for (String item:temp){
                    if (item.equals(type)){
                        anchors.add(anchor);
                        break;
                    }
                }
            }
        } else {
            loadAnchors();
        }
        return anchors;
    }

    /**
     * Returns 0 both for the first anchor and for an id that is not found; unlike getAnchorById,
     * no prefix rewrite is applied.
     */
    public int getPositionById(String id) {
        int result = 0;
        if (mAnchors != null) {
            for (int i = 0; i < mAnchors.size(); i++) {
                if (mAnchors.get(i).getDetail().getAnchor().getId().equals(id)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Unless the "isShowYZS" preference is true, returns a new list without ids starting with
     * "xzs_". When it is true, returns mAnchors itself, so callers that change that list change
     * the shared one.
     */
    public List<Anchor> getShowAnchors(){
        boolean isShowYZS = (boolean) SharedDataPrefs.get(mContext, "isShowYZS", false);
        List<Anchor> anchors = getAnchors();
        List<Anchor> showAnchors=new ArrayList<>();
        if (!isShowYZS) {
            showAnchors.clear();
            for (int i = 0; i < anchors.size(); i++) {
                if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    showAnchors.add(anchors.get(i));
                }
            }
            anchors = showAnchors;
        }
        return anchors;
    }

    public List<Anchor> getShowAnchorsByType(String type) {
        boolean isShowYZS = (boolean) SharedDataPrefs.get(mContext, "isShowYZS", false);
        List<Anchor> anchors = getAnchorsByType(type);
        List<Anchor> showAnchors=new ArrayList<>();
        // With no anchors loaded yet, the cached anchors are deleted and rebuilt from the bundled
        // asset before filtering; a loaded category that has no anchors stays empty.
        if (anchors.size()==0 && mAnchors == null) {
            new File(StoragePaths.anchorsFilePath()).delete();
            loadLocalAnchor();
            anchors = getAnchorsByType(type);
        }
        // The preference only filters: when it is true, the list from getAnchorsByType is returned
        // as is, which is already a new list per call.
        if (isShowYZS) {
            showAnchors = anchors;
        } else{
            showAnchors.clear();
            for (int i = 0; i < anchors.size(); i++) {
                if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    showAnchors.add(anchors.get(i));
                }
            }
        }
        return showAnchors;
    }

    /**
     * Uses the same version check as loadAnchorType. When current, it reads the encrypted cache if
     * present and otherwise downloads; when outdated, it always downloads. A failure to open the
     * file goes to mListener and clears both flags.
     */
    public void loadAnchorData(ILoadAnchorListener listener) {
        String path = StoragePaths.anchorsFilePath();
        File file = new File(path);
        if (AppSettings.getInstance(mContext).getAnchorDetailVersion() >= ConfigManager.getInstance(mContext).getAnchorDetailVersion()) {
            try {
                if (file.exists()) {
                    loadAnchorsDetail(listener, new FileInputStream(file), true);
                } else {
                    downAnchor(listener);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (null != mListener) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }
        } else {
            //api version update delete anchors.data
            file.deleteOnExit();
            // On success, downAnchor deletes and rewrites the same path, so the old cache is
            // replaced during this run rather than at exit.
            downAnchor(listener);
        }
    }

    /**
     * Carries parsed details from whichever source was used to the step that turns them into
     * anchors.
     */
    interface ILoadAnchorListener {
        void onLoadAnchorSuccess(List<AnchorDetail> anchorDetails);

        void onLoadAnchorFail();
    }

    /**
     * isLoading is set before loading types so the type step's finish callback is held back; the
     * details callback then builds mAnchors, notifies mListener and sets the flags.
     */
    public void loadAnchors() {
        isLoading = true;
        loadAnchorType();
        loadAnchorData(new ILoadAnchorListener() {
            @Override
            public void onLoadAnchorSuccess(List<AnchorDetail> anchorDetails) {
                // A new list replaces the old one, dropping any voices added through
                // addAnchorList.
                mAnchors = new ArrayList<>();
                int childIcon = 0;
                int maleIcon = 0;
                int femaleIcon = 0;
                int fMaleIcon = 0;
                int fFemaleIcon = 0;
                for (AnchorDetail detail : anchorDetails) {
                    if (detail.getAnchor().getId().equals("al_sijia")){
                        isSiJiaEnable="1".equals(detail.getAnchor().getVaild());
                    }
                    if ("1".equals(detail.getAnchor().getVaild())){
                        Anchor anchor = new Anchor(detail);
                        if (anchor.isChild()){
                            childIcon = childIcon % icons[2].length;
                            anchor.setIcon(icons[2][childIcon]);
                            childIcon++;
                        } else if(anchor.isForeigner()&&anchor.isMan()){
                            fMaleIcon = fMaleIcon % icons[3].length;
                            anchor.setIcon(icons[3][fMaleIcon]);
                            fMaleIcon++;
                        } else if(anchor.isForeigner()&&!anchor.isMan()){
                            fFemaleIcon = fFemaleIcon % icons[4].length;
                            anchor.setIcon(icons[4][fFemaleIcon]);
                            fFemaleIcon++;
                        }else if (anchor.isMan()) {
                            maleIcon = maleIcon % icons[0].length;
                            anchor.setIcon(icons[0][maleIcon]);
                            maleIcon++;
                        } else {
                            femaleIcon = femaleIcon % icons[1].length;
                            anchor.setIcon(icons[1][femaleIcon]);
                            femaleIcon++;
                        }
                        mAnchors.add(anchor);
                    }
                }
                // The listener runs before isLoading is cleared, so a loadData call made from
                // inside onLoadFinish only records its listener and returns.
                if (null != mListener) {
                    mListener.onLoadFinish();
                }
                loaded = true;
                isLoading = false;
            }

            @Override
            public void onLoadAnchorFail() {
                if (null != mListener) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }
        });
    }

    /**
     * The listener is stored even when returning early, so a load already running reports to it.
     * With no anchors, it does a full load; with anchors but no types, it reloads types only,
     * whose finish callback fires because isLoading is false. With both present, it reports at
     * once only if loaded; anchors that came only from loadLocalAnchor or addAnchorList leave
     * loaded false, so nothing is reported.
     */
    public void loadData(ILoadListener listener) {
        mListener = listener;
        if (isLoading){
            return;
        }
        if (null == mAnchors || 0 == mAnchors.size()) {
            loadAnchors();
        } else {
            if (null == mAnchorTypes) {
                loadAnchorType();
            } else {
                if (loaded) {
                    listener.onLoadFinish();
                }
            }
        }
    }

    /**
     * Completion callbacks for callers of loadData; only the most recently registered listener
     * receives them.
     */
    public interface ILoadListener {
        void onLoadFinish();

        void onLoadFail();
    }
}
