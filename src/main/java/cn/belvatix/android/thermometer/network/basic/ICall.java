/*
 * A rest call that runs synchronously via execute or asynchronously via enqueue, and can be
 * cancelled.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.io.IOException;

/**
 * 一次rest调用
 */
public interface ICall<T> {

    Response execute() throws IOException;

    void enqueue(ICallback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();
}
