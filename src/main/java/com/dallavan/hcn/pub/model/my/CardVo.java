/*
 * Holds one card record, with buideJson copying the card number, type, type text, source and
 * source text from a server JSON object.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class CardVo extends BaseVo {
	private static final long serialVersionUID = 1L;
	public String id;
	public String cardNo;
	public String cardType = "";
	public String cardTypeText;
	public String source;
	public String sourceText;
	public String addTime;
	
	/**
	 * Each key is copied only when present and not JSON null, so missing keys keep the prior
	 * value, which for cardType is the empty-string default. A JSONException stops the copying,
	 * keeps the fields already set and only prints the trace.
	 */
	@Override
	public void buideJson(JSONObject job) {
		try {
			if (!job.isNull("cardNo")){
				cardNo = job.getString("cardNo");
			}
			if (!job.isNull("cardType")){
				cardType = job.getString("cardType");
			}
			if (!job.isNull("cardTypeText")){
				cardTypeText = job.getString("cardTypeText");
			}
			if (!job.isNull("source")){
				source = job.getString("source");
			}
			if (!job.isNull("sourceText")){
				sourceText = job.getString("sourceText");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public JSONObject toJson() {
		return null;
	}

}
