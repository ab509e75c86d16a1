// Stand-in for IdealRecorder (tech.oom.idealrecorder, not served): records from the microphone with
// android.media.AudioRecord on a background thread, writes the raw PCM samples to the file set with
// setRecordFilePath, and reports data, volume, start, stop and errors to the StatusListener on the main
// thread, as the library does.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IdealRecorder {

    /** Where the sound comes from and in which format it is captured (AudioRecord's constants). */
    public static class RecordConfig {
        private final int audioSource;
        private final int sampleRate;
        private final int channelConfig;
        private final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    private static final IdealRecorder INSTANCE = new IdealRecorder();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private RecordConfig config = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private String recordFilePath;
    private long maxRecordTime = 6000L;
    private long volumeInterval = 200L;
    private StatusListener statusListener;
    private volatile boolean recording;
    private Thread recordThread;

    private IdealRecorder() {
    }

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    public IdealRecorder setVolumeInterval(long volumeInterval) {
        this.volumeInterval = volumeInterval;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /**
     * Starts recording on a background thread; returns false when a recording is already running.
     */
    public boolean start() {
        if (recording) {
            return false;
        }
        recording = true;
        final RecordConfig cfg = config;
        final String path = recordFilePath;
        final StatusListener listener = statusListener;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(cfg, path, listener);
            }
        }, "IdealRecorder");
        recordThread.start();
        return true;
    }

    /** Ends the running recording; the file is closed and onStopRecording follows. */
    public void stop() {
        recording = false;
    }

    private void record(RecordConfig cfg, String path, final StatusListener listener) {
        int minBuffer = AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat);
        int bufferSize = Math.max(minBuffer, cfg.sampleRate / 10 * 2);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(cfg.audioSource, cfg.sampleRate, cfg.channelConfig, cfg.audioFormat, bufferSize);
        } catch (RuntimeException e) {
            recording = false;
            postError(listener, 1, "AudioRecord could not be created: " + e.getMessage());
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            recording = false;
            postError(listener, 1, "AudioRecord is not initialised (no microphone or no permission)");
            return;
        }

        OutputStream out = null;
        boolean saveFailed = false;
        if (path != null) {
            try {
                out = new FileOutputStream(path);
            } catch (IOException e) {
                saveFailed = true;
                postFileFailed(listener, e.getMessage());
            }
        }

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            audioRecord.release();
            recording = false;
            closeQuietly(out);
            postError(listener, 2, "recording could not start: " + e.getMessage());
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStartRecording();
            }
        });

        short[] buffer = new short[bufferSize / 2];
        byte[] bytes = new byte[buffer.length * 2];
        long startTime = SystemClock.elapsedRealtime();
        long lastVolumeTime = startTime;
        double sumSquares = 0;
        long sampleCount = 0;
        while (recording && SystemClock.elapsedRealtime() - startTime < maxRecordTime) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read <= 0) {
                continue;
            }
            if (out != null && !saveFailed) {
                // Little-endian 16-bit PCM, the layout AudioRecord captures in.
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) (buffer[i] & 0xff);
                    bytes[2 * i + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                }
                try {
                    out.write(bytes, 0, read * 2);
                } catch (IOException e) {
                    saveFailed = true;
                    postFileFailed(listener, e.getMessage());
                }
            }
            for (int i = 0; i < read; i++) {
                sumSquares += (double) buffer[i] * buffer[i];
            }
            sampleCount += read;

            final short[] data = new short[read];
            System.arraycopy(buffer, 0, data, 0, read);
            final int length = read;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onRecordData(data, length);
                }
            });

            long now = SystemClock.elapsedRealtime();
            if (now - lastVolumeTime >= volumeInterval && sampleCount > 0) {
                double meanSquare = sumSquares / sampleCount;
                final int volume = meanSquare > 1 ? (int) (10 * Math.log10(meanSquare)) : 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onVoiceVolume(volume);
                    }
                });
                sumSquares = 0;
                sampleCount = 0;
                lastVolumeTime = now;
            }
        }
        recording = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException ignored) {
        }
        audioRecord.release();

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                saveFailed = true;
                postFileFailed(listener, e.getMessage());
            }
        }
        final boolean saved = out != null && !saveFailed;
        final String savedPath = path;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onStopRecording();
                if (saved) listener.onFileSaveSuccess(savedPath);
            }
        });
    }

    private void postError(final StatusListener listener, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRecordError(code, message);
            }
        });
    }

    private void postFileFailed(final StatusListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFileSaveFailed(message);
            }
        });
    }

    private static void closeQuietly(OutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
