/*
 * Writes duration seconds of 16 kHz silence, output as two channels, to outputPath, blocking the
 * calling thread inside FFmpeg.execute.
 */
package com.telnelia.wzzyy.ffmpeg.task;

/**
 * 功能: 静音音频生成
 */
public class SilenceTask extends FfmpegTask{

    public SilenceTask(String outputPath, float duration){
        command = " -f lavfi -t " + duration + " -i anullsrc=16000:cl=mono -ac 2 -ar 16000 \"" + outputPath + "\" -y";
        com.arthenica.mobileffmpeg.FFmpeg.execute(command);
    }

}
