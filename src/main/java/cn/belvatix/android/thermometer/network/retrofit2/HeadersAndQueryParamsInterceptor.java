/*
 * Adds authentication to every request from four values set by update: an App-Key header when
 * there is a key, then either an Authorization header from the token or a signed user_id,
 * timestamp and signature query. update and intercept share the object's lock, so a request never
 * sees half of an update.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import android.text.TextUtils;

import cn.belvatix.be.model.ServiceAccessToken;

import com.basic.util.TimeUtil;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 认证：有服务访问令牌时放在Authorization头中；否则有用户id和加密密码时，加上user_id、timestamp和
 * signature（user_id + 加密密码 + timestamp 的SHA-256）查询参数。app key放在App-Key头中
 */
public class HeadersAndQueryParamsInterceptor implements Interceptor {

    private ServiceAccessToken serviceAccessToken;
    private int userId;
    private String encrypt;
    private String appKey;

    public HeadersAndQueryParamsInterceptor(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        update(serviceAccessToken, userId, encrypt, appKey);
    }

    public synchronized void update(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        synchronized (this) {
            if (!TextUtils.isEmpty(appKey)) {
                builder.header("App-Key", appKey);
            }
            if (serviceAccessToken != null) {
                // header replaces any earlier value of the same name; e.g. type Bearer and token
                // abc give "Bearer abc".
                builder.header("Authorization", serviceAccessToken.getTokenType() + " " + serviceAccessToken.getAccessToken());
            } else if (userId > 0 && !TextUtils.isEmpty(encrypt)) {
                // int + String concatenates, so user 42 with encrypt "k" and timestamp t is signed
                // over "42k" followed by t.
                String timestamp = String.valueOf(TimeUtil.getTimestamp(System.currentTimeMillis()));
                HttpUrl url = chain.request().url().newBuilder()
                        .addQueryParameter("user_id", String.valueOf(userId))
                        .addQueryParameter("timestamp", timestamp)
                        .addQueryParameter("signature", sha256(userId + encrypt + timestamp))
                        .build();
                // Only the URL is replaced; the method, body and headers set above stay in the
                // builder.
                builder.url(url);
            }
        }
        return chain.proceed(builder.build());
    }

    private static String sha256(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // intercept may only throw IOException, so a missing SHA-256 is wrapped in one. The
            // result is 64 lower-case hex characters.
            throw new IOException(e);
        }
    }
}
