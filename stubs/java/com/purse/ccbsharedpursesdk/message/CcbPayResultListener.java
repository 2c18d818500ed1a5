// Stand-in for the bank's shared-wallet SDK (com.purse.ccbsharedpursesdk), which no registry serves.
package com.purse.ccbsharedpursesdk.message;

public interface CcbPayResultListener {

    /** @param result JSON text with ERRCODE and ERRMSG */
    void sendMessage(String result);
}
