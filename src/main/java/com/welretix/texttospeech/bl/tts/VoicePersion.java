/*
 * Holds a voice's name, display text and language, one of the ZH, EN or ZH_EN codes that
 * BdSynthesizer compares against.
 */
package com.welretix.texttospeech.bl.tts;

public class VoicePersion
{
	public static final String ZH_EN = "ZH_EN";
	public static final String EN = "EN";
	public static final String ZH = "ZH";

	public String mName;
	public String mShow;
	public String mLanguage;
	/**
	 * A voice is free unless the four-argument constructor says otherwise.
	 */
	public boolean mIsFree = true;

	public VoicePersion(String name, String show, String language)
	{
		mName = name;
		mShow = show;
		mLanguage = language;
	}

	public VoicePersion(String name, String show, String language, boolean is_free)
	{
		mName = name;
		mShow = show;
		mLanguage = language;
		mIsFree = is_free;
	}
}
