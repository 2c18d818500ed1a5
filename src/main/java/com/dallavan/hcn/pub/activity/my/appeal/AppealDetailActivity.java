/*
 * Shows the details and progress of one account or certificate appeal, and lets the user cancel
 * it, resubmit it or call the service line depending on its status. onCreate sets up the action
 * bar, binds the views, then reads the intent extras and starts GetAppealDetailTask, hiding every
 * status-dependent part until the result arrives. When the fetch succeeds, the task stores
 * appealDetailVo and calls setView, which picks the step rows, texts and button behaviour from
 * appealStatus. The choice between account and certificate is recorded only as the visibility of
 * ll_account versus rl_contact, and setView and the click handlers read it back later. CancelTask
 * asks the server to delete the appeal, broadcasts on success and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealDetailVo;
import com.dallavan.hcn.pub.model.my.appeal.AppealExplainVo;
import com.dallavan.hcn.pub.model.my.appeal.AppealHistoryVo;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 通过审核  未通过审核 审核中 取消申诉
 */
public class AppealDetailActivity extends BaseActivity {
	private LinearLayout ll_message, ll_account;
	private RelativeLayout rl_step, rl_step1, rl_step2, rl_step3, rl_contact;
	private TextView tv_name, tv_sex, tv_id_type, tv_id_num, tv_phone_num, tv_submit_time,
			tv_submit, tv_appeal_accept, tv_submit_describe, tv_accept, tv_verifytime, tv_feedback,
			tv_deny, tv_phone_num_origin, tv_phone_num_new, tv_accept_explain;
	private Button btn_servant, btn_cancel_or_recommit;
	private ImageView iv_step1, iv_step2, iv_step3;
	/**
	 * Filled by getLocationInWindow in runnable; index 1 holds the window y of ll_message's top
	 * edge.
	 */
	private int[] messageLocation;
	/**
	 * Row object passed in as intent extra "vo"; supplies the appealId used for the fetch and the
	 * appealType that decides account versus certificate.
	 */
	private AppealHistoryVo appealHistoryVo;
	/**
	 * Stays null until GetAppealDetailTask succeeds with data, so setView and CancelTask must only
	 * run after that.
	 */
	private AppealDetailVo appealDetailVo;
	private List<AppealExplainVo> appealExplainVoList;
	private GetAppealDetailTask getAppealDetailTask;
	private CancelTask cancelTask;
	/**
	 * Defaults to true when the intent lacks the extra; it is read only for cancelled ("1") and
	 * rejected ("4") account appeals.
	 */
	private boolean ifCanTouchReSub = true;// 是否可再次提交申诉
	private boolean ifCanTouchReSubCer = true;// 是否可再次提交申诉 针对证件

