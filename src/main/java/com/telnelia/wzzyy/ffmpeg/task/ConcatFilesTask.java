/*
 * Joins several files with ffmpeg's concat demuxer: the constructor writes one file '<path>' line
 * per input, in list order, to a list file, builds a stream-copy command that reads that list, and
 * posts a main-looper message that runs it asynchronously and forwards the return code to
 * onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ffmpeg中concat列表文件的合成实现
 */
public class ConcatFilesTask extends FfmpegTask {

    private String tempDir = "/storage/emulated/0/peiying/temp/";//临时文件存放目录
    /**
     * -safe 0 lets the list name any path, and -c copy joins without re-encoding, so the inputs
     * must share codecs and stream parameters.
     */
    final String concatCommandFormat = "-f concat -safe 0 -i %s -c copy %s";
    List<String> inputPaths;
    String outputPath;
    private static final AtomicInteger JOINT_SEQ = new AtomicInteger();
    /**
     * Each new instance takes the next counter value, giving joint1.txt, joint2.txt and so on, so
     * tasks alive at the same time do not share a list file.
     */
    String jointListPath = "/storage/emulated/0/peiying/temp/joint" + JOINT_SEQ.incrementAndGet() + ".txt";
    String fileLineFormat = "file '%s'\n";
    String inputArgs = "";

    public ConcatFilesTask(List<String> paths, String outputPath, ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        this.inputPaths = paths;
        this.outputPath = outputPath;
        String content = "";
        for (int i = 0; i < inputPaths.size(); i++) {
            content += String.format(fileLineFormat, this.inputPaths.get(i));
        }
        FileUtils.deleteFile(jointListPath);
        // The list has to be on disk before the run posted below reads it.
        FileUtils.writeFile(jointListPath, content, false);
        prepare();

        command = String.format(concatCommandFormat, jointListPath, this.outputPath);

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int i, String s) {
                        if (progressCallback != null) {
                            progressCallback.onComplete(i, s);
                        }
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }
}
