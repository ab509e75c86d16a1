/*
 * Plain public fields with no accessors; since duration is in milliseconds, a pause row of 1500
 * lasts one and a half seconds.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

/**
 * One row of an audio merge: a dubbed piece (type 1) with its background music, or a pause
 * (type 2); duration is in milliseconds.
 */
public class AudioInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int duration;
    public String title;
    public String anchorname;
    public String bgmname;
    public String bgmurl;
}
