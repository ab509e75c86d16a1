/*
 * Decides, from config flags and an in-memory disable switch, whether each ad type is shown, and
 * creates the ad object when it is. A lazily built singleton reads a flag bitmask and two
 * '|'-separated ratio strings from ConfigManager once. When a ratio differs from its copy cached
 * in SharedDataPrefs, it stores the new string and resets the persisted per-ad counts from its
 * second part. Each show method tests its own flag bit, and when the ad is skipped most of them
 * call the listener's onDismiss so the caller can go on as if the ad had closed.
 */
package com.telnelia.wzzyy.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.util.SharedDataPrefs;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.common.AppSettings;

public class AdManager {

    /**
     * Created by the first getInstance call and reused by every later call, so the constructor's
     * reads of config and prefs happen once per process.
     */
    private static AdManager instance;
    /** Ad flags. */
    private int adFlags = 0;
    /** ad ratio. */
    private String adRatio;
    /** video ad ratio. */
    private String videoAdRatio;
    /** Disable ad. */
    private boolean adDisabled = false;

    private AdManager() {
        this.adFlags = ConfigManager.getInstance(MyApplication.getContext()).getStoreVerifyAd();
        this.adRatio = ConfigManager.getInstance(MyApplication.getContext()).getAdRatio();
        this.videoAdRatio = ConfigManager.getInstance(MyApplication.getContext()).getRewardVideoRadio();


        String cachedAdRatio = (String) SharedDataPrefs.get(MyApplication.getContext(), "AdRatio", "");
        String cachedVideoAdRatio = (String) SharedDataPrefs.get(MyApplication.getContext(), "VideoAdRatio", "");

        // The counts are rewritten only when the ratio string changes, so counts already in prefs
        // survive restarts while the config stays the same. adRatio must be non-null because it is
        // split in both branches.
        if (!cachedAdRatio.equals(adRatio)) {
            SharedDataPrefs.put(MyApplication.getContext(), "AdRatio", adRatio);
            adRatioParts = adRatio.split("\\|");

            // Needs at least two '|' parts holding an integer; otherwise parseInt or the array
            // index throws. For example, "1|3" splits to ["1","3"], and each of the five counts
            // below is stored as 3.
            SharedDataPrefs.put(MyApplication.getContext(), "txSplashNum", Integer.parseInt(adRatioParts[1]));
            SharedDataPrefs.put(MyApplication.getContext(), "txInsertNum", Integer.parseInt(adRatioParts[1]));
            SharedDataPrefs.put(MyApplication.getContext(), "txBannerNum", Integer.parseInt(adRatioParts[1]));
            SharedDataPrefs.put(MyApplication.getContext(), "txBannerNum2", Integer.parseInt(adRatioParts[1]));
            SharedDataPrefs.put(MyApplication.getContext(), "txMusicNum", Integer.parseInt(adRatioParts[1]));
        } else {
            adRatioParts = adRatio.split("\\|");
        }
        if (!cachedVideoAdRatio.equals(videoAdRatio)) {
            SharedDataPrefs.put(MyApplication.getContext(), "VideoAdRatio", videoAdRatio);
            videoAdRatioParts = videoAdRatio.split("\\|");

            SharedDataPrefs.put(MyApplication.getContext(), "txVideoNum", Integer.parseInt(adRatioParts[1]));
        } else {
            videoAdRatioParts = videoAdRatio.split("\\|");
        }

        adDisabled = AppSettings.getInstance(MyApplication.getContext()).isDelAdsNew();
        // Reads back every count after any reset above, defaulting to 0 when a key was never
        // written.
        txSplashNum = (Integer) SharedDataPrefs.get(MyApplication.getContext(), "txSplashNum", 0);
        txInsertNum = (Integer) SharedDataPrefs.get(MyApplication.getContext(), "txInsertNum", 0);
        txBannerNum = (Integer) SharedDataPrefs.get(MyApplication.getContext(), "txBannerNum", 0);
        txBannerNum2 = (Integer) SharedDataPrefs.get(MyApplication.getContext(), "txBannerNum2", 0);
        txMusicNum = (Integer) SharedDataPrefs.get(MyApplication.getContext(), "txMusicNum", 0);
        txVideoNum = (Integer) SharedDataPrefs.get(MyApplication.getContext(), "txVideoNum", 0);
    }
    int bannerCountA;
    int bannerCountB;
    int insertCountA;
    int splashCountA;
    /**
     * Per-ad counts loaded from SharedDataPrefs in the constructor.
     */
    int txInsertNum;
    int txBannerNum;
    int txBannerNum2;
    int txSplashNum;

