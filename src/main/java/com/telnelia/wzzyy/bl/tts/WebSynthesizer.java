/*
 * Turns the current text into audio through remote synthesis requests, one downloaded MP3 per
 * frame, and reports progress and results to mSynthesizerManageListener. initSpeechParams either
 * picks a single frame for short or sync-only text, or sends a split request whose reply fills the
 * shared segment list, task id and frame count and then posts MSG_GET_TOKEN so mHandler calls
 * startSynthesizer. startSynthesizer either reuses a frame file over 1000 bytes or sends a
 * single-frame or per-segment request, and each downloaded frame leads to onSynthesisCompleted,
 * which advances mFrame (and muiltIndex in multi mode) and calls continueSynthesizer or end. The
 * synthesis callbacks drop replies that no longer match the current frame, voice, speech rate or
 * text, and several also check isCanceled. The last five public methods send separate requests for
 * voice-clone rights, uploads, benefits, the clone list and text usage, and do not touch the frame
 * state.
 */
package com.telnelia.wzzyy.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.SynInfos;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.SoundCloneManager.message.ErrorTips;
import com.telnelia.wzzyy.SoundCloneManager.api.ApiClient2;
import app.util.log.Logger;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppPaths;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.SoundCloneManager.download.FileDownloader;
import com.telnelia.wzzyy.SoundCloneManager.download.RequestErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

/**
 * 在线合成实现类
 */
public class WebSynthesizer extends BaseSynthesizer {
    /**
     * Read from AppConfig in initSpeechParams. Callbacks compare the voice and rate captured at
     * request time with these fields to tell whether a reply is stale.
     */
    private String voiceId;
    private String intonation;
    private String speechRate;
    private static final int MSG_GET_TOKEN = 1;
    private FileOutputStream mOs;
    /**
     * Progress denominator in multi mode: the segment count plus the mFrame value at split time,
     * so mFrame keeps counting across texts while muiltIndex restarts at zero.
     */
    int muiltTotalFrames;
    /**
     * Index into list in multi mode, reset to 0 before each split request; mFrame is not reset
     * with it.
     */
    int muiltIndex = 0;
    /**
     * Text segments from the split reply's serverUri, indexed by frame number (by muiltIndex in
     * multi mode).
     */
    List<String> list = new ArrayList<>();
    /**
     * Built only when the last segment's request is sent, and passed to end() once every frame has
     * completed.
     */
    HashMap<String, Object> lastParam;
    String rawPath;



    public WebSynthesizer(Context context) {
        super(context);
    }

