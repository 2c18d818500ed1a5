/*
 * Holds text assessments and matching guidance for height, BMI and weight development, one pair
 * per measure, and serves as the guide part of GrowModel.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowGuideModel extends AbsBaseVoSerializ {
    public String heightDevelopment;// 身高发育评估
    public String bmiDevelopment;// BMI发育评估
    public String weightDevelopment;// 体重发育评估
    
    public String heightGuide;// 身高指导
    public String bmiGuide;// BMI指导
    public String weightGuide;// 体重指导

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
    
}
