/*
 * Two-outcome callback: sure passes the chosen int, and cancel passes nothing.
 */
package com.dallavan.hcn.pub.view.wheelview;

/**
 * 数字选择对话框的确定、取消回调
 */
public interface SureOrCancel {
    void sure(int value);

    void cancel();
}
