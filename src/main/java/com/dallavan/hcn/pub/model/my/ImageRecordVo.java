/*
 * Holds the numeric file id returned after an image upload.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 上传图片的结果：文件编号
 */
public class ImageRecordVo extends BaseVo {
    public int fileId;
}
