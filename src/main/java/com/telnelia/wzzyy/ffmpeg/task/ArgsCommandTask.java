package com.telnelia.wzzyy.ffmpeg.task;

import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

/**
 * Both constructor arguments are ignored, and command stays the empty string inherited from
 * FfmpegTask.
 */
public class ArgsCommandTask extends FfmpegTask {

    /**
     * 构造时不执行任何命令，参数未被使用
     *
     * @param args             命令参数列表
     * @param progressCallback 进度回调
     */
    public ArgsCommandTask(String[] args, ProgressCallback progressCallback) {
    }
}
