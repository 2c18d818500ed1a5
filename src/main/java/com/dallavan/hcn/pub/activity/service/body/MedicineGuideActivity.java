/*
 * Fetches the guidance text for one constitution type and shows it in a single TextView. onCreate
 * reads the "type" extra, findView turns it into a title, and GetDataTask sends the same raw
 * string to the server. The response text replaces the content, and a fixed placeholder is shown
 * on failure.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 某种体质的中医指导。"type" 为体质编码 1-10（2 阳虚、3 阴虚、4 气虚、5 痰湿、6 湿热、7 血瘀、8 特禀、9 气郁、
 * 10 平和）
 */
public class MedicineGuideActivity extends BaseActivity {
    /**
     * Indexed by the numeric type. Slots 0 and 1 are empty, so those codes give the plain title.
     */
    private static final String[] NAMES = {"", "", "阳虚质", "阴虚质", "气虚质", "痰湿质", "湿热质", "血瘀质", "特禀质", "气郁质", "平和质"};
    private String type;
    private TextView tv_content;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_guide);
        type = getIntent().getStringExtra("type");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // A missing or non-numeric type leaves index at 0, which falls through to the generic
        // title instead of throwing.
        int index = 0;
        try {
            index = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // For example, type "3" gives NAMES[3] plus the suffix. Type "1" passes the range check
        // but NAMES[1] is empty, so the result matches the generic title.
        actionBar.setTitle(index > 0 && index < NAMES.length ? NAMES[index] + "中医指导" : "中医指导");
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
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The unparsed extra is sent as the only parameter, so a value rejected by parseInt
            // above is still passed to the server.
            list.add(type);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.physiqueService", "getTcmGuide", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Both a non-1 status and a null body show the placeholder. The loading dialog is
            // closed first in either case.
            tv_content.setText(result.statue == 1 && result.data != null ? result.data : "暂无指导内容");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request on destroy so onPostExecute does not touch views of a finished
        // activity.
        AsyncTaskUtil.cancelTask(task);
    }
}
