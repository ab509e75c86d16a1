// Stand-in for Baidu OCR's OCRError (com.baidu.ocr.sdk, not served): why an OCR call failed, with the
// SDK's error code.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    /** The image file is missing or empty. */
    public static final int IMAGE_EMPTY = 216200;
    /** The recogniser failed. */
    public static final int INTERNAL_ERROR = 282000;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
