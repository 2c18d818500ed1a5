/*
 * Holds an image entry and extracts a numeric id from its link's query string.
 */
package com.ralvomex.mall.model;

import com.ralvomex.xlibs.utils.StringUtils;

public class BakImgModel {
    public String id;

    /**
     * 图片url
     */
    public String imgUrl;
    /**
     * 点击跳转的url
     */
    public String url;
    public String title;

    public int category;


    public Long getMallId() {
        Long mallId = 0L;
        try {
            // With no '?', the whole URL is parsed; any failure, such as a missing or non-numeric
            // id, returns 0.
            String urlOne = url.substring(url.lastIndexOf("?") + 1);
            mallId = Long.parseLong(StringUtils.parseUrlParams(urlOne).get("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mallId;
    }
}
