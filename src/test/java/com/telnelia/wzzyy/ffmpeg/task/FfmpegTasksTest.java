/*
 * Runs each ffmpeg task class on media the test writes into a temporary folder, then checks the
 * output by FFprobe duration or by sample RMS. Tasks report through ResultCallback or
 * FfmpegUtils.ProgressCallback. pumpUntil waits for a report by running the Robolectric main
 * looper, with -1 meaning "no report yet". Inputs are built as WAV (WavHeader plus raw samples) or
 * MP3 (Mp3Encoder), and ffmpeg's lavfi sources supply the video clip.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.welretix.codec.Mp3Encoder;
import com.welretix.codec.Signals;
import com.welretix.codec.WavHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each task runs Debian's ffmpeg through the mobile-ffmpeg stand-in on audio the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FfmpegTasksTest {

    /**
     * Sample rate of every generated input unless a test passes its own.
     */
    private static final int RATE = 16000;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void concatIsAsLongAsItsParts() throws Exception {
        // Tones of 2 s and 3 s, so the joined file should last about 5 s.
        String a = mp3("a.mp3", Signals.sine(440, RATE, 2 * RATE, 8000));
        String b = mp3("b.mp3", Signals.sine(660, RATE, 3 * RATE, 8000));
        String out = path("joined.mp3");
        // A one-element array so the anonymous callback can write it: -1 no report, 0 success, 1
        // failure.
        final int[] done = {-1};
        // The task takes its inputs as one string with the paths joined by "|".
        new ConcatTask(a + "|" + b, out, new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                done[0] = 0;
            }

            @Override
            public void onFailed(String s) {
                done[0] = 1;
            }
        });
        pumpUntil(done);
        assertEquals(0, done[0]);
        // Allows 100 ms of difference, for frame padding at the joins.
        assertEquals(durationMs(a) + durationMs(b), durationMs(out), 100);
    }

    @Test
    public void volumeChangeScalesTheLevel() throws Exception {
        short[] tone = Signals.sine(440, RATE, RATE, 8000);
        String in = wav("loud.wav", tone);
        String out = path("quiet.wav");
        Result result = new Result();
        // The gain is passed as the text "0.5", so the level should halve.
        new VolumeMp4Task(in, out, "0.5", result);
        assertEquals(0, result.await());
        short[] quiet = Signals.fromBytes(Files.readAllBytes(new File(out).toPath()));
        // Reading the whole file as shorts puts the 44-byte header in the first 22 values, so
        // skipping 100 samples clears it.
        quiet = Arrays.copyOfRange(quiet, 100, quiet.length - 100);   // the 44-byte header and the edges
        // Half the source RMS, within 3% of the source level.
        assertEquals(Signals.rms(tone) / 2, Signals.rms(quiet), 0.03 * Signals.rms(tone));
    }

    @Test
    public void mp3BecomesRaw16kMonoPcm() throws Exception {
        // Encoded at 44.1 kHz, so the task has to resample down to 16 kHz.
        String in = mp3("voice.mp3", Signals.sine(440, 44100, 2 * 44100, 8000), 44100);
        String out = path("voice.pcm");
        Result result = new Result();
        new PcmConvertTask(in, out, result);
        // The length check below allows 32 × 60 bytes, that is 60 ms of the output audio.
        assertEquals(0, result.await());
        // 16 000 samples of 2 bytes a second, for the length the mp3 decodes to.
        assertEquals(durationMs(in) * 32, new File(out).length(), 32 * 60);
    }

    @Test
    public void doubleSpeedHalvesAClipWhosePathHasASpace() throws Exception {
        // The space in the file name is the point: the path must survive as one argument.
        String in = path("my clip.mp4");
        // Makes a 2 s test-pattern video with a sine soundtrack. -shortest ends it with the
        // shorter stream, and exit code 0 means success.
        assertEquals(0, FFmpeg.execute(new String[]{"-y", "-f", "lavfi", "-i", "testsrc=d=2:s=64x48",
                "-f", "lavfi", "-i", "sine=d=2", "-shortest", in}));
        String out = path("fast.mp4");
        Result result = new Result();
        FfmpegUtils.changeSpeed(in, out, 2f, result);
        assertEquals(0, result.await());
        // At speed 2 the output lasts half the input, within 150 ms.
        assertEquals(durationMs(in) / 2, durationMs(out), 150);
    }

    @Test
    public void silenceIsAsLongAsAsked() throws Exception {
        String out = path("silence.mp3");
        // No wait follows, so the file must be complete when the constructor returns.
        new SilenceTask(out, 1.5f);
        assertEquals(1500, durationMs(out), 100);
    }

    private String path(String name) {
        return new File(dir.getRoot(), name).getPath();
    }

    private String wav(String name, short[] samples) throws Exception {
        String path = path(name);
        try (RandomAccessFile rf = new RandomAccessFile(path, "rw")) {
            // The data size is in bytes: two per 16-bit mono sample.
            WavHeader.write(rf, samples.length * 2, 1, RATE, 16);
            rf.write(Signals.toBytes(samples));
        }
        return path;
    }

    private String mp3(String name, short[] samples) throws Exception {
        return mp3(name, samples, RATE);
    }

    private String mp3(String name, short[] samples, int rate) throws Exception {
        String path = path(name);
        // Init has to return 0 before encoding starts.
        assertEquals(0, Mp3Encoder.init(1, rate, samples.length, 2));
        byte[] out = new byte[Mp3Encoder.getMP3BufferSize()];
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // The same array is passed for both channels of the mono input. Only the byte count
            // the encoder returns is written.
            fos.write(out, 0, Mp3Encoder.encodeBuffer(samples, samples, samples.length, out));
            // Flush writes the frames still held in the encoder.
            fos.write(out, 0, Mp3Encoder.encodeFlush(out));
        }
        // Released after each file; every mp3 call inits afresh.
        Mp3Encoder.unInit();
        return path;
    }

    private static long durationMs(String path) {
        MediaInformation info = FFprobe.getMediaInformation(path);
        // A null result fails the test with the path as its message.
        assertNotNull(path, info);
        return info.getDuration();
    }

    /** Runs the main looper (where the tasks start and report) until done[0] is set. */
    private static void pumpUntil(int[] done) throws InterruptedException {
        // Gives up after 60 s, so a task that never reports fails rather than hangs.
        long end = System.currentTimeMillis() + 60000;
        while (done[0] == -1 && System.currentTimeMillis() < end) {
            // idle runs the work queued on the main looper. The short sleep lets the ffmpeg
            // threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the task did not report in time", done[0] != -1);
    }

    /**
     * Adapts ProgressCallback to the -1 convention of pumpUntil. Progress is ignored, and only
     * onComplete's result code is kept.
     */
    private static class Result implements FfmpegUtils.ProgressCallback {
        final int[] code = {-1};

        @Override
        public void onProgress(int percent) {
        }

        @Override
        public void onComplete(int result, String message) {
            code[0] = result;
        }

        /**
         * Returns the code onComplete passed, or fails after the deadline.
         */
        int await() throws InterruptedException {
            pumpUntil(code);
            return code[0];
        }
    }
}
