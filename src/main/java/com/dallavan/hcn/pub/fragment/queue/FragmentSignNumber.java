/*
 * Shows the registration records of the selected hospital for the user or the selected family
 * member, and lets each row be signed in, scanned or opened in detail. hosVo comes from the
 * arguments or from refresh, and LoadData or refresh runs SignTakeNumberAsyncTask; its result is
 * stored in mSignOrderListVo and passed to showTakenumberList, which sets the adapter flags and
 * canPay from hosVo.servicePropertys. A scan tap stores the row in scanSingOrderList and opens the
 * scanner. onActivityResult sends the scanned parameter to PMVerifyBarcodeTask, whose confirmation
 * dialog runs PMVerifySignTakeNumberTask. That task opens the register list, and returning from it
 * reloads the list.
 */
package com.dallavan.hcn.pub.fragment.queue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignRegisterListActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list is not fetched in onCreateView but from startFirstLoad, refresh and after the register
 * list screen returns, so views from findView must exist before any task finishes.
 */
public class FragmentSignNumber extends BaseFragment {
	public static String sType = "SignTakeNumberActivity";
	private SignTakeNumberAdapter adapter;
	private List<SignOrderListVo> mSignOrderListVo;
	private ListView lv_listView;
	private LinearLayout ll_nodata;
	private TextView tv_empty;
	private Button btn_empty;
	private int REQUEST_HOSPITAL = 0;
	/**
	 * REQUEST_SCAN and REQUEST_REGISTERLIST are matched in onActivityResult; they only come back
	 * here because the fragment's own startActivityForResult is used for them.
	 */
	private int REQUEST_SCAN = 1;
	private int REQUEST_REGISTERLIST = 2;
	private PMSelectHospitalVo hosVo;
	private Dialog dialog;
	/**
	 * task is the list load started by LoadData and refresh, and refresh cancels it;
	 * signTakeNumberAsyncTask is the reload after the register list returns. onDestroy cancels
	 * both.
	 */
	private SignTakeNumberAsyncTask task;
	private SignTakeNumberAsyncTask signTakeNumberAsyncTask;
	private PMVerifyBarcodeTask pmVerifyBarcodeTask;
	/**
	 * Row picked by the last scan tap; PMVerifyBarcodeTask and PMVerifySignTakeNumberTask read it
	 * later, so it must be set before a scan result arrives.
	 */
	private SignOrderListVo scanSingOrderList;
	private boolean canPay = true;
	private TextView tv_out_distance;
	boolean hasCreateView;
	/**
	 * Service id and method passed to HttpApi.parserArray for the record list request.
	 */
	private String service_id = "hcn.takeTicket";
	private String service_method = "regRecordList";

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_sign_number, container, false);
		mInflater = inflater;
		// The fragment must be created with an arguments bundle; if "hosVo" is absent, hosVo is
		// null and LoadData shows the no-data panel without a request.
		hosVo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
		findView();
		return mainView;
	}

	LayoutInflater mInflater;

	private void findView() {
		lv_listView = (ListView)mainView.findViewById(R.id.lv_listview);
		ll_nodata = (LinearLayout)mainView.findViewById(R.id.ll_nodata);
		tv_empty = (TextView)mainView.findViewById(R.id.tv_empty);
		btn_empty = (Button)mainView.findViewById(R.id.btn_empty);
		// Started through the host activity, so the hospital choice is delivered to the activity's
		// onActivityResult, not to this fragment's.
		btn_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
				intent.putExtra("type", "0102");
				getActivity().startActivityForResult(intent, 1);
			}
		});
		tv_empty.setText("该医院暂无您的签到取号信息");
		tv_out_distance = (TextView) mainView.findViewById(R.id.tv_out_distance);
	}

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {

	}

	@Override
	protected void startFirstLoad() {
		super.startFirstLoad();
		LoadData();
	}

	/**
	 * With no network the list is hidden and a toast shown; a hospital that is null or lacks
	 * hasSign gets the no-data panel and no request.
	 */
	public void LoadData(){
		if(CommonUtil.isNetworkAvailable(mContext)){
			if(hosVo!=null && hosVo.hasSign){
				task = new SignTakeNumberAsyncTask();
				task.execute();
			}else{
				VISIBLE(ll_nodata);
			}
		}else{
			lv_listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			showToast(R.string.net_error);
		}
	}
	/**
	 * Called when the selected hospital changes. While the fragment is hidden it only keeps the
	 * hospital, which startFirstLoad loads when the page is next shown; a shown page is refreshed
	 * only after its first load. Any running list task is cancelled before hosVo is replaced, so a
	 * stale response cannot fill the list.
	 */
	public void refresh(PMSelectHospitalVo pmSelectHospitalVo) {
		if(!getUserVisibleHint()){
			AsyncTaskUtil.cancelTask(task);
			hosVo = pmSelectHospitalVo;
			hasFirstLoad = false;
			return;
		}
		if(!hasFirstLoad){
			return;
		}
		AsyncTaskUtil.cancelTask(task);
		this.hosVo = pmSelectHospitalVo;
		// Unlike LoadData, a missing network here leaves the views unchanged and shows no toast.
		if (CommonUtil.isNetworkAvailable(baseContext)) {
			if(hosVo!=null && hosVo.hasSign){
				task = new SignTakeNumberAsyncTask();
				task.execute();
			}else{
				VISIBLE(ll_nodata);
			}
		}
	}

	/**
	 * Loads the record list for hosVo; the host activity must be a BaseActivity, because the
	 * loading dialog is shown and closed through that cast.
	 */
	class SignTakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<List<SignOrderListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity)(getActivity())).showLoadingDialog();
		}

		@Override
		protected ResultModel<List<SignOrderListVo>> doInBackground(Void... params) {
			// Parameters are orgId, then the selected family member's mpiId, else the logged-in
			// user's; with neither set only orgId is sent.
			List<Object> list = new ArrayList<>();
			list.add(hosVo.orgId);
			if (AppApplication.selectFamilyVo != null) {
				list.add(AppApplication.selectFamilyVo.mpiId);
			} else if (AppApplication.userInfoVo != null) {
				list.add(AppApplication.userInfoVo.mpiId);
			}
			return HttpApi.parserArray(SignOrderListVo.class, "*.jsonRequest", service_id, service_method, list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<SignOrderListVo>> signOrderListVo) {
			((BaseActivity)(getActivity())).closeLoadingDialog();
			// Only statue 1 with a non-empty list fills the list; for example statue 1 with zero
			// rows, or any other statue, shows the no-data panel.
			if (signOrderListVo.statue == 1 && signOrderListVo.list != null && signOrderListVo.list.size() > 0) {
				mSignOrderListVo = signOrderListVo.list;
				showTakenumberList();
				lv_listView.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
			} else {
				if(signOrderListVo.statue != 1 && signOrderListVo.message != null){
				}
				lv_listView.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Both flags start true, so a hospital without property "010703" keeps both enabled. With
	 * "010703" flag "0" and "010702" data "1500", distance is 1500, which is at least 1000, so
	 * both go false and tv_out_distance is shown; data "300" gives flagDis false, flagPre true.
	 * Flag "1" gives true/false, any other flag false/false.
	 */
	private void showTakenumberList() {
		boolean flagDis = true;
		boolean flagPre = true;// flagDis,是否准许出具条形码(false:阴影);flagPre,是否允许签到(false:阴影)
		canPay = true;
		if (hosVo.servicePropertys != null && hosVo.servicePropertys.size() > 0) {
			for (int i = 0; i < hosVo.servicePropertys.size(); i++) {
				if (hosVo.servicePropertys.get(i).exPropertyCode.equals("010703")) {// 判断是否在范围内
					if (hosVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
						// 需要判定距离
						double distance = 0;
						// The last "010702" entry wins; with none, distance stays 0 and the
						// under-1000 branch is taken. Non-numeric data makes parseDouble throw
						// NumberFormatException.
						for (int j = 0; j < hosVo.servicePropertys.size(); j++) {
							if (hosVo.servicePropertys.get(j).exPropertyCode.equals("010702")) {
								distance = Double.parseDouble(hosVo.servicePropertys.get(j).exPropertyData);
							}
						}
						if (distance >= 1000.0) {
							flagDis = false;
							flagPre = false;
							tv_out_distance.setVisibility(View.VISIBLE);
						} else {
							flagDis = false;
							flagPre = true;
						}
					} else if (hosVo.servicePropertys.get(i).effectiveFlag.equals("1")) {
						flagDis = true;
						flagPre = false;
					} else {
						flagDis = false;
						flagPre = false;
					}
				}
				// Property "010701" with effectiveFlag "0" clears canPay. It is set back to true
				// each time the list is shown, so it follows the current hospital.
				if (hosVo.servicePropertys.get(i).exPropertyCode.equals("010701")) {// 判断是否准许缴费
					if (hosVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
						canPay = false;
					}
				}
			}
		}
		// A new adapter is built on each load, so the flags always match the current hosVo.
		adapter = new SignTakeNumberAdapter(mContext, mSignOrderListVo, flagDis, flagPre);// flagDis,是否准许出具条形码(false:阴影);flagPre,是否允许签到(false:阴影)
		lv_listView.setAdapter(adapter);
		adapter.setStartActivityForResultListener(new SignTakeNumberAdapter.StartActivityForResultListener() {

			@Override
			public void scan(SignOrderListVo signOrderListVo) {
				MobclickAgent.onEvent(baseContext, "signInScan");
				scanSingOrderList = signOrderListVo;
				Intent intent2 = new Intent(mContext, CaptureActivity.class);
				intent2.putExtra("title", "扫一扫");
				intent2.putExtra("type", "03");
				startActivityForResult(intent2, REQUEST_SCAN);
			}

			@Override
			public void sign(SignOrderListVo signOrderListVo) {
				MobclickAgent.onEvent(baseContext, "signInBtn");
				dialog = new Dialog(mContext, R.style.dialog_fullscreen);
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pm_signtakenumber, null);
				dialog.setContentView(view);
				dialog.show();

				TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_appointtime = (TextView) view.findViewById(R.id.tv_appointtime);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
				tv_department.setText(signOrderListVo.deptName);
				tv_name.setText(signOrderListVo.doctorName);
				// startDt and endDt must be "date time" separated by one space, with "-" inside
				// the date and ":" inside the time; "Y-MM-DD hh:mm:ss" to "Y-MM-DD HH:mm:ss" is
				// shown as "MM-DD hh:mm-HH:mm". A value without a space throws
				// ArrayIndexOutOfBoundsException.
				String[] stringDTS = signOrderListVo.startDt.split(" ");
				String[] stringYMDS = stringDTS[0].split("-");
				String[] stringTS = stringDTS[1].split(":");
				String[] stringDTE = signOrderListVo.endDt.split(" ");
				String[] stringYMDE = stringDTE[0].split("-");
				String[] stringTE = stringDTE[1].split(":");
				tv_appointtime.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				btn_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(baseContext, "signInSure");
						dialog.cancel();
					}
				});
			}

			@Override
			public void detail(SignOrderListVo signOrderListVo) {
				MobclickAgent.onEvent(baseContext, "signInDetail");
				// Puts the current hospital's orgId on the row so the detail screen receives it
				// with the "vo" extra.
				signOrderListVo.orgId = hosVo.orgId;
				Intent intent = new Intent(mContext, SignRegisterListActivity.class);
				intent.putExtra("vo", signOrderListVo);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text must contain "param=" and the part after its first occurrence is sent;
		// "x?param=abc" sends "abc". For "x?param=", split drops the trailing empty piece, length
		// is 1, and the format toast is shown.
		if (requestCode == REQUEST_SCAN && data != null) {
			String result = data.getStringExtra("result");
			if (result == null || !result.contains("param=")) {
				showToast("扫描的二维码格式不正确");
				return;
			}
			if (result != null && result.split("param=").length > 1) {
				result = result.split("param=")[1];
				LogUtil.d("ASDF", result);
				pmVerifyBarcodeTask = new PMVerifyBarcodeTask();
				pmVerifyBarcodeTask.execute(result);
			} else {
				showToast("扫描的二维码格式不正确");
			}
		}
		// Any return from the register list reloads the records, whatever the result code and even
		// when data is null.
		if (requestCode == REQUEST_REGISTERLIST) {
			signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
			signTakeNumberAsyncTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a tracked task from touching views after the fragment is
		// destroyed.
		AsyncTaskUtil.cancelTask(pmVerifyBarcodeTask);
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
	}

	/**
	 * Sends orgId and the scanned parameter to "validateQrCode". On statue 1 it shows a
	 * confirmation dialog filled from scanSingOrderList if canPay is true, or a toast otherwise.
	 * Cancelling shows a failure toast, and confirming starts PMVerifySignTakeNumberTask.
	 */
	class PMVerifyBarcodeTask extends AsyncTask<String, Void, ResultModel<PMSelectHospitalVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<PMSelectHospitalVo> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			list.add(hosVo.orgId);
			list.add(params[0]);
			return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.takeTicket", "validateQrCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<PMSelectHospitalVo> listResultModel) {
			// 二维码通过验证
			if (listResultModel.statue == 1) {
				showToast("二维码通过验证");
				if (canPay) {
					dialog = new Dialog(mContext, R.style.dialog_fullscreen);
					View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pm_signtakenumber, null);
					dialog.setContentView(view);
					dialog.show();

					TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					TextView tv_appointtime = (TextView) view.findViewById(R.id.tv_appointtime);
					Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
					Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
					tv_department.setText(scanSingOrderList.deptName);
					tv_name.setText(scanSingOrderList.doctorName);
					String[] stringDTS = scanSingOrderList.startDt.split(" ");
					String[] stringYMDS = stringDTS[0].split("-");
					String[] stringTS = stringDTS[1].split(":");
					String[] stringDTE = scanSingOrderList.endDt.split(" ");
					String[] stringYMDE = stringDTE[0].split("-");
					String[] stringTE = stringDTE[1].split(":");
					tv_appointtime.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);
					btn_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showToast("扫描取号失败");
							dialog.cancel();
						}
					});
					btn_sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PMVerifySignTakeNumberTask pmVerifySignTakeNumberTask = new PMVerifySignTakeNumberTask();
							pmVerifySignTakeNumberTask.execute();
							dialog.cancel();
						}
					});
				} else {
					showToast("您选择的医院暂不支持缴费");
				}
			} else {
				showToast("二维码未通过验证");
			}
		}
	}

	/**
	 * Sends one map to "takeTicketWithoutPay": orgId, patientId, regRecordId and feeRecords, a
	 * list holding one map of feeTypeCode and feeNo from scanSingOrderList. On statue 1 it opens
	 * the register list for a result, which triggers the reload in onActivityResult.
	 */
	class PMVerifySignTakeNumberTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
			List<Object> listP = new ArrayList<>();
			List<Object> listC = new ArrayList<>();
			Map<String, Object> mapParamsP = new HashMap<String, Object>();
			Map<String, String> mapParamsC = new HashMap<String, String>();
			mapParamsP.put("orgId", hosVo.orgId);
			mapParamsP.put("patientId", scanSingOrderList.patientId);
			mapParamsP.put("regRecordId", scanSingOrderList.regRecordId);
			mapParamsC.put("feeTypeCode", scanSingOrderList.feeTypeCode);
			mapParamsC.put("feeNo", scanSingOrderList.feeNo);
			listC.add(mapParamsC);
			mapParamsP.put("feeRecords", listC);
			listP.add(mapParamsP);
			return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.takeTicket", "takeTicketWithoutPay", listP);
		}

		@Override
		protected void onPostExecute(ResultModel<PMSelectHospitalVo> listResultModel) {
			if (listResultModel.statue == 1) {
				showToast("扫描通过验证");
				Intent intent = new Intent(mContext, SignRegisterListActivity.class);
				// orgId is copied from hosVo before the row is passed under the "hosVo" extra, as
				// detail does for its row.
				scanSingOrderList.orgId = hosVo.orgId;
				intent.putExtra("hosVo", scanSingOrderList);
				startActivityForResult(intent, REQUEST_REGISTERLIST);
			} else {
				showToast("未通过验证");
			}
		}
	}

}
