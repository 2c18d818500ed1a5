/*
 * Single callback that reports through isSuccess whether the work it waits on ended successfully.
 */
package com.selverio.aijkinterface;

/**
 * 数据大类属性获取完成
 */
public interface IGetItemTypeCallBack {
	void finish(boolean isSuccess);
}
