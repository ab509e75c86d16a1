// Stand-in for Baidu OCR's GeneralParams (com.baidu.ocr.sdk, not served): the request of the
// recognitions that also locate the words; the local recogniser reads the same image settings.
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
}
