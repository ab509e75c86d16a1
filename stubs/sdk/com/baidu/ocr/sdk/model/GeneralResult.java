// Stand-in for Baidu OCR's GeneralResult (com.baidu.ocr.sdk, not served): the recognised lines as the
// service's JSON text ({"log_id", "words_result_num", "words_result": [{"words"}]}).
package com.baidu.ocr.sdk.model;

public class GeneralResult {

    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    /** The whole answer as the service's JSON text. */
    public String getJsonRes() {
        return jsonRes;
    }
}
