/*
 * Hands out one lazily created synthesizer per engine, chosen by the static voiceEngine field.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;

public class SynthesizerManage
{
	public static final int BDVoice = 0;
	public static final int YZSVoice = 1;
	public static final int XFVoice = 2;

	public static int voiceEngine = BDVoice;
	private static BaseSynthesizer mBdSynthesizer;
	private static BaseSynthesizer mYZSSynthesizer;

	/**
	 * Synchronized so that concurrent first calls create only one instance; any voiceEngine value
	 * other than 1, including XFVoice, returns the Baidu synthesizer.
	 */
	public static synchronized BaseSynthesizer instance(Context context)
	{
		switch (voiceEngine)
		{
		case 0:
		default:
			if (mBdSynthesizer == null)
			{
				mBdSynthesizer = new BdSynthesizer(context);
			}
			return mBdSynthesizer;
		case 1:
			if (mYZSSynthesizer == null)
			{
				mYZSSynthesizer = new YZSSynthesizer(context);
			}
			return mYZSSynthesizer;
		}
	}
}
