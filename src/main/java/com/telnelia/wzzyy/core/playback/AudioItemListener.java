/*
 * Choosing a row and toggling its preview arrive through separate methods and are handled
 * independently.
 */
package com.telnelia.wzzyy.core.playback;

/**
 * Actions on a row of an audio list: the row chosen, and its preview started (play true, with
 * the audio's URL) or stopped.
 */
public interface AudioItemListener {
    void onItemClick(int position);

    void onPlayClick(String url, boolean play);
}
