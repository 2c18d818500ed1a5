/*
 * Shows the health-indicator home screen: a list of up to four recent measurement records, plus
 * five tiles that each open LSeaAddIActivity for one indicator type. logicData attaches the
 * adapter and calls loadData. loadData runs an LSeaLocalDataTask against the all-indicators URL
 * for the current user and fills the adapter from the "myBodyIndex" array of the reply. Each tile
 * starts the add screen with request code 3, and a RESULT_OK return for that code triggers
 * loadData again so the list picks up new entries. The latest task is kept in a field so onDestroy
 * can cancel it.
 */
package com.selsalor.excalibur.view.ui.activity.indicators;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.indicators.LSeaAllRecordIVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.indicators.LSeaAllRecordIAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康指标首页界面
 */
public class LSeaRecordIActivity extends LSeaActionBarActivity {

    private ListView lv_indicators_all;
    private LSeaAllRecordIAdapter adapter;//健康指标首页展示列表用适配器
    private RelativeLayout rl_1;
    private LinearLayout ll_1;//血压
    private LinearLayout ll_2;//体温
    private LinearLayout ll_3;//血糖
    private LinearLayout ll_4;//心跳
    private LinearLayout ll_5;//呼吸

    /**
     * Holds only the most recently started load; each loadData call replaces it, so onDestroy
     * cancels just that one.
     */
    private LSeaLocalDataTask task = null;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here matches the one ended in onPause, so the two calls bracket one
        // visit to this screen.
        MobclickAgent.onPageStart("AI_Home_indicators");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Home_indicators");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("健康指标");
        setContentView(R.layout.activity_lsea_record_i);
    }

    @Override
    protected void findViews() {
        // These lookups only find views once setContentView in loadViewLayout has installed the
        // layout, so that method has to run first.
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        lv_indicators_all = (ListView) findViewById(R.id.lv_indicators_all);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
    }

    @Override
    protected void addListener() {
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header row opens the fuller indicator screen without expecting a result
                // back.
                openActivity(LSeaMoreIActivity.class);
            }
        });
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int under "LSeaIndicatorsActivity" tells LSeaAddIActivity which indicator to
                // add. The values do not follow tile order (ll_1 sends 0, ll_2 sends 2, ll_3 sends
                // 1, ll_4 sends 4, ll_5 sends 3), so check the receiver before changing them.
                Bundle b = new Bundle();
                b.putInt("LSeaIndicatorsActivity", 0);
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(baseContext, "mhealth_blood");
                // Request code 3 is shared by all five tiles, and onActivityResult reloads on it
                // no matter which tile was used.
                openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });
        // Dims the tile to half opacity while pressed and restores it on release. Returning false
        // leaves the event unconsumed, so the click listener above still fires; the other four
        // tiles repeat this pattern.
        ll_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_1.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_1.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("LSeaIndicatorsActivity", 2);

                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(baseContext, "mhealth_temperature");
                openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });
        ll_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_2.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_2.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("LSeaIndicatorsActivity", 1);

                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(baseContext, "mhealth_bloodsugar");
                openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });
        ll_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_3.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_3.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("LSeaIndicatorsActivity", 4);
                MobclickAgent.onEvent(baseContext, "mhealth_heartrate");
                MobclickAgent.openActivityDurationTrack(false);
                openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });
        ll_4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_4.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_4.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
        ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("LSeaIndicatorsActivity", 3);
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(baseContext, "mhealth_breath");
                openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });
        ll_5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_5.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_5.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void logicData() {
        // The adapter must exist before loadData runs, since the task's callbacks clear and fill
        // it.
        adapter = new LSeaAllRecordIAdapter(this);
        lv_indicators_all.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add screen reloads; any other result code keeps the
        // current list as it is.
        if (requestCode == 3 && resultCode == RESULT_OK)
            loadData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request so its callbacks do not touch the views or the adapter after
        // the activity is gone.
        LSeaAsyncTaskUtils.cancelTask(task);
        super.onDestroy();
    }

    // 加载最多四个测量指标的数据
    private void loadData() {
        task = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                // Clearing before the request means a failed load leaves the list empty rather
                // than showing the previous rows.
                showLoading();
                adapter.clearAdapter();
            }

            @Override
            public void onSuccess(String code, String data) {
                try {
                    JSONObject jsonWeather = new JSONObject(data);
                    JSONObject finalNewJson = jsonWeather.getJSONObject("data");
                    JSONArray jsonArray = finalNewJson.getJSONArray("myBodyIndex");
                    int count = 0;
                    // Caps the rows at four. An array of 6 gives count 4, an array of 2 gives
                    // count 2, and an empty array adds nothing but still reaches
                    // notifyDataSetChanged.
                    if (jsonArray.length() < 4) count = jsonArray.length();
                    else count = 4;
                    for (int i = 0; i < count; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The org.json object is turned back into text through string
                        // concatenation, then parsed by fastjson into the value object.
                        LSeaAllRecordIVo vo = JSON.parseObject(object + "", LSeaAllRecordIVo.class);
                        adapter.addDataToAdapter(vo);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dimessLoading();
            }

            @Override
            public void onFailure(String code, String data) {
                // On failure the list stays as it was cleared in onStart, and the user sees a
                // toast instead of rows.
                dimessLoading();
                showToast("获取列表数据失败！");
            }
        });
        Map<String, String> map = new HashMap<>();
        // The request payload is a one-entry map holding the current user's idPern. It is
        // serialised to JSON, encoded by LSeaDataUtils, and appended to the URL as the data query
        // parameter.
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        task.execute(LSeaNetUrl.getInstance().getAllIndicators() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), null);
    }
}
