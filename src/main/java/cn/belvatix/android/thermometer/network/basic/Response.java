/*
 * Library-neutral record of a received response, holding the request it answers plus send and
 * receive times in milliseconds, whose difference is the round trip. Only message can change after
 * construction.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.util.Map;

/**
 * 统一的返回对象
 */
public class Response {

    private final Request request;
    private final int code;
    private String message;
    private final Map<String, String> headers;
    private final String body;
    private final long sentRequestAtMillis;
    private final long receivedResponseAtMillis;

    public Response(Request request, int code, String message, Map<String, String> headers, String body,
                    long sentRequestAtMillis, long receivedResponseAtMillis) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.sentRequestAtMillis = sentRequestAtMillis;
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    /**
     * 2xx为成功
     */
    public boolean isSuccessful() {
        // A half-open range: 200 and 299 count, but 199 and 300 do not, so a 204 with an empty
        // body succeeds while a 304 does not.
        return code >= 200 && code < 300;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    @Override
    public String toString() {
        // Includes the full body, which can make log lines long.
        return "Response{code=" + code + ", message='" + message + "', body=" + body + '}';
    }
}
