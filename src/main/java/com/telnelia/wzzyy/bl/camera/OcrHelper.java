/*
 * Wraps one Baidu OCR call: recognize builds the request for a file and hands the SDK's answer, or
 * its error message, to a single-method Callback. Success and failure both arrive through
 * onResult, so the caller tells them apart by content, for example by looking for words_result.
 */
package com.telnelia.wzzyy.bl.camera;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

/**
 * 文字识别: reads the text of a picture file through the Baidu OCR SDK (general recognition,
 * Chinese and English). The access token must have been set up first (HomeFragment does that).
 */
public class OcrHelper {

    /**
     * Answer of a recognition, on the main thread: the service's JSON text
     * ({"words_result": [{"words": ...}]}), or the error message when recognition failed.
     */
    public interface Callback {
        void onResult(String result);
    }

    /**
     * Recognises the text in the picture at filePath; the text direction is detected, so a
     * turned picture is read too.
     */
    public static void recognize(Context context, String filePath, final Callback callback) {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(filePath));
        // The answer comes back through the listener, not as a return value, so recognize returns
        // before any text has been read.
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // getJsonRes hands over the raw JSON text; parsing it is left to the callback.
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // String.valueOf turns a null message into the text "null", so the callback never
                // receives a null string.
                callback.onResult(String.valueOf(error.getMessage()));
            }
        });
    }
}
