/*
 * Stand-in for the Alipay SDK's PayTask. No Alipay app or server here: every payment answers
 * unpaid, as cancelled by the user (resultStatus "6001", empty result). It has no paid mode.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled by the user");
        return result;
    }
}
