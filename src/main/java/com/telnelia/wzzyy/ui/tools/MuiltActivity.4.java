package com.telnelia.wzzyy.ui.tools;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.bl.tts.BaseSynthesizer;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.ui.adapter.TextAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.utils.SpeedFormatter;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import app.util.DiscountUtils;
import app.common.util.text.StringUtils;

public class MuiltActivity extends BaseActivity implements TextAdapter.OnItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.DelayCallback {

    @BindView(R.id.play_btn)
    TextView mPlayBtn;
    @BindView(R.id.m_multi_lv)
    ListView mMultiLv;

    private String lastText;

    float speechRate;

    private LoadingDialog progressDialog;
    List<VoicePerson> voicePersons = new ArrayList<>();
    private boolean cancelRequested = false;
    private boolean autoPlay = false;
    ControlQueue controlQueue;
    private boolean isCompleted = false;
    private AudioBean ttsData = null;
    private int timeoutMillis = 20000;
    int currentPosition = -1;
    int lastVoiceIndex = -1;
    String mode = "0";

    /**
     * Returns 0 when the text may be used and 1 when it is rejected, either because it repeats the
     * last rejected text or because the scan gave a block whose label matches a configured filter
     * word. Every network, parse or config failure falls through to 0, so a scan outage never
     * blocks the caller.
     */
    private int scanText(String contents) throws Exception {
        int mLength = AppConfig.getInstance().getSensitiveMinLength();
        // Text shorter than the configured maximum length is never scanned. A string of exactly
        // that length skips the halving below and is scanned whole.
        if (contents.length() < mLength) return 0; //字符长度不够
        if (!StringUtils.isEmpty(lastText)) {
            // lastText is set only when a scan rejects the text, so any input that still contains
            // an earlier rejected text is rejected again without a network call.
            if (contents.contains(lastText)) return 1;//一样的
        }

        int allow = AppConfig.getInstance().getAllowedMask();
        String vid = AppConfig.getInstance().getVoiceId();
        // The checks test prefixes by substring and run in this order, so an id containing both
        // "al_" and "als_" is governed by the 8 bit, never the 0x40 bit. Reordering these branches
        // changes which bit applies. An id with none of the listed prefixes is not scanned.
        if (vid.contains("bd_")) {
            if ((allow & 1) == 0) return 0;
        } else if (vid.contains("yzs_")) {
            if ((allow & 4) == 0) return 0;
        } else if (vid.contains("al_")) {
            if ((allow & 8) == 0) return 0;
        } else if (vid.contains("als_")) {
            if ((allow & 0x40) == 0) return 0;
        } else if (vid.contains("tx_")) {
            if ((allow & 2) == 0) return 0;
        } else if (vid.contains("soft_")) {
            if ((allow & 0x10) == 0) return 0;
        } else if (vid.contains("sbc_")) {
            if ((allow & 0x20) == 0) return 0;
        } else {
            return 0;
        }
        String part = contents;
        // Longer text is scanned by one randomly chosen half. With a length of 9, half is 4, so
        // either the first 4 characters or the last 5 are sent.
        if (contents.length() > mLength) {//一半上传
            int ran = new Random().nextInt(2);
            String mtext;
            int half = contents.length() / 2;
            if (ran == 0) {
                mtext = contents.substring(0, half);
            } else {
                mtext = contents.substring(half, contents.length());
            }
            part = mtext;
        }

        // The cap is applied after halving, so at most 5000 characters go to the service.
        if (part.length() > 5000) {
            part = part.substring(0, 5000);
        }
        //RegionID 文本内容审核服务所在的地域 华东2（上海）
        String regionId = "cn-shanghai";
        //替换掉accessKeyId，certificateSecert为您的正式accessKeyId，certificateSecert
        DefaultProfile profile = DefaultProfile.getProfile(regionId, "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        DefaultProfile.addEndpoint(regionId, regionId, "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);

        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); //指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); //指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId(regionId);

        List<Map<String, Object>> tasks = new ArrayList<>();
        Map<String, Object> task1 = new LinkedHashMap<>();
        task1.put("dataId", UUID.randomUUID().toString());
        // Pause markers and any remaining square brackets and line breaks are stripped before
        // upload, so only the spoken words are scanned.
        String text = part.replaceAll("\\[0.5秒]", "");
        text = text.replaceAll("\\[1秒]", "");
        text = text.replaceAll("\\[", "");
        text = text.replaceAll("]", "");
        text = text.replaceAll("\n", "");
        text = text.replaceAll("\r", "");
        // 待检测的文本
        task1.put("content", text.trim());
        tasks.add(task1);
        JSONObject data = new JSONObject();

