/*
 * Runs an operation on one physical card, described by the OperateCardInfoVo in the "vo" extra,
 * after the user confirms their phone with an SMS code. CheckTask requests the code for the stored
 * phone number and, on success, starts a 60-second countdown on the request button. resetCheckcard
 * restores that button when the countdown ends or a request fails. SubmitTask sends the phone,
 * code and card object to healthCardLoss. On a "0000" return code it broadcasts the card-list
 * action and closes, so CardListActivity reloads.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.CardLostReturnVo;
import com.dallavan.hcn.pub.model.my.card.OperateCardInfoVo;

import java.util.ArrayList;
import java.util.List;

public class CardLostReleaseActivity extends BaseActivity implements
		View.OnClickListener{

	private EditText et_card;
	private EditText et_code;
	private EditText et_phone;
	private TextView tv_checkcard;
	private Button btn_sure;
	private CountDownTimer countDownTimer;
	public  OperateCardInfoVo operateCardInfoVo;
	public CheckTask checkTask;
	public SubmitTask submitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_lost_release);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		operateCardInfoVo=(OperateCardInfoVo)getIntent().getSerializableExtra("vo");
		// The "vo" extra must be present with a non-null optType. "1" gets one title; any other
		// value gets the other.
		if (operateCardInfoVo.optType.equals("1")){
			actionBar.setTitle("实体卡挂失");
		}else{
			actionBar.setTitle("实体卡解挂");
		}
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
		et_card = (EditText) findViewById(R.id.et_card);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		et_card.setText(operateCardInfoVo.icCardId);
		et_phone.setText(AppApplication.userInfoVo.phoneNo);
		// Card number and phone come from the card object and the logged-in user and cannot be
		// edited. The emptiness checks in onClick therefore fail only when those sources are
		// empty.
		et_card.setEnabled(false);
		et_phone.setEnabled(false);
		tv_checkcard.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// Runs for 60 seconds with a 1 ms tick interval. onFinish hands the button back through
		// resetCheckcard.
		countDownTimer = new CountDownTimer(60 * 1000, 1) {
			public void onTick(long millisUntilFinished) {
				// Adding 15 ms before integer division lets readings just under a whole second
				// show that second. For example, 59990 ms gives 60005 / 1000 = 60, and 985 ms
				// gives 1000 / 1000 = 1.
				tv_checkcard.setText("("+(millisUntilFinished + 15) / 1000 + "秒)");
			}

			public void onFinish() {
				resetCheckcard();
			}
		};
		et_code.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// The confirm button checks card, then phone, then code, and reports only the first empty
		// field. The code button checks just the phone.
		switch (v.getId()) {
			case R.id.tv_checkcard:
				if (!et_phone.getText().toString().equals("")) {
					checkTask= new CheckTask();
					checkTask.execute(et_phone.getText().toString());
				} else {
					Toast.makeText(baseContext, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_sure:
				if (!et_card.getText().toString().equals("")){
					if (!et_phone.getText().toString().equals("")) {
						if (!et_code.getText().toString().equals("")) {
							submitTask=new SubmitTask();
							submitTask.execute(et_phone.getText().toString(),et_code.getText().toString());
						} else {
							Toast.makeText(baseContext, "请输入验证码",
									Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(baseContext, "请输入手机号",
								Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(baseContext, "请输入实体卡号",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}


	/** 获取验证码 */
	class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_checkcard
					.setBackgroundResource(R.drawable.yellow_corners_p);
			tv_checkcard.setEnabled(false);
			tv_checkcard.setText("获取中...");
		}

		@Override
		protected ResultModel<NullModel> doInBackground(
				String... params) {
			List<Object> param = new ArrayList<Object>();
			// These are positional parameters for getIdentifyingCode. The phone number passed to
			// execute goes in third place.
			param.add("hcn.wuzhong");
			param.add("patient");
			param.add(params[0]);
			param.add("getCode");
			return HttpApi.parserData(NullModel.class,
					"*.jsonRequest", "hcn.smsService",
					"getIdentifyingCode", param);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			// A null result and a non-1 status both return the button to idle so the user can ask
			// again. Only success starts the countdown.
			if (result != null) {
				if (result.statue == 1) {
					countDownTimer.start();
					Toast.makeText(baseContext, "已成功发送短信",
							Toast.LENGTH_SHORT).show();
				} else {
					result.showToast(baseContext);
					resetCheckcard();
				}
			} else {
				Toast.makeText(baseContext, "请检查你的手机号",
						Toast.LENGTH_SHORT).show();
				resetCheckcard();
			}
		}
	}

	private void resetCheckcard() {
		// Called from onFinish and from both failure paths of CheckTask. Cancelling first stops a
		// running countdown from rewriting the label afterwards.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		tv_checkcard.setText("获取验证码");
		tv_checkcard.setEnabled(true);
		tv_checkcard
				.setBackgroundResource(R.drawable.btn_yellow);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks no longer touch views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		AsyncTaskUtil.cancelTask(checkTask);
		AsyncTaskUtil.cancelTask(submitTask);
	}

	class SubmitTask extends AsyncTask<String, Void, ResultModel<CardLostReturnVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<CardLostReturnVo> doInBackground(String... params) {
			List<Object> param = new ArrayList<Object>();
			param.add(params[0]);
			param.add(params[1]);
			param.add(operateCardInfoVo);
			return HttpApi.parserData(CardLostReturnVo.class,
					"*.jsonRequest", "hcn.healthpaycardService",
					"healthCardLoss", param);
		}

		@Override
		protected void onPostExecute(ResultModel<CardLostReturnVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result == null) {
				Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Success needs statue 1, non-null data and retCode "0000". A different code shows the
			// server's errmsg. Statue 1 with no data leaves the screen open with no message.
			if(result.statue==1){
				if(result.data!=null){
					if (result.data.retCode.equals("0000")){
						// An optType other than "1" or "2" shows no toast but still broadcasts and
						// finishes.
						if (operateCardInfoVo.optType.equals("1")){
							Toast.makeText(baseContext, "挂失成功", Toast.LENGTH_SHORT).show();
						}else if (operateCardInfoVo.optType.equals("2")){
							Toast.makeText(baseContext, "解挂成功", Toast.LENGTH_SHORT).show();
						}
						Intent intent=new Intent();
						// This is the action CardListActivity registers for, so its list reloads
						// before this screen closes.
						intent.setAction("com.dallavan.mhealthp.my.cardlist");
						sendBroadcast(intent);
						finish();
					}else{
						Toast.makeText(baseContext, result.data.errmsg, Toast.LENGTH_SHORT).show();
					}
				}

			}
			else{
				result.showToast(baseContext);
			}
		}
	}
}
