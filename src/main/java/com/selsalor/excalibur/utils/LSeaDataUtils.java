/*
 * Static helpers used across the library: clearing a stored preference, generating ids, checking
 * external storage, URL-encoding, wrapping LSeaDESUtil encryption and decryption, masking phone
 * numbers, mapping document-type codes to labels, and hand-building JSON text. hashMapToJson and
 * getRequestJson call each other, so nested maps and lists inside either are serialized
 * recursively. None of the methods keeps state between calls.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.model.LSeaBaseVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <pre>
 * 描述   数据工具类
 * </pre>
 */
public class LSeaDataUtils {

	/**
	 * 描述 清除缓存数据
	 * 
	 * @param context
	 * @param dataName
	 */
	public static void cleanData(Context context, String dataName) {
		// A null or empty name returns without creating preferences; otherwise the stored entry is
		// overwritten with null.
		if (dataName == null || dataName.equals("")) {
			return;
		}
		LSeaPreferences preferences = new LSeaPreferences(context);
		preferences.setStringData(dataName, null);

	}

	/**
	 * 描述 UUID 生成
	 * @return
	 */
	public static String getUuId() {
		UUID uuid = UUID.randomUUID();
		// UUID.toString gives 36 characters containing four hyphens, and removing them leaves 32
		// hex digits.
		return uuid.toString().replace("-", "");
	}

