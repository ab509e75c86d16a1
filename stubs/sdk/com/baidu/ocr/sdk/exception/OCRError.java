// Stand-in for Baidu OCR's OCRError (com.baidu.ocr.sdk, not served): why an OCR call failed, in its
// message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
