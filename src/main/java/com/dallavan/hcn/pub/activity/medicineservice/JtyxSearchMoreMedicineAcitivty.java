/*
 * Searches the server's family medication records by keyword, page by page, and shows the results
 * in a list that loads more as it scrolls. Saved search keys appear as chips while the search box
 * is empty. Typing hides them, and the keyboard's search action saves the key and starts again at
 * page 1. GetDataTask reads the shared keyWords and pageNo fields when it runs, so every caller
 * sets them before search(). Tapping a result either opens its prescription or looks up reminders
 * for its useId and picks the next screen by how many come back.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.SearchMoreJtyxAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

public class JtyxSearchMoreMedicineAcitivty  extends BaseActivity {
    protected static final int FIRST_PAGE = 1;
    /**
     * A search started from the history chips or the editor action resets pageNo to FIRST_PAGE,
     * so a new keyword starts from its first page and replaces the old results.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * A page shorter than pageSize marks the end of the list: with 10, a page of 7 results sets
     * STATE_END and no further page is requested.
     */
    protected int pageSize = 10;
    private EditText edt_appoint_search;
    private ImageView iv_back;
    private ImageView iv_clear;
    private TextView tv_name;
    private TextView tv_cancel;
    private RecyclerView recyclerview;
    private SearchMoreJtyxAdapter jtyxadapter;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    LayoutInflater mLayoutInflater;
    private MedicineRemindListVo medicineRemindListVo;
    private LinearLayout lay_his;
    private TextView delete;
    private LinearLineWrapLayout medicine;
    private GetDataTask task;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    private int type;
    /**
     * Starts from the "mark1" extra and is later overwritten by a chip tap or the editor action.
     * The background task reads it off the UI thread when it runs.
     */
    String keyWords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        type = getIntent().getIntExtra("type", 0);
        Boolean mark = getIntent().getBooleanExtra("mark", false);
        keyWords = getIntent().getStringExtra("mark1");
        findView();
        setClick();
        showKeyHistory();
        // With the "mark" extra true, the screen searches at once for the keyWords from "mark1",
        // at FIRST_PAGE.
        if (mark) {
            search();
        }
    }

    public void showKeyHistory() {
        // The same 9 is passed to addToKeyHistory and removeAllKeys further down. A null or empty
        // list hides the history panel instead of building chips.
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 9);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    private void setView(List<String> keys) {

        // This runs again each time the search box becomes empty, so old chips are removed first
        // to avoid duplicates.
        medicine.removeAllViews();
        // Each chip is a quarter of the screen width minus 18dp. For example, 1080px at density 3
        // gives (1080 - 54) / 4 = 256px after integer division.
        int laywidth = (AppApplication.getWidthPixels()
                - DensityUtil.dip2px(baseContext, 18)) / 4;
        Log.e("keys", JSONArray.toJSONString(keys));
        // key is final so the click listener can capture it. A tapped chip searches without calling
        // addToKeyHistory, so its place in the history does not change.
        for (final String key : keys) {
            View view = LayoutInflater.from(baseContext).inflate(
                    R.layout.item_hot_disease_text, null);
            AutoScaleTextView text = (AutoScaleTextView) view
                    .findViewById(R.id.text);
            text.setText(key);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires onTextChanged with a non-empty value, which hides the
                    // history panel and shows the clear icon before the search starts.
                    edt_appoint_search.setText(key);
                    keyWords=key;
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(laywidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            medicine.addView(view);
        }

    }

    /**
     * An AsyncTask runs only once, so each search builds a new task. The field keeps the latest
     * one so that onDestroy can cancel it.
     */
    private void search() {
        task = new GetDataTask();
        task.execute();
    }



    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        delete = (TextView) findViewById(R.id.delete);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search key that fires the editor action listener set in
        // setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        tv_name.setText("家庭药箱");
        // The adapter starts with no data. Rows arrive in GetDataTask.onPostExecute.
        jtyxadapter = new SearchMoreJtyxAdapter(R.layout.item_family_medicine,null);
        jtyxadapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retries the request for the current pageNo without changing it.
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(jtyxadapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised only when the load-more view allows it. Because the new page is
                // not FIRST_PAGE, its results are appended rather than replacing the list.
                if(loadView.canLoad()){
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text hides the saved keys. Going back to empty text, for example through the
                // clear icon, reads the saved keys again so that recent additions show up.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                    lay_his.setVisibility(View.GONE);
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers onTextChanged with length 0, which restores the
                // history panel and hides this icon.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This handles every action id, not only search. Empty text starts nothing, and
                // returning true still consumes the event.
                hidekybroad();
                keyWords = edt_appoint_search.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    //添加搜索记录
                    LocalDataUtil.getInstance().addToKeyHistory(keyWords,
                            baseContext, 9);
                    pageNo = FIRST_PAGE;
                    search();
                }
                return true;
            }

        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDataUtil.getInstance().removeAllKeys(9);
                lay_his.setVisibility(View.GONE);
            }
        });
    }
    /**
     * A record with a prescriptionId opens the recipe detail directly. Any other record first asks
     * the server for reminders tied to its useId. The tapped record is kept in
     * medicineRemindListVo as the fallback for that lookup.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {


        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            medicineRemindListVo = datas.get(position);
            if(!StringUtil.isEmpty(medicineRemindListVo.prescriptionId)){
                Intent intent = new Intent(baseContext, RecipeDetailActivity.class);
                intent.putExtra("item", medicineRemindListVo);
                startActivity(intent);
            }else {
                getDrugMedicineDataTask = new GetDrugMedicineDataTask(medicineRemindListVo.useId);
                getDrugMedicineDataTask.execute(medicineRemindListVo.useId);
            }

        }
        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int id) {

        }
        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }
    };

    /**
     * 获取列表数据
     */
    private class GetDataTask extends AsyncTask<String, Void,
            ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            // The arguments go out as an ordered list of userId, keyword, page number and page
            // size, so their order is part of the call.
            list.add(application.loginUserVo.userId);
            list.add(keyWords);
            list.add(pageNo);//从第几页开始查，默认为1
            list.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class,
                    "*.jsonRequest", "pcn.medDrugAppService",
                    "queryMoreFamilyMedication", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Any non-empty result hides the history panel, even when the search came
                        // from a chip.
                        lay_his.setVisibility(View.GONE);
                        loadView.setState(result.list.size() < pageSize ?
                                LoadMoreView.STATE_END : LoadMoreView.STATE_MORE);
                        // Page 1 replaces the list and later pages append to it. For example, with
                        // pageSize 10, page 2 returning 4 rows adds them after the first 10 and
                        // sets STATE_END.
                        if (pageNo == FIRST_PAGE) {
                            jtyxadapter.setDatas(result.list);
                        } else {
                            jtyxadapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty page always ends loading. Only on page 1 is the list cleared,
                        // so an empty later page keeps the rows already shown.
                        loadView.setState(LoadMoreView.STATE_END);
                        if (pageNo == FIRST_PAGE) {
                            jtyxadapter.setDatas(new ArrayList<MedicineRemindListVo>());
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A status other than 1 shows the server's own message. A null result shows a
                    // fixed toast instead.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u8bf7\u6c42\u5931\u8d25",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetDrugMedicineDataTask extends AsyncTask<Integer,Void,ResultModel<ArrayList<MedicineRemindListVo>>>{

        /**
         * useId is kept to pass on when several reminders are found. The query itself sends the
         * execute parameter.
         */
        int useId;

        public GetDrugMedicineDataTask(int useId) {
            this.useId = useId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(MedicineRemindListVo.class,
                    "*.jsonRequest", "pcn.medDrugAppService",
                    "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // One reminder opens the editor on that reminder. Several open the
                        // reminder list screen for this useId. None open the editor with the
                        // tapped search record.
                        if (result.list.size()==1){
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", result.list.get(0));
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(baseContext, MedicineRemindItemActivity.class);
                            intent.putExtra("item", useId);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineRemindListVo);
                        startActivity(intent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u8bf7\u6c42\u5931\u8d25",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both task fields are handed to AsyncTaskUtil.cancelTask when the screen goes away.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
    }
}
