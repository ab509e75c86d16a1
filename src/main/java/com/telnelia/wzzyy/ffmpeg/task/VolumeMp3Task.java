package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class VolumeMp3Task extends FfmpegTask {

    /**
     * The input is read as headerless mono 16 kHz s16le PCM, and the first 0.1 s is skipped. The
     * three %s are filled with input, volume and output. The input and output paths are quoted,
     * so paths containing spaces stay single arguments.
     */
    String volumeFormat = "-hide_banner -y -ac 1 -ar 16000 "
                          + "-f s16le -ss 0.1 "
                          + "-i \"%s\" "
                          + "-filter:a volume=%s "
                          + "-c:a libmp3lame -q:a 2 \"%s\"";


    private String volume;
    /**
     * offset is never read or written after initialisation.
     */
    private int offset = 0;

    /**
     * 音频音量调节API
     *
     * @param inputPath        输入文件
     * @param volume           音量
     * @param outputPath       输出文件
     * @param progressCallback 进度回调
     */
    public VolumeMp3Task(String inputPath, String volume, String outputPath, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.volume = volume;
        this.outputPath = outputPath;
        this.progressCallback = progressCallback;

        // The volume string goes straight into the filter. For example "2.0" gives "volume=2.0".
        command = String.format(volumeFormat, inputPath, volume, outputPath);
        // The statistics listener is registered before the command is queued, so progress from the
        // first event reaches the callback.
        prepare();
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (progressCallback != null) {
                            progressCallback.onComplete(returnCode, output);
                        }
                    }
                }, command);
            }
        };
        mHandler.sendEmptyMessage(0);
    }


    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                // This value is unused. Progress is always reported as 1.
                int time = statistics.getTime();
                String percent = "1";
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt(percent));
                }

            }
        });
    }
    /**
     * @param inputPath        输入文件
     * @param outputPath       输出文件
     * @param progressCallback 完成回调，为空时同步执行
     */
    public VolumeMp3Task(String inputPath, String outputPath, ProgressCallback progressCallback) {
        // This constructor leaves inputPath, outputPath and volume null, and it does not call
        // prepare. No progress listener is registered by this path.
        this.progressCallback = progressCallback;

        // The input is declared as big-endian s16 mono 16 kHz, while -acodec pcm_s16le placed
        // before -i also applies to the input. The output format follows the output file
        // extension.
        command = " -y" + " -f s16be -ac 1 -ar 16000 -acodec pcm_s16le -i \"" + inputPath + "\"" + " \"" + outputPath + "\"";

        // A null callback means the command runs synchronously on the caller's thread.
        if (progressCallback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage( Message msg ) {
                    super.handleMessage(msg);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String output) {
                            if (progressCallback != null) {
                                progressCallback.onComplete(returnCode, output);
                            }
                        }
                    }, command);
                }
            };
            mHandler.sendEmptyMessage(0);
        }
    }


}
