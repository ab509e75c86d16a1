/*
 * A process-wide singleton over one private SharedPreferences file. getInstance creates it on the
 * first call from the application context. Every getter reads one key with a fixed default, and
 * every setter writes one key with apply. Aliases such as setAnchorId or getMusicVolume delegate
 * to a primary method, so each setting has a single key and default. A read right after a write
 * sees the new value, because apply updates the in-memory copy at once and writes to disk in the
 * background.
 */
package com.telnelia.wzzyy.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices and the local state that must outlive the process: the chosen voice and its
 * speed, the background music, volumes, membership status and the versions of cached server data.
 * Everything is kept in one SharedPreferences file; writes are applied at once.
 *
 * Some settings are reached under more than one name (the anchor is the voice person, the
 * background music cache is its stored path); those names read and write the same key.
 */
public class AppSettings {
    /**
     * Renaming this file name or any KEY_ constant below orphans the values stored under the old
     * name; reads then fall back to their defaults.
     */
    private static final String PREFS_NAME = "app_settings";

    private static final String KEY_VOICE_PERSON_ID = "voice_person_id";
    private static final String KEY_VOICE_PERSON_NAME = "voice_person_name";
    private static final String KEY_VOICE_SVIP = "voice_svip";
    private static final String KEY_VOICE_ICON = "voice_icon";
    private static final String KEY_VOICE_LANGUAGE = "voice_language";
    private static final String KEY_VOICE_SPEED = "voice_speed";
    private static final String KEY_VOICE_EMOTION_ENABLED = "voice_emotion_enabled";
    private static final String KEY_VOICE_EMOTION = "voice_emotion";
    private static final String KEY_VOICE_DEGREE = "voice_degree";
    private static final String KEY_VOICE_VOLUME = "voice_volume";
    private static final String KEY_BGM_ENABLED = "bgm_enabled";
    private static final String KEY_BGM_NAME = "bgm_name";
    private static final String KEY_BGM_URL = "bgm_url";
    private static final String KEY_BGM_PATH = "bgm_path";
    private static final String KEY_BGM_VOLUME = "bgm_volume";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_FEEDBACK_URL = "feedback_url";
    private static final String KEY_VIP_STATUS = "vip_status";
    private static final String KEY_VIP_END_TIME = "vip_end_time";
    private static final String KEY_SVIP_STATUS = "svip_status";
    private static final String KEY_SVIP_END_TIME = "svip_end_time";
    private static final String KEY_DEL_ADS = "del_ads";
    private static final String KEY_DEL_ADS_NEW = "del_ads_new";
    private static final String KEY_CONSUME_NUM = "consume_num";
    private static final String KEY_FREE_NUM = "free_num";
    private static final String KEY_TODAY = "today";
    private static final String KEY_CLIPBOARD_ENABLE = "clipboard_enable";
    private static final String KEY_SHOW_NEXT_TIP = "show_next_tip";
    private static final String KEY_SHOW_MUSIC_TIP = "show_music_tip";
    private static final String KEY_EDIT_TIP_SHOWN = "edit_tip_shown";
    private static final String KEY_BANNER_VERSION = "banner_version";
    private static final String KEY_RECHARGE_VERSION = "recharge_version";
    private static final String KEY_ANCHOR_DETAIL_VERSION = "anchor_detail_version";
    private static final String KEY_REAL_ANCHOR_DETAIL_VERSION = "real_anchor_detail_version";
    private static final String KEY_RECORD_SAMPLES_VERSION = "record_samples_version";
    private static final String KEY_TEXT_SAMPLES_VERSION = "text_samples_version";

    /**
     * The voice used until the user picks another, and the speed every new voice starts from.
     */
    private static final String DEFAULT_VOICE_ID = "al_sijia";
    /**
     * Returned by getAnchorName only while no name is stored, paired with DEFAULT_VOICE_ID.
     */
    private static final String DEFAULT_VOICE_NAME = "思佳";
    /**
     * The middle of the 0 to 100 range; getVoiceSpeed returns it until a speed is stored.
     */
    private static final int DEFAULT_SPEED = 50;

    /**
     * Created once and kept for the life of the process; only the synchronized getInstance assigns
     * it.
     */
    private static AppSettings instance;
    private final SharedPreferences prefs;

