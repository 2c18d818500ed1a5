/*
 * List entry for one medicine news item: id, title, source and upload date, without the body.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 用药资讯
 */
public class NewsVo extends BaseVo {
    public String id;
    public String title;
    public String dataSource;
    public String uploadDate;
}
