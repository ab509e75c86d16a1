/*
 * Mixes two audio inputs. The first is volume-scaled, looped and trimmed to a fixed length, and
 * the second is delayed, volume-scaled and laid over it. The constructor formats the command, runs
 * prepare() to register a statistics callback, and then posts execution to the main looper.
 * progressCallback gets an onProgress call for each statistics report and, at the end, the exit
 * code and output.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;

import java.util.List;

public class DelayMixTask extends FfmpegTask
{
    String delayFilterFormat = "[%d]adelay=%s|%s,volume=%f[a%d];";
    private List<Mp3Info> tracks;
    private String outputName;
    String cutCommandFormat = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
    /**
     * aloop=loop=-1 repeats the first input without end, so the atrim that follows sets its
     * length. amix with duration=longest then runs until the longer of that cut and the delayed
     * second input ends.
     */
    String mixFormat = " -i  \"%s\" -i \"%s\"  -y  -filter_complex " +
            "[0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
            "[aconcat]atrim=00:%d[acut];[1]adelay=%s|%s,volume=%s[del1];" +
            "[acut][del1]amix=2:duration=longest \"%s\"";
    private int counter = 0;
    private String extraText = "";

    public DelayMixTask(final String inputPath, final String nextInput, String firstPerc, String secondPerc,
                        final int delayMs, int duration, final String outputPath, final FfmpegUtils.ProgressCallback callback) {
        progressCallback = callback;
        // Arguments fill mixFormat in order, and delayMs goes into both adelay slots. So delayMs
        // 500 gives adelay=500|500, and duration 30 gives atrim=00:30; firstPerc and secondPerc
        // are inserted as given.
        command = String.format(mixFormat, inputPath, nextInput, firstPerc, duration, delayMs, delayMs, secondPerc, outputPath);
        prepare();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int code, String output) {
                        if (progressCallback != null) {
                            progressCallback.onComplete(code, output);
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics log) {
                // onProgress receives the fixed value 1 for each statistics report, not a computed
                // fraction of the duration.
                log.getTime();
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
