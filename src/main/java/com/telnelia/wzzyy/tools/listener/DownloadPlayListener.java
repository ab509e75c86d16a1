package com.telnelia.wzzyy.tools.listener;

/**
 * Taps on the play cover or row of a downloaded file in DownloadAdapter.
 */
public interface DownloadPlayListener {
    /**
     * @param group   group of the tapped file
     * @param child   position of the file in its group
     * @param url     path of the file
     * @param playing true when the tapped file is the one playing, so the tap stops it
     */
    void onPlayClick(int group, int child, String url, boolean playing);
}
