/*
 * Has no state of its own; each subclass decides what a tag reloads.
 */
package com.telnelia.wzzyy.ttsrefresh;

/**
 * A manager of data the app keeps from its server (samples, charge items): onRefresh loads that
 * data again, the tag telling which part.
 */
public abstract class BaseManager {

    public abstract void onRefresh(String tag);
}
