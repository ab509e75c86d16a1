/*
 * Trims an audio file to startTime plus duration and writes the result to the fixed temporary MP3
 * path from StoragePaths, reporting success or failure through a ResultCallback.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

public class TrimAudioTask extends FfmpegTask{
    /**
     * 裁剪音频，输出到临时mp3文件
     * @param inputPath 输入音频文件路径
     * @param startTime 起始时间点
     * @param duration 裁剪时长
     */
    public TrimAudioTask(String inputPath, String startTime, String duration, ResultCallback callback){
        // -ss and -t follow -i, so FFmpeg decodes from the start and discards input up to
        // startTime; -y overwrites the previous temp file.
        command = " -y -i " + "\"" + inputPath + "\""  + " -ss "+ startTime + " -t " + duration + " \"" + StoragePaths.tmpMp3Path() + "\"";

        prepare();

        new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                executeAsync((rc, result) -> {
                    // callback is called without a null check, so it must not be null.
                    if(rc == 0){
                        callback.onSuccess("");
                    }else{
                        callback.onFailed("裁剪失败");
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

}
