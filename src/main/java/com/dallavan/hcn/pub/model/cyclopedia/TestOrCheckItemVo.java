/*
 * Adds the names and codes of an examine item and an inspection item to CycloBaseVo. Its JSON
 * hooks do nothing.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import org.json.JSONException;
import org.json.JSONObject;

public class TestOrCheckItemVo extends CycloBaseVo {
    public String examineName;
    public String examineCode;
    public String inspectionName;
    public String inspectionCode;
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    /**
     * Returns null, not an object.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
