/*
 * Callback pair: sure with the chosen value, or cancel.
 */
package com.dallavan.hcn.pub.view;

/**
 * 选择对话框的确定、取消回调
 */
public interface SureOrCancel2<T> {
    void sure(T object);

    void cancel();
}
