/*
 * Builds fixed catalogues of TTS voices for three providers, with ids that start with the BDTAG,
 * YZSTAG or ALITAG prefix, and merges them into one lookup list. The constructor fills the three
 * provider lists first and then copies them into mBasicArray. The YZS and Ali voices are copied
 * only when ConfigManager reports those providers enabled. instance() hands out a single shared
 * instance. Both lookup methods search only the merged list, so a disabled provider's voices
 * cannot be found by them, although getYZSList and getAliList still return them.
 */
package com.telnelia.wzzyy.bl.tts;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoicePersionManage {
    public static final String BDTAG = "bd-";
    public static final String YZSTAG = "yzs-";
    public static final String ALITAG = "ali-";
    private Context mContext;
    /**
     * Merged list that both lookups search. It holds the elements, not the provider lists, so
     * calling an init method again later replaces that provider's list without changing this one.
     */
    public List<VoicePersion> mBasicArray;

    public List<VoicePersion> mBdBasicArray;

    public List<VoicePersion> mYZSBasicArray;

    public List<VoicePersion> mAliBasicArray;

    public VoicePersionManage(Context ctx) {
        mContext = ctx;
        // The provider lists must exist before initBasicArray runs, because it calls addAll on
        // each of them and would fail on a field that is still null.
        initBdBasicArray();
        initYZSBasicArray();
        initAliBasicArray();
        initBasicArray();
    }

    private void initBasicArray() {
        mBasicArray = new ArrayList<>();
        mBasicArray.addAll(mBdBasicArray);

        // The flags are read only once, when the single instance is built, so a later change in
        // ConfigManager does not change which voices the lookups can find.
        if (ConfigManager.getInstance(mContext).isYZSEnable())
            mBasicArray.addAll(mYZSBasicArray);

        if (ConfigManager.getInstance(mContext).isAliAnchorEnabled())
            mBasicArray.addAll(mAliBasicArray);
    }

    /**
     * Voices are appended in the order written, which is not the numeric order of their ids: bd-3
     * and bd-4 come before bd-2.
     */
    public void initBdBasicArray() {
        mBdBasicArray = new ArrayList<>();

        VoicePersion vpXiaoyu = new VoicePersion("bd-0", "小艺", false, "ZH_EN");
        mBdBasicArray.add(vpXiaoyu);

        VoicePersion vpXiaorong = new VoicePersion("bd-1", "小语", true, "ZH_EN");
        mBdBasicArray.add(vpXiaorong);

        VoicePersion vpLaoli = new VoicePersion("bd-3", "老李", true, "ZH_EN");
        mBdBasicArray.add(vpLaoli);

        VoicePersion vpMandaren = new VoicePersion("bd-4", "丫丫", false, "ZH_EN");
        mBdBasicArray.add(vpMandaren);

        VoicePersion vpYue = new VoicePersion("bd-2", "小风", true, "ZH_EN");
        mBdBasicArray.add(vpYue);

    }

    public void initYZSBasicArray() {
        mYZSBasicArray = new ArrayList<>();

        VoicePersion vpXiaoyu = new VoicePersion("yzs-xiaoli", "小丽", false, "ZH");
        mYZSBasicArray.add(vpXiaoyu);
        VoicePersion vpXiaomeng = new VoicePersion("yzs-tangtang", "小丸子", false, "ZH");
        mYZSBasicArray.add(vpXiaomeng);
        VoicePersion vpLoli = new VoicePersion("yzs-boy", "小杰", true, "ZH");
        mYZSBasicArray.add(vpLoli);
        VoicePersion vpLzl = new VoicePersion("yzs-lzl", "志琳", false, "ZH");
        mYZSBasicArray.add(vpLzl);
        VoicePersion vpSweet = new VoicePersion("yzs-sweet", "圆圆", false, "ZH");
        mYZSBasicArray.add(vpSweet);

        VoicePersion vpYZSXiaoming = new VoicePersion("yzs-xiaoming", "小明", true, "ZH");
        mYZSBasicArray.add(vpYZSXiaoming);

        VoicePersion vpYZSEn = new VoicePersion("yzs-Joe", "Joe", true, "EN");
        mYZSBasicArray.add(vpYZSEn);

    }

    /**
     * This list mixes the language tags ZH_EN, ZH, ZH_XG and EN; getAliList hands out the entries
     * in this written order.
     */
    public void initAliBasicArray() {
        mAliBasicArray = new ArrayList<>();
        VoicePersion vpAliXiaoyun = new VoicePersion("ali-xiaoyun", "小云", false, "ZH_EN");
        mAliBasicArray.add(vpAliXiaoyun);
        VoicePersion vpAligang = new VoicePersion("ali-xiaogang", "小刚", true, "ZH_EN");
        mAliBasicArray.add(vpAligang);
        VoicePersion vpAliruoxi = new VoicePersion("ali-ruoxi", "若兮", false, "ZH_EN");
        mAliBasicArray.add(vpAliruoxi);
        VoicePersion vpAliXiaomeng = new VoicePersion("ali-xiaomeng", "小梦", false, "ZH_EN");
        mAliBasicArray.add(vpAliXiaomeng);
        VoicePersion vpAliXiaowei = new VoicePersion("ali-xiaowei", "小威", true, "ZH_EN");
        mAliBasicArray.add(vpAliXiaowei);
        VoicePersion vpAliAmei = new VoicePersion("ali-amei", "阿美", false, "ZH_EN");
        mAliBasicArray.add(vpAliAmei);
        VoicePersion vpAliXiaoxue = new VoicePersion("ali-xiaoxue", "小雪", false, "ZH_EN");
        mAliBasicArray.add(vpAliXiaoxue);
        VoicePersion vpAliSiqi = new VoicePersion("ali-siqi", "思琪", false, "ZH_EN");
        mAliBasicArray.add(vpAliSiqi);
        VoicePersion vpAliSijia = new VoicePersion("ali-sijia","思佳", false, "ZH_EN");
        mAliBasicArray.add(vpAliSijia);
        VoicePersion vpAliSicheng = new VoicePersion("ali-sicheng","思诚", true, "ZH_EN");
        mAliBasicArray.add(vpAliSicheng);
        VoicePersion vpAliSiyue = new VoicePersion("ali-siyue", "思悦", false, "ZH_EN");
        mAliBasicArray.add(vpAliSiyue);
        VoicePersion vpAliXiaomei = new VoicePersion("ali-xiaomei", "小美", false, "ZH_EN");
        mAliBasicArray.add(vpAliXiaomei);

        VoicePersion vpAliSitong = new VoicePersion("ali-sitong", "思彤", true, "ZH");
        mAliBasicArray.add(vpAliSitong);
        VoicePersion vpAliNinger = new VoicePersion("ali-ninger", "宁儿", false, "ZH");
        mAliBasicArray.add(vpAliNinger);
        VoicePersion vpAliXiaobei = new VoicePersion("ali-xiaobei", "小北", false, "ZH");
        mAliBasicArray.add(vpAliXiaobei);

        VoicePersion vpAliYina = new VoicePersion("ali-yina", "伊娜", false, "ZH");
        mAliBasicArray.add(vpAliYina);

        VoicePersion vpAliSijing = new VoicePersion("ali-sijing", "思婧", false, "ZH");
        mAliBasicArray.add(vpAliSijing);

        VoicePersion vpAliShanshan = new VoicePersion("ali-Shanshan", "姗姗", false, "ZH_XG");
        mAliBasicArray.add(vpAliShanshan);

        VoicePersion vpAliwendy = new VoicePersion("ali-wendy", "Wendy", false, "EN");
        mAliBasicArray.add(vpAliwendy);

        VoicePersion vpAliwilliam = new VoicePersion("ali-william", "William", true, "EN");
        mAliBasicArray.add(vpAliwilliam);

        VoicePersion vpAliHalene = new VoicePersion("ali-halen", "Halen", false, "EN");
        mAliBasicArray.add(vpAliHalene);

        VoicePersion vpAliHarry = new VoicePersion("ali-harry", "Harry", true, "EN");
        mAliBasicArray.add(vpAliHarry);
    }


    private static VoicePersionManage mSelf;

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the Context of
     * the first call is kept; the argument of any later call is ignored.
     */
    public static synchronized VoicePersionManage instance(Context ctx) {
        if (null == mSelf) {
            mSelf = new VoicePersionManage(ctx);
        }
        return mSelf;
    }


    /**
     * Returns the live list rather than a copy, so a caller that adds or removes entries changes
     * the manager's catalogue, though not mBasicArray, which holds its own list.
     */
    public List<VoicePersion> getAliList() {
        return mAliBasicArray;
    }

    public List<VoicePersion> getYZSList() {
        return mYZSBasicArray;
    }
    public List<VoicePersion> getBdList() {
        return mBdBasicArray;
    }

    /**
     * Compares the argument with each voice's mShow in merged-list order and picks the icon from
     * the first match's mIsMan. A null argument, or a name found in no enabled list, falls through
     * and returns -1, so callers must check for it before using the value as a resource.
     */
    public int getVoiceIconByName(String showName) {
        for (VoicePersion vp: mBasicArray) {
            if (vp.mShow.equals(showName)) {
                return vp.mIsMan ? R.drawable.icon_man : R.drawable.icon_woman;
            }
        }
        return -1;
    }

    public Map<String,String> mAnchorNameMap;
    /**
     * Returns the mShow of the first voice whose mName equals the key. A key from a disabled
     * provider, an unknown key or null gives an empty string rather than null.
     */
    public String getVoiceNameByKey(String s) {
        for(VoicePersion vp : mBasicArray) {
            if (vp.mName.equals(s))
                return vp.mShow;
        }
        return "";
    }
}
