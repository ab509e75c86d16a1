/*
 * Mixes a base audio input with a list of tracks into one file, each track delayed to start where
 * the durations of the tracks before it end; tracks of type 2 are not mixed but still push later
 * tracks back. The constructor posts a message to a main-looper handler, which builds one ffmpeg
 * amix command and runs it asynchronously, passing ffmpeg's return code and output to the
 * callback's onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.bl.bizinterface.model.AudioInfo;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

import java.util.ArrayList;
import java.util.List;

public class AudioMixTask extends FfmpegTask {

    private List<AudioInfo> audioTracks;
    private String outputArgs;//输出参数
    private String outputFile;
    private float volumeLevel;

    /**
     * Filled with the ffmpeg input index, the same delay for both channels and the output label
     * a<index>; adelay reads plain numbers as milliseconds, so track durations must be in
     * milliseconds.
     */
    String delayFilterFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";

    /**
     * 参数1：bgm地址；
     * 参数2：开始位置;
     * 参数3：结束位置;
     * 参数4：音量;
     * 参数5：输出目录;
     * 参数6：序号
     */
    String trimCommandFormat = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";//音频裁切命令行
    private String tempDir;

    private int trackIndex = 0;
    private String inputPath;
    private final int MSG_INIT = 1;
    private final int MSG_MIX = 2;
    private List<String> tempFiles;

    public AudioMixTask(String inputPath, List<AudioInfo> musics, String workDir, String extPath, ProgressCallback progressCb) {
        this.audioTracks = musics;
        // extPath is what ends up as the quoted output path of the mix command.
        this.outputArgs = extPath;
        this.progressCallback = progressCb;
        this.outputFile = workDir;
        this.inputPath = inputPath;
        offsetMs = 0;
        tempFiles = new ArrayList<>();
        // mixHandler is a field and already exists here; the command is built and started later,
        // on the main thread.
        mixHandler.sendEmptyMessage(MSG_MIX);
    }

    @Override
    public void prepare() {
        super.prepare();
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                statistics.getTime();
                String progressStr = "1";
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt(progressStr));
                }
            }
        });
    }

    private int offsetMs = 0;//偏移时间（毫秒）

    /**
     * Wraps the value in double quotes and turns any embedded double quote into %22; null becomes
     * the text null.
     */
    private static String quoteArgument(String value) {
        return "\"" + String.valueOf(value).replace("\"", "%22") + "\"";
    }

    final Handler mixHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_MIX) {
                String inputs = "-i " + quoteArgument(inputPath);//输入路径
                String params = "";//参数
                String labels = "[0]";//标签
                // Counts the base input, so it is the next ffmpeg input index and, after the loop,
                // the number of amix inputs.
                int trackCount = 1;
                int delayMs = 0;//当前音轨的延迟（毫秒）

                for (AudioInfo track : audioTracks) {
                    // type为2的音轨不参与混音，只占用时长
                    if (track.type == 2) {
                        delayMs += track.duration;
                    } else {
                        inputs += " -i " + quoteArgument(track.bgmurl);
                        // Example: tracks (type 1, 3000), (type 2, 2000), (type 1, 1000) give
                        // [1]adelay=0|0 and [2]adelay=5000|5000, labels [0][a1][a2] and amix=3.
                        params += String.format(delayFilterFormat, trackCount, delayMs, delayMs, trackCount);
                        labels += "[a" + trackCount + "]";
                        trackCount++;
                        delayMs += track.duration;
                    }
                }

                command = inputs + " -filter_complex " + params + labels + "amix=" + trackCount + " " + quoteArgument(outputArgs);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int i, String s) {
                        if (progressCallback != null) {
                            progressCallback.onComplete(i, s);
                        }
                    }
                }, command);
            }
        }
    };

}
