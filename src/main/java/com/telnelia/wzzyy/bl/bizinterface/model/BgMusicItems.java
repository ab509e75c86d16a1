/*
 * Serializable group of background-music entries under one type id and type name, with the item
 * list starting empty rather than null.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BgMusicItems implements Serializable{
	private static final long serialVersionUID = 1L;

	public String typeid;
	public String typename;
	public ArrayList<BgMusicItem> item = new ArrayList<BgMusicItem>();

}
