/*
 * Lets the user pick a breathing rate on a ruler and sends it as a JSON "put" request to the
 * indicators URL. getAndInitView seeds the value object with index code "1005" and the host
 * activity's date and time, then sets the ruler up for 0–100. The ruler callback keeps needNum,
 * the display and the value object's quantity in step. The buttons and submit handler read
 * needNum, and a successful submit returns RESULT_OK with type 3.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.indicators.add.LSeaBreathingRateVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加呼吸率
 */
public class LSeaBreathingRateFragment extends BasisFragment {
	private LSeaRulerView lsrv_1;
	private ImageView iv_add, iv_del;
	private TextView tv_number;
	private TextView tv_submit;
	/**
	 * Whole breaths per minute from the ruler, clamped to 0–100; the buttons and the 16/20 result
	 * bands read it.
	 */
	private int needNum;
	private LSeaBreathingRateVo breathingRateVo;
	/**
	 * Held so onDestroy can cancel a request still in flight.
	 */
	private LSeaLocalDataTask task = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		LSeaAsyncTaskUtils.cancelTask(task);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Add_BreathingRate");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Add_BreathingRate");
	}

	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsea_breathing_rate,
				null);
		lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_del = (ImageView) view.findViewById(R.id.iv_del);
		tv_number = (TextView) view.findViewById(R.id.tv_number);

		tv_submit = (TextView) view.findViewById(R.id.tv_button);
		tv_submit.setText("提交");
		breathingRateVo = new LSeaBreathingRateVo();

		breathingRateVo.setCdIndex("1005");
		// The cast needs the host to be LSeaAddIActivity; date and time are fixed when the view is
		// built.
		breathingRateVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
		breathingRateVo.setTmScopeIndex(((LSeaAddIActivity) getContext())
				.getTime());
		loadRulerView();
		return view;
	}

	@Override
	public void loadData() {
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press moves the ruler offset by 15 and redraws, until needNum reaches 100.
				if (needNum < 100) {
					lsrv_1.mMoveX = lsrv_1.mMoveX - 15;
					lsrv_1.invalidate();
				}
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses stop once needNum reaches the 0 floor.
				if (needNum > 0) {
					lsrv_1.mMoveX = lsrv_1.mMoveX + 15;
					lsrv_1.invalidate();
				}
			}
		});

		lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
			@Override
			public void onValueChange(int intVal, int fltval) {
				// The rate is the integer sum of both parts, for example intVal 10, fltval 8 gives
				// 18; sums outside 0–100 are pinned to the nearest bound.
				if ((intVal + fltval) < 0) {
					tv_number.setText(0 + "次/分钟");
					breathingRateVo.setQuanIndex("0");
					needNum = 0;
				} else if ((intVal + fltval) > 100) {
					tv_number.setText(100 + "次/分钟");
					breathingRateVo.setQuanIndex("100");
					needNum = 100;
				} else {
					tv_number.setText((intVal + fltval) + "次/分钟");
					breathingRateVo.setQuanIndex("" + (intVal + fltval));
					needNum = intVal + fltval;
				}
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 15 gives "-1" (低于), 16 to 20 give "0" (正常) and 21 gives "1" (高于).
				if (needNum < 16) {
					breathingRateVo.setCdResult("-1");
					breathingRateVo.setNmResult("低于");
				} else if (needNum > 20) {
					breathingRateVo.setCdResult("1");
					breathingRateVo.setNmResult("高于");
				} else {
					breathingRateVo.setCdResult("0");
					breathingRateVo.setNmResult("正常");
				}
				breathingRateVo.setIdPern(LseaOftenData.getInstance()
						.getUserVo().idPern);
				// Unlike the quantity, the unit is set only at submit, just before serialising.
				breathingRateVo.setUnitValue("次/分钟");
				MobclickAgent.onEvent(getContext(), "mhealth_breath");
				submit();
			}
		});
	}

	@Override
	public void resetData() {

	}

	/**
	 * 加载尺子
	 */
	private void loadRulerView() {
		// Start, end and the 16/20 values match the clamps in the listener and the bands in the
		// submit handler.
		lsrv_1.setStartValue(0);
		lsrv_1.setEndValue(100);
		lsrv_1.setDisColorSmal(16);
		lsrv_1.setDisColorBig(20);
		lsrv_1.setOriginValue(10);
		lsrv_1.setOriginValueSmall(10);
		lsrv_1.setPartitionWidthInDP(50);
		lsrv_1.setPartitionValue(10);
		lsrv_1.setSmallPartitionCount(10);
	}

	private void submit() {
		// Replaces any earlier task, so only the latest request is cancelled in onDestroy.
		task = new LSeaLocalDataTask("put", new LSeaNetListener() {
			@Override
			public void onStart() {
				((LSeaActionBarActivity) getActivity()).showLoading();
				LSeaLogUtils.e("开始");
			}

			@Override
			public void onSuccess(String code, String data) {
				LSeaLogUtils.e("成功");
				((LSeaActionBarActivity) getActivity()).dimessLoading();
				Intent intent = new Intent();
				// Type 3 identifies the breathing-rate indicator to the calling activity.
				intent.putExtra("type", 3);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}

			@Override
			public void onFailure(String code, String data) {
				((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
				((LSeaActionBarActivity) getActivity()).dimessLoading();
				// The activity is not finished on failure, so the chosen value can be submitted
				// again.
				LSeaLogUtils.e("失败");
			}
		});
		task.execute(LSeaNetUrl.getInstance().getIndicators(),
				JSON.toJSONString(breathingRateVo));
	}

}
