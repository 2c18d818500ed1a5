/*
 * Holds one product review and reshapes two fields when they are read: the buyer name is masked
 * and the review time is reformatted.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import com.ralvomex.xlibs.utils.DateFormatUtils;

import java.io.Serializable;

/**
 * Describe: 商品评价
 */
public class EvaluatModel implements Serializable {
    private long id;
    private String buyerAvatar;
    private String buyerName;
    private String evaluationInfo;
    private String evaluationTime;
    private int evaluationLevel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    /**
     * A non-empty name shows only its first character plus "**", so "abc" gives "a**". An empty or
     * null name is overwritten in the field with the anonymous label, and that label is returned.
     */
    public String getBuyerName() {
        return !TextUtils.isEmpty(buyerName) ? buyerName.charAt(0) + "**"
                : TextUtils.isEmpty(buyerName) ? buyerName = "匿名用户" : buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getEvaluationInfo() {
        return evaluationInfo;
    }

    public void setEvaluationInfo(String evaluationInfo) {
        this.evaluationInfo = evaluationInfo;
    }

    public String getEvaluationTime() {
        // The stored raw time string is reformatted to a year-month-day date on every read.
        return DateFormatUtils.formatStrToStr(evaluationTime, "yyyy-MM-dd");
    }

    public void setEvaluationTime(String evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }

    public void setEvaluationLevel(int evaluationLevel) {
        this.evaluationLevel = evaluationLevel;
    }
}
