/*
 * A serializable, observable base for data-binding models, with helpers that format times and
 * two-decimal prices and that multiply or add through BigDecimal.
 */
package com.ralvomex.xlibs.model;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.ralvomex.xlibs.utils.DateFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BaseModel extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 获取友好时间格式
     *
     * @param date
     */
    public String getTime(String date) {
        return DateFormatUtils.showTime(date);
    }

    /**
     * 保留2位小数
     *
     * @param price
     */
    public String getPrice(Double price) {
        // The pattern always yields two decimals and at least one integer digit, so 3.456 gives
        // "3.46" and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(price);
    }

    public String getPrice(String price) {
        // Null or empty text yields "0.00". Text that fails to parse is logged and formatted as
        // 0.0, so "abc" also returns "0.00".
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        } else {
            Double mPrice = 0.0;
            try {
                mPrice = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            price = getPrice(mPrice);
        }
        return price;
    }

    /**
     * 相乘
     */
    public Double x(Double one, Double two) {
        // new BigDecimal(double) keeps the exact binary value, so the result is the product of the
        // double approximations, turned back into a double. A null argument throws on unboxing.
        BigDecimal bigDecimal = new BigDecimal(one);
        BigDecimal bigDecimal2 = new BigDecimal(two);
        return bigDecimal.multiply(bigDecimal2).doubleValue();
    }

    /**
     * 相乘
     */
    public Double x(Double price, int count) {
        BigDecimal bigDecimal = new BigDecimal(price);
        // The int goes through its decimal string to a double before multiplying, so 2.5 and 3
        // give 7.5.
        BigDecimal bigDecimal2 = new BigDecimal(Double.parseDouble(count + ""));
        return bigDecimal.multiply(bigDecimal2).doubleValue();
    }

    /**
     * 相加
     */
    public Double add(Double one, Double two) {
        BigDecimal bigDecimal = new BigDecimal(one);
        BigDecimal bigDecimal2 = new BigDecimal(two);
        return bigDecimal.add(bigDecimal2).doubleValue();
    }
}
