/*
 * Turns a stored ".mykj" copy back into a playable mp3 by copying its bytes unchanged to the
 * target path.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import com.telnelia.wzzyy.common.FileUtils;

/**
 * ".mykj" is the extension under which the app keeps its own copies of finished mp3 audio; the
 * bytes are the mp3 itself.
 */
public class MykjCodec {

    /** Writes the mp3 held in a ".mykj" file to target. */
    public static boolean decode(String source, String target) {
        return FileUtils.copyFile(source, target);
    }
}
