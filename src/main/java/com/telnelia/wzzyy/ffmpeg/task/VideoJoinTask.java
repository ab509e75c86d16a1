/*
 * Joins videos in one of two ways. The array constructor probes each input, pads every one to the
 * size of the first input's video, and runs a single concat filter command at once. The list
 * constructor records where each clip starts in the total duration, then steps through a
 * main-looper handler: each clip is overlaid on a blurred full-frame copy of itself into a
 * numbered temp file, and after the last one the temp files are listed and joined by stream copy.
 * Progress is ffmpeg's elapsed time plus the current clip's start offset, as a percentage of the
 * total duration.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VideoJoinTask extends FfmpegTask {

    private String tempDir = "/storage/emulated/0/peiying/temp/";

    private static final String VIDEO_TYPE = "vide";
    private static final String AUDIO_TYPE = "soun";

    /**
     * 合并多个视频（通过填充补齐所有视频的宽高）
     * 【参数1】拼接后的视频路径
     * 【其余参数】待拼接的视频路径
     * ffmpeg -i 1.mp4 -i 2.mp4 -i 3.mp4 -filter_complex [0:v]pad=w='max(iw,trunc((ih/sar*1080/1920)/2+0.5)*2)':h='max(ih,trunc((iw*sar*1080/1920)/2+0.5)*2)':x=(ow-iw)/2:y=(oh-ih)/2,setdar=1080/1920,scale=1080:1920[v0];[1:v]pad=w='max(iw,trunc((ih/sar*1080/1920)/2+0.5)*2)':h='max(ih,trunc((iw*sar*1080/1920)/2+0.5)*2)':x=(ow-iw)/2:y=(oh-ih)/2,setdar=1080/1920,scale=1080:1920[v1];[2:v]pad=w='max(iw,trunc((ih/sar*1080/1920)/2+0.5)*2)':h='max(ih,trunc((iw*sar*1080/1920)/2+0.5)*2)':x=(ow-iw)/2:y=(oh-ih)/2,setdar=1080/1920,scale=1080:1920[v2];[v0][v1][v2]concat=n=3:v=1 test.mp4
     */
    public VideoJoinTask(String[] args, ProgressCallback progressCallback) {

        // Needs the output path plus at least two inputs; otherwise it reports code 188 and
        // returns without setting up anything.
        if (args == null || args.length < 3) {
            if (progressCallback != null) {
                progressCallback.onComplete(188, "Joint videos parameter error");
            }
            return;
        }
        this.progressCallback = progressCallback;
        this.args = args;

        List<String> partialArgList = new ArrayList<>();

        for (int i = 0; i < args.length; i++) {
            // Example: for {out, a, b, c} the loop adds a, b and c and breaks at index 3.
            if (i == args.length - 1) break;//第一项是输出路径，其后都是输入路径
            partialArgList.add(args[i + 1]);
        }

        /*
         * 生成命令行关键字
         */
        for (int i = 0; i < partialArgList.size(); i++) {
            mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(partialArgList.get(i));
            mediaInfo.getFormat();
            // Only the first stream of type video in each file is read, because of the break
            // below.
            for (com.arthenica.mobileffmpeg.StreamInformation streamModel : mediaInfo.getStreams()) {
                if (streamModel.getType().equals("video")) {
                    // Width and height of the first input's video become the reference used in
                    // every input's pad filter.
                    if (i == 0) {//读取第一个视频宽高作为参考标准
                        videoWidth = streamModel.getWidth().intValue();
                        videoHeight = streamModel.getHeight().intValue();
                        aspectRatio = videoHeight / videoWidth;
                    }
                    if (streamModel.getWidth().intValue() > maxWidth) {
                        maxWidth = streamModel.getWidth().intValue();
                    }
                    if (streamModel.getHeight().intValue() > maxHeight) {
                        maxHeight = streamModel.getHeight().intValue();
                    }
                    break;
                }
            }
            // Each input gets a filter labelled [v<index>]; trunc(x/2+0.5)*2 rounds the padded
            // size to an even number, e.g. 1081 gives trunc(541)*2 = 1082, and x=(ow-iw)/2,
            // y=(oh-ih)/2 centre the picture.
            this.filterChain += String.format(padFilterFormat, i, videoHeight, videoWidth, videoWidth, videoHeight,
                    videoHeight, videoWidth, videoHeight, videoWidth, i);
            this.videoLabels += "[v" + i + "]";//添加一路输入视频到映射流的数组中
            this.inputArgs += "-i " + args[i + 1] + " ";//添加一路输入视频
            totalDuration += mediaInfo.getDuration().intValue();
        }
        // This assignment overlays args[1] on a blurred copy of itself into temp file 1.mp4; the
        // concat command assigned after it replaces it and is what runs.
        this.command = "-i " + args[1] + " -i " + args[1] + " -filter_complex [0:v]scale=h=1920:w=1080,setdar=9/16,boxblur=16:8:cr=40:ar=40[v1];[1:v]scale=h=-1:w=1080[v2];[v1][v2]overlay=x=0:y=(H-h)/2 -ss 0.1 " + tempDir + "1.mp4";
        // concat=n takes the input count, args.length - 1, and v=1 with the default a=0 joins
        // video streams only.
        this.command = this.inputArgs + "-filter_complex " + this.filterChain + this.videoLabels + "concat=n=" + (args.length - 1) + ":v=1 " + args[0];
        prepare();
        // Runs the concat command and reports its return code when it ends.
        executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
            @Override
            public void apply(int i, String s) {
                if (progressCallback != null) {
                    progressCallback.onComplete(i, s);
                }
            }
        }, this.command);
    }

    /**
     * Starts at 1000, not 0, and field initializers run before either constructor body, so the
     * first clip's offset is 1000 and the total stays positive for non-negative durations.
     */
    private int totalDuration = 1000;//总时长（毫秒）
    String filterChain = "";
    /**
     * Scales one copy to 1080x1920 and blurs it, scales the other to width 1080 keeping its ratio,
     * centres it vertically over the blur, and writes the result, minus its first 0.1 s, to
     * <index>.mp4 in the temp directory.
     */
    String overlayCommandFormat = "-hide_banner -hwaccel mediacodec -i %s -i %s -filter_complex [0:v]scale=h=1920:w=1080,setdar=9/16,boxblur=16:8:cr=40:ar=40[v1];[1:v]scale=h=-1:w=1080[v2];[v1][v2]overlay=x=0:y=(H-h)/2 -ss 0.1 /storage/emulated/0/peiying/temp/%s.mp4";
    String scaleCommandFormat = "-i %s scale=-1:1920";
    String videoLabels = "";
    String inputArgs = "";
    String padFilterFormat = "[%s:v]pad=w='max(iw,trunc((ih/sar*%s/%s)/2+0.5)*2)':h='max(ih,trunc((iw*sar*%s/%s)/2+0.5)*2)':x=(ow-iw)/2:y=(oh-ih)/2,setdar=%s/%s,scale=%s:%s[v%s];";
    private int maxWidth = 0;//所有视频中的最大宽度
    private int maxHeight = 0;//所有视频中的最大高度
    private int videoWidth = 0;//视频1宽度
    private int videoHeight = 0;//视频1高度
    float aspectRatio = 0;
    List<String> inputPaths;
    String outputPath;

    /**
     * 以分批次的方式用波模糊补差的高方式补齐
     *
     * @param paths            路径集合
     * @param outputPath       输出路径
     * @param progressCallback 进度回调
     */
    public VideoJoinTask(List<String> paths, String outputPath, ProgressCallback progressCallback) {

        this.progressCallback = progressCallback;
        this.inputPaths = paths;
        this.outputPath = outputPath;
        // Each offset is the running total before the clip's own duration is added.
        startOffsets = new ArrayList<>();
        for (int i = 0; i < inputPaths.size(); i++) {
            mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPaths.get(i));
            // Example: durations 4000 and 6000 give offsets [1000, 5000] and a total of 11000.
            startOffsets.add(totalDuration);
            this.totalDuration += mediaInfo.getDuration().intValue();
        }
        prepare();
        // Message 0 is MSG_JOIN_NEXT, so this starts the first overlay step with currentIndex 0.
        stepHandler.sendEmptyMessage(0);
    }


    /**
     * Left null by the array constructor, which is why the statistics callback checks it.
     */
    List<Integer> startOffsets;

    @Override
    public void prepare() {
        super.prepare();
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                int backoffMs = statistics.getTime();
                // Adds the current clip's start offset, when there is one, to its elapsed time,
                // giving progress over the whole join.
                if (startOffsets != null && currentIndex < startOffsets.size()) {
                    backoffMs += startOffsets.get(currentIndex);
                }
                String progressStr;
                // Rounds half up to a whole percent: at 3000 ms into the second clip above, (3000
                // + 5000) * 100 / 11000 = 72.7 gives 73.
                progressStr = new BigDecimal(backoffMs).multiply(new BigDecimal(100)).divide(new BigDecimal(totalDuration), 0, BigDecimal.ROUND_HALF_UP).toString();
                if (progressCallback != null)
                    progressCallback.onProgress(Integer.parseInt(progressStr));
            }
        });
    }


    /*
     * 发送步骤消息
     */
    final Handler stepHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JOIN_NEXT://合并下一个视频
                    command = String.format(overlayCommandFormat
                            , inputPaths.get(currentIndex)
                            , inputPaths.get(currentIndex)
                            , currentIndex);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int i, String s) {
                            // The temp file is listed whatever the return code of its overlay run.
                            listContent += String.format(fileLineFormat, tempDir + currentIndex + ".mp4");
                            currentIndex++;
                            // currentIndex is now past the last path, which also stops the
                            // progress callback from adding an offset during the final concat.
                            if (currentIndex > inputPaths.size() - 1) {//最后一个任务完成，写入合并文件，执行合并任务
                                // A fixed list path, so every list-based join writes the same
                                // file.
                                FileUtils.writeFile(jointListPath, listContent, false);
                                stepHandler.sendEmptyMessage(MSG_JOIN_DONE);
                            } else {
                                stepHandler.sendEmptyMessage(MSG_JOIN_NEXT);//合并下一个视频
                            }
                        }
                    }, command);
                    break;
                case MSG_JOIN_DONE://合并完成
                    // Joins the temp files in list order with stream copy into the output path;
                    // only this run's return code reaches onComplete.
                    command = String.format(concatCommandFormat, jointListPath, outputPath);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int i, String s) {
                            if (progressCallback != null) {
                                progressCallback.onComplete(i, s);
                            }
                        }
                    }, command);
                    break;
            }
        }
    };
    /**
     * Shared by the step handler, which advances it, and the statistics callback, which reads it
     * to pick the offset.
     */
    int currentIndex = 0;
    final String concatCommandFormat = "-f concat -safe 0 -i %s -c copy %s";
    String jointListPath = "/storage/emulated/0/peiying/temp/joint.txt";
    String fileLineFormat = "file '%s'\n";
    String listContent = "";
    private static final int MSG_JOIN_NEXT = 0;
    private static final int MSG_JOIN_DONE = 1;

}
