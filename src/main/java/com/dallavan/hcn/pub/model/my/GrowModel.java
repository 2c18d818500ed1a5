/*
 * Groups one growth guide with a list of measurement points, so one object carries both the
 * assessment text and the values behind it.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowModel extends AbsBaseVoSerializ {
    public GrowGuideModel guide;
    public ArrayList<GrowValueModel> list;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
