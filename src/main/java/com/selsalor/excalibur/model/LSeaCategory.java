/*
 * One section of a grouped list: position 0 within the section is the header name, and positions
 * 1..n map to stored item index position-1. For example, with two items getItemCount returns 3 and
 * getItem(2) returns the second item.
 */
package com.selsalor.excalibur.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的一组：第0项是组名（表头），其后是本组的记录
 */
public class LSeaCategory {

	private String mCategoryName;
	private List<String> mCategoryItem = new ArrayList<>();

	public LSeaCategory(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(String pItemName) {
		mCategoryItem.add(pItemName);
	}

	/**
	 * @param pPosition 组内位置，0 为表头
	 */
	public void delItem(int pPosition) {
		// Positions of 0 or below are ignored, so the header can never be deleted.
		if (pPosition > 0) {
			mCategoryItem.remove(pPosition - 1);
		}
	}

	/**
	 * @param pPosition 组内位置，0 为表头
	 */
	public String getItem(int pPosition) {
		if (pPosition == 0) {
			return mCategoryName;
		}
		return mCategoryItem.get(pPosition - 1);
	}

	/**
	 * 本组行数，含表头
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}
}
