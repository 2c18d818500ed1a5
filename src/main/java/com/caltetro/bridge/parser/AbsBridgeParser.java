package com.caltetro.bridge.parser;

import android.content.Intent;

/**
 * 桥接数据解析器
 * 不同版本之间传递Intent数据有可能需要特殊解析，该件为Intent数据解析接口
 * @see com.caltetro.bridge.parser.ECGMonitorBridgeDataParser
 * @see com.caltetro.bridge.parser.AutoDiagnosisBridgeDataParser
 */
public abstract class AbsBridgeParser {
	
	protected String TargetAction;
	
	/**
	 * TargetAction is cached from getTargetAction() in the base constructor, before subclass
	 * fields are set, so that method must return a constant.
	 */
	public AbsBridgeParser() {
		TargetAction = getTargetAction();
	}
	
	/**
	 * 解析桥接数据
	 * @param intent 桥接数据
	 */
	public abstract void parseData(Intent intent);
	
	/**
	 * 返回该桥接数据解析器对应的桥接事件
	 * @return action
	 */
	public abstract String getTargetAction();
	
	/**
	 * 判断该桥接数据解析器对应的桥接事件时候和参数一致
	 * @param acion 事件名称，和Intent{@link android.content.Intent#getAction()}一致
	 * @return 如果匹配返回true，否则返回false
	 */
	public Boolean isTargetAction(String acion) {
		// A null action never matches, and neither does one that differs from TargetAction only in
		// case.
		if(acion == null) return false;
		return acion.equals(TargetAction);
	}
	
}
