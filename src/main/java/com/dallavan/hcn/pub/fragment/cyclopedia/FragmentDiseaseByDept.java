/*
 * Shows a two-pane browser of common diseases: a department list on the left and that department's
 * diseases on the right. onCreateView starts GetDiseaseDataTask, which fetches every department
 * with its diseases in one call, showing and closing the host CommonDiseaseActivity's loading
 * dialog around the request. showData derives the department list from the result in the same
 * order, so a department's position also indexes its disease group. Tapping a disease opens either
 * HotDoctorActivity or CycloDiseaseDetailActivity, depending on the fromFindDoctor argument.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HotDoctorActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CommonDiseaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSpecalityAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CyclodiseaseAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.CommonDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SingleDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiseaseByDept extends BaseFragment {
    View mainView;
    LayoutInflater mInflater;

    ListView list_depts;
    ListView list_diseases;
    CycloSpecalityAdapter adapter;
    CyclodiseaseAdapter diseasesAdapter;
    /**
     * Built by showData from commonDiseaseVoList in the same order; entry i of the department list
     * always matches group i of commonDiseaseVoList.
     */
    List<SpecialistVo> specialistVoList = new ArrayList<SpecialistVo>();
    List<CommonDiseaseVo> commonDiseaseVoList = new ArrayList<CommonDiseaseVo>();
    GetDiseaseDataTask getDiseaseDataTask;
    boolean hasCreateView;

    /**
     * Read from the "fromFindDoctor" argument; true sends disease taps to the doctor list instead
     * of the disease detail page.
     */
    public Boolean fromFindDoctor = false;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        // Cancels a load that is still running; the load is started only in onCreateView, so
        // startHint does not restart it.
        AsyncTaskUtil.cancelTask(getDiseaseDataTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_cyclo_disease_dept_new, container, false);
        mInflater = inflater;
        // Requires the fragment to have an arguments bundle; a missing key reads as false.
        fromFindDoctor = getArguments().getBoolean("fromFindDoctor");
        findView();

        // Each time the view is created, the data is fetched again.
        getDiseaseDataTask = new GetDiseaseDataTask();
        getDiseaseDataTask.execute();
        return mainView;
    }

    private void findView() {
        list_depts = (ListView) mainView.findViewById(R.id.list_dept);
        list_diseases = (ListView) mainView.findViewById(R.id.list_subdept);
        // Both adapters start with null data and are filled later through addData.
        adapter = new CycloSpecalityAdapter(getActivity(), null);
        list_depts.setAdapter(adapter);
        list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the department that is already selected does nothing. Otherwise the
                // right list is cleared and refilled with the diseases at the same index, relying
                // on the order kept by showData.
                if (adapter.getCurrIndex() == i) {
                    return;
                } else {
                    // diseasesAdapter is assigned further down in findView, which finishes before
                    // any tap can arrive.
                    diseasesAdapter.clear();
                    adapter.changeState(i);
                    diseasesAdapter.addData(commonDiseaseVoList.get(i).diseases);
                }
            }
        });
        diseasesAdapter = new CyclodiseaseAdapter(getActivity(), null);
        list_diseases.setAdapter(diseasesAdapter);
        list_diseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<SingleDiseaseVo> singleDiseaseVoList = new ArrayList<SingleDiseaseVo>();
                singleDiseaseVoList = diseasesAdapter.getItem(i).singleDiseases;
                // A disease with no single diseases ignores taps in both modes, even though the
                // doctor-list branch does not use them.
                if (singleDiseaseVoList == null || singleDiseaseVoList.size() <= 0) return;
                if (fromFindDoctor) {
                    Intent intent = new Intent(baseContext, HotDoctorActivity.class);
                    intent.putExtra("disease", diseasesAdapter.getItem(i).hotDisName);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CycloDiseaseDetailActivity.class);
                    DiseaseVo vo = new DiseaseVo();
                    // The detail page is keyed by the first single disease's name and id, and it
                    // also receives the whole single-disease list.
                    vo.diseaseEntityName = singleDiseaseVoList.get(0).name;
                    vo.diseaseEntityId = singleDiseaseVoList.get(0).id;
                    vo.singleDiseases = singleDiseaseVoList;
                    intent.putExtra("vo", vo);
                    intent.putExtra("type", 2);// 2代表从科室一级界面跳转到疾病详情
                    startActivity(intent);
                }
            }
        });
        hasCreateView = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDiseaseDataTask);
    }

    /**
     * 展示内容
     */
    public void showData() {
        // The department list is rebuilt from scratch, so calling showData again does not
        // duplicate the left-hand list.
        specialistVoList.clear();
        // Each disease group becomes one department entry with the group's name and id; for
        // example, three groups give three entries in the same order.
        for (int i = 0; i < commonDiseaseVoList.size(); i++) {
            SpecialistVo specialistVo = new SpecialistVo();
            specialistVo.specialistName = commonDiseaseVoList.get(i).name;
            specialistVo.specialistId = commonDiseaseVoList.get(i).id;
            specialistVoList.add(specialistVo);
        }
        adapter.addData(specialistVoList);
        // The right list starts with group 0's diseases; the only caller, onPostExecute, calls
        // this only for a non-empty list, so index 0 exists.
        diseasesAdapter.addData(commonDiseaseVoList.get(0).diseases);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking: onPageStart here is paired with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("FragmentDiseaseByDept");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentDiseaseByDept");
    }

    private class GetDiseaseDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonDiseaseVo>>> {


        @Override
        protected void onPreExecute() {
            // Casts the host to CommonDiseaseActivity, so this fragment can only be hosted there,
            // or a ClassCastException is thrown.
            super.onPreExecute();
            ((CommonDiseaseActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CommonDiseaseVo>> doInBackground(String... strings) {
            List<Object> list = new ArrayList<Object>();

            // An empty argument list is sent; every department and its diseases come back in one
            // response.
            return HttpApi.parserArray(CommonDiseaseVo.class, "*.jsonRequest", "hcn.diseaseLibrary", "queryDeptCommonDisease", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonDiseaseVo>> result) {
            // The loading dialog is closed before the result is checked, so it closes on both
            // success and failure.
            super.onPostExecute(result);
            ((CommonDiseaseActivity) getActivity()).closeLoadingDialog();
            // A statue of 1 with an empty list leaves both lists as they were and shows no
            // message; any other statue shows the result's toast.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // Replaces the list reference, so department taps index into the newly loaded
                    // groups.
                    commonDiseaseVoList = result.list;
                    showData();
                }
            } else {
                result.showToast(getActivity());
            }
        }
    }
}
