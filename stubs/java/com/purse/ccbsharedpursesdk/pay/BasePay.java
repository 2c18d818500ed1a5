// Stand-in for the bank's shared-wallet SDK (com.purse.ccbsharedpursesdk), which no registry serves.
package com.purse.ccbsharedpursesdk.pay;

public interface BasePay {

    void pay();
}
