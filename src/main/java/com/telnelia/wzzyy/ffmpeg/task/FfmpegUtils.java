/*
 * Static entry points for audio and video jobs. Most methods construct a task object and drop the
 * reference, relying on the constructor to start the work, so they return before the job ends and
 * results arrive through a ProgressCallback or ResultCallback. Among the tasks shown alongside,
 * most constructors post a main-looper message, while SilenceTask runs FFmpeg synchronously on the
 * calling thread. readDuration and getDurationMs instead read a duration directly with
 * MediaPlayer. ProgressCallback is the interface through which tasks report progress and
 * completion.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.media.MediaPlayer;

import com.telnelia.wzzyy.bl.bizinterface.model.AudioInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import java.io.IOException;
import java.util.List;

public class FfmpegUtils {

    public static final int DEFAULT_HEIGHT = 188;

    public static final int DEFAULT_OFFSET = 0;

    /**
     * 音频复制（修改音频文件tag信息）
     * @param inputPath 输入音频文件路径
     * @param outputPath 输出音频文件路径
     * @param tag 要设置的音频文件tag（作者，专辑名等）
     */
    public static void copyAudioTo(String inputPath, String outputPath, String tag, ResultCallback callback){
        new AudioTagTask(inputPath, outputPath, tag, callback);
    }

    /**
     * 音频复制
     * @param inputPath 输入音频文件路径
     * @param outputPath 输出音频文件路径
     */
    public static void copyAudio(String inputPath, String outputPath, ResultCallback callback){
        new AudioTagTask(inputPath, outputPath, callback);
    }

    /**
     * 音频转换（空数据+图片封面 生成mp4视频）
     * @param inputPath 输入空音频文件路径
     * @param outputPath 封面图片路径
     * @param duration 音频时长
     */
    public static void convertAudioTo(String inputPath, String outputPath, String duration, ResultCallback callback){
        new ImageVideoTask(inputPath, outputPath, duration, callback);
    }

    /**
     * 将音频转换成pcm格式
     * @param inputPath 输入mp3语音文件
     * @param outputPath 输出pcm格式文件
     */
    public static void convertAudio(String inputPath, String outputPath, ProgressCallback callback) {
        new PcmConvertTask(inputPath, outputPath, callback);
    }

    /**
     * 将16kHz单声道pcm编码为音频文件
     * @param inputPath 输入pcm文件
     * @param outputPath 输出语音文件
     * @param progressCallback 接收进度监听对象
     */
    public static void encodePcm(String inputPath, String outputPath, ProgressCallback progressCallback){
        new VolumeMp3Task(inputPath, outputPath, progressCallback);
    }

    /**
     * 音频淡入淡出效果（拼接末尾尾音）
     * @param inputPath 输入语音文件
     * @param tailPath 输入尾音文件
     * @param outputPath 输出语音文件
     * @param progressCallback 接收进度监听对象
     */
    public static void fadeAudioWithTail(String inputPath, String tailPath, String outputPath, ProgressCallback progressCallback){
        new VolumeMp3Task(inputPath, outputPath, tailPath, progressCallback);
    }

    /**
     * 音量调节
     * @param inputPath 输入文件路径
     * @param outputPath 输出文件路径
     * @param volume 音量
     */
    public static void changeVolume(String inputPath, String outputPath, String volume, ProgressCallback progressCallback){
        new VolumeMp4Task(inputPath, outputPath, volume, progressCallback);
    }

    /**
     * 取消所有任务
     */
    public static void cancelTasks(){
        // This acts on FFmpeg executions only; messages that task constructors have already posted
        // are still handled afterwards and can start their commands.
        com.arthenica.mobileffmpeg.FFmpeg.cancel();
    }

    /**
     * 将wav文件转换成mp3格式
     * @param inputPath wav文件路径
     * @param outputPath 输出mp3文件路径
     * @param callback 回调对象
     */
    public static void convertToMp3(String inputPath, String outputPath, ResultCallback callback){
        new Mp3EncodeTask(inputPath, outputPath, callback);
    }

    public static void cutAudio(String inputPath, String outputPath, String startTime, String duration, ProgressCallback progressCallback){
        // startTime and duration are handed to VolumeMixTask as strings, without conversion.
        new VolumeMixTask(inputPath, outputPath, startTime, duration, progressCallback);
    }

    /**
     * 两路音频延时混音
     * @param firstInput 第一路音频（循环至时长）
     * @param secondInput 第二路音频（延时后混入）
     * @param firstVolume 第一路音量
     * @param secondVolume 第二路音量
     * @param delayMs 第二路延时（毫秒）
     * @param duration 时长（秒）
     */
    public static void mixWithDelay(String firstInput, String secondInput, String firstVolume, String secondVolume, int delayMs, int duration, String outputPath, ProgressCallback progressCallback){
        new DelayMixTask(firstInput, secondInput, firstVolume, secondVolume, delayMs, duration, outputPath, progressCallback);
    }

    /**
     * 音频切割
     * @param inputPath 输入文件路径
     * @param outputPath 输入文件列表.txt路径
     */
    public static void sliceAudio(String inputPath, String outputPath, String prefix, ProgressCallback progressCallback){
        new MetadataTask(inputPath, outputPath, prefix, progressCallback);
    }

    public static void convertFormat(String inputPath, String outputPath, ProgressCallback progressCallback){
        new CustomCommandTask(inputPath, outputPath, progressCallback);
    }

    public static void convertChannelsAndRate(String inputPath, String outputPath, int mode, int sampleRate, int bitrate, ProgressCallback progressCallback){
        new AudioConvertTask2(inputPath, outputPath, mode, sampleRate, bitrate, progressCallback);
    }

    public static void changeTempo(String inputPath, String extraArgs, float tempo, ProgressCallback progressCallback) {
        new TempoTask(inputPath, extraArgs, tempo, progressCallback);
    }

    public static void mapChannels(String inputPath, String extraArgs, int mode, ProgressCallback progressCallback){
        new ChannelMapTask(inputPath, extraArgs, mode, progressCallback);
    }

    public static void changeSpeed(String inputPath, String extraArgs, float speed, ProgressCallback progressCallback){
        new SpeedTask(inputPath, extraArgs, speed, progressCallback);
    }

    public static void concat(String inputPath, String outputPath, ResultCallback callback){
        new ConcatTask(inputPath, outputPath, callback);
    }

    public static void mixAudio(String inputPath, List<Mp3Info> mp3List, String outputDir, String mixOutputPath, ProgressCallback progressCallback){
        // Each Mp3Info is delayed by the summed durations of the items before it and mixed over
        // inputPath by MixAudioTask.
        new MixAudioTask(inputPath, mp3List, outputDir, mixOutputPath, progressCallback);
    }

    public static void cutAudioRange(String inputPath, String outputPath, int startTime, int endTime, ProgressCallback progressCallback){
        // Times are integer milliseconds; CutAudioTask turns them into seconds for atrim and keeps
        // the volume at 1.0.
        new CutAudioTask(inputPath, outputPath, startTime, endTime, progressCallback);
    }

    public static void cutAudioRangeTo(String inputPath, String volume, String outputPath, int startTime, int endTime, ProgressCallback progressCallback){
        // This is the same cut with a caller-given volume factor string, which is inserted into
        // the filter as is.
        new CutAudioTask(inputPath, volume, outputPath, startTime, endTime, progressCallback);
    }

    /**
     * 裁剪音频
     * @param inputPath 输入音频文件路径
     * @param startTime 起始时间点
     * @param duration 裁剪时长
     * @param progressCallback 回调对象
     */
    public static void trimAudioTo(String inputPath, String startTime, String duration, ResultCallback progressCallback){
        new TrimAudioTask(inputPath, startTime, duration, progressCallback);
    }

    /**
     * 音频切割合成
     */
    public static void cutAndConcat(String inputPath, String outputPath, int mode, float startSec, float endSec, ProgressCallback progressCallback){
        // startSec and endSec are seconds; MODE_CUT keeps that span, and any other mode removes it
        // and joins what lies on either side.
        new CutAndConcatTask(inputPath, outputPath, mode, startSec, endSec, progressCallback);
    }

    public static void generateSilence(String outputPath, float duration){
        // Unlike the other entry points, this blocks: SilenceTask runs FFmpeg.execute on the
        // calling thread and reports nothing back, so a call on the main thread holds it until
        // encoding ends.
        new SilenceTask(outputPath, duration);
    }

    /**
     * 音视频提取
     */
    public static void extractAudio(String inputPath, String outputPath, float startMs, float endMs, ProgressCallback callback){
        // Despite the float type, these values are milliseconds; ExtractAudioTask divides both by
        // 1000.
        new ExtractAudioTask(inputPath, outputPath, startMs, endMs, callback);
    }

    public static void generateSlideshow(String coverPath, String audioPath, int width, int height, int duration, ProgressCallback progressCallback){
        new FadeTask(coverPath, audioPath, width, height, duration, progressCallback);
    }

    public static void generateNullAudio(String duration, String output, ProgressCallback progressCallback){
        // duration is passed straight to -t, so it must be a form FFmpeg accepts, such as 5 or
        // 00:00:05.
        new NullAudioTask(duration, output, progressCallback);
    }

    /**
     * Returns 0 for a null or empty path, or when setDataSource or prepare throws IOException;
     * otherwise it returns MediaPlayer's duration in milliseconds, which MediaPlayer gives as -1
     * when it cannot tell.
     */
    private static long readDuration(String path) {
        if(path == null || "".equals(path)){
            return 0;
        }

        long duration = 0;
        MediaPlayer player = new MediaPlayer();

        try{
            player.setDataSource(path);
            // 准备媒体文件，但不播放
            player.prepare();
            // 获取音频源的时长
            duration = player.getDuration();
        }catch (IOException e){
        }

        // On both the success path and the IOException path, the player is stopped, reset and
        // released, freeing the native player each call creates.
        player.stop();
        player.reset();
        player.release();

        return duration;
    }

    public static void generateWaveform(String input, String output, int width, int height, ProgressCallback progressCallback) {
        // width and height become the showwavespic size; for example, 600 and 188 give s=600x188.
        new WaveformTask(input, output, width, height, progressCallback);
    }

    public static int getDurationMs(String path) {
        if(null == path || "".equals(path)){
            return 0;
        }

        long duration =  readDuration(path);

        // The cast keeps the low 32 bits, which changes only values above 2147483647 ms.
        return (int)duration;
    }

    public enum OperationType{
        CHANGESPEED,
        JOINTVIDEO,
    }

    public static void runOperation(OperationType operation, String[] options, ProgressCallback progressCallback){

    }

    public static void concatFiles(List<String> inputPaths, String outputPath, ProgressCallback progressCallback){
        new VideoJoinTask(inputPaths, outputPath, progressCallback);
    }

    public static void concatFilesWith(List<String> inputPaths, String outputPath, ProgressCallback progressCallback){
        new ConcatFilesTask(inputPaths, outputPath, progressCallback);
    }

    public static void mixAudioInfos(String inputPath, List<AudioInfo> audioInfoList, String outputDir, String mixOutputPath, ProgressCallback progressCallback){
        new AudioMixTask(inputPath, audioInfoList, outputDir, mixOutputPath, progressCallback);
    }

    public static void applyEffect(String inputPath, String outputPath, String startTime, String endTime, float effect, String SoundId, ProgressCallback callback){
        new AudioTrimMixTask(inputPath, outputPath, startTime, endTime, effect, SoundId, callback);
    }

    /**
     * 音频标准化处理（音量归一化与正规化）
     * @param inputPath 输入音频文件路径
     * @param outputPath 输出标准化后的音频文件路径
     */
    public static void normalizeAudio(String inputPath, String outputPath, ProgressCallback callback){
        new AudioConvertTask(  inputPath,   outputPath, callback);
    }

    /***
     * Ffmpeg异步操作回调接口
     */
    public static interface ProgressCallback{

        /**
         * The tasks shown pass a fixed 1 from their statistics callbacks; only CutAndConcatTask
         * computes a value, and only on its cut-and-remove path.
         */
        void onProgress(int percent);

        /**
         * result is the executor's return code, the same code that CutAndConcatTask checks against
         * 0 before moving on; message is passed on unchanged.
         */
        void onComplete(int result, String message);

    }
}
