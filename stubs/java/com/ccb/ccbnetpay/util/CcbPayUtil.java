// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves: holds the context.
package com.ccb.ccbnetpay.util;

import android.content.Context;

public class CcbPayUtil {

    private static final CcbPayUtil instance = new CcbPayUtil();

    private Context mContext;

    public static CcbPayUtil getInstance() {
        return instance;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }
}
