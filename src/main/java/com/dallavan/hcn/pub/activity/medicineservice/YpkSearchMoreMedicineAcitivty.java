/*
 * Lets the user search a drug library by keyword and lists the matches in a paged list, with a
 * panel of past search keys shown while the search box is empty. A search starts from an incoming
 * "mark" extra, from the keyboard's search action or from a tapped history key, and each one runs
 * a new GetDataTask. That task reads the shared fields mark, pageNo and pageSize and calls the
 * queryMedicationsByKey RPC. Page 1 replaces the list and later pages append to it, driven by the
 * load-more footer. Tapping a drug either returns it to the caller or opens its detail screen,
 * depending on the "type" and "remark" extras.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.SearchMoreYpkAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品检索界面
 */
public class YpkSearchMoreMedicineAcitivty extends BaseActivity {
    /**
     * Page numbers sent to the server start at 1; pageNo is reset to this value before every new
     * keyword search so results replace the list instead of being appended.
     */
    protected static final int FIRST_PAGE = 1;
    private LinearLayout lay_his;
    private TextView tv_name, tv_cancel, delete;
    private LinearLineWrapLayout medicine;
    private EditText edt_appoint_search;
    private ImageView iv_back, iv_clear;
    private GetDataTask task;
    private SearchMoreYpkAdapter ypkadapter;
    private RecyclerView recyclerview;
    private LinearLayout lay;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 10;
    private int type;//区分直接跳到添加还是自己查询
    LayoutInflater mLayoutInflater;
    String mark;
    private InputMethodManager imm;
    /**
     * Read from the "remark" extra with a default of false; it only matters when type is 1, where
     * it decides between opening the detail screen and returning the drug to the caller.
     */
    private Boolean remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        type = getIntent().getIntExtra("type", 0);
        mark = getIntent().getStringExtra("mark");
        remark = getIntent().getBooleanExtra("remark", false);
        findView();
        setClick();
        showKeyHistory();
        // When the caller passes a keyword in "mark", the first page is fetched at once, with
        // pageNo still at its initial FIRST_PAGE value.
        if(mark!=null){
            search();
        }

    }


    public void showKeyHistory() {
        // The same 11 is passed when keys are added and when they are all removed, so reading,
        // writing and clearing use one stored history list.
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 11);//获取搜索历史

        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    private void setView(List<String> keys) {
        medicine.removeAllViews();
        // Each history chip gets a quarter of the screen width less 18dp; for example, a 1080 px
        // screen at density 3 gives (1080 - 54) / 4 = 256 px after integer division.
        int laywidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 4;
        for (final String key : keys) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView text = (AutoScaleTextView) view.findViewById(R.id.text);
            text.setText(key);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text also fires the TextWatcher, which hides the history panel
                    // because the text is now non-empty.
                    edt_appoint_search.setText(key);
                    mark = key;
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(laywidth, ViewGroup.LayoutParams.WRAP_CONTENT));//重设绑定的属性
            medicine.addView(view);
        }

    }

    private void search() {
        // A new task is created on every call because an AsyncTask instance can only be executed
        // once; the field keeps only the latest one, which is the one onDestroy cancels.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lay = (LinearLayout) findViewById(R.id.lay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);


        tv_name.setText("药品库");
        // For type 1 the lay section is hidden; the same value later decides what tapping a drug
        // does.
        if (type == 1) {
            lay.setVisibility(View.GONE);
        }

        // The adapter starts with no data and is filled by the first successful search.
        ypkadapter = new SearchMoreYpkAdapter(this, R.layout.item_storage_medicine, null);
        // 列表
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying after an error searches again with the unchanged pageNo, so the page
                // that failed is requested again.
                search();
            }
        });
        // The RecyclerView is given the wrapper, not the adapter itself, so data changes are
        // announced through mLoadMoreWrapper to keep the footer row in step.
        mLoadMoreWrapper = new LoadMoreWrapper(ypkadapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is only advanced when the footer allows loading; otherwise reaching the
                // end of the list would keep requesting new pages.
                if (!loadView.canLoad())
                    return;
                ++pageNo;
                search();
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);

        ypkadapter.setOnItemClickListener(onItemClickListener);//单个点击
    }

    // 列表单个点击事件
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<DrugVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DrugVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DrugVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, DrugVo item, int position, int tPos) {
            switch (view.getId()) {
                case R.id.llItem://点击服药项目

                    // Type 1 with remark opens the detail screen with the "add" flag and keeps
                    // this screen open; type 1 without remark sends the drug back.
                    if (type == 1) {
                        if (remark) {
                            Intent intent = new Intent(baseContext, NewDrugDetailActivity.class);
                            intent.putExtra("vo", item);
                            intent.putExtra("add", remark);
                            startActivity(intent);
                        } else {
                            // The launching intent is reused as the result, so the caller gets its
                            // own extras back plus the chosen drug under "DrugVo".
                            Intent intent = getIntent();
                            intent.putExtra("DrugVo", item);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // For any other type the detail screen is opened and this screen closes,
                        // so going back skips the search.
                        Intent intent = new Intent(baseContext, NewDrugDetailActivity.class);
                        intent.putExtra("vo", item);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    private void setClick() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The back arrow goes through onBackPressed, while the cancel text closes the screen with
        // finish directly.
        iv_back.setOnClickListener(v -> onBackPressed());

        edt_appoint_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any typed text hides the history panel; clearing the box to empty shows the
                // stored keys again, reloaded from storage.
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
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action, even when the box is empty and
                // no search runs.
                hidekybroad();
                mark = edt_appoint_search.getText().toString();
                if (!TextUtils.isEmpty(mark)) {
                    // Only non-empty keys are saved to history, and pageNo is reset so the new
                    // keyword's first page replaces the current list.
                    LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 11);
                    pageNo = FIRST_PAGE;
                    search();
                }
                // Returning true consumes every editor action, not only the search action set in
                // findView.
                return true;

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored key and hides the panel; the chips stay in the layout until
                // setView runs again.
                LocalDataUtil.getInstance().removeAllKeys(11);
                lay_his.setVisibility(View.GONE);
            }
        });

    }


    /**
     * The execute parameters are not used; the query comes from the activity's mark, pageNo and
     * pageSize fields as they are when doInBackground runs.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {


            // rpc参数
            List<Object> list = new ArrayList<>();
            list.add(mark);
            list.add(pageNo);
            list.add(pageSize);
            // The RPC arguments are positional: keyword, page number, page size, in that order.
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.medicationRpcServer",
                    "queryMedicationsByKey", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);

            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 is the success path; any other value lets the result show its own
                // message.
                if (result.statue == 1) {
                    // If data is present but medications is null, the list and footer stay as they
                    // were; only a null data object clears the list and reports an empty result.
                    if (result.data != null) {
                        lay_his.setVisibility(View.GONE);
                        if (result.data.medications != null) {
                            // A short page marks the end; with pageSize 10, seven results set
                            // STATE_END and ten set STATE_MORE, so a full last page leads to one
                            // more request that returns fewer items.
                            loadView.setState(result.data.medications.size() < pageSize ? LoadMoreView.STATE_END : LoadMoreView.STATE_MORE);
                            if (pageNo == FIRST_PAGE) {
                                ypkadapter.setDatas(result.data.medications);
                            } else {
                                ypkadapter.addDatas(result.data.medications);
                            }
                            // The wrapper is notified rather than the inner adapter so the footer
                            // row is redrawn together with the data.
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    } else {
                        loadView.setState(LoadMoreView.STATE_END);
                        ypkadapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    result.showToast(baseContext);
                }
            } else
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent search task is handed to AsyncTaskUtil.cancelTask, after the base
        // class has been torn down.
        AsyncTaskUtil.cancelTask(task);
    }

}
