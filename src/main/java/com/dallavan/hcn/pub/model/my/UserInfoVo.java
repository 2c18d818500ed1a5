/*
 * Holds a person's profile (identity, contact, demographics, address codes and display texts, body
 * and lifestyle fields, and a certificate) and moves it to and from JSON. buideJson fills the
 * identity, demographic and address-code fields plus the certificate, toJson writes that set back,
 * and getSexValue turns the sex code into a label. Fields start as empty strings and the
 * certificate as an empty CertificateVo, so they can be read before any JSON is loaded.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoVo extends BaseVo {
	public String personName = "";
	public String mpiId = "";
	public String sex = "";
	public String dob = "";
	public String phoneNo = "";
	public String avatar = "";
	public String nation = "";
	public String nationality = "";
	public String education = "";
	public String income = "";
	public String bloodType= "";
	public String rhBloodType= "";// 阳（+），阴（-）
	public String maritalStatus= "";
	public String insuranceType= "";
	public String houseHold= "";

	/**
	 * buideJson and toJson carry these codes, while the Text display names below are neither read
	 * nor written by either method.
	 */
	public String province = "";
	public String city = "";
	public String district = "";
	public String street = "";
	public String address = "";
	
	public String provinceText = "";
	public String cityText = "";
	public String districtText = "";
	public String streetText = "";
	
	/**
	 * The body and lifestyle fields are not part of this class's JSON mapping.
	 */
	public String weight = "";
	public String height = "";
	public String profession = "";
    public String exerciseHabits = "";
    public String drinkingHabits = "";
    public String smokingHabits = "";
    public String dietHabits = "";
	public UserInfoVo() {
		super();
	}

	/**
	 * Created up front so toJson can read its fields even when no certificate key was ever parsed.
	 */
	public CertificateVo certificate=new CertificateVo();

	/**
	 * Matches on the last character, so "1" and "01" both give 男 and "2" gives 女; any other value,
	 * including the empty default, gives an empty string.
	 */
	public String getSexValue() {
		if(sex.endsWith("1")){
			return "男";
		} else if(sex.endsWith("2")){
			return "女";
		} else{
			return "";
		}
	}

	/**
	 * Copies each key only when present and not JSON null, so absent keys keep the current value.
	 * On a JSONException copying stops, earlier fields stay set, later ones keep their old values,
	 * and the trace is printed.
	 */
	@Override
	public void buideJson(JSONObject job) {
		try {
			if (!job.isNull("personName")){
				personName = job.getString("personName");
			}
			if (!job.isNull("mpiId")){
				mpiId = job.getString("mpiId");
			}
			if (!job.isNull("sex")){
				sex = job.getString("sex");
			}
			// dob also skips an empty string, so a blank server value never erases a date already
			// held.
			if (!job.isNull("dob")&&!StringUtil.isEmpty(job.getString("dob")))
				dob = job.getString("dob");
			if (!job.isNull("phoneNo")){
				phoneNo = job.getString("phoneNo");
			}
			if (!job.isNull("avatar")){
				avatar = job.getString("avatar");
			}
			if (!job.isNull("nation")){
				nation = job.getString("nation");
			}
			if (!job.isNull("nationality")){
				nationality = job.getString("nationality");
			}
			if (!job.isNull("education")){
				education = job.getString("education");
			}
            if (!job.isNull("income")){
            	income = job.getString("income");
            }
            if (!job.isNull("bloodType")){
            	bloodType = job.getString("bloodType");
            }
            if (!job.isNull("rhBloodType")){
            	rhBloodType = job.getString("rhBloodType");
            }
			if (!job.isNull("maritalStatus")){
				maritalStatus = job.getString("maritalStatus");
			}
			if (!job.isNull("insuranceType")){
				insuranceType = job.getString("insuranceType");
			}
			if (!job.isNull("houseHold")){
				houseHold = job.getString("houseHold");
			}
            if (!job.isNull("province")){
            	province = job.getString("province");
            }
            if (!job.isNull("district")){
            	district = job.getString("district");
            }
            if (!job.isNull("city")){
            	city = job.getString("city");
            }
            if (!job.isNull("street")){
            	street = job.getString("street");
            }
            if (!job.isNull("address")){
            	address = job.getString("address");
            }
			// A present certificate replaces the current object with a fresh one built from the
			// nested JSON; without the key the old certificate stays.
			if (!job.isNull("certificate")) {
				JSONObject jobj = job.getJSONObject("certificate");
                certificate = new CertificateVo();
                certificate.buideJson(jobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toJsonString() {
		return super.toJsonString();
	}

	/**
	 * Builds a new object on every call and writes the certificate as a nested object holding only
	 * its number, type and source.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject ob=new JSONObject();
		try {
			ob.put("mpiId",mpiId);
			ob.put("personName",personName);
			ob.put("sex",sex);
			ob.put("dob",dob);
			ob.put("phoneNo",phoneNo);
			ob.put("avatar",avatar);
			ob.put("nation",nation);
			ob.put("nationality",nationality);
			ob.put("education",education);
			ob.put("income",income);
			ob.put("bloodType",bloodType);
			ob.put("rhBloodType",rhBloodType);
			ob.put("maritalStatus",maritalStatus);
			ob.put("insuranceType",insuranceType);
			ob.put("houseHold",houseHold);
			ob.put("province",province);
			ob.put("city",city);
			ob.put("district",district);
			ob.put("street",street);
			ob.put("address",address);
			JSONObject certificateJson=new JSONObject();
			certificateJson.put("certificateNo",certificate.certificateNo);
			certificateJson.put("certificateType",certificate.certificateType);
			certificateJson.put("source",certificate.source);
			ob.put("certificate",certificateJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ob;
	}
}
