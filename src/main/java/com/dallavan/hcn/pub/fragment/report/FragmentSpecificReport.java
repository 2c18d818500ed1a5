/*
 * Collects the inputs for a report lookup (hospital, report kind and patient) and opens the report
 * screen with them. Choices arrive through two paths. Picker screens send broadcasts to a receiver
 * that is registered in onActivityCreated and unregistered in onDestroy. The report-kind dialog
 * sets the kind directly. Both paths end in showExplain, which fills the tag flow with the
 * explanations that match the chosen kind. Choosing a hospital starts GetDataTask, which loads
 * that hospital's explanations into explainList. The barcode icon requests the camera permission,
 * and when it is granted the scanner opens.
 */
package com.dallavan.hcn.pub.fragment.report;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportExplainActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportHosActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportListAcitivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zzj.library.PermissionRequest;

public class FragmentSpecificReport extends BaseFragment implements View.OnClickListener {

	TextView tv_hospital;
	RelativeLayout rl_hospital, rl_name;
	/**
	 * Patient name read from et_name at submit time. SubmitTask also sends it and passes it to the
	 * list screen.
	 */
	String name;
	/**
	 * Set only by the barcode broadcast. Typing into et_barcode or a scanner result changes the
	 * text field but not this value.
	 */
	String barcode;

	/**
	 * Selected hospital. It stays null until it comes from the "vo" argument or a hospital
	 * broadcast, and it is checked first on submit.
	 */
	HosVo hospitalVo;

	/**
	 * Chosen kind. Its index "1" or "2" decides which explanations showExplain displays, and
	 * SubmitTask sends the index.
	 */
	ChoiceItem reportTypeResult;
	RelativeLayout rl_report_type;
	TextView tv_report_type;
	TextView submit;// 提交


	View mainView;
	TextView et_name;
	EditText et_barcode;
	ImageView iv_barcode;

	/**
	 * Patient being queried. It starts as the logged-in user and is replaced through setFamilyVo.
	 */
	FamilyVo familyVo;

	SubmitTask submitTask;
	// 标签布局流控件
	private FlowLayout flow_explain;
	/**
	 * A new instance is created for every hospital choice. Only the latest one is cancelled in
	 * onDestroy.
	 */
	public GetDataTask getDataTask;
	// 说明布局
	LinearLayout ll_report_expalin;
	/**
	 * Full-screen dialog created once in findView and refilled by chooseReport each time the kind
	 * picker opens.
	 */
	private Dialog builder;
	// 自定义对话框布局
	private View viewDialog;
	// 报告说明列表
	public List<ReportExplainVo> explainList = new ArrayList<ReportExplainVo>();
	/**
	 * Second-precision, 24-hour timestamp format used for both the begin and end dates at submit.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	String sTime = "";
	String eTime = "";

	/**
	 * No-result alert, built lazily by showConfirm and dismissed in onDestroy.
	 */
	Dialog dialog;

	// 1检查报告 2检验报告
	private int reportType = -1;

