/*
 * Screen that lets the user pick a family member to take a drug passed in by the caller. On create
 * it loads the logged-in user's family members in the background and shows them in a grid. Tapping
 * a member highlights that cell and at once starts a save request that links the drug to that
 * member. On success a dialog offers to go on to setting a medication reminder or to return to the
 * medicine service screen, closing the activity stack. The drug extra must be present, because the
 * save request reads its fields.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择服药成员
 *
 */
public class ChoosePatientActivity extends BaseActivity {
    /**
     * Family-list loader; onDestroy cancels it.
     */
    GetDataTask task;

    LayoutInflater mLayoutInflater;
    private Boolean remark;
    private DrugVo drug;
    private SaveTask saveTask;
    /**
     * Members in grid order; onItemClick indexes it by grid position.
     */
    List<FamilyVo> dataList;
    GridView gridView;
    /**
     * Member picked by the most recent tap.
     */
    private FamilyVo familyVo;
    ProgressBar emptyProgress;
    AppointPatientAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changpatient);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // urlMap is not declared in this class, so it is a field inherited from BaseActivity.
        urlMap = new IndexUrlCache(30);
        // The drug arrives under the extra key "drugName" as a DrugVo; SaveTask dereferences it,
        // so a caller that omits it breaks the save step.
        drug = (DrugVo) getIntent().getSerializableExtra("drugName");
        remark = getIntent().getBooleanExtra("add", false);
        dataList = new ArrayList<>();
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择服药成员");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.gridView);
        // A ColorDrawable of 0 is fully transparent, so the grid shows no pressed highlight; the
        // selection is shown through the adapter's currentId instead.
        gridView.setSelector(new ColorDrawable(0));
        adapter = new AppointPatientAdapter(baseContext, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Storing the tapped position in currentId and then notifying the adapter redraws
                // the grid with that cell marked as selected.
                if (adapter.currentId != position) {
                    adapter.currentId = position;
                }
                adapter.notifyDataSetChanged();
                familyVo = dataList.get(position);
                // Each tap starts its own save request for the tapped member right away; there is
                // no separate confirm step.
                saveTask = new SaveTask(familyVo);
                saveTask.execute();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the load task is cancelled here; saveTask is not.
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(application.loginUserVo.userId);
            // Sends the logged-in user's id as the only parameter and parses the reply as an array
            // of FamilyVo.
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryFamilyMember", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means success; any other value shows the result's own toast.
                if (result.statue == 1) {
                    // A successful but empty or null list leaves the grid unchanged.
                    if (result.list != null && result.list.size() > 0) {
                        Log.e("aa", "" + result.list.size());
                        // Reassigned to the loaded list so that dataList.get(position) in
                        // onItemClick reads the same members the adapter was given.
                        dataList = result.list;
                        adapter.addData(dataList);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result (no parsed response) shows a generic load-failed toast.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Saves the drug for one family member and then offers to set a reminder for that pairing.
     */
    class SaveTask extends AsyncTask<Void, Void, ResultModel<MedicineRemindListVo>> {
        FamilyVo mfamilyVo;

        public SaveTask(FamilyVo item) {
            super();
            mfamilyVo = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("useId", 0);
            // Reads mfamilyVo, the member captured when this task was created, so a later tap
            // does not change which member is sent.
            map.put("mpiId", mfamilyVo.mpiId);
            map.put("personName", mfamilyVo.personName);
            // An origin name that StringUtil.isEmpty reports as empty is sent as an empty string.
            map.put("manufacturer", StringUtil.isEmpty(drug.originName) ? "" : drug.originName);
            map.put("source", "");
            map.put("remind", "");
            // The drug's medicationId is sent as drugCode and its medicationName as drugName.
            map.put("drugCode", drug.medicationId);
            map.put("drugName", drug.medicationName);
            map.put("prescriptionId", "");
            map.put("userId", drug.userId);
            map.put("status", "");
            list.add(map);
            return HttpApi.parserData(MedicineRemindListVo.class,
                    "*.jsonRequest",
                    "pcn.medDrugAppService",
                    "saveFamilyMedication",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The first listener handles the "go set" button and the second handles
                    // "cancel".
                    showDialog("是否设置用药提醒?", "", "去设置", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Builds a reminder seed with only the drug name and the member's name
                            // and mpiId, handed to AddMedicationReminderActivity as the "item"
                            // extra.
                            MedicineRemindListVo medicineRemindListVo = new MedicineRemindListVo();
                            medicineRemindListVo.drugName = drug.medicationName;
                            medicineRemindListVo.personName = mfamilyVo.personName;
                            medicineRemindListVo.mpiId = mfamilyVo.mpiId;
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", medicineRemindListVo);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, MedicineServiceActivity.class);
                            startActivity(intent);
                            // Finishes every activity registered in application.mBaseActivityList
                            // before finishing this one, so after MedicineServiceActivity is
                            // started the screens that led here are closed.
                            for (BaseActivity baseActivity : application.mBaseActivityList) {
                                baseActivity.finish();
                            }
                            finish();
                        }
                    });
                } else {
                    // A non-success status shows the server's message.
                    Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
            }
        }
    }
}