	/**
	 * findView must run before initData because initData sets the action bar title, and initID
	 * must run before it because initData changes view visibility.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_detail);
		findView();
		initID();
		initData();
	}

	private void initID() {
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_account = (LinearLayout) findViewById(R.id.ll_account);
		rl_step = (RelativeLayout) findViewById(R.id.rl_step);
		rl_step1 = (RelativeLayout) findViewById(R.id.rl_step1);
		rl_step2 = (RelativeLayout) findViewById(R.id.rl_step2);
		rl_step3 = (RelativeLayout) findViewById(R.id.rl_step3);
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_id_type = (TextView) findViewById(R.id.tv_id_type);
		tv_id_num = (TextView) findViewById(R.id.tv_id_num);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_appeal_accept = (TextView) findViewById(R.id.tv_appeal_accept);
		tv_submit_describe = (TextView) findViewById(R.id.tv_submit_describe);
		tv_accept = (TextView) findViewById(R.id.tv_accept);
		tv_verifytime = (TextView) findViewById(R.id.tv_verifytime);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_deny = (TextView) findViewById(R.id.tv_deny);
		tv_phone_num_origin = (TextView) findViewById(R.id.tv_phone_num_origin);
		tv_phone_num_new = (TextView) findViewById(R.id.tv_phone_num_new);
		btn_servant = (Button) findViewById(R.id.btn_servant);
		tv_accept_explain = (TextView) findViewById(R.id.tv_accept_explain);
		btn_cancel_or_recommit = (Button) findViewById(R.id.btn_cancel_or_recommit);
		iv_step1 = (ImageView) findViewById(R.id.iv_step1);
		iv_step2 = (ImageView) findViewById(R.id.iv_step2);
		iv_step3 = (ImageView) findViewById(R.id.iv_step3);
	}

	private void initData() {
		// If the "vo" extra is missing this is null and the appealId access below throws a
		// NullPointerException.
		appealHistoryVo = (AppealHistoryVo) getIntent().getSerializableExtra("vo");
		ifCanTouchReSub = getIntent().getBooleanExtra("boolean", true);// 账号
		ifCanTouchReSubCer = getIntent().getBooleanExtra("booleancer", true);//证件

		getAppealDetailTask = new GetAppealDetailTask();
		// The fetch is asynchronous, so the setup below always runs first and its hidden state is
		// what shows until setView is called.
		getAppealDetailTask.execute(appealHistoryVo.appealId);

		messageLocation = new int[2];
		// Only "01" is an account appeal; any other value, including null, is handled as a
		// certificate appeal.
		if ("01".equals(appealHistoryVo.appealType)) {
			actionBar.setTitle("账号申诉");
			ll_account.setVisibility(View.VISIBLE);
			rl_contact.setVisibility(View.GONE);
		} else {
			actionBar.setTitle("证件申诉");
			ll_account.setVisibility(View.GONE);
			rl_contact.setVisibility(View.VISIBLE);
		}

		// Hides every status-dependent part so that only the branch chosen in setView can make it
		// visible again.
		btn_servant.setVisibility(View.GONE);
		btn_cancel_or_recommit.setVisibility(View.GONE);
		tv_submit_describe.setVisibility(View.GONE);
		rl_step1.setVisibility(View.GONE);
		rl_step2.setVisibility(View.GONE);
		rl_step3.setVisibility(View.GONE);
		tv_accept_explain.setVisibility(View.GONE);
		tv_feedback.setVisibility(View.GONE);
	}

	private void setView() {
		tv_phone_num_origin.setText(appealDetailVo.oldAccountNo);
		tv_phone_num_new.setText(appealDetailVo.newAccountNo);
		tv_name.setText(appealDetailVo.personName);
		// A sex code other than "1" or "2" leaves tv_sex with its layout text; the same holds for
		// tv_id_type when certificateType is not "01".
		String sex = "";
		if ("1".equals(appealDetailVo.sex)) {
			sex = "男";
			tv_sex.setText(sex);
		} else if ("2".equals(appealDetailVo.sex)) {
			sex = "女";
			tv_sex.setText(sex);
		}
		if ("01".equals(appealDetailVo.certificateType)) {
			tv_id_type.setText("居民身份证");
		}
		tv_id_num.setText(appealDetailVo.certificateNo);
		tv_phone_num.setText(appealDetailVo.contactNo);
		// Branches on appealStatus: "0" submitted, "2" accepted, "1" cancelled, "4" rejected, "3"
		// approved; any other value hides the whole step area.
		if ("0".equals(appealDetailVo.appealStatus)) {
			rl_step1.setVisibility(View.VISIBLE);
			rl_step2.setVisibility(View.GONE);
			rl_step3.setVisibility(View.GONE);
			tv_submit_time.setText(appealDetailVo.appealTime);
			tv_submit.setTextColor(getResources().getColor(R.color.money_color));
			tv_submit_describe.setVisibility(View.VISIBLE);

			btn_cancel_or_recommit.setBackgroundResource(R.drawable.red_select_bg);
			btn_cancel_or_recommit.setText("取消");// 更改button
			btn_cancel_or_recommit.setVisibility(View.VISIBLE);
			// Tapping starts a new CancelTask, which deletes the appeal on the server through
			// deleteAppealInfo.
			btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {// 申诉已提交
				@Override
				public void onClick(View v) {
					cancelTask = new CancelTask();
					cancelTask.execute();
				}
			});

		} else if ("2".equals(appealDetailVo.appealStatus)) {
			rl_step1.setVisibility(View.VISIBLE);
			rl_step2.setVisibility(View.VISIBLE);
			rl_step3.setVisibility(View.GONE);
			tv_accept_explain.setVisibility(View.VISIBLE);
			tv_submit_time.setText(appealDetailVo.appealTime);
			tv_appeal_accept.setText(appealDetailVo.acceptTime);
			tv_accept.setTextColor(getResources().getColor(R.color.money_color));

			iv_step1.setImageResource(R.drawable.green_oval_colorprimary);

			btn_cancel_or_recommit.setBackgroundResource(R.drawable.red_select_bg);
			btn_cancel_or_recommit.setText("取消");// 更改button
			btn_cancel_or_recommit.setVisibility(View.VISIBLE);
			btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelTask = new CancelTask();
					cancelTask.execute();
				}
			});

		} else if ("1".equals(appealDetailVo.appealStatus)) {// 已取消
			rl_step1.setVisibility(View.VISIBLE);
			rl_step2.setVisibility(View.GONE);
			rl_step3.setVisibility(View.VISIBLE);
			tv_submit_time.setText(appealDetailVo.appealTime);
			tv_appeal_accept.setText(appealDetailVo.acceptTime);
			tv_verifytime.setVisibility(View.GONE);
			tv_feedback.setText("您已取消申诉, 如有需要, 请重新提交");
			tv_feedback.setVisibility(View.VISIBLE);
			iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
			iv_step3.setImageResource(R.drawable.orange_solid_oval);
			tv_deny.setText("已取消");
			// Step 2 appears only when an accept time exists, so an appeal cancelled after it was
			// accepted shows all three steps.
			if (!TextUtils.isEmpty(appealDetailVo.acceptTime)) {
				tv_appeal_accept.setText(appealDetailVo.acceptTime);
				rl_step2.setVisibility(View.VISIBLE);
				iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
			}

			// For an account appeal with ifCanTouchReSub false, the else-if is skipped because
			// rl_contact is GONE, so the button keeps the GONE state set in initData.
			if (ll_account.getVisibility() == View.VISIBLE && ifCanTouchReSub) {
				btn_cancel_or_recommit.setVisibility(View.VISIBLE);
			} else if (rl_contact.getVisibility() == View.VISIBLE) {
				if (ifCanTouchReSubCer) {
					btn_cancel_or_recommit.setVisibility(View.VISIBLE);
				} else {
					btn_cancel_or_recommit.setVisibility(View.GONE);
				}
			}
			btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {// 重新提交申诉
				@Override
				public void onClick(View v) {
					// The resubmission screen receives the loaded detail, plus "account" or
					// "certificate" read back from ll_account's visibility.
					Intent intent = new Intent(AppealDetailActivity.this, AppealAccountCertificateActivity.class);
					intent.putExtra("appealdetail", appealDetailVo);
					if (ll_account.getVisibility() == View.VISIBLE) {
						intent.putExtra("type", "account");
					} else {
						intent.putExtra("type", "certificate");
					}
					startActivity(intent);
				}
			});

		} else if ("4".equals(appealDetailVo.appealStatus)) {// 未通过审核
			rl_step1.setVisibility(View.VISIBLE);
			rl_step2.setVisibility(View.VISIBLE);
			rl_step3.setVisibility(View.VISIBLE);
			iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
			iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
			iv_step3.setImageResource(R.drawable.orange_solid_oval);
			tv_submit_time.setText(appealDetailVo.appealTime);
			tv_appeal_accept.setText(appealDetailVo.acceptTime);
			tv_verifytime.setText(appealDetailVo.verifyTime);
			String feedBackString = "";
			// An empty or null rejection reason is shown as "其他".
			if (TextUtils.isEmpty(appealDetailVo.verifyDesc)) {
				feedBackString = "其他";
			} else {
				feedBackString = appealDetailVo.verifyDesc;
			}
			tv_feedback.setText("您的申诉审核不通过。\n原因：" + feedBackString + "\n请重新提交审核，如有疑问请致电客服");
			tv_feedback.setVisibility(View.VISIBLE);

			btn_servant.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The telephone property is a comma-separated list, so "a,b" gives two
					// entries; with no properties or no telephone the list stays empty and call
					// only shows a toast.
					List<String> list = new ArrayList<String>();
					if (AppApplication.propertiesVo != null) {
						if (AppApplication.propertiesVo.telephone != null) {
							String[] phones = AppApplication.propertiesVo.telephone.split(",");
							for (int i = 0; i < phones.length; i++) {
								list.add(phones[i]);
							}
						}
					}
					call(list);
				}
			});
			btn_servant.setVisibility(View.VISIBLE);

			iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
			iv_step2.setImageResource(R.drawable.green_oval_colorprimary);

			if (ll_account.getVisibility() == View.VISIBLE && ifCanTouchReSub) {
				btn_cancel_or_recommit.setVisibility(View.VISIBLE);
			} else if (rl_contact.getVisibility() == View.VISIBLE) {
				if (ifCanTouchReSubCer) {
					btn_cancel_or_recommit.setVisibility(View.VISIBLE);
				} else {
					btn_cancel_or_recommit.setVisibility(View.GONE);
				}
			}
			btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {// 重新提交申诉
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AppealDetailActivity.this, AppealAccountCertificateActivity.class);
					intent.putExtra("appealdetail", appealDetailVo);
					if (ll_account.getVisibility() == View.VISIBLE) {
						intent.putExtra("type", "account");
					} else {
						intent.putExtra("type", "certificate");
					}
					startActivity(intent);
				}
			});

		} else if ("3".equals(appealDetailVo.appealStatus)) {// 通过审核
			rl_step1.setVisibility(View.VISIBLE);
			rl_step2.setVisibility(View.VISIBLE);
			rl_step3.setVisibility(View.VISIBLE);
			tv_submit_time.setText(appealDetailVo.appealTime);
			tv_appeal_accept.setText(appealDetailVo.acceptTime);
			tv_verifytime.setText(appealDetailVo.verifyTime);
			tv_deny.setText("审核已通过");
			// Same "01" test as initData, made on the history row rather than on view visibility.
			if ("01".equals(appealHistoryVo.appealType)) {
				tv_feedback.setText("您的申诉已经审核通过，请使用新登录账号登录");
			} else {
				tv_feedback.setText("您的申诉已经审核通过，已更改为新证件号码");
			}
			tv_feedback.setVisibility(View.VISIBLE);
			iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
			iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
			iv_step3.setImageResource(R.drawable.orange_solid_oval);
		} else {
			rl_step.setVisibility(View.GONE);
		}
	}

	/**
	 * With one or more numbers, shows a dialog listing them; tapping a row reads the row's index
	 * from its view tag and dials that number.
	 */
	public void call(final List<String> phoneNo) {  //调用系统打电话
		if (phoneNo == null || phoneNo.size() == 0) {
			ToastSingle.showToast(baseContext, "暂无服务热线");
			return;
		}
		showListDialog("服务热线", phoneNo, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(position)));
				// The call is started only when CALL_PHONE is already granted; otherwise the tap
				// does nothing.
				if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					baseContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}

	/**
	 * Sizes rl_step to fill the window below ll_message: for a 1920 px window, a message top at y
	 * 300 and a height of 600, the step area gets 1920 − 600 − 300 = 1020 px. Before layout
	 * getHeight returns 0, so it gives a useful value only once the views have been laid out.
	 */
	private Runnable runnable = new Runnable() { //动态显示高度

		@Override
		public void run() {
			ll_message.getLocationInWindow(messageLocation);
			int messageHeight = ll_message.getHeight();
			int windowHeight = getResources().getDisplayMetrics().heightPixels;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_step.getLayoutParams();
			lp.height = windowHeight - messageHeight - messageLocation[1];
			rl_step.setLayoutParams(lp);
		}
	};

	/**
	 * The execute parameters are ignored; the appeal id comes from appealDetailVo, which is set by
	 * the time the cancel button exists.
	 */
	class CancelTask extends AsyncTask<String, Void, ResultModel<AppealDetailVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown only while the activity is not finishing.
			if (!isFinishing())
				showLoadingDialog();
		}

		@Override
		protected ResultModel<AppealDetailVo> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			list.add(appealDetailVo.appealId);
			// Calls the deleteAppealInfo method of hcn.appealService, with the appeal id as its
			// only argument.
			return HttpApi.parserData(AppealDetailVo.class, "*.jsonRequest", "hcn.appealService", "deleteAppealInfo", list);
		}

		@Override
		protected void onPostExecute(ResultModel<AppealDetailVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A statue of 1 means success. The "action_appeal_cancel_success" broadcast goes to
			// any receiver registered for that action before this screen closes; on failure the
			// screen stays open.
			if (result.statue == 1) {
				ToastSingle.showToast(AppealDetailActivity.this, "取消申诉成功");
				Intent intent = new Intent("action_appeal_cancel_success");
				sendBroadcast(intent);
				back();
			} else {
				ToastSingle.showToast(AppealDetailActivity.this, "取消申诉失败");
			}
		}
	}

	class GetAppealDetailTask extends AsyncTask<String, Void, ResultModel<AppealDetailVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				showLoadingDialog();
		}

		@Override
		protected ResultModel<AppealDetailVo> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			list.add(appealHistoryVo.appealId);
			// Fetches through getUserAppealDetail, using the id from the history row because
			// appealDetailVo is not loaded yet.
			return HttpApi.parserData(AppealDetailVo.class, "*.jsonRequest", "hcn.appealService", "getUserAppealDetail", list);
		}

		@Override
		protected void onPostExecute(ResultModel<AppealDetailVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A success with null data only closes the loading dialog, leaving the hidden initial
			// layout in place; any other statue shows a network-error toast.
			if (result.statue == 1) {
				if (result.data != null) {
					appealDetailVo = result.data;
					setView();
				}
			} else {
				ToastSingle.showToast(AppealDetailActivity.this, "网络错误获取申诉详情失败");
			}
		}
	}
}
