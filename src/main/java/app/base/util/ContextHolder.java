/*
 * Keeps one application Context in an eagerly created singleton so helpers without a Context can
 * reach it; getContext returns null until init has run, and each later init replaces the kept
 * context.
 */
package app.base.util;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand. The Application sets it once in
 * onCreate.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    /**
     * Only the application context is kept, so no activity is held past its life.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
