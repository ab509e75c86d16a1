// Stand-in for Baidu OCR's GeneralResult (com.baidu.ocr.sdk, not served): the recognised lines, both as
// a list and as the service's JSON text ({"log_id", "words_result_num", "words_result": [{"words"}]}).
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {

    private final long logId;
    private final List<WordSimple> wordList;
    private final String jsonRes;

    public GeneralResult(long logId, List<WordSimple> wordList, String jsonRes) {
        this.logId = logId;
        this.wordList = wordList;
        this.jsonRes = jsonRes;
    }

    public long getLogId() {
        return logId;
    }

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }

    public int getWordsResultNumber() {
        return wordList.size();
    }

    /** The whole answer as the service's JSON text. */
    public String getJsonRes() {
        return jsonRes;
    }
}
