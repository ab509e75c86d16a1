/*
 * Shares one AudioBean between screens through a single static field that any code may read or
 * replace.
 */
package com.telnelia.wzzyy.core.util;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

/**
 * Holds the work last saved from the remark screen, for the screens that pick it up afterwards.
 */
public class PendingTts {

    public static AudioBean pendingData;
}
