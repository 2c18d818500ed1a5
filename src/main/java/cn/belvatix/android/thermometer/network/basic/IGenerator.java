package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;

/**
 * 按rest接口类和方法名生成调用
 */
public interface IGenerator {

    <T> ICall<T> generateCall(Context context, Class clazz, String baseUrl, String methodName, Object... args) throws Throwable;
}