    /**
     * Package-private, so code outside this package goes through getInstance. Using the
     * application context keeps the singleton from holding an Activity alive.
     */
    AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes two first calls on different threads share one instance. Later calls
     * ignore context and return the existing instance.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * The default is returned only when the key is absent. A stored value of another type makes
     * SharedPreferences throw ClassCastException, so each key must always keep one type.
     */
    private String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Each put opens its own editor and applies it alone, so setting several values means one
     * write per value, not one atomic group.
     */
    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    private void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // Voice ("anchor")

    public String getVoicePersonId() {
        // With nothing stored, this returns DEFAULT_VOICE_ID.
        return getString(KEY_VOICE_PERSON_ID, DEFAULT_VOICE_ID);
    }

    /**
     * Alias with the same key and default as getVoicePersonId, so callers of either name see the
     * same value.
     */
    public String getVoicePersionId() {
        return getVoicePersonId();
    }

    public void setVoicePersonId(String id) {
        putString(KEY_VOICE_PERSON_ID, id);
    }

    public void setAnchorId(String id) {
        setVoicePersonId(id);
    }

    public void setVoicePersonName(String name) {
        putString(KEY_VOICE_PERSON_NAME, name);
    }

    public void setAnchorName(String name) {
        setVoicePersonName(name);
    }

    /**
     * The name and id are separate keys, so a caller switching voice must set both, or the two can
     * disagree.
     */
    public String getAnchorName() {
        return getString(KEY_VOICE_PERSON_NAME, DEFAULT_VOICE_NAME);
    }

    /**
     * Stored as the server sends it: "1" marks a voice for SVIP members.
     */
    public void setSVipVoicePerson(String isSvip) {
        putString(KEY_VOICE_SVIP, isSvip);
    }

    public void setAnchorSvip(String isSvip) {
        setSVipVoicePerson(isSvip);
    }

    public boolean isSVipVoicePerson() {
        // Only the exact text "1" counts as SVIP; an unset key, "0" or any other value gives
        // false. The constant comes first, so the comparison cannot throw on a null read.
        return "1".equals(getString(KEY_VOICE_SVIP, ""));
    }

    public void setAnchorIcon(int icon) {
        putInt(KEY_VOICE_ICON, icon);
    }

    public void setAnchorLanguage(String language) {
        putString(KEY_VOICE_LANGUAGE, language);
    }

    public String getVoiceLanguage() {
        // Returns "zh" while no language is stored.
        return getString(KEY_VOICE_LANGUAGE, "zh");
    }

    /**
     * The speed is 0 to 100 with 50 as normal, returned as text.
     */
    public String getVoiceSpeed() {
        // Stored as an int but returned as decimal text, for example 50 becomes "50". Values
        // outside 0 to 100 are stored and returned as given.
        return String.valueOf(getInt(KEY_VOICE_SPEED, DEFAULT_SPEED));
    }

    public void setVoiceSpeed(int speed) {
        putInt(KEY_VOICE_SPEED, speed);
    }

    public String getSpeed() {
        return getVoiceSpeed();
    }

    public void setSpeed(int speed) {
        setVoiceSpeed(speed);
    }

    public boolean isVoiceEmotionEnabled() {
        // Off until set; it is stored apart from the emotion and degree texts, which keep their
        // values when it is switched off.
        return getBoolean(KEY_VOICE_EMOTION_ENABLED, false);
    }

    public void setVoiceEmotionEnabled(boolean enabled) {
        putBoolean(KEY_VOICE_EMOTION_ENABLED, enabled);
    }

    public String getVoiceEmotion() {
        return getString(KEY_VOICE_EMOTION, "");
    }

    public void setVoiceEmotion(String emotion) {
        putString(KEY_VOICE_EMOTION, emotion);
    }

    public String getVoiceDegree() {
        return getString(KEY_VOICE_DEGREE, "");
    }

    public void setVoiceDegree(String degree) {
        putString(KEY_VOICE_DEGREE, degree);
    }

    /**
     * Volume of the voice in a mix, 0 to 1.
     */
    public float getVoiceVolume() {
        // Returns 1.0 while unset; values are stored as given, without clamping to 0..1.
        return getFloat(KEY_VOICE_VOLUME, 1.0f);
    }

    public void setVoiceVolume(float volume) {
        putFloat(KEY_VOICE_VOLUME, volume);
    }

    /**
     * Another name for the voice volume, sharing its key and default.
     */
    public float getTextVolume() {
        return getVoiceVolume();
    }

