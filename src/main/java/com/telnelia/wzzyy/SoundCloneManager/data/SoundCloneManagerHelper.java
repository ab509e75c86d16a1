/*
 * A thin wrapper that hands a work to WorkDao; each getInstance call makes a new helper around the
 * given context.
 */
package com.telnelia.wzzyy.SoundCloneManager.data;

import android.content.Context;

import com.telnelia.wzzyy.common.data.WorkDao;

/**
 * Keeps finished works on the device.
 */
public class SoundCloneManagerHelper {

    private final Context context;

    private SoundCloneManagerHelper(Context context) {
        this.context = context;
    }

    public static SoundCloneManagerHelper getInstance(Context context) {
        return new SoundCloneManagerHelper(context);
    }

    /** Adds the work to the works list, or updates it when it is already there. */
    public void saveLocal(AudioBean work) {
        // WorkDao.save decides whether the work is added or updated.
        WorkDao.getInstance(context).save(work);
    }
}
