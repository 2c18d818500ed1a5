/*
 * Order record bound to views through data binding, turning raw server fields into display text,
 * colors and drawables. Almost every derived value branches on orderState (10 unpaid, 20 awaiting
 * shipment, 30 shipped, 40 finished, 0 cancelled). The right-button color, press color and
 * background are all chosen by comparing the text from getRightBtn, so those labels and the
 * comparisons must change together. Optional timestamps are read from common through getCommon,
 * which avoids a null dereference when common is absent.
 */
package com.ralvomex.mall.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.model.BaseModel;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * Describe: 订单实体
 */
public class OrderModel extends BaseObservable implements Serializable {
    public long orderId;
    public String orderSn;
    public String paySn;

    /**
     * 商品
     */
    public List<ShopModel> goods;

    /**
     * 订单总额
     */
    public String orderAmount;

    public String shippingCode;

    public boolean isDelete;
    public String addTime;
    public String paymentTime;
    public String finnshedTime;

    /**
     * 支付方式：ALIPAY 支付宝，其余显示为微信
     */
    public String paymentCode;

    /**
     * 10:待支付 20:待发货 30:待收货 40:已完成 0:订单已取消
     */
    public int orderState;

    public long surplusTime;
    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    /**
     * 是否已经评价，0否
     */
    public int evaluationState;


    public boolean cancel;

    /**
     * 额外数据
     */
    public OrderExtraModel common;


    public String getPaymentCode() {
        // Any code other than "ALIPAY", including null, is shown as WeChat.
        return TextUtils.equals(paymentCode, "ALIPAY") ? "支付宝" : "微信";
    }

    /**
     * Builds a newline-separated block; the order number and order time always appear. State 0
     * adds the cancellation time, and state 10 adds nothing more. The paid states add the payment
     * number, time and method, then the shipping time from state 30, and the deal time at state
     * 40.
     */
    public String getOrderDescription() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("订单编号：").append(orderSn).append("\n");
        buffer.append("下单时间：").append(addTime);

        if (orderState == 0) {
            buffer.append("\n").append("取消时间：").append(getCommon().cancelTime);
        }else if(orderState != 10) {
            buffer.append("\n").append("支付交易号：").append(paySn);
            buffer.append("\n").append("支付时间：").append(paymentTime);
            buffer.append("\n").append("支付方式：").append(getPaymentCode());
            if (orderState == 30
                    || orderState == 40) {
                buffer.append("\n").append("发货时间：").append(getCommon().shippingTime);

                if (orderState == 40) {
                    buffer.append("\n").append("成交时间：").append(getCommon().receiptTime);
                }
            }
        }

