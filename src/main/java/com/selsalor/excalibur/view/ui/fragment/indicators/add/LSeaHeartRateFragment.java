/*
 * A fragment for entering one heart-rate reading on a ruler view that spans 0 to 200 and
 * submitting it as an indicator record. getAndInitView creates the value object, stamps it with
 * index code "1004" and the date and time from the hosting LSeaAddIActivity, and sets up the
 * ruler. loadData then wires the plus and minus images, the ruler's change listener and the submit
 * button. The listener writes needNum, kept within 0 to 200, and both the buttons and submit read
 * it. Submit classifies the value, sends the object as fastjson JSON in a "put" task, and on
 * success finishes the activity with result type 4.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.add;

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
import com.selsalor.excalibur.model.indicators.add.LSeaHeartRateVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe 心率录入fragment
 */
public class LSeaHeartRateFragment extends BasisFragment{

    /**
     * Stays null until the first submit; onDestroy hands it to the cancel helper.
     */
    private LSeaLocalDataTask task = null;

    /**
     * Built once per view creation; the ruler listener fills the quantity and the submit handler
     * fills the result fields.
     */
    private LSeaHeartRateVo heartRateVo;
    //加号
    private ImageView iv_add;
    //减号
    private ImageView iv_del;
    //刻度尺
    private LSeaRulerView lsrv_1;
    //当前数值
    private TextView tv_number;
    //提交按钮
    private TextView tv_submit;
    //修改后的数值
    private int needNum;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Add_HeartRate");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_HeartRate");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_heart_rate, null);

        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_submit = (TextView) view.findViewById(R.id.tv_button);

        tv_submit.setText("提交");


        heartRateVo = new LSeaHeartRateVo();
        heartRateVo.setCdIndex("1004");
        // Both casts assume the host is LSeaAddIActivity; any other host throws ClassCastException
        // here.
        heartRateVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
        heartRateVo.setTmScopeIndex(((LSeaAddIActivity) getContext()).getTime());

        loadRulerView();

        return view;
    }

    @Override
    public void loadData() {

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus lowers mMoveX by 15 and redraws, so the slider moves toward higher values.
                // The guard uses the last needNum reported by the listener, so it stops once the
                // value reaches 200.
                if(needNum<200){
                    //滑块移动实现逻辑
                    lsrv_1.mMoveX = lsrv_1.mMoveX - 15;

                    lsrv_1.invalidate();
                }
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus raises mMoveX by 15, the mirror of plus, and stops once needNum reaches 0.
                if(needNum>0){
                    //滑块移动实现逻辑
                    lsrv_1.mMoveX = lsrv_1.mMoveX+15;

                    lsrv_1.invalidate();
                }
            }
        });

        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int intVal, int fltval) {
                // The shown value is intVal + fltval, held within the ruler range: 70 and 3 show
                // "73次/分钟", a sum of -5 shows 0, and 230 shows 200.
                if(intVal+fltval<0){
                    tv_number.setText("0次/分钟");
                    needNum = 0;
                }else if(intVal+fltval>200){
                    tv_number.setText("200次/分钟");
                    needNum = 200;
                }else {
                    tv_number.setText((intVal+fltval)+"次/分钟");
                    needNum = (intVal+fltval);
                }
                // Stored as a string, so the object always carries the value as last clamped.
                heartRateVo.setQuanIndex(""+needNum);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below 60 is "-1" and above 100 is "1"; 60 through 100 inclusive is "0", so 100
                // counts as normal and 101 as high. These bounds match the ruler's colour bounds.
                if(needNum<60){
                    heartRateVo.setCdResult("-1");
                    heartRateVo.setNmResult("低于");
                }else if(needNum>100){
                    heartRateVo.setCdResult("1");
                    heartRateVo.setNmResult("高于");
                }else {
                    heartRateVo.setCdResult("0");
                    heartRateVo.setNmResult("正常");
                }
                heartRateVo.setUnitValue("次/分钟");
                // The person id comes from the cached user data, read at submit time.
                heartRateVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);

                MobclickAgent.onEvent(getContext(), "mhealth_heartrate");
                submit();
            }
        });

    }

    @Override
    public void resetData() {

    }

    /**刻度尺的样式
     */
    private void loadRulerView() {
        // The range 0 to 200 matches the clamping in the change listener, and 60 and 100 match the
        // result thresholds. The slider starts at 70.
        lsrv_1.setStartValue(0);
        lsrv_1.setEndValue(200);
        lsrv_1.setDisColorSmal(60);
        lsrv_1.setDisColorBig(100);
        lsrv_1.setOriginValue(70);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        lsrv_1.setPartitionValue(10);
        lsrv_1.setSmallPartitionCount(10);
    }

    /**添加指标
     */
    private void submit(){
        // onStart shows the loading view. Both onSuccess and onFailure hide it again.
        task = new LSeaLocalDataTask("put",
                new LSeaNetListener() {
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
                        intent.putExtra("type", 4);
                        // The caller gets RESULT_OK with extra "type" = 4 before this screen
                        // closes.
                        getActivity().setResult(getActivity().RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String code, String data) {
                        ((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
                        ((LSeaActionBarActivity) getActivity()).dimessLoading();
                        LSeaLogUtils.e("失败");
                    }
                });
        task.execute(LSeaNetUrl.getInstance().getIndicators(),
                JSON.toJSONString(heartRateVo));
    }
}
