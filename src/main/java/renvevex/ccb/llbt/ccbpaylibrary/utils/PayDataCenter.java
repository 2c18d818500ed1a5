/*
 * Eagerly created process-wide singleton holding one order number; each set replaces the previous
 * value.
 */
package renvevex.ccb.llbt.ccbpaylibrary.utils;

/**
 * 保存当前支付的订单号
 */
public class PayDataCenter {

    private static final PayDataCenter instance = new PayDataCenter();

    private String py_Ordr_No;

    private PayDataCenter() {
    }

    public static PayDataCenter getInstance() {
        return instance;
    }

    public String getPy_Ordr_No() {
        return py_Ordr_No;
    }

    public void setPy_Ordr_No(String py_Ordr_No) {
        this.py_Ordr_No = py_Ordr_No;
    }
}
