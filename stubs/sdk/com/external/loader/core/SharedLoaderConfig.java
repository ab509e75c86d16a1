// Stand-in for the shared image loader's configuration (com.external.loader.core, not served): the
// default set-up for a context, which here is the application context and its cache folder.
package com.external.loader.core;

import android.content.Context;

import java.io.File;

public final class SharedLoaderConfig {

    final Context context;
    final File cacheDir;

    private SharedLoaderConfig(Context context) {
        this.context = context.getApplicationContext();
        this.cacheDir = new File(context.getCacheDir(), "shared-loader");
    }

    /** The default configuration for the application of context. */
    public static SharedLoaderConfig fromContext(Context context) {
        return new SharedLoaderConfig(context);
    }
}
