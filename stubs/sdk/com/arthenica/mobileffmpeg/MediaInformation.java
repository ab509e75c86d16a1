// Stand-in for mobile-ffmpeg's MediaInformation (the library's native code can't load here): a file's
// container and streams as Debian's `ffprobe` reports them.
package com.arthenica.mobileffmpeg;

import java.util.List;

public class MediaInformation {

    private final String format;
    private final Long duration;
    private final List<StreamInformation> streams;

    public MediaInformation(String format, Long duration, List<StreamInformation> streams) {
        this.format = format;
        this.duration = duration;
        this.streams = streams;
    }

    /** Container format name(s), e.g. "mp3" or "mov,mp4,m4a,3gp,3g2,mj2". */
    public String getFormat() {
        return format;
    }

    /** Duration in milliseconds, or null when unknown. */
    public Long getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
