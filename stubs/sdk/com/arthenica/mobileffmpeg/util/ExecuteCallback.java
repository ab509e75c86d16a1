// Stand-in for mobile-ffmpeg's ExecuteCallback of its asynchronous execution (the library's native code
// can't load here).
package com.arthenica.mobileffmpeg.util;

public interface ExecuteCallback {

    /**
     * Called on the main thread when the command has ended.
     *
     * @param returnCode    ffmpeg's exit code, 0 on success
     * @param commandOutput ffmpeg's log of the command
     */
    void apply(int returnCode, String commandOutput);
}
