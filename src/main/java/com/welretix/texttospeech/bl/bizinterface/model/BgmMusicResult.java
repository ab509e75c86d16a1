/*
 * Service result carrying background-music groups. Unlike the other lists shown here, this one
 * starts null.
 */
package com.welretix.texttospeech.bl.bizinterface.model;

import com.telnelia.wzzyy.bl.bizinterface.model.BgMusicItems;

import java.util.ArrayList;

public class BgmMusicResult extends BaseResult {
	 private static final long serialVersionUID = 1L;
	 public ArrayList<BgMusicItems> items;

}
