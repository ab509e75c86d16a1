// Stand-in for the shared image loader (com.external.loader.core, not served): the one loader of the
// app, which keeps the configuration given to its first init; the app loads no image through it.
package com.external.loader.core;

import android.util.Log;

public final class SharedLoader {

    private static final SharedLoader INSTANCE = new SharedLoader();

    private SharedLoaderConfig config;

    private SharedLoader() {
    }

    public static SharedLoader getInstance() {
        return INSTANCE;
    }

    /** Takes config the first time; later calls are ignored, as the library does. */
    public synchronized void init(SharedLoaderConfig config) {
        if (this.config == null) {
            this.config = config;
            config.cacheDir.mkdirs();
        } else {
            Log.w("SharedLoader", "init called again; the first configuration stays");
        }
    }
}