        /**
         * 检测场景，文本垃圾检测传递：antispam
         **/
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);

        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        // 请务必设置超时时间
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);

        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);

            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object jtaskResult : taskResults) {
                        if (200 == ((JSONObject) jtaskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject) jtaskResult).getJSONArray("results");
                            for (Object jsceneResult : sceneResults) {
                                String suggestion = ((JSONObject) jsceneResult).getString("suggestion");
                                String label = ((JSONObject) jsceneResult).getString("label");
                                String words = AppConfig.getInstance().getFilterWords();
                                // When no filter words are configured, any scan result means the
                                // text is allowed.
                                if (StringUtils.isEmpty(words)) return 0;
                                String[] iWords = words.split("\\|");
                                // 只判断第一条 block 结果
                                if ("block".equals(suggestion)) {
                                    for (String word : iWords) {
                                        if (label.contains(word)) {
                                            lastText = contents;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    private String getSpeedText() {
        // This throws if the stored speed is not an integer. A value of 50 shows the default speed
        // label instead of a formatted number.
        int speed = Integer.parseInt(AppConfig.getInstance().getSpeed());
        if (50 == speed)
            return getString(R.string.read_speed);
        return SpeedFormatter.INSTANCE.formatSpeed(speed);
    }

    private void startSynthesis(String text, int position) {
        // The 0x0068 message is sent only once, on the first segment after a play start, because
        // autoPlay is cleared right away.
        if (autoPlay) {
            uiHandler.sendEmptyMessage(0x0068);
            autoPlay = false;
        }
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        SynthesizerManage.instance(this).isContinue = false;
        if (mode.equals("1") || mode.equals("2")) {
            SynthesizerManage.instance(this).isMulti = true;
        } else {
            SynthesizerManage.instance(this).isMulti = false;
        }
        // For the current segment, leading "[N秒]" markers are removed from the front, one per
        // match, in order, and removal stops at the first match that is not a prefix. For
        // "[1秒]hi", the 3 extra characters are the brackets and 秒, so 1+3 = 4 characters are
        // dropped.
        if (position == currentPosition) {//分离开始和结尾的延时语句
            if (!StringUtils.isEmpty(text)) {
                List<String> delays = new ArrayList<>();
                Matcher m = DiscountUtils.getPauseMatcher(text);
                while (m.find()) {
                    String dur = m.group(1);
                    delays.add(dur);
                }
                for (int i = 0; i < delays.size(); i++) {
                    if (text.startsWith("[" + delays.get(i) + "秒]")) {
                        text = text.substring(delays.get(i).length() + 3);
                    } else {
                        break;
                    }
                }
            }
            // ttsData.delayText is written only in the two branches above. Any other position
            // starts synthesis with whatever text ttsData already holds.
            ttsData.delayText = text;
        }
        else if (position == lastVoiceIndex) {
            List<String> delays = new ArrayList<>();
            Matcher m = DiscountUtils.getPauseMatcher(text);
            while (m.find()) {
                String dur = m.group(1);
                delays.add(dur);
            }
            for (int i = delays.size() - 1; i > -1; i--) {
                if (text.endsWith("[" + delays.get(i) + "秒]")) {
                    text = text.substring(0, text.length() - delays.get(i).length() - 3);
                } else {
                    break;
                }
            }

            ttsData.delayText = text;
        }
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).start(ttsData);
        // The button switches to its playing state only while a multi-play is active and exactly
        // one segment has been taken off the queue, which means this is the first segment.
        if (cancelRequested && controlQueue.QueueLength() == voicePersons.size() - 1) {
            updatePlayButton(true);
        }
    }

    private void updatePlayButton(boolean isPlaying) {
        // The button text is always set on the UI thread, because synthesis callbacks can call
        // this from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying)
                    mPlayBtn.setText("点击试听");
                else
                    mPlayBtn.setText("点击暂停");
            }
        });

    }

    private void startMultiPlay() {
        // Other playback is stopped before the segment queue is rebuilt, so two players never run
        // at the same time.
        RxBus.get().post("refresh", new RxEvent("stop_play"));
        Intent sevice = new Intent(this, PlayerService.class);
        stopService(sevice);
        LoginHelper.prepare(this, mMultiLv);
        cancelRequested = true;
        controlQueue.clear();
        // The queue holds segment indexes 0 to size-1 in order. Later segments are taken from it
        // one at a time as each one finishes.
        for (int i = 0; i < voicePersons.size(); i++) {
            controlQueue.enQueue(i);
        }
        autoPlay = true;

        computeTrimOffsets();

        // 跳过空文本，只播放第一段非空内容
        for (int i = 0; i < voicePersons.size(); i++) {
            int index = (Integer) controlQueue.QueuePeek();
            String text1 = voicePersons.get(index).intput;
            if (StringUtils.isEmpty(text1)) {
                controlQueue.deQueue();
                continue;
            }

            controlQueue.deQueue();
            // The svip flag is read by the loop counter i, while the text comes from index at the
            // head of the queue. The two differ once empty segments have been skipped.
            if (voicePersons.get(i).issvip) {
                HashMap<String, String> argData = new HashMap<>();
                if (ChargeRepository.getInstance(MuiltActivity.this).isVip()) {
                    ttsData.delayText = voicePersons.get(index).intput;
                    ttsData.textLength = voicePersons.get(index).intput.length();
                    argData.put("isSvip", "1");
                } else {
                    argData.put("isSvip", "0");
                    int maxLength = AppConfig.getInstance().getMaxTextLength();
                    int textLength = voicePersons.get(index).intput.length();
                    String inputText = voicePersons.get(index).intput;
                    // For non-VIP users, svip text is cut to the configured maximum length, so the
                    // reported textSize is the truncated length.
                    if (textLength > maxLength) {
                        ttsData.delayText = inputText.substring(0, maxLength);
                    } else
                        ttsData.delayText = inputText;
                    ttsData.textLength = ttsData.delayText.length();
                }
                argData.put("appid", "YOUR_APP_ID");
                argData.put("userId", UserManager.getInstance().userId);
                argData.put("voiceName", voicePersons.get(index).name);
                argData.put("type", "muilt");
                argData.put("textSize", "" + ttsData.textLength);
                Analytics.logEventWithMap(this, "PLAY_SVIP", argData);

            } else {
                ttsData.delayText = voicePersons.get(index).intput;
                ttsData.textLength = voicePersons.get(index).intput.length();
            }
            resetSynthesizer();
            playVoicePerson(index, ttsData.delayText);
            break;
        }
    }

}
