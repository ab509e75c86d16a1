// Stand-in for IdealRecorder's StatusListener (tech.oom.idealrecorder, not served): the callbacks of a
// recording, all empty so that a listener overrides only those it needs; IdealRecorder calls them on the
// main thread.
package tech.oom.idealrecorder;

public abstract class StatusListener {

    public void onStartRecording() {
    }

    /** A block of captured 16-bit samples; only the first length are valid. */
    public void onRecordData(short[] data, int length) {
    }

    /** Loudness of the last interval in decibels (0 for silence). */
    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onStopRecording() {
    }
}
