/*
 * Library-neutral, immutable record of a sent request. The map and body are stored as given, not
 * copied, and toString shows only the method and URL.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.util.Map;

/**
 * 统一的请求记录
 */
public class Request {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final String body;
    /**
     * An opaque object the caller attached to the request; nothing here reads it.
     */
    private final Object tag;

    public Request(String url, String method, Map<String, String> headers, String body, Object tag) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