	/**
	 * 描述 SD卡 验证
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED, which means readable and writable, counts; a read-only mount returns
		// false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 描述 字符串转换为URL格式
	 * 
	 * @param string
	 * @return
	 */
	public static String getEncode(String string) {
		String res = "";
		try {
			// Encodes as application/x-www-form-urlencoded, so a space becomes + and non-ASCII
			// characters become UTF-8 percent escapes; if the charset lookup fails, the method
			// returns the empty string.
			res = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 描述 加密字符串
	 * 
	 * @param string
	 * @param token
	 * @return
	 */
	public static String getEncrypt(String string, String token) {
		String result = "";
		// An empty string or the literal text null yields the empty string without calling
		// LSeaDESUtil, while a null string itself throws NullPointerException here. A null token
		// is replaced by the empty key.
		if (!string.equals("") && !string.equals("null")) {
			if (token == null) {
				result = LSeaDESUtil.encrypt(string, "");
			} else {
				result = LSeaDESUtil.encrypt(string, token);
			}
		}
		return result;
	}

	/**
	 * 描述 解密字符串
	 * 
	 * @param string
	 * @param token
	 *
	 * @return 解密后原字符串
	 * @throws Exception
	 */
	public static String getDecrypt(String string, String token)
			throws Exception {
		String result = "";
		// Applies the same guards as getEncrypt before decrypting.
		if (!string.equals("") && !string.equals("null")) {
			if (token == null) {
				result = LSeaDESUtil.decrypt(string, "");
			} else {
				result = LSeaDESUtil.decrypt(string, token);
			}
		}
		return result;
	}

	/**
	 * 描述 接口返回数据，获取Token
	 * 
	 * @param string
	 * @return
	 * @throws Exception
	 */
	public static String getToken(String string, String Key) throws Exception {
		String res = "";
		String result = "";
		if (!string.equals("") && !string.equals("null")) {
			if (Key == null) {
				result = LSeaDESUtil.decrypt(string, "");
			} else {
				result = LSeaDESUtil.decrypt(string, Key);
			}
			// Keeps the decrypted text before the first &, so "abc&xyz" gives "abc"; with no &
			// present, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
			res = result.substring(0, result.indexOf("&"));
		}

		return res;
	}

	/**
	 * 描述 手机加密显示
	 * 
	 * @param phone
	 * @return
	 */
	public static String getPhoneStr(String phone) {
		String result = "";
		// Input of 11 or more characters keeps its first three and last four characters around
		// four asterisks, so 13912345678 becomes 139****5678; shorter input is returned unchanged.
		if (phone.length() >= 11) {
			result = phone.substring(0, 3);
			result += "****";
			String s = phone.substring(phone.length() - 4);
			result += s;
		} else {
			result = phone;
		}

		return result;
	}

	/**
	 * 描述 证件类型
	 * 
	 * @param idType
	 * @return
	 */
	public static String getIDtype(String idType) {
		String result = null;
		// Codes are compared exactly, including the leading zero, and an unlisted code returns
		// null.
		if (idType.equals("01")) {
			result = "居民身份证";
		} else if (idType.equals("03")) {
			result = "护照";
		} else if (idType.equals("04")) {
			result = "军官证";
		} else if (idType.equals("11")) {
			result = "出生医学证明";
		} else if (idType.equals("06")) {
			result = "港澳居民来往内地通行证";
		} else if (idType.equals("07")) {
			result = "台湾居民来往内地通行证";
		} else if (idType.equals("05")) {
			result = "驾驶证";
		} else if (idType.equals("02")) {
			result = "居民户口簿";
		} else if (idType.equals("11")) {
			result = "出生证明";
		} else if (idType.equals("12")) {
			result = "市民卡";
		} else if (idType.equals("13")) {
			result = "医保卡";
		}
		return result;
	}

	/**
	 * descripe HashMap转json字符串格式
	 *
	 * @param map
	 * @return
	 */
	public static String hashMapToJson(HashMap map) {
		String string = "{";
		// Strings are quoted, nested HashMaps and ArrayLists recurse, and any other value is
		// written with its toString. For example, a map of a to 1 and b to "x" produces
		// {"a":1,"b":"x"}, with entry order following the HashMap's iteration order.
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			string += "\"" + e.getKey() + "\":";
			if (e.getValue() instanceof String) {
				string += "\"" + e.getValue() + "\",";
			} else if (e.getValue() instanceof HashMap) {
				string += hashMapToJson((HashMap) e.getValue()) + ",";
			} else if (e.getValue() instanceof ArrayList) {
				string += getRequestJson((ArrayList<Object>) e.getValue()) + ",";
			} else {
				string += e.getValue() + ",";
			}
		}
		// 空的map没有结尾的逗号可去掉
		if (!map.isEmpty()) {
			// Every entry leaves a trailing comma, and cutting at the last comma removes it; an
			// empty map keeps just "{" and becomes "{}".
			string = string.substring(0, string.lastIndexOf(","));
		}
		string += "}";
		return string;
	}

	/**
	 * descripe 把list转换为JSON 字符串格式
	 *
	 * @param list
	 * @return String
	 */
	public static String getRequestJson(List<Object> list) {
		String string = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Elements of any type not tested below, including null, are skipped silently;
				// LSeaBaseVo and nested ArrayList elements go through fastjson instead of the
				// hand-written path.
				if (list.get(i) instanceof String) {
					string += "\"" + list.get(i) + "\",";
				} else if (list.get(i) instanceof HashMap) {
					string += hashMapToJson((HashMap) list.get(i)) + ",";
				} else if (list.get(i) instanceof Integer) {
					string += list.get(i) + ",";
				}else if (list.get(i) instanceof Boolean) {
					string += list.get(i) + ",";
				}else if (list.get(i) instanceof Double) {
					string += list.get(i) + ",";
				}else if (list.get(i) instanceof Float) {
					string += list.get(i) + ",";
				}else if(list.get(i) instanceof LSeaBaseVo){
					string += JSON.toJSONString(list.get(i)) + ",";
				}
				else if(list.get(i) instanceof JSONObject){
					string += ((JSONObject) list.get(i)).toJSONString() + ",";
				} else if(list.get(i) instanceof ArrayList){
					string += JSON.toJSONString(list.get(i)) + ",";
				}
			}
		}
		// If no element was accepted, string is still empty and the result is "[]"; otherwise the
		// trailing comma is dropped and brackets are added, so a list of "a" and 1 gives ["a",1].
		if (!string.equals("")) {
			string = "[" + string.substring(0, string.lastIndexOf(",")) + "]";
		} else {
			string = "[]";
		}
		return string;
	}

}
