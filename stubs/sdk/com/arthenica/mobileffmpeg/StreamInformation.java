// Stand-in for mobile-ffmpeg's StreamInformation (the library's native code can't load here): one stream
// of a file as Debian's `ffprobe` reports it.
package com.arthenica.mobileffmpeg;

public class StreamInformation {

    private final String type;
    private final Long width;
    private final Long height;

    public StreamInformation(String type, Long width, Long height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /** "audio", "video", "subtitle", ... */
    public String getType() {
        return type;
    }

    /** Frame width of a video stream, else null. */
    public Long getWidth() {
        return width;
    }

    /** Frame height of a video stream, else null. */
    public Long getHeight() {
        return height;
    }
}
