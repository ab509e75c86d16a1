/*
 * Opens the file, lets JLayer's Bitstream find and parse the first frame header, and turns its
 * frequency and mode into an Mp3Info. Both streams are closed however the read ends.
 */
package com.welretix.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

/**
 * Reads the sample rate and channel count of an MP3 file from its first frame header (an ID3v2 tag
 * in front of it is skipped).
 */
public class Mp3InfoReader {

    /**
     * Returns the file's format, or null when no MPEG audio frame is found.
     */
    public Mp3Info read(File file) throws IOException {
        // A missing or unreadable file throws here, before the try, when nothing is open yet.
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        Bitstream bitstream = new Bitstream(in);
        try {
            Header header = bitstream.readFrame();
            if (header == null) {
                return null;
            }
            // Stereo, joint stereo and dual channel all count as 2.
            int channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
            return new Mp3Info(header.frequency(), channels);
        } catch (BitstreamException e) {
            return null;
        } finally {
            try {
                bitstream.close();
            } catch (BitstreamException e) {
                // the stream is closed below in any case
            }
            // Runs even when closing the bitstream failed; an IOException here goes to the caller.
            in.close();
        }
    }
}
