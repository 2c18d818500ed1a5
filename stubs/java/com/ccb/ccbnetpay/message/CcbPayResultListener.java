// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves: result listener.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
