/*
 * Represents one identity certificate. Its number, type, source and their display texts are filled
 * from a JSONObject through the buideJson hook that BaseVo calls after parsing a string.
 */
package com.dallavan.hcn.pub.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件信息
 * <p/>
 *
 */
public class CertificateVo extends BaseVo {
    /**
     * "certificateNo": "string", "certificateType": "string", "source": "string"
     */
    /**
     * 卡号
     */
    public String certificateNo = "";
    /**
     * 卡类型
     */
    public String certificateType = "";
    /**
     * 发卡
     */
    public String source = "";
    public String certificateTypeText = "";
    public String sourceText = "";


    /**
     * Absent or JSON-null keys are skipped, so those fields keep their "" defaults and are not
     * overwritten with null. Callers can read every field without a null check.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {
        if (!job.isNull("certificateNo")) {
            this.certificateNo = job.getString("certificateNo");
        }
        if (!job.isNull("certificateType")) {
            this.certificateType = job.getString("certificateType");
        }
        if (!job.isNull("source")) {
            this.source = job.getString("source");
        }
        if (!job.isNull("certificateTypeText")) {
            this.certificateTypeText = job.getString("certificateTypeText");
        }
        if (!job.isNull("sourceText")) {
            this.sourceText = job.getString("sourceText");
        }
    }
}
