/*
 * Gives the screens one singleton, built on the application context, for reading and changing the
 * app's set-up. Most getters pass straight through to ConfigManager, AppSettings, ChargeRepository
 * or SynthesizerManage, and many are other names that call another method of this class. Values
 * that only these screens need are stored in the private app_config preferences, with lists stored
 * as Gson JSON. Some answers are fixed constants rather than configuration. Every write uses
 * apply, so later reads see it at once while it reaches the disk in the background.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.SoundCloneManager.AppConfig.ChargeRepository;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.bl.tts.VoicePerson;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One place, without a Context, for what the screens read about the app's set-up:
 * <ul>
 * <li>the server's switches, limits, prices and addresses, read from ConfigManager;</li>
 * <li>the voice, speed and background music chosen for synthesis, read from and written to
 * AppSettings, which the synthesizers read;</li>
 * <li>the membership of the user, from ChargeRepository;</li>
 * <li>what only these screens keep: the rows of a multi-voice dialogue, the chosen voice's
 * picture and kind, the AI creation counts the server last reported, the count of camera
 * recognitions and the tone and style of the web voices, kept in a preferences file of its own
 * so that they outlast a restart.</li>
 * </ul>
 * A few limits the server configuration does not carry have built-in values here.
 */
public class AppConfig {

    /**
     * A file separate from ChargeRepository's, so the two never share keys.
     */
    private static final String PREFS_NAME = "app_config";

    /**
     * Gson JSON of the dialogue rows, absent until the first save.
     */
    private static final String KEY_VOICE_PERSONS = "voice_persons";
    /**
     * Gson JSON of the voices added to the list.
     */
    private static final String KEY_ANCHOR_LIST = "anchor_list";
    /**
     * Picture address of the chosen voice.
     */
    private static final String KEY_ICON_URL = "icon_url";
    /**
     * Strings stored for the chosen voice and a reopened work. They are written as given, without
     * being checked.
     */
    private static final String KEY_RT = "rt";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_TTS_PARAMS = "tts_params";
    /**
     * Web voice pitch and style. When nothing is stored, the getters fall back to "50" and "0".
     */
    private static final String KEY_INTONATION = "intonation";
    private static final String KEY_STYLE = "style";
    /**
     * Camera recognitions so far; setIndex writes this key and getCount reads it.
     */
    private static final String KEY_CAMERA_COUNT = "camera_count";
    /**
     * Integer state of the last character package.
     */
    private static final String KEY_CHAR_STATUS = "char_status";
    /**
     * AI creation figures per kind, each as a limit and a used count.
     */
    private static final String KEY_AI_LIMIT = "ai_limit";
    private static final String KEY_AI_NUM = "ai_num";
    private static final String KEY_SENIOR_LIMIT = "senior_limit";
    private static final String KEY_SENIOR_NUM = "senior_num";
    private static final String KEY_ORIGINAL_LIMIT = "original_limit";
    private static final String KEY_ORIGINAL_NUM = "original_num";

    /** Pictures a user who is not logged in may recognise with the camera. */
    private static final int CAMERA_FREE_TIMES = 3;
    /** Watermark removals an SVIP member may run in a day. */
    private static final int DAILY_WATERMARK_LIMIT = 20;
    /** Extracted links and videos kept in the history. */
    private static final int MAX_HISTORY = 20;
    /** Largest file, and video, whose text may be extracted. */
    private static final long MAX_FILE_SIZE = 200L * 1024 * 1024;
    /** Longest audio or video whose text may be extracted, in milliseconds. */
    private static final long MAX_DURATION = 30L * 60 * 1000;
    /** Rows a new multi-voice dialogue starts with. */
    private static final int DEFAULT_DIALOGUE_ROWS = 2;

