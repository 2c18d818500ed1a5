/*
 * Lists the account's family members, keeping only entries whose relation is "0", through
 * MyFamily2Adapter, which is built with the "flag" extra from the launching intent. The member
 * list is requested once in onCreate, and only when the network is available. An empty response
 * shows the empty view, while a failed or non-success response shows the error view. The request
 * is cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyFamily2Adapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyListActivity extends BaseActivity {
    MyFamily2Adapter adapter;
    ListView waterDropListView ;

    public LayoutInflater mLayoutInflater;

    ProgressBar emptyProgress;

    GetDataTask getDataTask;
    /**
     * Overwritten in findView by the "flag" extra, which is null if the intent carries none.
     */
    String mFlag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily2);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // Without a network there is no request and no feedback, so the list stays empty.
        if (CommonUtil.isNetworkAvailable(this)) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭成员列表");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mFlag = getIntent().getStringExtra("flag");
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new MyFamily2Adapter(this,mFlag);
        waterDropListView = (ListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load if the screen closes before the response arrives.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**************获取数据start*******************/
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {

            List<Object> getParams = new ArrayList<Object>();
            // The single parameter is true here, while the detail screen sends false for the same
            // call.
            getParams.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", getParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The empty view appears only when the server list is null or empty. If
                    // members exist but none has relation "0", the adapter receives an empty list
                    // instead.
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<FamilyVo> datas = new ArrayList<FamilyVo>();
                        for (int i = 0; i < result.list.size(); i++) {
                            // For example, members with relations "0", "1" and "0" give two rows.
                            if(result.list.get(i).relation.equals("0")) {
                                datas.add(result.list.get(i));
                            }
                        }
                        adapter.addData(datas);
                    } else {
                        showEmptyView();
                    }
                } else {
                    // A non-success status and a null result both show the error view, rather than
                    // a toast.
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }



    /*************获取数据end**********/

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause under the same "MyFamilyActivity"
        // name.
        MobclickAgent.onPageStart("MyFamilyActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyActivity");
        MobclickAgent.onPause(baseContext);
    }

}
