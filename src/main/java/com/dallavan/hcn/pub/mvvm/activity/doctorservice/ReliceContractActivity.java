/*
 * Screen for ending a signing, built with data binding. onCreate inflates the layout, binds a
 * ReliceContractModel given this activity and a CallBack, then sets up the action bar with a title
 * and a back button. The CallBack handed to the model maps begin to showing the loading dialog and
 * finish to closing it.
 */
package com.dallavan.hcn.pub.mvvm.activity.doctorservice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.databinding.ActivityReliceContractBinding;
import com.dallavan.hcn.pub.mvvm.callback.CallBack;
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ReliceContractModel;

/**
 * 解除签约页面
 */

public class ReliceContractActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityReliceContractBinding contractBinding = DataBindingUtil.setContentView(this, R.layout.activity_relice_contract);
		// 6 为绑定布局中视图模型变量的 BR 编号
		contractBinding.setVariable(6, new ReliceContractModel(this, callBack));
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("解除签约");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	/**
	 * Field initializers run in the constructor, before onCreate, so callBack is already set when
	 * it is passed to the model.
	 */
	CallBack callBack = new CallBack() {
		@Override
		public void begin() {
			showLoadingDialog();
		}

		@Override
		public void finish() {
			closeLoadingDialog();
		}
	};

}
