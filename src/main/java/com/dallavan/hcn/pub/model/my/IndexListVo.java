/*
 * One grid or list entry built from an icon resource id, a title and optional text; the
 * two-argument constructor leaves content null.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 宫格/列表的一项：图标、标题、说明
 */
public class IndexListVo extends BaseVo {
    public int imgId;
    public String title;
    public String content;

    public IndexListVo(int imgId, String title) {
        this.imgId = imgId;
        this.title = title;
    }

    public IndexListVo(int imgId, String title, String content) {
        this(imgId, title);
        this.content = content;
    }
}
