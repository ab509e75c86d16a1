/*
 * Serializable base for service results, holding a status string and a description string.
 */
package com.welretix.texttospeech.bl.bizinterface.model;

import java.io.Serializable;

public class  BaseResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String status;
	public String descinfo;
}
