// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app). The served client would hand the
// order to the payment provider's app or servers, which this app must not reach: every payment
// comes back unpaid, as when the payer cancels.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Pays an order; here each order ends unpaid with the SDK's "cancelled" status 6001. */
public class PayTask {
    public static final String STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Shows nothing and returns at once, ignoring showLoading, unlike the SDK, which opens the
     * payer's checkout before it returns.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "payment not made");
        return result;
    }
}
