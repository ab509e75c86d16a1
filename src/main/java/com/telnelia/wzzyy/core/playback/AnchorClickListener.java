/*
 * Its single int method lets a lambda handle the tap.
 */
package com.telnelia.wzzyy.core.playback;

/**
 * A tap on an item of a list or dialog (an anchor, a mode, a picture), given by its position.
 */
public interface AnchorClickListener {
    void onAnchorClick(int position);
}
