// Stand-in for Alipay's PayTask (com.alipay.sdk.app, not served; payment must not be rebuilt here):
// every payment answers unpaid (resultStatus "4000", payment failed), with the SDK's keys
// (resultStatus, result, memo).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays orderInfo; called off the main thread, as the SDK requires. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Both arguments are ignored and nothing opens, whereas the SDK opens Alipay to pay.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
