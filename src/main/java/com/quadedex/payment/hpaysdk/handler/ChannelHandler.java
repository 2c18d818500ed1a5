/*
 * Turns the decrypted reply of a get-channels request into a list of PayChannel objects and gives
 * it to the listener on the main thread, or passes on the failure code and message. setListener
 * must be called before any result arrives, because every path calls the listener without a null
 * check.
 */
package com.quadedex.payment.hpaysdk.handler;

import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.model.PayChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付渠道处理器：数据为JSON，Channels为渠道数组（Id、Name）
 */
public class ChannelHandler extends ResultHandler {

    private HPayResultGetChannelListener listener;

    public void setListener(HPayResultGetChannelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onData(String data) {
        List<PayChannel> channels = new ArrayList<>();
        try {
            // getJSONArray throws when "Channels" is missing or is not an array, so such a reply
            // is reported as a parse failure; an empty array gives SUCCESS with an empty list.
            JSONArray array = new JSONObject(data).getJSONArray("Channels");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PayChannel channel = new PayChannel();
                // optString gives "" for a missing Id or Name instead of throwing, so an
                // incomplete item still becomes a channel.
                channel.setId(item.optString("Id"));
                channel.setName(item.optString("Name"));
                channels.add(channel);
            }
        } catch (JSONException e) {
            listener.result(ResultEnum.FAILED.getCode(), "数据解析失败");
            // Returning here stops the partly filled list from also being reported as a success.
            return;
        }
        listener.result(ResultEnum.SUCCESS.getCode(), channels);
    }

    @Override
    protected void onFailed(String code, String msg) {
        listener.result(code, msg);
    }
}
