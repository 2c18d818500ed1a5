/*
 * Shows the family-doctor page by binding activity_doctor_service to a DoctorServiceModel, which
 * loads the family list as soon as it is built. The callBack lets that model open and close the
 * loading dialog around its request. The action bar gets a title and a back button that calls
 * back().
 */
package com.dallavan.hcn.pub.mvvm.activity.doctorservice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.databinding.ActivityDoctorServiceBinding;
import com.dallavan.hcn.pub.mvvm.callback.CallBack;
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.DoctorServiceModel;

/**
 * 家医服务页面：已签约家人和他们的家庭医生（intent 的 "mpiId" 排在最前）
 */

public class DoctorServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityDoctorServiceBinding serviceBinding = DataBindingUtil.setContentView(this, R.layout.activity_doctor_service);
		// 6 为绑定布局中视图模型变量的 BR 编号
		serviceBinding.setVariable(6, new DoctorServiceModel(this, callBack));
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("家庭医生");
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
	 * Built as a field initializer, so it already exists when onCreate passes it to the model.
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
