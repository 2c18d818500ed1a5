/*
 * Pairs a hospital service with the image, title and text shown for its index list entry.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.my.IndexListVo;

public class HosServiceIndexListVo extends IndexListVo {

    public HosServiceVo hosServiceVo;

    public HosServiceIndexListVo(HosServiceVo hosServiceVo, int imgId, String title, String content) {

        super(imgId, title, content);
        this.hosServiceVo = hosServiceVo;
    }
}
