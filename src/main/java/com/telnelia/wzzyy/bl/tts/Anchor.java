/*
 * Wraps one AnchorDetail voice record and answers questions about it: gender, child type, emotion
 * samples, language and icon. The icon falls back to a default avatar when none is set.
 * getLanguage is a static helper that upper-cases a language code and maps it to one of the
 * character constants. AliSynthesizer reads the anchor's language through getDetail to choose how
 * to prepare text and which error message to report.
 */
package com.telnelia.wzzyy.bl.tts;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;

public class Anchor {
    public static final String BDTAG = "";
    public static final String ALITAG = "";
    public static final String YZSTAG = "";
    public static final String TXTAG = "";
    public static final String SBCTAG = "";
    public static final String XZSTAG = "";
    public static final String SOFTTAG = "soft_";
    public static final String ZH = "";
    public static final String EN = "";
    public static final String ZH_EN = "";
    public static final String ZH_XG = "";
    public static final String ZH_CHAR = "";
    public static final String EN_CHAR = "";
    public static final String ZH_EN_CHAR = "";
    public static final String ZH_XG_CHAR = "";
    private static final String MAN = "1";
    private static final String TAG = "Anchor";

    private AnchorDetail mDetail;
    /**
     * -1 marks that no icon was set; getIcon then returns the default avatar.
     */
    private int mIcon = -1;

    public Anchor(AnchorDetail anchor) {
        mDetail = anchor;
    }

    public Anchor(AnchorDetail anchor, int icon) {
        mDetail = anchor;
        mIcon = icon;
    }

    public AnchorDetail getDetail() {
        return mDetail;
    }

    public int getIcon() {
        if (-1 == mIcon) {
            return R.drawable.avatar_default;
        } else {
            return mIcon;
        }
    }

    public boolean isMan() {
        // A gender value of "1" means male; any other value, including null, gives false.
        String isMan = mDetail.getAnchor().getGender();
        return MAN.equals(isMan);
    }

    /** An emotion voice: one of its samples carries a speaking style. */
    public boolean isEmotion() {
        if (mDetail.getSample() != null) {
            // A null sample list, or samples whose style is all null or empty, gives false.
            for (AnchorDetail.SampleBean sample : mDetail.getSample()) {
                if (sample.getStyle() != null && !sample.getStyle().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    //6是儿童
    public boolean isChild() {
        return "6".equals(mDetail.getAnchor().getType());
    }

    public boolean isForeigner() {
        // The language code is upper-cased before the comparison, so letter case does not matter.
        return mDetail.getAnchor().getLg().toUpperCase().equals(ZH_EN_CHAR);
    }

    public static String getLanguage(String lg) {
        // The codes are tested in order after upper-casing, and any code that matches none of them
        // falls back to ZH_CHAR.
        lg = lg.toUpperCase();
        if (ZH.equals(lg)) {
            return ZH_CHAR;
        } else if (EN.equals(lg)) {
            return EN_CHAR;
        } else if (ZH_EN.equals(lg)) {
            return ZH_EN_CHAR;
        } else if (ZH_XG.equals(lg)) {
            return ZH_XG_CHAR;
        } else {
            return ZH_CHAR;
        }
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }
}
