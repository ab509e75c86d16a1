package app.audio;

/**
 * Abstract definition of a Thread with methods
 * to mix two audio streams.
 */
public abstract class MixThread extends Thread{
    public interface MixListener {
        public void onFinish();
        public void onFailed();
    }

    /**
     * Read chunk size, in bytes or samples as each subclass uses it.
     */
    public static final int READSIZE = 16000;

    /**
     * Accepts MixListener for callbacks of important events.
     * @param mixListener listener to notify
     */
    public abstract void startMix(MixListener mixListener);

    /**
     * Cancels mixing.
     */
    public abstract void cacel();
}
