/*
 * Runs stream-copy cuts on one media file as a chain of main-looper messages. With MODE_CUT, a
 * single command keeps only the span from startSec to endSec. With any other mode, the span is
 * removed instead: the part before startSec goes to start.mp4 and the part after endSec goes to
 * end.mp4. A concat list naming both is then written, and a concat command joins them into the
 * target. Each step posts the next one only when its command returns 0; any other code, or the
 * last command's result, goes to onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.common.FileUtils;

public class CutAndConcatTask extends FfmpegTask{

    /**
     * -ss and -to follow -i, so they bound the output, and -c copy copies streams without
     * re-encoding.
     */
    final String cutFormat = "-i %s -ss %s -to %s -c copy %s -y";
    private static final int MSG_CUT_RANGE = 0;
    private static final int MSG_CONCAT = 1;
    private static final int MSG_CUT_HEAD = 2;
    private static final int MSG_CUT_TAIL = 3;

    private String sourcePath;
    private String targetPath;

    private int mode;
    public final static int MODE_SPLIT = 0;//分割模式
    public final static int MODE_CUT = 1;//剪切模式

    /**
     * MSG_CUT_TAIL divides by the value that MSG_CUT_HEAD stored here, so the head step must run
     * first.
     */
    private float totalMs = 1000;
    private float startSec;
    private float endSec;
    float progressWeight = 0;
    int segmentCount = 1;

    //连接
    String concatListPath = "/storage/emulated/0/peiying/tmp/" + "cut" + ".txt";
    /**
     * Each piece gets one concat-demuxer entry, and the head line is appended before the tail
     * line, so the joined file keeps source order.
     */
    String lineFormat = "file '%s'\n";
    String concatContent = "";
    /**
     * -safe 0 lets the concat demuxer accept the absolute paths in the list.
     */
    final String concatFormat = "-f concat -safe 0 -i %s -c copy %s";

    private String tempDir = "/storage/emulated/0/peiying/tmp/";

    public CutAndConcatTask(String inputPath, String outputPath, int mode, float startSec, float endSec, FfmpegUtils.ProgressCallback progressCallback){
        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.mode = mode;
        this.startSec = startSec;
        this.endSec = endSec;
        this.progressCallback = progressCallback;

        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);
        sourcePath = inputPath;

        //预删除已有的临时文件
        if(FileUtils.isFileExists(outputPath)){
            // The output and the fixed-name start.mp4, end.mp4 and cut.txt, which every instance
            // shares, are removed before any command runs, so files from an earlier run are not
            // picked up.
            FileUtils.deleteFile(outputPath);
        }
        if(FileUtils.isFileExists(concatListPath)){
            FileUtils.deleteFile(concatListPath);
        }
        if(FileUtils.isFileExists(tempDir + "start.mp4")){
            FileUtils.deleteFile(tempDir + "start.mp4");
        }
        if(FileUtils.isFileExists(tempDir + "end.mp4")){
            FileUtils.deleteFile(tempDir + "end.mp4");
        }

        // When the constructor is called on the main thread, posting here lets it finish,
        // prepare() included, before the first command starts.
        if(MODE_CUT == this.mode){
            handler.sendEmptyMessage(MSG_CUT_RANGE);
        }else{
            handler.sendEmptyMessage(MSG_CUT_HEAD);
        }
        prepare();
    }

    final Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            switch (msg.what){
                case MSG_CUT_RANGE:
                    command = String.format(cutFormat, sourcePath, startSec+"", endSec +"", targetPath);
                    totalMs = (endSec - startSec) * 1000;
                    executeAsync((rc, result) -> {
                        if(progressCallback != null){
                            progressCallback.onComplete(rc, result);
                        }
                    }, command);
                    break;
                case MSG_CONCAT:
                    command = String.format(concatFormat, concatListPath, targetPath);
                    executeAsync((rc, result) -> {
                        if(progressCallback != null){
                            progressCallback.onComplete(rc, result);
                        }
                    }, command);
                    break;
                case MSG_CUT_HEAD:
                    // Worked example: startSec 10, endSec 20 and a media duration value of 60000
                    // give (10000 + 60000 − 20000) × 4 / 5 = 40000.
                    totalMs = (startSec * 1000 + mediaInfo.getDuration().intValue() - endSec * 1000) * 4 / 5;
                    command = String.format(cutFormat, sourcePath, 0, startSec + "", tempDir + "start.mp4");
                    executeAsync((rc, result) -> {
                            if(rc == 0){
                                //合成文件脚本内容
                                concatContent += String.format(lineFormat, tempDir + "start.mp4");
                                handler.sendEmptyMessage(MSG_CUT_TAIL);
                            }else if(progressCallback != null){
                                progressCallback.onComplete(rc, result);
                            }
                    }, command);
                    if(progressCallback != null){
                        // This is reported once the step has been handed to executeAsync, not when
                        // it ends; with the numbers above it is 10 × 50000 / 40000 = 12 after the
                        // int cast.
                        progressCallback.onProgress((int) (startSec * 50000 / totalMs));
                    }
                    break;
                case MSG_CUT_TAIL:
                    // Integer.MAX_VALUE as the -to value lets the copy run to the end of the
                    // source.
                    command = String.format(cutFormat, sourcePath, endSec, Integer.MAX_VALUE + "", tempDir + "end.mp4");
                    executeAsync((rc, result) -> {
                        if(rc == 0){
                            //合成文件脚本内容
                            concatContent += String.format(lineFormat, tempDir + "end.mp4");
                            //合成文件脚本
                            FileUtils.writeFile(concatListPath, concatContent, false);
                            // The list is written before MSG_CONCAT is posted, so the concat
                            // command reads a file holding both entries.
                            handler.sendEmptyMessage(MSG_CONCAT);
                        }else if(progressCallback != null){
                            progressCallback.onComplete(rc, result);
                        }
                    }, command);
                    if(progressCallback != null){
                        progressCallback.onProgress((int) (startSec * 100000 / totalMs));
                    }
                    break;
            }

        }
    };

    @Override
    public void prepare() {
        super.prepare();
        // Config keeps one statistics callback for the process, and this empty one replaces any
        // earlier callback, so the only progress this task reports comes from the two explicit
        // onProgress calls.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }
}
