/*
 * Lets the user pick a body temperature on a ruler, shows it in °C and sends it as a JSON "put"
 * request to the indicators URL. getAndInitView builds the ruler for 34–43 and seeds the value
 * object with index code "1002" and the host activity's date and time. loadData wires the ruler
 * callback, which keeps needNum and the value object's quantity in step, and the buttons, which
 * read needNum. Submitting classifies needNum against 35 and 37, then on success returns RESULT_OK
 * with type 2 to the caller.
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
import com.selsalor.excalibur.model.indicators.add.LSeaBodyTemperatureVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加体温
 * 
 */
public class LSeaBodyTemperatureFragment extends BasisFragment {
	private LSeaRulerView lsrv_1;
	private ImageView iv_add;
	private ImageView iv_del;
	private TextView tv_number;
	private TextView tv_submit;
	/**
	 * Last clamped temperature from the ruler, within 34–43; it stays 0 until the ruler reports a
	 * value, and any value under 35 is submitted as "-1".
	 */
	private float needNum;

	private LSeaBodyTemperatureVo bodyTemperatureVo;
	/**
	 * Kept in a field so onDestroy can cancel a request that is still running.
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
		MobclickAgent.onPageStart("AI_Add_BodyTemperature");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Add_BodyTemperature");
	}

	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsea_body_temperature,
				null);

		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_del = (ImageView) view.findViewById(R.id.iv_del);
		lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_submit = (TextView) view.findViewById(R.id.tv_button);
		tv_submit.setText("提交");

		bodyTemperatureVo = new LSeaBodyTemperatureVo();

		// Range 34–43 matches the clamps in the value listener; 35 and 37 are the same bounds the
		// submit handler uses for its result code.
		lsrv_1.setStartValue(34);
		lsrv_1.setEndValue(43);
		lsrv_1.setDisColorSmal(35);
		lsrv_1.setDisColorBig(37);
		lsrv_1.setOriginValue(35);
		lsrv_1.setOriginValueSmall(10);
		lsrv_1.setPartitionWidthInDP(50);
		lsrv_1.setPartitionValue(1);
		lsrv_1.setSmallPartitionCount(10);

		bodyTemperatureVo.setCdIndex("1002");
		// The cast needs the host to be LSeaAddIActivity; date and time are read once, when the
		// view is created.
		bodyTemperatureVo.setDtIndex(((LSeaAddIActivity) getContext())
				.getDate());
		bodyTemperatureVo.setTmScopeIndex(((LSeaAddIActivity) getContext())
				.getTime());
		return view;
	}

	@Override
	public void loadData() {
		lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
			@Override
			public void onValueChange(int intVal, int fltval) {
				// A negative fltval is subtracted as a fraction, for example intVal 37, fltval -5
				// gives 37 - 0.5 = 36.5.
				if (fltval < 0) {
					float f = intVal
							- Float.parseFloat("0." + Math.abs(fltval));
					// Readings at or below the ruler start are pinned to 34.
					if (f <= 34) {
						tv_number.setText(34 + "℃");
						needNum = 34;
					} else {
						tv_number.setText(f + "℃");
						needNum = f;
					}
				} else {
					// A non-negative fltval becomes the decimal part, for example intVal 36,
					// fltval 8 gives 36.8; 43 or more is pinned to 43.
					if (Float.parseFloat(intVal + "." + Math.abs(fltval)) >= 43) {
						tv_number.setText(43 + "℃");
						needNum = 43;
					} else {
						tv_number.setText(Float.parseFloat(intVal + "."
								+ Math.abs(fltval))
								+ "℃");
						needNum = Float.parseFloat(intVal + "."
								+ Math.abs(fltval));
					}
				}
				lsrv_1.invalidate();
				// The quantity is sent as the text form of needNum, such as "36.5".
				bodyTemperatureVo.setQuanIndex(needNum + "");
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press shifts the ruler offset by 15 and redraws; presses stop once needNum
				// reaches the 43 ceiling.
				if (needNum >= 43) {
				} else {
					lsrv_1.mMoveX = lsrv_1.mMoveX - 15;
					lsrv_1.invalidate();
				}
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the add button: presses stop at the 34 floor.
				if (needNum <= 34) {
				} else {
					lsrv_1.mMoveX = lsrv_1.mMoveX + 15;
					lsrv_1.invalidate();
				}
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 34.9 gives "-1" (低于), 37.0 gives "0" (正常) and 37.1 gives "1" (高于).
				if (needNum < 35) {
					bodyTemperatureVo.setCdResult("-1");
					bodyTemperatureVo.setNmResult("低于");
				} else if (needNum > 37) {
					bodyTemperatureVo.setCdResult("1");
					bodyTemperatureVo.setNmResult("高于");
				} else {
					bodyTemperatureVo.setCdResult("0");
					bodyTemperatureVo.setNmResult("正常");
				}
				MobclickAgent.onEvent(getContext(), "mhealth_temperature");
				// The person id is read from the shared user data at each submit, not at view
				// creation.
				bodyTemperatureVo.setIdPern(LseaOftenData.getInstance()
						.getUserVo().idPern);
				submit();
			}
		});
	}

	@Override
	public void resetData() {

	}

	private void submit() {
		// Each submit replaces the stored task, so onDestroy cancels only the latest request.
		task = new LSeaLocalDataTask("put", new LSeaNetListener() {
			@Override
			public void onStart() {
				LSeaLogUtils.e("开始");
				((LSeaActionBarActivity) getActivity()).showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				LSeaLogUtils.e("成功");
				((LSeaActionBarActivity) getActivity()).dimessLoading();
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				// Type 2 tells the calling activity which indicator was added before this screen
				// closes.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}

			@Override
			public void onFailure(String code, String data) {
				((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
				((LSeaActionBarActivity) getActivity()).dimessLoading();
				// On failure the screen stays open with the entered value, so the user can submit
				// again.
				LSeaLogUtils.e("失败");
			}
		});
		task.execute(LSeaNetUrl.getInstance().getIndicators(),
				JSON.toJSONString(bodyTemperatureVo));
	}

}
