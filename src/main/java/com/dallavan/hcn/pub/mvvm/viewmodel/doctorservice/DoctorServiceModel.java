/*
 * Builds the family-doctor list. The constructor reads "mpiId" from the hosting activity's intent
 * and starts GetFamilyInfoTask right away, which calls queryFamily for the logged-in user. The
 * results fill itemViewModel with one ItemDoctorServiceModel per member, and itemView binds every
 * row to item_doctor_service. The CallBack passed in brackets the request so the page can show a
 * loading dialog.
 */
package com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice;

import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.mvvm.base.ViewModel;
import com.dallavan.hcn.pub.mvvm.callback.CallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.tatarka.bindingcollectionadapter.BaseItemViewSelector;
import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewSelector;

/**
 * 家医服务页面的视图模型：查询家人，每个已签约的家人一项（intent 的 "mpiId" 排在最前）
 */
public class DoctorServiceModel implements ViewModel {
	/**
	 * 已经签约的状态，与首页家庭医生入口一致
	 */
	private static final List<String> SIGNED = Arrays.asList("13", "16", "31", "32", "34", "41", "42", "43");

	public final ObservableList<ItemDoctorServiceModel> itemViewModel = new ObservableArrayList<>();
	public final ItemViewSelector<ItemDoctorServiceModel> itemView = new BaseItemViewSelector<ItemDoctorServiceModel>() {
		@Override
		public void select(ItemView itemView, int position, ItemDoctorServiceModel item) {
			// 6 为 item_doctor_service 中视图模型变量的 BR 编号
			itemView.set(6, R.layout.item_doctor_service);
		}
	};

	private Context context;
	private CallBack callBack;
	private String mpiId;

	/**
	 * context must be an Activity because its intent is read here, and the request starts before
	 * the constructor returns.
	 */
	public DoctorServiceModel(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		mpiId = ((Activity) context).getIntent().getStringExtra("mpiId");
		new GetFamilyInfoTask().execute();
	}

	private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callBack.begin();
		}

		@Override
		protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
			List<Object> list = new ArrayList<Object>();
			list.add("hcn.wuzhong");
			list.add(AppApplication.loginUserVo.userId);
			return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
			super.onPostExecute(result);
			callBack.finish();
			// Clearing first means a reload replaces the rows instead of appending to them.
			// Example: members A (status "13"), B (matching mpiId, any status) and C (status not
			// in SIGNED) give the list B, A, so the matching member is shown even when unsigned.
			if (result.statue == 1 && result.list != null) {
				itemViewModel.clear();
				for (FamilymenberVo item : result.list) {
					if (item.getMpiId() != null && item.getMpiId().equals(mpiId)) {
						itemViewModel.add(0, new ItemDoctorServiceModel(context, item));
					} else if (SIGNED.contains(item.getStatus())) {
						itemViewModel.add(new ItemDoctorServiceModel(context, item));
					}
				}
				if (itemViewModel.size() == 0) {
					Toast.makeText(context, "没有已签约的家人", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A non-success status or a null list leaves the rows untouched and shows the
				// result's own message.
				result.showToast(context);
			}
		}
	}
}
