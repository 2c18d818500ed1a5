/*
 * One cell of a photo grid: the two-argument constructor leaves uuid null, and the three-argument
 * one chains to it before setting uuid.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 图片格子的一项：type 0 已上传的图片，1 添加图片按钮
 */
public class LSeaPhotoMVo extends LSeaBaseVo {

	public int type;
	public String url;// 本地图片地址
	public String uuid;// 上传后服务器返回的图片标识

	public LSeaPhotoMVo(int type, String url) {
		this.type = type;
		this.url = url;
	}

	public LSeaPhotoMVo(int type, String url, String uuid) {
		this(type, url);
		this.uuid = uuid;
	}
}
