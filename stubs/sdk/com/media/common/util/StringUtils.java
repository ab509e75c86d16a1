// Stand-in for a media library's StringUtils (com.media.common.util, not served): the text check the
// app calls.
package com.media.common.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for a non-null text of at least one character. */
    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
