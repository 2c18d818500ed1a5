/*
 * Pairs of an uploaded picture and its identifier; the certification page copies only the three
 * picture fields into its request, not the uuids.
 */
package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 认证失败时已上传的图片及其标识
 */
public class LSeaFailnfoVo extends LSeaBaseVo {

	public String figurePic;
	public String nationalPic;
	public String facePic;
	public String figureUuid;
	public String nationalUuid;
	public String faceUuid;
}