	/**
	 * The action string decides which field the "result" extra fills. These are the same actions
	 * registered in onActivityCreated.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.mhealthp.app.report.hos2".equals(intent.getAction())) {
				// Explanations belong to one hospital (orgId), so a new hospital triggers a fresh
				// load.
				hospitalVo = (HosVo) intent.getSerializableExtra("result");
				tv_hospital.setText(hospitalVo.fullName);
				getDataTask = new GetDataTask();
				getDataTask.execute();
			} else if ("com.dallavan.mhealthp.app.report.type".equals(intent
					.getAction())) {
				reportTypeResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				tv_report_type.setText(reportTypeResult.itemName);
				// Maps index "1" to 1, "2" to 2 and anything else to -1. For example, index "3" is
				// sent as jctype "-1" at submit.
				reportType = "1".equals(reportTypeResult.index) ? 1
						: "2".equals(reportTypeResult.index) ? 2 : -1;
				// Redraws the tags from the explainList already loaded. Nothing is fetched again.
				showExplain();
			} else if ("com.dallavan.mhealthp.app.report.barcode".equals(intent
					.getAction())) {
				barcode = intent.getStringExtra("result");
				et_barcode.setText(barcode);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_report_specific,
				container, false);
		// Arguments are optional. Without a "vo" entry the hospital stays null until one is
		// picked.
		if (getArguments() != null) {
			hospitalVo = (HosVo) getArguments().getSerializable("vo");
		}
		// Seeds the patient with the logged-in user's name, mpiId and certificate, so a query
		// works without choosing a family member.
		familyVo = new FamilyVo();
		familyVo.personName = AppApplication.userInfoVo.personName;
		familyVo.mpiId = AppApplication.userInfoVo.mpiId;
		familyVo.certificate = AppApplication.userInfoVo.certificate;
		// findView reads familyVo and hospitalVo, so both must be set before this call.
		findView();
		return mainView;
	}

	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {

	}

	private void findView() {
		rl_hospital = (RelativeLayout) mainView.findViewById(R.id.rl_hospital);
		rl_name = (RelativeLayout) mainView.findViewById(R.id.rl_name);
		tv_hospital = (TextView) mainView.findViewById(R.id.tv_hospital);
		rl_report_type = (RelativeLayout) mainView
				.findViewById(R.id.rl_report_type);
		tv_report_type = (TextView) mainView.findViewById(R.id.tv_report_type);
		submit = (TextView) mainView.findViewById(R.id.submit);
		et_name = (TextView) mainView.findViewById(R.id.et_name);
		et_barcode = (EditText) mainView.findViewById(R.id.et_barcode);
		iv_barcode = (ImageView) mainView.findViewById(R.id.iv_barcode);
		flow_explain = (FlowLayout) mainView.findViewById(R.id.flow_explain);
		ll_report_expalin = (LinearLayout) mainView
				.findViewById(R.id.ll_report_expalin);
		rl_report_type.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		iv_barcode.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		submit.setOnClickListener(this);

		et_name.setText(familyVo.personName);

		// Only a hospital with a non-empty name starts the explanations load when the view is
		// created.
		if (hospitalVo != null && !hospitalVo.fullName.equals("")) {
			tv_hospital.setText(hospitalVo.fullName);
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}

		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
	}

	/**
	 * Writes to et_name, so it must be called after onCreateView has run findView.
	 */
	public void setFamilyVo(FamilyVo vo) {
		familyVo = vo;
		et_name.setText(familyVo.personName);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.app.report.hos2");
		filter.addAction("com.dallavan.mhealthp.app.report.type");
		filter.addAction("com.dallavan.mhealthp.app.report.barcode");
		// Picker results reach this fragment only while this receiver is registered, which lasts
		// until onDestroy.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_hospital:
				Intent intent = new Intent(baseContext, ReportHosActivity.class);
				// The hospital picker broadcasts its choice on this action, and broadcastReceiver
				// handles it.
				intent.putExtra("action", "com.dallavan.mhealthp.app.report.hos2");
				startActivity(intent);
				break;
			case R.id.rl_report_type:
				chooseReport();
				break;
			case R.id.iv_barcode:
				// Request code 12 links to the @PermissionGranted and @PermissionDenied handlers
				// below through FragmentSpecificReport$$PermissionProxy.
				PermissionRequest.requestPermissions(this, 12, Manifest.permission.CAMERA);//打开启相机权限
				break;
			case R.id.submit:
				// Checks run in order: hospital, then kind, then name. The first missing value
				// shows a toast and stops the submit.
				if (hospitalVo == null) {
					Toast.makeText(getActivity(), "请选择医院", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The check reads the label text, not reportType, so any non-empty label passes.
				if (StringUtil.isEmpty(tv_report_type.getText().toString())) {
					Toast.makeText(getActivity(), "请选择报告类型",
							Toast.LENGTH_SHORT).show();
					return;
				}

				name = et_name.getText().toString();
				if (StringUtil.isEmpty(name)) {
					Toast.makeText(getActivity(), "请选择姓名", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Begin and end both get the same current instant.
				sTime = dateFormat.format(new Date());
				eTime = sTime;

				Intent intentReport = new Intent(baseContext, ReportActivity.class);
				intentReport.putExtra("idcard", familyVo.certificate.certificateNo);
				intentReport.putExtra("orgId", hospitalVo.orgId);
				// Sent as a string: "1", "2" or "-1".
				intentReport.putExtra("jctype", reportType + "");
				intentReport.putExtra("beginDate", sTime);
				intentReport.putExtra("endDate", eTime);
				startActivity(intentReport);
				break;
			case R.id.rl_name:
				Intent intentime = new Intent(baseContext,
						AppointChangePatientActivity.class);
				intentime.putExtra("vo", familyVo);
				// Started from the host activity, so the result for request 100 is delivered to
				// the activity, not to this fragment's onActivityResult.
				getActivity().startActivityForResult(intentime, 100);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Ends both background tasks before removing the receiver registered in onActivityCreated.
		AsyncTaskUtil.cancelTask(submitTask);
		AsyncTaskUtil.cancelTask(getDataTask);
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Fetches the report explanations for the selected hospital and stores them in explainList for
	 * showExplain. The loading dialog requires a HistoryReportActivity host.
	 */
	class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<List<ReportExplainVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((HistoryReportActivity) getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<List<ReportExplainVo>> doInBackground(
				Void... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			// The only parameter is the hospital orgId, so hospitalVo must be non-null when the
			// task runs.
			list.add(hospitalVo.orgId);
			return HttpApi.parserArray(ReportExplainVo.class,
					"*.jsonRequest", "hcn.reportGuideService",
					"queryOrgReportGuide", list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<ReportExplainVo>> result) {
			super.onPostExecute(result);
			((HistoryReportActivity) getActivity()).closeLoadingDialog();
			// A status other than 1 leaves the previous explainList and views unchanged. An empty
			// list hides the explanation panel.
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					explainList = result.list;
					showExplain();
				} else {
					ll_report_expalin.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Builds the no-result dialog on first use and reuses it afterwards. It is shown again only if
	 * it is not already visible.
	 */
	public void showConfirm() {
		if (dialog == null) {
			dialog = new Dialog(baseContext, R.style.alertDialogTheme);
			View viewDialog = LayoutInflater.from(baseContext).inflate(
					R.layout.layout_alert_dialog, null);
			// Dialog width is 85% of the screen. For example, a 1080 px screen gives 1080*85/100 =
			// 918 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					AppApplication.getWidthPixels() * 85 / 100,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			viewDialog.findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
			TextView content = (TextView) viewDialog.findViewById(R.id.tv_content);
			content.setText("未查询到结果\n\n请确认查询条件是否正确");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(viewDialog, layoutParams);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Looks up report lists directly by hospital, kind index, name and barcode. A non-empty result
	 * opens the list screen, and anything else shows the no-result dialog.
	 */
	private class SubmitTask extends
			AsyncTask<Void, Void, ResultModel<List<ReportListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((HistoryReportActivity) getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<List<ReportListVo>> doInBackground(
				Void... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(hospitalVo.orgId);
			// reportTypeResult must already be set, which happens only through the kind broadcast
			// or chooseReport.
			list.add(reportTypeResult.index);
			list.add(name);
			list.add(barcode);
			return HttpApi.parserArray(ReportListVo.class,
					"*.jsonRequest", "hcn.report", "directQueryReportList", list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<ReportListVo>> result) {
			super.onPostExecute(result);
			((HistoryReportActivity) getActivity()).closeLoadingDialog();
			// A null result shows a failure toast instead of the no-result dialog.
			if (result == null) {
				Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					List<ReportListVo> list = result.list;
					Intent intent = new Intent(baseContext,
							ReportListAcitivity.class);
					intent.putExtra("name", name);
					intent.putExtra("type", reportTypeResult.itemName);
					intent.putExtra("hospital", hospitalVo.fullName);
					intent.putExtra("num", barcode);
					// The list travels as a Serializable extra, so its runtime type must be
					// serializable.
					intent.putExtra("list", (Serializable) list);
					startActivity(intent);
				} else {
					showConfirm();
				}
			} else {
				showConfirm();
			}
		}

	}

	/**
	 * Request code passed to the scanner. onActivityResult fills et_barcode when this code returns
	 * with data.
	 */
	private int REQUEST_CODE = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (data != null) {
				String result = data.getStringExtra("result");
				et_barcode.setText(result);
			}
		}
	}

	// 显示说明
	public void showExplain() {
		// Hiding the panel first keeps it hidden when no kind is chosen or the kind has no
		// matching explanations.
		ll_report_expalin.setVisibility(View.GONE);
		List<ReportExplainVo> lisList = new ArrayList<ReportExplainVo>();
		List<ReportExplainVo> risList = new ArrayList<ReportExplainVo>();
		// 拆分list
		if (explainList.size() > 0) {
			for (int i = 0; i < explainList.size(); i++) {
				ReportExplainVo vo = explainList.get(i);
				// reportCatalog "1" and "2" split the explanations into the two kinds, and any
				// other value is dropped.
				if (vo.reportCatalog.equals("1")) {
					lisList.add(vo);
				} else if (vo.reportCatalog.equals("2")) {
					risList.add(vo);
				}
			}
		}

		// Without a chosen kind nothing is drawn. Explanations loaded before a kind is picked
		// appear once the kind is chosen.
		if (reportTypeResult != null) {
			if (reportTypeResult.index.equals("1")) {
				// Clearing first makes a change of kind replace the old tags instead of adding to
				// them.
				flow_explain.removeAllViews();
				for (int i = 0; i < lisList.size(); i++) {
					flow_explain.addView(getItem(flow_explain, lisList.get(i)));
				}
				if (lisList.size() > 0) {
					ll_report_expalin.setVisibility(View.VISIBLE);
				} else {
					ll_report_expalin.setVisibility(View.GONE);
				}
			} else if (reportTypeResult.index.equals("2")) {
				flow_explain.removeAllViews();
				for (int i = 0; i < risList.size(); i++) {
					flow_explain.addView(getItem(flow_explain, risList.get(i)));
				}
				if (risList.size() > 0) {
					ll_report_expalin.setVisibility(View.VISIBLE);
				} else {
					ll_report_expalin.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds one tag per explanation. Tapping the tag opens the detail screen for that
	 * explanation.
	 */
	public View getItem(FlowLayout flowLayout, final ReportExplainVo vo) {
		TagView view = (TagView) LayoutInflater.from(baseContext).inflate(
				R.layout.layout_report_explain_text, flowLayout, false);
		TextView tv = (TextView) view.getTagView();
		tv.setText(vo.instructionTitle);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,
						ReportExplainActivity.class);
				intent.putExtra("vo", vo);
				startActivity(intent);
			}
		});
		return view;
	}

	public void chooseReport() {
		// Shows the dialog, then gives it a freshly inflated layout on every call, so the
		// listeners always bind to the current views.
		builder.show();

		viewDialog = LayoutInflater.from(baseContext).inflate(
				R.layout.dialog_report, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, lp);

		viewDialog.findViewById(R.id.btn_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						builder.dismiss();
						// The label, reportType and reportTypeResult are set together, so submit
						// and showExplain see the same kind.
						tv_report_type.setText("检查报告");
						reportType = 1;
						// The chosen kind also picks the explanations shown, as a received kind does.
						reportTypeResult = new ChoiceItem("1", "检查报告");
						showExplain();
					}
				});
		viewDialog.findViewById(R.id.btn_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						builder.dismiss();
						tv_report_type.setText("检验报告");
						reportType = 2;
						// Kind 2 mirrors kind 1: the same three fields are updated before the
						// explanations are redrawn.
						reportTypeResult = new ChoiceItem("2", "检验报告");
						showExplain();
					}
				});
		viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						builder.dismiss();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause are paired by the same page name.
		MobclickAgent.onPageStart("FragmentSpecificReport"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentSpecificReport");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to the permission library, which reaches the proxy for request code 12.
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@PermissionGranted(12)
	public void permissiongranted() {
		// Opens the scanner through the host activity with REQUEST_CODE, so the scan result goes
		// to the activity first.
		Intent intent2 = new Intent(getActivity(),
				CaptureActivity.class);
		intent2.putExtra("title", "扫一扫");
		intent2.putExtra("type", "02");
		getActivity().startActivityForResult(intent2, REQUEST_CODE);
	}

	@PermissionDenied(12)
	public void permissiondenied() {
		((BaseActivity)getActivity()).showPermissionRequest("相机");//相机
	}
}
