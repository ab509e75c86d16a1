/*
 * Result object that adds a list of background-music entries, created empty, to BaseResult's
 * status and descinfo.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import com.welretix.texttospeech.bl.bizinterface.model.BaseResult;

import java.util.ArrayList;

public class UserMusicItems extends BaseResult{
	
	private static final long serialVersionUID = 1L;
	public ArrayList<BgMusicItem> items = new ArrayList<BgMusicItem>();
	
}
