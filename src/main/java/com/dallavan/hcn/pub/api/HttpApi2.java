/*
 * Forwards sign-up and family-doctor service calls unchanged to HttpApi, so both use one protocol
 * and one server address. Each method passes its arguments straight through and returns HttpApi's
 * result as it is.
 */
package com.dallavan.hcn.pub.api;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.model.ResponseVo;

import java.io.IOException;
import java.util.List;

/**
 * 签约、家医服务（pcn、fds 等服务）的接口，与 HttpApi 同一协议、同一服务地址
 */
public class HttpApi2 {

    /**
     * Takes the same arguments as HttpApi.parserData, and nothing is checked here.
     */
    public static <T> ResultModel<T> parserData(Class<?> clazz, String path, String serviceId, String method, List<?> params) {
        return HttpApi.parserData(clazz, path, serviceId, method, params);
    }

    public static <E> ResultModel<E> parserArray(Class<?> clazz, String path, String serviceId, String method, List<?> params) {
        return HttpApi.parserArray(clazz, path, serviceId, method, params);
    }

    public static ResponseVo get(String url, String headerName, String headerValue) throws IOException {
        return HttpApi.get(url, headerName, headerValue);
    }
}
