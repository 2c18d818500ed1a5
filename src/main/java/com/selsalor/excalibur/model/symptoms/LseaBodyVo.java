/*
 * Body-part entry with sdBodySite and nmBodySite strings; the class name starts with Lsea rather
 * than LSea like its neighbours, so case-sensitive searches must match that.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 身体部位
 */
public class LseaBodyVo extends LSeaBaseVo {

	private String sdBodySite;
	private String nmBodySite;

	public String getSdBodySite() {
		return sdBodySite;
	}

	public void setSdBodySite(String sdBodySite) {
		this.sdBodySite = sdBodySite;
	}

	public String getNmBodySite() {
		return nmBodySite;
	}

	public void setNmBodySite(String nmBodySite) {
		this.nmBodySite = nmBodySite;
	}
}
