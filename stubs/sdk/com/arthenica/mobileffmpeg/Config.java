// Stand-in for mobile-ffmpeg's Config class (the library's native code can't load here): return codes,
// the statistics callback and the output of the last command run by the FFmpeg stand-in.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile String lastCommandOutput = "";
    private static final ThreadLocal<String> threadCommandOutput = new ThreadLocal<>();

    /**
     * Sets the callback that receives a {@link Statistics} for each progress line of a running command
     * (on the thread running it); null removes it.
     */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Forgets the statistics of earlier commands; the stand-in keeps none between commands. */
    public static void resetStatistics() {
    }

    /**
     * The log of the last command: on a thread that ran one, that thread's last command; elsewhere the
     * last command to end.
     */
    public static String getLastCommandOutput() {
        String own = threadCommandOutput.get();
        return own != null ? own : lastCommandOutput;
    }

    static StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }

    static void setLastCommand(String output) {
        lastCommandOutput = output;
        threadCommandOutput.set(output);
    }
}
