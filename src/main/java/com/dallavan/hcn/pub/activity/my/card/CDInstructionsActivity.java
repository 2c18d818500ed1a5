/*
 * Loads the hospitals where a health card can be opened and lists them. An AsyncTask calls
 * HttpApi.parserArray on hcn.healthpaycardService/getOpenHealthCardHospital with no arguments,
 * then binds the returned list to CDInstructionsAdapter. A loading dialog is shown before the
 * request and closed after it, whatever the result.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.CDInstructionsAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.CDHospitalInfoVo;

import java.util.ArrayList;

/**
 * Description：帮助说明
 *
 */
public class CDInstructionsActivity extends BaseActivity {
    private ListView lv_1;
    private CDInstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdinstructions);
        findActionBar();
        findView();
    }

    @Override
    public void findView() {
        actionBar.setTitle("帮助说明");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        lv_1 = (ListView) findViewById(R.id.lv_1);

        // The task starts only after lv_1 is assigned, because onPostExecute writes into it.
        GetDataTask task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CDHospitalInfoVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CDHospitalInfoVo>> doInBackground(Void... params) {
            return HttpApi.parserArray(CDHospitalInfoVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "getOpenHealthCardHospital",
                    null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CDHospitalInfoVo>> result) {
            super.onPostExecute(result);
            // Only statue 1 counts as success. A null result or any other status shows no message;
            // the dialog is simply closed.
            if (result != null && result.statue == 1) {
                // A successful response without a list shows a failure toast, and the list stays
                // empty.
                if (result.list == null || (result.list.equals(""))) {
                    Toast.makeText(CDInstructionsActivity.this, "获取卡信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    adapter = new CDInstructionsAdapter(CDInstructionsActivity.this, result.list);
                    lv_1.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
            // This runs on every path, so the dialog opened in onPreExecute is always dismissed.
            closeLoadingDialog();
        }
    }
}
