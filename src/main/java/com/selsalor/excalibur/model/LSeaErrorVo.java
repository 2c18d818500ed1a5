/*
 * Error object whose head holds the default code "200000" and a network-check message until they
 * are overwritten.
 */
package com.selsalor.excalibur.model;

/**
 * 返回给h5的错误信息
 */
public class LSeaErrorVo extends LSeaBaseVo {

	public Head head = new Head();

	public static class Head extends LSeaBaseVo {
		public String errcode = "200000";
		public String errmsg = "请检查网络连接";
	}
}