    int txMusicNum;
    int musicCountA;
    int txVideoNum;
    int videoCountA;
    /**
     * adRatio split on '|', kept for later use.
     */
    String[] adRatioParts;
    String[] videoAdRatioParts;

    /**
     * Building the instance needs MyApplication's context and ConfigManager to be ready at the
     * first call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public boolean isRewardAdEnabled(){
        return (adFlags & 8) == 8 && !adDisabled;
    }

    public void setAdDisabled(boolean value) { adDisabled = value; }

    public void showSplashAd(Activity activity, ViewGroup adPlace, BaseAd.AdListener listener) {
        // All four bits of 0xf0 must be set. For example, adFlags 0xF8 passes here and also
        // enables the reward video, while 0x70 fails.
        if ((adFlags & 0xf0) == 240 && !adDisabled) {
            new SplashAd(activity, listener).show(activity, adPlace, null);
        } else {
            if (listener != null)
                listener.onDismiss();
        }
    }

    public void showNativeAd(Activity activity, ViewGroup adPlace, View adTemplate, final BaseAd.AdListener listener) {
        // The disable switch is checked before any flag, so it suppresses native ads even when bit
        // 1 is set.
        if (adDisabled) {
            if (listener != null)
                listener.onDismiss();
            return;
        }

        if ((adFlags & 1) == 1) {
            // The caller's listener and adTemplate are not given to this ad; the listener is
            // called only on the skip paths.
            ExpressAd nativeAd = new ExpressAd(activity, null);
            nativeAd.setPosId("YOUR_NATIVE_AD_POS_ID");
            nativeAd.show(activity, adPlace, null);
        } else {
            if (listener != null)
                listener.onDismiss();
        }
    }

    public void showInsertAd(Activity activity, final BaseAd.AdListener listener) {
        if (adDisabled) {
            if (listener != null)
                listener.onDismiss();
            return;
        }

        if ((adFlags & 2) == 2) {
            // Only constructs the ad and calls setActivity; no load or show is called here.
            InsertAd insertAd = new InsertAd(activity, listener);
            insertAd.setActivity(activity);
        } else {
            if (listener != null)
                listener.onDismiss();
        }
    }

    public void showRewardVideoAd(Activity activity, ViewGroup adPlace, View adTemplate, BaseAd.AdListener listener) {
        if ((adFlags & 8) == 8 && !adDisabled) {
            new RewardVideoAd(activity, listener).loadAndShow(activity, adPlace);
        }else {
            // Unlike the other methods, this one has no null check, so callers must pass a
            // non-null listener.
            listener.onDismiss();
        }
    }

    public void showBannerAd(Activity activity, ViewGroup adPlace, View adTemplate, final BaseAd.AdListener listener) {
        if (adDisabled) {
            if (listener != null)
                listener.onDismiss();
            return;
        }

        if ((adFlags & 4) == 4) {
            ExpressAd bannerAd = new ExpressAd(activity, null);
                bannerAd.setPosId("YOUR_BANNER_AD_POS_ID");
                bannerAd.show(activity, adPlace, null);
        } else {
            if (listener != null)
                listener.onDismiss();
        }
    }

    public void showMusicAd(Activity activity, final BaseAd.AdListener listener) {
        // Bit 32 also belongs to the splash mask. When the ad is skipped, the listener is not
        // called.
        if ((adFlags & 32) == 32 && !adDisabled) {
                new MusicAd(activity, listener).setActivity(activity);
        }
    }
}
