/*
 * Holds a voice's name, display text, language and flags, plus language codes that the
 * synthesizers compare with an anchor's language.
 */
package com.telnelia.wzzyy.bl.tts;

public class VoicePersion {
    public boolean mIsFree = true;
    public boolean mIsMan = true;
    public String mName;
    public String mShow;
    public String mLanguage;

    public VoicePersion(String name, String show, boolean isMan, String language){
        mName = name;
        mShow = show;
        mLanguage = language;
        mIsMan = isMan;
    }

    /**
     * Sets the free flag and leaves mIsMan at true; the other constructor does the reverse.
     */
    public VoicePersion(String name, String show, String language, boolean isFree){
        mName = name;
        mShow = show;
        mLanguage = language;
        mIsFree = isFree;
    }

    public final static String ZH = "ZH";//中文
    public final static String EN = "EN";//英语
    public final static String ZH_EN = "ZH_EN";//中英文混合
    public final static String ZH_XG = "ZH_XG";
}
