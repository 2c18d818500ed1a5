/*
 * Records one blood-sugar reading in mmol/L and sends it to the indicators endpoint. The user
 * picks a value on a ruler view, by dragging it or with plus/minus buttons, and taps one of eight
 * time-slot labels. Each ruler change writes the clamped value into the shared bloodSugarVo; each
 * slot tap writes that slot's scope code and name into it and moves the ruler's upper color mark.
 * On submit the value is graded as low, normal or high against a cutoff chosen by the scope code,
 * and the object is serialized to JSON and sent by an async task. The host activity receives
 * RESULT_OK and is finished only when the task succeeds.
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
import com.selsalor.excalibur.model.indicators.add.LSeaBloodSugarVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment hosted by LSeaAddIActivity; the casts in getAndInitView and in the submit failure path
 * fail with ClassCastException under any other host.
 */
public class LSeaBloodSugarFragment extends BasisFragment {

    /**
     * Ruler picker; its range and colored marks are set in loadRulerView, and the value it reports
     * reaches the fragment through the listener set in loadData.
     */
    private LSeaRulerView lsrv_1;
    private ImageView iv_add, iv_del;
    /**
     * The eight time-slot labels, tied in order to ShowWho ONE..EIGH; customTime keeps exactly one
     * of them highlighted.
     */
    private TextView tv_time1, tv_time2, tv_time3, tv_time4, tv_time5, tv_time6, tv_time7, tv_time8;
    private TextView tv_number, tv_submit;
    /**
     * Last clamped ruler value, kept in 1.0..33.0 by the value listener; it stays at the float
     * default 0 until the ruler first reports a value, and a 0 is graded low on submit.
     */
    private float needNum;
    /**
     * Request body built up across the fragment: date and time come from the host at creation, the
     * scope comes from customTime, the quantity from the ruler listener, and the result, person id
     * and unit are added on submit.
     */
    private LSeaBloodSugarVo bloodSugarVo;

    /**
     * One constant per time-slot label; customTime maps each one to a scope code: ONE→1, TWO→2,
     * THREE→4, FOUR→6, FIVW→9, SIX→3, SEVEN→5, EIGH→7.
     */
    enum ShowWho {ONE, TWO, THREE, FOUR, FIVW, SIX, SEVEN, EIGH}

    /**
     * Holds the most recent submit task so onDestroy can cancel it; each submit overwrites it, so
     * only the latest task is cancelled.
     */
    private LSeaLocalDataTask task = null;

