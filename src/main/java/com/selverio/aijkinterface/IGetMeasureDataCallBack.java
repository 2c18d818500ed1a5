/*
 * Single-method callback that receives a MeasureDataBean, which callers need to check for null.
 */
package com.selverio.aijkinterface;

import com.selverio.healthy.bean.MeasureDataBean;

/**
 * 最新测量数据获取完成，失败时为null
 */
public interface IGetMeasureDataCallBack {
	void result(MeasureDataBean measureDataBean);
}
