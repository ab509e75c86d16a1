/*
 * Encodes a raw PCM file into an MP3 file on a background thread and reports the outcome through
 * RecordingListener. start2 builds a new EncodeThread, interrupting any earlier one, and configure
 * stores the paths and listener before starting it. run initializes Mp3Encoder, reads the input in
 * chunks, passes each chunk through PcmConverter into a short array, encodes it as mono, appends
 * the MP3 bytes to the output, then flushes and releases the encoder. stop only sets a flag that
 * run polls between steps; a cancel seen after the files are opened closes them without any
 * callback.
 */
package app.media.audio;

import app.util.PcmConverter;

import com.welretix.codec.Mp3Encoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

    /**
     * Both callbacks run on the encoding thread, not on the thread that called start2.
     */
    public interface RecordingListener {
        // 压缩成功
        void onSuccess();

        /**
         * Called when init fails, the input is empty, a buffer size or encode call is negative, a
         * file operation throws, or a cancel arrives during init.
         */
        void onError();
    }

    /**
     * One-shot worker: configure starts it, and Thread.start throws on a second call, so each
     * instance runs once.
     */
    private static class EncodeThread extends Thread {

        /**
         * 1 通道
         */
        private static final int CHANNEL_COUNT = 1;

        /**
         * 16000 采样率
         */
        private static final int SAMPLE_RATE = 16000;

        /**
         * 4096 buffer 大小
         */
        private static final int BUFFER_SIZE = 4096;

        private String inputPath;

        private String outputPath;

        /**
         * Set by cancel from another thread and polled between the steps of run; run clears it
         * when it begins.
         */
        private boolean cancelled;

        /**
         * May be null, in which case every outcome passes silently.
         */
        private RecordingListener listener;

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * The fields are assigned before start, so run sees them once the thread begins.
         */
        public void configure(String inputFile, String outputFile, RecordingListener l) {
            this.inputPath = inputFile;
            this.outputPath = outputFile;
            this.listener = l;

            this.start();
        }

        @Override
        public void run() {

            cancelled = false;

            // Any non-zero return is treated as failure.
            int retCode = Mp3Encoder.init(CHANNEL_COUNT, SAMPLE_RATE, BUFFER_SIZE, 2);
            // A cancel that lands during init is reported as an error, unlike later cancels, which
            // end without a callback.
            if (cancelled) {
                notifyError();
                return;
            }

            if (0 != retCode) {
                notifyError();
                return;
            }

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(inputPath);
                // available is taken as the total byte count to encode; an empty input reports an
                // error.
                int total = fis.available();
                if (total <= 0) {
                    notifyError();
                    fis.close();
                    return;
                }

                // 删除已存在的输出文件
                FileUtils.deleteFile(outputPath);
                fos = new FileOutputStream(outputPath);

                int pcmBufferSize = Mp3Encoder.getPCMBufferSize();
                int mp3BufferSize = Mp3Encoder.getMP3BufferSize();
                // Negative sizes from the encoder mean failure; a cancel at this point closes both
                // files without calling the listener.
                if (pcmBufferSize < 0 || mp3BufferSize < 0 || cancelled) {
                    FileUtils.closeInputStream(fis);
                    FileUtils.closeOutputStream(fos);
                    if (!cancelled) {
                        notifyError();
                    }
                    return;
                }

                // Each short sample takes two bytes, so if getPCMBufferSize returned 4096 the read
                // buffer would hold 8192 bytes.
                int pcmSamples = pcmBufferSize * 2;

                byte[] buffer = new byte[pcmSamples]; // PCM buffer.
                short[] pcmShort = new short[pcmBufferSize]; // PCM Short buffer.
                byte[] mp3Buffer = new byte[mp3BufferSize];

                // Runs until the counted bytes reach total or a cancel is seen.
                for (int readLen = 0; readLen < total && !cancelled; ) {
                    // Thread.interrupted also clears the flag; an interrupt from start2 ends the
                    // work here and returns without calling the listener.
                    if (Thread.interrupted()) {
                        FileUtils.closeInputStream(fis);
                        FileUtils.closeOutputStream(fos);
                        return;
                    }

                    int readBytesLen = FileUtils.readBytes(fis, buffer);
                    readLen += readBytesLen;
                    // A short read shrinks the sample array to match: 3000 bytes read gives a
                    // 1500-element array.
                    if (readBytesLen < pcmSamples) {
                        pcmShort = new short[readBytesLen / 2];
                    }

                    short[] pcmData = PcmConverter.bytesToShorts(buffer, readBytesLen, pcmShort);
                    if (cancelled) {
                        break;
                    }

                    // The same array fills both channel arguments, and the sample count is half
                    // the bytes read; a non-negative result is the number of MP3 bytes in
                    // mp3Buffer that are written next.
                    retCode = Mp3Encoder.encodeBuffer(pcmData, pcmData, readBytesLen / 2, mp3Buffer);
                    if (retCode < 0 || cancelled) {
                        break;
                    }

                    FileUtils.writeBytes(fos, mp3Buffer, retCode);
                    if (cancelled) {
                        break;
                    }

                }

                // Flushes only after a clean encode. A negative retCode is reported as an error
                // below.
                if (retCode >= 0) {
                    retCode = Mp3Encoder.encodeFlush(mp3Buffer);
                }

                // Cancellation releases everything and skips the listener.
                if (cancelled) {
                    release(fis, fos);
                    return;
                }

                if (retCode < 0) {
                    release(fis, fos);
                    notifyError();
                    return;
                }

                // Writes the flushed bytes; onSuccess then fires before the streams are closed and
                // the encoder is uninitialized on the following lines.
                FileUtils.writeBytes(fos, mp3Buffer, retCode);

                /* 编码成功 */
                notifySuccess();

                fis.close();
                fos.close();

                Mp3Encoder.unInit();
            } catch (FileNotFoundException e) {
                // Streams that were opened are closed, the encoder is released and an error is
                // reported.
                e.printStackTrace();
                release(fis, fos);
                notifyError();
            } catch (IOException e) {
                e.printStackTrace();
                release(fis, fos);
                notifyError();
            }
        }

        /**
         * Accepts null for either stream, as happens when opening the input fails, and calls
         * unInit in every case.
         */
        private void release(FileInputStream fis, FileOutputStream fos) {
            if (null != fis) {
                FileUtils.closeInputStream(fis);
            }
            if (null != fos) {
                FileUtils.closeOutputStream(fos);
            }
            Mp3Encoder.unInit();
        }

        private void notifySuccess() {
            if (null != listener) {
                listener.onSuccess();
            }
        }

        private void notifyError() {
            if (null != listener) {
                listener.onError();
            }
        }
    }

    /**
     * The most recently started worker, replaced by each start2 call.
     */
    private EncodeThread encodeThread;

    /**
     * An earlier worker is interrupted and dropped; it notices the interrupt only at the top of
     * its read loop.
     */
    public void start2(String inputFile, String outputFile, RecordingListener listener) {
        if (null != encodeThread) {
            encodeThread.interrupt();
            encodeThread = null;
        }

        encodeThread = new EncodeThread();
        encodeThread.configure(inputFile, outputFile, listener);
    }

    /**
     * 取消 Mp3 编码
     */
    public void stop() {
        // start2 must have run first, since encodeThread starts null; the worker stops at its next
        // check of the flag.
        encodeThread.cancel();
    }
}
