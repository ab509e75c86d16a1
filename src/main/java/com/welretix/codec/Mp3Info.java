/*
 * Holds the sample rate and channel count that Mp3InfoReader takes from a file's first frame
 * header; both are fixed at construction.
 */
package com.welretix.codec;

/**
 * Format of an MP3 file as read from its first audio frame by {@link Mp3InfoReader}.
 */
public class Mp3Info {

    private final int sampleRate;
    private final int channels;

    public Mp3Info(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /** Samples per second, e.g. 16000 or 44100. */
    public int getSampleRate() {
        return sampleRate;
    }

    /** 1 for a mono stream, 2 for any of the stereo modes. */
    public int getChannels() {
        return channels;
    }
}
