/*
 * Rewrites each request's URL to add the language from CommonUtil and, once BelvatixNetwork holds
 * an app flag, that flag's numeric value.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;

import com.basic.util.CommonUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 每个请求都带上的查询参数：语言和应用标志
 */
public class QueryParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl.Builder url = chain.request().url().newBuilder()
                .addQueryParameter("lang", CommonUtil.getLanguage());
        if (BelvatixNetwork.getInstance().getAppFlag() != null) {
            url.addQueryParameter("app_flag", String.valueOf(BelvatixNetwork.getInstance().getAppFlag().getValue()));
        }
        // Only the URL changes; the method, headers and body are copied from the original request.
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }
}