        return buffer.toString();
    }
    public String getShippingCode() {
        return TextUtils.isEmpty(shippingCode) ? "单号：-" : "单号：" + shippingCode;
    }

    public OrderExtraModel getCommon() {
        // A null common yields a new empty OrderExtraModel on each call; it is not stored back.
        return common != null ? common : new OrderExtraModel();
    }


    /**
     * 是否已经取消，10:待支付 20:待发货 30:待收货 40:已完成 0:订单已取消
     */
    public boolean isCancel() {
        return orderState == 0;
    }

    /**
     * 获取剩余时间
     */
    public String getSurplusTime() {
        // Only states 10 and 30 produce text; every other state returns an empty string.
        String days;
        String hours;
        String minutes;
        String seconds;
        String msg = "";
        if (orderState == 10 || orderState == 30) {
            long dayCount, rest, time;
            // Splits milliseconds into days, hours, minutes and seconds, with seconds zero-padded.
            // For example, 90061000 ms is 90061 s, giving 1 day with 3661 left, then 1 hour with
            // 61 left, then 1 minute and 1 second, shown as "01".
            time = surplusTime / 1000;
            dayCount = time / 24 / 3600;
            rest = time - dayCount * 24 * 3600;
            long hourCount = rest / 3600;
            rest -= hourCount * 3600;

            long minuteCount = rest / 60;
            rest -= minuteCount * 60;
            long secondCount = rest;
            if (secondCount < 10) {
                seconds = "0" + secondCount;
            } else {
                seconds = secondCount + "";
            }
            // Unpaid orders always show minutes:seconds, giving 剩余1天1小时1:01自动关闭 for the example
            // above. Shipped orders show minutes:seconds only when days and hours are both zero,
            // so the same value reads 剩余1天1小时自动确认收货.
            if (orderState == 10) {
                days = dayCount > 0 ? dayCount + "天" : "";
                hours = hourCount > 0 ? hourCount + "小时" : "";
                minutes = minuteCount + ":" + seconds;
                msg = "剩余" + days + hours + minutes + "自动关闭";
            } else {
                days = dayCount > 0 ? dayCount + "天" : "";
                hours = hourCount > 0 ? hourCount + "小时" : "";
                minutes = dayCount <= 0 && hourCount <= 0 ? minuteCount + ":" + seconds : "";
                msg = "剩余" + days + hours + minutes + "自动确认收货";
            }
        }
        return msg;
    }

    /**
     * 公司名
     */
    public String getCompanyName() {
        return companyName;
    }

    public String companyName;

    public String getOrderAmount() {
        // Prefixes the yuan sign to the amount as formatted by BaseModel.getPrice on a throwaway
        // instance.
        return "￥" + new BaseModel().getPrice(orderAmount);
    }

    public boolean needExp() {
        return orderState == 30
                || orderState == 40;
    }

    /**
     * 获取订单状态文本
     */
    public String getOrderStateTxt() {
        // Codes outside the five known states leave the label empty. At state 40 the text depends
        // on whether the order has been reviewed.
        String txt = "";
        switch (orderState) {
            case 10:
                txt = "待付款";
                break;
            case 20:
                txt = "待发货";
                break;
            case 30:
                txt = "待收货";
                break;
            case 40:
                txt = evaluationState == 0 ? "待评价" : "交易完成";
                break;
            case 0:
                txt = "已取消";
                break;
        }
        return txt;
    }

    public int getOrderStateColor() {
        // Grey for cancelled orders and for reviewed finished orders, red for awaiting shipment,
        // and orange for everything else, which includes unreviewed finished orders and unknown
        // codes.
        return evaluationState != 0 && orderState == 40 ? R.color.mall_hint_txt :
                orderState == 0 ? R.color.mall_hint_txt :
                        orderState == 20 ? R.color.mall_red : R.color.mall_orange;
    }


    /**
     * On a conversion error the trace is printed and goods becomes null, replacing any earlier
     * list.
     */
    public void setGoods(JSONArray jarr) {
        List<ShopModel> list = null;
        try {
            list = JSONOpUtils.jsonToList(jarr, ShopModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        goods = list;
    }

    public ShopModel getSingleShop() {
        // Returns the first item, or a new empty ShopModel when Utils.isEmpty reports no goods.
        return Utils.isEmpty(goods) ? new ShopModel() : goods.get(0);
    }

    /**
     * States 0 and 20, and unknown codes, give empty text, which hides the left button through
     * getLeftBtnVisible.
     */
    public String getLeftBtn() {
        String txt = "";
        switch (orderState) {
            case 0:
                txt = "";
                break;
            case 30:
                txt = "联系客服";
                break;
            case 20:
                txt = "";
                break;
            case 10:
                txt = "取消订单";
                break;
            case 40:
                txt = evaluationState == 0 ? "联系客服" : "联系客服";
                break;
        }
        return txt;
    }

    public boolean getLeftBtnVisible() {
        return !TextUtils.isEmpty(getLeftBtn());
    }

    /**
     * Right-button label for each state. The color, press-color and background methods below match
     * on these exact strings.
     */
    public String getRightBtn() {
        String txt = "";
        switch (orderState) {
            case 0:
                txt = "删除订单";
                break;
            case 30:
                txt = "确认收货";
                break;
            case 20:
                txt = "联系客服";
                break;
            case 10:
                txt = "立即支付";
                break;
            case 40:
                txt = evaluationState == 0 ? "评价" : "删除订单";
                break;
        }
        return txt;
    }

    public int getRightBtnColor() {
        // Black for delete or contact-service, red for review, orange for confirm-receipt, and the
        // theme color otherwise, which covers pay-now and the empty label of unknown states.
        return TextUtils.equals(getRightBtn(), "删除订单")
                || TextUtils.equals(getRightBtn(), "联系客服")
                ? R.color.mall_black_txt : TextUtils.equals(getRightBtn(), "评价") ? R.color.mall_red
                : TextUtils.equals(getRightBtn(), "确认收货") ? R.color.mall_orange : R.color.mall_theme_color;
    }

    public int getBtnPressColor(Context mContext) {
        // Uses the same label grouping as getRightBtnColor but resolves a color int through the
        // context. The black-outlined labels get the detector's default color.
        return TextUtils.equals(getRightBtn(), "删除订单")
                || TextUtils.equals(getRightBtn(), "联系客服")
                ? MaterialBackgroundDetector.DEFAULT_COLOR : TextUtils.equals(getRightBtn(), "评价") ?
                ContextCompat.getColor(mContext, R.color.mall_red)
                : TextUtils.equals(getRightBtn(), "确认收货") ?
                ContextCompat.getColor(mContext, R.color.mall_orange) :
                ContextCompat.getColor(mContext, R.color.mall_theme_color);
    }

    public int getRightBtnBg() {
        // Picks the outlined background by the same label groups: black for delete and
        // contact-service, then red, orange or theme for the rest.
        return TextUtils.equals(getRightBtn(), "删除订单")
                || TextUtils.equals(getRightBtn(), "联系客服")
                ? R.drawable.btn_stroke_black_bg : TextUtils.equals(getRightBtn(), "评价") ? R.drawable.btn_stroke_red_rounded_bg
                : TextUtils.equals(getRightBtn(), "确认收货") ? R.drawable.btn_stroke_orange_rounded_bg : R.drawable.btn_stroke_theme_rounded_bg;
    }
}
