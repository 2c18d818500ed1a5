/*
 * Carries one message category summary (business name and type, an item count, the latest
 * notification and an icon resource id) and turns its business type code into the action label
 * shown with it.
 */
package com.dallavan.hcn.pub.model.message;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

public class MessageVo extends BaseVo {
	public String businessName;
	public String businessType;
	public int count;
	public MessageDetailVo lastNotification;

    public int iconId;

	/**
	 * A null or empty type gives an empty string, each listed code gives its fixed label, and any
	 * other code falls back to 点击查看.
	 */
	public String getStateText(){
		 if(TextUtils.isEmpty(businessType))
             return "";
		 else if(businessType.equals("001"))
			 return "查看申诉";
		 else if(businessType.equals("004"))
			 return "查看排队";
		 else if(businessType.equals("014"))
			 return "实时查询";
		 else if(businessType.equals("001"))
			 return "去评价";
		 else if(businessType.equals("003"))
			 return "查看预约记录";
		 else
             return "点击查看";
	}

}
