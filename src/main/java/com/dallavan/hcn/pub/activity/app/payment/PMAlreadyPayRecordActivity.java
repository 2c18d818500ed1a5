/*
 * Lists a patient's paid outpatient fees at one hospital: paid today, not yet carried out, or
 * history. The "type" extra picks both the title and the query kind, and "vo" supplies the
 * hospital. GetRecordTask fetches the records for the selected family member or the user, then
 * swaps them into the adapter or shows the empty or error view. Tapping a record's barcode action
 * opens a full-screen barcode dialog.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMTodayListViewAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.hcn.pub.util.GenerateBarcodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 已缴费记录："type" 为今日支付记录、未执行记录或历史记录，"vo" 为医院
 */
public class PMAlreadyPayRecordActivity extends BaseActivity {
    /**
     * The position of each title is part of the server query (see getQueryType), so reordering
     * this array changes which records are fetched.
     */
    private static final String[] TYPES = {"今日支付记录", "未执行记录", "历史记录"};
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getPayedRecords";

    private ListView lv_listview;
    private PMTodayListViewAdapter adapter;
    private List<PMGetAlreadyPayListVo> list = new ArrayList<PMGetAlreadyPayListVo>();
    private String sType;
    private HosVo hosVo;
    private GetRecordTask task;
    private Dialog barcodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_already_pay_record);
        sType = getIntent().getStringExtra("type");
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findView();
        task = new GetRecordTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // A missing "type" gives a generic title; getQueryType then falls back to today's records.
        actionBar.setTitle(sType != null ? sType : "缴费记录");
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
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        // The adapter receives the same type and hospital, so its rows can differ by record kind.
        adapter = new PMTodayListViewAdapter(baseContext, list, sType, hosVo, lv_listview);
        adapter.setOnClickShowDialog(new PMTodayListViewAdapter.OnClickShowDialog() {
            @Override
            public void onClickShowDialog(String content, String name, String sex, String age) {
                showBarcode(content, name);
            }
        });
        lv_listview.setAdapter(adapter);
        // The empty and error views wrap the list. The retry button starts a fresh task, because
        // an AsyncTask can run only once.
        mEmptyLayout = new EmptyLayout(baseContext, lv_listview);
        mEmptyLayout.setEmptyMessage("暂无" + (sType != null ? sType : "缴费记录"));
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = new GetRecordTask();
                task.execute();
            }
        });
    }

    /**
     * Shows the fee's barcode large, for the counter to scan.
     */
    private void showBarcode(String content, String name) {
        // Each tap builds a new dialog. The barcode is drawn at four fifths of the screen width
        // and 200 pixels high.
        barcodeDialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_pm_barcode, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_code)).setText(content);
        ((ImageView) view.findViewById(R.id.iv_barcode)).setImageBitmap(
                GenerateBarcodes.creatBarcode(baseContext, content, AppApplication.getWidthPixels() * 4 / 5, 200, false));
        // Tapping anywhere on the barcode view closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeDialog.dismiss();
            }
        });
        barcodeDialog.setContentView(view);
        barcodeDialog.show();
    }

    /**
     * The record kind goes to the server as its position in TYPES plus one: 1 today, 2 not yet
     * executed, 3 history.
     */
    private String getQueryType() {
        // sType is matched exactly against the titles: "未执行记录" gives "2". A null or unknown type
        // reaches the fallback and gives "1".
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(sType)) {
                return String.valueOf(i + 1);
            }
        }
        return "1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetRecordTask extends AsyncTask<Void, Void, ResultModel<List<PMGetAlreadyPayListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<List<PMGetAlreadyPayListVo>> doInBackground(Void... params) {
            List<Object> params1 = new ArrayList<Object>();
            // Records are asked for the selected family member when there is one, otherwise for
            // the logged-in user.
            if (AppApplication.selectFamilyVo != null) {
                params1.add(AppApplication.selectFamilyVo.mpiId);
            } else {
                params1.add(AppApplication.userInfoVo.mpiId);
            }
            // Without a hospital, an empty org id is sent in its place so the parameter order
            // stays fixed.
            params1.add(hosVo != null ? hosVo.orgId : "");
            params1.add(getQueryType());
            return HttpApi.parserArray(PMGetAlreadyPayListVo.class, "*.jsonRequest", service_id, service_method, params1);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetAlreadyPayListVo>> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    // The field and the adapter both take the new list, so a retry replaces the
                    // rows instead of adding to them.
                    list = result.list;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
