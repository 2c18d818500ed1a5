/*
 * Holds one medicine news article with its full content and the keywords used to find related
 * articles.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 用药资讯详情
 */
public class NewsDetailVo extends BaseVo {
    public String title;
    public String dataSource;
    public String uploadDate;
    public String content;
    /**
     * 关键字，用于查看更多相关资讯
     */
    public String keywords;
}
