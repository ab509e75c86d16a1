/*
 * Plain holder for one audio track, filled field by field by its users. It is Serializable with a
 * fixed serialVersionUID, so a track can be written whole with Java serialization.
 */
package com.telnelia.wzzyy.f.format;

import java.io.Serializable;

/**
 * An audio file on the device, as found by MusicScanner or kept in a MusicDao table.
 */
public class LocalMusic implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Row ID when the track comes from a MusicDao table. */
    public int state;
    public String title;
    public String artist;
    /** Full path of the file. */
    public String path;
    /** Path or link shown to the user. */
    public String displayPath;
    /** Milliseconds. */
    public int duration;
    /** Bytes. */
    public long size;
}
