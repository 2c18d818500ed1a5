/*
 * Serializable record of one measurement attribute, made only of public String fields with no
 * logic.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 数据大类下的一项属性（如收缩压、体温），服务器restMdcItemService返回
 */
public class ItemTypeBean implements Serializable {
	public String id;
	public String sn;// 属性编号
	public String title;// 属性名称
	public String classifySn;// 所属大类编号
	public String units;// 单位
}
