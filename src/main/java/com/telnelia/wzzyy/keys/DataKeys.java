/*
 * Constant string keys and integer codes collected in one interface. Each value is the literal key
 * text, so renaming a constant changes nothing stored, while changing a value changes the key
 * itself.
 */
package com.telnelia.wzzyy.keys;

public interface DataKeys {
    //选中的人物音色
    String VOICE_PERSON = "voicepersion";
    String DEL_AD = "delAd";
    String IS_SHARED_WEIBO = "isSharedWeibo";
    String REAL_DATA = "RealData";
    String REAL_ID = "realId";

    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    //背景音乐数据
    String MUSIC_DATA = "MusicData";
    String CHOICE_MUSIC = "ChoiceMusic";//选中的那一首音乐
    String SINGER = "singer";
    String NAME = "name";
    String PATH = "path";
    String SIZE = "size";
    String PATH_URL = "pathUrl";
    //tts合成
    String TTS_DATA = "TTSData";
    /**
     * Both this and ID_ALIAS have the value "ID", so the two names refer to the same key.
     */
    String TASK_ID_KEY = "ID";
    String TYPE = "type";
    String TEXT = "text";
    String TEXT_LENGTH = "textLength";
    String TITLE = "title";
    String DESC = "desc";
    String RAW_PCM_FILE_NAME = "rawPcmFileName";
    String MIX_PCM_FILE_NAME = "mixPcmFileName";
    String LRC_FILE_NAME = "lrcFileName";
    String VOICE_NAME = "voiceName";
    String BG_MUSIC_NAME = "bgMusicName";
    String TIME = "time";
    String DURATION = "duration";
    String OSS_MP3_URL = "ossMp3Url";
    String OSS_LRC_URL = "ossLrcUrl";

    String SHARE_URL = "shareUrl";
    String MP3_PURCHASED = "mp3Purchased";
    String LRC_PURCHASED = "lrcPurchased";
    String IS_VIP = "isVip";
    String MP3_WORKS_NAME = "mp3worksName";
    String IS_CASH = "isCash";
    String ORDER_ID = "orderId";

    String KEYCHAIN = "keychain";
    String ID_ALIAS = "ID";
    String LOCAL_COIN_COUNT = "localCoinCount";
}
