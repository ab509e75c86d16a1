/*
 * One static list for the whole process: each write replaces what every reader sees, and the list
 * lasts only as long as the process.
 */
package com.telnelia.wzzyy.SoundCloneManager.util;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

import java.util.ArrayList;

/**
 * Hands a play list to the play screen when it is too large for an Intent extra.
 */
public class PlayListCache {

    public static ArrayList<AudioBean> list = new ArrayList<>();
}
