/*
 * Lets callers ask an object for a Context without knowing what kind of object it is.
 */
package com.telnelia.wzzyy.util;

import android.content.Context;

/**
 * Something that can give the context it works in (null while it has none).
 */
public interface ContextProvider {
    Context getContext();
}
