/*
 * Its one boolean method is false when the track was left uncut.
 */
package com.telnelia.wzzyy.core.playback;

/**
 * End of the music cut dialog: hasRange tells whether a range was cut from the track.
 */
public interface CutListener {
    void onCutFinished(boolean hasRange);
}