    public void setTextVolume(float volume) {
        setVoiceVolume(volume);
    }

    // Background music

    public boolean isBackgroundMusic() {
        // The switch is stored apart from the chosen name, url and path, so turning it off keeps
        // the choice for later.
        return getBoolean(KEY_BGM_ENABLED, false);
    }

    public void setBackgroundMusic(boolean enabled) {
        putBoolean(KEY_BGM_ENABLED, enabled);
    }

    /**
     * isMusicEnabled and isBgmEnabled below are further names for this same key.
     */
    public boolean isMusicEnabled() {
        return isBackgroundMusic();
    }

    public void setMusicEnabled(boolean enabled) {
        setBackgroundMusic(enabled);
    }

    public boolean isBgmEnabled() {
        return isBackgroundMusic();
    }

    public void setBgmEnabled(boolean enabled) {
        setBackgroundMusic(enabled);
    }

    /**
     * The chosen music's name, "" when none is chosen.
     */
    public String getBackgroundMusicName() {
        return getString(KEY_BGM_NAME, "");
    }

    public void setBackgroundMusicName(String name) {
        putString(KEY_BGM_NAME, name);
    }

    public String getMusicName() {
        return getBackgroundMusicName();
    }

    /**
     * The chosen music's address on the server: the catalogue url, or the url an upload of the
     * user's own music returned.
     */
    public String getMusicUrl() {
        // Written by setBackgroundMusicUrl; returns "" while nothing is stored.
        return getString(KEY_BGM_URL, "");
    }

    public void setBackgroundMusicUrl(String url) {
        putString(KEY_BGM_URL, url);
    }

    /**
     * "name;path" of music the user trimmed, so the trimmed file is used when that music is chosen.
     */
    public String getBackgroundMusicPath() {
        // Stored as one string; splitting it at ';' into name and path is up to the caller.
        return getString(KEY_BGM_PATH, "");
    }

    public void setBackgroundMusicPath(String namePath) {
        putString(KEY_BGM_PATH, namePath);
    }

    /**
     * getBackgroundMusicCache and getCustomMusic both return this same value.
     */
    public String getBackgroundMusicCache() {
        return getBackgroundMusicPath();
    }

    public String getCustomMusic() {
        return getBackgroundMusicPath();
    }

    /**
     * Volume of the background music in a mix, 0 to 1.
     */
    public float getBackgroundMusicVolume() {
        // Returns 1.0 while unset, independent of the voice volume key.
        return getFloat(KEY_BGM_VOLUME, 1.0f);
    }

    public void setBackgroundMusicVolume(float volume) {
        putFloat(KEY_BGM_VOLUME, volume);
    }

    public float getMusicVolume() {
        return getBackgroundMusicVolume();
    }

    public void setMusicVolume(float volume) {
        setBackgroundMusicVolume(volume);
    }

    // Addresses of uploaded files

    public String getVideoUrl() {
        // Both upload addresses default to "" and are replaced whole by their setters.
        return getString(KEY_VIDEO_URL, "");
    }

    public void setVideoUrl(String url) {
        putString(KEY_VIDEO_URL, url);
    }

    public String getFeedBackUrl() {
        return getString(KEY_FEEDBACK_URL, "");
    }

    public void setFeedBackUrl(String url) {
        putString(KEY_FEEDBACK_URL, url);
    }

    // Membership, as the server last reported it: status "1" active, "0" expired, "-1" never

    public String getVipStatus() {
        // Defaults to "-1", the never-a-member state, so a device that has never synced reads as
        // having no membership.
        return getString(KEY_VIP_STATUS, "-1");
    }

    public void setVipStatus(String status) {
        putString(KEY_VIP_STATUS, status);
    }

    /**
     * End times are kept as the text received; nothing here parses them or compares them with the
     * clock, so the status alone decides membership.
     */
    public String getVipEndTime() {
        return getString(KEY_VIP_END_TIME, "");
    }

    public void setVipEndTime(String endTime) {
        putString(KEY_VIP_END_TIME, endTime);
    }

    public String getSVipStatus() {
        return getString(KEY_SVIP_STATUS, "-1");
    }

    public void setSVipStatus(String status) {
        putString(KEY_SVIP_STATUS, status);
    }

    public String getSVipEndTime() {
        return getString(KEY_SVIP_END_TIME, "");
    }

    /**
     * Alias with a differently cased name, same key and default.
     */
    public String getSvipEndTime() {
        return getSVipEndTime();
    }

