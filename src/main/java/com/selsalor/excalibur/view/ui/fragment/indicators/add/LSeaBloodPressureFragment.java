/*
 * Records one blood pressure entry from two ruler views and uploads it with a put request. The
 * first ruler's reading is clamped to 30–180 mmHg and the second's to 60–250 mmHg. getAndInitView
 * builds the value object with a fixed index code and property list and with the date and time
 * taken from the host LSeaAddIActivity, then sets up both rulers. loadData wires the step buttons,
 * the ruler listeners and the time and submit buttons. The ruler listeners keep the latest clamped
 * readings in small and big, and submit grades those readings, fills the object and sends it as
 * JSON; on success the activity finishes with RESULT_OK.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.selsalor.excalibur.model.indicators.add.LSeaBloodPressureVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

public class LSeaBloodPressureFragment extends BasisFragment {

    /**
     * lsrv_1 feeds small and tv_number; lsrv_2 feeds big and tv_number2.
     */
    private LSeaRulerView lsrv_1;
    private LSeaRulerView lsrv_2;

    /**
     * The add and del pairs step their ruler by changing its mMoveX offset by 15.
     */
    private ImageView iv_add;
    private ImageView iv_del;
    private ImageView iv_add2;
    private ImageView iv_del2;

    private TextView tv_morning;
    private TextView tv_evening;

    private TextView tv_number;
    private TextView tv_number2;

    private TextView tv_submit;

    /**
     * Filled in stages: fixed codes at init, scope on each time selection, readings and results on
     * submit. It is then serialized whole.
     */
    private LSeaBloodPressureVo bloodPressureVo;
    /**
     * Grades set on submit: -1 below the normal band, 0 inside it, 1 above it. nmResult1 and
     * nmResult2 hold the matching labels.
     */
    private int cdResult1;
    private int cdResult2;
    private String nmResult1, nmResult2;

    /**
     * Kept so onDestroy can cancel it; it stays null until the first submit.
     */
    private LSeaLocalDataTask task = null;

    /**
     * Latest readings from the listeners. They start at -1 until a listener first fires, and
     * submit reads them as they are.
     */
    private float small = -1;
    private float big = -1;

    /**
     * Picks which of the two time buttons is highlighted and which scope is stored.
     */
    enum ShowWho {
        MORNING,
        EVENING
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the current upload task, which may still be null, to the utility for cancelling
        // when the fragment goes away.
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same name so Umeng measures time spent on this page.
        MobclickAgent.onPageStart("AI_Add_BloodPressure");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_BloodPressure");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_blood_pressure, null);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        lsrv_2 = (LSeaRulerView) view.findViewById(R.id.lsrv_2);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        iv_add2 = (ImageView) view.findViewById(R.id.iv_add2);
        iv_del2 = (ImageView) view.findViewById(R.id.iv_del2);

        tv_morning = (TextView) view.findViewById(R.id.tv_morning);
        tv_evening = (TextView) view.findViewById(R.id.tv_evening);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_number2 = (TextView) view.findViewById(R.id.tv_number2);

        tv_submit = (TextView) view.findViewById(R.id.tv_button);
        tv_submit.setText("提交");

        bloodPressureVo = new LSeaBloodPressureVo();
        bloodPressureVo.setCdIndex("1001");
        bloodPressureVo.setProperty("100101,100102");
        // Both casts require the host to be LSeaAddIActivity; any other host throws
        // ClassCastException here.
        bloodPressureVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
        bloodPressureVo.setTmScopeIndex(((LSeaAddIActivity) getContext()).getTime());
        // Morning is the default, so the scope name and code are set even if the user never taps a
        // time button.
        customTime(ShowWho.MORNING);
        loadRulerView();
        return view;
    }

    /**
     * Gives the chosen button the green border and text colour and greys the other. It also stores
     * that choice's scope name and code in the value object: code 2 for morning, 9 for evening.
     */
    private void customTime(ShowWho show) {
        switch (show) {
            case MORNING:
                tv_morning.setTextColor(-13257617);
                tv_morning.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_evening.setTextColor(Color.BLACK);
                tv_evening.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodPressureVo.setNmScopeIndex("早餐前");
                bloodPressureVo.setSdScopeIndex("2");
                break;
            case EVENING:
                tv_evening.setTextColor(-13257617);
                tv_evening.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_morning.setTextColor(Color.BLACK);
                tv_morning.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodPressureVo.setNmScopeIndex("睡前");
                bloodPressureVo.setSdScopeIndex("9");
                break;
            default:
                break;
        }
    }

    /**
     * These bounds match the clamps in the listeners and buttons. The first ruler runs 30–180 with
     * colour band 60–90, which are the normal limits used on submit. The second runs 60–250 with
     * band 90–130.
     */
    private void loadRulerView() {
        lsrv_1.setStartValue(30);
        lsrv_1.setEndValue(180);
        lsrv_1.setDisColorSmal(60);
        lsrv_1.setDisColorBig(90);
        lsrv_1.setOriginValue(70);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        lsrv_1.setPartitionValue(10);
        lsrv_1.setSmallPartitionCount(10);

        lsrv_2.setStartValue(60);
        lsrv_2.setEndValue(250);
        lsrv_2.setDisColorSmal(90);
        lsrv_2.setDisColorBig(130);
        lsrv_2.setOriginValue(90);
        lsrv_2.setOriginValueSmall(10);
        lsrv_2.setPartitionWidthInDP(50);
        lsrv_2.setPartitionValue(10);
        lsrv_2.setSmallPartitionCount(10);
    }

    @Override
    public void loadData() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps only while the stored reading is inside the ruler's bounds. Add buttons
                // shift mMoveX by -15 and del buttons by +15, then invalidate to request a redraw.
                if (!(small >= 180)) {
                    lsrv_1.mMoveX -= 15;
                    lsrv_1.invalidate();
                }
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(small <= 30)) {
                    lsrv_1.mMoveX += 15;
                    lsrv_1.invalidate();
                }
            }
        });
        iv_add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(big >= 250)) {
                    lsrv_2.mMoveX -= 15;
                    lsrv_2.invalidate();
                }

            }
        });
        iv_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(big <= 60)) {
                    lsrv_2.mMoveX += 15;
                    lsrv_2.invalidate();
                }
            }
        });

        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int intVal, int fltval) {
                // The reading is the sum of both listener arguments. Values outside 30–180 are
                // shown and stored as the nearest bound, so 185 becomes 180mmHg and small 180.
                if (intVal + fltval > 180 || intVal + fltval < 30) {
                    if (intVal + fltval > 180) {
                        tv_number.setText("180mmHg");
                        small = 180;
                    }
                    if (intVal + fltval < 30) {
                        tv_number.setText("30mmHg");
                        small = 30;
                    }
                } else {
                    tv_number.setText(intVal + fltval + "mmHg");
                    small = intVal + fltval;
                }
            }
        });

        lsrv_2.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int intVal, int fltval) {
                // These two assignments are always replaced by the clamp branches below; for
                // example, a sum of 55 ends as 60mmHg with big 60.
                tv_number2.setText(intVal + fltval + "mmHg");
                big = intVal + fltval;
                if (intVal + fltval > 250 || intVal + fltval < 60) {
                    if (intVal + fltval > 250) {
                        tv_number2.setText("250mmHg");
                        big = 250;
                    }
                    if (intVal + fltval < 60) {
                        tv_number2.setText("60mmHg");
                        big = 60;
                    }
                } else {
                    tv_number2.setText(intVal + fltval + "mmHg");
                    big = intVal + fltval;
                }
            }
        });

        tv_morning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.MORNING);
            }
        });

        tv_evening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.EVENING);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Readings are truncated to int. quanIndex uses a slash and quanValue a comma, so
                // small 75 and big 120 give 75/120 and 75,120.
                bloodPressureVo.setQuanIndex((int) small + "/" + (int) big);
                bloodPressureVo.setQuanValue((int) small + "," + (int) big);
                bloodPressureVo.setUnitValue("mmHg,mmHg");
                // Band limits are inclusive: 60 and 90 count as normal for small, 90 and 130 for
                // big.
                if (small < 60) {
                    cdResult1 = -1;
                    nmResult1 = "低于";
                } else if (small >= 60 && small <= 90) {
                    cdResult1 = 0;
                    nmResult1 = "正常";
                } else {
                    cdResult1 = 1;
                    nmResult1 = "高于";
                }
                if (big < 90) {
                    cdResult2 = -1;
                    nmResult2 = "低于";
                } else if (big >= 90 && big <= 130) {
                    cdResult2 = 0;
                    nmResult2 = "正常";
                } else {
                    cdResult2 = 1;
                    nmResult2 = "高于";
                }
                // Refuses the submission when one reading is below its band and the other above
                // it. For example, small 50 (-1) with big 140 (1) only shows the toast and sends
                // nothing.
                if (cdResult1 == -1 && cdResult2 == 1) {
                    LSeaToastUtils.show(getContext(), "舒张压和收缩压不正常状态下，不能一个低于正常水平，一个高于正常水平");
                } else if (cdResult1 == 1 && cdResult2 == -1) {
                    LSeaToastUtils.show(getContext(), "舒张压和收缩压不正常状态下，不能一个低于正常水平，一个高于正常水平");
                } else {
                    MobclickAgent.onEvent(getContext(), "mhealth_blood");
                    // Results are joined in small-then-big order, for example 0,1 for a normal
                    // first reading and a high second one.
                    bloodPressureVo.setCdResult(cdResult1 + "," + cdResult2);
                    bloodPressureVo.setNmResult(nmResult1 + "," + nmResult2);
                    bloodPressureVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                    submit();

                }
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * Replaces task with a new put task. onStart shows the loading indicator; onSuccess hides it,
     * returns type 0 with RESULT_OK and finishes the activity. onFailure shows a toast and hides
     * the loading indicator, leaving the screen open so the user can submit again.
     */
    private void submit() {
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
                intent.putExtra("type", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(String code, String data) {
                LSeaLogUtils.e("失败");
                ((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity) getActivity()).dimessLoading();
            }
        });
        // The arguments are the indicators URL and the whole value object as JSON, including the
        // scope fields set by customTime.
        task.execute(new String[]{LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(bloodPressureVo)});
    }
}
