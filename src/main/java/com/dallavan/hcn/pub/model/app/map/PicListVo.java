/*
 * A hospital navigation image, with a short name and the image file field.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医院导航图
 */
public class PicListVo extends BaseVo {
    public String shortName;
    /**
     * 图片文件
     */
    public String navigatorField;
}
