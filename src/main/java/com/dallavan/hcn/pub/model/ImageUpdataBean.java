/*
 * The upload result for an image or voice file, holding the int file id.
 */
package com.dallavan.hcn.pub.model;

/**
 * 图片、语音上传结果
 */
public class ImageUpdataBean extends BaseVo {
    public int fileId;
}
