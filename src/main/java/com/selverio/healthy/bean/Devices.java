/*
 * Serializable record of one device measurement holding a list of Items. getJSONArrayItems turns
 * each item into a JSON object, requiring three fields and adding the others only when non-empty.
 * The public string field items is separate from the itemsList that getItems, setItems and setItem
 * work on.
 */
package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.AijkApiException2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备
 */
public class Devices implements Serializable {

	public String deviceSn;
	public String deviceModel;// 设备型号
	public String deviceTitle;// 设备名称
	public String measureDate;// 设备测量时间
	public String inputer;// 操作人
	public String items;
	private List<Items> itemsList;

	public String summary;// 测量总括

	public List<Items> getItems() {
		return itemsList;
	}

	public void setItems(List<Items> itemsList) {
		this.itemsList = itemsList;
	}

	/**
	 * Creates the list on first use, so items can be appended to a fresh instance; getItems
	 * returns null until setItem or setItems is called.
	 */
	public void setItem(Items item) {
		if (itemsList == null) {
			itemsList = new ArrayList<Items>();
		}
		itemsList.add(item);
	}


	/**
	 * itemsList must be non-null here, since the for-each loop dereferences it. Required fields
	 * are checked in the order itemSn, itemTitle, measureValue, and the first empty one throws
	 * with code "500". An item with itemSn "a" but an empty itemTitle throws "itemTitle 不能为空", and
	 * nothing built so far is returned.
	 */
	public JSONArray getJSONArrayItems() throws AijkApiException2 {
		JSONArray items = new JSONArray();

		for (Items ti : itemsList) {
			JSONObject item = new JSONObject();
			if(StringUtils.isEmpty(ti.itemSn)){
				throw new AijkApiException2(AijkApi2.PARAMS_ERROR_CODE,"itemSn 不能为空");
			}
			JSONOpUtils.addObjToJSONObject(item,"itemSn", ti.itemSn);
			if(StringUtils.isEmpty(ti.itemTitle)){
				throw new AijkApiException2(AijkApi2.PARAMS_ERROR_CODE,"itemTitle 不能为空");
			}
			JSONOpUtils.addObjToJSONObject(item,"itemTitle", ti.itemTitle);
			if(StringUtils.isEmpty(ti.measureValue)){
				throw new AijkApiException2(AijkApi2.PARAMS_ERROR_CODE,"measureValue 不能为空");
			}
			JSONOpUtils.addObjToJSONObject(item,"measureValue", ti.measureValue);
			// Optional keys are left out of the object entirely when empty, not written as empty
			// strings.
			if (!StringUtils.isEmpty(ti.measureUnits)) {
				JSONOpUtils.addObjToJSONObject(item,"measureUnits", ti.measureUnits);
			}

			if (!StringUtils.isEmpty(ti.measureResult)) {
				JSONOpUtils.addObjToJSONObject(item,"measureResult", ti.measureResult);
			}
			if (!StringUtils.isEmpty(ti.measureTip)) {
				JSONOpUtils.addObjToJSONObject(item,"measureTip", ti.measureTip);
			}
			if (!StringUtils.isEmpty(ti.upper)) {
				JSONOpUtils.addObjToJSONObject(item,"upper", ti.upper);
			}
			if (!StringUtils.isEmpty(ti.lower)) {
				JSONOpUtils.addObjToJSONObject(item,"lower", ti.lower);
			}

			// Array order follows itemsList order.
			items.put(item);
		}

		return items;
	}


}
