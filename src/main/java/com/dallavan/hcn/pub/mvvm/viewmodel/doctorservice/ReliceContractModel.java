/*
 * Drives the cancel-contract page. The constructor reads the sign id from the hosting activity's
 * intent and starts GetReasonTask, which loads the reason dictionary and adds one
 * ItemReliceContractModel per entry. Row clicks call select, which keeps one reason in selected.
 * The submit listener checks the sign id and the selection, then UnSignTask sends the reason text
 * with the sign id. On success it broadcasts a sign-cancel intent and closes the activity with
 * RESULT_OK.
 */
package com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.UnSignReasonBean;
import com.dallavan.hcn.pub.mvvm.base.ViewModel;
import com.dallavan.hcn.pub.mvvm.callback.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tatarka.bindingcollectionadapter.BaseItemViewSelector;
import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewSelector;

/**
 * 解除签约页面的视图模型：解约原因（单选）和提交；签约编号取自 intent 的 "Key1"
 */
public class ReliceContractModel implements ViewModel {
	public final ObservableList<ItemReliceContractModel> itemViewModel = new ObservableArrayList<>();
	public final ItemViewSelector<ItemReliceContractModel> itemView = new BaseItemViewSelector<ItemReliceContractModel>() {
		@Override
		public void select(ItemView itemView, int position, ItemReliceContractModel item) {
			// 6 为 item_relice_contract 中视图模型变量的 BR 编号
			itemView.set(6, R.layout.item_relice_contract);
		}
	};

	private Activity activity;
	private CallBack callBack;
	private String signId;
	/**
	 * The only checked row, or null until the user picks one.
	 */
	private ItemReliceContractModel selected;

	public ReliceContractModel(Context context, CallBack callBack) {
		this.activity = (Activity) context;
		this.callBack = callBack;
		signId = activity.getIntent().getStringExtra("Key1");
		new GetReasonTask().execute();
	}

	/**
	 * 选中一个原因
	 */
	void select(ItemReliceContractModel item) {
		// Unchecking the old row before checking the new one keeps exactly one mark; clicking the
		// same row again leaves it checked.
		if (selected != null) {
			selected.setCheck(false);
		}
		selected = item;
		item.setCheck(true);
	}

	/**
	 * 提交解约
	 */
	public final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The sign id is checked before the reason, so a missing id is reported even when a
			// reason is picked.
			if (StringUtil.isEmpty(signId)) {
				Toast.makeText(activity, "签约状态异常", Toast.LENGTH_SHORT).show();
			} else if (selected == null) {
				Toast.makeText(activity, "请选择解约原因", Toast.LENGTH_SHORT).show();
			} else {
				// Sends the reason's display text, not a code.
				new UnSignTask().execute(selected.item.get());
			}
		}
	};

	private class GetReasonTask extends AsyncTask<Void, Void, List<UnSignReasonBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callBack.begin();
		}

		@Override
		protected List<UnSignReasonBean> doInBackground(Void... params) {
			try {
				// The dictionary response is read as a JSON object whose "items" array maps to
				// UnSignReasonBean. Any exception, or an empty response, ends in null.
				ResponseVo responseVo = HttpApi2.get("pcn.core.dictionary.signCancelReason.dic", "", "");
				if (!StringUtil.isEmpty(responseVo.responseJson)) {
					return JSON.parseArray(JSON.parseObject(responseVo.responseJson).getString("items"), UnSignReasonBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<UnSignReasonBean> result) {
			super.onPostExecute(result);
			callBack.finish();
			// A null list and an empty list both count as failure. Rows are appended without
			// clearing because the task runs once per model.
			if (result == null || result.size() == 0) {
				Toast.makeText(activity, "获取解约原因失败", Toast.LENGTH_SHORT).show();
				return;
			}
			for (UnSignReasonBean bean : result) {
				itemViewModel.add(new ItemReliceContractModel(ReliceContractModel.this, bean.text));
			}
		}
	}

	private class UnSignTask extends AsyncTask<String, Void, ResultModel<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callBack.begin();
		}

		@Override
		protected ResultModel<String> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			// One map argument carries the reason text and the sign id.
			map.put("reason", params[0]);
			map.put("signId", signId);
			list.add(map);
			return HttpApi2.parserData(String.class, "*.jsonRequest", "fds.pcnSignCancelService", "pcnSignCancel", list);
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			super.onPostExecute(result);
			callBack.finish();
			if (result.statue == 1) {
				// If the data parses to no JSON object, the default message is shown; otherwise
				// the server's "msg" is shown.
				JSONObject json = JSON.parseObject(result.data);
				Toast.makeText(activity, json == null ? "解约申请已提交" : json.getString("msg"), Toast.LENGTH_SHORT).show();
				// On success it broadcasts, sets RESULT_OK and then finishes. A failure keeps the
				// page open and shows the result's message.
				activity.sendBroadcast(new Intent("com.dallavan.mhealthp.sign.cancel"));
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				result.showToast(activity);
			}
		}
	}
}
