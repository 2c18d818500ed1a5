package cn.belvatix.android.thermometer.network.basic;

/**
 * 异步请求的回调
 */
public interface ICallback<T> {

    /**
     * 收到响应，包括非2xx的响应（此时data为null）
     */
    void onResponse(T data, Response response);

    /**
     * 没有收到响应
     */
    void onFailure(Throwable t);
}
