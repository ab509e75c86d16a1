// Stand-in for mobile-ffmpeg's Statistics (the library's native code can't load here): the progress of a
// running command, read from the FFmpeg stand-in's progress lines.
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
