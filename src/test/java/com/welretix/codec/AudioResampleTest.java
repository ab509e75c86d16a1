/*
 * Resamples generated tones with AudioResample and judges the result by measures from Signals, not
 * by bytes. The output length must be one second at the new rate within one sample, the pitch is
 * measured by zero crossings, and the level by RMS. Inputs are written as WAV files through
 * WavHeader, and outputs are read back as raw little-endian 16-bit PCM.
 */
package com.welretix.codec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

public class AudioResampleTest {

    @Test
    public void monoToneKeepsItsPitchLevelAndLengthAtTheNewRate() throws Exception {
        // One second of tone: 44100 samples at 44100 Hz, with amplitude 8000, well inside the
        // 16-bit range.
        short[] tone = Signals.sine(1000, 44100, 44100, 8000);
        File wav = wav(tone, 44100, 0);
        File out = File.createTempFile("resampled", ".pcm");

        // 0 is the success return.
        assertEquals(0, AudioResample.resampleMono(wav.getPath(), 16000, out.getPath()));

        short[] pcm = Signals.fromBytes(Files.readAllBytes(out.toPath()));
        assertEquals(16000, pcm.length, 1);
        // The pitch must stay at 1000 Hz within 5 Hz after the rate change.
        assertEquals(1000, Signals.frequency(pcm, 16000), 5);
        // The level must hold within 5%. An 8000-amplitude sine has an RMS of about 5657.
        assertEquals(Signals.rms(tone), Signals.rms(pcm), 0.05 * Signals.rms(tone));
        wav.delete();
        out.delete();
    }

    @Test
    public void stereoChannelsAreMixedToOne() throws Exception {
        short[] left = Signals.sine(500, 22050, 22050, 8000);
        // One second at 22050 Hz, with the data size given explicitly as bytes, 2 per sample.
        File leftWav = wav(left, 22050, left.length * 2);
        // The right channel is silent, so an even mix gives half the left channel's RMS, which is
        // what the level check expects.
        File rightWav = wav(new short[left.length], 22050, left.length * 2);
        File out = File.createTempFile("mixed", ".pcm");

        assertEquals(0, AudioResample.resampleStereo(leftWav.getPath(), rightWav.getPath(), 16000, out.getPath()));

        short[] pcm = Signals.fromBytes(Files.readAllBytes(out.toPath()));
        assertEquals(16000, pcm.length, 1);
        assertEquals(Signals.rms(left) / 2, Signals.rms(pcm), 0.05 * Signals.rms(left));
        leftWav.delete();
        rightWav.delete();
        out.delete();
    }

    /** A mono 16-bit WAV file; a data size of 0 is what DecodeRunnable writes before appending data. */
    private static File wav(short[] samples, int rate, int dataSize) throws Exception {
        File file = File.createTempFile("input", ".wav");
        try (RandomAccessFile rf = new RandomAccessFile(file, "rw")) {
            // The header goes first and the samples follow it. dataSize is written as given, not
            // counted from the samples, so 0 is possible.
            WavHeader.write(rf, dataSize, 1, rate, 16);
            rf.write(Signals.toBytes(samples));
        }
        return file;
    }
}
