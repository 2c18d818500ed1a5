/*
 * Holds one health news item; the read and like getters return display strings built by
 * formatCount instead of the stored ints.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 健康资讯
 */
public class HealthyNewsVo extends BaseVo {
    public long id;
    public String title;
    /**
     * 资讯类别
     */
    public String category;
    /**
     * 来源
     */
    public String source;
    /**
     * 列表图片文件 id
     */
    public String listpic;
    public String created;
    /**
     * 发布时间
     */
    public String issuanceTime;
    public int readCount;
    public int praiseCount;

    public String getReadCount() {
        return formatCount(readCount);
    }

    public String getPraiseCount() {
        return formatCount(praiseCount);
    }

    /**
     * 超过 9999 时以 k 为单位，保留一位小数，如 12345 显示 12.3k
     */
    private static String formatCount(int count) {
        // Example: 12345 gives 12 thousands and a rest of 345, and 345 / 100 = 3, so it shows
        // 12.3k; the digit is truncated.
        if (count > 9999) {
            int thousands = count / 1000;
            int rest = count % 1000;
            // Below 100 the tenth digit is 0, so 10050 shows as 10k.
            if (rest > 99) {
                return thousands + "." + rest / 100 + "k";
            }
            return thousands + "k";
        }
        return "" + count;
    }
}
