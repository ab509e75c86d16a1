/*
 * Serializable holder for one background-music entry. All six fields, including url and md5, are
 * plain strings.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

public class BgMusicItem implements Serializable{
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String url;
	public String score;
	public String md5;
	public String size;

}