    /**
     * Cancels any running submit so its callbacks do not touch a destroyed fragment's activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    /**
     * The page name here must match the one passed to onPageEnd in onPause so the analytics
     * start/end calls pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Add_BloodSugar");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_BloodSugar");
    }

    /**
     * Binds every view and seeds the request object; loadData attaches listeners to these fields,
     * so it depends on this method having run first.
     */
    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lsea_blood_sugar, null);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
        tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
        tv_time3 = (TextView) view.findViewById(R.id.tv_time3);
        tv_time4 = (TextView) view.findViewById(R.id.tv_time4);
        tv_time5 = (TextView) view.findViewById(R.id.tv_time5);
        tv_time6 = (TextView) view.findViewById(R.id.tv_time6);
        tv_time7 = (TextView) view.findViewById(R.id.tv_time7);
        tv_time8 = (TextView) view.findViewById(R.id.tv_time8);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_submit = (TextView) view.findViewById(R.id.tv_button);
        tv_submit.setText("提交");
        // The object must exist before customTime runs below, because customTime writes the scope
        // code and name into it.
        bloodSugarVo = new LSeaBloodSugarVo();
        bloodSugarVo.setCdIndex("1003");
        // Date and time are read once from the host activity, so later changes in the host are not
        // reflected in this reading.
        bloodSugarVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
        bloodSugarVo.setTmScopeIndex(((LSeaAddIActivity) getContext()).getTime());
        // The default slot is TWO (scope code 2), which matches the 7f upper mark that
        // loadRulerView sets next.
        customTime(ShowWho.TWO);
        loadRulerView();
        return view;
    }

    /**
     * Attaches all listeners: the ruler buttons, the ruler's value callback, the eight slot labels
     * and submit.
     */
    @Override
    public void loadData() {

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops nudging once the value has reached the ruler's end value of 33; otherwise
                // it shifts the ruler offset by 15 and redraws, leaving the value update to the
                // ruler's own callback.
                if (!(needNum >= 33)) {
                    lsrv_1.mMoveX = lsrv_1.mMoveX - 15;
                    lsrv_1.invalidate();
                }
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the plus button: stops at the ruler's start value of 1, otherwise it
                // shifts the offset by 15 the other way.
                if (!(needNum <= 1)) {
                    lsrv_1.mMoveX = lsrv_1.mMoveX + 15;
                    lsrv_1.invalidate();
                }
            }
        });
        // Turns the ruler's integer and fractional parts into one float, clamps it to 1.0..33.0,
        // shows it with the unit and stores it as the quantity.
        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int intVal, int fltval) {

                // A negative fractional part means the value lies below intVal: with intVal 5 and
                // fltval -3 the result is 5 - 0.3 = 4.7, and with intVal 1 and fltval -2 it is
                // 0.8, which is clamped to 1.0.
                if (fltval < 0) {
                    // The fraction is built as text, so a fractional part of 3 reads as 0.3 and a
                    // part of 12 reads as 0.12.
                    float number = intVal - Float.parseFloat("0." + Math.abs(fltval));
                    if (number <= 1) {
                        tv_number.setText("1.0" + "mmol/L");
                        needNum = 1.0f;
                    } else {
                        tv_number.setText(number + "mmol/L");
                        needNum = number;
                    }

                } else {
                    // A non-negative fractional part is appended as decimals: intVal 6 and fltval
                    // 2 parse to 6.2, and anything at or above 33 is pinned to 33.0.
                    if (Float.parseFloat(intVal + "." + Math.abs(fltval)) >= 33) {
                        tv_number.setText("33.0" + "mmol/L");
                        needNum = 33.0f;
                    } else {
                        tv_number.setText(Float.parseFloat(intVal + "." + Math.abs(fltval)) + "mmol/L");
                        needNum = Float.parseFloat(intVal + "." + Math.abs(fltval));
                    }
                }
                lsrv_1.invalidate();
                // The quantity is sent as the text of needNum, so it always agrees with the value
                // shown in tv_number.
                bloodSugarVo.setQuanIndex(needNum + "");
            }
        });
        // Each slot tap sets the scope through customTime and moves the ruler's upper color mark
        // to that slot's cutoff in submit: 7 for labels 2 to 4 (scope codes 2, 4, 6) and 10 for
        // all others.
        tv_time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.ONE);
                lsrv_1.setDisColorBig(10);
            }
        });
        tv_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.TWO);
                lsrv_1.setDisColorBig(7);
            }
        });
        tv_time3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.THREE);
                lsrv_1.setDisColorBig(7);

            }
        });
        tv_time4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.FOUR);
                lsrv_1.setDisColorBig(7);
            }
        });
        tv_time5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.FIVW);
                lsrv_1.setDisColorBig(10);
            }
        });
        tv_time6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.SIX);
                lsrv_1.setDisColorBig(10);
            }
        });
        tv_time7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.SEVEN);
                lsrv_1.setDisColorBig(10);
            }
        });
        tv_time8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTime(ShowWho.EIGH);
                lsrv_1.setDisColorBig(10);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Readings below 4.4 are graded low (code -1) whatever the slot; 4.4 matches the
                // lower color mark set in loadRulerView.
                if (needNum < 4.4) {
                    bloodSugarVo.setCdResult("-1");
                    bloodSugarVo.setNmResult("低于");
                } else {
                    // before-meal slots use a lower upper limit
                    if (bloodSugarVo.getSdScopeIndex().equals("2") || bloodSugarVo.getSdScopeIndex().equals("4") || bloodSugarVo.getSdScopeIndex().equals("6")) {
                        // Inclusive cutoff for scope codes 2, 4 and 6: 7.0 is normal (0) and 7.1
                        // is high (1); for example 8.5 in scope 2 is high.
                        if (needNum <=7.0f ) {
                            bloodSugarVo.setCdResult("0");
                            bloodSugarVo.setNmResult("正常");
                        } else {
                            bloodSugarVo.setCdResult("1");
                            bloodSugarVo.setNmResult("高于");
                        }
                    } else {
                        // Inclusive cutoff for every other scope: 8.5 in scope 3 is normal and
                        // 10.1 is high.
                        if (needNum <= 10.0f) {
                            bloodSugarVo.setCdResult("0");
                            bloodSugarVo.setNmResult("正常");
                        } else {
                            bloodSugarVo.setCdResult("1");
                            bloodSugarVo.setNmResult("高于");

                        }
                    }
                }
                // The person id comes from the LseaOftenData singleton's user object at submit
                // time, which must be set by then.
                bloodSugarVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                bloodSugarVo.setUnitValue("mmol/L");
                MobclickAgent.onEvent(getContext(), "mhealth_bloodsugar");
                // Every field must be set before this call, because submit serializes bloodSugarVo
                // when it runs.
                submit();
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * Ruler range 1..33 matches the clamps in the value listener; the 4.4 and 7 color marks match
     * the low cutoff and the default slot's high cutoff in submit.
     */
    private void loadRulerView() {
        lsrv_1.setStartValue(1);
        lsrv_1.setEndValue(33);
        lsrv_1.setDisColorSmal(4.4f);
        lsrv_1.setDisColorBig(7f);
        lsrv_1.setOriginValue(5);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        lsrv_1.setPartitionValue(1);
        lsrv_1.setSmallPartitionCount(10);
    }

    // highlights the selected time slot and stores its scope code and name
    private void customTime(ShowWho show) {
        // Each case gives the chosen label green text and border, resets the other seven to black
        // text with a grey border, and then stores that slot's scope code and label in
        // bloodSugarVo.
        switch (show) {
            case ONE:
                tv_time1.setTextColor(0xff35b46f);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodSugarVo.setSdScopeIndex("1");
                bloodSugarVo.setNmScopeIndex("凌晨");
                break;

            case TWO:
                tv_time2.setTextColor(0xff35b46f);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodSugarVo.setSdScopeIndex("2");
                bloodSugarVo.setNmScopeIndex("早餐前");
                break;

            case THREE:
                tv_time3.setTextColor(0xff35b46f);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodSugarVo.setSdScopeIndex("4");
                bloodSugarVo.setNmScopeIndex("午餐前");
                break;

            case FOUR:
                tv_time4.setTextColor(0xff35b46f);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                bloodSugarVo.setSdScopeIndex("6");
                bloodSugarVo.setNmScopeIndex("晚餐前");
                break;

            case FIVW:
                tv_time5.setTextColor(0xff35b46f);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                // Scope codes follow no label order (label 5 is 9, label 6 is 3), so the submit
                // cutoff check must be changed together with this table.
                bloodSugarVo.setSdScopeIndex("9");
                bloodSugarVo.setNmScopeIndex("睡前");
                break;

            case SIX:
                tv_time6.setTextColor(0xff35b46f);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodSugarVo.setSdScopeIndex("3");
                bloodSugarVo.setNmScopeIndex("早餐后");
                break;

            case SEVEN:
                tv_time7.setTextColor(0xff35b46f);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodSugarVo.setSdScopeIndex("5");
                bloodSugarVo.setNmScopeIndex("午餐后");
                break;

            case EIGH:
                tv_time8.setTextColor(0xff35b46f);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodSugarVo.setSdScopeIndex("7");
                bloodSugarVo.setNmScopeIndex("晚餐后");
                break;

            default:
                break;
        }
    }

    /**
     * Sends the finished object with a put task; its listener shows loading on start, and on
     * success or failure it dismisses the loading.
     */
    private void submit() {
        // Getting the activity in these callbacks assumes the fragment is still attached;
        // onDestroy cancelling the task keeps them from running after the fragment is destroyed.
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
                intent.putExtra("type", 1);
                // The result carries type 1 so the calling screen can tell which indicator kind
                // was added; the activity then closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(String code, String data) {

                ((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity) getActivity()).dimessLoading();
                LSeaLogUtils.e("失败");
            }
        });
        // The body is the fastjson serialization of bloodSugarVo at this moment, so any later
        // change to the object is not sent.
        task.execute(LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(bloodSugarVo));
    }
}