    /**
     * Synthesizes a whole text as one frame through the "1001" request, downloads the returned MP3
     * and then calls onSynthesisCompleted. The voiceId, speechRate and frame arguments are kept
     * only so the callbacks can detect that settings or the frame changed while the request was in
     * flight.
     */
    private void requestSingleFrame(String text, String voiceId, String speechRate, int frame) {

        HashMap<String, Object> param = new HashMap();
        param.put("isNewText", "1");
        // Sends the field value; at the only shown call site it is the same string as the voiceId
        // argument.
        param.put("anchor", this.voiceId);
        param.put("anchorVolume", "50");
        param.put("speed", speechRate);//播放速度
        param.put("intonation", AppConfig.getInstance().getIntonation());//音调

        if (AppConfig.getInstance().isEmotion()) {//情感度
            param.put("isEmotion", "1");
            param.put("degree", AppConfig.getInstance().getDegree());//情感度等级
            param.put("style", AppConfig.getInstance().getStyle());//合成风格
        } else {
            param.put("isEmotion", "0");
            param.put("degree", "0");//情感度等级
            param.put("style", "0");//合成风格
        }
        param.put("text", text);//文本内容

        HashMap<String, String> advance = new HashMap();
        advance.put("afterTextTime", "0");//句后时长
        advance.put("beforeTextTime", "2");//句前时长
        advance.put("loopTime", "1");//循环次数
        advance.put("musicEndTime", "-1");//音乐结束时间（单位s）
        advance.put("musicStartTime", "0");//音乐开始时间（单位s）
        advance.put("musicVolumeRatio", "1");//音乐音量比
        advance.put("textInterval", "3");//语句间隔（单位s）
        advance.put("textVolumeRatio", "1");//音频音量比
        param.put("advance", advance);//高级设置

        if (Logger.isDebug) Logger.log("1001 请求参数: param== " + (new Gson().toJson(param)));
        ApiClient2.post(mContext, "1001", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                if (Logger.isDebug)
                    Logger.log("1001  result 测试==" + info);
                // Only an empty reply or one containing a brace is treated as JSON; any other text
                // goes straight to onSynthesizeEnd with code 500.
                if (TextUtils.isEmpty(info) || info.contains("{")) {
                    if (isCanceled) {
                        if (Logger.isDebug) Logger.log("1001  拦截 1111111111");
                        return;
                    }
                    // Drops the reply if another frame is now current, if the speechRate field no
                    // longer refers to the same string, or if the voice changed. Such a reply
                    // belongs to an older request.
                    if (frame != mFrame || speechRate != WebSynthesizer.this.speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                        if (Logger.isDebug) Logger.log("1001  拦截 222222222");
                        return;
                    }
                    // Here text is the whole mText at request time, so the reply is dropped if the
                    // current text no longer contains it.
                    if (!mText.contains(text)) {
                        if (Logger.isDebug) Logger.log("1001  拦截 3333333333");
                        return;
                    }
                    SynInfos synInfos = new Gson().fromJson(info, SynInfos.class);
                    if (synInfos == null) {
                        mSynthesizerManageListener.onSynthesizeEnd(500, info);
                        return;
                    }
                    rawPath = synInfos.ossMp3Url;
                    if (Logger.isDebug) Logger.log("1001  OnDownloadFile----");
                    FileDownloader fileDownloader = FileDownloader.getInstance();
                    // The lyric file is fetched only when the enable flag is "1" and the reply has
                    // a lyric URL. Its listener ignores the result, so a failed lyric download
                    // never affects synthesis.
                    if (AppConfig.getInstance().getEnableFlag().equals("1") && !StringUtils.isEmpty(synInfos.ossLrcUrl)) {
                        fileDownloader.download(synInfos.ossLrcUrl, AppPaths.getLyricDir(), mTtsData.author + "lrc" + ".lrc", new RequestErrorHandler.DownloadListener() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(String message) {

                            }
                        });
                    }
                    // The file is named after mFrame at reply time. The guards above made sure
                    // that mFrame still equals the requested frame.
                    fileDownloader.download(synInfos.rawMp3Url, AppPaths.getAudioDir(), "." + mFrame + ".mp3", new RequestErrorHandler.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            if (Logger.isDebug) Logger.log("1001  OnDownloadFile---- onSuccess");
                            if (isCanceled) {
                                if (Logger.isDebug) Logger.log("1001  拦截 4444444444");
                                return;
                            }
                            if (frame != mFrame || speechRate != WebSynthesizer.this.speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                                if (Logger.isDebug) Logger.log("1001  拦截 5555555");
                                return;
                            }
                            if (!mText.contains(text)) {
                                if (Logger.isDebug) Logger.log("1001  拦截 666666666");
                                return;
                            }
                            onSynthesisCompleted();

                        }

                        @Override
                        public void onError(String info) {
                            if (Logger.isDebug)
                                Logger.log("1001  OnDownloadFile---- onError  info==" + info);
                            // A failed download ends synthesis with code 500 and a fixed message,
                            // without calling onSynthesizeFailed.
                            mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                        }

                    });
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, info);
                }
            }

            @Override
            public void onFailed(String info, String data) {
                if (Logger.isDebug)
                    Logger.log("1001  onFailed data==" + data + "  info==" + info);
                // Codes 100046 to 100051 are all reported as "100046". 100054 and 100055 both end
                // with 100055. Any other code ends with 500, and in those two cases both the end
                // and the failure callbacks fire.
                if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(info) || "100055".equals(info)) {

                    // The listener gets the server's data text followed by the ErrorTips message
                    // for the application context.
                    mSynthesizerManageListener.onSynthesizeEnd(100055, data + ErrorTips.getErrorMessage(MyApplication.getContext()).getMessage());
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, data + ErrorTips.getErrorMessage(MyApplication.getContext()).getMessage());
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onFailed(String info) {
                // Single-argument failures go only to ErrorHandler, so the listener is not told
                // about them.
                ErrorHandler.handle(this, info);
            }


        });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this object. Network callbacks reach startSynthesizer through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TOKEN: {
                    // isWorking keeps a second MSG_GET_TOKEN from starting a parallel run. cancel
                    // clears it so a later message can start again.
                    if (!isWorking) {
                        isWorking = true;
                        startSynthesizer();
                    }
                }
                break;
            }
        }
    };

    /**
     * Sends the whole mText in the "1012" request. The reply fills list, mTaskId and mTotalFrames,
     * and then synthesis is started through mHandler.
     */
    private void requestSpliteText() {
        HashMap<String, Object> param = new HashMap();
        param.put("text", mText);
        Logger.log("1012  param==" + (new Gson().toJson(param)));
        ApiClient2.post(mContext, "1012", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                Logger.log("1012  result==" + info);
                if (TextUtils.isEmpty(info) || info.contains("{")) {
                    SynInfos synInfos = new Gson().fromJson(info, SynInfos.class);
                    if (synInfos == null) {
                        mSynthesizerManageListener.onSynthesizeEnd(500, info);
                        return;
                    }
                    // From here the segment list and the task id that later "1014" requests must
                    // match are both replaced.
                    list = synInfos.serverUri;
                    mTaskId = synInfos.taskId;
                    mTotalFrames = synInfos.totalFrames;
                    if (isMulti) {
                        // Example: if mFrame is 5 and the text splits into 3 segments,
                        // muiltTotalFrames is 8, so progress runs on from frame 5 to 8 of 8.
                        muiltTotalFrames = mTotalFrames + mFrame;
                    }
                    mHandler.sendEmptyMessage(MSG_GET_TOKEN);
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, info);
                }
            }

            @Override
            public void onFailed(String info, String data) {
                // The same code grouping as the "1001" request, except that the listener gets only
                // the server's data text.
                if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(info) || "100055".equals(info)) {

                    mSynthesizerManageListener.onSynthesizeEnd(100055, data);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, data);
                    mSynthesizerManageListener.onSynthesizeFailed("500");

                }
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handle(this, info);
            }

        });
    }

    /**
     * Synthesizes one segment through the "1014" request and downloads its MP3. The request
     * carries the frame index, the total frame count and taskId, so the server can treat the
     * segments as one task. The task id is checked again before sending and on reply, so requests
     * from an older split are dropped.
     */
    private void requestSysc(String text, String voiceId, String speechRate, int frame, String taskId) {
        HashMap<String, Object> param = new HashMap();
        param.put("isNewText", "1");
        param.put("anchor", this.voiceId);
        param.put("anchorVolume", "50");
        param.put("speed", speechRate);//播放速度
        param.put("intonation", AppConfig.getInstance().getIntonation());//音调


        if (AppConfig.getInstance().isEmotion()) {//情感度
            param.put("isEmotion", "1");
            param.put("degree", AppConfig.getInstance().getDegree());//情感度等级
            param.put("style", AppConfig.getInstance().getStyle());//合成风格
        } else {
            param.put("isEmotion", "0");
            param.put("degree", "0");//情感度等级
            param.put("style", "0");//合成风格
        }

        param.put("currentFrame", frame + "");//当前帧数
        param.put("totalFrame", mTotalFrames + "");//总帧数
        param.put("taskId", taskId);//该请求最后一帧返回的任务id，本帧粘性使用该任务id
        // The text comes from list, not from the text argument; the argument is used only in the
        // stale-reply check.
        param.put("text", list.get(frame));//文本内容
        param.put("isSrt", "1");//是否返回srt字幕文件


        HashMap<String, Object> advance = new HashMap();
        advance.put("afterTextTime", "0");//句后时长
        advance.put("beforeTextTime", "2");//句前时长
        advance.put("loopTime", "1");//循环次数
        advance.put("musicEndTime", "-1");//音乐结束时间（单位s）
        advance.put("musicStartTime", "0");//音乐开始时间（单位s）
        advance.put("musicVolumeRatio", "1");//音乐音量比
        // Uses a zero sentence interval here, where the single-frame request uses 3.
        advance.put("textInterval", "0");//语句间隔（单位s）
        advance.put("textVolumeRatio", "1");//音频音量比
        param.put("advance", advance);//高级设置


        // Example: with 5 segments, frame 4 is the last, so its parameters without the text are
        // kept for end().
        if (frame + 1 == mTotalFrames) {//最后一帧
            lastParam = new HashMap();
            lastParam.put("currentFrame", frame + "");//当前帧数
            lastParam.put("totalFrame", mTotalFrames + "");//总帧数
            lastParam.put("taskId", taskId);//该请求最后一帧返回的任务id，本帧粘性使用该任务id
            lastParam.put("isSrt", "1");//是否返回srt字幕文件
            lastParam.put("advance", advance);
        }

        if (Logger.isDebug) Logger.log("1014  param==" + (new Gson().toJson(param)));
        // If this task's frame file already exists and is over 1000 bytes, the frame counts as
        // done and no request is sent.
        if (!StringUtils.isEmpty(mTaskId) && mTaskId.equals(param.get("taskId")) && FileUtils.exists(getFileName(mFrame)) &&
                FileUtils.getSize(mContext, getFileName(mFrame)) > 1000) {
            if (Logger.isDebug) {
                Logger.error("1014拦截：" + frame);
                Logger.log("1014拦截：" + frame);
            }
            onSynthesisCompleted();
            return;
        }
        // A taskId from an older split, or a cleared mTaskId, stops the chain here without telling
        // the listener.
        if (!taskId.equals(mTaskId)) {
            if (Logger.isDebug)
                Logger.error("拦截：taskId = " + taskId + ";mTaskId = " + mTaskId);
            return;
        }
        ApiClient2.post(mContext, "1014", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {

                if (TextUtils.isEmpty(info) || info.contains("{")) {
                    if (Logger.isDebug)
                        Logger.log("1014  result==" + info);

                    if (isCanceled) {
                        if (Logger.isDebug) Logger.log("1014  拦截 111111111");
                        return;
                    }
                    // In multi mode the frame argument is a muiltIndex value, so it is compared
                    // with muiltIndex rather than mFrame.
                    if (isMulti) {
                        if (frame != muiltIndex || speechRate != WebSynthesizer.this.speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                            if (Logger.isDebug) Logger.log("1014  拦截 222222222");
                            return;
                        }
                    } else {
                        if (frame != mFrame || speechRate != WebSynthesizer.this.speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                            if (Logger.isDebug) Logger.log("1014  拦截 333333333");
                            return;
                        }

                    }
                    // The task id is checked again because a new split may have replaced mTaskId
                    // while the request was in flight.
                    if (!taskId.equals(mTaskId)) {
                        if (Logger.isDebug)
                            Logger.error("拦截：taskId = " + taskId + ";mTaskId = " + mTaskId);
                        return;
                    }
                    if (!mText.contains(text)) {
                        return;
                    }
                    SynInfos synInfos = new Gson().fromJson(info, SynInfos.class);
                    if (synInfos == null) {
                        mSynthesizerManageListener.onSynthesizeEnd(400, info);
                        return;
                    }
                    Logger.log("1014  OnDownloadFile----");
                    FileDownloader fileDownloader = FileDownloader.getInstance();
                    // The success path repeats the frame, voice and text checks but not the
                    // isCanceled and task id checks.
                    fileDownloader.download(synInfos.rawMp3Url, AppPaths.getAudioDir(), "." + mFrame + ".mp3", new RequestErrorHandler.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            if (Logger.isDebug)
                                Logger.log("1014  OnDownloadFile---- onSuccess 1111111");
                            if (isMulti) {
                                if (frame != muiltIndex || speechRate != WebSynthesizer.this.speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                                    if (Logger.isDebug) Logger.log("1014  拦截 5555555");
                                    return;
                                }
                            } else {
                                if (frame != mFrame || speechRate != WebSynthesizer.this.speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                                    if (Logger.isDebug) Logger.log("1014  拦截 6666666666");
                                    return;
                                }
                            }
                            if (!mText.contains(text)) {
                                return;
                            }
                            if (Logger.isDebug)
                                Logger.log("1014  OnDownloadFile---- onSuccess 22222222");
                            onSynthesisCompleted();
                        }

                        @Override
                        public void onError(String message) {
                            if (Logger.isDebug) Logger.log("1014  OnDownloadFile---- onError info==" + message);
                            // Passes the "1014" reply text, not the download error message, and
                            // then reports failure code "500".
                            mSynthesizerManageListener.onSynthesizeEnd(500, info);
                            mSynthesizerManageListener.onSynthesizeFailed("500");
                        }
                    });
                } else {
                    // A reply that is neither empty nor contains a brace ends with code 400 here,
                    // not the 500 used by the other requests.
                    mSynthesizerManageListener.onSynthesizeEnd(400, info);
                }
            }

            @Override
            public void onFailed(String info, String data) {
                if (Logger.isDebug)
                    Logger.log("1014  onFailed data==" + data + "  info==" + info);
                if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(info) || "100055".equals(info)) {

                    mSynthesizerManageListener.onSynthesizeEnd(100055, data);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, data);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handle(this, info);
            }

        });
    }

    /**
     * Sets isOver to pause after every third frame past the first, that is at mFrame 4, 7, 10 and
     * so on. If continueSync already set isReset, the counters reset and it does not pause.
     */
    private void resetContinueData() {
        if (Logger.isDebug)
            Logger.log("resetContinueData  mFrame===" + mFrame);
        // Called after mFrame has been incremented. Example: once frames 0 to 3 finish, mFrame is
        // 4, and (4 - 1) % 3 == 0 sets isOver before continueSynthesizer runs.
        if ((mFrame - 1) > 0 && (mFrame - 1) % 3 == 0) {
            isOver = true;
            if (Logger.isDebug)
                Logger.log("resetContinueData  isOver===" + isOver + "  isReset==" + isReset);
            // isReset is left as it is here; only continueSync clears it in the shown code.
            if (isReset) {
                continueNum = 0;
                continueSize = 3;
                isOver = false;
            }
        }
    }

    @Override
    public void pauseSpeaking() {

    }

    @Override
    public void resumeSpeaking() {

    }

    /**
     * isCanceled makes pending callbacks that check it drop their replies. Clearing isWorking lets
     * a later MSG_GET_TOKEN start a new run, and the listener is told synthesis paused.
     */
    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        stopSpeaking();
        isWorking = false;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();

        }
    }

    @Override
    public void stopSpeaking() {

    }


    @Override
    public void continueSync() {
        // Set first, so a call made before a pause point makes the next resetContinueData skip
        // that pause.
        isReset = true;
        Logger.log("continueSync  isOver===" + isOver + "  isReset==" + isReset);
        if (isOver) {
            continueNum = 0;
            continueSize = 3;
            isOver = false;

            // Resumes only while frames remain. When all frames are done, isReset stays true.
            if (mFrame < mTotalFrames) {
                isReset = false;
                continueSynthesizer();
            }
        }
    }

    @Override
    public void initSpeechParams() {
        // Captures the voice settings and normalizes mText, and then picks single-frame or
        // segmented synthesis. The single-frame branches only set isWorking and mTotalFrames to 1
        // without starting anything, while the split and cached-list paths start synthesis
        // themselves through mHandler.
        voiceId = AppConfig.getInstance().getVoiceId();
        speechRate = AppConfig.getInstance().getSpeechRate();
        intonation = AppConfig.getInstance().getIntonation();
        mText = getSynText(mText, true);
        Logger.log("initSpeechParams  isOnlySync==" + isOnlySync + "  taskId==" + mTaskId);
        // Sync-only requests always use one frame, whatever the text length.
        if (isOnlySync) {
            isWorking = true;
            mTotalFrames = 1;
        } else {
            Logger.log("initSpeechParams  isMulti==" + isMulti + "  muiltIndex==" + muiltIndex + "  mTotalFrames==" + mTotalFrames + "  mFrame==" + mFrame);
            if (!StringUtils.isEmpty(mTaskId)) {
                if (isMulti) {
                    // Clearing the task id makes any in-flight "1014" reply fail its task id check
                    // until the new split reply sets mTaskId.
                    mTaskId = "";
                    muiltIndex = 0;
                    requestSpliteText();
                } else {
                    // Non-multi text up to the configured threshold length is synthesized as one
                    // frame.
                    if (mText.length() <= ConfigManager.getInstance(mContext).getLongTextThreshold()) {
                        isWorking = true;
                        mTotalFrames = 1;
                    } else {
                        // With a task id already known, a non-empty cached list is reused without
                        // another split request.
                        if (list == null || list.size() == 0) {
                            requestSpliteText();
                        } else {
                            mTotalFrames = list.size();
                            mHandler.sendEmptyMessage(MSG_GET_TOKEN);
                        }
                    }
                }
            } else {
                if (isMulti) {
                    muiltIndex = 0;
                    requestSpliteText();
                } else {
                    if (mText.length() <= ConfigManager.getInstance(mContext).getLongTextThreshold()) {
                        isWorking = true;
                        mTotalFrames = 1;
                    } else {
                        requestSpliteText();
                    }
                }
            }

        }
    }

    public void onSynthesisCompleted() {
        // mTotalBufferProgress still holds the previous completion's value. If it was 100 but no
        // final synthesized file exists, the anchor's language decides the message: "ZH" or "EN"
        // ends with code 10000 and an analytics event, and any other value just stops.
        if (mTotalBufferProgress == 100 && !FileUtils.exists(getSynthesizerFilePath()) && mAnchor != null && mAnchor.getDetail() != null && mAnchor.getDetail().getAnchor() != null) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                Analytics.logEvent(mContext, "Synthesize_ErrorCode", "sbc===当前发音人只能播放中文");
            } else if (lg.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                Analytics.logEvent(mContext, "Synthesize_ErrorCode", "sbc===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }
        if (isMulti) {
            // Integer division, e.g. mFrame 2 of 8 frames gives 3 * 100 / 8 = 37.
            mTotalBufferProgress = (mFrame + 1) * 100 / muiltTotalFrames;
        } else {
            mTotalBufferProgress = (mFrame + 1) * 100 / mTotalFrames;
        }
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        // Frame 0 signals that playback can start; later frames report their file through
        // onSynthesizeFrameEnd.
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        } else {
            mSynthesizerManageListener.onSynthesizeFrameEnd(mFrame, getFileName(mFrame));
        }

        // 当前frame合成结束
        isComplete = true;
        // Incremented before the end check and before resetContinueData, which both work on the
        // next frame number.
        mFrame++;
        if (isMulti) {
            muiltIndex++;
            if (Logger.isDebug)
                Logger.log("onSynthesisCompleted  muiltIndex== " + muiltIndex + " mTotalFrames==" + mTotalFrames);
            // Multi mode counts finished segments with muiltIndex, because mFrame may have started
            // above zero.
            if ((muiltIndex) >= mTotalFrames) {
                isWorking = false;
                // 合成结束
                mTotalBufferProgress = 100;
                end(lastParam, mTotalFrames);
            } else {
                // resetContinueData may set isOver first; continueSynthesizer then moves on to the
                // next frame.
                resetContinueData();
                continueSynthesizer();
            }
        } else {
            if (mFrame >= mTotalFrames) {
                isWorking = false;
                // 合成结束
                mTotalBufferProgress = 100;
                end(lastParam, mTotalFrames);
            } else {
                if (Logger.isDebug)
                    Logger.log("onSynthesisCompleted  mFrame222===" + mFrame);
                resetContinueData();
                continueSynthesizer();
            }
        }

    }


    @Override
    public void startSynthesizer() {
        // Does nothing unless isWorking was set by initSpeechParams or mHandler.
        if (isWorking) {
            // Clearing mOs when the frame file is missing lets a new stream be opened for this
            // frame below.
            if (!new File(getFileName(mFrame)).exists()) {
                mOs = null;
            }
            // Opening a FileOutputStream creates the file or truncates it to zero bytes. Example:
            // a 600-byte leftover is emptied, so the size check below fails and the frame is
            // requested again.
            if ((!FileUtils.exists(getFileName(mFrame)) || (FileUtils.exists(getFileName(mFrame)) && FileUtils.getSize(mContext, getFileName(mFrame)) < 1000)) && mOs == null) {
                try {
                    mOs = new FileOutputStream(getFileName(mFrame));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            isComplete = false;
            Logger.log("startSynthesizer  mFrame==" + mFrame);
            // A frame file over 1000 bytes is treated as already synthesized and skips the
            // network.
            if (FileUtils.exists(getFileName(mFrame)) && FileUtils.getSize(mContext, getFileName(mFrame)) > 1000) {
                onSynthesisCompleted();
            } else {
                if (isMulti) {
                    Logger.log("startSynthesizer  muiltIndex==" + muiltIndex + "  mFrame==" + mFrame);
                    // In multi mode the segment comes from muiltIndex. A list shorter than
                    // muiltIndex + 1 ends with code 400.
                    if (list != null && list.size() > muiltIndex) {
                        requestSysc(list.get(muiltIndex), voiceId, speechRate, muiltIndex, mTaskId);
                    } else {
                        mSynthesizerManageListener.onSynthesizeEnd(400, "请检查文本");
                    }
                } else {
                    // One frame sends the whole mText; otherwise the segment at mFrame is sent
                    // with the current task id.
                    if (mTotalFrames == 1) {
                        requestSingleFrame(mText, voiceId, speechRate, mFrame);
                    } else {
                        requestSysc(list.get(mFrame), voiceId, speechRate, mFrame, mTaskId);
                    }
                }
            }
        }
    }

    /**
     * 修改音色复刻权益使用状态
     */
    public void updateCloneRightsInfo(HashMap<String, Object> param, final ResultCallback resultCallback) {
        // The caller's callback receives only the raw success reply; both failure kinds go to
        // ErrorHandler instead.
        ApiClient2.post(mContext, "1054", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                resultCallback.onSuccess(info);
            }

            @Override
            public void onFailed(String info, String data) {
                ErrorHandler.handle(this, info, data);
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handle(this, info);
            }
        });
    }

    /**
     * 上传音频及转写文本
     */
    public void uploadCloneAudioAndTrans(HashMap<String, Object> param, final ResultCallback resultCallback) {
        // As with the rights update, only success reaches the caller's callback.
        ApiClient2.post(mContext, "1051", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                resultCallback.onSuccess(info);
            }

            @Override
            public void onFailed(String info, String data) {
                ErrorHandler.handle(this, info, data);
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handle(this, info);
            }
        });
    }

    /**
     * 查看音色复刻用权益信息
     */
    public void reqSoundCloneBenefits(final ResultCallback resultCallback) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends an empty JSON object; failures go to ErrorHandler and never reach the caller.
        ApiClient2.post(mContext, "1052", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                resultCallback.onSuccess(info);
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handle(this, info);
            }

            @Override
            public void onFailed(String info, String data) {
                ErrorHandler.handle(this, info, data);
            }
        });
    }

    /**
     * 查询用户音色复刻列表
     *
     * @param resultCallback 请求回调
     */
    public void reqSoundCloneList(final ResultCallback resultCallback) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends an empty JSON object. Only success is passed on to the caller, as the reply's
        // "data" array of clones, which is what the callers parse.
        ApiClient2.post(mContext, "1057", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                // Example: {"data":[...]} yields "[...]". A reply without "data" yields the string
                // "null", because get returns null and String.valueOf turns that into "null".
                resultCallback.onSuccess(String.valueOf(JsonParser.parseString(info).getAsJsonObject().get("data")));
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handle(this, info);
            }

            @Override
            public void onFailed(String info, String data) {
                ErrorHandler.handle(this, info, data);
            }
        });
    }

    /**
     * 提交合成字数消耗
     *
     * @param textnum 合成文本字数
     */
    public void requestTextControl(final String textnum) {


        HashMap<String, String> param = new HashMap<String, String>();
        // The usage type is "2" for VIP users and "1" otherwise.
        if (AppConfig.getInstance().isVip()) {
            param.put("type", "2");
        } else {
            param.put("type", "1");

        }

        param.put("textnum", textnum);
        // The combine callback fires before the request is sent, and only when this is not a
        // continued synthesis.
        if (!isContinue) {
            if (mSynthesizerManageListener != null)
                mSynthesizerManageListener.onSynthesizeCombine(1);
        }
        // Uses postDirect rather than post. Success shows a toast; a failure with data goes to
        // ErrorHandler.
        ApiClient2.postDirect(mContext, "1155", new Gson()
                .toJson(param), new ResultCallback() {
            @Override
            public void onSuccess(String info) {
                ToastUtils.show(mContext, "增加虚拟消耗成功");
            }

            @Override
            public void onFailed(String info, String data) {
                ErrorHandler.handle(this, info, data);
            }

            @Override
            public void onFailed(String info) {
                // A single-argument failure shows a toast with the failure text appended.
                ToastUtils.show(mContext, "增加虚拟消耗失败" + info);
            }
        });

    }


}
