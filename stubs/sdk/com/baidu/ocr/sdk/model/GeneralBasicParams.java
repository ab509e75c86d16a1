// Stand-in for Baidu OCR's GeneralBasicParams (com.baidu.ocr.sdk, not served): which image to read,
// in which language, and whether to report the text's direction.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {

    public static final String CHINESE_ENGLISH = "CHN_ENG";
    public static final String ENGLISH = "ENG";

    private File imageFile;
    private String languageType = CHINESE_ENGLISH;
    private boolean detectDirection;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public boolean isDetectDirection() {
        return detectDirection;
    }
}
