/*
 * Implementations put the confirmed work in onAction, which takes and returns nothing.
 */
package com.telnelia.wzzyy.core.playback;

/**
 * The one action a dialog offers, run when the user confirms it.
 */
public interface ActionCallback {
    void onAction();
}
