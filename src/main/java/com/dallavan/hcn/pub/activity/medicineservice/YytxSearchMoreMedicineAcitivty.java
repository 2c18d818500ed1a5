/*
 * Searches the user's medicine reminders by keyword and shows the matches in a paged list, with a
 * panel of saved search keywords. onCreate reads the "mark" extra, wires the views, builds the
 * history panel and searches at once if a keyword was passed in. A search can start from the
 * keyboard's search action, a tap on a history keyword, the load-more footer or its error retry.
 * Each one starts a new GetDataTask, which sends the user id, mark, pageNo and pageSize to the
 * server. The task then replaces the list on the first page or appends to it on later pages. mark
 * and pageNo are fields shared with the background task, so every trigger sets them before calling
 * search().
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
import android.view.View.OnClickListener;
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
import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.SearchMoreYytxAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

public class YytxSearchMoreMedicineAcitivty extends BaseActivity {
    /**
     * Current keyword. doInBackground reads it on a worker thread. It stays null when no keyword
     * came with the Intent, and then no search runs at start.
     */
    String mark;
    LayoutInflater mLayoutInflater;
    private int type;
    private ImageView iv_back;
    private TextView tv_name;
    private InputMethodManager imm;
    private TextView tv_cancel;

    private EditText edt_appoint_search;
    private ImageView iv_clear;
    private LinearLayout lay_his;
    private LinearLineWrapLayout medicine;
    private TextView delete;
    /**
     * Each search overwrites this reference, so onDestroy cancels only the most recently started
     * task.
     */
    private GetDataTask task;
    private RecyclerView recyclerview;
    private SearchMoreYytxAdapter yytxadapter;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * One-based page number. It is reset to FIRST_PAGE for each new keyword and incremented only
     * by the load-more listener.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Serves both as the requested page size and as the last-page test: a page shorter than 10
     * items marks the list as ended.
     */
    protected int pageSize = 10;
    protected static final int FIRST_PAGE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        type = getIntent().getIntExtra("type", 0);
        mark = getIntent().getStringExtra("mark");
        findView();
        setClick();
        showKeyHistory();
        // pageNo is still FIRST_PAGE here, so the first result replaces the adapter's list.
        if(mark!=null){
            search();
        }
    }

    /**
     * Uses the same limit of 10 as addToKeyHistory, and hides the whole panel when nothing is
     * stored.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 10);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        }
        lay_his.setVisibility(View.VISIBLE);
        setView(keys);
    }

    private void setView(List<String> keys) {
        // showKeyHistory runs again whenever the search box becomes empty, so old chips must be
        // removed first or they would pile up.
        medicine.removeAllViews();
        // Four chips fit across the screen width minus 18dp. For example, 1080px at density 3
        // gives (1080 - 54) / 4 = 256px per chip.
        int laywidth = (AppApplication.getWidthPixels() - DensityUtil
                .dip2px(baseContext, 18)) / 4;
        Log.e("keys", JSONArray.toJSONString(keys));
        for (final String key : keys) {
            View view = LayoutInflater.from(baseContext).inflate(
                    R.layout.item_hot_disease_text, null);
            AutoScaleTextView text = (AutoScaleTextView) view.findViewById(R.id.text);
            text.setText(key);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting non-empty text fires onTextChanged, which hides the history panel
                    // and shows the clear icon. The keyword is not re-added to history here.
                    edt_appoint_search.setText(key);
                    mark=key;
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
     * The task reads mark and pageNo only when doInBackground runs, so callers must update both
     * before calling this.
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
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search key, which the OnEditorActionListener set in setClick
        // handles.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_name.setText("用药提醒");
        yytxadapter = new SearchMoreYytxAdapter(R.layout.item_remaind_medicine, null);
        yytxadapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView= new LoadMoreView(this);
        // Retrying repeats the request for the current pageNo without changing it.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        // The RecyclerView is given this wrapper, not yytxadapter, so data changes are announced
        // through the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<MedicineRemindListVo>(yytxadapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced before the request, so a failed page keeps the higher number,
                // and the error retry asks for that same page.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any typed text hides the history panel. Clearing the box brings the history back
                // and hides the clear icon.
                if (charSequence.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                    lay_his.setVisibility(View.GONE);
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing this way fires onTextChanged with length 0, which rebuilds the history
                // panel.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Runs for any editor action, not only search. Empty input still sets mark
                        // to an empty string but starts no request, so the shown list stays.
                        hidekybroad();
                        mark=edt_appoint_search.getText().toString();
                        if(!TextUtils.isEmpty(mark)){
                            LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 10);
                            pageNo = FIRST_PAGE;
                            search();
                        }
                        // Returning true consumes the action, so the keyboard does not apply its
                        // own default handling.
                        return true;
                    }
                });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel. The chips stay in medicine until showKeyHistory finds the
                // stored list empty.
                LocalDataUtil.getInstance().removeAllKeys(10);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    private void  taskGetData(){
        task= new GetDataTask();
        task.execute();
    }

    @Override
    public void onDestroy() { // 结束时取消异步线程
        super.onDestroy();
            AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Shows a loading dialog before the request and closes it in onPostExecute, whatever the
     * result.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            // The server takes positional arguments in this order: user id, keyword, page number,
            // page size.
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(application.loginUserVo.userId);
            arrayList.add(mark);
            arrayList.add(pageNo);
            arrayList.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService","queryMoreFamilyDrugRemind", arrayList);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if(result!=null){
                // A statue of 1 means success. Any other value shows the server's message through
                // showToast.
                if (result.statue == 1) {
                    // An empty first page clears the previous list and sets the footer to
                    // "no more"; the history panel also stays as it was.
                    if (result.list!=null&&result.list.size()>0) {
                        lay_his.setVisibility(View.GONE);
                        // With pageSize 10, a page of 7 items gives STATE_END. A full page of 10
                        // gives STATE_MORE, even when nothing is left, and the next empty page
                        // then sets STATE_END.
                        loadView.setState(result.list.size() < pageSize ? LoadMoreView.STATE_END : LoadMoreView.STATE_MORE);
                        if(pageNo==FIRST_PAGE){
                            yytxadapter.setDatas(result.list);
                        }else{
                            yytxadapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    }else{
                        //设置footer 为没有更多
                        loadView.setState(LoadMoreView.STATE_END);
                        // An empty later page leaves the items already loaded in place.
                        if(pageNo==FIRST_PAGE){
                            yytxadapter.setDatas(new ArrayList<MedicineRemindListVo>());
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result means no usable response came back at all.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener=new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            Intent it=new Intent(baseContext, AddMedicationReminderActivity.class);
            // Passes the whole item in the Intent, so MedicineRemindListVo must be Serializable or
            // Parcelable for this putExtra overload to compile.
            it.putExtra("item",datas.get(position));
            startActivity(it);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int tPos) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int pos) {

            // Returning false leaves the long click unconsumed.
            return false;
        }
    };
}
