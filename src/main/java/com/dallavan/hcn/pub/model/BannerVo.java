/*
 * Describes one welcome-page banner and pulls a numeric mall id out of its link's query string.
 */
package com.dallavan.hcn.pub.model;

import com.ralvomex.xlibs.utils.StringUtils;

import java.util.Map;

/**
 * 欢迎页Banner广告Vo
 *
 */
public class BannerVo extends BaseVo {
	/** 本地banner商城资源图片id */
	public int resId;
	public int id;
	public int fileId = 0;
    public String linkType = "";
    public String linkAddress = "";
    public String linkText = "";
    public String name = "";

	/**
	 * Takes the text after the last '?', or the whole address when there is none (since -1 + 1 is
	 * 0), and parses its id parameter. For example, "x?id=12" gives 12. Any exception yields 0.
	 */
	public Long getMallId(){
		long mallId = 0;
		try {
			String queryParam = this.linkAddress.substring(this.linkAddress.lastIndexOf("?")+1);
            Map<?, ?> params = StringUtils.parseUrlParams(queryParam);
			mallId = Long.parseLong((String) params.get("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mallId;
	}
}