    public void setSVipEndTime(String endTime) {
        putString(KEY_SVIP_END_TIME, endTime);
    }

    /**
     * "1" while an SVIP membership is active, "" otherwise.
     */
    public String getVipType() {
        // Derived, not stored: it reads the SVIP status and maps "1" to "1" and anything else,
        // such as "0" or the default "-1", to "".
        return "1".equals(getSVipStatus()) ? "1" : "";
    }

    /**
     * Two separate keys: setDelAds writes del_ads and setDelAdsNew writes del_ads_new. isDelAdsNew
     * reads only the second, so a caller must set the one it later reads.
     */
    public void setDelAds(boolean delAds) {
        putBoolean(KEY_DEL_ADS, delAds);
    }

    public boolean isDelAdsNew() {
        return getBoolean(KEY_DEL_ADS_NEW, false);
    }

    public void setDelAdsNew(boolean delAds) {
        putBoolean(KEY_DEL_ADS_NEW, delAds);
    }

    /**
     * How many payment syncs in a row found nothing changed yet.
     */
    public int getConsumeNum() {
        // Defaults to 0; a caller counting up writes the new total back with setConsumeNum.
        return getInt(KEY_CONSUME_NUM, 0);
    }

    public void setConsumeNum(int num) {
        putInt(KEY_CONSUME_NUM, num);
    }

    public void setFreeNum(int num) {
        putInt(KEY_FREE_NUM, num);
    }

    /**
     * The day ("yyyy-MM-dd") the daily usage was last reported.
     */
    public String getToday() {
        // Returns the default while unset, which matches no date. The stored text must be in the
        // same form the caller builds each day, because the two are compared as text.
        return getString(KEY_TODAY, "");
    }

    public void setToday(String today) {
        putString(KEY_TODAY, today);
    }

    // Tips and switches

    /**
     * Whether copied text is pasted into the editor automatically.
     */
    public boolean isClipboardEnable() {
        // Defaults to true, so pasting is on until the key is stored as false.
        return getBoolean(KEY_CLIPBOARD_ENABLE, true);
    }

    public boolean isShowNextTip() {
        // Tips default to showing; each setter stores the choice, so it lasts across restarts.
        return getBoolean(KEY_SHOW_NEXT_TIP, true);
    }

    public void setShowNextTip(boolean show) {
        putBoolean(KEY_SHOW_NEXT_TIP, show);
    }

    public void setShowMusicTip(boolean show) {
        putBoolean(KEY_SHOW_MUSIC_TIP, show);
    }

    /**
     * Takes no argument and always writes true.
     */
    public void setEditTipShown() {
        putBoolean(KEY_EDIT_TIP_SHOWN, true);
    }

    // Versions of the server data cached on the device

    public int getBannerVersion() {
        // Each cached-data version defaults to 0 until a setter stores the version received;
        // comparing against the server's version is up to the caller.
        return getInt(KEY_BANNER_VERSION, 0);
    }

    public void setBannerVersion(int version) {
        putInt(KEY_BANNER_VERSION, version);
    }

    public int getRechargeVersion() {
        return getInt(KEY_RECHARGE_VERSION, 0);
    }

    public void setRechargeVersion(int version) {
        putInt(KEY_RECHARGE_VERSION, version);
    }

    public int getAnchorDetailVersion() {
        return getInt(KEY_ANCHOR_DETAIL_VERSION, 0);
    }

    public void setAnchorDetailVersion(int version) {
        putInt(KEY_ANCHOR_DETAIL_VERSION, version);
    }

    public int getRealAnchorDetailVersion() {
        return getInt(KEY_REAL_ANCHOR_DETAIL_VERSION, 0);
    }

    public void setRealAnchorDetailVersion(int version) {
        putInt(KEY_REAL_ANCHOR_DETAIL_VERSION, version);
    }

    public int getRecordSamplesVersion() {
        return getInt(KEY_RECORD_SAMPLES_VERSION, 0);
    }

    public void setRecordSamplesVersion(int version) {
        putInt(KEY_RECORD_SAMPLES_VERSION, version);
    }

    public int getTextSamplesVersion() {
        return getInt(KEY_TEXT_SAMPLES_VERSION, 0);
    }

    public void setTextSamplesVersion(int version) {
        putInt(KEY_TEXT_SAMPLES_VERSION, version);
    }
}
