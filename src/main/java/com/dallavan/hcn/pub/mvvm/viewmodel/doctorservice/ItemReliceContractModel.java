/*
 * One cancel-reason row. Clicks go to the parent ReliceContractModel, which keeps only one row
 * checked at a time through setCheck.
 */
package com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.mvvm.base.ViewModel;

/**
 * 一个解约原因，点击选中
 */
public class ItemReliceContractModel implements ViewModel {
	public final ObservableField<String> item = new ObservableField<>();
	/**
	 * Starts with btn_checked_p, the same drawable that setCheck(false) sets, so every row begins
	 * unchecked.
	 */
	public final ObservableInt image = new ObservableInt(R.drawable.btn_checked_p);

	private ReliceContractModel parent;

	public ItemReliceContractModel(ReliceContractModel parent, String reason) {
		this.parent = parent;
		item.set(reason);
	}

	void setCheck(boolean check) {
		image.set(check ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
	}

	public final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.select(ItemReliceContractModel.this);
		}
	};
}