    /**
     * Built on the first getInstance call with MyApplication.getContext().
     */
    private static AppConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    /**
     * The context is used as given; getInstance always passes the application's.
     */
    private AppConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(MyApplication.getContext());
        }
        return instance;
    }

    public static AppConfig instance() {
        return getInstance();
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    private ConfigManager config() {
        return ConfigManager.getInstance(context);
    }

    private AppSettings settings() {
        return AppSettings.getInstance(context);
    }

    // Server switches, limits and addresses

    public boolean isShareVisible() {
        // Server switch for the share entry.
        return config().isShowShare();
    }

    /**
     * Page a shared work opens; the work and author ids are added as query parameters.
     */
    public String getShareUrl() {
        return config().getPrefixShareUrl();
    }

    /**
     * Returns the same address as the share page.
     */
    public String getBaseUrl() {
        return getShareUrl();
    }

    /**
     * Words, separated by '|', that make a text need a check before it is shared.
     */
    public String getSensitiveConfig() {
        return config().getSensitivityText();
    }

    /**
     * The same '|'-separated list as getSensitiveConfig.
     */
    public String getFilterWords() {
        return getSensitiveConfig();
    }

    /**
     * Texts shorter than this are not checked.
     */
    public int getSensitiveMinLength() {
        return config().getTextCheckSize();
    }

    /**
     * Bits of the voice engines whose texts are checked.
     */
    public int getSensitiveFlags() {
        return config().getTextCheckFlag();
    }

    /**
     * The same bits as getSensitiveFlags, under another name.
     */
    public int getAllowedMask() {
        return getSensitiveFlags();
    }

    /**
     * Characters of an SVIP voice's text a user without a membership may listen to.
     */
    public int getMaxLength() {
        return config().getTrialTextLimit();
    }

    /**
     * The same trial character count as getMaxLength.
     */
    public int getMaxTextLength() {
        return getMaxLength();
    }

    /**
     * Coins a recorded or cloud work costs.
     */
    public int getCloudPrice() {
        return config().getRecordPrice();
    }

    /**
     * The same coin price as getCloudPrice.
     */
    public int getDigitPrice() {
        return getCloudPrice();
    }

    /**
     * Whether every work exports and shares free of charge.
     */
    public boolean isAllFree() {
        return config().isAllFree();
    }

    /**
     * WeChat mini program the invitation is shared through, and its page.
     */
    public String getMiniProgramId() {
        return config().getShareVipSmallId();
    }

    public String getShareHost() {
        return config().getShareVipSmallPath();
    }

    /**
     * Lyrics of a synthesis are downloaded with its audio.
     */
    public String getEnableFlag() {
        return "1";
    }

    /**
     * Address of the desktop version.
     */
    public String getLink() {
        return config().getPcUrl();
    }

    /**
     * Picture of the membership rights; empty, so the dialog shows its own.
     */
    public String getImageUrl() {
        // Always empty.
        return "";
    }

    /**
     * Fixed at 20, not read from the server.
     */
    public int getDailyLimit() {
        return DAILY_WATERMARK_LIMIT;
    }

    /**
     * Services the customer-service page offers besides the WeChat code; none.
     */
    public List<String> getServiceCodes() {
        return Collections.emptyList();
    }

    public int getMaxHistory() {
        return MAX_HISTORY;
    }

    public long getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    /**
     * Videos share the general limit of 200 * 1024 * 1024 = 209,715,200 bytes.
     */
    public long getMaxVideoSize() {
        return MAX_FILE_SIZE;
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
     */
    public long getMaxDuration() {
        return MAX_DURATION;
    }

    /**
     * Commission rates of invited users, first level then second level, separated by ';'. No
     * commission is configured.
     */
    public String getCommissionRates() {
        return "0;0";
    }

    public String getInviteConfig() {
        // The same "0;0" string under another name.
        return getCommissionRates();
    }

    /**
     * Always false.
     */
    public boolean isTwoLevelEnabled() {
        return false;
    }

    /**
     * Whether the user is an agent with users of a second level; nobody is.
     */
    public boolean isAgent() {
        return false;
    }

    /**
     * Whether the app runs in the app-store review mode; it does not.
     */
    public boolean isReviewMode() {
        return false;
    }

    // Membership

    public boolean isVip() {
        // The same answer as ChargeRepository, true for VIP and for SVIP.
        return ChargeRepository.getInstance(context).isVip();
    }

    public boolean isVipUser() {
        return isVip();
    }

    public boolean isVipEnabled() {
        return isVip();
    }

    // The chosen voice, kept in AppSettings

    public String getVoiceId() {
        // Stored by AppSettings, not in this class's own file.
        return settings().getVoicePersonId();
    }

    /**
     * getId, setId, setAnchorId, getSpeakerId and setSpeakerId all reach this one stored id, so
     * setting any of them changes what the others return.
     */
    public String getId() {
        return getVoiceId();
    }

    public void setVoiceId(String id) {
        settings().setVoicePersonId(id);
    }

    public void setId(String id) {
        setVoiceId(id);
    }

    public void setAnchorId(String id) {
        setVoiceId(id);
    }

    /** The cloned voice chosen: its speaker id is the voice id. */
    public String getSpeakerId() {
        return getVoiceId();
    }

    public void setSpeakerId(String speakerId) {
        setVoiceId(speakerId);
    }

    /**
     * Reads AppSettings' anchor name, while setName writes through setVoicePersonName.
     */
    public String getName() {
        return settings().getAnchorName();
    }

    public void setName(String name) {
        settings().setVoicePersonName(name);
    }

    public void setVoiceName(String name) {
        setName(name);
    }

    public void setAnchorName(String name) {
        setName(name);
    }

    /**
     * Whether the chosen voice is an SVIP voice, not whether the user is a member; isVip answers
     * that.
     */
    public boolean isSvip() {
        return settings().isSVipVoicePerson();
    }

    /**
     * "1" when the chosen voice is for SVIP members.
     */
    public String getVip() {
        return isSvip() ? "1" : "0";
    }

    public void setVip(String isSvip) {
        // The text is passed unchanged to AppSettings; setIsVip makes the same call.
        settings().setSVipVoicePerson(isSvip);
    }

    public void setIsVip(String isSvip) {
        setVip(isSvip);
    }

    public boolean isEmotion() {
        return settings().isVoiceEmotionEnabled();
    }

    public void setEmotionEnabled(boolean enabled) {
        settings().setVoiceEmotionEnabled(enabled);
    }

    public String getEmotion() {
        return settings().getVoiceEmotion();
    }

    public void setEmotion(String emotion) {
        settings().setVoiceEmotion(emotion);
    }

    public String getDegree() {
        return settings().getVoiceDegree();
    }

    public void setDegree(String degree) {
        settings().setVoiceDegree(degree);
    }

    /**
     * Speed 0 to 100, 50 being normal, as text.
     */
    public String getSpeechRate() {
        return settings().getVoiceSpeed();
    }

    public String getSpeed() {
        return getSpeechRate();
    }

    // The chosen voice, kept here

    /**
     * Voices chosen in these screens carry their picture as an address (getIconUrl), not as a
     * bundled picture.
     */
    public int getIcon() {
        return 0;
    }

    public String getIconUrl() {
        // Empty until a picture address has been saved.
        return prefs.getString(KEY_ICON_URL, "");
    }

    public void setIcon(String iconUrl) {
        // setHeadShot writes the same key.
        prefs.edit().putString(KEY_ICON_URL, iconUrl).apply();
    }

    public String getHeadShot() {
        return getIconUrl();
    }

    public void setHeadShot(String headShot) {
        setIcon(headShot);
    }

    /**
     * "1" when the chosen voice is synthesised in real time.
     */
    public void setRt(String isRt) {
        prefs.edit().putString(KEY_RT, isRt).apply();
    }

    public void setIsRt(String isRt) {
        setRt(isRt);
    }

    /**
     * Engine a reopened work was synthesised with.
     */
    public void setSource(String source) {
        prefs.edit().putString(KEY_SOURCE, source).apply();
    }

    /**
     * Synthesis settings a reopened work was made with.
     */
    public void setTtsParams(String ttsParams) {
        prefs.edit().putString(KEY_TTS_PARAMS, ttsParams).apply();
    }

    /**
     * Pitch of the web voices, 0 to 100, 50 being normal.
     */
    public String getIntonation() {
        // Defaults to "50" when no pitch has been stored.
        return prefs.getString(KEY_INTONATION, "50");
    }

    /**
     * Speaking style of the web voices that have an emotion; "0" is the voice's own.
     */
    public String getStyle() {
        // Defaults to "0" when no style has been stored.
        return prefs.getString(KEY_STYLE, "0");
    }

    // Background music, kept in AppSettings

    public String getMusicName() {
        return settings().getMusicName();
    }

    /**
     * "name;path" of the trimmed background music.
     */
    public String getMusicText() {
        return settings().getBackgroundMusicPath();
    }

    public void setHasMusic(boolean hasMusic) {
        // Stored in AppSettings along with the other music settings.
        settings().setMusicEnabled(hasMusic);
    }

    public void setPlaying(boolean playing) {
        settings().setBackgroundMusic(playing);
    }

    /**
     * Whether the background music is mixed into a recording.
     */
    public boolean isMixEnabled() {
        return settings().isBgmEnabled();
    }

    // Multi-voice dialogue

    /**
     * Rows of the dialogue being edited; a new dialogue has two rows in the chosen voice.
     */
    public List<VoicePerson> getVoicePersons() {
        // Gson gives null for the empty default string, so a first read falls through to the
        // default rows below.
        List<VoicePerson> persons = gson.fromJson(prefs.getString(KEY_VOICE_PERSONS, ""),
                new TypeToken<List<VoicePerson>>() {
                }.getType());
        // A saved empty list is treated like no list, so a dialogue always comes back with at
        // least two rows.
        if (persons == null || persons.isEmpty()) {
            persons = new ArrayList<>();
            // Each row is a separate VoicePerson filled from the current voice, so editing one row
            // leaves the other unchanged.
            for (int i = 0; i < DEFAULT_DIALOGUE_ROWS; i++) {
                VoicePerson person = new VoicePerson();
                person.id = getVoiceId();
                person.name = getName();
                person.issvip = isSvip();
                person.iconUrl = getIconUrl();
                // The text and the emotion settings start blank.
                person.intput = "";
                person.emotion = "";
                person.degree = "";
                persons.add(person);
            }
        }
        // Default rows are only returned. They reach the preferences only once setVoicePersons is
        // called.
        return persons;
    }

    public void setVoicePersons(List<VoicePerson> persons) {
        // The whole list is stored as one JSON string and replaces the previous one.
        prefs.edit().putString(KEY_VOICE_PERSONS, gson.toJson(persons)).apply();
    }

    public void saveVoicePersons(List<VoicePerson> persons) {
        setVoicePersons(persons);
    }

    public void clearVoicePersons() {
        // After this, getVoicePersons gives the default rows again.
        prefs.edit().remove(KEY_VOICE_PERSONS).apply();
    }

    public List<VoicePerson> getMultiVoiceList() {
        // Another name for the same stored dialogue.
        return getVoicePersons();
    }

    public void saveMultiVoiceList(List<VoicePerson> persons) {
        setVoicePersons(persons);
    }

    /**
     * Voices the user added to the voice list, the cloned ones among them.
     */
    public List<AnchorDetail.AnchorBean> getVoiceAnchorList() {
        List<AnchorDetail.AnchorBean> anchors = gson.fromJson(prefs.getString(KEY_ANCHOR_LIST, ""),
                new TypeToken<List<AnchorDetail.AnchorBean>>() {
                }.getType());
        // A missing list gives a new empty list that the caller may add to.
        return anchors == null ? new ArrayList<AnchorDetail.AnchorBean>() : anchors;
    }

    public void saveAnchorList(List<AnchorDetail.AnchorBean> anchors) {
        // Replaces the whole stored list.
        prefs.edit().putString(KEY_ANCHOR_LIST, gson.toJson(anchors)).apply();
    }

    /**
     * Whether a synthesis is running now.
     */
    public boolean isSynthesizing() {
        // Reads the flag at the moment of the call; it is not stored here.
        return SynthesizerManage.instance(context).isWorking;
    }

    // Upload

    /**
     * Address the last uploaded picture or file was given.
     */
    public String getFeedBackUrl() {
        return settings().getFeedBackUrl();
    }

    // Counts

    /**
     * Pictures recognised with the camera so far.
     */
    public int getCount() {
        // 0 until setIndex has stored a count.
        return prefs.getInt(KEY_CAMERA_COUNT, 0);
    }

    public void setIndex(int count) {
        prefs.edit().putInt(KEY_CAMERA_COUNT, count).apply();
    }

    /**
     * Pictures a user who is not logged in may recognise with the camera.
     */
    public int getLimit() {
        // Always 3. Unlike ChargeRepository.getLimit, this is not the membership type.
        return CAMERA_FREE_TIMES;
    }

    /**
     * State of the character package bought last; 0 once its payment went through.
     */
    public void setCharStatus(int status) {
        prefs.edit().putInt(KEY_CHAR_STATUS, status).apply();
    }

    /**
     * AI creations allowed a day and made today, as the server last reported them: plain
     * creation, advanced creation and rewriting ("wyc").
     */
    public int getAiLimit() {
        // Limit and count are both 0 until the server's figures have been stored.
        return prefs.getInt(KEY_AI_LIMIT, 0);
    }

    public void setAiLimit(int limit) {
        prefs.edit().putInt(KEY_AI_LIMIT, limit).apply();
    }

    public int getAiNum() {
        return prefs.getInt(KEY_AI_NUM, 0);
    }

    public void setAiNum(int num) {
        prefs.edit().putInt(KEY_AI_NUM, num).apply();
    }

    public void setSeniorLimit(int limit) {
        // Advanced creation figures, stored the same way as the plain ones.
        prefs.edit().putInt(KEY_SENIOR_LIMIT, limit).apply();
    }

    public void setSeniorNum(int num) {
        prefs.edit().putInt(KEY_SENIOR_NUM, num).apply();
    }

    public int getOriginalLimit() {
        // Rewriting figures, 0 until stored.
        return prefs.getInt(KEY_ORIGINAL_LIMIT, 0);
    }

    public void setOriginalLimit(int limit) {
        prefs.edit().putInt(KEY_ORIGINAL_LIMIT, limit).apply();
    }

    public int getOriginalNum() {
        return prefs.getInt(KEY_ORIGINAL_NUM, 0);
    }

    public void setOriginalNum(int num) {
        prefs.edit().putInt(KEY_ORIGINAL_NUM, num).apply();
    }
}
