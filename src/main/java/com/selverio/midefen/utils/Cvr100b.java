/*
 * Turns a numeric nation code from ID card data into its name by table lookup.
 */
package com.selverio.midefen.utils;

/**
 * 身份证读卡器数据解码：民族代码（GB 3304）转名称
 */
public class Cvr100b {
	private static final String[] NATIONS = { "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜", "满", "侗", "瑶",
			"白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
			"达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克",
			"德昂", "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺" };

	/**
	 * code为1到56，超出范围抛IllegalArgumentException
	 */
	public String decodeNation(int code) {
		if (code < 1 || code > NATIONS.length) {
			throw new IllegalArgumentException("民族代码错误: " + code);
		}
		// Codes are 1-based, so code 1 reads index 0 and code 56 reads the last entry.
		return NATIONS[code - 1];
	}
}
