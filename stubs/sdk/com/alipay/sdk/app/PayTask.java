// Stand-in for Alipay's PayTask (com.alipay.sdk.app, not served; payment must not be rebuilt here):
// every payment answers unpaid (resultStatus "4000", payment failed) unless a test has called
// setPaidForTest(true), which only tests do; the answer has the SDK's keys (resultStatus, result, memo).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payments answer paid ("9000"). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Pays orderInfo; called off the main thread, as the SDK requires. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "{}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "支付未完成");
        }
        return result;
    }

    /** The same answer in the SDK's older text form: resultStatus={..};result={..};memo={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + result.get("resultStatus") + "};result={" + result.get("result")
                + "};memo={" + result.get("memo") + "}";
    }
}
