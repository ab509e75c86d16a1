// Stand-in for ZLoading's Z_TYPE (com.zyao89.view.zloading, not served): which loading animation a
// ZLoadingDialog shows; the stand-in shows a turning ring for each.
package com.zyao89.view.zloading;

/**
 * Only CIRCLE_CLOCK is defined here, while the library's Z_TYPE has many more animation kinds.
 */
public enum Z_TYPE {
    CIRCLE_CLOCK
}
