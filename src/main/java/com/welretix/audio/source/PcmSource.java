/*
 * Describes a raw PCM file by its format and lets playback begin part way in.
 */
package com.welretix.audio.source;

import audio.source.RandomAccessAudioSource;

/**
 * A raw PCM file to play with {@link com.welretix.audio.PcmPlayer}, from a start position.
 */
public class PcmSource extends RandomAccessAudioSource {

    /**
     * @throws IllegalArgumentException when the path is null or the file does not exist
     */
    public PcmSource(String path, int sampleRate, int channels, int bitsPerSample) {
        super(path, sampleRate, channels, bitsPerSample);
    }

    /** Where playback starts, in milliseconds from the start of the file. */
    public void setStartPosition(int positionMs) {
        // The millisecond value goes unchanged to the base class's start offset.
        setStartOffset(positionMs);
    }
}
