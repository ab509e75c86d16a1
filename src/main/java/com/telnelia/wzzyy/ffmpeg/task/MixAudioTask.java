/*
 * Mixes a main audio input with every file in mp3List in one FFmpeg amix command, placing each
 * file after the summed durations of the ones before it. The constructor posts MSG_MIX, so the
 * command is built and run from the main looper. MSG_CUT is a separate step: once posted, and when
 * a progress callback is set, it cuts one list item per message into outputDir as cutN.mp3 and
 * records the path in cutPaths. It then posts itself again until the last item, after which it
 * posts MSG_MIX.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

public class MixAudioTask extends FfmpegTask{
    /**
     * adelay takes one delay per channel, separated by |, so two equal values delay both channels
     * of a stereo input by the same number of milliseconds.
     */
    String delayFilterFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";
    String cutCommandFormat = "-i %s -af atrim=%s:%s,volume=%s %s" + "cut" + "%s.mp3 -y";

    private List<Mp3Info> mp3List;
    private int counter = 0;
    private int cutIndex = 0;
    private String mainInputPath;
    private String targetPath;
    private String mixOutputPath;
    private String outputDir;
    private float gain;

    private List<String> cutPaths;

    public MixAudioTask(String inputPath, List<Mp3Info> mp3List, String outputDir, String mixOutputPath, FfmpegUtils.ProgressCallback progressCallback) {
        cutIndex = 0;
        cutPaths = new ArrayList<String>();
        this.mp3List = mp3List;
        this.mixOutputPath = mixOutputPath;
        this.progressCallback = progressCallback;
        this.outputDir = outputDir;
        this.mainInputPath = inputPath;

        handler.sendEmptyMessage(MSG_MIX);
    }

    private final int MSG_CUT = 1;
    private final int MSG_MIX = 2;
    final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_CUT:
                    Mp3Info mp3Info = mp3List.get(cutIndex);
                    command = String.format(cutCommandFormat, mp3Info.getUrl(), 0, 0, "1.0", outputDir, cutIndex);

                    executeAsync((rc, result) -> {
                        if(progressCallback != null){
                            // Because cutIndex always equals the list size here, add(cutIndex, …)
                            // appends, which keeps cutPaths aligned with mp3List.
                            cutPaths.add(cutIndex, outputDir + "cut" + cutIndex + ".mp3");
                            cutIndex++;
                            if(cutIndex > mp3List.size()-1){
                                handler.sendEmptyMessage(MSG_MIX);
                            }else{
                                handler.sendEmptyMessage(MSG_CUT);
                            }
                        }
                    }, command);
                    break;
                case MSG_MIX:
                    String inputs = "-i " + "\"" + mainInputPath + "\"";
                    String duration = "";
                    String inchs = "[0]";
                    int k = 1;
                    int offset = 0;
                    // Worked example: two items with durations 3000 and 2000 give
                    // [1]adelay=0|0…[a1];[2]adelay=3000|3000…[a2]; and labels [0][a1][a2], leaving
                    // k at 3.
                    for(Mp3Info cut: mp3List){
                        inputs += " -i " + "\"" + cut.getUrl() + "\"";
                        duration += String.format(delayFilterFormat, k, offset, offset, k);
                        inchs += "[a" + k + "]";
                        k++;
                        offset += cut.getDuration();
                    }

                    // amix=k sets the input count, which is one more than the size of mp3List; an
                    // empty list leaves just [0]amix=1.
                    command = inputs + " -filter_complex " + duration + inchs + "amix=" + k + " " + "\"" + mixOutputPath + "\"";

                    executeAsync((rc, result) -> {
                          if(progressCallback != null){
                              progressCallback.onComplete(rc, result);
                          }
                    }, command);

                    break;
            }
        }
    };

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                // Each statistics update reports 1 as the percentage, whatever the time value.
                statistics.getTime();
                if(progressCallback != null){
                    progressCallback.onProgress(Integer.parseInt("" + 1));
                }
            }
        });
    }

}
