// Stand-in for mobile-ffmpeg's asynchronous execution task (the library's native code can't load here):
// runs the command through the FFmpeg stand-in off the main thread and reports to an ExecuteCallback.
package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

public class AsyncExecuteTask extends AsyncTask<Void, Integer, Integer> {

    private final String command;
    private final ExecuteCallback executeCallback;
    private String commandOutput;

    public AsyncExecuteTask(String command, ExecuteCallback executeCallback) {
        this.command = command;
        this.executeCallback = executeCallback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int returnCode = FFmpeg.execute(command);
        commandOutput = Config.getLastCommandOutput();
        return returnCode;
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        if (executeCallback != null) {
            executeCallback.apply(returnCode, commandOutput);
        }
    }
}
